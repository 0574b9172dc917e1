/*
 * Answers the client's menu and list requests with one plain-text command, such as
 * "redirect-to:page.jsp", "open-window:ref", "goto-itemline:n", "error-msg:text" or
 * "session-timeout". The constructors build a table that maps request names to action ids. doGet
 * looks the request up in that table and checks that the HTTP session holds a Userdata and a
 * connected ANclients under "myConnection". It handles the list-display actions itself and hands
 * every other id to processEvent, which mostly forwards to the user's current ANtopic and records
 * the user's activity in LoginUserList. doPost repeats the session checks, answers an enter-key
 * press with a page redisplay, passes unknown requests to DradanixServlet and otherwise calls
 * doGet.
 */
package menu;

import dradanix.ANclients;
import dradanix.ANformAction;
import dradanix.ANformActions;
import dradanix.ANservletOps;
import dradanix.ANtopic;
import dradanix.DradanixServlet;
import dradanix.Userdata;

import base.ANbase;
import base.ANlogger;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import login.LoginUserList;

import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANuploaderObject;

import tordano.Flatplan;

/**
 * Servlet to communicate between applet/JavaScript and the calling menu
 * buttons.
 *
 * Answers with plain-text commands, which the client-side JavaScript uses to
 * update the HTML-Page.
 */
@WebServlet(name = "Menu", urlPatterns = {"/menu"})
public class MenuServlet extends DradanixServlet {

    // Section name that the no-argument constructor hands to DradanixServlet; the other
    // constructor lets a caller pass its own.
    private static final String sectionN = "MenuServlet";

    // -------------------------------------------------
    // Aktionen (clientseitige Funktionalität gesamt):
    // -------------------------------------------------
    private static final int ACTION_NO_ACTION = 0;
    // Action ids: registerActions binds each one to a request name, and the switches in doGet and
    // processEvent branch on them. Adding an action therefore needs a constant, a registration and
    // a case.
    private static final int ACTION_REREAD_PAGES = 5;
    private static final int ACTION_LISTTYPEICON = 25;
    private static final int ACTION_LISTTYPETEXT = 24;
    private static final int ACTION_LISTTYPEDOUBLEPAGES = 46;
    private static final int ACTION_LISTTYPESINGLEPAGES = 47;
    private static final int ACTION_AUTOREFRESH = 48;
    private static final int ACTION_TREEWIDTHCHANGED = 49;
    private static final int ACTION_AUTOREFRESH_NEW = 50;
    private static final int ACTION_POOLLISTHEIGHTCHANGED = 51;
    // processEvent has no case for this id, so through doGet it gets an empty answer; only
    // doPost's getAction path gives an enter-key press an effect.
    private static final int ACTION_ENTER_KEY = 52;
    private static final int ACTION_AUTOREFRESH_GETREFRESHCOUNT = 53;
    private static final int ACTION_TREECOLLAPSECHANGED = 54;
    private static final int ACTION_DISPSTATE_ALL = 71;          // PageList-Anzeige: Stati Gesamt
    private static final int ACTION_DISPSTATE_EMPTY = 72;        // PageList-Anzeige: kein Stati
    private static final int ACTION_DISPSTATE_ID = 73;           // PageList-Anzeige: Status mit StatusID x
    private static final int ACTION_ACTION = 74;                 // Aktion ausführen
    private static final int ACTION_SETSTATE_ID = 75;            // Setze Seitenstatus auf x
    private static final int ACTION_SENDAGAIN = 76;              // "Nochmal an Server-Senden"
    private static final int ACTION_SORT = 77;                   // Seiten sortieren
    private static final int ACTION_TABLE_SORT = 78;             // PagePool sortieren
    private static final int ACTION_SETSTATE4ALL_ID = 79;        // Setze Seitenstatus (ohne Dialog)
    private static final int ACTION_SELECTALL = 80;              // Seiten selektieren
    private static final int ACTION_SELECTNONE = 81;             // Seiten deselektieren
    private static final int ACTION_SENDSTATE = 82;              // "Stati an Server-Senden"
    private static final int ACTION_UPLOAD = 83;                 // Upload
    private static final int ACTION_SEND = 84;                   // Publisher
    private static final int ACTION_TOPICSETTINGS = 85;          // Topicsettings
    private static final int ACTION_FLATPLAN = 86;               // Flatplan
    private static final int ACTION_SHIFTHOURS = 87;             // Topicsettings: shifthours
    private static final int ACTION_BALLONTIPS_ON = 88;          // Enable BallonTips
    private static final int ACTION_BALLONTIPS_OFF = 89;         // Disable BallonTips 
    private static final int ACTION_MANUAL_ID = 90;              // callManual
    private static final int ACTION_GOTO_PAGENUM = 91;           // gotoPage
    private static final int ACTION_NUMCOLS = 95;                // slotCols
    private static final int ACTION_NUMROWS = 96;                // slotRows
    // -------------------------------------------------
    private ANformActions actions = null;

