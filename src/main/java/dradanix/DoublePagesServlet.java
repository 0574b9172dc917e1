/*
 * Handles POSTs to /doublepages for the double-page view and replies only with redirects or an
 * error page. Each request reads Userdata and Doublepagedata from the session, turns the request
 * into an action id through the shared ANformActions table, and then switches language, goes home,
 * logs out, returns to the previous page or scrolls. Before "back" and any scroll action, a status
 * picked from item0, item1 or item2 is written into the page data, and a status message goes out
 * through the user's topic when the both-pages commit flag is set. Every redirect target is the
 * base URL joined with a JSP name.
 */
package dradanix;

import base.ANlogger;
import base.HtmlErrMsg;
import base.LanguageBundle;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

// ----------------------------------------------------------------------
// ----------------------------------------------------------------------
// ----------------------------------------------------------------------

//*************************************
// STATUSMENU UND SCROLLING
// ZUM STATUSWECHSELN UND VORBLAETTERN
// als INCLUDE!
//*************************************

// ----------------------------------------------------------------------
// ----------------------------------------------------------------------
// ----------------------------------------------------------------------

@WebServlet(
		name = "DoublePages",
		urlPatterns = {"/doublepages"}
)
public class DoublePagesServlet extends HttpServlet {

	// Prefixes every debug line and selects the language-bundle section that getMsg reads from.
	private static final String sectionN="DoublePagesServlet";

	// Ids returned by ANformActions and dispatched on in doPost; the values are not contiguous, so
	// compare them by name only.
	private static final int
		ACTION_NO_ACTION=0,
		ACTION_BACK=2,
		ACTION_LANG=3,
		ACTION_LOGOUT=4,
		ACTION_HOME=7,
		ACTION_GO_TO_START=10,
		ACTION_GO_TO_END=11,
		ACTION_GO_FORWARD=12,
		ACTION_GO_BACKWARD=13;

	// One table per servlet instance, shared by all requests; it is filled once in the constructor
	// and only read after that.
	private ANformActions actions=null;

	// ----------------------------------------------------------------------

	public DoublePagesServlet() {
		actions=new ANformActions();
		// Must run before any request arrives, because doPost finds actions only by the names
		// registered here.
		registerActions();
	}

	// ----------------------------------------------------------------------

	private void debug(String msg) {
		ANlogger.debug(sectionN+": "+msg);
	}

	// ----------------------------------------------------------------------

	private String getMsg(String lang,String msgID) {
		return LanguageBundle.getMsg(lang,sectionN,msgID);
	}

	// ----------------------------------------------------------------------

	private void registerActions() {
		actions.register("menu-selected-logout",ACTION_LOGOUT);
		actions.register("menu-selected-home",ACTION_HOME);
		// Both "lang*" and "lang" map to ACTION_LANG; doPost takes the chosen language from
		// action.value(), not from the name.
		actions.register("lang*",ACTION_LANG);
		actions.register("lang",ACTION_LANG);
		actions.register("back",ACTION_BACK);
		actions.register("scroll-start",ACTION_GO_TO_START);
		actions.register("scroll-end",ACTION_GO_TO_END);
		actions.register("scroll-forward",ACTION_GO_FORWARD);
		actions.register("scroll-backward",ACTION_GO_BACKWARD);
	}

	// ----------------------------------------------------------------------

	private void redirect(String baseURL,String dest,HttpServletResponse response) throws IOException {
		String url="";

		// An empty base URL sends the bare destination; otherwise the two are joined with a slash,
		// so "/app" plus "list.jsp" becomes "/app/list.jsp".
		if (baseURL.equals("")) {
			url=dest;
		}
		else {
			url=baseURL+"/"+dest;
		}
		response.encodeRedirectURL(url);
		response.sendRedirect(url);
	}

	// ----------------------------------------------------------------------

	private void displayMsg(String srcJspName,String destJspName,Userdata ud,HttpServletResponse response) throws ServletException,IOException {
		// Records the calling page so that returnFromMsg can later send the user back to it.
		ud.setBackwardJspName(srcJspName);
		this.redirect(ud.getBaseURL(),destJspName,response);
	}

	// ----------------------------------------------------------------------

	private void returnFromMsg(HttpServletResponse response,Userdata ud) throws ServletException,IOException {
		debug("returnFromMsg, getBackwardJspName="+ud.getBackwardJspName());
		// With no recorded page the method returns without redirecting, so the caller's response
		// stays empty.
		if (ud.getBackwardJspName().equals("")) return;
		ud.setJspName(ud.getBackwardJspName());
		// The current page becomes the recorded one, and the record is cleared afterwards, so a
		// second "back" finds nothing and returns early.
		this.redirect(ud.getBaseURL(),ud.getBackwardJspName(),response);
		ud.setBackwardJspName("");
	}

	// ----------------------------------------------------------------------

