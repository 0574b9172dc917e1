/*
 * Answers GET requests with an object literal describing the previous or next image of a topic, in
 * single-page or double-page mode, for a user whose session holds a connected server link. doGet
 * checks the session, the user data and the "myConnection" attribute, then calls getAnotherImage.
 * That method resolves the target item and its neighbours, the display image name, the pool path,
 * image metadata from the topic's SolbevioImageObject and the version arrays. It joins all of
 * these into one string with single-quoted keys. On any lookup failure it returns the result of
 * debug(...), and doGet sends that string in place of data.
 */
package solbevio;

import dradanix.ANclients;
import dradanix.ANpagePool;
import dradanix.ANtopic;
import dradanix.Userdata;

import base.ANbase;
import base.ANpools;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANtopicObject;

/**
 * GetAnotherImageServlet delivers JSON data for the previous or next image of a topic.
 */
@WebServlet(name = "GetAnotherImage",
    urlPatterns = {"/getanotherimage"}
    )
public class GetAnotherImageServlet extends SolbevioUploadServlet {

  private static final String sectionN = "GetAnotherImageServlet";

  public GetAnotherImageServlet() {
    super(sectionN);
    debug("GetAnotherImageServlet, done!");
  }

  /**
   * select another image from this topic, to be displayed as the current item
   * @param ud Userdata
   * @param request HttpServletRequest
   * @return JSON data of the image, or the debug result on error
   */
  private String getAnotherImage(Userdata ud, HttpServletRequest request) {

    String topicId = getTopicId(request);
    int topicType = getTopicType(request);
    boolean doublePage = getDoublePage(request);
    String oldItemID = getItemId(request);
    // The expected id is decoded from the request and also logged in hex, so that stray characters
    // in the id can be seen.
    String expectedItemId = getEncodedString(request, "expected");
    debug("getAnotherImage(), expectedItemId     =" + expectedItemId);
    debug("getAnotherImage(), expectedItemId(HEX)=" + ANbase.getHexString(expectedItemId));
    String imageString = request.getParameter("image");
    // Only topicId and image are required. The other request values are passed on as they come.
    if (!((topicId != null) && (imageString != null))) {
      return debug("getAnotherImage(), Request incomplete, parameter missing");
    }
    boolean previous;
    if (imageString.equals("previous")) {
      previous = true;
    }
    else if (imageString.equals("next")) {
      previous = false;
    }
    else {
      return debug("getAnotherImage(), parameter image with unknown value '" + imageString + "'");
    }
    // The user's current topic is kept as the fallback source of the image pool further down.
    ANtopic actTopic = ud.getTopic();
    ANtopicObject topic = ud.searchTopic(topicId, topicType);
    if (topic == null) {
      return debug("getAnotherImage(): ud.searchTopic '" + topicId + "' not found");
    }
    String topicName = topic.getName();

    int statusValue = -1;
    int versionCount = -1;
    Vector versions = null;
    // get other image
    String newItemID = "";
    // Empty strings stand for "no neighbour" or "no id" and reach the client as ''.
    String prevItemID = "";
    String nextItemID = "";
    String newLeftId = "";
    String newRightId = "";
    boolean isDoublePage = false;
    if (!doublePage) {
      ANitemObject obj;
      debug("getAnotherImage(), snglPage, expectedId=" + expectedItemId);
      debug("getAnotherImage(), snglPage, topic=" + topic);
      // The expected item is the primary target, and the previous/next direction is applied only
      // when that item exists but is not a valid page. In that case the code steps one neighbour
      // in that direction and does not check validity again. If the expected item is not found at
      // all, the request fails.
      obj = topic.findItem(expectedItemId);
      if((obj != null) && !obj.isValidPage()) {
        debug("getAnotherImage(), snglPage, obj defined but invalid Page...");
        obj = topic.getNeighbourItem(previous, obj.getId());
      }
      else if (obj == null)
        debug("getAnotherImage(), snglPage, obj==null");
      else 
        debug("getAnotherImage(), snglPage, validPage");
      if(obj == null) {
          return debug("getAnotherImage(), snglPage, no " + imageString + 
                         " image found! (expectedItemId=" + expectedItemId + ")");
      }
      newItemID = obj.getId();
      statusValue = obj.getStatusValue();
      versionCount = obj.getCurrentVersion();
      versions = obj.getVersions();
      debug("getAnotherImage(), snglPage, searching neightbours...");
      // Neighbours are looked up around the newly chosen item, not the requested one, so the
      // client receives the ids for its next navigation step.
      ANitemObject prevObj = topic.getNeighbourItem(true, newItemID);
      if (prevObj != null) prevItemID = prevObj.getId();
      ANitemObject nextObj = topic.getNeighbourItem(false, newItemID);
      if (nextObj != null) nextItemID = nextObj.getId();
      // In single-page mode the item fills the left slot and the right slot stays empty.
      newLeftId = newItemID;
      newRightId = "";
      debug("getAnotherImage(), snglPage, ...found neighbours: left=" + prevItemID + ", right=" + nextItemID + 
               "  -> newLeftId=" + newLeftId);
      isDoublePage = false;
    }
    else {   // double page
      debug("getAnotherImage(), dblPage, expectedId=" + expectedItemId);
      ANdoubleObject dbl = topic.findDoubleItem(expectedItemId);
      if ((dbl != null) && !dbl.areValidPages()) {
        debug("getAnotherImage(), dblPage, obj defined...");
        dbl = topic.getNeighbourDoubleItem(previous, dbl.getId());
      }

      if(dbl == null) {
        return debug("getAnotherImage(): no " + imageString + " double object" +
            " found! (itemID=" + oldItemID + ")");
      }
      newItemID = dbl.getId();
      statusValue = dbl.getStatusValue();
      versionCount = dbl.getCurrentVersion();
      // Leaving versions null makes the version array below use the no-argument getVersionArray()
      // form.
      versions = null;
      ANdoubleObject prevObj = topic.getNeighbourDoubleItem(true, newItemID);
      if (prevObj != null) prevItemID = prevObj.getId();
      ANdoubleObject nextObj = topic.getNeighbourDoubleItem(false, newItemID);
      if (nextObj != null) nextItemID = nextObj.getId();
      // Either half of a double page may be missing, and the matching id then stays empty.
      ANitemObject left  = dbl.leftItem();
      ANitemObject right = dbl.rightItem();
      if (left != null) newLeftId = left.getId();
      if (right != null) newRightId = right.getId();
      isDoublePage = true;
    }

    Solbevio solbevio = ud.getSolbevio();
    if (solbevio == null) {
      return debug("getAnotherImage, solbevio==null");
    }
    // The left id is preferred. For example, a double page with only a right item uses the right
    // id.
    String objectId = (newLeftId.length() != 0) ? newLeftId : newRightId;
    // The mask "65535" passed here matches the 'mask' and 'colorMask' values written into the
    // result.
    String imgSrcName = solbevio.getDisplayImage(topicId, topicType, isDoublePage, newItemID, 
                                                  objectId, "65535");
    // The image metadata comes from the topic's sio(). imgSrcName is used only in the error
    // message and in the output.
    SolbevioImageObject sio = topic.sio();
    if (sio == null) {
      return debug("getAnotherImage(): SolbevioImageObject '" + imgSrcName + "' not found");
    }
    debug("getAnotherImage(): ...got sio" + sio);
    String imgDesc = sio.getImageFilename();
    String destdir = "";

    // The pool is looked up by the topic's pool id, with the current topic's data pool as the
    // fallback. If both are null, imgPath is sent empty.
    String poolID = topic.getPoolID();
    ANpagePool pool = ANpools.search(poolID);
    if (pool == null) {
      debug("getAnotherImage(): pool==null. getting pool from actTopic...");
      pool = actTopic.getDataPool();
    }

    String pixelX = sio.getImageWidthPixel();
    String pixelY = sio.getImageHeightPixel();
    String widthMM = sio.getImageWidthMM();
    String heightMM = sio.getImageHeightMM();
    String lpCMx = sio.getImageLinesPerCMX();
    String lpCMy = sio.getImageLinesPerCMY();
    String versionstr = null;
    String versionstr2 = null;
    // Single pages build the version array from the item's own versions, while double pages use
    // the no-argument form. A missing or empty array becomes "[]" so that the literal stays well
    // formed.
    if (solbevio.getVersionArrayDefined()) {
      if (versions != null) {
        versionstr = solbevio.getVersionArray(versions);
      }
      else {
        versionstr = solbevio.getVersionArray();
      }
    }
    if ((versionstr == null) || (versionstr.length()<=0)) {
      versionstr = "[]";
    }

    // The right-side versions are only read when the Solbevio object reports them as defined, and
    // otherwise default to "[]".
    if (solbevio.getVersionArrayRightDefined()) {
      versionstr2 = solbevio.getVersionArrayRight();
    }
    if ((versionstr2 == null) || (versionstr2.length()<=0)) {
      versionstr2 = "[]";
    }

    // Item ids pass through encodeIDforHTML and paths through encodeURIforHTML. 'dbl' echoes the
    // requested mode, and 'reqViewMarks' is read from the user's current topic rather than from
    // the topic that was searched.
    String result = "{ 'itemID' : '" + ud.encodeIDforHTML(newItemID) + "',\n" +
                    "'dbl' : " + doublePage + ",\n" + // boolean
                    "'leftId' : '" + ud.encodeIDforHTML(newLeftId) + "',\n" +
                    "'rightId' : '" + ud.encodeIDforHTML(newRightId) + "',\n" +
                    "'prevItemID' : '" + ud.encodeIDforHTML(prevItemID) + "',\n" +
                    "'nextItemID' : '" + ud.encodeIDforHTML(nextItemID) + "',\n" +
                    "'annotations' : " + solbevio.getAnnotations(topicId, topicType) + ",\n" +
                    "'reqViewMarks' : " + ud.getTopic().requiredViewedMarks() + ",\n" +
                    "'imgPath' : '" +
                    ((pool != null) ? ud.encodeURIforHTML(pool.getRelativePathWithPools()) : "") +
                    "',\n" +
                    "'imgSrcName' : '" + ud.encodeURIforHTML(imgSrcName) + "',\n" +
                    "'imgDesc' : '" + imgDesc + "',\n" +
                    "'imgOrigSize' : { 'w': " + pixelX + ", 'h': " + pixelY + " },\n" +
                    "'imgOrigSizeMM' : { 'w': " + widthMM + ", 'h': " + heightMM + " },\n" +
                    "'imgResolution' : { 'w': " + lpCMx + ", 'h': " + lpCMy + " },\n" +
                    "'imageChannels' : " + sio.getImageNumberOfColors() + ",\n" +
                    "'imageColors' : " + sio.getImageColors() + ",\n" +
                    "'mask' : '65535',\n" +
                    "'imageCMYKApprox' : " + sio.getImageCMYKApprox() + ",\n" +
                    "'colorMask' : 65535,\n" +
                    "'imageStatus' : " + statusValue + ",\n" +
                    "'versions' : " + versionCount + ",\n" +
                    "'versionArray' : " + versionstr + ",\n" +
                    "'rightVersions' : " + versionstr2 + ",\n" +
                    "'relBoxes' : " + sio.getImageTrimBox() + ",\n" +
                    "'allowedStates' : " + solbevio.getAllowedStates(topicId, topicType) + ",\n" +
                    "'imagePrintProfileName' : '" + sio.getImagePrintProfileName() + "',\n" +
                    "'imagePaperName' : '" + sio.getImagePaperName() + "',\n" +
                    "'imageDisplayProfileName' : '" + sio.getImageDisplayProfileName() + "',\n" +
                    "'imageRenderingIntent' : '" + sio.getImageRenderingIntent() +
                     "',\n" +
                    "'imageTimestamp' : '" + sio.getImageTimestamp() +
                     "',\n" +
                    "'imgSuffix' : '" + sio.getSuffixHighres() +
                     "',\n" +
                    "'ovwSuffix' : '" + sio.getSuffixLowres() +
                     "',\n" +
                    "'iccErrorMsg' : '" + solbevio.getIccErrorMsg() + "'\n" +
                    "}";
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
    debug("GetAnotherImageServlet::doGet()");
    // A null from getHttpSession or getUserdata ends the request with no further output from this
    // method.
    HttpSession httpSession = getHttpSession(request, response, true);
    if (httpSession == null) return;
    Userdata ud = getUserdata(httpSession, response, true /* auto-login */);
    if (ud == null) return;
    
    debug("Connection to ANserver aus Session holen...");
    ANclients srvConns = (ANclients) httpSession.getAttribute("myConnection");
    // A missing or disconnected server link marks the user as logged out, records the error key
    // "_ALL.invalidSession" and sends the localized invalidSession message instead of image data.
    if ((srvConns == null) || !srvConns.isConnected()) {
      ud.setLoggedIn(false);
      Userdata.setErrorMsg("_ALL.invalidSession");
      msg = getMsg(ud.lang(), "invalidSession");
      sendResult(response, msg);
      return;
    }
    debug("...done [Connection to ANserver]");
    
    // now, process the request
    debug("Processing request...");
    String result = getAnotherImage(ud, request);
    // getAnotherImage sends its error messages as its result, so only a null result gets this
    // fixed error text.
    if (result == null) {
      sendResult(response, "Error in getAnotherImage().");
      return;
    }
    sendResult(response, result);
  } // doGet
}
