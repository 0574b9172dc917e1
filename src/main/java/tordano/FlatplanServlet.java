/*
 * Handles the layout-plan (flatplan) commands sent to /tordano: assigning and removing items
 * through drag and drop, creating, saving, renaming and closing a plan, column layout, item
 * selection and settings. Both doGet and doPost resolve the request to an action id, then check
 * that the session holds a Userdata. doGet also checks the server connection, lets processEvent do
 * the work and sends back its string result, usually "redirect-to:<page>". doPost handles its
 * cases inline and redirects itself. All plan state (the Flatplan, topic, parent topic name, page
 * range) lives in the session's Userdata, so helpers such as checkNewplanOptions must run before
 * the code that reads those fields back. Requests with no matching action go to MenuServlet.
 */
package tordano;

import dradanix.ANclients;
import dradanix.ANformAction;
import dradanix.ANformActions;
import dradanix.ANservletOps;
import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANlogger;
import base.HtmlErrMsg;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import login.LoginUserList;

import menu.MenuServlet;

/** Servlet for flatplan commands (= commands regarding the layout tool):
 *  - add/remove items from the layout plan
 *  - assign items to a slot
 *  - change parent topic for flatplan, name etc.
 */
@WebServlet(name = "Flatplan", urlPatterns = { "/tordano" })
public class FlatplanServlet extends MenuServlet {

    private static final String sectionN = "FlatplanServlet";
    // Action ids returned by ANformActions; the switch statements in doGet, doPost and
    // processEvent branch on these numbers, so each constant must stay unique.
    private static final int ACTION_NO_ACTION = 0;
    private static final int ACTION_PLAN_CREATE = 1;
    private static final int ACTION_PLAN_EDIT = 2;
    private static final int ACTION_PLAN_SAVE = 3;
    private static final int ACTION_REREAD_PAGES = 5;
    private static final int ACTION_PLAN_RENAME = 6;
    private static final int ACTION_PLAN_CHANGE = 7;
    private static final int ACTION_DRAGDROP = 10;
    private static final int ACTION_FLATPLAN_FILE = 11;
    private static final int ACTION_FLATPLAN_EDIT = 12;
    private static final int ACTION_PAGEPOOL_COLS = 13;
    private static final int ACTION_SLOT_COLS = 14;
    private static final int CLOSE_YES = 20;
    private static final int CLOSE_NO = 21;
    private static final int CLOSE_ABORT = 22;
    private static final int ACTION_CLOSE = 36;
    private static final int ACTION_AUTOREFRESH = 48;
    private static final int ACTION_SETTINGS = 85;
    private static final int JS_ACTION_SELECTITEM = 71;

    // update item list immediately after assigning/removing items?
    // default is false
    private boolean saveImmediately = false;

    // Built once in the constructor and shared by every request this servlet instance handles.
    private ANformActions actions = null;

    public FlatplanServlet() {
        super("FlatplanServlet");

        actions = registerActions();
    }

    private ANformActions registerActions() {
        // Maps request names to action ids. For the entries ending in "*", processEvent reads the
        // variable part from action.value(): words such as new, save or close for file-*, and a
        // column count for the numcols entries.
        ANformActions actions = new ANformActions();
        actions.register("reread", ACTION_REREAD_PAGES);
        actions.register("close", ACTION_CLOSE);
        actions.register("create", ACTION_PLAN_CREATE);
        actions.register("edit", ACTION_PLAN_EDIT);
        actions.register("save", ACTION_PLAN_SAVE);
        actions.register("rename", ACTION_PLAN_RENAME);
        actions.register("change", ACTION_PLAN_CHANGE);
        actions.register("dragdrop_*", ACTION_DRAGDROP);
        actions.register("file-*", ACTION_FLATPLAN_FILE);
        actions.register("edit-*", ACTION_FLATPLAN_EDIT);
        actions.register("settings", ACTION_SETTINGS);
        actions.register("pp_numcols-*", ACTION_PAGEPOOL_COLS);
        actions.register("slt_numcols-*", ACTION_SLOT_COLS);
        actions.register("closeyes", CLOSE_YES);
        actions.register("closeno", CLOSE_NO);
        actions.register("closeabort", CLOSE_ABORT);

        actions.register("selectItemWithCount", JS_ACTION_SELECTITEM);
        return actions;
    }