    // Both constructors fill actions during construction, so findAction in doGet and doPost always
    // has a table to search.
    public MenuServlet(String sectionN) {
        super(sectionN);
        actions = registerActions();
    }

    public MenuServlet() {
        super(sectionN);
        actions = registerActions();
    }

    // Builds the name-to-id table. For several of the names ending in an asterisk (tree width,
    // pool list height, tree collapse, shift hours, column and row counts), processEvent parses
    // action.value() with Integer.parseInt. A non-numeric value there throws
    // NumberFormatException, which doGet's catch swallows, so the client gets no answer.
    private ANformActions registerActions() {
        ANformActions actions = new ANformActions();

        actions.register("reread", ACTION_REREAD_PAGES);
        actions.register("listtypeicon", ACTION_LISTTYPEICON);
        actions.register("listtypetext", ACTION_LISTTYPETEXT);
        actions.register("listtypedoublepages", ACTION_LISTTYPEDOUBLEPAGES);
        actions.register("listtypesinglepages", ACTION_LISTTYPESINGLEPAGES);
        actions.register("dispstate_all", ACTION_DISPSTATE_ALL);
        actions.register("dispstate_empty", ACTION_DISPSTATE_EMPTY);
        actions.register("dispstate_id*", ACTION_DISPSTATE_ID);
        actions.register("action_*", ACTION_ACTION);
        actions.register("sortby_*", ACTION_SORT);
        actions.register("setstate_id*", ACTION_SETSTATE_ID);
        actions.register("setstate4all_id*", ACTION_SETSTATE4ALL_ID);
        actions.register("sendagain", ACTION_SENDAGAIN);
        actions.register("ballontips_on", ACTION_BALLONTIPS_ON);
        actions.register("ballontips_off", ACTION_BALLONTIPS_OFF);
        actions.register("selectall", ACTION_SELECTALL);
        actions.register("selectnone", ACTION_SELECTNONE);
        actions.register("sendstate", ACTION_SENDSTATE);
        actions.register("upload", ACTION_UPLOAD);
        actions.register("topicsettings", ACTION_TOPICSETTINGS);
        actions.register("autorefresh", ACTION_AUTOREFRESH);
        actions.register("autorefresh-new", ACTION_AUTOREFRESH_NEW);
        actions.register("autorefresh-getrefreshcount",
                ACTION_AUTOREFRESH_GETREFRESHCOUNT);
        actions.register("treewidthchanged_*", ACTION_TREEWIDTHCHANGED);
        actions.register("treecollapsechanged_*", ACTION_TREECOLLAPSECHANGED);
        actions.register("poollistheightchanged_*",
                ACTION_POOLLISTHEIGHTCHANGED);
        actions.register("tablesort_*", ACTION_TABLE_SORT);
        actions.register("shifthours_*", ACTION_SHIFTHOURS);
        actions.register("numcols-*", ACTION_NUMCOLS);
        actions.register("numrows-*", ACTION_NUMROWS);
        actions.register("send*", ACTION_SEND);
        actions.register("flatplan-*", ACTION_FLATPLAN);
        actions.register("manual_id*", ACTION_MANUAL_ID);
        actions.register("gotoPagenum", ACTION_GOTO_PAGENUM);
        actions.register("enter-key", ACTION_ENTER_KEY);

        return actions;
    }

    @Override
    protected void sendResult(HttpServletResponse response, String result)
            throws IOException {
        // processEvent returns null whenever the user has no topic, and also for ids without a
        // case; both are written as an empty body.
        if (result == null) {
            result = "";
        }

        response.setContentType("text/plain;charset=UTF-8");

        ServletOutputStream os = response.getOutputStream();
        os.print(result);
        // Closing the stream ends the response body, so each request gets exactly one command
        // written here.
        os.close();
    }

    // Toggles the sort code for a clicked table column. Clicking the column the list is already
    // sorted by in increasing order gives its decreasing code; any other state gives the
    // increasing code. Example: oldsort 3 with "items-sortByDate" gives 4, and oldsort 4 with it
    // gives 3 again. oldsort 5 with "items-sortByStat" gives 0, and an unrecognised value falls
    // back to 5.
    private int getNewItemsSort(int oldsort, String value) {
        int newsort = 5; // default: NAME increasing

        // toggle between increasing and decreasing order of the clicked column
        if (value.equals("items-sortByName")) {
            if (oldsort == 5) {
                newsort = 6; // name, decreasing
            } else {
                newsort = 5; // name, increasing
            }
        } else if (value.equals("items-sortByPage")) {
            if (oldsort == 1) {
                newsort = 2; // pagenum, decreasing
            } else {
                newsort = 1; // pagenum, increasing
            }
        } else if (value.equals("items-sortByForm")) {
            if (oldsort == 7) {
                newsort = 12; // format, decreasing
            } else {
                newsort = 7; // format, increasing
            }
        } else if (value.equals("items-sortByStat")) {
            if (oldsort == 0) {
                newsort = 8; // status, decreasing
            } else {
                newsort = 0; // status, increasing
            }
        } else if (value.equals("items-sortByDate")) {
            if (oldsort == 3) {
                newsort = 4; // date, decreasing
            } else {
                newsort = 3; // date, increasing
            }
        }

        return newsort;
    }

