/*
 * A long-poll endpoint: the client sends its last known ICC timestamp, and the servlet waits for
 * the Solbevio object's timestamp to differ. On a change it returns a quoted array of the new
 * timestamp, the ICC profile name, the ICC error message and the user's last ICC profile, and on
 * timeout an empty string. Session and user data are fetched with false as the last argument, and
 * an invalid server link redirects to ../dradanix instead of sending a message.
 */
package solbevio;

import dradanix.ANclients;
import dradanix.Userdata;

import base.HtmlStrMsg;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

@WebServlet(
	name        = "Poll",
	urlPatterns = {"/poll"}
	)

public class PollServlet extends SolbevioUploadServlet {
	
	private static final String sectionN = "PollServlet";
	
	public PollServlet() {
		super(sectionN);
		debug(sectionN + ", done!");
		}
	
	// Wartet bis zu 8 x 500 ms auf einen neuen ICC-Zeitstempel;
	// ohne Aenderung wird ein leerer String geliefert
	private String sendPoll(Userdata ud, HttpServletRequest request) {
		String clientIccTimestamp = request.getParameter("icctimestamp");
		if (clientIccTimestamp == null) {
			debug("sendPoll(), Request incomplete, parameter missing");
			return null;
			}
		
		Solbevio solbevio = ud.getSolbevio();
		boolean timeout = true;
		int loop;
		for (loop = 0; loop < 8; loop++) {
			String serverIccTimestamp = solbevio.getIccTimestamp();
			// Timestamps are compared as plain strings, so any difference counts as a change, not
			// only a newer value.
			if (!clientIccTimestamp.equals(serverIccTimestamp)) {
				timeout = false;
				break;
				}
			try {
				// An interruption is swallowed, and the loop goes on with its next check.
				Thread.sleep(500L);
			} catch (InterruptedException e) {
			}
			}
		// timeout stays true only when all eight checks matched the client's value.
		if (timeout) {
			debug("sendPoll(): old timestamp: '" + clientIccTimestamp + "', timeout");
			return "";
			}
		
		// The timestamp is read again here, so it can be newer than the one that ended the loop.
		String answer = "['" + solbevio.getIccTimestamp() + "','" + solbevio.getIccProfileName() +
			"','" + solbevio.getIccErrorMsg() +
			"','" + ud.sd().udb().getUser().getLastICCProfile() + "']";
		debug("sendPoll(): old timestamp: '" + clientIccTimestamp + "', result: " + answer);
		return answer;
		}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		String lang; String msg = ""; String result;
		ANclients srvConns;
		Userdata ud;
		debug(sectionN + "::doGet()");
				
		HttpSession httpSession = getHttpSession(request, response, false);
		if (httpSession == null) {
			return;
			}
		ud = getUserdata(httpSession, response, false);
		if (ud == null) {
			return;
			}
		
		srvConns = (ANclients) httpSession.getAttribute("myConnection");
		if ((srvConns == null) || (!srvConns.isConnected())) {
			// Session ungueltig maybe expired
			ud.setLoggedIn(false);
			Userdata.setErrorMsg("_ALL.invalidSession");
			lang = ud.lang();
			msg = getMsg(lang, "invalidSession");
			debug("...isConnected=FALSE " + msg);
			redirect("", "../dradanix", response);
			return;
			}
		
		result = sendPoll(ud, request);
		if (result == null) {
			// A missing icctimestamp parameter gets an HTML message page pointing to solbevio.jsp
			// rather than the plain error text the other servlets send.
			new HtmlStrMsg(request, ud.lang(), "Error in sendPoll().", "solbevio.jsp", response);
			return;
			}
		sendResult(response, result);
		}
	
	}