    private boolean checkNewplanOptions(Userdata ud,
                                        HttpServletRequest request) {
        // Only stores the new plan's topic and page range in Userdata; the Flatplan itself is
        // built later in doPost from these fields. Returns false on a missing session object or a
        // missing name.
        if (ud == null) {
            return false;
        }
        String s = "";
        String name = getEncodedString(request, "name");
        if (name == null) {
            return false;
        }

        // daten holen...
        int pages = -1;
        pages = getNaturalNumberAsInt(request, "pages");

        String range = getEncodedString(request, "pagerange");
        // An explicit pagerange wins. Otherwise a page count is required and the range becomes
        // "1-" plus the count, e.g. pages=24 gives "1-24". A negative count with no range is
        // treated as incomplete form data.
        if (range == null || range.length() <= 0) {
            if (pages < 0) {
                // incomplete form data!!
                return false;
            }
            range = "1-" + pages;
        }

        ud.setFlatplanTopic(name);
        ud.setFlatplanPageRange(range);

        return true;
    }

    private boolean checkRenameplanOptions(Userdata ud,
                                           HttpServletRequest request) {
        // Only the topic name in Userdata changes here; the caller saves the plan afterwards.
        if (ud == null) {
            return false;
        }
        String newname = getEncodedString(request, "newname");
        if (newname == null) {
            return false;
        }

        ud.setFlatplanTopic(newname);
        return true;
    }

    private void changePageRange(Flatplan fp, int position, // begin at
            int pages) // insert how many
    {
        // A null plan is ignored silently; otherwise the plan inserts the given number of pages
        // starting at the given position.
        if (fp == null) {
            return;
        }
        fp.insertRange(position, pages);
    }

    private boolean checkPagerangeChangeplanOptions(Userdata ud,
                                                    HttpServletRequest request,
                                                    Flatplan fp) {
        if (ud == null) {
            return false;
        }
        String s = "";

        int newpagenum = getNaturalNumberAsInt(request, "newpagenum");
        int newposition = getNaturalNumberAsInt(request, "newposition");

        // Requires at least 2 new pages and a non-negative position, e.g. newpagenum=4,
        // newposition=10 inserts 4 pages at 10. Returns true even when fp is null, because
        // changePageRange then does nothing.
        if (newpagenum < 2 || newposition < 0) {
            return false;
        }

        changePageRange(fp, newposition, newpagenum);
        return true;
    }

    // string value contains stuff as DDsrc_<itemid> or DDslot_<id>, remove the prefix
    private String getValue(String id) {
        // DDsrc_ is checked first, and 6 and 7 are the marker lengths. "DDsrc_42" gives "42",
        // "DDslot_7" gives "7", and an id with neither marker gives "".
        if (id.indexOf("DDsrc_") > -1) {
            return id.substring(id.indexOf("DDsrc_") + 6);
        }
        if (id.indexOf("DDslot_") > -1) {
            return id.substring(id.indexOf("DDslot_") + 7);
        }
        return "";
    }