    // Uses the current topic's name as the flatplan id. The caller must make sure ud.getTopic() is
    // non-null, as the flatplan branch of processEvent does before calling.
    private String getTopicId(Userdata ud) {
        String id = null;

        id = ud.getTopic().getTopicName();

        return id;
    }

    // Null-safe: a missing Userdata or topic counts as "not a flatplan", so the selection checks
    // in the flatplan branch cannot throw here.
    private boolean isFlatplan(Userdata ud) {
        if (ud == null || ud.getTopic() == null) {
            return false;
        }

        return ud.getTopic().isFlatplan();
    }

    // Turns the request parameter "pagenum" into a scroll command. It first looks for the page's
    // DIV id, using double-page objects when the item list view shows double pages and single
    // items otherwise. With a DIV id the answer names that id; without one it falls back to the
    // page's position in the list.
    private String gotoPageNum(HttpServletRequest request, Userdata ud) {
        String res = null;

        String pagenum = request.getParameter("pagenum");
        debug("gotoPageNum, pagenum=" + pagenum);

        int pgnr = -1;
        int count = -1;

        // A value that isANumber rejects is echoed back in brackets after the localized
        // notAPageNumber text, for example "error-msg:<text> [ abc ]".
        if (!ANbase.isANumber(pagenum)) {
            debug("gotoPageNum, NOT A NUMBER!");
            return "error-msg:" + getMsg(ud.lang(), "notAPageNumber")
                    + " [ " + pagenum + " ]";
        }

        // A page number below zero skips the whole lookup, so the method returns null and the
        // client receives an empty answer.
        pgnr = Integer.parseInt(pagenum);

        if (pgnr > -1) {
            debug("gotoPageNum, pgnr=" + pgnr);

            int topLine = 0;
            String divid = null;
            int dispCols = 1;
            boolean textmode = false;

            if (ud.getTopic().itemlistview() != null
                    && ud.getTopic().itemlistview().getDispAsDoublePages()) {
                ANdoubleObject dblitem = ud.getTopic().searchDoublePagenum(pgnr);
                if (dblitem != null) {
                    divid = dblitem.getDIVId();
                }
            } else {
                ANitemObject item = ud.getTopic().searchPagenum(pgnr);
                if (item != null) {
                    divid = item.getDIVId();
                }
            }

            // This error text survives only if searchListPosition below also finds nothing; a list
            // position of 0 or more overwrites it with a goto-itemline answer.
            if (divid == null) {
                String msg = getMsg(ud.lang(), "pageNotFound");
                res = "error-msg:" + msg + " ( " + pgnr + " )";
            }

            // The command prefix is itemdivid when all lines are displayed. Otherwise it is
            // item2divid in tree-folder mode and item1divid outside it.
            if (ud.displayAllLines() && divid != null) {
                debug("gotoPageNum, with divid...");
                res = "goto-itemdivid:" + divid;
            } else if (divid != null) {
                debug("gotoPageNum, YUI-LayoutMan, with divid...");
                if (ud.getTopic().isTreeFolderMode()) {
                    debug("gotoPageNum, goto-item2divid:divid=" + divid);
                    res = "goto-item2divid:" + divid;
                } else {
                    debug("gotoPageNum, goto-item1divid:divid=" + divid);
                    res = "goto-item1divid:" + divid;
                }
            } else {
                debug("gotoPageNum, YUI-LayoutMan, without divid...");
                count = ud.getTopic().searchListPosition(pgnr);
                if (count > -1) {
                    debug("gotoPageNum, count=" + count);
                    if (ud.getTopic().itemlistview() != null) {
                        dispCols = ud.getTopic().itemlistview().getDispCols();
                        // textmode is true when the view is not showing icons. Without a view it
                        // stays false, which selects the 208 multiplier below.
                        textmode = !ud.getTopic().itemlistview().getAsIcon();
                    }
                    // The row index comes from the list position. With count 7 and 3 columns,
                    // topLine is 2, answered as "goto-itemline:60" in text mode (2 * 30) or
                    // "goto-itemline:416" otherwise (2 * 208). Without an item list view dispCols
                    // stays 1, so every position is its own row.
                    topLine = count / dispCols;
                    debug("gotoPageNum, topLine=" + topLine);
                    if (textmode) {
                        res = "goto-itemline:" + (topLine * 30);
                    } else {
                        res = "goto-itemline:" + (topLine * 208);
                    }
                }
            }
        }

        return res;
    }

