/*
 * Handles the main screen's form posts and page-flip GETs after login. doPost looks the submitted
 * field up in an ANformActions registry built by the constructor. It then checks that the HTTP
 * session holds a logged-in Userdata with a live server connection and switches on the action id
 * to change selections, item statuses, sorting, display preferences or the active topic. Most
 * branches end with a redirect to a JSP, while script-driven actions write a short plain-text
 * answer instead. State lives in session attributes (Userdata, Maildata, Doublepagedata,
 * Uploaddata), and status edits are copied from request parameters into item objects before the
 * topic's sendStatus commits them.
 */
package dradanix;

import base.ANbase;
import base.ANencoding;
import base.ANlogger;
import base.ANpools;
import base.DirAcces;
import base.HtmlErrMsg;
import base.HtmlStrMsg;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lists.ANdoubleList;
import lists.ANfileList;
import lists.ANitemList;
import lists.ANorderList;
import lists.ANpageList;
import lists.ANtopicList;
import lists.ANtreeFolderList;
import lists.ANworkflowList;

import login.LoginUserList;

import mail.MailBase;
import mail.MailSender;
import mail.Maildata;

import objects.ANbookletObject;
import objects.ANdoubleObject;
import objects.ANfileObject;
import objects.ANitemObject;
import objects.ANpageObject;
import objects.ANrootFolderObject;
import objects.ANtopicObject;

import pageflip.PageFlip;

import tree.ANtree;

import upload.Uploaddata;


/**
 * Binds this servlet to the /dradanix_home path, so every form on the main JSPs that posts there,
 * and every GET with the pageflip parameter, ends up in doGet or doPost below.
 */
@WebServlet(name = "Dradanix", urlPatterns = {"/dradanix_home"})

public class DradanixServlet extends BaseHttpServlet {
	// Prefix for the static log helpers, and the section name the no-argument constructor passes
	// to the base class.
	private static final String sectionN = "DradanixServlet";

	// Action ids that registerActions binds to form field names and doPost switches on. Only
	// distinctness matters, since each id selects one case; the numbering has gaps, and
	// ACTION_REREAD_PAGES and ACTION_GOTOPAGE are public so other classes can refer to them.
	private static final int ACTION_NO_ACTION = 0;
	private static final int ACTION_LOGOUT = 1;
	private static final int ACTION_NEW_PASSWORD = 2;
	private static final int ACTION_SELECT_ORDER = 3;
	private static final int ACTION_SEND_SELECTIONS = 4;
	public static final int ACTION_REREAD_PAGES = 5;
	private static final int ACTION_COPYPAGE = 6;
	private static final int ACTION_MENU_SELECTED = 7;
	private static final int ACTION_HOME = 8;
	private static final int ACTION_ORDER = 9;
	private static final int ACTION_HELP = 10;
	private static final int ACTION_LANG = 11;
	private static final int ACTION_BACK = 12;
	private static final int ACTION_SCROLL_LIST_BACKWARD = 13;
	private static final int ACTION_SCROLL_LIST_FORWARD = 14;
	private static final int ACTION_REDISPLAY = 15;
	private static final int ACTION_PAGES = 16;
	private static final int ACTION_PREFER_TOPICS = 17;
	private static final int ACTION_SCROLL_LIST_ONE_BACKWARD = 18;
	private static final int ACTION_SCROLL_LIST_START = 19;
	private static final int ACTION_SCROLL_LIST_ONE_FORWARD = 20;
	private static final int ACTION_SCROLL_LIST_END = 21;
	private static final int ACTION_REREAD_TOPICS = 22;
	private static final int ACTION_MAIL = 23;
	private static final int ACTION_LISTTYPETEXT = 24;
	private static final int ACTION_LISTTYPEICON = 25;
	private static final int ACTION_ICON_COPYPAGE = 26;
	private static final int ACTION_PDFNEWWINDOW = 27;
	private static final int ACTION_PDFSAMEWINDOW = 28;
	private static final int ACTION_PREF_OKAY = 29;
	private static final int ACTION_PREF_CANCEL = 30;
	private static final int ACTION_ABOUT = 31;
	private static final int ACTION_SELECT_WORKFLOW = 32;
	private static final int ACTION_UPLOAD = 33;
	private static final int ACTION_HISTORY = 34;
	private static final int ACTION_REREAD_HISTORY = 35;
	private static final int ACTION_CLOSE = 36;
	private static final int ACTION_STATUS_FORPRINT = 37;
	private static final int ACTION_STATUS_FORCORRECTION = 38;
	private static final int ACTION_SELECT_BOOKLET = 39;
	private static final int ACTION_COPYBOOKLET = 40;
	private static final int ACTION_LOGOUT_SAVESTATUS = 41;
	private static final int ACTION_LOGOUT_DONTSAVESTATUS = 42;
	private static final int ACTION_LOGOUT_ABORT = 43;
	private static final int ACTION_PAGEFLIP = 44;
	private static final int ACTION_PAGEFLIPCLOSE = 45;
	private static final int ACTION_LISTTYPEDOUBLEPAGES = 46;
	private static final int ACTION_LISTTYPESINGLEPAGES = 47;
	private static final int ACTION_START_DOUBLEPAGES = 48;
	private static final int ACTION_COPYDOUBLEPAGE = 49;
	private static final int ACTION_SELECT_TREEFOLDER = 50;
	private static final int ACTION_SELECT_TREENODE = 51;
	private static final int ACTION_TOPICLIST_SORT_BY_NAME = 52;
	private static final int ACTION_TOPICLIST_SORT_BY_COMPANY = 53;
	private static final int ACTION_TOPICLIST_SORT_BY_SERVER = 54;
	private static final int ACTION_TOPICLIST_SORT_BY_MASTER = 55;
	private static final int ACTION_PREFER_PAGES = 56;
	private static final int ACTION_SELECT_ALL_ITEMS = 57;
	private static final int ACTION_SELECT_NO_ITEMS = 58;
	private static final int ACTION_HISTORYLIST_SORT_BY_DATE = 59;
	private static final int ACTION_HISTORYLIST_SORT_BY_NAME = 60;
	private static final int ACTION_HISTORYLIST_SORT_BY_KIND = 61;
	private static final int ACTION_SCROLL_HISTORYLIST_BACKWARD = 62;
	private static final int ACTION_SCROLL_HISTORYLIST_FORWARD = 63;
	private static final int ACTION_SCROLL_HISTORYLIST_ONE_BACKWARD = 64;
	private static final int ACTION_SCROLL_HISTORYLIST_START = 65;
	private static final int ACTION_SCROLL_HISTORYLIST_ONE_FORWARD = 66;
	private static final int ACTION_SCROLL_HISTORYLIST_END = 67;
	private static final int ACTION_VERSION = 68;
	private static final int ACTION_TOPICLIST_SORT_BY_DEADLINE = 69;
	// Ids for requests sent by page scripts; their handlers answer with sendResult text instead
	// of, or as well as, a redirect.
	private static final int JS_ACTION_SELECTITEM = 71;
	private static final int JS_ACTION_SELECTSTATUS = 72;
	private static final int JS_ACTION_SELECT_ALL_ITEMS = 73;
	private static final int JS_ACTION_SELECT_NO_ITEMS = 74;
	private static final int ACTION_BALLONTIPS_ON = 88;
	private static final int ACTION_BALLONTIPS_OFF = 89;
	private static final int ACTION_ITEMLIST_SORT_BY_NAME = 90;
	private static final int ACTION_ITEMLIST_SORT_BY_PAGE = 91;
	private static final int ACTION_ITEMLIST_SORT_BY_FORM = 92;
	private static final int ACTION_ITEMLIST_SORT_BY_STAT = 93;
	public static final int ACTION_GOTOPAGE = 94;
	// Never dispatched as itself: doPost rewrites it into a goto-page action before the switch, so
	// pressing Enter in the page-number field behaves like the goto button.
	private static final int ACTION_ENTER_KEY = 100;
	private static final int ACTION_START_SYSTEM_VALIDATION = 110;
	private static final int ACTION_PREFTOPIC_OKAY = 111;
	private static final int ACTION_PREFTOPIC_CANCEL = 112;
	private static final int ACTION_START_SYSTEM_CALIBRATION = 113;
	private static final int ACTION_TEST = 198;
	private static final int ACTION_TEST2 = 199;

	// Field-name registry built once per servlet instance in the constructor and then only read,
	// so all concurrent requests share it.
	private ANformActions actions = null;

	private static String myclass = "dradanix.DradanixServlet";

	// Static log helpers with the section prefix, needed by the static logout and infoFooter,
	// which cannot use the inherited instance logging methods.
	private static void maininfo(String msg) {
		ANlogger.maininfo(sectionN + ": " + msg);
	}

	private static void debug_s(String msg) {
		ANlogger.debug(sectionN + ": " + msg);
	}

	private static void info_s(String msg) {
		ANlogger.info(sectionN + ": " + msg);
	}

	// Both constructors build the action registry, so any instance, whatever section name it logs
	// under, understands the same form fields.
	public DradanixServlet(String aSectionN) {
		super(aSectionN);
		actions = registerActions();
	}

	public DradanixServlet() {
		super(sectionN);
		actions = registerActions();
	}

	// Maps each form field name to an action id. Several names share one id (two logout names, two
	// back names, "lang" with and without '*'), so a handler cannot tell which of them was
	// pressed. Entries ending in '*' belong to handlers that read action.value() for an index or a
	// topic string.
	private ANformActions registerActions() {
		ANformActions actions = new ANformActions();
		actions.register("menu-selected-home", ACTION_HOME);
		actions.register("menu-selected-order", ACTION_ORDER);
		actions.register("menu-selected-check", ACTION_PAGES);
		actions.register("menu-selected-envset", ACTION_PREFER_TOPICS);
		actions.register("menu-selected-envset-pages", ACTION_PREFER_PAGES);
		actions.register("menu-selected-logout", ACTION_LOGOUT);
		actions.register("menu-selected-help", ACTION_HELP);
		actions.register("menu-selected-about", ACTION_ABOUT);
		actions.register("menu-selected-protocol", ACTION_HISTORY);
		actions.register("menu-selected-version", ACTION_VERSION);
		actions.register("logout", ACTION_LOGOUT);
		actions.register("newpw", ACTION_NEW_PASSWORD);
		actions.register("selectorder*", ACTION_SELECT_ORDER);
		actions.register("selectworkflow*", ACTION_SELECT_WORKFLOW);
		actions.register("selecttreefolder*", ACTION_SELECT_TREEFOLDER);
		actions.register("selecttreenode*", ACTION_SELECT_TREENODE);
		actions.register("sendselections", ACTION_SEND_SELECTIONS);
		actions.register("reread", ACTION_REREAD_PAGES);
		actions.register("rereadOrd", ACTION_REREAD_TOPICS);
		actions.register("rereadHisto", ACTION_REREAD_HISTORY);
		actions.register("mail", ACTION_MAIL);
		actions.register("upload", ACTION_UPLOAD);
		actions.register("copypage*", ACTION_COPYPAGE);
		actions.register("icon_copypage*", ACTION_ICON_COPYPAGE);
		actions.register("copydoublepage*", ACTION_COPYDOUBLEPAGE);
		actions.register("lang*", ACTION_LANG);
		actions.register("lang", ACTION_LANG);
		actions.register("scrolllist-backward", ACTION_SCROLL_LIST_BACKWARD);
		actions.register("scrolllist-one-backward", ACTION_SCROLL_LIST_ONE_BACKWARD);
		actions.register("scrolllist-start", ACTION_SCROLL_LIST_START);
		actions.register("scrolllist-forward", ACTION_SCROLL_LIST_FORWARD);
		actions.register("scrolllist-one-forward", ACTION_SCROLL_LIST_ONE_FORWARD);
		actions.register("scrolllist-end", ACTION_SCROLL_LIST_END);
		actions.register("hist-scrolllist-backward", ACTION_SCROLL_HISTORYLIST_BACKWARD);
		actions.register("hist-scrolllist-one-backward", ACTION_SCROLL_HISTORYLIST_ONE_BACKWARD);
		actions.register("hist-scrolllist-start", ACTION_SCROLL_HISTORYLIST_START);
		actions.register("hist-scrolllist-forward", ACTION_SCROLL_HISTORYLIST_FORWARD);
		actions.register("hist-scrolllist-one-forward", ACTION_SCROLL_HISTORYLIST_ONE_FORWARD);
		actions.register("hist-scrolllist-end", ACTION_SCROLL_HISTORYLIST_END);
		actions.register("listtypetext", ACTION_LISTTYPETEXT);
		actions.register("listtypeicon", ACTION_LISTTYPEICON);
		actions.register("listtypedoublepages", ACTION_LISTTYPEDOUBLEPAGES);
		actions.register("listtypesinglepages", ACTION_LISTTYPESINGLEPAGES);
		actions.register("pdfnewwindow", ACTION_PDFNEWWINDOW);
		actions.register("pdfsamewindow", ACTION_PDFSAMEWINDOW);
		actions.register("prefokay", ACTION_PREF_OKAY);
		actions.register("prefcancel", ACTION_PREF_CANCEL);
		actions.register("preftopicokay", ACTION_PREFTOPIC_OKAY);
		actions.register("preftopiccancel", ACTION_PREFTOPIC_CANCEL);
		actions.register("status-forprint", ACTION_STATUS_FORPRINT);
		actions.register("status-forcorrection", ACTION_STATUS_FORCORRECTION);
		actions.register("selectbooklet*", ACTION_SELECT_BOOKLET);
		actions.register("copybooklet*", ACTION_COPYBOOKLET);
		actions.register("startdoublepages*", ACTION_START_DOUBLEPAGES);
		actions.register("pageflip", ACTION_PAGEFLIP);
		actions.register("close-pageflip", ACTION_PAGEFLIPCLOSE);
		actions.register("logoutsavestatus", ACTION_LOGOUT_SAVESTATUS);
		actions.register("logoutdontsavestatus", ACTION_LOGOUT_DONTSAVESTATUS);
		actions.register("logoutabort", ACTION_LOGOUT_ABORT);
		actions.register("sortByName", ACTION_TOPICLIST_SORT_BY_NAME);
		actions.register("sortByCompany", ACTION_TOPICLIST_SORT_BY_COMPANY);
		actions.register("sortByServer", ACTION_TOPICLIST_SORT_BY_SERVER);
		actions.register("sortByMaster", ACTION_TOPICLIST_SORT_BY_MASTER);
		actions.register("sortByDeadline", ACTION_TOPICLIST_SORT_BY_DEADLINE);
		actions.register("hist-sortByDate", ACTION_HISTORYLIST_SORT_BY_DATE);
		actions.register("hist-sortByName", ACTION_HISTORYLIST_SORT_BY_NAME);
		actions.register("hist-sortByMess", ACTION_HISTORYLIST_SORT_BY_KIND);
		actions.register("items-sortByName", ACTION_ITEMLIST_SORT_BY_NAME);
		actions.register("items-sortByPage", ACTION_ITEMLIST_SORT_BY_PAGE);
		actions.register("items-sortByForm", ACTION_ITEMLIST_SORT_BY_FORM);
		actions.register("items-sortByStat", ACTION_ITEMLIST_SORT_BY_STAT);
		actions.register("gotopage", ACTION_GOTOPAGE);
		actions.register("enter-key", ACTION_ENTER_KEY);
		actions.register("ballontips_on", ACTION_BALLONTIPS_ON);
		actions.register("ballontips_off", ACTION_BALLONTIPS_OFF);

		actions.register("back", ACTION_BACK);
		actions.register("toartnet", ACTION_BACK);
		actions.register("redisplay", ACTION_REDISPLAY);
		actions.register("close", ACTION_CLOSE);
		actions.register("selectall", ACTION_SELECT_ALL_ITEMS);
		actions.register("selectnone", ACTION_SELECT_NO_ITEMS);
		actions.register("selectItemWithCount", JS_ACTION_SELECTITEM);
		actions.register("selectStatus", JS_ACTION_SELECTSTATUS);
		actions.register("selectall_js", JS_ACTION_SELECT_ALL_ITEMS);
		actions.register("selectnone_js", JS_ACTION_SELECT_NO_ITEMS);

		actions.register("startsysval", ACTION_START_SYSTEM_VALIDATION);
		actions.register("startsyscal", ACTION_START_SYSTEM_CALIBRATION);

		actions.register("test", ACTION_TEST);
		actions.register("test2", ACTION_TEST2);
		return actions;
	}