    private String processEvent(Userdata ud, HttpServletRequest request,
                                HttpServletResponse response,
                                ANformAction action, String sessionID)
            throws ServletException, IOException {
        // Null means no result text; sendResult in doGet receives whatever is returned here.
        String res = null;
        debug("processEvent: action: id=" + action.id() + ", name="
                + action.name() + ", value=" + action.value());
        String value = action.value();

        String jspName = ud.getJspName();
        Flatplan fp = null;

        switch (action.id()) {
        case ACTION_REREAD_PAGES:
            res = redisplayItems(request, response, ud);
            break;
        case ACTION_DRAGDROP:
            String dstid = "";
            String srcid = "";
            {
                // value contains: <key>=<source id>, <key>=<destination id>
                String [] splitted = value.split(",");
                // Expects "key=id, key=id" with source first. For "s=DDsrc_12, d=DDslot_3", srcid
                // becomes "DDsrc_12" (srcval "12") and dstid becomes "DDslot_3" (dstval "3"). A
                // value with no comma throws ArrayIndexOutOfBoundsException, which doGet catches.
                srcid = splitted[0].trim();
                srcid = srcid.substring(srcid.indexOf("=") + 1);
                dstid = splitted[1].trim();
                dstid = dstid.substring(dstid.indexOf("=") + 1);
                String srcval = getValue(srcid);
                String dstval = getValue(dstid);

                debug("ACTION_DRAGDROP, srcid=" +srcid+", srcval=" +srcval +", dstid=" +dstid +", dstval=" +dstval);

                // ddsrc und ddval enthalten auch noch den Kram "DDslot_" bzw.
                // "DDsrc_" vor der eigentlichen Wertangabe
                boolean srcIsDDsrc = srcid.indexOf("DDsrc_") > -1;
                boolean dstIsDDsrc = dstid.indexOf("DDsrc_") > -1;
                // Pool-to-pool or slot-to-slot drops change nothing and return null.
                if (srcIsDDsrc && dstIsDDsrc || 
                    (! srcIsDDsrc && ! dstIsDDsrc)) {
                    debug("ACTION_DRAGDROP: xchange");
                    return res;
                }

                // A slot dropped onto the pool removes that slot's item. The slot value must be
                // numeric, e.g. DDslot_3 gives removeFromFlatplan(3); otherwise
                // NumberFormatException is thrown.
                if (!srcIsDDsrc && dstIsDDsrc) {
                    // item wieder aus dem Plan rausnehmen
                    debug("ACTION_DRAGDROP: remove");
                    res = ud.getTopic().removeFromFlatplan(Integer.parseInt(srcval));
                    return res;
                }
                // The only remaining case is pool item onto slot, e.g. assignToFlatplan("12",
                // "3").
                debug("ACTION_DRAGDROP: assign");
                res = ud.getTopic().assignToFlatplan(srcval, dstval);
                debug("[done] ...assign in ACTION_DRAGDROP");
            }
            break;
        case ACTION_FLATPLAN_FILE:
            // new, change and saveas all copy the open plan's parent topic name into Userdata, or
            // keep the stored one when no plan is open, so the target JSP can show it.
            if ("new".equals(value)) {
                debug("ACTION_FLATPLAN_FILE: new...");
                String id = "";
                if (ud.getFlatplan() != null) {
                    id = ud.getFlatplan().getParentTopicname();
                } else {
                    id = ud.getFlatplanParentTopic();
                }

                ud.setFlatplanParentTopic(id);
                res = "redirect-to:" + "flatplan_new.jsp";
            } else if ("change".equals(value)) {
                String id = "";
                if (ud.getFlatplan() != null) {
                    id = ud.getFlatplan().getParentTopicname();
                } else {
                    id = ud.getFlatplanParentTopic();
                }

                ud.setFlatplanParentTopic(id);
                res = "redirect-to:" + "flatplan_change.jsp";
            } else if ("save".equals(value) || "savebutt".equals(value)) {
                debug("doPost: ACTION_FLATPLAN_FILE-save/savebutt...");
                // A failed save sets a level-1 flatplan message that the refreshed page can show.
                // The page list is reread either way, and the refresh string becomes the result.
                if (!saveThePlan(ud)) {
                    debug("doPost: ACTION_FLATPLAN_FILE-save, failed to save flat plan "
                            + ud.getFlatplanTopic() + " !!");
                    ud.getTopic().setFlatplanMsg(1,
                            getMsg("", "flatplan-save-failed"));
                } else {
                    debug("doPost: ACTION_FLATPLAN_FILE-save: " + ud.getFlatplan()
                            + " saved");
                }

                redisplayItems(request, response, ud);
                res = ud.getTopic().doRefreshForFlatplan("");
            } else if ("saveas".equals(value)) {
                String id = "";
                if (ud.getFlatplan() != null) {
                    id = ud.getFlatplan().getParentTopicname();
                } else {
                    id = ud.getFlatplanParentTopic();
                }

                ud.setFlatplanParentTopic(id);
                res = "redirect-to:" + "flatplan_saveas.jsp";
            } else if ("close".equals(value)) {
                debug("ACTION_FLATPLAN_FILE: close...");
                // No null check here, so closing with no open plan throws NullPointerException,
                // which is caught in doGet.
                fp = ud.getFlatplan();

                // Unsaved changes lead to the yes/no page. Its closeyes/closeno ids map to
                // CLOSE_YES/CLOSE_NO, which doPost handles.
                if (fp.modified()) {
                    // ask user: sure or save momentary state?
                    String text = getMsg(ud.lang(), "unsavedchanges");
                    ud.setYesNo_Msg("", "", text);
                    ud.setYesNo_IDs("tordano", "closeyes", "closeno");
                    return "redirect-to:yesno.jsp";
                }
                // changes saved. Now go back to the topic.
                {
                    // With a topic and a selection, the plan's tree node is activated if needed
                    // and its items reloaded before returning to the tree page; otherwise the user
                    // goes home. doPost repeats these steps for CLOSE_YES/CLOSE_NO.
                    if (ud.getTopic() != null && !ud.nothingSelected()) {
                        String id = ud.getFlatplanId();
                        if (id != null && id.length() > 0
                                && !ud.getTopic().getFolderTree()
                                        .isActiveNode(id)) {
                            // activate node!
                            debug("ACTION_FLATPLAN_FILE-close: activating node " + id);
                            ud.getTopic().getFolderTree().activateNode(id);
                            String msg = ANservletOps.getItemsForNode(ud);
                            if (msg != null) {
                                debug("ACTION_FLATPLAN-close: Error: " + msg);
                            }
                        }
                        res = "redirect-to:" + "dradanix_treenode_JS.jsp";
                    } else {
                        res = "redirect-to:" + "dradanix_home.jsp";
                    }
                }
            }
            break;
        case ACTION_FLATPLAN_EDIT:
            // i. e. edit-*
            fp = ud.getFlatplan();
            // All edit-* commands need an open plan; without one the result is null.
            if (fp == null) {
                debug("doPost: ACTION_FLATPLAN_EDIT: fp == null!");
                return res;
            }
            if ("assignsel".equals(value) || "assignselbutt".equals(value)) {
                // assign only selected items
                if (ud.getTopic().assignItemsToFlatplan(fp, true)) {
                    // das assignItem returned true, wenn irgendwas
                    // geaendert wurde
                    if (saveImmediately) {
                        if (!ud.getTopic().saveFlatplan(fp)) {
                            debug("ACTION_FLATPLAN_EDIT-assignall, couldn't save flatplan");
                        }
                    }
                }
                // "REFRESH-ITEMS" is passed only after item-list changes (here and for page-pool
                // columns); the other refreshes pass "".
                res = ud.getTopic().doRefreshForFlatplan("REFRESH-ITEMS");
            } else if ("assignall".equals(value)) {
                // assign all background items to slots
                if (ud.getTopic().assignItemsToFlatplan(fp, false)) {
                    // das assignItem returned true, wenn irgendwas
                    // geaendert wurde
                    if (saveImmediately) {
                        if (!ud.getTopic().saveFlatplan(fp)) {
                            debug("ACTION_FLATPLAN_EDIT-assignall, couldn't save flatplan");
                        }
                    }
                }
                res = ud.getTopic().doRefreshForFlatplan("");
            } else if ("deletesel".equals(value)
                    || "deleteselbutt".equals(value)) {
                // delete only selected items
                fp.delAllAssignment(true);
                if (saveImmediately) {
                    if (!ud.getTopic().saveFlatplan(fp)) {
                        debug("ACTION_FLATPLAN_EDIT-deletesel, couldn't save flatplan");
                    }
                }
                res = ud.getTopic().doRefreshForFlatplan("");
            } else if ("deleteall".equals(value)) {
                // delete all items, no need to reload the pages list here
                if (fp.modified() == true) {
                    String text = "plan has unsaved modifications";
                    HtmlErrMsg msg = new HtmlErrMsg(request, ud.lang(), text,
                            jspName, response, true);
                    return "redirect-to:" + msg.uri();
                }
                fp.delAllAssignment(false);
                if (saveImmediately) {
                    if (!ud.getTopic().saveFlatplan(fp)) {
                        debug("ACTION_FLATPLAN_EDIT-deleteall, couldn't save flatplan");
                    }
                }
                res = ud.getTopic().doRefreshForFlatplan("");
            }
            break;
        case ACTION_PAGEPOOL_COLS:
            fp = ud.getFlatplan();
            if (fp == null) {
                debug("processEvent: ACTION_FLATPLAN_EDIT: fp == null!");
                return res;
            }
            // value holds the number of columns
            int itemcols = -1;
            // value must be an integer column count; other text throws NumberFormatException,
            // caught in doGet. The count goes to the plan and to Userdata, so later pages can use
            // it.
            itemcols = Integer.parseInt(value);
            fp.setItemlistCols(itemcols);
            ud.setPagePoolColumns(itemcols);
            res = ud.getTopic().doRefreshForFlatplan("REFRESH-ITEMS");
            break;
        case ACTION_SLOT_COLS:
            fp = ud.getFlatplan();
            if (fp == null) {
                debug("processEvent: ACTION_FLATPLAN_EDIT: fp == null!");
                return res;
            }
            // value holds the number of columns
            int slotcols = -1;
            // Same handling as the page-pool columns, but for the slot grid, and with a plain
            // refresh.
            slotcols = Integer.parseInt(value);
            fp.setSlotCols(slotcols);
            ud.setSlotColumns(slotcols);
            res = ud.getTopic().doRefreshForFlatplan("");
            break;
        case JS_ACTION_SELECTITEM:
            debug("processEvent: JS_ACTION_SELECTITEM...");
             {
                int count = -1;
                String item = getEncodedString(request, "item");
                String selid = request.getParameter("selid");
                int nt = getNaturalNumberAsInt(request, "nodetype");
                // A missing or negative nodetype becomes 0. The debug text below labels 0
                // undefined, 1 DDsrc and 2 DDslot.
                if (nt < 0) {
                    nt = 0;
                }
                // here: no fp, zumindest noch nicht
                 debug("processEvent: JS_ACTION_SELECTITEM: item=" +item);
                 debug("processEvent: JS_ACTION_SELECTITEM: selid=" +selid);
                 debug("processEvent: JS_ACTION_SELECTITEM: nodetype(0:undef, 1:DDsrc, 2:DDslot)=" +nt);
                // Without an item parameter nothing is selected and the result stays null; selid
                // is only logged.
                if (item != null) {
                    count = Integer.parseInt(item);
                    res = ud.getTopic().selectItemForFlatplan(count, nt);
                }
            }
            break;
        case ACTION_SETTINGS:
            // Settings are requested from the topic first. Clients without JavaScript get a direct
            // redirect and a null result; JavaScript clients get a redirect-to string.
            if (ud.getTopic() == null) {
                return null;
            }
            debug("processEvent: ACTION_SETTINGS: requestTopicSettings...");
            ud.getTopic().requestTopicSettings();
            if (ud.getTopic().topicSettings() != null) {
                if (!ud.getJavaScriptEnabled()) {
                    redirect(ud.getBaseURL(), "dradanix_flatplan_settings.jsp",
                            response);
                } else {
                    res = "redirect-to:" + "dradanix_flatplan_settings.jsp";
                }
            }
            break;
        default:
            break;
        }

        return res;
    }