	private void assignNewStatus(Doublepagedata dpd,HttpServletRequest request) {
		if (dpd==null) return;


		String
			item="";
		int
			status=-1;

		// Precedence is item0 (both pages), then item1 (left), then item2 (right), and only the
		// first non-empty one is applied; with item0 empty and item1 "3", only the left status
		// becomes 3. A non-numeric value makes Integer.parseInt throw NumberFormatException.
		item=request.getParameter("item0");
		if (item!=null && !item.equals("")) {
			// beider Seiten soll neuen Status bekommen...
			status=Integer.parseInt(item);
			debug("assignNewStatus [both], value="+status);
			// The commit flag is raised only when the value actually changes, so resubmitting the
			// current status sends nothing.
			if (status != dpd.getStatusValue()) {
				dpd.setStatusValue(status);
				dpd.setCommitNeeded(true);
			}
		}
		else {
			item=request.getParameter("item1");
			if (item!=null && !item.equals("")) {
				// linke Seite soll neuen Status bekommen...
				status=Integer.parseInt(item);
				debug("assignNewStatus [left], value="+status);
				if (status != dpd.getStatusValueLeft()) {
					dpd.setStatusValueLeft(status);
					dpd.setCommitNeededLeft(true);
				}
			}
			else {
				item=request.getParameter("item2");
				if (item!=null && !item.equals("")) {
					// rechte Seite soll neuen Status bekommen...
					status=Integer.parseInt(item);
					debug("assignNewStatus [right], value="+status);
					if (status != dpd.getStatusValueRight()) {
						dpd.setStatusValueRight(status);
						dpd.setCommitNeededRight(true);
					}
				}
			}
		}
	}

	// ----------------------------------------------------------------------

	private void sendStatus(Userdata ud,Doublepagedata dpd,HttpServletRequest request) {
		// sende Status
		if (dpd.getCommitNeeded() && ud.getTopic()!=null) ud.getTopic().sendStatus(false);
	}

	// ----------------------------------------------------------------------
	// main entry point for all http-requests
	//

	protected void doPost(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException {
		String
			jspName="",
			msg="";

		// get current session...

		HttpSession httpSession=request.getSession();
		if (httpSession==null) {
			msg=this.getMsg("","invalidSession");
			new HtmlErrMsg(request,"",msg,"",response);
			return;
		}

		// Userdata

		Userdata ud=(Userdata)httpSession.getAttribute("Userdata");
		if (ud==null) {
			// No Userdata exists yet to supply a language, so the message is looked up with an
			// empty language.
			msg=this.getMsg("","invalidSession");
			new HtmlErrMsg(request,"",msg,"index.jsp",response);
			return;
		}

		// Doublepagedata

		Doublepagedata dpd=(Doublepagedata)httpSession.getAttribute("Doublepagedata");
		if (dpd==null) {
			// From here on the user's own language is used for messages.
			msg=this.getMsg(ud.lang(),"invalidSession");
			new HtmlErrMsg(request,ud.lang(),msg,"index.jsp",response);
			return;
		}

		// Captured before dispatch so that the language, home and scroll actions redirect back to
		// the page the user was on.
		jspName=ud.getJspName();

		debug("doPost, jspName="+jspName);
 
		// test for valid request...

		ANformAction action=actions.getAction(request,false);
		debug("ACTION="+action);
		// A request matching no registered action gets no redirect and no body.
		if (action==null) return;

		// do action...

		switch(action.id()) {
			case ACTION_BACK:
				debug("doPost, ACTION_BACK");

				Userdata.clearErrorMsg();

				// Status sichern...
				debug("doPost, Status-Assign...");
				// The status must be stored and sent before returnFromMsg switches pages.
				this.assignNewStatus(dpd,request);

				debug("doPost, Status-Send...");
				this.sendStatus(ud,dpd,request);

				// und Jsp-Seite wechseln...
				returnFromMsg(response,ud); // -> Answer-Page...
				break;
			case ACTION_LANG:
				String
					lang="";
				lang=action.value();
				// The language is stored in Userdata and in the session, then the same page is
				// reloaded so it renders in the new language.
				ud.setLanguage(lang, httpSession);
				redirect(ud.getBaseURL(),jspName,response);
				break;
			case ACTION_HOME:
				redirect(ud.getBaseURL(),jspName,response);
				break;
			case ACTION_LOGOUT:
				// The topic is deactivated while Userdata is still usable; the redirect to the
				// bare base URL is sent before DradanixServlet.logout runs.
				ud.deactivateSelectedTopic();
				Userdata.clearErrorMsg();
				redirect(ud.getBaseURL(),"",response);
				DradanixServlet.logout(request);
				break;
			case ACTION_GO_TO_START:
			case ACTION_GO_TO_END:
			case ACTION_GO_FORWARD:
			case ACTION_GO_BACKWARD:
				debug("doPost, ACTION_GO_???");

				// Status sichern...
				debug("doPost, Status-Assign...");
				// This runs before paging because firstPage, lastPage, forward and backward change
				// which pages Doublepagedata refers to, and the status belongs to the pages shown
				// now.
				this.assignNewStatus(dpd, request); // speichert in Doublepagedata bzw. Artikel...

				debug("doPost, Status-Send...");
				this.sendStatus(ud, dpd, request);

				// The outer case already limits the id to these four scroll actions, so the
				// default branch never runs.
				switch(action.id()) {
					case ACTION_GO_TO_START:
						dpd.firstPage();
						break;
					case ACTION_GO_TO_END:
						dpd.lastPage();
						break;
					case ACTION_GO_FORWARD:
						dpd.forward();
						break;
					case ACTION_GO_BACKWARD:
						dpd.backward();
						break;
					default:
						break;
				}

				// Reloading the same JSP shows the pages that the page move above has selected.
				redirect(ud.getBaseURL(),jspName,response);
				break;
			default:
				break;
		} // action
	}
}