	// Checks run in a fixed order: session, then Userdata, then server connection. Each failure
	// redirects to the login entry and returns, so no later step runs without a logged-in user and
	// a connected server.
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		String msg = "";
		String paramaction, destdir, srcDir;
		debug("checking Http-Session...");
		HttpSession httpSession = request.getSession();
		if (httpSession == null) {
			error("...doGet: httpSession is null");
			redirect("", "../dradanix", response);
			return;
		}
		// The Userdata attribute is the per-user state that every handler below reads and changes;
		// without it, the request is treated as an expired session.
		info("doGet(), Userdata aus Session holen...");
		Userdata anuser = (Userdata) httpSession.getAttribute("Userdata");
		if (anuser == null) {
			Userdata.setErrorMsg("_ALL.invalidSession");
			// No user language is known yet, so the invalid-session text is looked up in German.
			msg = getMsg("German", "", "invalidSession");
			error("...doGet: Userdata is null: " + msg);
			redirect("", "../dradanix", response);
			if (httpSession != null) {
				// Drops the stored connection holder from the session so later requests no longer
				// find it.
				httpSession.removeAttribute("myConnection");
			}
			return;
		}
		info("...done [doGet(), Userdata]");

		debug("Connection to ANserver aus Session holen...");
		// A missing or dropped connection marks the user logged out, so the next doPost also fails
		// its logged-in check.
		if (anuser.sd().srvConn() == null || !anuser.sd().srvConn().isConnected()) {
			anuser.setLoggedIn(false);
			Userdata.setErrorMsg("_ALL.invalidSession");
			msg = getMsg(anuser.lang(), "invalidSession");
			debug("...isConnected=FALSE " + msg);
			redirect("", "../dradanix", response);
			return;
		}
		debug("...done [Connection to ANserver]");

		// A GET carrying pageflip=pageflip builds the page-flip view here rather than in the base
		// class: overview images are copied if missing, a PageFlip is prepared from the
		// application's files directory into the topic's data pool, stored on the user, and the
		// browser is sent to that pool's pageflip.jsp.
		paramaction = request.getParameter("pageflip");
		if (paramaction != null && paramaction.equals("pageflip")) {
			destdir = anuser.getTopic().getDataPool().getFullname();
			debug("ACTION_PAGEFLIP: topicpath=" + destdir);
			debug("                 relatpath=" + anuser.getTopic().getDataPool().getDirname());
			srcDir = anuser.getApplicationRootDir() + "/" + "files";
			ANitemList list = anuser.getTopic().getTopicItems();
			if (!list.hasOvwImages()) {
				ANservletOps.copyOvwImages(anuser, true);
				// The item list is fetched again after the copy so the high-resolution check below
				// sees the list as it stands after copyOvwImages.
				list = anuser.getTopic().getTopicItems();
			}
			if (list != null && !list.hasHiResOvwImages()) {
				ANservletOps.copyHiResOvwImages(anuser);
			}
			// Missing page numbers are only logged; the page flip is still prepared and shown.
			if (!list.hasPageNums()) {
				debug("pageflip doesn't work without any page number in topic!");
			}
			PageFlip pgflp = new PageFlip();
			pgflp.preparePageFlip(srcDir, list, destdir, anuser.lang());
			anuser.setPageFlip(pgflp);

			String relPoolDir = DirAcces.includePath("pools",
					anuser.getTopic().getDataPool().getDirname());
			redirect(anuser.getBaseURL(),
					DirAcces.includePath(relPoolDir, "pageflip.jsp"), response);
			return;
		}