    /** Handles GET requests. */
    @Override
    protected void doGet(HttpServletRequest request,
                         HttpServletResponse response) throws ServletException,
            IOException {
        String msg = "";
        String result = null;
        debug("########### FlatplanServlet:doGet() ############");

        // Here true is passed to findAction, while doPost passes false to both of its lookups.
        ANformAction action = actions.findAction(request, true);
        if (action != null) {
            // special for autorefresh: handle logging
            if(action.id() == ACTION_AUTOREFRESH) {
                ANlogger.disableLogging("AutoRefresh");
            }
            debug("found Action: " + action.name());
            try {
                debug("checking Http-Session...");
                HttpSession httpSession = request.getSession();
                if (httpSession == null) {
                    msg = getMsg("", "invalidSession");
                    debug("    " + msg);
                    sendResult(response, "session-timeout");
                    return;
                }
                debug("...done [Http-Session].");

                String sessionID = httpSession.getId();
                debug("Userdata aus Session holen...");
                Userdata ud = (Userdata) httpSession.getAttribute("Userdata");
                // Without Userdata the client gets "session-timeout" instead of a page.
                if(ud == null) {
                    Userdata.setErrorMsg("_ALL.invalidSession");
                    msg = getMsg("", "invalidSession");
                    debug("    " + msg);
                    sendResult(response, "session-timeout");
                    return;
                }
                debug("...done [Userdata]");

                int topictype = -1;
                ANtopic topic = ud.getTopic();
                if (topic != null) {
                    topictype = topic.getTopicType();
                    // Old flatplan messages are cleared so that only messages from this request
                    // are shown.
                    topic.clearFlatplanMsg();   // just to be sure
                }
                debug("Connection to ANserver aus Session holen...");

                ANclients srvConns = (ANclients) httpSession
                        .getAttribute("myConnection");
                // A missing or disconnected server connection marks the user as logged out and
                // answers "session-timeout", with the message also passed to the topic.
                if (srvConns == null || !srvConns.isConnected()) {
                    ud.setLoggedIn(false);
                    Userdata.setErrorMsg("_ALL.invalidSession");
                    msg = getMsg(ud.lang(), "invalidSession");
                    debug("    " + msg);
                    if (topic != null) {
                        topic.errorMsg(msg);
                    }
                    sendResult(response, "session-timeout");
                    return;
                }
                debug("...done [Connection to ANserver]");
                // Records activity for this session and user before the event is processed.
                LoginUserList.activity(sessionID, ud.getUsername());

                switch (action.id()) {
                // ACTION_NO_ACTION returns without writing any response.
                case ACTION_NO_ACTION:
                    return;
                default:
                    debug("processing event...");
                    result = processEvent(ud, request, response, action, sessionID);
                    sendResult(response, result);
                }
            } catch (Exception e) {
                debug("doGet, got Exception...");
                e.printStackTrace();
            }
            finally {
                if(action.id() == ACTION_AUTOREFRESH) {
                    ANlogger.enableLogging();
                }
            }
        } else {
            // forward all other requests to the superclass..
            debug("doGet, action " + action + " not found. Calling superclass MenuServlet...");
            super.doGet(request, response);
        }
    }

