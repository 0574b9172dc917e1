package solbevio;

import dradanix.ANclient;
import dradanix.ANtopic;
import dradanix.Userdata;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANtopicObject;

/**
 * ChangeStateServlet delivers JSON data for the changestate request.
 * returns JSON object:
 *   { "imageState" : ...,
 *     "allowedStates" : ...
 *   }
 */
@WebServlet(name = "ChangeState", 
    urlPatterns = {"/changestate"}
    )
public class ChangeStateServlet extends SolbevioUploadServlet {

  private static final String sectionN = "ChangeStateServlet";

  public ChangeStateServlet() {
    super(sectionN);
    debug("ChangeStateServlet, done!");
  }

  /**
   * set the new state for the image and deliver its resulting state
   * @param ud Userdata
   * @param request HttpServletRequest
   * @return JSON data, an error message, or null if no server is accessible
   */
  private String changeState(Userdata ud, HttpServletRequest request) {
    String topicId = getTopicId(request);
    int topicType = getTopicType(request);
    boolean doublePage = getDoublePage(request);
    String itemidstring = request.getParameter("item");
    String itemID = getItemId(request);
    int state = getNaturalNumberAsInt(request,"newState");
    debug("changeState, start: topicId=" + topicId + " itemID=" + itemID + 
        " newState=" + state + " itemIDStr=" + itemidstring);
    ANtopic actTopic = ud.getTopic();
    ANtopicObject topic = ud.searchTopic(topicId, topicType);
    ANclient srvConn = getServerConnection(ud, topic);
    debug("changeState: ANserver=" + srvConn);
    if (srvConn == null) {
      debug("changeState: no accessable server");
      return null;
    }
    int statusValue = -1;
    if (doublePage) {
      ANdoubleObject dbl = topic.findDoubleItem(itemID);
      if (dbl != null && dbl.statusAllowed(state) && (state != dbl.getStatusValue())) {
        debug("changeState, entering state...");
        dbl.setStatusValue(state);
        dbl.setCommitNeeded(true);
        dbl.setMailingNeeded(dbl.hasNegativeStatus());
        dbl.setModified(4);	// 4=status only
      }
    }
    else {
      ANitemObject obj = topic.findItem(itemID);
      if (obj != null && obj.statusAllowed(state) && (state != obj.getStatusValue())) {
        debug("changeState, entering state...");
        obj.setStatusValue(state);
        obj.setCommitNeeded(true);
        obj.setMailingNeeded(obj.hasNegativeStatus());
        obj.setModified(4);	// 4=status only
      }
    }
    boolean ok = actTopic.sendStatus(topic);
    // clear commit needed states
    topic.getTopicItems().clearCommitStatus();
    if (!ok) {
      debug("changeState: Error while sending Request to ANserver");
      return "changeState: Error while sending Request to ANserver.";
    }
    Solbevio solbevio = ud.getSolbevio();
    int imageState = solbevio.getImageStatus(topic, doublePage, itemID);
    if (imageState != state) {
      debug("changeState seemed to have not worked, wanted state is " + 
          state + ", got state " + imageState);
    } 
    // return the actual state...
    String result =
    "{ \"imageState\": " + imageState + ",\n" +
    "  \"allowedStates\": " + solbevio.getAllowedStates(topicId, topicType) + "}";
    return result;
  }

/**
 * process a GET request
 *
 * @param request servlet request.
 * @param response servlet response with the JSON result.
 */
  @Override
  protected void doGet (HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    String msg = "";
    debug("ChangeStateServlet::doGet()");
    HttpSession httpSession = getHttpSession(request, response, true);
    if (httpSession == null) return;
    Userdata ud = getUserdata(httpSession, response, true /* auto-login */);
    if (ud == null) return;
    
    // now, process the request
    debug("Processing request...");
    String result = changeState(ud, request);
    if (result == null) {
      sendResult(response, "Error in changeState().");
      return;
    }
    sendResult(response, result);
  } // doGet
}