    // ==============================================================
    // Events über execute / menu servlet bearbeiten
    // ==============================================================
    private String processEvent(
            Userdata ud,
            HttpServletRequest request,
            HttpServletResponse response,
            ANformAction action,
            String sessionID) throws ServletException, IOException {
        // Runs every action that doGet does not handle itself and returns the text command for
        // sendResult. Most cases forward to the current ANtopic and return its answer, returning
        // null early when the user has no topic. res stays null for an id without a case.
        String res = null;

        debug("processEvent: action: id=" + action.id() + ", name=" + action.name() + ", value=" + action.value());
        String value = action.value();
        debug("processEvent: value=" + value);

        switch (action.id()) {
            case ACTION_AUTOREFRESH:
            case ACTION_AUTOREFRESH_NEW:
                // goto topic's autoRefresh-handling
                if (ud.getTopic() == null) {
                    return null;
                }

                // ACTION_AUTOREFRESH_NEW passes true to autoRefresh and plain ACTION_AUTOREFRESH
                // passes false; for the plain one, doGet also silences the "AutoRefresh" logger
                // around the call.
                res = ud.getTopic().autoRefresh(action.id() == ACTION_AUTOREFRESH_NEW);
                break;

            // Tree width, pool list height and collapse state are only stored in Userdata. res
            // stays null, so the client gets an empty answer.
            case ACTION_TREEWIDTHCHANGED:
                // user's treewidth
                ud.setUsersTreeWidth(Integer.parseInt(value));
                break;

            case ACTION_POOLLISTHEIGHTCHANGED:
                // user's poollistheight
                ud.setUsersPoollistHeight(Integer.parseInt(value));
                break;

            case ACTION_AUTOREFRESH_GETREFRESHCOUNT:
                // returns count of nonActive-topics
                if (ud.getTopic() == null) {
                    return null;
                }
                res = ud.getTopic().getAutoRefreshNonActiveCount();
                break;

            case ACTION_TREECOLLAPSECHANGED:
                // user's treecollapsed
                boolean collapsed = Integer.parseInt(value) == 1;
                ud.setUsersTreeCollapsed(collapsed);
                break;

            case ACTION_DISPSTATE_ALL:
            case ACTION_DISPSTATE_EMPTY:
            case ACTION_DISPSTATE_ID:
                if (ud.getTopic() == null) {
                    return null;
                }

                LoginUserList.activity(sessionID, ud.getUsername());

                // dispstate_id uses the action value as the filter, dispstate_empty uses the fixed
                // filter "Empty", and dispstate_all removes the filter.
                if (action.id() == ACTION_DISPSTATE_ID) {
                    res = ud.getTopic().setDisplayFilter(action.value());
                } else if (action.id() == ACTION_DISPSTATE_EMPTY) {
                    res = ud.getTopic().setDisplayFilter("Empty");
                } else {
                    res = ud.getTopic().disableDisplayFilter();
                }
                break;

            case ACTION_ACTION:
                LoginUserList.activity(sessionID, ud.getUsername());

                if (ud.getTopic() == null) {
                    return null;
                }

                res = ud.getTopic().doAction(action.value());
                break;

            case ACTION_SETSTATE_ID:
            case ACTION_SETSTATE4ALL_ID:
                // set status for selected items
                LoginUserList.activity(sessionID, ud.getUsername());

                if (ud.getTopic() == null) {
                    return null;
                }

                // True only for setstate4all with a value that parses to 9. For setstate_id the &&
                // short-circuits, so its value is never parsed here. A non-numeric setstate4all
                // value throws before setStatusForAll runs. The same setstate4all flag also fills
                // the second and third arguments.
                boolean cameFromFlatplanOkay = (action.id() == ACTION_SETSTATE4ALL_ID
                        && Integer.parseInt(action.value()) == 9);
                res = ud.getTopic().setStatusForAll(action.value(), action.id() == ACTION_SETSTATE4ALL_ID,
                        action.id() == ACTION_SETSTATE4ALL_ID, cameFromFlatplanOkay);
                break;

            case ACTION_SORT:
                // sort items
                // (forward to topic)
                LoginUserList.activity(sessionID, ud.getUsername());

                if (ud.getTopic() == null) {
                    return null;
                }
                // The sortby_ value goes to the topic as given, unlike tablesort_, whose value is
                // translated through getNewItemsSort.
                res = ud.getTopic().newsort(action.value());
                break;

            case ACTION_TABLE_SORT:
                // sort items
                // (forward to topic)
                LoginUserList.activity(sessionID, ud.getUsername());

                if (ud.getTopic() == null) {
                    return null;
                }

                // modify default sort for UI/JavaScript-Users
                int newsort = getNewItemsSort(ud.getTopic().getSort(), value);
                res = ud.getTopic().newsort(ANtopic.intsort(newsort));
                break;

            case ACTION_SELECTALL:
                if (ud.getTopic() == null) {
                    return null;
                }
                LoginUserList.activity(sessionID, ud.getUsername());
                // The boolean chooses between selecting every item (true) and deselecting all
                // (false).
                res = ud.getTopic().selectAll(ud, true);
                break;

            case ACTION_SELECTNONE:
                if (ud.getTopic() == null) {
                    return null;
                }
                LoginUserList.activity(sessionID, ud.getUsername());
                res = ud.getTopic().selectAll(ud, false);
                break;

            case ACTION_SENDSTATE:
                // send client's status mapping
                LoginUserList.activity(sessionID, ud.getUsername());

                if (ud.getTopic() == null) {
                    return null;
                }
                res = ud.getTopic().sendState(false);
                break;

            case ACTION_UPLOAD:
                LoginUserList.activity(sessionID, ud.getUsername());

                // register a new uploader object
                String uploadid = "";
                String destdir = "";
                ANuploaderObject uo = new ANuploaderObject(destdir,
                        ud.getTopic().getTopicName(), ud.getTopic().getTopicType());
                uploadid = ud.getUploader().putNew(uo);

                debug("uploadid= " + uploadid);

                // uploaderType is fixed at 2 here, so with JavaScript enabled and applet upload
                // set the answer is "callappletuploader:<id>". Without JavaScript, redirect()
                // answers directly and res stays null. With JavaScript but no applet upload, the
                // client is sent to upload_JS.jsp.
                int uploaderType = 2; // default: applet uploader

                if (ud.getJavaScriptEnabled() && uploaderType > 0 && ud.getAppletUpload()) {
                    if (uploaderType == 2) {
                        debug("callappletuploader with id " + uploadid + "...");
                        res = "callappletuploader:" + uploadid;
                    } else if (uploaderType == 3) {
                        debug("calling applet jsp...");
                        res = "redirect-to:upload_APPLET.jsp";
                    } else
                    {
                        debug("open window with upload_APPLET.html...");
                        res = "open-window:upload_APPLET.html";
                    }
                } else {
                    if (!ud.getJavaScriptEnabled()) {
                        redirect(ud.getBaseURL(), "upload.jsp", response);
                    } else {
                        res = "redirect-to:upload_JS.jsp";
                    }
                }
                break;

            case ACTION_SEND:
                debug("action.value=" + value);
                debug("send received, ref=" + value);
                // The action value is placed after "open-window:" unchanged, and no activity is
                // recorded for this action.
                res = "open-window:" + value;

                break;

            case ACTION_TOPICSETTINGS:
                LoginUserList.activity(sessionID, ud.getUsername());

                if (ud.getTopic() == null) {
                    return null;
                }

                debug("requestTopicSettings...");
                // Settings are requested first. The client is moved to the settings page only if
                // topicSettings() is non-null afterwards; otherwise the answer is empty. Without
                // JavaScript a direct redirect replaces the text command.
                ud.getTopic().requestTopicSettings();

                // user wieder auf Topicsettings-Seite bringen
                if (ud.getTopic().topicSettings() != null) {
                    if (!ud.getJavaScriptEnabled()) {
                        redirect(ud.getBaseURL(), "dradanix_topic_settings.jsp",
                                response);
                    } else {
                        res = "redirect-to:dradanix_topic_settings.jsp";
                    }
                }
                break;

            case ACTION_FLATPLAN:
                debug("ACTION_FLATPLAN...");
                LoginUserList.activity(sessionID, ud.getUsername());

                debug("ACTION_FLATPLAN, msg...");
                String msg = "";

                // does browser support javascript?
                if (!ud.getJavaScriptEnabled()) {
                    debug("ACTION_FLATPLAN, JavaScript not enabled. aborting...!!");
                    return null;
                }

                debug("ACTION_FLATPLAN, Topic...");
                // ist tree/user im richtigen Zustand?
                if (ud.getTopic() == null || ud.getTopic().getFolderTree() == null
                        || ud.nothingSelected()) {
                    // State ist nicht konsistent!
                    debug("ACTION_FLATPLAN: no accessable (root) node found!");
                    return null;
                }

                debug("ACTION_FLATPLAN, splitted...");
                // The value has the form ACTION or ACTION:id. For example, "edit:abc" gives value
                // "edit" and id "abc", while a plain "edit" takes the id from the current topic's
                // name.
                String[] splitted = value.split(":"); // value = ACTION[:topicname]
                String id = null;
                boolean isFlatplan = false;

                // modify value
                value = splitted[0];

                debug("ACTION_FLATPLAN, splitted=" + splitted);
                if (splitted.length > 1) {
                    id = splitted[1];
                } else {
                    // get id + active info from UD
                    id = getTopicId(ud);

                    debug("ACTION_FLATPLAN, id=" + id);

                    // select flatplan/topic-node???
                    if (!isFlatplan(ud) && !"new".equals(value)) // node selected?!
                    {
                        debug("ACTION_FLATPLAN, select flatplan!");
                        return "";
                    } else if (isFlatplan(ud) && "new".equals(value)) // flatplan selected?!
                    {
                        debug("ACTION_FLATPLAN, select normal node!");
                        return "";
                    }
                }

                if (id == null) {
                    debug("ACTION_FLATPLAN, select topic!");
                    return "";
                }

                Flatplan fp = null;

                debug("ACTION_FLATPLAN, value=" + value + ", topicid=" + id);

                if ("new".equals(value))
                {
                    // The current topic becomes the parent of the new plan. Any flatplan already
                    // held in Userdata loses all assignments and is marked unmodified before the
                    // redirect to flatplan_new.jsp.
                    ud.setFlatplanParentTopic(id);
                    if (ud.getFlatplan() != null) {
                        ud.getFlatplan().delAllAssignment(false);
                        ud.getFlatplan().resetModified();
                    }

                    res = "redirect-to:flatplan_new.jsp";
                } else if ("edit".equals(value))
                {
                    debug("ACTION_FLATPLAN-edit...");

                    // An inactive node is activated and its items are loaded first. A non-null
                    // message from getItemsForNode counts as an error: it is sent at once and also
                    // returned.
                    if (!ud.getTopic().getFolderTree().isActiveNode(id)) {
                        debug("ACTION_FLATPLAN-edit: activating node " + id);
                        ud.getTopic().getFolderTree().activateNode(id);
                        msg = ANservletOps.getItemsForNode(ud);

                        if (msg != null) {
                            res = "ACTION_FLATPLAN-edit: Error: " + msg;
                            sendResult(response, res);
                            return res;
                        }
                    }

                    // The flatplan id is stored before loading, so it stays set even when
                    // loadFlatplan returns null and the answer is empty.
                    ud.setFlatplanId(id);

                    debug("ACTION_FLATPLAN-edit: loading fp...");
                    fp = ud.getTopic().loadFlatplan(id);
                    debug("ACTION_FLATPLAN-edit, fp=" + fp);

                    if (fp == null) {
                        return "";
                    }

                    // init content-table sizes
                    fp.setSlotCols(ud.getSlotColumns());
                    fp.setItemlistCols(ud.getPagePoolColumns());

                    ud.setFlatplan(fp);

                    if (ud.getTopic() != null) {
                        ud.getTopic().topicData().setFlatplan(fp);
                    } else {
                        debug("ACTION_FLATPLAN-edit ud.getTopic() == null!");
                    }

                    debug("ACTION_FLATPLAN-edit, redirection to flatplan.jsp...");
                    res = "redirect-to:flatplan.jsp";
                } else if ("copy".equals(value))
                {
                    debug("ACTION_FLATPLAN-copy: copying fp...");
                    fp = ud.getTopic().loadFlatplan(id);
                    debug("ACTION_FLATPLAN-copy, fp=" + fp);

                    ud.setFlatplan(fp);

                    // A copy keeps the loaded plan in Userdata and proposes its topic name plus
                    // "_copy" as the new name, so "Spring" becomes "Spring_copy" on
                    // flatplan_new.jsp.
                    String myname = fp.getFlatplanTopicname() + "_copy";
                    ud.setFlatplanTopic(myname);

                    res = "redirect-to:flatplan_new.jsp";
                } else if ("delete".equals(value)) {
                    debug("ACTION_FLATPLAN-delete: deleting fp...");
                    fp = ud.getTopic().loadFlatplan(id);
                    debug("ACTION_FLATPLAN-delete, fp=" + fp);

                    // A plan with unsaved modifications is not deleted, and the answer is empty.
                    if (fp.modified()) {
                        debug("removeFlatplan: plan has unsaved modifications");
                        return "";
                    }

                    // After a successful removal the topic data's flatplan reference is cleared.
                    // Tree and items are redisplayed whether or not the removal succeeded.
                    if (ud.getTopic().removeFlatplan(id) && ud.getTopic() != null) {
                        ud.getTopic().topicData().setFlatplan(null);
                    }
                    res = redisplayTreeAndItems(request, response, ud);
                } else if ("okay".equals(value))
                {
                    // "okay" changes nothing here and only redisplays tree and items. Any other
                    // command word leaves res null.
                    res = redisplayTreeAndItems(request, response, ud);
                }
                break;

            case ACTION_SHIFTHOURS:
                // shifthours
                LoginUserList.activity(sessionID, ud.getUsername());

                if (ud.getTopic() == null) {
                    return null;
                }

                int shifthours = Integer.parseInt(value);

                debug("ACTION_SHIFTHOURS, shifthours=" + shifthours);
                res = ud.getTopic().shiftDeadline(shifthours);
                break;

            case ACTION_MANUAL_ID:
                LoginUserList.activity(sessionID, ud.getUsername());

                // The manual reference that Userdata gives for the action value is opened in a new
                // window; this case does not check for a topic.
                String ref = ud.getManualName(action.value());
                res = "open-window:" + ref;
                break;

            case ACTION_GOTO_PAGENUM:
                debug("ACTION_GOTO_PAGENUM...");
                LoginUserList.activity(sessionID, ud.getUsername());

                // The page number comes from the request parameter "pagenum", not from the action
                // value.
                res = gotoPageNum(request, ud);
                break;

            case ACTION_NUMCOLS:
            case ACTION_NUMROWS:
                // goto topic's newcolrow-handling
                // ud and session have already been checked!
                LoginUserList.activity(sessionID, ud.getUsername());

                if (ud.getTopic() == null) {
                    return null;
                }

                int colORrow = Integer.parseInt(value);

                debug("ACTION_NUMCOLS/NUMROWS, colORrow=" + colORrow);

                // true sets the column count and false the row count, both from the parsed value.
                res = ud.getTopic().newcolrow(action.id() == ACTION_NUMCOLS, colORrow);
                break;
        } // ende switch

        return res;
    }

