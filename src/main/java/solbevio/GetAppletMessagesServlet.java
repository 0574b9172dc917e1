package solbevio;

import dradanix.Userdata;

import base.LanguageBundle;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * GetAppletMessagesServlet delivers all messages needed for the applet,
 * in the language of the user.
 * Without a requested session id, the session id is taken from the
 * parameter "sessionIdValue".
 */
@WebServlet(name = "GetAppletMessagesServlet", 
    urlPatterns = {"/appletmessages"}
    )
public class GetAppletMessagesServlet extends SolbevioUploadServlet {

  private static final String sectionN = "GetAppletMessagesServlet";

  public GetAppletMessagesServlet() {
    super(sectionN);
    debug("GetAppletMessagesServlet, done!");
  }

/**
 * process a GET request
 *
 * @param request servlet request.
 * @param response servlet response with the messages of the applet.
 */
  @Override
  protected void doGet (HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    String msg = "";
    debug("GetAppletMessagesServlet::doGet()");

    // get session (needed to get user data) 
    debug("checking Http-Session...");
    // without a requested session id, look up the session given as parameter:
    HttpSession httpSession = request.getSession();  
    if ((request.getRequestedSessionId() == null) ||
        request.getRequestedSessionId().equals("")) {
      String mySessionID = request.getParameter("sessionIdValue");
      if (mySessionID != null && mySessionID.contains(";jsessionid=")) {
        int i = mySessionID.indexOf(";jsessionid=");
        mySessionID = mySessionID.substring(0, i);
      }
      if (mySessionID != null) {
        ServletContext servletConfig = httpSession.getServletContext();
        HashMap clients = (HashMap)servletConfig.getAttribute("clients");
        if (clients != null) {
          HttpSession hashed = (HttpSession) clients.get(mySessionID);
          if (hashed != null) httpSession = hashed;
          else httpSession = null;
        }
        else httpSession = null;
      }      
    }
    if (httpSession == null) {
      debug("  invalid session");
      return;
    }	
    debug("...done [Http-Session].");
    Userdata ud = getUserdata(httpSession, response, true /* auto-login */);
    if (ud == null) return;

      // got all data, now we can process the request:
      debug("Processing request...");
      String lang = ud.lang();
      String result = LanguageBundle.getAllMessages(lang, "RenleDor");
      sendResult(response, result);
  } // doGet
}
