/*
 * Receives an annotation upload whose request body is the annotation text, reads the whole body
 * and decodes it as UTF-8. The text is sent over the server connection found for the request's
 * topic, as annotations of a single item or of a double page, and only after the server call
 * returns a result is it also stored in the user's Solbevio state. doPost first checks the
 * session, the user data and the session's "myConnection" entry, then runs the upload. It answers
 * with sendResult: an empty string on success, otherwise an error message.
 */
package solbevio;

import dradanix.ANclient;
import dradanix.ANclients;
import dradanix.Userdata;

import client_server.SReqObj;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANtopicObject;

/**
   Servlet that receives Annotation-Uploads and forwards them to the ANserver.
*/
@WebServlet(name="UploadAn", urlPatterns="/uploadan")
public class UploadAnServlet extends SolbevioUploadServlet {
      
      /**
       * Name handed to the superclass constructor.
       */
      private final static String sectionN="UploadAnServlet";

      public UploadAnServlet() {
         super(sectionN);
         debug("UploadAnServlet, registerActions");
         debug("UploadAnServlet, done!");
      }

      /**returns: ErrorMessage, which is displayed; or empty-String
      */
      private String uploadAnnotations(Userdata ud, HttpServletRequest request) {
        // Topic and page values come from the request via inherited helpers.
        String  topicId     = getTopicId    (request);
        int     topicType   = getTopicType  (request);
        boolean doublePage  = getDoublePage (request);
        String  leftId      = getLeftId     (request);
        String  rightId     = getRightId    (request);
        String  itemId      = getItemId     (request);

        String annotations;
        // For a single page, a given itemId replaces leftId and clears rightId, so both the server
        // call and the local store use itemId.
        if (doublePage==false && itemId!=null) {
            leftId=itemId;rightId="";
        }
        int contentLength=request.getContentLength();
        // The buffer is sized exactly to the declared body length; a length of 0 skips the loop
        // and uploads an empty string.
        byte[] buffer = new byte[contentLength];
        try {
            InputStream is = request.getInputStream();
            int n = 0;
            int count;
            // read may return fewer bytes than asked, so the loop continues until the declared
            // length is filled; a read returning no bytes before that ends the upload with a
            // message.
            while (n<contentLength) {
                count = is.read(buffer,n,contentLength-n);
                if (count<=0) {
                    debug("doPost, unexpected end of input stream!");
                    return "The web server encountered an unexpected end of input stream while receiving annotations.";
                }
                else n+=count;
            }
        }
        catch (IOException ex) {
            debug("doPost, IOException while receiving annotations:"+ex);
            return "The web server encountered an error while receiving annotations.";
        }
        try {
            // The body is taken as UTF-8 text.
            annotations = new String(buffer, "UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            debug("doPost, UnsupportedEncodingException while receiving annotations:"+ex);
            return "The web server encountered an error while processing annotations.";
        }
            
        debug("doPost()\n"+
                "  ContentType: "+request.getContentType()+"\n"+
                "  ContentLength: "+contentLength+"\n"+
                "  Content: "+annotations+"\n");
                
        ANtopicObject topic = ud.searchTopic(topicId, topicType);
        ANclient      srvConn    = getServerConnection(ud, topic);
        // Without a usable connection the upload stops before any annotation is stored locally.
        if(srvConn == null)
            return "no accessable server found";

        Solbevio  solbevio = ud.getSolbevio();
        SReqObj   result      = null;
        String    topicName   = topic.getName();

        // The page mode chooses between the single-item request and the request naming both page
        // ids.
        if (doublePage == false) {
            debug("uploadAnnotations: SINGLE page...");
            result = srvConn.requestSetItemAnnotations(topicName, topicType, leftId, annotations);
        }
        else {
            debug("uploadAnnotations: DOUBLE page...");
            result = srvConn.requestSetDoubleItemAnnotations(topicName, topicType, leftId, rightId, annotations);
        }

        // A null reply counts as failure, and the local state is left untouched.
        if (result == null) {
            debug("uploadAnnotations, Upload der Annotations ist fehlgeschlagen.");
            return "transferring annotations to ANserver failed\n";
        }
        else {
            // The left id is preferred: a double page with an empty left id is stored under the
            // right id.
            String objectId = leftId.length() != 0 ? leftId : rightId;
            solbevio.setAnnotations(topicId, topicType, objectId, annotations);
            return "";
        }
      }

    //doPost()
    //------------------------------------------------------------------------
    protected void doPost(
      HttpServletRequest  request, 
      HttpServletResponse response
    ) throws ServletException, IOException {
      String msg = "";
      debug("UploadANServlet::doPost()");

      //HttpSession holen und pruefen
      HttpSession  httpSession = getHttpSession(request, response, true);
      // When either helper returns null, doPost returns without sending a result itself.
      if (httpSession==null) return;
      //Userdata holen und pruefen
      Userdata ud = getUserdata(httpSession, response, true);
      if (ud==null) return;
      //Connection holen und pruefen
      debug("Connection to ANserver aus Session holen...");
      ANclients  srvConns = (ANclients)httpSession.getAttribute("myConnection");
      // A missing or disconnected connection set marks the user logged out, records the
      // invalid-session error key and answers with the localized message, without reading the
      // body.
      if (srvConns==null || srvConns.isConnected()==false) {
        ud.setLoggedIn(false);
        Userdata.setErrorMsg("_ALL.invalidSession");
        msg = this.getMsg(ud.lang(), "invalidSession");
        sendResult(response, msg);
        return;
      }
      debug("...done [Connection to ANserver]");

      debug("Uploading Annotations...");
      String errorStr = uploadAnnotations(ud,request);
      // uploadAnnotations as shown always returns a string; the guard still makes sure sendResult
      // never receives null.
      if (errorStr==null) errorStr="";
  
      // An empty string in the response signals success.
      sendResult(response, errorStr);
    }
}