    private boolean saveThePlan(Userdata ud) {
        // With no open plan there is nothing to save, and the method returns true. After a
        // successful save the plan is also stored in the topic's data.
        Flatplan fp = ud.getFlatplan();
        if (fp != null) {
            if (!ud.getTopic().saveFlatplan(fp)) {
                return false;
            }
            if (ud.getTopic() != null) {
                ud.getTopic().topicData().setFlatplan(fp);
            } else {
                debug("saveThePlan: ud.getTopic() == null!!");
            }
        }
        return true;
    }

    /**
     * prepare debugging. We dump the http parameters.
     */
    @Override
    protected void debugListRequestElements(HttpServletRequest request) {
        // call super class -> dumps the parameters
        super.debugListRequestElements(request);
    }

    public void redisplayFlatplan(HttpServletRequest request,
                                  HttpServletResponse response, Userdata ud)
            throws IOException {
        // A plan still on the creation page goes back to the tree node page; any other page
        // returns to flatplan.jsp.
        if (ud.getJspName().equals("flatplan_new.jsp")) {
            // TODO how to treat new flatplans here?
            redirect(ud.getBaseURL(), "dradanix_treenode_JS.jsp", response);
        } else {
            redirect(ud.getBaseURL(), "flatplan.jsp", response);
        }
    }