    // Sends the user to dradanix_home.jsp when there is no topic or nothing is selected. Otherwise
    // it returns the topic's autoRefresh(true) answer; redisplayTreeAndItems differs only in
    // passing a second true.
    protected String redisplayItems(HttpServletRequest request,
            HttpServletResponse response, Userdata ud)
            throws IOException {
        if (ud.getTopic() == null || ud.nothingSelected()) {
            // User hat nichts ausgewählt => auf Startseite weiterleiten
            return "redirect-to:dradanix_home.jsp";
        }

        String result = "";
        result = ud.getTopic().autoRefresh(true);

        return result;
    }

    // Used by the flatplan branch after a delete and for "okay".
    protected String redisplayTreeAndItems(HttpServletRequest request,
            HttpServletResponse response, Userdata ud)
            throws IOException {
        if (ud.getTopic() == null || ud.nothingSelected()) {
            // User hat nichts ausgewählt => auf Startseite weiterleiten
            return "redirect-to:dradanix_home.jsp";
        }

        String result = "";
        result = ud.getTopic().autoRefresh(true, true);

        return result;
    }

    @Override
    protected void doGet(HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException {
        String msg = "";

        // A request whose action is not in the table gets an empty answer before any session
        // check.
        ANformAction action = actions.findAction(request, true);
        if (action == null) {
            // debug-output for not serviced requests
            debug("I don't know anything about this action! aborting...");
            sendResult(response, "");
            return;
        }

        // disable autoRefresh-logging
        if (action.id() == ACTION_AUTOREFRESH) {
            // Logging for "AutoRefresh" is turned off before the try. The finally block turns it
            // on again on every exit from the try, including the early returns and swallowed
            // exceptions.
            ANlogger.disableLogging("AutoRefresh");
        }

        debug("########### MenuServlet:doGet() ############");
        debug("found Action: " + action.name());

        try {
            debug("checking Http-Session...");
            // getSession() without an argument creates a session when none exists. A client
            // without a session therefore reaches the Userdata check and gets "session-timeout"
            // there.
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
            Userdata ud = (Userdata) httpSession
                    .getAttribute("Userdata");
            if (ud == null) {
                Userdata.setErrorMsg("_ALL.invalidSession");
                msg = getMsg("", "invalidSession");
                debug("    " + msg);
                sendResult(response, "session-timeout");
                return;
            }
            debug("...done [Userdata]");

            String result = null;

            int topictype = -1;
            ANtopic topic = ud.getTopic();
            if (topic != null) {
                topictype = topic.getTopicType();
            }

            debug("Connection to ANserver aus Session holen...");
            ANclients srvConns = (ANclients) httpSession
                    .getAttribute("myConnection");
            // A missing or disconnected server connection marks the user as logged out and sets
            // the invalid-session error. It also shows the localized message on the topic, if
            // there is one, and answers "session-timeout".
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

            // menu-action...
            debug("ACTION=" + action);

            if (action == null) {
                sendResult(response, "");
                return;
            }

            switch (action.id()) {
                case ACTION_REREAD_PAGES:
                    LoginUserList.activity(sessionID, ud.getUsername());

                    result = redisplayItems(request, response, ud);
                    sendResult(response, result);
                    break;
                case ACTION_LISTTYPETEXT:
                case ACTION_LISTTYPEICON:
                    if (action.id() == ACTION_LISTTYPETEXT) {
                        debug("LISTTYPE changed to TEXT");
                        // Page list type 0 is text and 1 is icons. Switching to text also forces
                        // single pages in the topic's item list view, while switching to icons
                        // leaves the page mode unchanged.
                        ud.setPageListType(0);
                        ud.getTopic().getTopicItemListView().setDispAsSinglePages();
                    } else {
                        debug("LISTTYPE changed to ICON");
                        ud.setPageListType(1);
                    }

                    result = redisplayItems(request, response, ud);
                    sendResult(response, result);
                    break;

                case ACTION_LISTTYPEDOUBLEPAGES:
                case ACTION_LISTTYPESINGLEPAGES:
                    // dispDoublePages
                    if (action.id() == ACTION_LISTTYPEDOUBLEPAGES) {
                        // Each list-display case changes its setting and then answers with
                        // redisplayItems, which redirects home when nothing is selected.
                        ud.getTopic().setDispAsDoublePages(true);
                    } else {
                        ud.getTopic().setDispAsSinglePages(true);
                    }

                    result = redisplayItems(request, response, ud);
                    sendResult(response, result);
                    break;
                case ACTION_BALLONTIPS_ON:
                case ACTION_BALLONTIPS_OFF:
                    LoginUserList.activity(sessionID, ud.getUsername());

                    ud.getTopic().setImgBalloontips(action.id() == ACTION_BALLONTIPS_ON);

                    result = redisplayItems(request, response, ud);
                    sendResult(response, result);
                    break;

                // Every id not handled above goes to processEvent; a null result from it becomes
                // an empty answer in sendResult.
                default:
                    debug("processing event...");
                    result = processEvent(ud, request, response, action,
                            sessionID);

                    sendResult(response, result);
            } // Ende switch()
        } catch (Exception e) {
            // errors are swallowed, the client gets no further answer
        } finally {
            if (action.id() == ACTION_AUTOREFRESH) {
                // enable logging
                ANlogger.enableLogging();
            }
        }
    } // Ende doGet()

    @Override
    protected void debugListRequestElements(HttpServletRequest request) {
        // Delegates to DradanixServlet; doPost calls it to log the request elements when the enter
        // key is pressed.
        super.debugListRequestElements(request);
    }

    @Override
    protected void doPost(HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException {
        // Runs the same session and connection checks as doGet before resolving the action; doGet
        // repeats them when it is called at the end.
        String msg = "";
        ANformAction action = null;

        debug("########### MenuServlet:doPost() ############");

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
        if (ud == null) {
            msg = getMsg("", "invalidSession");
            sendResult(response, "session-timeout");
            return;
        }
        debug("...done [Userdata]");

        debug("Connection to ANserver aus Session holen...");
        ANclients srvConns = (ANclients) httpSession
                .getAttribute("myConnection");
        if (srvConns == null || !srvConns.isConnected()) {
            ud.setLoggedIn(false);
            Userdata.setErrorMsg("_ALL.invalidSession");
            msg = getMsg(ud.lang(), "invalidSession");
            sendResult(response, "session-timeout");
            return;
        }
        debug("...done [Connection to ANserver]");

        // findAction with true is tried first; only when it finds nothing is getAction with false
        // tried, and only that result is checked for an enter-key press.
        action = actions.findAction(request, true);

        // not id_* but something else given?
        if (action == null) {
            action = actions.getAction(request, false);
            if (action != null) {
                // An enter-key press is logged as a gotoPagenum action together with the request
                // elements. It is then answered by redisplayPages without reaching doGet.
                if (action.id() == ACTION_ENTER_KEY)
                {
                    // enter pressed: convert to pagenum-action
                    action = new ANformAction(ACTION_GOTO_PAGENUM,
                            "gotoPagenum", "");

                    debug("doPost, getAction, ACTION_ENTER_KEY konvertiert in: " + action);
                    debugListRequestElements(request);

                    // redisplay
                    redisplayPages(request, response, ud);
                    return;
                }
            }
        }

        // superclass entscheiden lassen
        if (action == null) {
            // event, but unknown action, try the parent...
            debug("doPost, action not found. Calling superclass DradanixServlet...");
            // Requests that neither lookup resolves are handled entirely by
            // DradanixServlet.doPost.
            super.doPost(request, response);
            return;
        }

        // doGet resolves the action again from the same request and reruns the session checks
        // before dispatching.
        doGet(request, response);
    }
}