		// Every other GET goes to the base servlet's handling.
		super.doGet(request, response);
	}


	// Builds the target by joining baseURL and dest with '/', or uses dest alone when baseURL is
	// empty. Example: baseURL "/app" and dest "x.jsp" give "/app/x.jsp"; an empty dest gives
	// "/app/", which logout uses. baseURL must not be null. sendRedirect commits the response, so
	// callers must not write to it afterwards.
	public void redirect(String baseURL, String dest, HttpServletResponse response)
		throws IOException {
		String url = "";
		if (baseURL.equals("")) {
			url = dest;
		} else {
			url = baseURL + "/" + dest;
		}
		debug("redirection to " + dest + "...");
		response.encodeRedirectURL(url);
		response.sendRedirect(url);
	}



	// Reports whether the topic's item list still holds items whose status was changed but not
	// committed, for the given status filter; every caller passes -1. Without a topic or list the
	// answer is false. The request argument is not read.
	private boolean hasNewStatus(Userdata anuser, HttpServletRequest request, int forStatus) {
		if (anuser.getTopic() == null) {
			return false;
		}
		ANitemList list = anuser.getTopic().getTopicItems();
		if (list == null) {
			return false;
		}
		return list.hasUncommitedItems(forStatus);
	}

	// Returns true as soon as one item both needs a commit and has a negative status, which
	// decides whether a correction mail is prepared. The user must have a topic; the mail case
	// only calls this after hasNewStatus confirmed one.
	private boolean hasNewBadStatus(Userdata anuser) {
		ANitemObject obj;
		ANitemList list = anuser.getTopic().getTopicItems();
		if (list == null) {
			return false;
		}
		Iterator it = list.iterator();
		while (it.hasNext()) {
			obj = (ANitemObject) it.next();
			if (obj.getCommitNeeded() && obj.hasNegativeStatus()) {
				return true;
			}
		}
		return false;
	}

	// Reads the checkbox "sel_item<count>" for each item. Only items that are editable, allow a
	// status change and have a cache file can be selected; all others are explicitly unselected.
	// An eligible item whose checkbox is absent keeps its previous flag. Example: eligible items 3
	// and 7 with sel_item7=on gives item 7 selected and returns true.
	public boolean assignSelectedFlag(Userdata anuser, HttpServletRequest request, ANitemList list) {
		if (list == null) {
			return false;
		}
		ANitemObject obj;
		int selected = 0;
		Iterator it = list.iterator();
		String sel = "";
		while (it.hasNext()) {
			obj = (ANitemObject) it.next();
			if (obj == null) {
				continue;
			}
			if (obj.getStateEditable() && !obj.noStatusChangeAllowed() && obj.hasCacheFile()) {
				sel = request.getParameter("sel_item" + obj.getCount());
				if (sel != null && !sel.equals("")) {
					obj.setSelected();
					++selected;
				}
			} else {
				obj.setUnselected();
			}
		}
		debug("###assignSelectedFlag, selected items: " + selected);
		return (selected > 0);
	}

	// Same rule as assignSelectedFlag applied to the double-page list; it uses the same
	// "sel_item<count>" parameter names, so the double-page form must number its checkboxes by
	// double-page count.
	public boolean assignSelectedFlag_double(Userdata anuser, HttpServletRequest request,
		ANdoubleList doublelist) {
		if (doublelist == null) {
			return false;
		}
		ANdoubleObject dbl;
		int selected = 0;
		Iterator it = doublelist.iterator();
		String sel = "";
		while (it.hasNext()) {
			dbl = (ANdoubleObject) it.next();
			if (dbl == null) {
				continue;
			}
			if (dbl.getStateEditable() && !dbl.noStatusChangeAllowed() && dbl.hasCacheFile()) {
				sel = request.getParameter("sel_item" + dbl.getCount());
				if (sel != null && !sel.equals("")) {
					dbl.setSelected();
					++selected;
				}
			} else {
				dbl.setUnselected();
			}
		}
		debug("assignSelectedFlag_double, selected items: " + selected);
		return (selected > 0);
	}

	// Copies the form into item objects in two passes: first the selection flags, then for each
	// selected item the "item<count>" status field. A changed status is stored, marked for commit,
	// and marked for mailing when negative. Returns true only if some status changed, or, with
	// onlySelect, whether any item was selected. A non-numeric status value makes Integer.parseInt
	// throw.
	private boolean assignNewStatus(Userdata anuser, String sessionID, HttpServletRequest request,
		boolean onlySelect) {
		if (anuser == null || anuser.getTopic() == null) {
			return false;
		}
		boolean oneSelected = false;
		int newStatusCount = 0;
		// Records activity for this session in the login list on every call, even when nothing
		// changes.
		LoginUserList.activity(sessionID, anuser.getUsername());
		// order topics shown as double pages are handled on the double page list
		if (anuser.getTopic().getTopicType() == 0
			&& anuser.getTopic().getDispAsDoublePages()) {
			// The double-page branch returns in every case, so for these topics the single-item
			// list is not touched by this call.
			ANdoubleList doublelist = anuser.getTopic().getItemListView().getDoublelist();
			if (doublelist == null) {
				return false;
			}
			oneSelected = assignSelectedFlag_double(anuser, request, doublelist);
			if (onlySelect) {
				return oneSelected;
			}

			Iterator it = doublelist.iterator();
			ANdoubleObject dbl;
			String item = "";
			newStatusCount = 0;
			while (it.hasNext()) {
				dbl = (ANdoubleObject) it.next();
				if (dbl != null && dbl.getSelected()) {
					item = request.getParameter("item" + dbl.getCount());
					if (dbl != null && item != null && !item.equals("")) {
						int status = Integer.parseInt(item);
						debug("assignNewStatus, doublepage, status=" + status
								+ ", dbl.getStatusValue=" + dbl.getStatusValue());
						// Example: double page 4 holds status 1 and the form sends item4=2, so it
						// becomes 2, needs a commit, and its mailing flag follows
						// hasNegativeStatus; a form value equal to the current status changes
						// nothing.
						if (status != dbl.getStatusValue()) {
							dbl.setStatusValue(status);
							dbl.setCommitNeeded(true);
							dbl.setMailingNeeded(dbl.hasNegativeStatus());
							++newStatusCount;
						}
					}
				}
			}
			debug("assignNewStatus, doublepage elements with new status: " + newStatusCount);
			return (newStatusCount > 0);
		}

		ANitemList list = anuser.getTopic().getTopicItems();
		if (list == null) {
			return false;
		}
		oneSelected = assignSelectedFlag(anuser, request, list);
		if (onlySelect) {
			return oneSelected;
		}
		Iterator it = list.iterator();
		ANitemObject obj;
		String item = "";
		while (it.hasNext()) {
			obj = (ANitemObject) it.next();
			if (obj != null && obj.getSelected()) {
				item = request.getParameter("item" + obj.getCount());
				if (item != null && !item.equals("")) {
					// Throws NumberFormatException on a non-numeric status field, as in the
					// double-page branch.
					int status = Integer.parseInt(item);
					if (status != obj.getStatusValue()) {
						obj.setStatusValue(status);
						obj.setCommitNeeded(true);
						obj.setMailingNeeded(obj.hasNegativeStatus());
						++newStatusCount;
					}
				}
			}
		}
		debug("assignNewStatus, elements with new status: " + newStatusCount);
		return (newStatusCount > 0);
	}

	// Runs both passes and discards the result; callers needing to know about changes ask
	// hasNewStatus afterwards.
	private void assignNewStatus(Userdata anuser, String sessionID, HttpServletRequest request) {
		assignNewStatus(anuser, sessionID, request, false);
	}


	// Runs only the selection pass, so item statuses are left as they are.
	private boolean assignSelections(Userdata anuser, String sessionID, HttpServletRequest request) {
		return assignNewStatus(anuser, sessionID, request, true);
	}

	// Remembers the page the user came from so that the back action can return there through
	// returnFromMsg, then redirects to the message page.
	private void displayMsg(String srcJspName, String destJspName, Userdata anuser,
		HttpServletResponse response) throws ServletException, IOException {
		anuser.setBackwardJspName(srcJspName);
		redirect(anuser.getBaseURL(), destJspName, response);
	}

	// One-shot return: the saved page is redirected to and then cleared, so a second back press
	// finds it empty and returns without sending a response.
	private void returnFromMsg(HttpServletResponse response, Userdata anuser)
		throws ServletException, IOException {
		if (anuser.getBackwardJspName().equals("")) {
			return;
		}
		anuser.setJspName(anuser.getBackwardJspName());
		redirect(anuser.getBaseURL(), anuser.getBackwardJspName(), response);
		anuser.setBackwardJspName("");
	}

	// Lists items flagged for mailing. With numOnly it builds " <pages>= [ 3, 5 ]" for pages 3 and
	// 5; otherwise one line per page, such as "a.pdf(<pagenum>= 3)". The cast requires page
	// objects in the item list, which getCorrectedItems ensures by calling this only in order
	// mode.
	private String getCorrectedPages(Userdata anuser, HttpServletRequest request, boolean numOnly) {
		String s = "";
		if (anuser.getTopic() == null || anuser.getTopic().getTopicItems() == null) {
			return "";
		}
		ANpageList list = (ANpageList) anuser.getTopic().getTopicItems();
		Iterator it = list.iterator();
		ANpageObject pgObj;
		while (it.hasNext()) {
			pgObj = (ANpageObject) it.next();
			if (pgObj.getMailingNeeded()) {
				if (numOnly) {
					if (s.equals("")) {
						s = s + " " + getMsg(anuser.lang(), "pages") + "= [ ";
					} else {
						s = s + ", ";
					}
					s = s + pgObj.getPageNum();
				} else {
					s =
						s + pgObj.getFilename() + "("
							+ getMsg(anuser.lang(), "pagenum") + "= "
							+ pgObj.getPageNum() + ")\n";
				}
			}
		}
		if (numOnly && !s.equals("")) {
			s = s + " ]";
		}
		return s;
	}

	// Same idea for file topics: one filename per line for each item flagged for mailing, and ""
	// when no topic or list exists.
	private String getCorrectedFiles(Userdata anuser, HttpServletRequest request) {
		String s = "";
		if (anuser.getTopic() == null || anuser.getTopic().getTopicItems() == null) {
			return "";
		}
		ANfileList list = (ANfileList) anuser.getTopic().getTopicItems();
		Iterator it = list.iterator();
		ANfileObject fObj;
		while (it.hasNext()) {
			fObj = (ANfileObject) it.next();
			if (fObj.getMailingNeeded()) {
				s = s + fObj.getFilename() + "\n";
			}
		}
		return s;
	}

	// Chooses the page or file form of the list by the topic's mode; the file form ignores
	// numOnly. The user must have a topic.
	private String getCorrectedItems(Userdata anuser, HttpServletRequest request, boolean numOnly) {
		if (anuser.getTopic().isOrderMode()) {
			return getCorrectedPages(anuser, request, numOnly);
		} else {
			return getCorrectedFiles(anuser, request);
		}
	}


	// Case-insensitive, trimmed membership test in a comma-separated list. Example: " B " against
	// "a, b" matches "b" and returns true. Null arguments give false.
	private boolean contains(String add, String list) {
		if (add == null || list == null) {
			return false;
		}
		String[] splitted;
		String item = add.trim().toLowerCase();
		splitted = list.split(",");
		if (splitted == null || splitted.length <= 0) {
			return false;
		}
		String listItem = "";
		for (int i = 0; i < splitted.length; ++i) {
			listItem = splitted[i].trim().toLowerCase();
			if (item.equals(listItem)) {
				return true;
			}
		}
		return false;
	}

	// Appends each entry of srcMaillist that contains() does not already find in the result,
	// keeping entries untrimmed. Example: src "a, b" into "" gives "a" then "a, b"; src "a,b" into
	// "b" gives "b,a". A null destMaillist is treated like an empty one.
	private String insertIfNotAlreadyExist(String srcMaillist, String destMaillist) {
		if (srcMaillist == null || srcMaillist.equals("")) {
			return destMaillist;
		}
		String[] srcArr;
		srcArr = srcMaillist.split(",");
		if (srcArr == null || srcArr.length <= 0) {
			return destMaillist;
		}
		String res = destMaillist;
		for (int i = 0; i < srcArr.length; ++i) {
			if (contains(srcArr[i], res)) {
				continue;
			}
			if (res != null && !res.equals("")) {
				res = res + "," + srcArr[i];
			} else {
				res = srcArr[i];
			}
		}
		return res;
	}

	// Fills Maildata for the mail form. It picks the topic object by mode (order, workflow, else
	// root folder), then sets sender, recipients, BCC merged with multiuser addresses, a subject
	// with topic name and page numbers, the corrected-item list and a fill-in message. The chosen
	// topic object must not be null.
	private void tranferMailInfos(Userdata anuser, HttpServletRequest request, Maildata md) {
		debug("transferMailInfos...");
		if (anuser.getTopic() == null) {
			return;
		}

		ANtopicObject top = null;
		if (anuser.getTopic().isOrderMode()) {
			top = anuser.getSelectedOrder();
		} else if (anuser.getTopic().isWorkflowMode()) {
			top = anuser.getSelectedWorkflow();
		} else {
			top = anuser.getSelectedRootFolder();
		}

		debug("    Desc=" + top.getDesc());
		md.setOrderdesc(top.getDesc());

		if (anuser.getUserInfos() != null) {
			debug("    from=" + anuser.getUserInfos().getEMail());
			md.setFrom(anuser.getUserInfos().getEMail());
		} else {
			// To is set again just below; BCC stays empty only when the topic has neither a BCC
			// nor multiuser addresses.
			md.setFrom("");
			md.setTo("");
			md.setBCC("");
		}

		// With no user address the topic's CC list becomes the recipient and CC is left unchanged;
		// otherwise the user is the recipient and the topic's CC list is copied to CC.
		if (anuser.getEMail().equals("")) {
			md.setTo(top.getCC());
			debug("    to=" + top.getCC());
			debug("    cc=leer");
		} else {
			md.setTo(anuser.getEMail());
			debug("    to=" + anuser.getEMail());
			if (top.getCC() != null) {
				md.setCC(top.getCC());
				debug("    cc=" + top.getCC());
			} else {
				debug("    cc=leer");
			}
		}

		String mybcc = null;
		if (top.getBCC() != null) {
			mybcc = top.getBCC();
		}

		// Multiuser addresses are merged into the BCC list without duplicates, using the
		// case-insensitive comparison in contains().
		if (top.getMultiuserMailAdr() != null && !top.getMultiuserMailAdr().equals("")) {
			debug("    bcc=" + mybcc + " + ");
			debug("    multiuser=" + top.getMultiuserMailAdr());
			mybcc = insertIfNotAlreadyExist(top.getMultiuserMailAdr(), mybcc);
			debug("    resulting bcc=" + mybcc);
		}

		if (mybcc != null) {
			md.setBCC(mybcc);
		}
		debug("    bcc=" + mybcc);

		String lines = "";
		String msg = "";
		msg = getMsg(anuser.lang(), "Maildata", "forCorrection");
		lines = lines + msg + ": ";
		lines = lines + top.getName() + " ";
		// Adds the bracketed page-number list in order mode, or the filename lines for file
		// topics.
		lines = lines + getCorrectedItems(anuser, request, true);

		debug("    subject=" + lines);
		md.setSubject("\n" + lines);
		debug("    username=" + anuser.getUsername());
		md.setUsername(anuser.getUsername());
		if (anuser.getUserInfos() == null) {
			debug("    company=");
			md.setCompany("");
		} else {
			debug("    company=" + anuser.getUserInfos().getCompany());
			md.setCompany(anuser.getUserInfos().getCompany());
		}
		md.setFone("");
		// The pages field gets the long form (filenames with page numbers), while the subject
		// above carries only the numbers.
		md.setPages(getCorrectedItems(anuser, request, false));
		msg = getMsg(anuser.lang(), "Maildata", "fillintext");
		// Pre-fills the message body with a localized fill-in text wrapped in angle brackets and
		// newlines.
		md.setMessage("\n<" + msg + ">\n");
		debug("...done [transferMailInfos]");
	}

	// topic strings have the form "name:description"
	private String splitTopicName(String fullname) {
		// Without a colon the whole string serves as both name and description. split limit 2
		// keeps later colons in the description: "A:b:c" yields name "A" and description "b:c".
		if (fullname.indexOf(":") < 0) {
			return fullname;
		}
		String[] splittedLine;
		splittedLine = fullname.trim().split(":", 2);
		return splittedLine[0].trim();
	}

	private String splitTopicDesc(String fullname) {
		// Mirrors splitTopicName: "A1 : Spring" gives "Spring", and a string with no colon is
		// returned whole.
		if (fullname.indexOf(":") < 0) {
			return fullname;
		}
		String[] splittedLine;
		splittedLine = fullname.trim().split(":", 2);
		return splittedLine[1].trim();
	}

	// returns the part after the first ':' of a form value, or "" if there is none
	private String getTopicID(String name) {
		// Example: "x:A1:Spring" returns "A1:Spring", which activateSelectedTopic then splits into
		// name and description.
		if (name.indexOf(":") < 0) {
			return "";
		}
		String[] splittedLine;
		splittedLine = name.trim().split(":", 2);
		return splittedLine[1].trim();
	}

	// Pages count as the same when page number, filename and PDF index all match; used in order
	// mode.
	private boolean equivalentPages(ANitemObject obj1, ANitemObject obj2) {
		if (obj1 == null || obj2 == null) {
			return false;
		}
		return (obj1.getNumber() == obj2.getNumber() && obj1.getFilename().equals(
			obj2.getFilename()) && obj1.getPdfIndex() == obj2.getPdfIndex());
	}

	// Items other than pages count as the same on filename and PDF index alone.
	private boolean equivalentItems(ANitemObject obj1, ANitemObject obj2) {
		if (obj1 == null || obj2 == null) {
			return false;
		}
		return (obj1.getFilename().equals(obj2.getFilename()) && obj1.getPdfIndex() == obj2.getPdfIndex());
	}

	// With common processing on the item list, copies obj's status to every equivalent item that
	// differs and marks those for commit; obj matches itself but is skipped because its status is
	// equal. obj is always marked for commit. The topic's item list must not be null.
	private void enterForAll(Userdata anuser, ANitemObject obj) {
		if (anuser.getTopic() == null) {
			return;
		}
		ANitemList list;
		list = anuser.getTopic().getTopicItems();
		if (list.getCommonProcessing()) {
			Iterator it = list.iterator();
			ANitemObject multiPgObj;
			boolean equiItems = true;
			while (it.hasNext()) {
				multiPgObj = (ANitemObject) it.next();
				if (anuser.getTopic().isOrderMode()) {
					equiItems = equivalentPages(multiPgObj, obj);
				} else {
					equiItems = equivalentItems(multiPgObj, obj);
				}
				// Example: pages 3 and a second entry with the same file, number and PDF index;
				// setting page 3 to status 2 also sets the other to 2.
				if (equiItems && multiPgObj.getStatus().getValue() != obj.getStatus().getValue()) {
					multiPgObj.setStatusValue(obj.getStatus().getValue());
					multiPgObj.setCommitNeeded(true);
					debug("enterForAll: equivalentPages found!");
				}
			}
		}
		obj.setCommitNeeded(true);
	}

	// The onlyselected argument is replaced by the result of the selection pass, so only items
	// ticked in this request can change. A selected item with status 0 or 2 becomes 1 when ready
	// is true, unless its annotation status is 1 or 2, and becomes 2 otherwise. Every item is
	// unselected afterwards, and the topic then sends its status.
	private void changeStatusForAll(Userdata anuser, String sessionID, HttpServletRequest request,
		boolean ready, boolean onlyselected) {
		if (anuser.getTopic() == null) {
			return;
		}
		boolean changed = false;
		boolean refusedByAnnotations = false;
		ANitemList list;

		onlyselected = assignSelections(anuser, sessionID, request);
		list = anuser.getTopic().getTopicItems();
		Iterator it = list.iterator();
		ANitemObject obj;
		while (it.hasNext()) {
			changed = false;
			obj = (ANitemObject) it.next();
			if (onlyselected && obj.getSelected()) {
				int status = obj.getStatusValue();
				refusedByAnnotations = ((obj.getAnnoStatus() != null) && (obj.getAnnoStatus()
					.getValue() == 1 || obj.getAnnoStatus().getValue() == 2));

				if (anuser.getTopic().isOrderMode()) {
					// Example: a selected item with status 0 and no annotation status, ready true,
					// becomes 1, needs a commit, and its mailing flag follows hasNegativeStatus.
					if (status == 0 || status == 2) {
						if (ready) {
							if (!refusedByAnnotations) {
								obj.setStatusValue(1);
								changed = true;
							}
						} else {
							obj.setStatusValue(2);
							changed = true;
						}
					}
				} else {
					if (status == 0 || status == 2) {
						if (ready) {
							if (!refusedByAnnotations) {
								obj.setStatusValue(1);
								changed = true;
							}
						} else {
							obj.setStatusValue(2);
							changed = true;
						}
					}
				}
			}
			obj.setUnselected();
			if (changed) {
				obj.setCommitNeeded(true);
				obj.setMailingNeeded(obj.hasNegativeStatus());
				debug("changeStatus: pages/files modified!");
			}
		}
		anuser.getTopic().sendStatus(false);
	}

	// Builds and sends a correction mail on behalf of the user, returning the text of mail.send()
	// or an explanation when nothing was sent. The corrected-item strings are built before the
	// topic-object null check, so the user must already have a topic.
	private String sendAutomatedCorrectionMail(Userdata anuser, String userID,
		HttpServletRequest request) {
		String items = getCorrectedItems(anuser, request, false);
		String inums = getCorrectedItems(anuser, request, true);
		ANtopicObject topobj = anuser.getSelectedTopic();
		if (topobj == null) {
			return "topic == null";
		}
		debug("sendAutomatedCorrectionMail, topic found, desc=" + topobj.getDesc());

		String order = anuser.getTopic().getTopicname();
		String desc = anuser.getTopic().getTopicDesc();
		String user = userID;
		String company = topobj.getCompanyName();
		String phone = "";
		String text = getMsg(anuser.lang(), "Maildata", "autoCorrMail");

		String from = null;
		String myreplyto = null;

		// A replacement sender set on the server side takes precedence; the user's own address
		// then becomes the reply-to. Otherwise the sender is the user-info address, or failing
		// that the user's address.
		if (anuser != null && anuser.sd() != null && anuser.sd().srvObjs() != null) {
			from = anuser.sd().srvObjs().getReplacementFrom();
		}

		if (from != null && !from.equals("")) {
			if (anuser.getUserInfos() != null && !anuser.getUserInfos().getEMail().equals("")) {
				myreplyto = anuser.getUserInfos().getEMail();
			}
		} else {
			if (anuser.getUserInfos() != null && !anuser.getUserInfos().getEMail().equals("")) {
				from = anuser.getUserInfos().getEMail();
			} else {
				from = anuser.getEMail();
			}
		}
		if (from == null || from.equals("")) {
			warn("automated correction mail: no 'from' email adr! mail not send!");
			return "automated correction mail: no 'from' email adr! mail not send!";
		}

		String to = null;
		String cc = null;
		String replyto = null;
		String bcc = null;

		// Recipient rules match tranferMailInfos: the user's address with the topic's CC list as
		// CC, or the topic's CC list as recipient when the user has none.
		if (anuser.getEMail().equals("")) {
			to = topobj.getCC();
			debug("    to=" + to);
			debug("    cc=leer");
		} else {
			to = anuser.getEMail();
			debug("    to=" + anuser.getEMail());
			if (topobj.getCC() != null) {
				cc = topobj.getCC();
				debug("    cc=" + cc);
			} else {
				debug("    cc=leer");
			}
		}
		if (to == null || to.equals("")) {
			warn("automated correction mail: no recipients! mail not send!");
			return "automated correction mail: no recipients! mail not send!";
		}

		if (myreplyto != null) {
			replyto = myreplyto;
		}
		// An absent CC becomes "" before it is handed to the mail sender.
		if (cc == null) {
			cc = "";
		}
		bcc = topobj.getBCC();

		if (topobj.getMultiuserMailAdr() != null && !topobj.getMultiuserMailAdr().equals("")) {
			bcc = insertIfNotAlreadyExist(topobj.getMultiuserMailAdr(), bcc);
		}
		// Example: order "A1" and pages 3 and 5 give "[A1] <label>:  <pages>= [ 3, 5 ]", where the
		// label comes from the message tables.
		String subject = "[" + order + "] " + getMsg(anuser.lang(), "Maildata", "forCorrection")
			+ ": ";
		subject = subject + inums;
		String body =
			MailBase.generateMailbody(1, order, desc, user, company, phone,
				items, text, anuser.lang());
		debug(
			"sendAutomatedCorrectionMail: to= " + to + " cc=" + cc + " bcc=" + bcc + " from="
				+ from + " replyto=" + replyto + " subject=" + subject + " " + " company=" + company
				+ "\n" + body);
		String smtpServer = anuser.getSMTPServer();
		String smtpAuthUser = anuser.getSMTPUser();
		String smtpAuthPwd = anuser.getSMTPPwd();
		MailSender mail = new MailSender(smtpServer);
		// Authentication data is set through a static call only when an SMTP user is configured,
		// so the password is passed along only then.
		if (smtpAuthUser != null && !smtpAuthUser.equals("")) {
			MailSender.setAuthenticatorData(smtpAuthUser, smtpAuthPwd);
		}
		mail.setRecipients(to);
		mail.setSubject(subject);
		mail.setText(body);
		mail.setFrom(from);
		mail.setReplyTo(replyto);
		mail.setCC(cc);
		mail.setBCC(bcc);
		return mail.send();
	}

	// Commits status changes to the server. It requires edit permission and a topic server
	// connection, copies the form into items again, passes each item needing a commit through
	// enterForAll so equivalent items follow, and then calls the topic's sendStatus.
	private void sendStatus(Userdata anuser, String sessionID, HttpServletRequest request) {
		boolean sendCorrectedMail = true;
		if (!anuser.hasEditPermission()) {
			debug("    ...user has no edit permission, status not sent");
			return;
		}
		ANtopic top = anuser.getTopic();
		ANclient srvConn = top.getServerConnection();
		if (srvConn == null) {
			debug("    ...topic hasn't a valid server connection...");
			debug("                    ...done!");
			return;
		}

		assignNewStatus(anuser, sessionID, request);
		String item = "";
		ANitemList list;
		list = top.getTopicItems();
		Iterator it = list.iterator();
		ANitemObject obj;
		// Items that enterForAll marks further down the list are visited by this same loop and
		// passed through enterForAll in turn.
		while (it.hasNext()) {
			obj = (ANitemObject) it.next();
			if (obj.getCommitNeeded()) {
				debug("sendStatus: <" + obj.getId() + ", newStatus="
					+ obj.statusName(anuser.lang()) + "> will be marked for commit...");
				enterForAll(anuser, obj);
			}
		}

		anuser.getTopic().sendStatus(false);
	}

	// Applies the four layout numbers (text and icon list lines and columns) and the item sort; a
	// value of -1 from getNaturalNumberAsInt is ignored. Example: linesdisp=20 while the current
	// value is 10 sets 20. Returns false only for a null user.
	private boolean checkItemListOptions(Userdata anuser, HttpServletRequest request) {
		int ld;

		if (anuser == null) {
			return false;
		}
		ld = getNaturalNumberAsInt(request, "linesdisp");
		if (ld > -1 && anuser.getPageListDispLen() != ld) {
			anuser.setPageListDispLen(ld);
		}
		ld = getNaturalNumberAsInt(request, "colsdisp");
		if (ld > -1 && anuser.getPageListDispCols() != ld) {
			anuser.setPageListDispCols(ld);
		}

		ld = getNaturalNumberAsInt(request, "iconlinesdisp");
		if (ld > -1 && anuser.getIconPageListDispLen() != ld) {
			anuser.setIconPageListDispLen(ld);
		}
		ld = getNaturalNumberAsInt(request, "iconcolsdisp");
		if (ld > -1 && anuser.getIconPageListDispCols() != ld) {
			anuser.setIconPageListDispCols(ld);
		}

		int sort = getNaturalNumberAsInt(request, "sorting");
		if (sort > -1 && anuser.getTopic() != null && anuser.getTopic().getSort() != sort) {
			anuser.getTopic().setSort(sort);
		}
		return true;
	}

	// Applies the topic-list sort code and display-name mode to each topic list the user may view,
	// and stores them on the user. A topicsorting value that is not a number makes parseInt throw.
	// getUserInfos() must not be null.
	private boolean checkTopicListOptions(Userdata anuser, HttpServletRequest request) {
		String sortStr;
		int sort;
		int val1 = -1;
		int val2 = -1;
		int val3 = -1;
		String modestr;

		if (anuser == null) {
			return false;
		}


		sortStr = request.getParameter("topicsorting");
		if (sortStr != null) {
			sort = Integer.parseInt(sortStr);
			if (anuser.getUserInfos().allowViewOrder()) {
				anuser.getOrderlist().setSortBy(sort);
			}
			if (anuser.getUserInfos().allowViewWorkflow()) {
				anuser.getWorkflowlist().setSortBy(sort);
			}
			if (anuser.getUserInfos().allowViewTreeFolder()) {
				anuser.getTreeFolderlist().setSortBy(sort);
			}
			if (anuser.getTopicSorting() != sort) {
				anuser.setTopicSorting(sort);
			}
		}
		val1 = getNaturalNumberAsInt(request, "dispname-1");
		val2 = getNaturalNumberAsInt(request, "dispname-2");
		val3 = getNaturalNumberAsInt(request, "dispname-3");

		// The three dispname fields are combined by the user object into one mode string, which is
		// then pushed unchanged to every viewable list.
		anuser.setTopicDispNameMode(val1, val2, val3);
		modestr = anuser.getTopicDispNameMode();

		if (anuser.getUserInfos().allowViewOrder()) {
			anuser.getOrderlist().setDispNameMode(modestr);
		}
		if (anuser.getUserInfos().allowViewWorkflow()) {
			anuser.getWorkflowlist().setDispNameMode(modestr);
		}
		if (anuser.getUserInfos().allowViewTreeFolder()) {
			anuser.getTreeFolderlist().setDispNameMode(modestr);
		}
		return true;
	}

	// Reads the preference form the user came from. The topic form sets uploader mode and small
	// size; the page form sets list type, list form, PDF window, common processing, separated
	// forms, overview in text list and double icon pages. First the list-layout and topic-list
	// options are applied.
	private void processUserPreferences(Userdata anuser, HttpServletRequest request) {
		String listform;
		String uploadertype;
		String smallsize;
		String pdfdisp;
		String paginaproc;
		String formproc;
		String textlist;
		String iconpagesas;

		String listtype;

		if (anuser == null) {
			return;
		}
		boolean fromTopicForm =
			(anuser.getJspName().equalsIgnoreCase("dradanix_prefer_topic.jsp"));

		debug("processUserPreferences: came from jsp: " + anuser.getJspName());
		if (!checkItemListOptions(anuser, request)) {
			return;
		}
		if (!checkTopicListOptions(anuser, request)) {
			return;
		}

		if (!fromTopicForm) {
			// Each choice below is two-way: the named value selects one setting, and anything
			// else, including an absent field, selects the other. Example: listtype "text" gives
			// 0, a missing listtype gives 1. Setters run only when the value differs.
			listtype = request.getParameter("listtype");
			if (listtype != null && listtype.equals("text")) {
				if (anuser.getPageListType() != 0) {
					anuser.setPageListType(0);
				}
			} else {
				if (anuser.getPageListType() != 1) {
					anuser.setPageListType(1);
				}
			}

			listform = request.getParameter("listform");
			if (listform != null && listform.equals("stdhtml")) {
				if (anuser.getListFormType() != 0) {
					anuser.setListFormType(0);
				}
			} else {
				if (anuser.getListFormType() != 1) {
					anuser.setListFormType(1);
				}
			}

			pdfdisp = request.getParameter("pdfdisp");
			if (pdfdisp != null && pdfdisp.equals("pdfnewwindow")) {
				if (!anuser.getPDFinNewWindow()) {
					anuser.setPDFinNewWindow(true);
				}
			} else {
				if (anuser.getPDFinNewWindow()) {
					anuser.setPDFinNewWindow(false);
				}
			}

			paginaproc = request.getParameter("paginaproc");
			if (paginaproc != null && paginaproc.equals("common")) {
				if (!anuser.getCommonProcessing()) {
					anuser.setCommonProcessing(true);
				}
			} else {
				if (anuser.getCommonProcessing()) {
					anuser.setCommonProcessing(false);
				}
			}

			formproc = request.getParameter("formproc");
			if (formproc != null && formproc.equals("formsseparated")) {
				if (!anuser.getFormsSeparated()) {
					anuser.setFormsSeparated(true);
				}
			} else {
				if (anuser.getFormsSeparated()) {
					anuser.setFormsSeparated(false);
				}
			}

			textlist = request.getParameter("textlist");
			if (textlist != null && textlist.equals("withovw")) {
				if (!anuser.getTextListWithOvw()) {
					anuser.setTextListWithOvw(true);
				}
			} else {
				if (anuser.getTextListWithOvw()) {
					anuser.setTextListWithOvw(false);
				}
			}

			iconpagesas = request.getParameter("iconpagesas");
			if (iconpagesas != null && iconpagesas.equals("asdouble")) {
				if (!anuser.getIconPagesAsDouble()) {
					anuser.setIconPagesAsDouble(true);
				}
			} else {
				if (anuser.getIconPagesAsDouble()) {
					anuser.setIconPagesAsDouble(false);
				}
			}
		}

		if (fromTopicForm) {
			uploadertype = request.getParameter("uploader");
			// Uploader mode 1 needs both the matching choice and JavaScript enabled; otherwise
			// mode 0 is set, and only when HTML upload is not already active.
			if (uploadertype != null && uploadertype.equals("appletuploader")
				&& anuser.getJavaScriptEnabled()) {
				if (!anuser.getAppletUpload()) {
					anuser.setUploaderMode(1);
				}
			} else {
				if (!anuser.getHTMLUpload()) {
					anuser.setUploaderMode(0);
				}
			}
		}

		if (fromTopicForm) {
			smallsize = request.getParameter("smallsize");
			// Small size is 1 only for the value "small"; any other value or a missing field
			// resets it to 0.
			if (smallsize != null && smallsize.equals("small")) {
				anuser.setSmallSize(1);
			} else {
				anuser.setSmallSize(0);
			}
		}
	}


	// Static so it can run from any request holding the session. Order: mark the user logged out,
	// close server connections, delete the session's page pools, leave the login list, remove the
	// temp directory named by the session id, clear session attributes and user state, log, drop
	// the session from the context's clients map, and invalidate last, because the steps before
	// need the session id and context.
	public static void logout(HttpServletRequest request) {
		String username = null;
		debug_s("logout: starting logout...");
		// getSession() creates a session when none exists, so the teardown always runs against
		// some session.
		HttpSession httpSession = request.getSession();
		if (httpSession == null) {
			return;
		}
		Userdata anuser = (Userdata) httpSession.getAttribute("Userdata");
		if (anuser != null) {
			username = anuser.getUsername();
			anuser.setUserLogout();
			anuser.setLoggedIn(false);
		}
		debug_s("   closing all ANserver connections...");
		ANclients srvConns = (ANclients) httpSession.getAttribute("myConnection");
		if (srvConns != null) {
			srvConns.closeConnections();
		}
		debug_s("   clearing users pagepools...");
		ANpools.deleteAll(httpSession.getId());
		if (username != null && !username.equals("")) {
			LoginUserList.logout(httpSession.getId(), username);
		}
		debug_s("   removing session depend temp dir...");
		String destDir = DirAcces.includePath(ANbase.getTempDir(), httpSession.getId());
		if (DirAcces.dirExists(destDir)) {
			DirAcces.rmDir(destDir);
			debug_s("   ...done, " + destDir + " removed.");
		}

		debug_s("   setting session objects to null...");
		httpSession.setAttribute("myConnection", null);
		httpSession.removeAttribute("myConnection");
		if (anuser != null) {
			if (anuser.sd() != null) {
				anuser.sd().setSrvConn(null);
			}
			anuser.nullSD();
			anuser.nullTopic();
			anuser.setJspName("dradanix_login.jsp");
		}
		httpSession.setAttribute("Userdata", null);
		Userdata.clearErrorMsg();
		infoFooter(username);
		ServletContext context = httpSession.getServletContext();
		if (context != null) {
			HashMap clients = (HashMap) context.getAttribute("clients");
			if (clients != null) {
				// The clients map is shared by all sessions in the servlet context, so removal
				// happens under its lock.
				synchronized (clients) {
					clients.remove(httpSession.getId());
				}
			}
		}
		httpSession.invalidate();
	}


	// Makes the chosen entry the user's active topic and returns null on success or a localized
	// error text. topictype selects the list to search, the full "name:desc" string is the search
	// key, and an empty selection returns null without changes. Any other topictype finds no list
	// and reports an empty list.
	private String activateSelectedTopic(String selTopicNameDesc, Userdata anuser, String sessionID,
		int topictype) {
		debug("activateSelectedTopic for [" + selTopicNameDesc + "]:");
		ANclient srvConn = null;
		LoginUserList.activity(sessionID, anuser.getUsername());

		if (selTopicNameDesc != null && !selTopicNameDesc.equals("")) {
			String topicname = splitTopicName(selTopicNameDesc);
			String topicdesc = splitTopicDesc(selTopicNameDesc);
			debug("     ...splitted into: topicname= " + topicname);
			debug("               ...and: topicdesc= " + topicdesc);

			String searchFor = selTopicNameDesc;
			ANtopicObject topic = null;
			ANtopicList topics = null;
			String serverName;

			// 0 = order, 1 = workflow, 2 = tree folder
			if (topictype == 0) {
				topics = anuser.getOrderlist();
			} else if (topictype == 1) {
				topics = anuser.getWorkflowlist();
			} else if (topictype == 2) {
				topics = anuser.getTreeFolderlist();
			}
			if (topics == null) {
				debug("activateSelectedTopic: topics==null, topic list is empty");
				return getMsg(anuser.lang(), "listEmpty");
			}

			debug("activateSelectedTopic: searching ANserver for topic " + searchFor);
			// A topic not found leaves srvConn null, so the result is the no-accessible-server
			// message rather than list-empty.
			topic = topics.searchTopic(searchFor);
			int displayMode = -1;

			if (topic != null) {
				debug("          ...found!...");
				serverName = topic.getServerName();
				debug("                           Servername=>" + serverName + "<");
				ANclients srvConns = anuser.sd().srvConn();
				// With several servers the connection belonging to the topic's server name is
				// looked up; with one server its first connection is used.
				if (srvConns.multiServerMode()) {
					debug("activateSelectedTopic: multiServerMode");
					srvConn = srvConns.searchConnection(serverName, true);
				} else {
					debug("activateSelectedTopic: singleServerMode");
					srvConn = srvConns.first();
				}
				displayMode = topic.getDisplayMode();
			}
			if (srvConn == null) {
				debug("activateSelectedTopic: srvConn==null, no accessable server found");
				return getMsg(anuser.lang(), "noAccessableServer");
			}

			debug("activateSelectedTopic: generating Topic " + topicname + " ...");
			ANtopic topOb = new ANtopic(srvConn, anuser, sessionID, srvConn.getHost(), topicname,
				topicdesc, topictype, displayMode, topic);

			// A topic with no items or no data pool is rejected before it replaces the user's
			// current topic.
			if (!topOb.hasItems()) {
				return getMsg(anuser.lang(), "listEmpty");
			}

			if (topOb.getDataPool() == null) {
				return getMsg(anuser.lang(), "noPagePool");
			}

			debug("activateSelectedTopic: page pool [" + topOb.getDataPool().getRelativePath()
					+ "] generated");
			// Exactly one of the three selected names is set for the topic type and the other two
			// are cleared, so at most one kind of topic is selected at a time.
			if (topictype == 0) {
				anuser.setSelectedOrder(topicname);
				anuser.setSelectedWorkflow("");
				anuser.setSelectedTreeFolder("");
			} else if (topictype == 1) {
				anuser.setSelectedOrder("");
				anuser.setSelectedWorkflow(topicname);
				anuser.setSelectedTreeFolder("");
			} else {
				anuser.setSelectedOrder("");
				anuser.setSelectedWorkflow("");
				anuser.setSelectedTreeFolder(topicname);
			}
			anuser.setTopic(topOb);
			debug("activateSelectedTopic: generating Pool...");
		}
		debug("activateSelectedTopic: done!");
		return null;
	}

	// Activates a tree-folder topic. It finds the entry, rejects a root entry whose type is not 2,
	// finds the connection, refreshes the folder tree from the server with the user's type and
	// JavaScript setting, resets it, and installs a type-2 topic. Returns null on success or a
	// localized error.
	private String activateSelectedTree(String selTopicNameDesc, Userdata anuser, String sessionID) {
		ANclient srvConn;
		ANrootFolderObject topic = null;

		if (anuser == null) {
			return "invalid userData";
		}

		debug("activateSelectedTree for [" + selTopicNameDesc + "]:");
		LoginUserList.activity(sessionID, anuser.getUsername());

		if (selTopicNameDesc != null && !selTopicNameDesc.equals("")) {
			String topicname = splitTopicName(selTopicNameDesc);
			String topicdesc = splitTopicDesc(selTopicNameDesc);
			debug("     ...splitted into: topicname= " + topicname);
			debug("               ...and: topicdesc= " + topicdesc);

			String searchFor = selTopicNameDesc;
			ANtreeFolderList treefolderlist = anuser.getTreeFolderlist();
			if (treefolderlist == null) {
				debug("activateSelectedTree: treefolderlist==null, topic list is empty");
				return getMsg(anuser.lang(), "listEmpty");
			}
			debug("activateSelectedTree: searching treetopic " + searchFor);
			topic = (ANrootFolderObject) treefolderlist.searchTopic(searchFor);
			if (topic != null && topic.getTopicType() != 2 && topic.isRoot()) {
				debug("activateSelectedTree: topictype != TREEFOLDER_TOPIC!");
				return getMsg(anuser.lang(), "wrongTopicType");
			}

			String serverName;
			int displayMode = -1;

			if (topic != null) {
				debug("     ...found!...");
				serverName = topic.getServerName();
				debug("                   with Servername=>" + serverName + "<");
				if (anuser != null && anuser.sd != null && anuser.sd().srvConn() != null) {
					ANclients srvConns = anuser.sd().srvConn();
					if (srvConns.multiServerMode()) {
						debug("activateSelectedTree: multiServerMode");
						srvConn = srvConns.searchConnection(serverName, true);
					} else {
						debug("activateSelectedTree: singleServerMode");
						srvConn = srvConns.first();
					}
				} else {
					debug("activateSelectedTree: srvConns==null");
					srvConn = null;
				}
				displayMode = topic.getDisplayMode();
			} else {
				srvConn = null;
			}
			if (srvConn == null) {
				debug("activateSelectedTree: srvConn==null, no accessable server found");
				return getMsg(anuser.lang(), "noAccessableServer");
			}

			// topic is non-null here, since a missing topic leaves srvConn null and returns above.
			ANtree tree = topic.getFolderTree();
			debug("activateSelectedTree: TREEFOLDER_TOPIC, tree=" + tree);
			int usertype = 0;
			boolean useJavaScript = true;
			if (anuser != null && anuser.sd() != null && anuser.sd().userInfos() != null) {
				usertype = anuser.sd().userInfos().getUserType();
			}
			if (anuser != null) {
				useJavaScript = anuser.withJavaScript();
			}
			// The server returns the refreshed tree, which replaces the one stored on the topic
			// object, after activate() resets it.
			tree =
				srvConn
					.getTreeSubFolderList(anuser, sessionID, anuser.getUsername(),
						tree.getName(), usertype, useJavaScript, true, tree);
			debug("activateSelectedTree: activating/resetting tree!...");
			tree.activate();
			topic.setFolderTree(tree);
			debug("activateSelectedTree: generating Topic " + topicname + " ...");
			ANtopic topOb = new ANtopic(srvConn, anuser, sessionID, srvConn.getHost(), topicname,
				topicdesc, 2, displayMode, topic);
			// Unlike activateSelectedTopic, no item-count check is made, so a tree topic without
			// items can still be activated.
			if (topOb == null || topOb.getDataPool() == null) {
				debug("activateSelectedTree: no page pool!! exiting...");
				return getMsg(anuser.lang(), "noPagePool");
			}
			debug("activateSelectedTree: page pool [" + topOb.getDataPool().getRelativePath()
					+ "] generated");

			debug("activateSelectedTree: Topic [" + topicname + "] generated");

			anuser.setSelectedOrder("");
			anuser.setSelectedWorkflow("");
			anuser.setSelectedTreeFolder(topicname);

			anuser.setTopic(topOb);
		}
		debug("activateSelectedTree: done!");
		return null;
	}

	// Prepares the active topic's items for display and returns null or a localized error. No
	// topic, a null list or an empty list return null; a missing connection or failed
	// overview-image copy return an error.
	private String getItemsForSelectedTopic(Userdata anuser, String sessionID) {
		debug("getItemsForSelectedTopic: checking Items...");
		final ANtopic topOb;
		topOb = anuser.getTopic();
		if (topOb == null) {
			debug("    ...topic==null!");
			return null;
		}
		ANclient srvConn = topOb.getServerConnection();
		if (srvConn == null) {
			debug("    ...topic hasn't a valid server connection...");
			debug("                    ...done!");
			return getMsg(anuser.lang(), "noValidServerConnection");
		}


		ANitemList itemlist = topOb.getTopicItems();
		if (itemlist != null) {
			if (itemlist.size() <= 0) {
				debug("    ...topic doesn't contain items...");
				debug("                    ...done!");
				return null;
			}
			// Commit and mailing flags are cleared first so stale marks from an earlier load never
			// reach the next commit or mail.
			itemlist.clearCommitStatus();
			itemlist.clearMailingStatus();

			debug("                    ...done!");

			debug("getItemsForSelectedTopic: requesting Ovw-Images...");
			if (!ANservletOps.copyOvwImages(anuser, false)) {
				debug("                    ...failed:"
						+ getMsg(anuser.lang(), "couldnotCopyOvw"));
				return getMsg(anuser.lang(), "couldnotCopyOvw");
			}
			debug("                    ...done!");

		} else {
			debug("                    ...Items=NULL!!");
		}

		debug("getItemsForSelectedTopic: done!");
		return null;
	}

	// Prefetches booklets of the active topic, which must not be null. No connection or an empty
	// booklet list return null; a null booklet list returns the list-empty message.
	private String getBookletsForSelectedTopic(Userdata anuser) {
		debug("getBookletsForSelectedTopic: checking Booklets...");
		final ANtopic topOb;
		topOb = anuser.getTopic();
		ANclient srvConn = topOb.getServerConnection();
		if (srvConn == null) {
			debug("    ...topic hasn't a valid server connection...");
			debug("                    ...done!");
			return null;
		}

		ANitemList bookletlist = topOb.getTopicBooklets();

		if (bookletlist != null) {
			if (bookletlist.size() <= 0) {
				debug("    ...topic doesn't contain booklets...");
				debug("                    ...done!");
				return null;
			}
			debug("    ..." + bookletlist.size() + " Booklets vorhanden!");
			topOb.preFetchTopicBooklets();
		} else {
			debug("                    ...Booklets=NULL!!");
			return getMsg(anuser.lang(), "listEmpty");
		}
		debug("getBookletsForSelectedTopic: done!");
		return null;
	}

	// Opens one double page. The index comes from the "copydoublepage" parameter, else the action
	// value; the pair is copied into the topic's data pool and the browser is sent to its display
	// JSP. A found pair without a cache file returns with no response.
	private void openDoublePagePDFHandler(Userdata anuser, String jspName, ANformAction action,
		HttpServletRequest request, HttpServletResponse response) throws IOException {
		boolean cannotCopy = false;
		int dblcount = -1;
		String itemID = "";
		ANdoubleObject dblobj = null;
		String msg;

		debug("openDoublePagePDFHandler: COPYDOUBLEPAGE");
		String selDoublePageIndex = request.getParameter("copydoublepage");
		if (selDoublePageIndex == null) {
			selDoublePageIndex = action.value();
		}
		if (selDoublePageIndex != null && !selDoublePageIndex.equals("")) {
			debug("DoublePageIndex vor=" + selDoublePageIndex);
			dblcount = Integer.parseInt(selDoublePageIndex);
			// A negative index marks the copy as failed, but the lookup still runs so the error
			// message can name the pair.
			cannotCopy = (dblcount < 0);

			dblobj = anuser.getTopic().findDoubleItem(dblcount);
			if (dblobj == null) {
				debug("DoubleItemsuche mit " + dblcount + " liefert null!");
			} else {
				debug("DoubleItemsuche mit " + dblcount + " erfolgreich");
			}
			if (dblobj != null && !dblobj.hasCacheFile()) {
				return;
			}
			if (dblobj != null) {
				itemID = dblobj.getId();
			}
			if (dblobj != null && anuser.getTopic().getDataPool() != null) {
				debug("copying double page " + dblobj);
				if (!anuser.getTopic().copyDoubleItem(dblobj,
					anuser.getTopic().getDataPool().getFullname())) {
					cannotCopy = true;
				}
			} else {
				cannotCopy = true;
			}
		} else {
			if (selDoublePageIndex == null) {
				warn("openDoublePagePDFHandler: selDoublePageIndex ist null!!");
			}
			cannotCopy = true;
		}

		// The error text lists the left and right item ids and, when set, the topic's last error
		// in parentheses.
		if (cannotCopy) {
			msg = getMsg(anuser.lang(), "copyDoublePageFailed");
			if (dblobj != null) {
				msg = msg + "\n'";
				if (dblobj.leftItem() != null) {
					msg = msg + dblobj.leftItem().getId() + " ";
				}
				if (dblobj.rightItem() != null) {
					msg = msg + dblobj.rightItem().getId();
				}
				msg = msg + "'";

				if (anuser.getTopic().getLastError() != null
					&& !anuser.getTopic().getLastError().equals("")) {
					msg = msg + " (" + anuser.getTopic().getLastError() + ")";
				}
			}

			new HtmlErrMsg(request, anuser.lang(), msg, jspName, response);
		} else {
			String pdfJSPname = dblobj.getDisplayJSPName();
			// In the topic's special display mode a viewer JSP is opened with the encoded page
			// name, the count and the encoded id, instead of the pair's own display JSP.
			if (anuser.getTopic().isSpecDispMode()) {
				redirect(anuser.getBaseURL(), "solbevio.jsp" + "?topic="
						+ ANencoding.encodeURIforHTML(pdfJSPname) + "&pgcount=" + dblcount
						+ "&pgid=" + ANencoding.encodeIDforHTML(itemID), response);
			} else {
				debug("opening double PDF " + dblobj.getPdfName());
				redirect(anuser.getBaseURL(), pdfJSPname, response);
			}
		}
	}


	// Sends the user back to the item list for the active topic: the JavaScript layout page when
	// the layout manager is on, the tree node page when that applies, otherwise the plain pages
	// JSP. Without a topic the home or tree node page is used.
	public void redisplayPages(HttpServletRequest request, HttpServletResponse response,
		Userdata anuser) throws IOException {
		boolean getovw;
		String destjsp;
		if (anuser.getTopic() != null && !anuser.nothingSelected()) {
			destjsp = "dradanix_pages.jsp";
			if (anuser.orderAndWorkflowWithLayoutManager()) {
				destjsp = "dradanix_pages_JS.jsp";
			}
			getovw = anuser.getTopic().hasTopicItems();
			// The tree node page shows no overview images, so the copy is skipped for it.
			if (anuser.isTreeNodeJSP()) {
				destjsp = anuser.getTreeNodeJSPname();
				getovw = false;
			}
			if (getovw) {
				// A failed overview copy deselects the item and topic and shows the error with the
				// home page as return target.
				if (!ANservletOps.copyOvwImages(anuser, false)) {
					anuser.setSelectedItem(null);
					anuser.deactivateSelectedTopic();
					String msg = getMsg(anuser.lang(), "couldnotCopyOvw");
					new HtmlErrMsg(request, anuser.lang(), msg, "dradanix_home.jsp", response);
					return;
				}
			}
			redirect(anuser.getBaseURL(), destjsp, response);
		} else {
			if (anuser.isTreeNodeJSP()) {
				redirect(anuser.getBaseURL(), anuser.getTreeNodeJSPname(), response);
			} else {
				redirect(anuser.getBaseURL(), "dradanix_home.jsp", response);
			}
		}

	}

	// clicking the active sort column again switches between the two sort codes of that column
	private int getNewSort(int oldsort, ANformAction action) {
		// Example: oldsort 0 with sort-by-name gives 1, oldsort 1 gives 0; company toggles 2 and
		// 3, server 4 and 5; master and deadline always give 6 and 7. Any other action gives 0.
		int newsort = 0;

		switch (action.id()) {
		case ACTION_TOPICLIST_SORT_BY_NAME:
			if (oldsort == 0) {
				newsort = 1;
			} else {
				newsort = 0;
			}
			break;
		case ACTION_TOPICLIST_SORT_BY_COMPANY:
			if (oldsort == 2) {
				newsort = 3;
			} else {
				newsort = 2;
			}
			break;
		case ACTION_TOPICLIST_SORT_BY_SERVER:
			if (oldsort == 4) {
				newsort = 5;
			} else {
				newsort = 4;
			}
			break;
		case ACTION_TOPICLIST_SORT_BY_MASTER:
			newsort = 6;
			break;
		case ACTION_TOPICLIST_SORT_BY_DEADLINE:
			newsort = 7;
			break;
		default:
			break;
		}
		return newsort;
	}

	// Toggles for the history list: date between 2 and 3, name between 0 and 1; kind always gives
	// 4, and any other action gives 0.
	private int getNewHistSort(int oldsort, ANformAction action) {
		int newsort = 0;

		switch (action.id()) {
		case ACTION_HISTORYLIST_SORT_BY_DATE:
			if (oldsort == 2) {
				newsort = 3;
			} else {
				newsort = 2;
			}
			break;
		case ACTION_HISTORYLIST_SORT_BY_NAME:
			if (oldsort == 0) {
				newsort = 1;
			} else {
				newsort = 0;
			}
			break;
		case ACTION_HISTORYLIST_SORT_BY_KIND:
			newsort = 4;
			break;
		default:
			break;
		}
		return newsort;
	}

	// Toggles for the item list, defaulting to 5: name between 5 and 6, page between 1 and 2, form
	// between 7 and 12, status between 0 and 8. Example: oldsort 7 with sort-by-form gives 12, and
	// 12 gives 7.
	private int getNewItemsSort(int oldsort, ANformAction action) {
		int newsort = 5;

		switch (action.id()) {
		case ACTION_ITEMLIST_SORT_BY_NAME:
			if (oldsort == 5) {
				newsort = 6;
			} else {
				newsort = 5;
			}
			break;
		case ACTION_ITEMLIST_SORT_BY_PAGE:
			if (oldsort == 1) {
				newsort = 2;
			} else {
				newsort = 1;
			}
			break;
		case ACTION_ITEMLIST_SORT_BY_FORM:
			if (oldsort == 7) {
				newsort = 12;
			} else {
				newsort = 7;
			}
			break;
		case ACTION_ITEMLIST_SORT_BY_STAT:
			if (oldsort == 0) {
				newsort = 8;
			} else {
				newsort = 0;
			}
			break;
		default:
			break;
		}
		debug("getNewItemsSort, oldsort=" + ANitemList.displaySort(oldsort) + " => newsort="
				+ ANitemList.displaySort(newsort));
		return newsort;
	}

	// Each list toggles against its own current code, so lists that were sorted differently may
	// still differ after the click; a missing list is skipped.
	private void setOrderlistSort(Userdata anuser, ANformAction action) {
		if (anuser.getOrderlist() == null) {
			return;
		}
		anuser.getOrderlist().setSortBy(getNewSort(anuser.getOrderlist().getSortBy(), action));
	}

	private void setWorkflowlistSort(Userdata anuser, ANformAction action) {
		if (anuser.getWorkflowlist() == null) {
			return;
		}
		anuser.getWorkflowlist().setSortBy(getNewSort(anuser.getWorkflowlist().getSortBy(), action));
	}

	private void setTreeFolderlistSort(Userdata anuser, ANformAction action) {
		if (anuser.getTreeFolderlist() == null) {
			return;
		}
		anuser.getTreeFolderlist().setSortBy(
			getNewSort(anuser.getTreeFolderlist().getSortBy(), action));
	}

	// Needs a topic with a history list; otherwise nothing changes.
	private void setHistorylistSort(Userdata anuser, ANformAction action) {
		if (anuser == null || anuser.getTopic() == null || anuser.getTopic().getHistorylist() == null) {
			return;
		}
		anuser.getTopic().getHistorylist().setSortBy(
			getNewHistSort(anuser.getTopic().getHistorylist().getSortBy(), action));
	}

	// The item sort code is stored on the topic, where the next list display reads it.
	private void setItemlistSort(Userdata anuser, ANformAction action) {
		int sort;

		if (anuser == null || anuser.getTopic() == null || anuser.getTopic().getTopicItems() == null) {
			return;
		}
		sort = getNewItemsSort(anuser.getTopic().getSort(), action);
		anuser.getTopic().setSort(sort);
	}

	// Returns false when there is no topic or "pagenum" fails ANbase.isANumber; otherwise the
	// topic's gotoPage decides.
	private boolean gotoPageNum(HttpServletRequest request, Userdata anuser) {
		if (anuser == null || anuser.getTopic() == null) {
			return false;
		}

		String pgnr = request.getParameter("pagenum");
		if (!ANbase.isANumber(pgnr)) {
			return false;
		}
		int pagenum = -1;
		pagenum = Integer.parseInt(pgnr);
		return anuser.getTopic().gotoPage(pagenum);
	}

	// Writes a UTF-8 plain-text answer for script requests and closes the stream, after which no
	// redirect or further output is possible.
	protected void sendResult(HttpServletResponse response, String result) throws IOException {
		response.setContentType("text/plain;charset=UTF-8");
		ServletOutputStream os = response.getOutputStream();
		os.print(result);
		os.close();
	}

	private static void infoFooter(String username) {
		Runtime s_runtime = Runtime.getRuntime();
		// Used memory is total minus free heap. Example: total 512 MB and free 200 MB give used
		// 312 MB.
		long used_memory = s_runtime.totalMemory() - s_runtime.freeMemory();

		info_s("----------------------------------------------------------");
		if (username != null && !username.equals("")) {
			maininfo(">>> User " + username + " is logging out from WebCheck.");
		} else {
			maininfo(">>> Logging out from WebCheck.");
		}
		info_s(">>> Memory use: total=" + ANbase.mb(s_runtime.totalMemory()) + ", free="
				+ ANbase.mb(s_runtime.freeMemory()) + " => used=" + ANbase.mb(used_memory));
		info_s("...done [logout] <<<<--------------------------- !!!!! ---");
	}


	// Main dispatcher. The action is resolved first, so a missing session can still be handled per
	// action. Then the session, Userdata, login and server connection are checked, optional
	// session objects are loaded, and the switch runs one handler. An unrecognised request writes
	// no response.
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		String msg = "";
		String itemID = null;
		Userdata anuser = null;
		String jspName;

		boolean cannotCopy = false;
		boolean getovw = true;

		String destjsp = "dradanix_home.jsp";

		if (request == null) {
			debug("doPost: HttpServletRequest request == null!!!");
			return;
		}

		// getAction is tried first and findAction is the fallback lookup; when both fail, the
		// request parameters are logged and nothing is sent.
		ANformAction action = actions.getAction(request, false);
		if (action == null) {
			action = actions.findAction(request, false);
			if (action == null) {
				debugListRequestElements(request);
				debug("requested action not found!");
				return;
			}
		}

		// The back action keeps the pending error message; every other action clears it before
		// running.
		if (action.id() != ACTION_BACK) {
			Userdata.clearErrorMsg();
		}

		String lang = "German";
		debug("checking Http-Session...");
		HttpSession httpSession = request.getSession();
		if (httpSession == null) {
			Userdata.setErrorMsg("_ALL.invalidSession");
			// A logout on a lost session clears the message instead of setting the invalid-session
			// text.
			if (action.id() != ACTION_LOGOUT) {
				Userdata.setErrorMsg("_ALL.invalidSession");
			} else {
				Userdata.clearErrorMsg();
			}
			msg = getMsg(lang, "", "invalidSession");
			error("doPost(), httpSession ist null: " + msg);
			redirect("", "../dradanix", response);
			return;
		}
		debug("...done [Http-Session].");

		String sessionID = httpSession.getId();

		debug("Maildata aus Session holen...");
		// Maildata and Doublepagedata are optional: without Maildata the mail action shows the
		// current page, and without Doublepagedata the double-page actions fall back to the home
		// or pages JSP.
		Maildata md = (Maildata) httpSession.getAttribute("Maildata");
		if (md == null) {
			info("Maildata aus Session ist NULL => keine Mails moeglich!");
		}
		debug("...done [Maildata]");

		Doublepagedata dpd = (Doublepagedata) httpSession.getAttribute("Doublepagedata");
		if (dpd == null) {
			info("Doublepagedata aus Session ist NULL!");
		}
		debug("...done [Doublepagedata]");

		debug("Userdata aus Session holen...");
		anuser = (Userdata) httpSession.getAttribute("Userdata");
		// A user object that exists but is logged out is treated like a missing one and sent to
		// index.jsp.
		if (anuser == null || !anuser.getLoggedIn()) {
			if (action.id() != ACTION_LOGOUT) {
				Userdata.setErrorMsg("_ALL.invalidSession");
			} else {
				Userdata.clearErrorMsg();
			}
			if (anuser == null) {
				lang = "German";
			} else {
				lang = anuser.lang();
			}
			msg = getMsg(lang, "", "invalidSession");
			error("doPost(), ...Userdata ist null: " + msg);
			redirect("", "index.jsp", response);
			httpSession.removeAttribute("myConnection");
			return;
		}
		debug("...done [Userdata]");
		debug("Connection to ANserver aus Session holen...");
		// A dropped connection also deletes this session's page pools before the user is sent back
		// to the login entry.
		if (anuser.sd().srvConn() == null || !anuser.sd().srvConn().isConnected()) {
			ANpools.deleteAll(sessionID);
			anuser.setLoggedIn(false);
			if (action.id() != ACTION_LOGOUT) {
				Userdata.setErrorMsg("_ALL.invalidSession");
			} else {
				Userdata.clearErrorMsg();
			}
			msg = getMsg(anuser.lang(), "invalidSession");
			debug("...isConnected=FALSE " + msg);
			redirect("", "../dradanix", response);
			return;
		}
		debug("...done [Connection to ANserver]");

		Locale locale = (Locale) httpSession.getAttribute("myLocale");

		debug("Uploaddata aus Session holen...");
		Uploaddata uld = (Uploaddata) httpSession.getAttribute("Uploaddata");
		// Uploaddata is pointed at the current user on each request, so upload handling always
		// sees this request's user state.
		if (uld != null && anuser != null) {
			uld.setUserdata(anuser);
		}
		debug("...done [Uploaddata].");

		// The page the user posted from; error pages, language switches and message pages use it
		// as their return target.
		jspName = anuser.getJspName();

		int itemcount = -1;
		String result = null;
		debug("ACTION=" + action);

		if (action.id() == ACTION_ENTER_KEY) {
			// Enter in the page-number field becomes a goto-page action with an empty value.
			action = new ANformAction(ACTION_GOTOPAGE, "gotopage", "");
			debug("getAction, ACTION_ENTER_KEY konvertiert in: " + action);
		}

		if (action == null) {
			return;
		}
		
		switch (action.id()) {
		case ACTION_LOGOUT:
			// Form statuses are copied first so the check below sees unsaved edits on the pages
			// screen.
			assignNewStatus(anuser, sessionID, request);
			if ((anuser.getJspName().equals("dradanix_pages.jsp") || anuser.getJspName().equals(
				"dradanix_pages_JS.jsp"))
				&& hasNewStatus(anuser, request, -1)) {
				msg = getMsg(anuser.lang(), "notCommitted");
				anuser.setYesNo_Msg("", "", msg);
				// The yes/no page posts back logoutsavestatus or logoutdontsavestatus, handled
				// further down.
				anuser.setYesNo_IDs("dradanix_home", "logoutsavestatus", "logoutdontsavestatus");
				redirect(anuser.getBaseURL(), "yesno.jsp", response);
				break;
			} else {
				anuser.setLoggedIn(false);
				anuser.deactivateSelectedTopic();
				Userdata.clearErrorMsg();
				// The redirect target is built from the user state before logout clears it.
				redirect(anuser.getBaseURL(), "", response);
				logout(request);
			}
			break;
		case ACTION_NEW_PASSWORD:
			LoginUserList.activity(sessionID, anuser.getUsername());
			if (anuser.canChangePassword()) {
				displayMsg(jspName, "newpw.jsp", anuser, response);
			} else {
				msg = getMsg(anuser.lang(), "couldNotModifyPassword");
				new HtmlErrMsg(request, anuser.lang(), msg, jspName, response);
				break;
			}
			break;

		case ACTION_SELECT_ORDER:
			LoginUserList.activity(sessionID, anuser.getUsername());
			// Takes the part after the first ':' of the action value; an empty result ends the
			// action without a redirect.
			String selOrder = getTopicID(action.value());
			if (selOrder != null && !selOrder.equals("")) {
				debug("ACTION_SELECT_ORDER: ordername=" + selOrder);
				// Activation then item loading; any error deactivates the topic and shows the
				// error with the home page as return target.
				msg = activateSelectedTopic(selOrder, anuser, sessionID, 0);
				if (msg == null) {
					msg = getItemsForSelectedTopic(anuser, sessionID);
				}
				if (msg != null) {
					anuser.deactivateSelectedTopic();
					debug("ACTION_SELECT_ORDER: Fehler: " + msg);
					new HtmlErrMsg(request, anuser.lang(), msg, "dradanix_home.jsp", response);
					return;
				}
				if (anuser.orderAndWorkflowWithLayoutManager()) {
					redirect(anuser.getBaseURL(), "dradanix_pages_JS.jsp", response);
				} else {
					redirect(anuser.getBaseURL(), "dradanix_pages.jsp", response);
				}
			}
			break;

		case ACTION_SEND_SELECTIONS:

			// Statuses are copied before the permission check, so the objects hold the edits even
			// when the user may not commit them.
			assignNewStatus(anuser, sessionID, request);
			if (!anuser.hasEditPermission()) {
				displayMsg(jspName, "dradanix_noperm.jsp", anuser, response);
				break;
			}

			// With nothing uncommitted an info message is shown instead of contacting the server.
			if (!hasNewStatus(anuser, request, -1)) {
				msg = getMsg(anuser.lang(), "noStatusChanged");
				new HtmlStrMsg(request, anuser.lang(), msg, jspName, response);
				break;
			}
			sendStatus(anuser, sessionID, request);
			if (anuser.orderAndWorkflowWithLayoutManager()) {
				redirect(anuser.getBaseURL(), "dradanix_pages_JS.jsp", response);
			} else {
				redirect(anuser.getBaseURL(), "dradanix_pages.jsp", response);
			}
			break;

		case ACTION_REREAD_PAGES:
			LoginUserList.activity(sessionID, anuser.getUsername());
			// Pending form edits are copied into the items before the list is read again from the
			// server.
			assignNewStatus(anuser, sessionID, request);
			anuser.getTopic().readItems(false, true);
			ANitemList itemlist = anuser.getTopic().getTopicItems();
			if (itemlist == null) {
				msg = getMsg(anuser.lang(), "pagelistNIL");
				new HtmlErrMsg(request, anuser.lang(), msg, "dradanix_home.jsp", response);
			} else {
				// Commit and mailing flags are cleared on the fresh list so no stale marks are
				// sent.
				itemlist.clearCommitStatus();
				itemlist.clearMailingStatus();
			}
			redisplayPages(request, response, anuser);
			break;

		case ACTION_COPYPAGE:
		case ACTION_ICON_COPYPAGE:
			LoginUserList.activity(sessionID, anuser.getUsername());
			cannotCopy = false;
			int count = -1;
			itemID = "";
			ANitemObject obj = null;
			String selPageIndex;

			// The text list delivers the index as the action value; the icon list sends it in the
			// "icon_copypage" parameter and uses the action value only as fallback.
			if (action.id() == ACTION_COPYPAGE) {
				debug("COPYPAGE*");
				selPageIndex = action.value();
			} else {
				debug("ICON_COPYPAGE*");
				debug("action.value=" + action.value());
				selPageIndex = request.getParameter("icon_copypage");
				debug("ICON_COPYPAGE* icon_copypage, selPageIndex=" + selPageIndex);
				if (selPageIndex == null) {
					selPageIndex = action.value();
				}
			}
			if (selPageIndex != null && !selPageIndex.equals("")) {
				debug("PageIndex vor=" + selPageIndex);
				count = Integer.parseInt(selPageIndex);
				cannotCopy = (count < 0);
				obj = anuser.getTopic().findItem(count);
				if (obj == null) {
					debug("Itemsuche mit PgNum " + count + " liefert null!");
				} else {
					debug("Item found with PgNum " + count + " " + obj);
				}

				if (obj != null) {
					itemID = obj.getId();
				}

				// An item with a bad status is not copied; the browser goes to displayPDF.jsp with
				// count and encoded id. Math.random() makes each redirect URL differ.
				if (obj != null && obj.badStatus()) {
					debug("badStatus [" + obj.badStatusBubbleHelp(anuser.lang())
							+ "]: redirecting to displayPDF.jsp...");
					redirect(anuser.getBaseURL(),
						"displayPDF.jsp?pgcount=" + count + "&pgid="
								+ ANencoding.encodeIDforHTML(itemID) + "&x=" + Math.random(),
						response);
					return;
				}

				// In special display mode no copy is made; the page opens in the viewer JSP below.
				if (obj == null || anuser.getTopic() == null || anuser.getTopic().isSpecDispMode()) {
					if (anuser.getTopic() == null) {
						debug("...cannot copy: ud.getTopic()==null");
					} else if (anuser.getTopic().isSpecDispMode()) {
						debug("...cannot copy: isSpecDispMode()");
					} else {
						debug("...cannot copy: obj==null etc.");
					}
					cannotCopy = true;
				} else {
					debug("getting page from server...");
					if (obj != null && anuser.getTopic().getDataPool() != null) {
						debug("copying page " + obj.getId() + ", topictype="
								+ anuser.getTopic().getTopicType());
						if (!anuser.getTopic().copyItem(obj,
							anuser.getTopic().getDataPool().getFullname())) {
							cannotCopy = true;
						}
					} else {
						debug("...cannot copy 1");
						cannotCopy = true;
					}
				}
			} else {
				if (selPageIndex == null) {
					warn("doPost(), ICON_COPYPAGE: selPageIndex ist null!!");
				}
				cannotCopy = true;
			}

			// && binds tighter than ||, so this is (cannotCopy and not special mode) or obj
			// missing. In special mode a failed copy still proceeds to the viewer as long as the
			// item was found.
			if (cannotCopy && !anuser.getTopic().isSpecDispMode() || obj == null) {


				debug("displaying errormsg...");

				msg = getMsg(anuser.lang(), "copyPageFailed");
				if (obj != null) {
					msg = msg + "\n'" + obj.getId() + "'";
				}
				if (anuser.getTopic().getLastError() != null
					&& !anuser.getTopic().getLastError().equals("")) {
					msg = msg + " (" + anuser.getTopic().getLastError() + ")";
				}
				new HtmlErrMsg(request, anuser.lang(), msg, jspName, response);
				break;
			}
			debug("displaying page...");

			String pdfNameForDisplayJSP = obj.getPDFdisplayJSPName();

			if (anuser.getTopic().isSpecDispMode()) {
				debug("  solbevio.jsp...");
				redirect(anuser.getBaseURL(),
					"solbevio.jsp" + "?topic=" + pdfNameForDisplayJSP + "&pgcount=" + count
							+ "&pgid=" + ANencoding.encodeIDforHTML(itemID) + "&x="
							+ Math.random(), response);
			} else {
				debug("  pdfNameForDisplayJSP... [" + pdfNameForDisplayJSP + "]");
				redirect(anuser.getBaseURL(), pdfNameForDisplayJSP + "?x=" + Math.random(), response);
			}
			break;

		case ACTION_HOME:
			// Home and order menu entries behave the same: the item and topic are deselected and
			// the home page is shown.
			LoginUserList.activity(sessionID, anuser.getUsername());
			anuser.setSelectedItem(null);
			anuser.deactivateSelectedTopic();
			redirect(anuser.getBaseURL(), "dradanix_home.jsp", response);
			break;

		case ACTION_ORDER:
			LoginUserList.activity(sessionID, anuser.getUsername());
			anuser.setSelectedItem(null);
			anuser.deactivateSelectedTopic();
			redirect(anuser.getBaseURL(), "dradanix_home.jsp", response);
			break;

		case ACTION_HELP:
			LoginUserList.activity(sessionID, anuser.getUsername());
			anuser.setSelectedItem(null);
			displayMsg(jspName, "dradanix_help.jsp", anuser, response);
			break;

		case ACTION_LANG:
			LoginUserList.activity(sessionID, anuser.getUsername());
			String mylang = action.value();
			debug("ACTION_LANG --> " + mylang);
			// The new language is stored on the user and session, and the same page is shown again
			// in it.
			anuser.setLanguage(mylang, httpSession);
			debug("ACTION_LANG, switching to pg " + jspName);
			redirect(anuser.getBaseURL(), jspName, response);
			break;

		case ACTION_BACK:
			LoginUserList.activity(sessionID, anuser.getUsername());
			Userdata.clearErrorMsg();
			returnFromMsg(response, anuser);
			break;

		case ACTION_SCROLL_LIST_BACKWARD:
		case ACTION_SCROLL_LIST_FORWARD:
		case ACTION_SCROLL_LIST_ONE_BACKWARD:
		case ACTION_SCROLL_LIST_START:
		case ACTION_SCROLL_LIST_ONE_FORWARD:
		case ACTION_SCROLL_LIST_END:
			LoginUserList.activity(sessionID, anuser.getUsername());
			// Ticked statuses are copied into the items before the pager moves, so edits on the
			// current screen are kept.
			assignNewStatus(anuser, sessionID, request);
			boolean paged = false;
			switch (action.id()) {
			case ACTION_SCROLL_LIST_BACKWARD:
				paged = anuser.getTopic().getPager().prevPage();
				break;
			case ACTION_SCROLL_LIST_FORWARD:
				paged = anuser.getTopic().getPager().nextPage();
				break;
			case ACTION_SCROLL_LIST_ONE_BACKWARD:
				paged = anuser.getTopic().getPager().prevLine();
				break;
			case ACTION_SCROLL_LIST_START:
				paged = anuser.getTopic().getPager().toStart();
				break;
			case ACTION_SCROLL_LIST_ONE_FORWARD:
				paged = anuser.getTopic().getPager().nextLine();
				break;
			case ACTION_SCROLL_LIST_END:
				paged = anuser.getTopic().getPager().toEnd();
				break;
			default:
				break;
			}
			if (anuser.orderAndWorkflowWithLayoutManager()) {
				redirect(anuser.getBaseURL(), "dradanix_pages_JS.jsp", response);
			} else {
				redirect(anuser.getBaseURL(), "dradanix_pages.jsp", response);
			}
			break;

		case ACTION_REDISPLAY:
			LoginUserList.activity(sessionID, anuser.getUsername());
			// Applies the posted layout numbers and shows the current page again.
			if (!checkItemListOptions(anuser, request)) {
				msg = getMsg(anuser.lang(), "pagelistNIL");
				new HtmlErrMsg(request, anuser.lang(), msg, "../dradanix", response);
				anuser.setLoggedIn(false);
				return;
			}
			redirect(anuser.getBaseURL(), jspName, response);
			break;

		case ACTION_PAGES:
			LoginUserList.activity(sessionID, anuser.getUsername());
			anuser.setSelectedItem(null);
			redisplayPages(request, response, anuser);
			break;

		case ACTION_PREFER_TOPICS:
			LoginUserList.activity(sessionID, anuser.getUsername());
			anuser.setSelectedItem(null);
			// The topic preference page deselects the active topic; the page preference page below
			// keeps it.
			anuser.deactivateSelectedTopic();
			redirect(anuser.getBaseURL(), "dradanix_prefer_topic.jsp", response);
			break;

		case ACTION_PREFER_PAGES:
			LoginUserList.activity(sessionID, anuser.getUsername());
			anuser.setSelectedItem(null);
			redirect(anuser.getBaseURL(), "dradanix_prefer.jsp", response);
			break;

		case ACTION_REREAD_TOPICS:
			LoginUserList.activity(sessionID, anuser.getUsername());
			// Each viewable list is fetched again from the server, keeping the previous sort code
			// and the current name mode; lists the user may not view are set to null. sort carries
			// over between lists: with no workflow list and order sort 3, the new workflow list
			// gets 3.
			int sort = 0;
			if (anuser.getUserInfos().allowViewOrder()) {
				if (anuser.getOrderlist() != null) {
					sort = anuser.getOrderlist().getSortBy();
				}
				ANorderList orderlist = anuser.sd().srvConn().getOrderList(anuser, sessionID,
					anuser.getUsername());
				orderlist.setSortBy(sort);
				orderlist.setDispNameMode(anuser.getTopicDispNameMode());
				anuser.setOrderlist(orderlist);
			} else {
				anuser.setOrderlist(null);
			}
			if (anuser.getUserInfos().allowViewWorkflow()) {
				if (anuser.getWorkflowlist() != null) {
					sort = anuser.getWorkflowlist().getSortBy();
				}
				ANworkflowList workflowlist = anuser.sd().srvConn().getWorkflowList(anuser,
					sessionID, anuser.getUsername());
				workflowlist.setSortBy(sort);
				workflowlist.setDispNameMode(anuser.getTopicDispNameMode());
				anuser.setWorkflowlist(workflowlist);
			} else {
				anuser.setWorkflowlist(null);
			}
			if (anuser.getUserInfos().allowViewTreeFolder()) {
				if (anuser.getTreeFolderlist() != null) {
					sort = anuser.getTreeFolderlist().getSortBy();
				}
				ANtreeFolderList treefolderlist = anuser.sd().srvConn().getTreeFolderList(
					anuser, sessionID, anuser.getUsername());
				treefolderlist.setSortBy(sort);
				treefolderlist.setDispNameMode(anuser.getTopicDispNameMode());
				anuser.setTreeFolderlist(treefolderlist);
			} else {
				anuser.setTreeFolderlist(null);
			}
			anuser.deactivateSelectedTopic();
			redirect(anuser.getBaseURL(), "dradanix_home.jsp", response);
			break;

		case ACTION_MAIL:
			// With uncommitted changes the mail data is filled only when a new bad status exists,
			// from the mailing flags assignNewStatus just set, and the changes are then committed.
			// Without changes the mail data is filled unconditionally.
			assignNewStatus(anuser, sessionID, request);
			if (hasNewStatus(anuser, request, -1)) {
				boolean hasNewBad = hasNewBadStatus(anuser);
				if (hasNewBad && md != null) {
					tranferMailInfos(anuser, request, md);
				}
				sendStatus(anuser, sessionID, request);
			} else {
				if (md != null) {
					tranferMailInfos(anuser, request, md);
				}
			}

			if (md != null) {
				redirect(anuser.getBaseURL(), "mail.jsp", response);
			} else {
				jspName = anuser.getJspName();
				redirect(anuser.getBaseURL(), jspName, response);
			}
			break;

		case ACTION_LISTTYPETEXT:
		case ACTION_LISTTYPEICON:
			LoginUserList.activity(sessionID, anuser.getUsername());
			if (action.id() == ACTION_LISTTYPETEXT) {
				debug("LISTTYPE changed to TEXT");
				// The text list always shows single pages, so the double-page view is switched off
				// with it.
				anuser.setPageListType(0);
				anuser.getTopic().getTopicItemListView().setDispAsSinglePages();
			} else {
				debug("LISTTYPE changed to ICON");
				anuser.setPageListType(1);
			}
			redisplayPages(request, response, anuser);
			break;

		case ACTION_LISTTYPEDOUBLEPAGES:
		case ACTION_LISTTYPESINGLEPAGES:
			LoginUserList.activity(sessionID, anuser.getUsername());
			if (anuser.getTopic() == null || anuser.nothingSelected()) {
				redirect(anuser.getBaseURL(), "dradanix_home.jsp", response);
				break;
			} else {
				// Double-page display needs Doublepagedata in the session; without it the user
				// goes home.
				if (dpd == null) {
					redirect(anuser.getBaseURL(), "dradanix_home.jsp", response);
					break;
				} else if (action.id() == ACTION_LISTTYPEDOUBLEPAGES) {
					anuser.getTopic().setDispAsDoublePages(true);
				} else {
					anuser.getTopic().setDispAsSinglePages(true);
				}
			}
			redisplayPages(request, response, anuser);
			break;

		case ACTION_START_DOUBLEPAGES:
			LoginUserList.activity(sessionID, anuser.getUsername());
			if (anuser.nothingSelected()) {
				redirect(anuser.getBaseURL(), "dradanix_home.jsp", response);
				break;
			}
			if (dpd == null) {
				if (anuser.orderAndWorkflowWithLayoutManager()) {
					redirect(anuser.getBaseURL(), "dradanix_pages_JS.jsp", response);
				} else {
					redirect(anuser.getBaseURL(), "dradanix_pages.jsp", response);
				}
				break;
			}
			int pg = -1;
			String selDblPageIndex = request.getParameter("startdoublepages");
			if (selDblPageIndex == null) {
				selDblPageIndex = action.value();
			}
			// The start page comes from the "startdoublepages" parameter, else the action value; a
			// non-number makes parseInt throw.
			pg = Integer.parseInt(selDblPageIndex);
			if (anuser.getTopic().hasTopicItems()) {
				dpd.setItemlist(anuser, anuser.getTopic().getTopicItems());
				dpd.gotoPage(pg);
			}
			// displayMsg remembers the current page so the double-page screen can return to it.
			displayMsg(jspName, "dradanix_doublepages.jsp", anuser, response);
			break;

		case ACTION_COPYDOUBLEPAGE:
			LoginUserList.activity(sessionID, anuser.getUsername());
			openDoublePagePDFHandler(anuser, jspName, action, request, response);
			break;

		case ACTION_REREAD_HISTORY:
			LoginUserList.activity(sessionID, anuser.getUsername());
			// Both history actions fetch the topic history again; on failure the error returns to
			// whichever item list page applies.
			if (!ANservletOps.getTopicHistory(anuser)) {
				String destjsp1 = "dradanix_pages.jsp";
				if (anuser.orderAndWorkflowWithLayoutManager()) {
					destjsp1 = "dradanix_pages_JS.jsp";
				}
				if (anuser.isTreeNodeJSP()) {
					destjsp1 = anuser.getTreeNodeJSPname();
				}
				msg = getMsg(anuser.lang(), "couldnotGetHistory");
				new HtmlErrMsg(request, anuser.lang(), msg, destjsp1, response);
				return;
			}
			redirect(anuser.getBaseURL(), "dradanix_protocol.jsp", response);
			break;

		case ACTION_HISTORY:
			LoginUserList.activity(sessionID, anuser.getUsername());
			if (!ANservletOps.getTopicHistory(anuser)) {
				String destjsp1 = "dradanix_pages.jsp";
				if (anuser.orderAndWorkflowWithLayoutManager()) {
					destjsp1 = "dradanix_pages_JS.jsp";
				}
				if (anuser.isTreeNodeJSP()) {
					destjsp1 = anuser.getTreeNodeJSPname();
				}
				msg = getMsg(anuser.lang(), "couldnotGetHistory");
				new HtmlErrMsg(request, anuser.lang(), msg, destjsp1, response);
				return;
			}
			redirect(anuser.getBaseURL(), "dradanix_protocol.jsp", response);
			break;

		case ACTION_CLOSE:
			LoginUserList.activity(sessionID, anuser.getUsername());
			redisplayPages(request, response, anuser);
			return;

		case ACTION_STATUS_FORPRINT:
		case ACTION_STATUS_FORCORRECTION:
			LoginUserList.activity(sessionID, anuser.getUsername());
			if (!anuser.hasEditPermission()) {
				displayMsg(jspName, "dradanix_noperm.jsp", anuser, response);
				break;
			}
			// ready is true only for the for-print action.
			changeStatusForAll(anuser, sessionID, request, (action.id() == ACTION_STATUS_FORPRINT),
				false);
			if (anuser.orderAndWorkflowWithLayoutManager()) {
				redirect(anuser.getBaseURL(), "dradanix_pages_JS.jsp", response);
			} else {
				redirect(anuser.getBaseURL(), "dradanix_pages.jsp", response);
			}
			break;

		case ACTION_SELECT_BOOKLET:
			LoginUserList.activity(sessionID, anuser.getUsername());
			String order = getTopicID(action.value());
			if (order != null && !order.equals("")) {
				debug("ACTION_SELECT_BOOKLET: ordername=" + order);
				// Booklets are looked up on an order topic; a topic not in order mode ends the
				// action here.
				msg = activateSelectedTopic(order, anuser, sessionID, 0);
				if (anuser.getTopic() != null && !anuser.getTopic().isOrderMode()) {
					break;
				}
				if (msg == null) {
					msg = getBookletsForSelectedTopic(anuser);
				}
				if (msg != null) {
					new HtmlErrMsg(request, anuser.lang(), msg, "dradanix_home.jsp", response);
					break;

				}
				cannotCopy = false;
				if (anuser.getTopic() == null || !anuser.getTopic().hasBooklets()) {
					debug("ACTION_SELECT_BOOKLET: topic == null oder keine Booklets!!");
					redirect(anuser.getBaseURL(), "dradanix_home.jsp", response);
					break;
				}
				redirect(anuser.getBaseURL(), "dradanix_booklets.jsp", response);
			} else {
				redirect(anuser.getBaseURL(), "dradanix_home.jsp", response);
			}
			break;

		case ACTION_COPYBOOKLET:
			LoginUserList.activity(sessionID, anuser.getUsername());
			ANbookletObject bkl = null;
			cannotCopy = false;
			// The booklet index comes from the "copybooklet" parameter, else the action value; a
			// negative index marks the copy as failed.
			String selBookletIndex = request.getParameter("copybooklet");
			if (selBookletIndex == null) {
				selBookletIndex = action.value();
			}
			if (selBookletIndex == null || selBookletIndex.equals("")) {
				if (selBookletIndex == null) {
					warn("doPost(), COPYBOOKLET: selBookletIndex is null!!");
				}
				cannotCopy = true;

			}
			if (!cannotCopy) {
				debug("BookletIndex vor=" + selBookletIndex);
				count = -1;
				count = Integer.parseInt(selBookletIndex);
				cannotCopy = (count < 0);
				bkl = (ANbookletObject) anuser.getTopic().getTopicBooklets().findItem(count);
				if (bkl == null) {
					debug("Booklet-Itemsuche mit " + count + " liefert null!");
				} else {
					debug("ermittelter BookletIndex=" + selBookletIndex);
				}
			}
			if (bkl == null || anuser.getTopic().getDataPool() == null) {
				cannotCopy = true;
			} else {
				debug("copying booklet " + bkl.getFilename());
				// The booklet is flagged as loading before the copy into the topic's data pool
				// starts.
				bkl.setStartLoading();
				if (!anuser.getTopic().copyBooklet(bkl,
					anuser.getTopic().getDataPool().getFullname())) {
					cannotCopy = true;
				}
			}

			if (cannotCopy) {
				msg = getMsg(anuser.lang(), "copyBookletFailed");
				if (bkl != null) {
					msg = msg + "\n'" + bkl.getId() + "'";
				}
				new HtmlErrMsg(request, anuser.lang(), msg, jspName, response);
			} else {
				redirect(anuser.getBaseURL(), "dradanix_booklets.jsp", response);

			}
			break;

		case ACTION_LOGOUT_SAVESTATUS:
		case ACTION_LOGOUT_DONTSAVESTATUS:
		case ACTION_LOGOUT_ABORT:
			// Answers from the logout yes/no page: save commits first and then logs out,
			// don't-save logs out directly, abort returns to the item list.
			if (action.id() == ACTION_LOGOUT_SAVESTATUS) {
				sendStatus(anuser, sessionID, request);
			} else if (action.id() == ACTION_LOGOUT_ABORT) {
				if (anuser.orderAndWorkflowWithLayoutManager()) {
					redirect(anuser.getBaseURL(), "dradanix_pages_JS.jsp", response);
				} else {
					redirect(anuser.getBaseURL(), "dradanix_pages.jsp", response);
				}
				return;
			}
			anuser.setLoggedIn(false);
			anuser.deactivateSelectedTopic();
			Userdata.clearErrorMsg();
			redirect(anuser.getBaseURL(), "", response);
			logout(request);
			break;

		case ACTION_PAGEFLIP:
			// The posted variant prepares the page flip from the current items without the image
			// checks done in doGet, and redirects into the pool directory named by
			// ANpagePool.poolDir.
			String destdir = anuser.getTopic().getDataPool().getFullname();
			debug("ACTION_PAGEFLIP: topicpath=" + destdir);
			debug("                 relatpath=" + anuser.getTopic().getDataPool().getDirname());
			String srcDir = anuser.getApplicationRootDir() + "/" + "files";
			ANitemList list = anuser.getTopic().getTopicItems();
			PageFlip pgflp = new PageFlip();
			pgflp.preparePageFlip(srcDir, list, destdir, anuser.lang());
			anuser.setPageFlip(pgflp);
			redirect(anuser.getBaseURL(), ANpagePool.poolDir + "/" + anuser.getTopic().getDataPool().getDirname() + "/"
					+ "pageflip.jsp", response);
			break;

		case ACTION_PAGEFLIPCLOSE:
			if (anuser.nothingSelected()) {
				redirect(anuser.getBaseURL(), "dradanix_home.jsp", response);
				break;
			}
			if (anuser.orderAndWorkflowWithLayoutManager()) {
				redirect(anuser.getBaseURL(), "dradanix_pages_JS.jsp", response);
			} else {
				redirect(anuser.getBaseURL(), "dradanix_pages.jsp", response);
			}
			break;

		case ACTION_SELECT_TREEFOLDER:
			LoginUserList.activity(sessionID, anuser.getUsername());
			String selTreeFolder = getTopicID(action.value());
			if (selTreeFolder != null && !selTreeFolder.equals("")) {
				// Without JavaScript the folder is activated as a flat type-2 topic; with
				// JavaScript its folder tree is loaded, and items are read at once only when the
				// tree has no children.
				if (!anuser.withJavaScript()) {
					debug("ACTION_SELECT_TREEFOLDER: treeFolder name=" + selTreeFolder);
					msg = activateSelectedTopic(selTreeFolder, anuser, sessionID, 2);
					if (msg == null) {
						msg = getItemsForSelectedTopic(anuser, sessionID);
					}
					if (msg != null) {
						anuser.deactivateSelectedTopic();
						debug("ACTION_SELECT_TREEFOLDER: Fehler: " + msg);
						new HtmlErrMsg(request, anuser.lang(), msg, "dradanix_home.jsp",
							response);
						return;
					}
					if (anuser.orderAndWorkflowWithLayoutManager()) {
						redirect(anuser.getBaseURL(), "dradanix_pages_JS.jsp", response);
					} else {
						redirect(anuser.getBaseURL(), "dradanix_pages.jsp", response);
					}
				} else {
					debug("ACTION_SELECT_TREEFOLDER: action-value=" + action.value());
					debug("ACTION_SELECT_TREEFOLDER: treeNode name=" + selTreeFolder);
					msg = activateSelectedTree(selTreeFolder, anuser, sessionID);
					if (msg == null && anuser.getTopic() != null) {
						if (anuser.getTopic().getFolderTree() != null
							&& anuser.getTopic().getFolderTree().withoutChilds()) {
							msg = getItemsForSelectedTopic(anuser, sessionID);
							if (msg != null) {
								anuser.deactivateSelectedTopic();
								debug("ACTION_SELECT_TREEFOLDER: Fehler: " + msg);
								new HtmlErrMsg(request, anuser.lang(),
									msg, "dradanix_home.jsp", response);
								return;
							}
							if (anuser.orderAndWorkflowWithLayoutManager()) {
								redirect(anuser.getBaseURL(), "dradanix_pages_JS.jsp", response);
							} else {
								redirect(anuser.getBaseURL(), "dradanix_pages.jsp", response);
							}
						} else {
							// A tree with children shows the tree node page so the user can pick a
							// node.
							redirect(anuser.getBaseURL(), anuser.getTreeNodeJSPname(), response);
						}

					} else {
						anuser.deactivateSelectedTopic();
						debug("ACTION_SELECT_TREEFOLDER: Fehler: " + msg);
						new HtmlErrMsg(request, anuser.lang(), msg, "dradanix_home.jsp",
							response);
						return;
					}

				}
			}
			break;

		case ACTION_SELECT_TREENODE:
			LoginUserList.activity(sessionID, anuser.getUsername());
			String nodeid = action.value();
			debug("ACTION_SELECT_TREENODE: nodeID (action-value)=" + nodeid);
			if (anuser.getTopic() == null) {
				debug("ACTION_SELECT_TREENODE: topic == null!");
				redirect(anuser.getBaseURL(), "dradanix_home.jsp", response);
				break;
			}
			ANtree tree = anuser.getTopic().getFolderTree();
			debug("ACTION_SELECT_TREENODE: tree=" + tree);
			if (tree != null) {
				// The node id is the part after the first ':' of the action value, reduced by
				// ANtopicObject.getIdFromUniqueID; a failed activation is only logged.
				String selTreeNode = getTopicID(nodeid);
				String id = ANtopicObject.getIdFromUniqueID(selTreeNode);
				boolean activated;
				msg = null;
				debug("ACTION_SELECT_TREENODE, activating node " + id + "...");
				activated = tree.activateNode(id);
				if (activated) {
					debug("...done [activating node]");
				} else {
					debug("...failed! [activating node]");
				}
				// Only a leaf node loads items and shows the item list; an inner node shows the
				// tree node page again.
				if (tree.activeNodeIsLeaf()) {
					debug("ACTION_SELECT_TREENODE, activeNodeIsLeaf!");
					msg = ANservletOps.getItemsForNode(anuser);
					if (msg != null) {
						anuser.deactivateSelectedTopic();
						debug("ACTION_SELECT_TREENODE: Fehler: " + msg);
						new HtmlErrMsg(request, anuser.lang(), msg, "dradanix_home.jsp",
							response);
						return;
					}
					if (anuser.orderAndWorkflowWithLayoutManager()) {
						redirect(anuser.getBaseURL(), "dradanix_pages_JS.jsp", response);
					} else {
						redirect(anuser.getBaseURL(), "dradanix_pages.jsp", response);
					}
				} else {
					redirect(anuser.getBaseURL(), anuser.getTreeNodeJSPname(), response);
				}
			}
			break;

		case ACTION_TOPICLIST_SORT_BY_NAME:
		case ACTION_TOPICLIST_SORT_BY_COMPANY:
		case ACTION_TOPICLIST_SORT_BY_SERVER:
		case ACTION_TOPICLIST_SORT_BY_MASTER:
		case ACTION_TOPICLIST_SORT_BY_DEADLINE:

			LoginUserList.activity(sessionID, anuser.getUsername());
			// Each viewable list toggles separately: order list at 0 and workflow list at 1 become
			// 1 and 0 after a sort-by-name click.
			if (anuser.getUserInfos().allowViewOrder()) {
				setOrderlistSort(anuser, action);
			}
			if (anuser.getUserInfos().allowViewWorkflow()) {
				setWorkflowlistSort(anuser, action);
			}
			if (anuser.getUserInfos().allowViewTreeFolder()) {
				setTreeFolderlistSort(anuser, action);
			}

			redirect(anuser.getBaseURL(), "dradanix_home.jsp", response);
			break;

		case ACTION_HISTORYLIST_SORT_BY_DATE:
		case ACTION_HISTORYLIST_SORT_BY_NAME:
		case ACTION_HISTORYLIST_SORT_BY_KIND:

			LoginUserList.activity(sessionID, anuser.getUsername());
			setHistorylistSort(anuser, action);
			redirect(anuser.getBaseURL(), "dradanix_protocol.jsp", response);
			break;

		case ACTION_SCROLL_HISTORYLIST_BACKWARD:
		case ACTION_SCROLL_HISTORYLIST_FORWARD:
		case ACTION_SCROLL_HISTORYLIST_ONE_BACKWARD:
		case ACTION_SCROLL_HISTORYLIST_START:
		case ACTION_SCROLL_HISTORYLIST_ONE_FORWARD:
		case ACTION_SCROLL_HISTORYLIST_END:
			LoginUserList.activity(sessionID, anuser.getUsername());
			// paged is declared in the item-list scroll case; Java's switch scope lets this case
			// assign it too.
			switch (action.id()) {
			case ACTION_SCROLL_HISTORYLIST_BACKWARD:
				paged = anuser.getTopic().prevHistoryPage();
				break;
			case ACTION_SCROLL_HISTORYLIST_FORWARD:
				paged = anuser.getTopic().nextHistoryPage();
				break;
			case ACTION_SCROLL_HISTORYLIST_ONE_BACKWARD:
				paged = anuser.getTopic().prevHistoryLine();
				break;
			case ACTION_SCROLL_HISTORYLIST_START:
				paged = anuser.getTopic().toHistoryStart();
				break;
			case ACTION_SCROLL_HISTORYLIST_ONE_FORWARD:
				paged = anuser.getTopic().nextHistoryLine();
				break;
			case ACTION_SCROLL_HISTORYLIST_END:
				paged = anuser.getTopic().toHistoryEnd();
				break;
			default:
				break;
			}
			redirect(anuser.getBaseURL(), "dradanix_protocol.jsp", response);
			break;

		case ACTION_ABOUT:
			LoginUserList.activity(sessionID, anuser.getUsername());
			// Choosing the about page while on it returns to the item list; otherwise the current
			// page is remembered for the back action.
			if (anuser.getJspName().equals("dradanix_about.jsp")) {
				redisplayPages(request, response, anuser);
				break;
			}
			else {
				anuser.setSelectedItem(null);
				displayMsg(jspName, "dradanix_about.jsp", anuser, response);
			}
			break;

		case ACTION_VERSION:
			LoginUserList.activity(sessionID, anuser.getUsername());
			// Same two-way behaviour as the about page, for the version page.
			if (anuser.getJspName().equals("dradanix_version.jsp")) {
				redisplayPages(request, response, anuser);
				break;
			}
			else {
				anuser.setSelectedItem(null);
				displayMsg(jspName, "dradanix_version.jsp", anuser, response);
			}
			break;

		case ACTION_SELECT_WORKFLOW:
			LoginUserList.activity(sessionID, anuser.getUsername());
			String selWorkflow = getTopicID(action.value());
			if (selWorkflow != null && !selWorkflow.equals("")) {
				debug("ACTION_SELECT_WORKFLOW: workflow name=" + selWorkflow);
				msg = activateSelectedTopic(selWorkflow, anuser, sessionID, 1);
				if (msg == null) {
					msg = getItemsForSelectedTopic(anuser, sessionID);
				}
				if (msg != null) {
					anuser.deactivateSelectedTopic();
					debug("ACTION_SELECT_WORKFLOW: Fehler: " + msg);
					new HtmlErrMsg(request, anuser.lang(), msg, "dradanix_home.jsp", response);
					return;
				}
				destjsp = "dradanix_pages.jsp";
				if (anuser.orderAndWorkflowWithLayoutManager()) {
					destjsp = "dradanix_pages_JS.jsp";
				}
				redirect(anuser.getBaseURL(), destjsp, response);
			}
			break;

		case ACTION_UPLOAD:
			LoginUserList.activity(sessionID, anuser.getUsername());
			// The upload page variant depends on whether the user has JavaScript enabled.
			if (!anuser.getJavaScriptEnabled()) {
				redirect(anuser.getBaseURL(), "upload.jsp", response);
			} else {
				redirect(anuser.getBaseURL(), "upload_JS.jsp", response);
			}
			break;

		case ACTION_SELECT_NO_ITEMS:
		case ACTION_SELECT_ALL_ITEMS:
		case JS_ACTION_SELECT_NO_ITEMS:
		case JS_ACTION_SELECT_ALL_ITEMS:

			LoginUserList.activity(sessionID, anuser.getUsername());
			if (action.id() == ACTION_SELECT_NO_ITEMS || action.id() == JS_ACTION_SELECT_NO_ITEMS) {
				debug("SELECT_NO_ITEMS");
			} else {
				debug("SELECT_ALL_ITEMS");
			}
			if (anuser.getTopic() != null) {
				// selectAll receives true for both select-all ids and false for both select-none
				// ids.
				anuser.getTopic()
					.selectAll(anuser, (action.id() == ACTION_SELECT_ALL_ITEMS)
											|| (action.id() == JS_ACTION_SELECT_ALL_ITEMS));
			}
			if (action.id() == ACTION_SELECT_NO_ITEMS || action.id() == ACTION_SELECT_ALL_ITEMS) {
				if (anuser.orderAndWorkflowWithLayoutManager()) {
					redirect(anuser.getBaseURL(), "dradanix_pages_JS.jsp", response);
				} else {
					redirect(anuser.getBaseURL(), "dradanix_pages.jsp", response);
				}
			}
			sendResult(response, "");
			break;

		case JS_ACTION_SELECTITEM:
			result = null;
			itemcount = -1;

			LoginUserList.activity(sessionID, anuser.getUsername());
			debug("JS_SELECTITEM: id=" + action.id() + " value=" + action.value());
			// The action value is the item count; a non-number makes parseInt throw, and a
			// negative count or missing topic sends an empty answer.
			itemcount = Integer.parseInt(action.value());

			if (itemcount > -1 && anuser.getTopic() != null) {
				result = anuser.getTopic().selectItem(anuser, itemcount);
			}
			if (result == null) {
				result = "";
			}
			sendResult(response, result);
			break;

		case JS_ACTION_SELECTSTATUS:
			result = null;
			LoginUserList.activity(sessionID, anuser.getUsername());
			debug("JS_ACTION_SELECTSTATUS, id=" + action.id() + " value=" + action.value());
			// value has the form <4-char prefix><item count>=<status>
			String[] splitted = action.value().split("=");
			if (splitted.length < 2) {
				return;
			}
			// Example: value "xxxx12=2" gives itemcount 12 and stat 2. A value without '=' or a
			// negative count returns without any answer.
			itemcount = Integer.parseInt(splitted[0].substring(4));
			int stat = Integer.parseInt(splitted[1]);
			if (itemcount < 0) {
				return;
			}
			debug(action.value() + " -> itemcount=" + itemcount + ", stat=" + stat);
			boolean sendDirectly = false;
			if (sendDirectly) {
				result = anuser.getTopic().sendStatusByCount(itemcount, stat);
			} else {
				// Stores the chosen status for the item with that count and returns the topic's
				// text answer, or "" when it gives none.
				result = anuser.getTopic().selectStatusByCount(itemcount, stat);
			}
			if (result == null) {
				result = "";
			}
			sendResult(response, result);
			break;

		case ACTION_BALLONTIPS_ON:
		case ACTION_BALLONTIPS_OFF:
			LoginUserList.activity(sessionID, anuser.getUsername());
			if (anuser.getTopic() == null || anuser.nothingSelected()) {
				redirect(anuser.getBaseURL(), "dradanix_home.jsp", response);
				break;
			}
			// Turns image balloon tips on or off for the active topic and shows the list again.
			anuser.getTopic().setImgBalloontips(action.id() == ACTION_BALLONTIPS_ON);
			redisplayPages(request, response, anuser);
			break;

		case ACTION_ITEMLIST_SORT_BY_NAME:
		case ACTION_ITEMLIST_SORT_BY_PAGE:
		case ACTION_ITEMLIST_SORT_BY_FORM:
		case ACTION_ITEMLIST_SORT_BY_STAT:
			LoginUserList.activity(sessionID, anuser.getUsername());
			setItemlistSort(anuser, action);
			redisplayPages(request, response, anuser);
			break;

		case ACTION_GOTOPAGE:
			LoginUserList.activity(sessionID, anuser.getUsername());
			// An invalid or unknown page number shows an error that returns to the current page.
			if (!gotoPageNum(request, anuser)) {
				msg = getMsg(anuser.lang(), "illegalPageNum");
				new HtmlErrMsg(request, anuser.lang(), msg, jspName, response);
				break;
			}
			redisplayPages(request, response, anuser);
			break;

		case ACTION_START_SYSTEM_VALIDATION:
		case ACTION_START_SYSTEM_CALIBRATION:
			LoginUserList.activity(sessionID, anuser.getUsername());
			// displayMsg remembers the current page, so either of the two system pages can return
			// there with the back action.
			if (action.id() == ACTION_START_SYSTEM_VALIDATION) {
				displayMsg(jspName, "lansaRex.jsp", anuser, response);
			} else {
				displayMsg(jspName, "lansaRexCal.jsp", anuser, response);
			}
			break;

		case ACTION_PREFTOPIC_OKAY:
		case ACTION_PREFTOPIC_CANCEL:
			LoginUserList.activity(sessionID, anuser.getUsername());
			// Only the OK button applies the topic preferences; both buttons go to the home page.
			if (action.id() == ACTION_PREFTOPIC_OKAY) {
				processUserPreferences(anuser, request);
			}
			redirect(anuser.getBaseURL(), "dradanix_home.jsp", response);
			break;

		case ACTION_PREF_OKAY:
		case ACTION_PREF_CANCEL:
			LoginUserList.activity(sessionID, anuser.getUsername());
			// Only the OK button applies the page preferences; both buttons show the item list
			// again.
			if (action.id() == ACTION_PREF_OKAY) {
				processUserPreferences(anuser, request);
			}
			redisplayPages(request, response, anuser);
			break;

		case ACTION_PDFNEWWINDOW:
		case ACTION_PDFSAMEWINDOW:
			LoginUserList.activity(sessionID, anuser.getUsername());
			// Sets whether PDFs open in a new window and shows the item list again.
			anuser.setPDFinNewWindow((action.id() == ACTION_PDFNEWWINDOW));
			redisplayPages(request, response, anuser);
			break;

		case ACTION_TEST:
			anuser.getTopic().getServerConnection().setDisplayCorrection(1.01, 2.02, 3.03, 4.04,
				5.05, 6.06, 7.07, 8.08);
			break;
		case ACTION_TEST2:
			redirect(anuser.getBaseURL(), "tordano.jsp", response);
			break;

		// Every registered id has a case above, so this branch only sees ids without one, and it
		// writes no response.
		default:
			break;

		}
	}
}
