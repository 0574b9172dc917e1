/*
 * Servlet at /tree that takes the folder-tree events a client posts. doPost first requires a
 * session holding a Userdata and a connected ANclients under "myConnection", and answers
 * "session-timeout" otherwise. It then hands off to processNodeEvent, which decodes the node id
 * from the "item" parameter and acts on "action". For nodeopened and nodeclosed it expands or
 * collapses the node. For leafclicked it activates the node, loads a flatplan for flatplan nodes,
 * and sends the refreshed item-list script. The error string that comes back, or "" on success, is
 * written out as plain text. GET requests carrying an action get generated test paragraphs, and
 * all other GETs go to the base class.
 */
package tree;

import dradanix.ANclient;
import dradanix.ANclients;
import dradanix.ANformActions;
import dradanix.ANservletOps;
import dradanix.ANtopic;
import dradanix.BaseHttpServlet;
import dradanix.Userdata;

import base.ANbase;
import base.ANencoding;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import login.LoginUserList;

import objects.ANtopicObject;

import tordano.Flatplan;

/**
 * processes incoming item events like nodeopened, nodeclosed and leafclicked
 */
@WebServlet(name = "Tree", urlPatterns = "/tree")
public class TreeServlet extends BaseHttpServlet {
    private static final String sectionN = "TreeServlet";

    private static final int ACTION_NO_ACTION = 0; // unknown request

    private ANformActions actions = null;

    /**
     * Static, so it is shared by every request and instance: it starts at 20 and grows by 10 with
     * each GET that carries an action.
     */
    private static int iters = 20;

    public TreeServlet() {
        super(sectionN);
        this.actions = registerActions();
    }

    /**
     * Creates an ANformActions and returns it with nothing added to it.
     */
    private ANformActions registerActions() {
        ANformActions actions = new ANformActions();
        return actions;
    }

    /**
     * returns a valid server connection
     */
    protected ANclient getServerConnection(Userdata ud) {
        // The connection comes from the user's current topic and may be null, which
        // processNodeEvent reports as "no accessable server found".
        ANclient srvConn = null;
        srvConn = ud.getTopic().getServerConnection();
        return srvConn;
    }