    /** Handles POST requests. */
    @Override
    protected void doPost(HttpServletRequest request,
                          HttpServletResponse response) throws ServletException,
            IOException {
        String msg = "";
        String result = null;
        debug("########### FlatplanServlet:doPost() ############");

        // An exact lookup is tried first and a broader search second; request parameters are
        // dumped to the debug log only when both fail.
        ANformAction action = actions.getAction(request, false);
        if (action == null) {
            action = actions.findAction(request, false);
            if (action == null) {
                super.debugListRequestElements(request);
                debug("requested action not found!");
            }
        }
        if (action != null) {
            debug("checking Http-Session...");
            HttpSession httpSession = request.getSession();
            if (httpSession == null) {
                msg = getMsg("", "invalidSession");
                sendResult(response, "session-timeout");
                return;
            }
            debug("...done [Http-Session].");

            debug("Userdata aus Session holen...");
            Userdata ud = (Userdata) httpSession.getAttribute("Userdata");
            if(ud == null) {
                msg = getMsg("", "invalidSession");
                sendResult(response, "session-timeout");
                return;
            }
            debug("...done [Userdata]");
            debug("Connection to ANserver aus Session holen...");

            { // check connection...
                if (ud.sd().srvConn() != null && !ud.sd().srvConn().isConnected()) {
                }
            }
            debug("...done [Connection to ANserver]");


            // reset messages. If there are erros we would like to show them in the
            // next redrawing of the flat plan.
            if(ud.getTopic() != null) {
                ud.getTopic().clearFlatplanMsg();
            }
            
            // "konfiguration der Seite..." dumpen
            debugListRequestElements(request);

            debug("ACTION=" + action);

            Flatplan fp = null;
            int itemcount = -1;
            switch (action.id()) {
            case ACTION_NO_ACTION:
                return;
            case ACTION_PLAN_CREATE:
                debug("doPost: ACTION_PLAN_CREATE...");

                // checkNewplanOptions must run first: it stores the topic and page range that the
                // Flatplan constructor reads back from Userdata. If it fails, nothing is written
                // to the response.
                if (checkNewplanOptions(ud, request)) {
                    fp = ud.getFlatplan();
                    // An already open plan is saved as is rather than replaced.
                    if (fp == null) {
                        // create new
                        fp = new Flatplan(ud.getFlatplanParentTopic(),
                                ud.getFlatplanTopic(),
                                ud.getFlatplanDisplayName(),
                                ud.getFlatplanSheet(),
                                ud.getFlatplanPagerange());
                    }
                    // On failure the error text is set as a level-1 flatplan message and the pages
                    // are redisplayed. The new plan is then not stored in the topic data.
                    if (!ud.getTopic().saveFlatplan(fp)) {
                        // error message within ud will have been set already!
                        // Redirect to the page that actually provoked an
                        // error...
                        debug("doPost: ACTION_PLAN_CREATE, failed to save flat plan "
                                + ud.getFlatplanTopic() + " !!");
                        ud.getTopic().setFlatplanMsg(
                                1,
                                getMsg("",
                                        "flatplan-save-failed"));
                        redisplayPages(request, response, ud);
                        return;
                    }
                    if (ud.getTopic() != null) {
                        ud.getTopic().topicData().setFlatplan(fp);
                    } else {
                        debug("doPost: ud.getTopic() == null!!");
                    }
                    debug("doPost: ACTION_PLAN_CREATE: " + ud.getFlatplan()
                            + " saved");
                    redisplayPages(request, response, ud);
                }

                break;
            case ACTION_PLAN_EDIT:
                // Only logged; no response is written.
                debug("doPost: ACTION_PLAN_EDIT...");
                break;
            case ACTION_PLAN_SAVE:
                debug("doPost: ACTION_PLAN_SAVE...");
                // saveThePlan returns true when no plan is open, so that case also ends on the
                // normal redisplay.
                if (!saveThePlan(ud)) {
                    // error message within ud will have been set already!
                    // Redirect to the page that actually provoked an error...
                    debug("doPost: ACTION_PLAN_SAVE, failed to save flat plan "
                            + ud.getFlatplanTopic() + " !!");
                    ud.getTopic().setFlatplanMsg(1,
                            getMsg("", "flatplan-save-failed"));
                    redisplayPages(request, response, ud);
                    return;
                }
                debug("doPost: ACTION_PLAN_SAVE: " + ud.getFlatplan()
                        + " saved");
                redisplayPages(request, response, ud);

                break;
            case ACTION_PLAN_RENAME:
                debug("doPost: ACTION_PLAN_RENAME...");
                fp = ud.getFlatplan();
                // Renaming needs an open plan; without one the method returns with no response.
                if (fp == null) {
                    return;
                }
                if (checkRenameplanOptions(ud, request)) {
                    if (!ud.getTopic().saveFlatplan(fp)) {
                        // error message within ud will have been set already!
                        // Redirect to the page that actually provoked an
                        // error...
                        debug("doPost: ACTION_PLAN_RENAME, failed to save flat plan "
                                + ud.getFlatplanTopic() + " !!");
                        ud.getTopic().setFlatplanMsg(1,
                                getMsg("", "flatplan-save-failed"));
                        redisplayPages(request, response, ud);
                        return;
                    }
                    if (ud.getTopic() != null) {
                        ud.getTopic().topicData().setFlatplan(fp);
                    } else {
                        debug("doPost: ud.getTopic() == null!!");
                    }
                    debug("doPost: ACTION_PLAN_RENAME: " + ud.getFlatplan()
                            + " saved");
                    redisplayPages(request, response, ud);
                }
                break;
            case CLOSE_YES:
            case CLOSE_NO:
                // CLOSE_YES saves first and, if the save fails, stays on the plan page. CLOSE_NO
                // skips saving and leaves the unsaved changes behind.
                if (action.id() == CLOSE_YES) {
                    debug("doPost: CLOSE_YES...");
                    if (!saveThePlan(ud)) {
                        // error message within ud will have been set already!
                        // Redirect to the page that actually provoked an
                        // error...
                        debug("doPost: CLOSE_YES, failed to save flat plan "
                                + ud.getFlatplanTopic() + " !!");
                        ud.getTopic().setFlatplanMsg(1,
                                getMsg("", "flatplan-save-failed"));
                        redisplayFlatplan(request, response, ud);
                        return;
                    }

                    debug("doPost: CLOSE_YES: " + ud.getFlatplan() + " saved");
                }
                // Same navigation as the close branch of processEvent, but done through a direct
                // redirect rather than a redirect-to result.
                if (ud.getTopic() != null && !ud.nothingSelected()) {
                    String id = ud.getFlatplanId();
                    if (id != null && id.length() > 0
                            && !ud.getTopic().getFolderTree().isActiveNode(id)) {
                        // activate node!
                        debug("ACTION_FLATPLAN_FILE-close: activating node " + id);
                        ud.getTopic().getFolderTree().activateNode(id);
                        String msg2 = ANservletOps.getItemsForNode(ud);
                        if (msg2 != null) {
                            debug("ACTION_FLATPLAN-close: Error: " + msg2);
                        }
                    }
                    redirect(ud.getBaseURL(), "dradanix_treenode_JS.jsp", response);
                } else {
                    redirect(ud.getBaseURL(), "dradanix_home.jsp", response);
                }
                break;
            case CLOSE_ABORT:
                // Abort returns to the plan without saving or closing.
                redirect(ud.getBaseURL(), "flatplan.jsp", response);
                break;
            case ACTION_CLOSE:
                debug("doPost: ACTION_PLAN_CLOSE, redisplayFlatplan...");
                // Goes to the tree node page when the current JSP is flatplan_new.jsp, otherwise
                // back to flatplan.jsp.
                redisplayFlatplan(request, response, ud);
                break;
            case JS_ACTION_SELECTITEM:
                // is called from the page pool, value holds the number of the
                // currently selected item.
                debug("doPost: JS_ACTION_SELECTITEM...");
                fp = ud.getFlatplan();
                if (fp == null) {
                    return;
                }

                itemcount = -1;
                debug("doPost: JS_ACTION_SELECTITEM: id=" + action.id()
                        + " value=" + action.value());
                // The action value must be an integer; a non-numeric value throws
                // NumberFormatException out of doPost. Negative counts select nothing.
                itemcount = Integer.parseInt(action.value());
                if (itemcount > -1) {
                    fp.selectItem(itemcount);
                }
                // we return empty string
                sendResult(response, "");
                break;
            default:
                break;
            }
        } else {
            // forward all other requests to the superclass..
            debug("doPost, action not found. Calling superclass MenuServlet and DradanixServlet...");
            super.doPost(request, response);
        }
    }
}