    /**
     * Repeats one fixed paragraph it times, so it = 20 yields 20 lines.
     */
    private String resultTest(int it) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < it; i++) {
            buf.append("<p>TEST TEST TEST</p>\n");
        }
        return buf.toString();
    }

    /**
     * is called whenever the tree detects an action (clicking on a listitem or a tree node)
     *
     * @param ud        Userdata object
     * @param request   given HTTP-Request
     * @param response  HTTP-Response
     * @param sessionID current session id
     * @return errorString, in case an error occures, "" otherwise
     */
    private String processNodeEvent(Userdata ud, HttpServletRequest request,
                                    HttpServletResponse response, String sessionID)
            throws java.io.IOException {
        // must set encoding to UTF-8 for correct decoding of URL parameters
        debug("processNodeEvent,  request charcter encoding=" + request.getCharacterEncoding());
        // Must come before the first getParameter call, because the container decodes parameters
        // with the encoding in effect at that moment; an encoding the client declared is left as
        // it is.
        if (request.getCharacterEncoding() == null)
            request.setCharacterEncoding("UTF-8");
        debug("processNodeEvent, getQueryString=" + request.getQueryString());
        debug("processNodeEvent, item-orig =" + request.getParameter("item"));
        // item and topic go through getEncodedString, while action below is read raw, so action
        // values are compared as plain ASCII words.
        String item = getEncodedString(request, "item");
        debug("processNodeEvent, item-new =" + item);
        String topicname = getEncodedString(request, "topic");
        String action = request.getParameter("action");
        // If either action or item is missing, control drops to the "Request incomplete" reply at
        // the end.
        if (action != null && item != null) {
            debug("processNodeEvent, item =" + item + ", topic=" + topicname);
            debug("processNodeEvent, item (HEX)=" + ANbase.getHexString(item));

            debug("processNodeEvent, action=" + action);
            // item is a unique object ID; the node id is extracted from it and then HTML-decoded,
            // so the tree lookups below use the decoded form.
            String id = ANtopicObject.getIdFromUniqueID(item);
            {
                debug("processNodeEvent, URLDecoding the id " + id + "...");
                debug("processNodeEvent, URLDecoding the id (HEX)=" + ANbase.getHexString(id));
                id = ANencoding.decodeIDfromHTML(id);
                debug("    ...URLDecoded id=" + id + " done [URLDecoding].");
                debug("    ...URLDecoding id (HEX)=" + ANbase.getHexString(id) + " done [URLDecoding].");
            }

            ANtopic topic = ud.getTopic();
            topic.getTopicType();

            // A missing connection ends the request before any activity is recorded or the tree is
            // touched.
            ANclient srvConn = getServerConnection(ud);
            if (srvConn == null)
                return "no accessable server found";

            // holds online time up
            login.LoginUserList.activity(sessionID, ud.getUsername());

            // Open and close change only the node's expansion state; they send nothing themselves,
            // and the "" they return is what doPost sends.
            if (action.equals("nodeopened") || action.equals("nodeclosed")) {
                boolean nodeOpened = action.equals("nodeopened");
                if (!topic.hasFolderTree())
                    return "there is no defined TreeFolder tree!";
                ANtree tree = topic.getFolderTree();
                if (id == null)
                    return "no accessable node found for: " + id;
                // An id with no matching node ends the request with an error that names the id.
                TreeNode node = tree.findNode(id);
                if (node != null) {
                    if (nodeOpened) {
                        debug("expand node " + id + "...");
                        node.expand();
                    } else {
                        debug("collapse node " + id + "...");
                        node.collapse();
                    }
                    return "";
                } else
                    return "no accessable node found for: " + id;
            } else {
                if (action.equals("leafclicked")) {
                    String result = "";
                    // All three of id, topic and folder tree must be present, otherwise the reply
                    // is an error that names the id.
                    if (id != null &&
                            ud.getTopic() != null &&
                            ud.getTopic().getFolderTree() != null) {
                        //-------------- update tree -----------------
                        // save activated Node
                        ud.getTopic().getFolderTree().activateNode(id);
                        // send item list of this node
                        String msg = ANservletOps.getItemsForNode(ud);
                        // A non-null msg from getItemsForNode means failure: the prefixed error is
                        // sent at once and also returned to the caller.
                        if (msg != null) {
                            result = "ACTION_LEAFCLICKED: Error: " + msg;
                            sendResult(response, result);
                            return result;
                        }

                        //-------------- check treenode for flatplan node -----------------
                        if (ud.getTopic().getFolderTree().getActualNode() != null &&
                                ud.getTopic().getFolderTree().getActualNode().isFlatplan()) {
                            // This check runs after activateNode(id), so it sees the node state
                            // that call left.
                            debug("ACTION_LEAFCLICKED: loading fp...");
                            Flatplan fp = ud.getTopic().loadFlatplan(id);
                            debug("ACTION_LEAFCLICKED, fp=" + fp);
                            // The loaded plan is stored on both the Userdata and the topic data
                            // only outside the flatplan editor; in the editor it is not stored. A
                            // null plan returns an error without sending anything from here.
                            if (fp != null) {
                                if (ud.getTopic() != null) {
                                    if (!ud.getTopic().inFlatplanEditor()) {
                                        ud.setFlatplan(fp);
                                        ud.getTopic().topicData().setFlatplan(fp);
                                    } else
                                        debug("ACTION_LEAFCLICKED ud.getTopic() == null!");
                                }
                            } else {
                                return "cannot load flat plan (old ANserver? old plan syntax?)";
                            }
                        }
                        //--------------------------------------------------------------------------------------------
                        result = topic.actualizeItemListViewForAll(true);    // update java script
                        sendResult(response, result);
                        return "";
                    } else
                        return "no accessable node found for id=" + id;
                } else
                    return "unknown action " + action;
            }
        } else
            debug("processNodeEvent, request incomplete, parameter missing");
        // Reached only when action or item was null.
        return "Request incomplete, parameter missing";
    }

    @Override
    protected void sendResult(HttpServletResponse response, String result)
            throws IOException {
        // Writes the result as UTF-8 plain text and closes the output stream once it has written.
        response.setContentType("text/plain;charset=UTF-8");
        ServletOutputStream os = response.getOutputStream();
        os.print(result);
        os.close();
    }

    /**
     * answers get requests carrying an action with test output, passes all others to the base class
     */
    @Override
    protected void doGet(HttpServletRequest request,
                         HttpServletResponse response)
            throws ServletException, IOException {
        // Any non-null action value leads to test output, whatever that value is.
        String menuaction = request.getParameter("action");
        debug("###### GET ACTION=" + menuaction);
        if (menuaction != null) {
            String result = resultTest(iters);
            // Each such GET makes the next reply ten paragraphs longer: 20, then 30, then 40.
            iters += 10;
            debug("    getitemlist, sending result...");
            sendResult(response, result);
        } else {
            debug("    menuaction falsch");
            super.doGet(request, response);
        }
    }

    /**
     * handle post requests of the client
     */
    protected void doPost(HttpServletRequest request,
                          HttpServletResponse response)
            throws ServletException, IOException {
        String msg = "";
        debug("########### TreeServlet:doPost() ############");
        String menuaction = request.getParameter("action");
        debug("ACTION=" + menuaction);

        // Following a session id indicates a logged in user. If no such,
        // session verification will fail.
        debug("checking Http-Session...");
        HttpSession httpSession = request.getSession();
        if (httpSession == null) {
            // session verification failed
            msg = getMsg("", "invalidSession");
            debug("    " + msg);
            sendResult(response, "session-timeout");
            return;
        }
        debug("...done [Http-Session].");
        // restore user data from session
        debug("Userdata aus Session holen...");
        // A session with no "Userdata" attribute gets the same "session-timeout" reply as a
        // missing session.
        Userdata ud = (Userdata) httpSession.getAttribute("Userdata");
        if (ud == null) {
            // No userdata object found in session!
            msg = getMsg("", "invalidSession");
            debug("    " + msg);
            sendResult(response, "session-timeout");
            return;
        }
        debug("...done [Userdata]");
        String sessionID = httpSession.getId();
        debug("Connection to ANserver aus Session holen...");

        //-----------------------------------------------------------------------------
        // überprüfen ob Verbindung fuer diesen User besteht
        ANclients srvConns = (ANclients) httpSession.getAttribute("myConnection");
        // A missing or disconnected server connection marks the user as logged out and sets the
        // error key before replying, so the error page treats the user as logged out.
        if (srvConns == null || srvConns.isConnected() == false) {
            // must be set to logged out to properly handle the error page
            ud.setLoggedIn(false);
            // setErrorMsg is called on the Userdata class rather than on ud.
            Userdata.setErrorMsg("_ALL.invalidSession");
            msg = getMsg(ud.lang(), "invalidSession");
            debug("    " + msg);
            sendResult(response, "session-timeout");
            return;
        }

        //----------------------------------
        debug("...done [Connection to ANserver]");

        debug("processing node event...");
        // Gets the string that processNodeEvent returned, which is "" on success, so it can be
        // sent as the reply below.
        String errorStr = processNodeEvent(ud, request, response, sessionID);
        // A null result is treated as success and sent as an empty body.
        if (errorStr == null) errorStr = ""; // all tests ok? well, then everything must be ok
        sendResult(response, errorStr);
    }

}
