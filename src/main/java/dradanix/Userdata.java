/*
 * Holds the state of one web client's session and turns it into HTML fragments and JSP names for
 * the pages. Most settings are read and written through the `sd` field and the user found behind
 * its `udb()`, with a fixed default whenever any link in that chain is null. Setters that change
 * how lists are displayed then pass the user data to the active topic `to` through
 * realizeUserSettings. The order, workflow and tree-folder lists each keep their own selection,
 * and the active topic's mode decides which list supplies the selected topic, heading and deadline
 * line. The single, double and booklet PDF display methods read the ids stored earlier by setPgid,
 * setPgcount or setFormcount, copy the file through the topic and return the next page name, or
 * errorpage.jsp after storing a message. The session timestamp, URI encoding and error message id
 * are static, so every instance shares them.
 */
package dradanix;

import base.ANbase;
import base.ANencoding;
import base.ANlogger;
import base.DirAcces;
import base.LanguageBundle;

import help.ANmanual;
import help.ANmanualObject;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import lists.ANorderList;
import lists.ANtreeFolderList;
import lists.ANworkflowList;

import login.LoginUserObject;
import login.User;

import menu.ANmenu;

import objects.ANbookletObject;
import objects.ANdoubleObject;
import objects.ANerrorObject;
import objects.ANitemObject;
import objects.ANorderObject;
import objects.ANsettingsObject;
import objects.ANtopicObject;
import objects.ANtreeFolderObject;
import objects.ANworkflowObject;

import pageflip.PageFlip;

import solbevio.Solbevio;

import tordano.Flatplan;

import tree.ANtree;

import upload.Uploaddata;
import upload.Uploader;

/**
 * Daten des Clients
 */

public class Userdata implements Serializable
{
	// /////////////////////////////////////////////////////////////////////////
	// CLASS VARIABLES, CLASS METHODS
	// /////////////////////////////////////////////////////////////////////////
	private final static String sectionN = "Userdata";

	/**
	 * Directory that relative logo names are resolved against in copyLogoFile and syncFile, and
	 * that checkForLogoInCustomer searches for image files.
	 */
	private static final String DEFAULT_LOGO_PATH = "/customer";
	/**
	 * Fallback page used when no login or customer logo image can be set up; setUserLogout and
	 * setCustomerLogo reset defaultLogoHtml to this value.
	 */
	private static final String DEFAULT_LOGO_PAGE = "dradanix_login_logo.html";
	/**
	 * Returned by getCustomerLogoPage for an admin login, but only when the small-size setting is
	 * off, since that check comes first.
	 */
	private static final String ADMIN_LOGO_PAGE = "dradanix_admin_logo.html";
	/**
	 * Returned by getCustomerLogoPage whenever the user's small-size setting is on, before any
	 * other logo choice is considered.
	 */
	private static final String SMALLSIZE_LOGO_PAGE = "dradanix_smallsize_logo.html";
	/**
	 * Start value for defaulLogoScaling; when true, both logo img tags get the scaling class
	 * whatever the server objects say.
	 */
	private static final boolean DEFAULT_LOGO_SCALE_EVER_ON = false;

	/**
	 * Configruation switch to enable/disable YUI context menus
	 */
	public static final boolean USE_YUI_MENUS = true;
	
	/**
	 * Set lazily by getSessionTimestamp and then shared by every instance of this class, so all
	 * tree-node URLs carry the same value.
	 */
	private static String sessionTimestamp = null;
	/**
	 * Static, so setURIEncoding changes the encoding seen by every session; getURIEncoding falls
	 * back to ISO-8859-1 when it is null or empty.
	 */
	private static String URIEncoding = "ISO-8859-1";

	/**
	 * Created in the constructor and cleared by nullSD, which is why most readers test it for null
	 * first. The e-mail, SMTP, upload-size, tree-width, pool-height and setLanguage paths use it
	 * directly and need it to be set.
	 */
	SessionData sd = null;
	/**
	 * Set through setManuals; getListOfAvailableManuals returns null when it is unset, while
	 * getManualName dereferences it directly and so needs it.
	 */
	ANmanual man = null;
	/**
	 * Created once in the constructor and handed out unchanged by getUploader.
	 */
	Uploader uploader = null;

	/**
	 * Starts with placeholder values. The flatplan setters below write into this object without a
	 * null test, while the getters return "" or -1 when setFlatplan has stored null.
	 */
	private Flatplan flatplan = new Flatplan("", "", "plan 9", 0, "1-16,49-64");
	/**
	 * Comma-separated list that emitFlatplanNew_Menu splits into one option per entry, numbered
	 * from customer0.
	 */
	private String allcustomer = "Kunde1,Kunde2,Kunde3,Kunde4";

	// Login Status
	private LoginUserObject luo = null;
	/**
	 * Set by setAdminLogin and setUserLogin, cleared by setUserLogout and setLoggedIn(false); the
	 * three PDF display methods send the user to errorpage.jsp while it is false.
	 */
	private boolean loggedIn = false;
	/**
	 * True only after setAdminLogin. It grants edit and password-change rights, selects the admin
	 * logo page and supplies a fixed user label; setLoggedIn(false) and setUserLogin clear it.
	 */
	private boolean adminLogin = false;
	/**
	 * Once the user picks a language through setLanguage, later browser language values no longer
	 * reload the cached texts, and getLanguage reads the chosen language instead of the browser
	 * value.
	 */
	private boolean langActivatedByUser = false;
	/**
	 * Page returned by getCustomerLogoPage when nothing else applies; setCustomerLogo replaces it
	 * with a given HTML or JSP name.
	 */
	private String defaultLogoHtml = DEFAULT_LOGO_PAGE;
	/**
	 * Combined with the server's scale setting in the two logo img builders; either one being true
	 * selects the scaling class.
	 */
	private boolean defaulLogoScaling = DEFAULT_LOGO_SCALE_EVER_ON;
	/**
	 * Base name of the login logo image, written by getLoginLogoPage and read by
	 * gethtml_loginlogofilename, so the page has to ask for the logo page first.
	 */
	private String loginlogofilename = "";
	/**
	 * Base name written by getCustomerLogoPage and read by gethtml_customerlogofilename; the same
	 * call order applies as for the login logo.
	 */
	private String customerlogofilename = "";

	// Listen und Docentraegerobject auf Client-Ebene
	private ANorderList orderlist = null;
	/**
	 * Replaced through setWorkflowlist, which clears its selection, and dropped on logout like the
	 * order list.
	 */
	private ANworkflowList workflowlist = null;
	/**
	 * Replaced through setTreeFolderlist, which clears its selection; getSelectedRootFolder always
	 * reads this list's selection directly.
	 */
	private ANtreeFolderList treefolderlist = null;

	// Es kann nur einen Folder / Order / Workflow auf einmal aktiv sein
	private ANtopic to = null;
	/**
	 * When true, setSelectedItem adds to the current item selection instead of replacing it.
	 */
	private boolean multipleSelectOnPagelist = false;
	/**
	 * Set to false by getHtml_page_table and to true by getHtml_page_table_JS before rendering,
	 * and handed to the topic's item list and balloon content, so the balloon follows whichever
	 * table was built last.
	 */
	private boolean withAllItems = false;

	/**
	 * Local refresh value, in seconds as the setter's parameter names it; getAutoRefresh and
	 * getAutoRefreshNonActive prefer the server objects' interval whenever that is zero or more.
	 */
	private int autoRefresh = 0;

	// Sprachverwaltung
	private String browserLanguage = null;

	// Commonly used resources (for speed-up):
	private String logintitle = null;
	/**
	 * These cached login texts are filled by initResources from the "dradanix" resource bundle;
	 * each getLogin_ method fills its own entry from LanguageBundle only while it is still null.
	 */
	private String loginuser = null;
	private String loginpw = null;
	private String loginloginLabel = null;
	private String logincookieenable = null;
	private String loginrelease = null;
	/**
	 * Static, so a message id set through setErrorMsg appears in getHtml_error_msg for every
	 * session until clearErrorMsg resets it to "".
	 */
	private static String errorMsgId = ""; // Fehlermeldung im Browser

	/**
	 * Shown as is by getHtml_login_err_msg; set and cleared by the two login error methods near
	 * the end of the class.
	 */
	private String loginErrMsg = "";

	// URL, Webserver und Applications Verzeichnis des Servlets
	private String loginURL = null;
	/**
	 * Prefix of the PDF URL built in getHtml_pdf and of the manual path built in getManualName.
	 */
	private String baseURL = null;
	/**
	 * Target directory for copied logo files and the place where the colour profiles, release tag
	 * and page-flip files are looked up; null until setApplicationRootDir runs.
	 */
	private String applicationRootDir = null;

	// JavaScript enabled?
	private boolean javascriptEnabled = false; // Default
	// iPad?
	private boolean isIPad = false; // Default

	// Name des JSP, das aufgerufen werden soll
	private String jspName = "";
	/**
	 * Stored and returned as given; nothing in this class derives or reads it otherwise.
	 */
	private String backwardJspName = "";

	// Aktueller Drucker Bogen
	private int itemId = -1;
	/**
	 * Paired with the numeric itemId above, which starts at -1 for unset. This string id is
	 * decoded from the request by setPgid, and when non-empty getHtml_displaypdf looks the item up
	 * by it instead of by the number.
	 */
	private String itemID = "";
	/**
	 * Stored by setFlatplanId and returned unchanged by getFlatplanId.
	 */
	private String flatplanID = "";

	// onOrderJSP:
	// true (default) -> wir sind auf der dradanix_home-JSP gewesen
	// false -> wir sind spaeter weitergeschaltet worden
	private boolean onOrderJSP = true;
	/**
	 * Set together with onOrderJSP in setHtml_jspname, whose three branches never make both flags
	 * true at once.
	 */
	private boolean onTreeNodeJSP = false;

	// Fehlermeldungen fuer ein JSP
	private String error_headline = null;
	/**
	 * Filled with error_headline by setErrorMess and read by getHtml_errormes, which returns ""
	 * while it is still null.
	 */
	private String error_mes_html = null;

	// Meldungen fuer yesno-Page
	public String yesno_icon = null;
	/**
	 * Public fields behind the yes/no page; the getters replace an empty icon, title or form id
	 * with defaults but return the message and the two button ids as stored.
	 */
	public String yesno_title = "";
	public String yesno_msg = "";
	public String yesno_formid = null;
	public String yesno_yesid = null;
	public String yesno_noid = null;

	/**
	 * Created on the first call to getSolbevio and dropped by setUserLogout, so a new login gets a
	 * fresh instance.
	 */
	private Solbevio solbevio = null;
	/**
	 * Set through setPageFlip and dropped on logout; getHtml_pageflipObject dereferences it and
	 * needs it set.
	 */
	private PageFlip pf = null;

	/**
	 * Idle time, in minutes, before getAutoRefreshNonActive starts raising its factor above 1.
	 */
	private static final int START_AT_MINS = 5;
	/**
	 * Every further MINS idle minutes past START_AT_MINS add one to the factor of
	 * getAutoRefreshNonActive.
	 */
	private static final int MINS = 2; 
		
	// /////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	// /////////////////////////////////////////////////////////////////////////
	public Userdata()
	{
		// Starts logged out; the session data must exist before initResources runs, because its
		// empty-language form takes the locale from `sd`.
		loggedIn = false;
		sd = new SessionData();
		uploader = new Uploader();
		// Fills the cached login texts for the locale found through `sd`, since the language
		// passed on is empty.
		initResources();
	}

	/**
	 * Logging helpers prefix every message with the class name so its entries can be told apart in
	 * the ANlogger output.
	 */
	private static void debug(String mesg)
	{
		ANlogger.debug("Userdata: " + mesg);
	}

	private static void debug_force(String mesg)
	{
		ANlogger.debug_force("Userdata: " + mesg);
	}

	private static void error(String mesg)
	{
		ANlogger.error("Userdata: " + mesg);
	}

	private static void warn(String mesg)
	{
		ANlogger.warn("Userdata: " + mesg);
	}

	/**
	 * Message lookups that pass straight to LanguageBundle, either with an explicit section or, in
	 * the two-argument forms, with the section fixed to "Userdata".
	 */
	private static String getMsg(String lang, String mysectionN, String msgID)
	{
		return LanguageBundle.getMsg(lang, mysectionN, msgID);
	}

	private static String getMsgHtml(String lang, String mysectionN,
			String msgID)
	{
		return LanguageBundle.getMsgHtml(lang, mysectionN, msgID);
	}

	/**
	 * Two-argument form: the section is always sectionN, so only messages from the "Userdata"
	 * section are reached.
	 */
	private static String getMsg(String lang, String msgID)
	{
		return LanguageBundle.getMsg(lang, sectionN, msgID);
	}

	private static String getMsgHtml(String lang, String msgID)
	{
		return LanguageBundle.getMsgHtml(lang, sectionN, msgID);
	}

	/**
	 * Current time in milliseconds as decimal text; it is a new value on every call, unlike
	 * getSessionTimestamp.
	 */
	private static String createTimestamp()
	{
		long timestamp = System.currentTimeMillis();
		return Long.toString(timestamp);
	}

	/**
	 * Creates the shared timestamp text on the first call and returns that same text on every
	 * later call from any instance; getTreeNodeJSPname appends it to the tree-node page URL.
	 */
	public static String getSessionTimestamp()
	{
		if (sessionTimestamp == null)
		{
			long timestamp = System.currentTimeMillis();
			sessionTimestamp = Long.toString(timestamp);
		}
		return sessionTimestamp;
	}

	// /////////////////////////////////////////////////////////////////////////
	// BEAN
	// /////////////////////////////////////////////////////////////////////////
	public Userdata getMe()
	{
		return this;
	}

	/**
	 * Returns the uploader created in the constructor; it is never replaced.
	 */
	public Uploader getUploader()
	{
		return uploader;
	}

	// ------------------------------------------------- FLATPLAN
	// --------------------------------------------------
	public void setFlatplan(Flatplan fp)
	{
		this.flatplan = fp;
	}

	public Flatplan getFlatplan()
	{
		return this.flatplan;
	}

	public void setFlatplanParentTopic(String topicname)
	{
		// Writes into the flatplan object directly, so a null stored through setFlatplan has to be
		// replaced before any of these setters is used.
		this.flatplan.setParentTopicname(topicname);
	}

	public String getFlatplanParentTopic()
	{
		// The getters in this group return "" for text and -1 for numbers when no flatplan object
		// is set.
		if (this.flatplan == null)
			return "";
		return this.flatplan.getParentTopicname();
	}
	
	public void setFlatplanTopic(String flatplantopicname)
	{
		this.flatplan.setFlatplanTopicname(flatplantopicname);
	}

	public String getFlatplanTopic()
	{
		if (this.flatplan == null)
			return "";
		return this.flatplan.getFlatplanTopicname();
	}
	
	public void setFlatplanDisplayName(String name)
	{
		// Stores the name through setFlatplanTopicname, the same call used by setFlatplanTopic;
		// the display name read back comes from the flatplan's getDisplayName.
		this.flatplan.setFlatplanTopicname(name);
	}

	public String getFlatplanDisplayName()
	{
		if (this.flatplan == null)
			return "";
		return this.flatplan.getDisplayName();
	}

	public String getHtml_name()
	{
		// Gives the same result as getFlatplanDisplayName, under the html_ name form.
		if (this.flatplan == null)
			return "";
		return this.flatplan.getDisplayName();
	}
	
	public int getFlatplanSheet()
	{
		if (this.flatplan == null)
			return -1;
		return this.flatplan.getSheetnum();
	}

	public int getFlatplanPages()
	{
		if (this.flatplan == null)
			return -1;
		return this.flatplan.getPages();
	}
	
	public int getHtml_pages()
	{
		// Gives the same result as getFlatplanPages, including -1 without a flatplan.
		if (this.flatplan == null)
			return -1;
		return this.flatplan.getPages();
	}

	public void setFlatplanPageRange(String pagerange)
	{
		this.flatplan.setPagerange(pagerange);
	}

	public String getFlatplanPagerange()
	{
		if (this.flatplan == null)
			return "";
		return this.flatplan.getPagerangeString();
	}
	
	public String getHtml_pagerange()
	{
		// Delegates, so it returns "" when no flatplan object is set.
		return getFlatplanPagerange();
	}

	public String getHtml_balloon_where()
	{
		// The parent topic name follows a space and is "" when no flatplan object is set.
		return getMsg(sectionN, "flatplan_balloon_where") + " " + getFlatplanParentTopic();
	}
	
	public void setAllCustomer(String customer)
	{
		// Replaces the comma-separated customer list used by emitFlatplanNew_Menu.
		this.allcustomer = customer;
	}
	
	public String getAllCustomer()
	{
		return this.allcustomer;
	}

	// ------------------------------------ initResources
	// --------------------------------------
	private void initResources(String lang)
	{
		// Chooses the locale: the given language when it is non-empty or when there is no session
		// data, otherwise the locale stored behind `sd`.
		Locale locale = null;

		if ((lang != null) && !lang.equals("") || (sd == null))
			locale = LanguageBundle.constructLocale(lang);
		else
			locale = sd.locale();
		debug("initResources: locale=" + locale);

		try
		{
			// Loads the "dradanix" bundle and reads the six login keys in order; if a key or the
			// bundle is missing, keys read before the failure are already updated and later ones
			// keep their earlier values, and the exception is only logged.
			ResourceBundle myResources = ResourceBundle.getBundle("dradanix", locale);
			this.logintitle = myResources.getString("login.title");
			this.loginuser = myResources.getString("login.user");
			this.loginpw = myResources.getString("login.pw");
			this.loginloginLabel = myResources.getString("login.loginLabel");
			this.logincookieenable = myResources.getString("login.cookieenable");
			this.loginrelease = myResources.getString("login.release");
		}
		catch (Exception e)
		{
			debug("initResources Exception=" + e);
			e.printStackTrace();
		}
		debug("initResources: " + this.logintitle + " " + this.loginuser + " " + this.loginpw);
	}

	private void initResources()
	{
		// An empty language makes the overload above take the locale from `sd` whenever session
		// data exists.
		initResources("");
	}

	public boolean oldStyleTreeFolderMode()
	{
		// Fixed to true; nothing in this class changes it.
		return true;
	}

	// ------------------------------------------------- SESSION STUFF
	// --------------------------------------------------
	public SessionData sd()
	{
		return this.sd;
	}

	public void nullSD()
	{
		// After this, the accessors that test `sd` fall back to their defaults, while those that
		// use it directly will throw a NullPointerException.
		this.sd = null;
	}

	public String getUsername()
	{
		// Empty string unless session data, its user database and the registered user are all
		// present.
		if ((sd != null) && (sd.udb() != null) && sd.udb().getUser() != null)
			return sd.udb().getUser().getName();
		return "";
	}

	public void setUserInfos(ANuserInfos ui)
	{
		// Ignored silently when there is no session data; getUserInfos then returns null.
		if (sd == null)
			return;
		sd.setUserInfos(ui);
	}

	public ANuserInfos getUserInfos()
	{
		if (sd == null)
			return null;
		return sd.userInfos();
	}

	// ---------------------------------------------------------------------------
	// getANserver
	// ---------------------------------------------------------------------------
	public boolean transformColorsTest(ANclient sc)
	{
		debug("transformColorsTest starting...");
		// Both ICC profile files must exist in the application root; otherwise the method logs an
		// error and returns false without contacting the server.
		String srcProfile = getApplicationRootDir() + "/"
				+ "PSO_SNP_Paper_eci.icc";
		String dstProfile = getApplicationRootDir() + "/"
				+ "mac-mini-monitor.icc";
		if (DirAcces.fileExists(srcProfile) && DirAcces.fileExists(dstProfile))
		{
			Vector srcColors = new Vector();
			// Sends two sample CMYK colours, every channel 0 and every channel 255; success only
			// means the server returned a non-empty vector, the values themselves are not checked.
			int[] cmyk1 =
			{ 0, 0, 0, 0 };
			srcColors.add(cmyk1);
			int[] cmyk2 =
			{ 255, 255, 255, 255 };
			srcColors.add(cmyk2);
			Vector dstColors = sc.transformColors(srcProfile, dstProfile,
					srcColors);
			if ((dstColors != null) && (dstColors.size() > 0))
				debug("    completed successfully");
			else
				debug("    something w/ the request went wrong: "
						+ sc.gibErklaerung());
			debug("...done [transformColorsTest]");
			// True when the client returned at least one transformed colour; getANserver uses this
			// to pick a working connection.
			return ((dstColors != null) && (dstColors.size() > 0));
		}
		error("transformColorsTest: source or dest icc profile not there (permissions?)!");
		return false;
	}

	public ANclient getANserver()
	{
		// Stays null when there is no session data, so the method then returns null.
		ANclient sc = null;
		if (sd != null)
		{
			// A missing connection list means no server can be offered, reported as null.
			ANclients srvConns = sd().srvConn();
			if (srvConns == null)
			{
				debug("getANserver: no server connections srvConns==null!");
				return null;
			}
			// With exactly one accessible server, searchConnection("", true) supplies the
			// connection without any colour test.
			if (srvConns.accessableServer() == 1) // single server
				sc = srvConns.searchConnection("", true);
			else
			{
				// multiple
				ANclient firstvalid = null;
				// With several servers, the clients are walked in list order from first() through
				// next().
				sc = srvConns.first();
				while (sc != null)
				{
					if (sc.isConnected() && sc.userHasAuthorization())
					{
						// Overwritten by each connected and authorised client, so after the loop
						// it holds the last such client in list order, not the first.
						firstvalid = sc;
						// A client that also passes the colour transform test is returned at once,
						// ending the search.
						if (transformColorsTest(sc))
							return sc;
					}
					sc = srvConns.next(sc);
				}
				// Without any client that passed the test, the last connected and authorised one
				// is used; with none at all, the loop left `sc` null and null is returned.
				if (firstvalid != null)
					return firstvalid;
				else
					debug("getANserver: no connection or not one where user has authorization");
			}
		}
		else
		{
			debug("getANserver: SessionData (this.sd) is null!");
		}
		return sc;
	}

	// --------------------------------------------------------------------------
	// Benutzereinstellungen
	// --------------------------------------------------------------------------
	public void setPDFinNewWindow(boolean switchOn)
	{
		// The new value is stored in the user database and, when a topic is active, pushed to it
		// at once so the next rendering uses it. Without session data, database or user the call
		// does nothing; the display setters below follow the same pattern.
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
		{
			sd.udb().setPDFinNewWindow(switchOn);
			if (this.to != null)
				this.to.realizeUserSettings(sd.udb());
		}
	}

	public boolean getPDFinNewWindow()
	{
		// False when there is no registered user.
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getPDFinNewWindow();
		return false;
	}

	public void setCommonProcessing(boolean switchOn)
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
		{
			sd.udb().setCommonProcessing(switchOn);
			if (this.to != null)
				this.to.realizeUserSettings(sd.udb());
		}
	}

	public boolean getCommonProcessing()
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getCommonProcessing();
		// Without a registered user, common processing counts as switched on.
		return true;
	}

	public boolean getAppletUpload()
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getTopicUploadMode() == 1;
		return false;
	}

	public boolean getHTMLUpload()
	{
		return !getAppletUpload();
	}

	public void setUploaderMode(int val)
	{
		// Unlike the display setters, this one and the upload path and small-size setters do not
		// push the change to the active topic.
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			sd.udb().setTopicUploadMode(val);
	}

	public void setUploaderStartPath(String path)
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			sd.udb().setUploaderStartPath(path);
	}

	public String getUploaderStartPath()
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getUploaderStartPath();
		return "";
	}

	public boolean getSmallSize()
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getSmallSize() == 1;
		return false;
	}

	public void setSmallSize(int val)
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			sd.udb().setSmallSize(val);
	}
	
	public void setFormsSeparated(boolean switchOn)
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
		{
			sd.udb().setFormsSeparated(switchOn);
			if (this.to != null)
				this.to.realizeUserSettings(sd.udb());
		}
	}

	public boolean getFormsSeparated()
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getFormsSeparated();
		// Without a registered user, formats count as separated.
		return true;
	}

	public void setIconPagesAsDouble(boolean switchOn)
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
		{
			sd.udb().setIconPagesAsDouble(switchOn);
			// Reads the topic through getTopic(), which returns the same field the other setters
			// test directly.
			if (getTopic() != null)
				getTopic().realizeUserSettings(sd.udb());
		}
	}

	public boolean getIconPagesAsDouble()
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getIconPagesAsDouble();
		return false;
	}

	/**
	 * The argument is ignored; getTextListWithOvw always reports true, so this option cannot be
	 * changed here.
	 */
	public void setTextListWithOvw(boolean switchOn)
	{
	}

	public boolean getTextListWithOvw()
	{
		return true;
	}

	public void setPageListDispLen(int len)
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
		{
			// The value is stored unchecked; 1000 or more is read as "all lines" by
			// displayAllLines.
			sd.udb().setPageListDispLen(len); // Speichern
			if (this.to != null)
				this.to.realizeUserSettings(sd.udb());
		}
	}

	public void setIconPageListDispLen(int len)
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
		{
			sd.udb().setIconPageListDispLen(len); // Speichern
			if (this.to != null)
				this.to.realizeUserSettings(sd.udb());
		}
	}

	public int getPageListDispLen()
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getPageListNrOfLines();
		// Four lines without a registered user, which matches the first entry of
		// getHtml_linesdispopts.
		return 4;
	}

	public int getIconPageListDispLen()
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getIconPageListNrOfLines();
		// Four icon lines without a registered user, the first entry of getHtml_iconlinesdispopts.
		return 4;
	}

	public boolean displayAllLines()
	{
		// Value 1000 is the "all" choice of the line menus, so 1000 or more means every line is
		// shown; the text or icon length is chosen by the stored list type.
		if (dispAsText())
			return getPageListDispLen() >= 1000;
		return getIconPageListDispLen() >= 1000;
	}

	public int getDispLines()
	{
		// The text-list length for list type 0 and the icon-list length for any other type.
		if (dispAsText())
			return getPageListDispLen();
		return getIconPageListDispLen();
	}

	public int getDispCols()
	{
		if (dispAsText())
			return getPageListDispCols();
		return getIconPageListDispCols();
	}

	public void setPageListDispCols(int cols)
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
		{
			sd.udb().setPageListDispCols(cols); // Speichern
			if (this.to != null)
				this.to.realizeUserSettings(sd.udb());
		}
	}

	public void setIconPageListDispCols(int cols)
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
		{
			sd.udb().setIconPageListDispCols(cols); // Speichern
			if (this.to != null)
				this.to.realizeUserSettings(sd.udb());
		}
	}

	public void setDispLines(int lines)
	{
		// Routes to the text or icon setting by the list type stored now, so a later change of
		// list type does not move the value already written.
		if (dispAsText())
			setPageListDispLen(lines);
		else
			setIconPageListDispLen(lines);
	}

	public void setDispCols(int cols)
	{
		if (dispAsText())
			setPageListDispCols(cols);
		else
			setIconPageListDispCols(cols);
	}

	public int getPageListDispCols()
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getPageListNrOfColumns(); // (see
																						// User. getPageListNrOfColumns() )
		return 1;
	}

	public int getIconPageListDispCols()
	{
		// Five columns for the icon list when there is no registered user.
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getIconPageListNrOfColumns(); // / (see
																								// User. getIconPageListNrOfColumns() )
		return 5;
	}

	public void setTopicSorting(int sort)
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
		{
			sd.udb().setTopicSorting(sort);
			if (this.to != null)
				this.to.realizeUserSettings(sd.udb());
		}
	}

	public int getTopicSorting()
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getTopicSorting();
		// Sort code 0 without a registered user; getHtml_topicsortingopts then marks the first
		// option.
		return 0;
	}

	public void setTopicDispNameMode(String modestr)
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
		{
			// The string form is stored as given; getHtml_topicdispnamesel later splits it into
			// three parts with User's helpers.
			sd.udb().setTopicDispNameMode(modestr);
			if (this.to != null)
				this.to.realizeUserSettings(sd.udb());
		}
	}

	public void setTopicDispNameMode(int mode1, int mode2, int mode3)
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
		{
			// Stores the three display parts chosen in the three menus of
			// getHtml_topicdispnamesel.
			sd.udb().setTopicDispNameMode(mode1, mode2, mode3);
			if (this.to != null)
				this.to.realizeUserSettings(sd.udb());
		}
	}

	public String getTopicDispNameMode()
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getTopicDispNameMode();
		// Empty string without a registered user, which User's helpers then turn into the parts
		// shown by getHtml_topicdispnamesel.
		return "";
	}

	public void setSlotColumns(int columns)
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
		{
			sd.udb().setSlotColumns(columns);
			if (this.to != null)
				this.to.realizeUserSettings(sd.udb());
		}
	}

	public int getSlotColumns()
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getSlotColumns();
		// -1 without a registered user; the topic receives the stored value only through
		// realizeUserSettings.
		return -1;
	}

	public void setPagePoolColumns(int columns)
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
		{
			sd.udb().setPagePoolColumns(columns);
			if (this.to != null)
				this.to.realizeUserSettings(sd.udb());
		}
	}

	public int getPagePoolColumns()
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getPagePoolColumns();
		// -1 without a registered user, as for the slot columns.
		return -1;
	}

	public void setPageListType(int type)
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
		{
			// The database setter is named setListType; the getter below reads getPageListType
			// from the user.
			sd.udb().setListType(type);
			if (this.to != null)
				this.to.realizeUserSettings(sd.udb());
		}
	}

	public int getPageListType()
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getPageListType();
		// List type 0, the text list, without a registered user.
		return 0; // Default Textliste
	}

	public boolean dispAsText()
	{
		// Type 0 is the text list; every other value, including 1, is treated as an icon list by
		// the methods that call this.
		return getPageListType() == 0;
	}

	public void setListFormType(int type)
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
		{
			sd.udb().setListFormType(type);
			if (this.to != null)
				this.to.realizeUserSettings(sd.udb());
		}
	}

	public int getListFormType()
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getListFormType();
		return 0; // Default HTML-Standard Liste
	}

	public boolean mustCopyOvwImages()
	{
		// A registered user always gets true here.
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			return true; // registrierter User
		// Without a user getPageListType falls back to 0, so 0 != 1 and the result is true as
		// well.
		return getPageListType() != 1; // Default=0=text
	}

	public boolean hasEditPermission()
	{
		// An admin login has edit rights before any user record is consulted.
		if (getAdminLogin())
			return true;
		// Only permission value 1 grants edit rights to a regular user.
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getPermissions() == 1;
		return false;
	}

	public boolean canChangePassword()
	{
		if (getAdminLogin()) // AN-Admin Login darf immer
			return true;
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getChangePasswordPossible();
		return false;
	}

	public void setAdminLogin(String name)
	{
		// The name argument is not read; the admin is registered with empty server and user names,
		// permission 1 and password change allowed.
		adminLogin = true;
		// User infos are dropped before the admin is registered, so views that depend on them see
		// none until new ones are set.
		if (sd != null)
			sd.nullUserInfos();
		if ((sd != null) && (sd().udb() != null))
			sd().udb().registerUser("", "", 1, true);
		// Marks the session as logged in even when no user database exists to register into.
		loggedIn = true;
	}

	public boolean getAdminLogin()
	{
		return adminLogin;
	}

	public void setUserLogin(String username, int permission,
			boolean changePasswordPossible)
	{
		// A regular login always drops admin rights first, even when no session data is present
		// and the method returns early.
		adminLogin = false;

		// Without session data the user is not registered and the session is not marked as logged
		// in.
		if (sd == null)
			return;

		// The user database is created on the first login of this session and reused afterwards.
		if (sd.udb() == null)
		{
			debug("setUserLogin: generating UserDatabase...");
			sd.newUserDatabase();
		}
		// The master server's name from the server objects is stored with the user, so those
		// objects and their master must be set before login.
		sd.udb().registerUser(sd().srvObjs().master().getServerName(),
				username, permission, changePasswordPossible);
		loggedIn = true;
	}

	public void setUserLogout()
	{
		// Only loggedIn is cleared here; adminLogin keeps its value until setLoggedIn(false) or
		// the next setUserLogin.
		loggedIn = false;
		langActivatedByUser = false;
		// Later customer logo lookups start again from the default page.
		defaultLogoHtml = DEFAULT_LOGO_PAGE;

		// Drops the session's user, logo, user infos, server objects, language object and server
		// configuration; the connections themselves stay.
		if (sd != null)
		{
			sd.nullUserDatabase();
			sd.nullCustomerLogo();
			sd.nullUserInfos();
			sd.nullSrvObjs();
			sd.nullLBO();
			sd.nullServerConf();
		}

		// Forgets the topic lists, active topic and viewer objects, so the next login starts with
		// empty lists and new viewers.
		orderlist = null;
		workflowlist = null;
		treefolderlist = null;
		nullTopic();
		solbevio = null;
		pf = null;
	}

	// -- loggedIn ---------------------------------------------------------------
	// Setzen und Abfragen des Status des WebServers (Client) mit Login/Logout
	// ---------------------------------------------------------------------------
	public void setLoggedIn(boolean loggedIn)
	{
		// Logging out this way also drops admin rights; logging in this way does not grant them.
		this.loggedIn = loggedIn;
		if (!loggedIn)
			this.adminLogin = false;
	}

	public boolean getLoggedIn()
	{
		return loggedIn;
	}

	// ----------------------------------------------- Order-Stuff
	// ------------------------------------------------
	public void setSelectedOrder(String ordername)
	{
		// A list that is not set yet makes the call do nothing.
		if (this.orderlist == null)
			return;
		// Every earlier order selection is cleared first, so an empty name leaves nothing
		// selected; a null name throws here after the clearing.
		this.orderlist.deselectAll();
		if (!ordername.equalsIgnoreCase(""))
			this.orderlist.select(ordername);
	}

	public ANorderObject getSelectedOrder()
	{
		if (this.orderlist == null)
			return null;
		return (ANorderObject) this.orderlist.selected();
	}

	public void setSelectedWorkflow(String name)
	{
		// Same rules as setSelectedOrder, applied to the workflow list.
		if (this.workflowlist == null)
			return;
		this.workflowlist.deselectAll();
		if (!name.equalsIgnoreCase(""))
			this.workflowlist.select(name);
	}

	public ANworkflowObject getSelectedWorkflow()
	{
		if (this.workflowlist == null)
			return null;
		return (ANworkflowObject) this.workflowlist.selected();
	}

	public void setSelectedTreeFolder(String name)
	{
		// Same rules as setSelectedOrder, applied to the tree-folder list of root folders.
		if (this.treefolderlist == null)
			return;
		this.treefolderlist.deselectAll();
		if (!name.equalsIgnoreCase(""))
			this.treefolderlist.select(name);
	}

	public ANtreeFolderObject getSelectedTreeFolder()
	{
		// Null when no tree-folder list has been set.
		if (this.treefolderlist == null)
			return null;
		// Without JavaScript the list's own selection is the answer.
		if (!withJavaScript())
			return (ANtreeFolderObject) this.treefolderlist.selected();
		else
		{
			// With JavaScript, a selected root folder is only a precondition; the answer is the
			// node selected inside the active topic's folder tree, so getTopic() must be set in
			// this case.
			if (this.treefolderlist.selected() == null)
				return null;
			ANtree tree = this.getTopic().getFolderTree();
			if (tree == null)
				return null;
			return (ANtreeFolderObject) tree.selected();
		}
	}

	public ANtreeFolderObject getSelectedRootFolder()
	{
		// Always the list's own selection, without looking at the folder tree as
		// getSelectedTreeFolder does in JavaScript mode.
		if (this.treefolderlist == null)
			return null;
		return (ANtreeFolderObject) this.treefolderlist.selected();
	}

	public boolean nothingSelected()
	{
		// True only when no order, no workflow and no tree folder is selected, each found through
		// its own getter.
		return ((getSelectedOrder() == null) && (getSelectedWorkflow() == null) && (getSelectedTreeFolder() == null));
	}

	public ANtopicObject getSelectedTopic()
	{
		// Null without an active topic.
		if (to == null)
			return null;
		// The active topic's mode picks the list, tested in the order workflow, order, tree
		// folder; a topic in none of these modes gives null.
		if (to.isWorkflowMode())
			return getSelectedWorkflow();
		if (to.isOrderMode())
			return getSelectedOrder();
		if (to.isTreeFolderMode())
			return getSelectedTreeFolder();
		return null;
	}

	public void deactivateSelectedTopic()
	{
		// The topic is dropped before the selections are cleared, and the log line needs the
		// topic's name, so it is written first.
		if (getTopic() != null)
		{
			debug("DEactivateSelectedTopic: " + getTopic().getTopicName());
			nullTopic();
		}
		// Empty names clear every selection in the three lists without selecting anything new.
		setSelectedOrder("");
		setSelectedWorkflow("");
		setSelectedTreeFolder("");
	}

	// ----------------------------------------------- Druckbogen
	// ------------------------------------------------
	public void setSelectedItem(ANitemObject item)
	{
		// Needs an active topic with an item list; otherwise nothing changes.
		if ((to == null) || (to.getTopicItems() == null))
			return;
		// Unless multiple selection is on, the earlier selection is cleared, so passing null
		// clears every item; the PDF display methods use that on their error paths.
		if (!this.multipleSelectOnPagelist)
			to.getTopicItems().deselectAll();
		if (item != null)
			to.getTopicItems().select(item);
	}

	public ANitemObject getSelectedItem()
	{
		if ((to == null) || (to.getTopicItems() == null))
			return null;
		// Null without an active topic or item list; otherwise whatever the item list reports as
		// selected.
		return (ANitemObject) to.getTopicItems().selected();
	}

	// ----------------------------------------------- URL, Webserver,
	// Application unter Webserver Handling ---------------------
	public void setBaseURL(String url)
	{
		// Stored as given and used as the prefix for PDF and manual URLs.
		this.baseURL = url;
	}

	public String getBaseURL()
	{
		return this.baseURL;
	}

	public void setApplicationRootDir(String rootDir)
	{
		// Stored as given; logo copies, colour profiles, the release tag and page-flip files all
		// depend on it.
		this.applicationRootDir = rootDir;
	}

	public String getApplicationRootDir()
	{
		return this.applicationRootDir;
	}

	public void setLoginURL(String url)
	{
		// The URL is kept here and, when session data exists, copied into it as well.
		this.loginURL = url;
		debug("#### setLoginURL=" + url);
		if (sd != null)
			sd.setLoginURL(this.loginURL);
	}

	public String getLoginURL()
	{
		return this.loginURL;
	}

	public void setJspName(String jspName) // Auch hier setzen, da User
																				// schneller als JSP's sein koennen
	{
		// Delegates, so the page flags are recomputed exactly as in setHtml_jspname.
		setHtml_jspname(jspName);
	}

	public String getJspName()
	{
		return jspName;
	}

	public void setHtml_jspname(String jspName)
	{
		// Stores the page name, then sorts it into order pages, tree-node pages or other pages
		// through the two flags; names compare ignoring case.
		this.jspName = jspName;
		debug("setHtml_jspname, setting: " + this.jspName);
		// - onOrderJSP wird nur auf den Auftrags-JSPs gesetzt!!
		if (!loggedIn)
			debug("setHtml_jspname: loggedIn=false!!");
		// The about page keeps the order state only when the previous page was an order page:
		// after dradanix_home.jsp, dradanix_about.jsp leaves onOrderJSP true, but after
		// dradanix_pages.jsp both flags end up false.
		if (this.jspName.equalsIgnoreCase("dradanix_home.jsp")
				|| this.jspName.equalsIgnoreCase("dradanix_login.jsp")
				|| this.jspName.equalsIgnoreCase("dradanix_prefer_topic.jsp")
				|| this.jspName.equalsIgnoreCase("dradanix_booklets.jsp")
				|| (this.onOrderJSP && this.jspName
						.equalsIgnoreCase("dradanix_about.jsp")))
		{
			// Order pages: the check and protocol tabs are hidden and the settings tab uses the
			// order-page submit name.
			this.onOrderJSP = true;
			this.onTreeNodeJSP = false;
		}
		else if (this.jspName.equalsIgnoreCase("dradanix_treenode.jsp")
				|| this.jspName.equalsIgnoreCase("dradanix_treenode_JS.jsp")
				|| this.jspName.equalsIgnoreCase("dradanix_prefer.jsp"))
		{
			// Tree-node pages clear the order flag and set the tree-node flag.
			this.onOrderJSP = false;
			this.onTreeNodeJSP = true;
		}
		else
		{
			// Every other page, dradanix_pages.jsp included, clears both flags, which
			// showUploadcard relies on.
			this.onOrderJSP = false;
			this.onTreeNodeJSP = false;
		}
		debug("setHtml_jspname, onOrderJSP=" + this.onOrderJSP);
		debug("setHtml_jspname, onTreeNodeJSP=" + this.onTreeNodeJSP);
	}

	private boolean showUploadcard()
	{
		// The upload tab needs an active topic and dradanix_pages.jsp; setHtml_jspname already
		// clears both flags for that page.
		return ((to != null) && !onOrderJSP && !onTreeNodeJSP)
				&& jspName.equalsIgnoreCase("dradanix_pages.jsp");
	}
	
	public String getHtml_jspbackname()
	{
		// Chooses the back target: no page or a pages view leads home, home leads to the login
		// page, no selected topic leads home, and otherwise orderAndWorkflowWithLayoutManager
		// picks the JS or plain pages view.
		String res = "";
		if ((jspName == null) || jspName.equals(""))
			res = "dradanix_home.jsp";
		else if (jspName.equalsIgnoreCase("dradanix_pages.jsp"))
			res = "dradanix_home.jsp";
		else if (jspName.equalsIgnoreCase("dradanix_pages_JS.jsp"))
			res = "dradanix_home.jsp";
		else if (jspName.equalsIgnoreCase("dradanix_home.jsp"))
			res = "dradanix_login.jsp";
		else if (getSelectedTopic() == null)
			res = "dradanix_home.jsp";
		else if (orderAndWorkflowWithLayoutManager())
			res = "dradanix_pages_JS.jsp";
		else
			res = "dradanix_pages.jsp";
		// A tree-node situation overrides every choice above; for example, on dradanix_home.jsp
		// with an active tree-folder topic and JavaScript on, the result is the JS tree-node page
		// with its query string, not the login page.
		if (isTreeNodeJSP())
			res = getTreeNodeJSPname();
		debug("getHtml_jspbackname, returning: " + res);
		return res;
	}

	public void setBackwardJspName(String backwardJspName)
	{
		this.backwardJspName = backwardJspName;
	}

	public String getBackwardJspName()
	{
		return this.backwardJspName;
	}

	public void setManuals(ANmanual man)
	{
		this.man = man;
	}

	public ANmanual getManuals()
	{
		return this.man;
	}

	public void setJavaScriptEnabled(String s)
	{
		// Null leaves the earlier state unchanged; any other value except "off", compared ignoring
		// case, counts as enabled.
		if (s == null)
			return; // Abfangen: wenn Session neu basiert, haben wir hier auch ein
							// null!
		javascriptEnabled = !s.equalsIgnoreCase("off");
		debug("setJavaScriptEnabled, JavaScript is switch " + s + " in the Browser");
	}

	public boolean getJavaScriptEnabled()
	{
		return javascriptEnabled;
	}

	public void setIsIPad(boolean is)
	{
		// Stored as given; the timeline and page-flip button read it through isIPad().
		isIPad = is;
		debug("setIsIPad, isIPad=" + is);
	}

	public boolean getIsIPad()
	{
		return isIPad;
	}

	public boolean isIPad()
	{
		// Same value as getIsIPad.
		return getIsIPad();
	}
	
	/**
	 * New style presentations with JavaScript are always enabled.
	 */
	public boolean newstyleWithJS()
	{
		return true;
	}

	public boolean withJavaScript()
	{
		// As newstyleWithJS always returns true, the result follows the browser flag from
		// setJavaScriptEnabled.
		return getJavaScriptEnabled() && newstyleWithJS();
	}

	public boolean isTreeNodeJSP()
	{
		// True for an active tree-folder topic whose current node is not a leaf, or for any
		// tree-folder topic with JavaScript on; the leaf test runs first, so the folder tree must
		// exist in tree-folder mode.
		return ((getTopic() != null) && (getTopic().isTreeFolderMode()) && (!getTopic()
				.getFolderTree().activeNodeIsLeaf() || withJavaScript()));
	}

	public String getTreeNodeJSPname()
	{
		// The page name depends only on the JavaScript state, not on the active topic.
		String name = "";
		if (withJavaScript())
			name = "dradanix_treenode_JS.jsp";
		else
			name = "dradanix_treenode.jsp";
		// For example, with JavaScript on, timestamp 12345 and tree level 2 the result is
		// dradanix_treenode_JS.jsp?12345&level=2; without topic or tree the level part is left
		// out.
		if ((getTopic() != null) && (getTopic().getFolderTree() != null))
		{
			return name + "?" + getSessionTimestamp() + "&level="
					+ getTopic().getFolderTree().getActualLevel();
		}
		else
			return name + "?" + getSessionTimestamp();
	}

	// --- LANGUAGE-Handling
	// ------------------------------------------------------
	public void setBrowserLanguage(String browserLanguage)
	{
		debug("#### setBrowserLanguage=" + browserLanguage);
		// The raw browser value is decoded by LanguageBundle before it is stored.
		this.browserLanguage = LanguageBundle
				.decodeBrowserLang(browserLanguage);
		debug("#### setBrowserLanguage, decoded=" + this.browserLanguage);
		// The cached login texts follow the browser only until the user has picked a language and
		// only for a non-empty decoded value.
		if (!langActivatedByUser && (this.browserLanguage != null)
				&& !this.browserLanguage.equals(""))
			initResources(this.browserLanguage);
	}

	public String getBrowserLanguage()
	{
		return this.browserLanguage;
	}

	public void setLanguage(String lang, HttpSession httpSession)
	{
		debug("setLanguage, start, lang=" + lang + "...");
		// Registers the language with the session data and the http session when session data
		// exists.
		if (sd() != null)
			sd().register(lang, httpSession);
		// Reads the user database without testing `sd`, so session data must be present for this
		// call.
		if ((sd.udb() != null) && (sd.udb().getUser() != null))
			sd.udb().setLanguage(lang);
		// Reloads the cached login texts for the new language.
		initResources(lang); // ggf. neue language-dep. Resourcen suchen
		// From now on browser language values no longer override this choice.
		langActivatedByUser = true;
		// The active topic is informed after the cached texts are reloaded.
		if (this.to != null)
			this.to.informAboutLanguageChange();
	}

	public String getLanguage()
	{
		// Only consulted when session data exists but no user is registered and no language was
		// chosen.
		String globalEnvLang = ANglobalEnv.getGlobalLanguage();
		if (sd != null)
		{
			// A registered user's stored language takes priority over every other source.
			if ((sd.udb() != null) && (sd.udb().getUser() != null))
			{
				// "<default>" stands for LanguageBundle's own language; the stored value must not
				// be null here.
				if (sd.udb().getUser().getLanguage().equals("<default>"))
					return LanguageBundle.getLanguage();
				else
					return sd.udb().getUser().getLanguage();
			}
			else
			{
				// Without a registered user, a user-chosen language comes from the session's
				// language object before the browser language.
				if (langActivatedByUser || (browserLanguage != null))
				{
					if (langActivatedByUser)
						return sd.lbo().lang();
					else
						return browserLanguage;
				}
				else
				{
					// With neither choice nor browser value, the global environment language
					// applies, and "German" when that is empty.
					if ((globalEnvLang != null) && !globalEnvLang.equals(""))
						return globalEnvLang;
					else
						return "German";
				}
			}
		}
		else
		{
			// Without session data the browser language wins, then LanguageBundle's language if
			// the user chose one, and otherwise "German".
			if (langActivatedByUser || (browserLanguage != null))
			{
				if (browserLanguage != null)
					return browserLanguage;
				else
					return LanguageBundle.getLanguage();
			}
			else
				return "German";
		}
	}

	public String lang() // Short-Hand fuer interne Nutzung
	{
		// Used for all message lookups in this class; unlike getLanguage it never looks at the
		// registered user's stored language.
		if ((sd != null) && (sd.lbo() != null))
			return sd.lbo().lang();
		else
			return LanguageBundle.getLanguage();
	}

	public boolean languageActivatedByUser()
	{
		// True from the first setLanguage call until setUserLogout resets it.
		return this.langActivatedByUser;
	}

	public String getISO3Language()
	{
		// LanguageBundle converts the lang() value into its short form.
		return LanguageBundle.convertToSortName(lang());
	}

	public void setLoginUserObject(LoginUserObject luo)
	{
		this.luo = luo;
	}

	public LoginUserObject getLoginUserObject()
	{
		return this.luo;
	}

	// --------------------------------------------------------
	public void setAutoRefresh(int secs)
	{
		// Local value only; a server interval of zero or more takes priority when read back.
		this.autoRefresh = secs;
	}

	public int getAutoRefresh()
	{
		// For example, with a local value of 30 and a server interval of 0, the result is 0; a
		// negative server interval keeps the 30.
		int autoRefresh = this.autoRefresh;
		if ((sd != null) && (sd.srvObjs() != null)
				&& ((sd.srvObjs().getAutoRefreshInterval()) >= 0))
			autoRefresh = sd.srvObjs().getAutoRefreshInterval();

		return autoRefresh;
	}

	private int cMAXNUM_OF_EMPTY_RUNS = 4;

	public int getAutoRefreshNonActive()
	{
		// The factor starts at 1, meaning no stretching, and stays 1 unless all conditions below
		// hold.
		int nonActiveValue = 1;
		// The server interval replaces the local value exactly as in getAutoRefresh.
		int autoRefresh = this.autoRefresh;
		if ((sd != null) && (sd.srvObjs() != null)
				&& ((sd.srvObjs().getAutoRefreshInterval()) >= 0))
			autoRefresh = sd.srvObjs().getAutoRefreshInterval();

		// Refresh values of 2 or less keep the factor at 1.
		if (autoRefresh > 2)
		{
			// Without a login user object there is no idle time to measure, so the factor stays 1.
			if (luo != null)
			{
				// The cap is 120 divided by the refresh value: 10 gives 12 and 3 gives 40; a
				// refresh above 120 makes the cap 0, and an idle user then gets 0.
				cMAXNUM_OF_EMPTY_RUNS = 120 / autoRefresh; // max. Anzahl leerer Refresh-Runs
				// Idle minutes as reported by the login user object.
				int minsInactive = luo.inactiveTimeInMin();
				debug("@@@@@@ getAutoRefreshNonActive, minsInactive="
						+ minsInactive);
				// For example, with refresh 10 and 12 idle minutes, (12 - 5) / 2 + 1 = 4; after 40
				// idle minutes, 35 / 2 + 1 = 18 is cut down to the cap of 12.
				if (minsInactive > START_AT_MINS)
				{
					minsInactive = minsInactive - START_AT_MINS; // ab START_AT_MINS Minuten
																												// Inaktivitaet vergroessern
					nonActiveValue = minsInactive / MINS + 1;
					// Integer division of a positive value plus one cannot go below 1, so this
					// only guards unusual idle values.
					if (nonActiveValue <= 0)
						nonActiveValue = 1;
					// The cap keeps the stretched interval from growing without limit.
					if (nonActiveValue > cMAXNUM_OF_EMPTY_RUNS)
						nonActiveValue = cMAXNUM_OF_EMPTY_RUNS;
				}
			}
		}
		debug("@@@@@@ getAutoRefreshNonActive, value=" + nonActiveValue);
		return nonActiveValue;
	}

	// --------------------------------------------------------
	public int getUsersTreeWidth()
	{
		// Reads `sd` without a null test, so session data must be present; 200 without a
		// registered user.
		if ((sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getTreeWidth();
		return 200;
	}

	public void setUsersTreeWidth(int treewidth)
	{
		// Widths outside 20 to 500 are dropped without any message, leaving the stored width
		// unchanged.
		if ((treewidth < 20) || (treewidth > 500))
			return; // Nichts tun!
		// Needs session data, as the null test covers only the database and user.
		if ((sd.udb() != null) && (sd.udb().getUser() != null))
		{
			sd.udb().setTreeWidth(treewidth);
			if (this.to != null)
				this.to.realizeUserSettings(sd.udb());
		}
	}

	// --------------------------------------------------------
	public boolean getUsersTreeCollapsed()
	{
		// Reads `sd` without a null test; false without a registered user.
		if ((sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getTreeCollapsed();
		return false;
	}

	public void setUsersTreeCollapsed(boolean treecollapsed)
	{
		if ((sd.udb() != null) && (sd.udb().getUser() != null))
		{
			sd.udb().setTreeCollapsed(treecollapsed);
			if (this.to != null)
				this.to.realizeUserSettings(sd.udb());
		}
	}

	// --------------------------------------------------------
	public int getUsersPoollistHeight()
	{
		// Reads `sd` without a null test; 200 without a registered user.
		if ((sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getPoollistHeight();
		return 200;
	}

	public void setUsersPoollistHeight(int listheight)
	{
		// Heights outside 100 to 800 are dropped without any message, leaving the stored height
		// unchanged.
		if ((listheight < 100) || (listheight > 800))
			return; // Nichts tun!
		if ((sd.udb() != null) && (sd.udb().getUser() != null))
		{
			sd.udb().setPoollistHeight(listheight);
			if (this.to != null)
				this.to.realizeUserSettings(sd.udb());
		}
	}

	// ----------------------------------------------------------------------
	// Einstellungen der SessionData fuer eMail, SMTP und Upload
	// ----------------------------------------------------------------------
	public void setEMail(String email)
	{
		// The e-mail, SMTP and upload-size accessors below pass straight to the session data and
		// need it to be set.
		sd.setEmail(email);
	}

	public String getEMail()
	{
		return sd.email();
	}

	public String getEMail(String forHost)
	{
		return sd.email(forHost);
	}

	public void setSMTPServer(String smtpservername)
	{
		sd.setSmtpServerName(smtpservername);
	}

	public String getSMTPServer()
	{
		return sd.smtpServerName();
	}

	public void setSMTPUser(String smtpuser)
	{
		sd.setSmtpUser(smtpuser);
	}

	public String getSMTPUser()
	{
		return sd.smtpUser();
	}

	public void setSMTPPwd(String smtpwd)
	{
		sd.setSmtpPwd(smtpwd);
	}

	public String getSMTPPwd()
	{
		return sd.smtpPwd();
	}

	public void setMaxUploadSize(int maxUploadSize)
	{
		// Zero or negative sizes are ignored, keeping the previous limit.
		if (maxUploadSize > 0)
			sd.setMaxUploadSize(maxUploadSize);
	}

	public int getMaxUploadSize()
	{
		return sd.maxUploadSize();
	}

	public String getHtml_contenttypes() // Return-String fuer *.html-Datei
	{
		// Uploaddata builds the format list from this instance's settings.
		return Uploaddata.getSpecifiedFormats(this);
	}

	public String getContentTypesSuffixes() // Return-String fuer *.html-Datei
	{
		return Uploaddata.getSpecifiedFormatsSuffixes(this);
	}

	public String getMaxUploadSizeGTzeroMB()
	{
		// A limit of 0 or less is shown as a fixed text instead of the number; otherwise the
		// number is followed by " MB", so 50 gives "50 MB".
		if (getMaxUploadSize() <= 0)
			return "1073741824 MB";
		else
			return getMaxUploadSize() + " MB";
	}

	public String getGlobalURIEncoding()
	{
		// With session data, its value is returned whenever it is null or non-empty, null
		// included; only an empty string, or missing session data, gives ISO-8859-1.
		if ((sd != null)
				&& (sd.getGlobalURIEncoding() == null || sd
						.getGlobalURIEncoding().length() > 0))
		{
			return sd.getGlobalURIEncoding();
		}
		else
		{
			return "ISO-8859-1"; // Default
		}
	}

	public boolean getGlobalPassiveConnectionMode()
	{
		// False without session data; otherwise the session's passive connection mode.
		if (sd == null)
			return false; // Default
		else
			return sd.getGlobalPassivConnectionMode();
	}

	// --------------------------------------------------------------------------
	// setURIEncoding: Setzt die URI-Codierung. Default ist ISO-8859-1
	// / Latin1, alternativ: UTF-8
	// --------------------------------------------------------------------------
	public static void setURIEncoding(String uriEncoding)
	{
		// Null or empty values keep the current encoding; a change applies to every session, as
		// the field is static.
		if (uriEncoding != null && uriEncoding.length() > 0)
		{
			URIEncoding = uriEncoding;
		}
	}

	public static String getURIEncoding()
	{
		// Falls back to ISO-8859-1 when the field is null or empty.
		if ((URIEncoding != null) && (URIEncoding.length() > 0))
			return URIEncoding;
		else
			return "ISO-8859-1"; // Default
	}

	public static boolean URIEncodingIsLATIN1()
	{
		// Exact, case-sensitive comparison; a value such as "iso-8859-1" matches neither this nor
		// URIEncodingIsUTF8.
		return getURIEncoding().equals("ISO-8859-1");
	}

	public static boolean URIEncodingIsUTF8()
	{
		// Exact, case-sensitive comparison with "UTF-8".
		return getURIEncoding().equals("UTF-8");
	}

	// --------------------------------------------------------
	public String copyLogoFile(String logo, String destDir,
			boolean onlyIfNotExist)
	{
		// A null target directory gives "" without touching the file system.
		if (destDir == null)
			return "";

		String srcfname = "";
		// A name not starting with the separator is taken relative to DEFAULT_LOGO_PATH, so
		// "logo.png" becomes "/customer/logo.png" where the separator is '/'; an empty or blank
		// name throws here at charAt(0).
		if (logo.trim().charAt(0) != File.separatorChar)
			srcfname = DEFAULT_LOGO_PATH + File.separatorChar + logo;
		else
			srcfname = logo;

		// A missing source gives "" and nothing is copied.
		if (DirAcces.fileExists(srcfname))
		{
			try
			{
				// Kopieren wir dann das Logo-File fuer die HTMLSeite
				String basename = DirAcces.excludePath(srcfname);
				// The destination keeps the source's base name inside destDir.
				String dstfname = DirAcces.includePath(destDir, basename);
				// With onlyIfNotExist an existing destination is returned as it is, without
				// copying.
				if (!onlyIfNotExist
						|| (onlyIfNotExist && !DirAcces.fileExists(dstfname)))
				{
					// Copies by running the external cp command through Runtime.exec with the two
					// paths joined by spaces.
					String cmd = "cp " + srcfname + " " + destDir;
					Runtime.getRuntime().exec(cmd);
					try
					{
						// The process is not waited for; the code sleeps two seconds instead
						// before changing the file mode, and an interrupt only ends the pause
						// early.
						Thread.sleep(2000);
					} // Warten auf den Copy
					catch (InterruptedException ie)
					{}
					// Mode 666 lets other processes read and overwrite the copied logo.
					DirAcces.chMod(dstfname, "666");
				}
				// The destination path is returned whenever starting the command did not throw,
				// whether or not the copy finished.
				return dstfname;
			}
			catch (IOException e)
			{
				// Failing to start the command gives "", which callers treat as "not copied".
				e.printStackTrace();
				return "";
			}
		}
		return "";
	}

	// --------------------------------------------------------
	public void setCustomerLogo(String customerLogo)
	{
		// The default page is set first, so every early exit below leaves a usable page.
		defaultLogoHtml = DEFAULT_LOGO_PAGE; // Voreinstellung, falls spaeter
																					// ein Fehler auftritt

		String dstfname = "";
		// An empty name skips the copy, and the session logo is cleared below; a null name throws
		// here.
		if (!customerLogo.equals(""))
		{
			// A name of an HTML or JSP page becomes the default logo page directly and clears the
			// session's logo image.
			if (ANbase.isHTMLorJSP(customerLogo)) // Direkt-Angabe einer Login-HTML
			// oder JSP-Datei
			{
				sd.nullCustomerLogo();
				defaultLogoHtml = customerLogo;
				return;
			}
			else
			{
				// Kopieren wir dann das Logo-File fuer die HTMLSeite
				dstfname = copyLogoFile(customerLogo, applicationRootDir, false);
				if (dstfname.equals(""))
					; // HTML-Default, wenn nicht kopierbar
			}
		}
		// Only the base name is kept with the session data; a failed copy clears the session logo,
		// so the default page applies.
		if (!dstfname.equals(""))
			sd.setCustomerLogo(DirAcces.excludePath(dstfname));
		else
			sd.nullCustomerLogo();
		if (sd.customerLogo().equals(""))
			;
	}

	private void activateUserPreferences() // Uebergibt aktuelle Preferences
																					// vor Topic-Aktivierung
	{
		// Needs the topic and the user database; setTopic calls this right after storing the
		// topic.
		to.realizeUserSettings(sd.udb());
	}

	// --------------------------------------------------------
	public String emitEmptyList()
	{
		// Each emit method wraps one localized message from the "Userdata" section in an h3 with a
		// red color attribute.
		return "<h3 color=\"#FF0000\">" + getMsgHtml(lang(), sectionN, "listEmpty")
				+ "</h3>";
	}

	public String emitNoOrderSelected()
	{
		return "<h3 color=\"#FF0000\">" + getMsgHtml(lang(), sectionN, "selectOrder")
				+ "</h3>";
	}

	public String emitNoOrders()
	{
		return "<h3 color=\"#FF0000\">" + getMsgHtml(lang(), sectionN, "hasNoOrders")
				+ "</h3>";
	}

	public String emitNoFolderSelected()
	{
		return "<h3 color=\"#FF0000\">" + getMsgHtml(lang(), sectionN, "selectFolder")
				+ "</h3>";
	}

	public String emitNoFolder()
	{
		return "<h3 color=\"#FF0000\">" + getMsgHtml(lang(), sectionN, "hasNoFolder")
				+ "</h3>";
	}

	public String emitSelectOtherOrder()
	{
		return "<h3 color=\"#FF0000\">"
				+ getMsgHtml(lang(), sectionN, "selectOtherOrder") + "</h3>";
	}

	// --------------------------------------------------------
	public void setOrderlist(ANorderList orders)
	{
		// A new list starts with nothing selected, so a selection from an earlier list is never
		// carried over.
		this.orderlist = orders;
		if (this.orderlist != null)
			this.orderlist.deselectAll();
	}

	public ANorderList getOrderlist()
	{
		return this.orderlist;
	}

	public String getHtml_order_list()
	{
		// Empty unless the user infos allow viewing orders and the list has entries.
		if ((sd != null) && (sd.userInfos() != null)
				&& sd.userInfos().allowViewOrder())
		{
			// The list renders itself for the current language and JavaScript mode.
			if ((orderlist == null) || (orderlist.isEmpty()))
				return "";
			else
				return orderlist.toHtml(lang(), withJavaScript());
		}
		else
			return "";
	}

	// --------------------------------------------------------
	public void setWorkflowlist(ANworkflowList workflow)
	{
		// Same as setOrderlist: the new list starts with nothing selected.
		this.workflowlist = workflow;
		if (this.workflowlist != null)
			this.workflowlist.deselectAll();
	}

	public ANworkflowList getWorkflowlist()
	{
		return this.workflowlist;
	}

	public String getHtml_workflow_list()
	{
		if ((sd != null) && (sd.userInfos() != null)
				&& sd.userInfos().allowViewWorkflow())
		{
			if ((workflowlist == null) || (workflowlist.isEmpty()))
				return "";
			else
				return workflowlist.toHtml(lang(), withJavaScript());
		}
		else
			return ""; // Wenn User kein workflow zugreifbar, Leerstring zurueck
	}

	public String getHtml_folder_list()
	{
		// Returns the workflow list's HTML, not the tree-folder list's.
		return getHtml_workflow_list();
	}

	// --------------------------------------------------------
	public void setTreeFolderlist(ANtreeFolderList treefolder)
	{
		// Same as setOrderlist: the new list starts with nothing selected.
		this.treefolderlist = treefolder;
		if (this.treefolderlist != null)
			this.treefolderlist.deselectAll();
	}

	public ANtreeFolderList getTreeFolderlist()
	{
		return this.treefolderlist;
	}

	public String getHtml_treefolder_list()
	{
		// Empty unless the user infos allow viewing tree folders and the list has entries.
		if ((sd != null) && (sd.userInfos() != null)
				&& sd.userInfos().allowViewTreeFolder())
		{
			if ((treefolderlist == null) || (treefolderlist.isEmpty()))
				return "";
			else
				return treefolderlist.toHtml(lang(), withJavaScript());
		}
		else
			return "";
	}

	public String getHtml_treenode_list()
	{
		// Tests the user infos without testing `sd`, so session data must exist here.
		if ((sd.userInfos() != null) && sd.userInfos().allowViewTreeFolder())
		{
			// Renders only the current level of the active topic's folder tree.
			if ((to == null) || (to.getFolderTree() == null))
				return "";
			else
				return to.getFolderTree().toHtmlForActualLevel(lang());
		}
		else
			return "";
	}

	// --------------------------------------------------------
	public String getHtml_treefolder_tree()
	{
		if ((sd != null) && (sd.userInfos() != null)
				&& sd.userInfos().allowViewTreeFolder())
		{
			// The whole folder tree with both rendering flags off.
			if ((to == null) || (to.getFolderTree() == null))
				return "";
			else
				return to.getFolderTree().toHtmlAsTree(false, false);
		}
		else
			return "";
	}

	public String getHtml_treefolder_tree_JS()
	{
		if ((sd != null) && (sd.userInfos() != null)
				&& sd.userInfos().allowViewTreeFolder())
		{
			// The same tree with both rendering flags on, for the JavaScript pages.
			if ((to == null) || (to.getFolderTree() == null))
				return "";
			else
				return to.getFolderTree().toHtmlAsTree(true, true);
		}
		else
			return "";
	}

	// --------------------------------------------------------
	public ANtopicObject searchTopic(String topicID, int topictype)
	{
		// Topic type 0 searches the order list, 1 the workflow list and 2 the tree-folder list
		// recursively; any other type, or a missing list, gives null.
		switch (topictype)
		{ // Gesucht wird in der jeweiligen Liste (--> auf Client-Ebene)
		case 0: // Topic ist eine Order
			if (orderlist == null)
				return null;
			// The count runs 1 to 3, so there are at most three pauses of ANbase.sleep(1) while
			// the list reports itself in progress.
			for (int count = 1; count < 4; count++)
			{
				if (!orderlist.inProgress())
					return orderlist.searchTopic(topicID);
				else
				{ // Wenn die Liste noch nicht bereit ist: Pause, 1 Sekunde
					warn("searchTopic, trial=" + count + ", "
							+ "orderlist creation still in progress!!");
					// Waits before asking the list again whether it is still being built.
					ANbase.sleep(1);
				}
			}
			// After three busy rounds the list is searched anyway, whatever its state.
			return orderlist.searchTopic(topicID);
		// Same waiting scheme as for orders, applied to the workflow list.
		case 1: // Topic ist ein Workflow
			if (workflowlist == null)
				return null;
			for (int count = 1; count < 4; count++)
			{
				if (!workflowlist.inProgress())
					return workflowlist.searchTopic(topicID);
				else
				{ /*
					 * Wenn die Liste noch nicht bereit ist: Pause, 1 Sekunde
					 */
					warn("searchTopic, trial=" + count + ", "
							+ "workflowlist creation still in progress!!");
					ANbase.sleep(1);
				}
			}
			return workflowlist.searchTopic(topicID);
		// Tree folders are searched recursively, so nested folders are found as well.
		case 2: // Topic ist ein TreeFolder: rekursiv suchen
			if (treefolderlist == null)
				return null;
			// The waiting loop is only entered when the list is busy; the outcome is the same as
			// for the other two types.
			if (treefolderlist.inProgress())
			{
				for (int count = 1; count < 4; count++)
				{
					if (!treefolderlist.inProgress())
						return treefolderlist.searchTopicRecursive(topicID);
					else
					{ // Wenn die Liste noch nicht bereit ist: Pause, 1 Sekunde
						warn("searchTopic, trial=" + count + ", "
								+ "treefolderlist creation still in progress!!");
						ANbase.sleep(1);
					}
				}
			}
			return treefolderlist.searchTopicRecursive(topicID);
		default:
			return null;
		}
	}

	// --------------------------------------------------------
	public void setTopic(ANtopic to)
	{
		// Null is ignored, so the current topic stays active.
		if (to == null)
			return;
		this.to = to;
		// The user's settings reach the topic before anything is rendered from it.
		activateUserPreferences();
		// A selection kept from earlier use of this topic is cleared.
		if (this.to.getTopicItems() != null)
			this.to.getTopicItems().deselectAll(); // Eventl. gesichertes Selekt
																							// weg bei neuem Topic
	}

	public ANtopic getTopic()
	{
		return this.to;
	}

	public void nullTopic()
	{
		to = null;
	}

	// --------------------------------------------------------
	private String getHeading()
	{
		// Empty without an active topic.
		if (to == null)
			return "";
		String heading = "";
		// In order and workflow mode the heading comes from the selected entry, its description
		// when non-empty and its name otherwise.
		if (to.isOrderMode())
		{
			if ((orderlist == null) || (orderlist.selected() == null))
				return "";
			if (orderlist.selected().getDesc().length() != 0)
				heading = orderlist.selected().getDesc();
			else
				heading = orderlist.selected().getName();
		}
		else if (to.isWorkflowMode())
		{
			if ((workflowlist == null) || (workflowlist.selected() == null))
				return "";
			if (workflowlist.selected().getDesc().length() != 0)
				heading = workflowlist.selected().getDesc();
			else
				heading = workflowlist.selected().getName();
		}
		else if (to.isTreeFolderMode())
		{
			// In tree-folder mode the folder tree's description path is used; the list's selection
			// only serves when there is no tree.
			ANtree tree = to.getFolderTree();
			if (tree != null)
				heading = tree.getDescPath();
			else
			{
				if ((treefolderlist == null) || (treefolderlist.selected() == null))
					return "";
				if (treefolderlist.selected().getDesc().length() != 0)
					heading = treefolderlist.selected().getDesc();
				else
					heading = treefolderlist.selected().getName();
			}
		}
		else
			heading = "";
		if (heading == "")
			return "";
		// The heading text is hex-encoded for HTML before it is wrapped in an h3.
		return "<h3>" + ANencoding.encodeString2HexHTMLCode(heading) + "</h3>";
	}

	// --------------------------------------------------------
	private String getDeadlineAndFirstTrade()
	{
		// Builds the timeline for the topic object chosen as in getHeading, except that
		// tree-folder mode uses the tree's current node.
		String s = "";
		ANtopicObject topObj = null;
		// A single non-breaking space stands for "no timeline", so the surrounding cell still has
		// content.
		if (to == null)
			return "&nbsp;";
		if (to.isOrderMode())
		{
			if (orderlist != null)
				topObj = (ANtopicObject) orderlist.selected();
		}
		else if (to.isWorkflowMode())
		{
			if (workflowlist != null)
				topObj = (ANtopicObject) workflowlist.selected();
		}
		else if (to.isTreeFolderMode())
		{
			// In tree-folder mode the tree's current node is used; the list selection only serves
			// when there is no tree.
			ANtree tree = to.getFolderTree();
			if (tree != null)
				topObj = (ANtopicObject) ((ANtree) tree).getActualNode();
			else
			{
				if (treefolderlist != null)
					topObj = (ANtopicObject) treefolderlist.selected();
			}
		}
		else
			;
		// No topic object means no timeline, shown as a single non-breaking space.
		if (topObj == null)
			return "&nbsp;";

		// The page status decides the deadline colour and whether it blinks.
		boolean statusOkay = topObj.getPageStatusOkay();
		String deadline = topObj.getDeadlineStr(lang(), false);
		String firstTrade = topObj.getFirstTradeStr(lang(), false);
		// Each part appears only when its text is non-empty; with neither, the result is a single
		// non-breaking space.
		if ((deadline.length() > 0) || (firstTrade.length() > 0))
		{ // Zeitvergleich: Deadline mit aktuellem Datum/Uhrzeit
			if (deadline.length() > 0)
			{
				String color = topObj.getDeadlineColor(statusOkay);
				String title = topObj.getDeadlineBubbleHelp(lang());
				String diffcolor = topObj.getDeadlineColor(statusOkay);
				boolean blink = topObj.getDeadlineBlink(statusOkay);
				String diff = "";
				// The difference to now is produced in the shorter form when isIPad() or
				// getSmallSize() is true.
				diff += ANbase.getActualDateDifference(lang(),
						topObj.getDeadlineTime(), (isIPad() || getSmallSize()));
				s += "<font title=\"" + title + "\" " + color + ">"
						+ getMsgHtml(lang(), "html.deadline") + ": " + deadline
						+ "</font>";
				s += " [";
				// A blinking deadline wraps the bracketed difference in an anchor named "blink".
				if (blink)
					s += "<a name=\"blink\" href=\"#\">";
				s += "<font title=\"" + title + "\" " + diffcolor + ">" + diff
						+ "</font>";
				if (blink)
					s += "</a>";
				s += "]";
			}
			// Three non-breaking spaces separate the two parts when both are present.
			if ((firstTrade.length() > 0) && (deadline.length() > 0))
				s += "&nbsp;&nbsp;&nbsp;";
			if (firstTrade.length() > 0)
			{
				String color = " color=\"black\"";
				String title = topObj.getFirstTradeBubbleHelp(lang());
				// The first-trade label is always black; only the bracketed difference takes the
				// object's first-trade colour.
				String diffcolor = topObj.getFirstTradeColor();
				String diff = " [";
				diff += ANbase
						.getActualDateDifference(lang(), topObj.getFirstTradeTime(),
								(isIPad() || getSmallSize()));
				diff += "]";
				s += "<font title=\"" + title + "\" " + color + ">"
						+ getMsgHtml(lang(), "html.firsttrade") + ": " + firstTrade
						+ "</font>";
				s += "<font title=\"" + title + "\" " + diffcolor + ">" + diff
						+ "</font>";
			}
		}
		else
			return "&nbsp;";
		// Non-empty parts are wrapped in a div of class timeline.
		return "<div class=\"timeline\">" + s + "</div>";
	}

	// --------------------------------------------------------
	private String getNoTopicMess() // Wird von mehreren Routinen fuer bessere
																	// Fehlermeldungen gerufen
	{
		// Returns null when the selection is usable, "" when there is no topic or the mode's list
		// is missing, and a localized hint when nothing, or an entry without description, is
		// selected.
		if (to == null)
			return "";
		if (to.isOrderMode())
		{
			if (orderlist == null)
				return "";
			// An entry with an empty description counts as not selected in every mode.
			if ((orderlist.selected() == null)
					|| (orderlist.selected().getDesc().equals("")))
				return emitNoOrderSelected();
		}
		else if (to.isWorkflowMode())
		{
			if (workflowlist == null)
				return "";
			if ((workflowlist.selected() == null)
					|| (workflowlist.selected().getDesc().equals("")))
				return emitNoFolderSelected();
		}
		else if (to.isTreeFolderMode())
		{
			if (treefolderlist == null)
				return "";
			if ((treefolderlist.selected() == null)
					|| (treefolderlist.selected().getDesc().equals("")))
				return emitNoFolderSelected();
		}
		// Callers show any non-null value in place of the table, so null is the only "go on"
		// result.
		return null; // NULL bedeutet, das hier nichts gefunden (und
									// gemeldet) wurde
	}

	// --------------------------------------------------------
	public String getHtml_page_table_text(boolean withHeading)
	{
		// Empty without an active topic.
		if (to == null)
			return "";
		// A selection hint or "" replaces the table when the selection is not usable.
		String mess = getNoTopicMess();
		if (mess != null)
			return mess;

		StringBuffer buf = new StringBuffer();
		// Only the database is tested, so its user must exist whenever the database does.
		if ((sd != null) && (sd.udb() != null))
		{
			// Forces the stored list type to 0, the text list, on the user object itself before
			// the topic renders; the icon variant forces 1.
			sd.udb().getUser().setPageListType(0);
			to.realizeUserSettings(sd.udb());
		}
		// With withHeading false the topic leaves its own heading out; the JS page adds
		// getHtml_page_table_heading_JS separately.
		buf.append(to.getItemListHtml(withHeading, withAllItems));
		return buf.toString();
	}

	// --------------------------------------------------------
	public String getHtml_page_table_icon(boolean withHeading)
	{
		if (to == null)
			return "";
		String mess = getNoTopicMess();
		if (mess != null)
			return mess;

		StringBuffer buf = new StringBuffer();
		if ((sd != null) && (sd.udb() != null))
		{
			// Forces the stored list type to 1 before rendering, so the icon list is the one
			// remembered afterwards.
			sd.udb().getUser().setPageListType(1);
			to.realizeUserSettings(sd.udb());
		}
		buf.append(to.getItemListHtml(withHeading, withAllItems));

		return buf.toString();
	}

	// --------------------------------------------------------
	public String getHtml_page_table_heading_JS()
	{
		// Topic heading followed by the timeline, which is at least a non-breaking space whenever
		// a topic is active.
		StringBuffer buf = new StringBuffer();
		buf.append(getHeading());
		// The timeline is never null or empty here, so the test only guards against change.
		String timeline = getDeadlineAndFirstTrade();
		if ((timeline != null) && !timeline.equals(""))
			buf.append(timeline);
		return buf.toString();
	}

	// --------------------------------------------------------
	public String getHtml_page_table()
	{
		StringBuffer buf = new StringBuffer();
		// The non-JS table shows the limited item set with the heading; the JS variant sets
		// withAllItems and leaves the heading out.
		withAllItems = false;
		if (getPageListType() == 0)
			buf.append(getHtml_page_table_text(true));
		else
			buf.append(getHtml_page_table_icon(true));
		return buf.toString();
	}

	// --------------------------------------------------------
	public String getHtml_balloon_content()
	{
		if (to == null)
			return "";
		StringBuffer buf = new StringBuffer();
		// Uses the withAllItems value left by the page table built last.
		buf.append(to.getItemListBalloonContent(withAllItems));
		return buf.toString();
	}
	
	// --------------------------------------------------------
	public String getHtml_topic_balloon_content()
	{
		// Concatenates the balloon content of every list that is set, orders first, then
		// workflows, then tree folders.
		StringBuffer buf = new StringBuffer();
		if (orderlist != null)
			buf.append(orderlist.getBalloonContent());
		if (workflowlist != null)
			buf.append(workflowlist.getBalloonContent());
		if (treefolderlist != null)
			buf.append(treefolderlist.getBalloonContent());
		return buf.toString();
	}
	
	// --------------------------------------------------------
	public String getHtml_page_table_heading_flatplan_JS()
	{
		// Header with the flatplan image, the localized label with the display name in quotes, and
		// the timeline.
		String s = "";
		// Flatplan-spezifische headline:
		s += "<TABLE><TBODY>\n";
		s += "<TR><TD align=\"left\">";
		s += "<img src=\"flatplan80x50.png\">";
		s += "</TD>";
		s += "<TD>";
		s += "<h3>"+getMsgHtml(lang(), "flatplan")+": '"+getFlatplanDisplayName()+"'</h3>";
		// Reuses the topic timeline, so the flatplan header shows the same deadline line as the
		// pages header.
		String timeline = getDeadlineAndFirstTrade();
		if ((timeline != null) && !timeline.equals(""))
			s += timeline;
		else
			s += "";
		s += "</TD></TR>\n";
		s += "</TABLE></TBODY>\n";
		
		
		return s;
	}
	
	// --------------------------------------------------------
	public String getHtml_page_table_JS()
	{
		StringBuffer buf = new StringBuffer();
		withAllItems = true;
		if (getPageListType() == 0)
			buf.append(getHtml_page_table_text(false));
		else
			buf.append(getHtml_page_table_icon(false));
		return buf.toString();
	}

	// --------------------------------------------------------
	public String getHtml_itemmenu_top_JS()
	{
		if (to == null)
			return null;
		String s = null;
		// Null when there is no topic or the topic gives no top menu, so the page can leave the
		// bar out.
		s = to.getItemMenu_AtTop(true, "mymenubarid"); // Nur Menuleiste (linker
		// Teil)
		if ((s == null) || s.equals(""))
			return null;
		StringBuffer buf = new StringBuffer();

		buf.append("<TABLE style=\"background: transparent;\" border = \"0\">\n");
		buf.append("<TBODY>\n");
		buf.append("<TR>\n");
		buf.append(s);
		s = "";
		// The search field's button calls goForIt() instead of submitting the form.
		s = get_searchfieldHTML(false, "goForIt()");
		buf.append("<TD align=\"right\">\n");
		buf.append(s);
		buf.append("</TD>\n");

		buf.append("</TR>\n");
		buf.append("</TBODY>\n");
		buf.append("</TABLE>\n");

		return buf.toString();
	}

	// --------------------------------------------------------
	public String getHtml_itemmenu_bottom_JS()
	{
		// Null without a topic; the menu text is appended to "" first, so a null menu from the
		// topic would appear as the text "null".
		if (to == null)
			return null;
		String s = "";
		s += to.getItemMenu_AtBottom(true, "mymenubarid2"); // Nur Menuleiste
		// (linker Teil)
		if ((s == null) || s.equals(""))
			return null;
		StringBuffer buf = new StringBuffer();

		buf.append("<TABLE style=\"background: transparent;\" border = \"0\">\n");
		buf.append("<TBODY>\n");
		buf.append("<TR>\n");
		buf.append(s);
		// Bottom info from the topic goes into a right-aligned div the page can refill.
		s = to.getInfo_AtBottom();

		buf.append("<TD align=\"right\">\n");
		buf.append("<div id=\"anchor-for-bottom-info\">" + s + "</div>\n");
		buf.append("</TD>\n");
		buf.append("<TD align=\"right\" width=\"30px\">\n");
		buf.append("<div id=\"anchor-for-bottom-refresh-loading\">");
		buf.append("&nbsp;");
		buf.append("</div>\n");
		buf.append("</TD>\n");
		// The refresh image placeholder cell only appears when getAutoRefresh is above 0.
		if (getAutoRefresh() > 0)
		{
			buf.append("<TD align=\"right\">\n");
			buf.append("<div id=\"anchor-for-bottom-refresh-img\">");
			buf.append("&nbsp;");
			buf.append("</div>\n");
			buf.append("</TD>\n");
		}

		buf.append("</TR>\n");
		buf.append("</TBODY>\n");
		buf.append("</TABLE>\n");

		return buf.toString();
	}

	// --------------------------------------------------------
	public String getHtml_item_bottominfo_JS()
	{
		if (to == null)
			return null;
		// Null without an active topic.
		return to.getInfo_AtBottom();
	}
	
	// --------------------------------------------------------
	public String getHtml_treefolder_messageline_JS()
	{
		if (to == null)
			return null;
		StringBuffer buf = new StringBuffer();
		// The topic's error message appears in bold red, and a non-breaking space keeps the line
		// when there is none.
		if((to.getErrorMsg() != null) && !to.getErrorMsg().equals(""))
			buf.append("<font color=\"red\"><b>"+to.getErrorMsg()+"</b></font>");
		else
			buf.append("&nbsp;");
		return buf.toString();
	}

	// --------------------------------------------------------
	public String getHtml_prodwf_itemmenu_top_JS()
	{
		// Returns the order item menu, so the production workflow page uses the same bar.
		return getHtml_itemmenu_top_JS(); // Nimmt als Repraesentanten einfach ein
		// Order-Menu
	}

	// --------------------------------------------------------
	public String getHtml_prodwf_itemmenu_bottom_JS()
	{
		return getHtml_itemmenu_bottom_JS(); // Nimmt als Repraesentanten einfach
		// ein Order-Menu
	}

	// --------------------------------------------------------
	public String getHtml_tordano_menu_top_JS()
	{
		if (to == null)
			return null;
		// Null without an active topic; otherwise the topic's flatplan menu with the flatplan
		// display name beside it.
		StringBuffer buf = new StringBuffer();
		buf.append("<TABLE style=\"background: transparent;\" border = \"0\">\n");
		buf.append("<TBODY>\n");
		buf.append("<TR>\n");

		buf.append(to.getTordanoMenu_AtTop());
		buf.append("<TD align=\"left\">\n");
		// The flatplan display name is "" when no flatplan object is set.
		buf.append("<div id=\"anchor-for-name\"><font color=\"gray\"><b>- "+getMsgHtml(lang(), "flatplan")+": '"+getFlatplanDisplayName()+"' -</b></font>"+"</div>\n");
		buf.append("</TD>\n");

		buf.append("</TR>\n");
		buf.append("</TBODY>\n");
		buf.append("</TABLE>\n");

		return buf.toString();
	}

	// --------------------------------------------------------
	public String getHtml_tordano_menu_bottom_JS()
	{
		if (to == null)
			return null;
		StringBuffer buf = new StringBuffer();
		buf.append("<TABLE style=\"background: transparent;\" border = \"0\">\n");
		buf.append("<TBODY>\n");
		buf.append("<TR>\n");

		// Topic's flatplan bottom menu, followed by optional message, info and loading cells.
		buf.append(to.getTordanoMenu_AtBottom());

		// The message cell only appears for a non-empty flatplan message.
		String msg = to.getFlatplanMsg();
		if((msg != null) && (msg.length()>0))
		{
			buf.append("<TD align=\"right\">\n");
			buf.append("<div id=\"anchor-for-bottom-msg\">"+msg+"</div>\n");
			buf.append("</TD>\n");
		}
		
		buf.append("<TD align=\"right\">\n");
		// The info cell is built by the topic from the current flatplan object.
		buf.append("<div id=\"anchor-for-bottom-info\">"+to.getInfo_AtBottom_Flatplan(getFlatplan())+"</div>\n");
		buf.append("</TD>\n");
		buf.append("<TD align=\"right\" width=\"30px\">\n");
		buf.append("<div id=\"anchor-for-bottom-refresh-loading\">");
		buf.append("&nbsp;");
		buf.append("</div>\n");
		buf.append("</TD>\n");

		buf.append("</TR>\n");
		buf.append("</TBODY>\n");
		buf.append("</TABLE>\n");

		return buf.toString();
	}

	// --------------------------------------------------------
	private String addToMenuJSON(String id, String name, int groupid)
	{
		// Builds one menu entry with backslash-escaped quotes so the JSON can sit inside a quoted
		// string; id "a", name "b" and group 0 give {\"id\":\"a\",\"name\":\"b\",\"groupid\":0}.
		// Id and name are inserted as they are.
		return "{\\\"id\\\":\\\"" + id + "\\\",\\\"name\\\":\\\"" + name
				+ "\\\",\\\"groupid\\\":" + groupid + "}";
	}

	// --------------------------------------------------------
	private String getNodeContextMenu(String servlet, boolean withlabel, String s)
	{
		String result = "";
		String servletid = "";

		// A servlet name prefixes each entry id with "name@"; null or empty leaves the ids bare.
		if ((servlet != null) && (servlet.length() > 0))
			servletid = servlet + "@";

		// The label entry has an empty id and comes first, followed by a comma.
		if (withlabel)
		{
			result += addToMenuJSON("", getMsg(lang(), "flatplan") + ":", 0);
			result += ",";
		}

		// Edit, copy and delete entries only for users allowed to edit flatplans; the user infos
		// must be set here, and s is appended to each id.
		if (getUserInfos().canEditFlatplan())
		{
			result += addToMenuJSON(servletid + "flatplan-edit" + s,
					getMsg(lang(), "flatplan-edit"), 0);
			result += ","
					+ addToMenuJSON(servletid + "flatplan-copy" + s,
							getMsg(lang(), "flatplan-copy"), 0);
			result += ","
					+ addToMenuJSON(servletid + "flatplan-delete" + s,
							getMsg(lang(), "flatplan-delete"), 0);
		}

		return result;
	}

	// --------------------------------------------------------
	public String getNodeContextMenu_JS() // Linke Maustaste
	{
		// Null means no left-click menu for users without flatplan view rights.
		if ((getUserInfos() != null) && (getUserInfos().canViewFlatplan()))
			return "[" + getNodeContextMenu(null, true, "") + "]";
		return null;
	}

	// --------------------------------------------------------
	public String getNodeContextMenuEnableIndex_FPnode()
	{
		String result = "";
		// Lists indexes 0, 1 and 2 for users allowed to edit flatplans; everyone else gets [].
		if ((getUserInfos() != null) && (getUserInfos().canEditFlatplan()))
		{
			result += "{\\\"enaindex\\\":0}";
			result += ",{\\\"enaindex\\\":1}";
			result += ",{\\\"enaindex\\\":2}";
		}
		return "[" + result + "]";
	}

	// --------------------------------------------------------
	public String getNodeContextMenuEnableIndex_nonFPnode()
	{
		String result = "";
		return "[" + result + "]";
	}

	// --------------------------------------------------------
	public String getToggleMenu_JSON() // Rechte Maustaste
	{
		// The right-click menu uses the same entries as the left-click one with ids prefixed
		// "tordano@", plus the okay entry.
		String servlet = "tordano";
		String servletid = "";
		String result = "";

		if ((getUserInfos() == null) || !getUserInfos().canViewFlatplan())
			return null;
		// The servlet name is fixed and non-empty, so the prefix "tordano@" is always used.
		if (servlet.length() > 0)
			servletid = servlet + "@";
		result += getNodeContextMenu(servlet, true, "");
		// With edit rights the ids read tordano@flatplan-edit, tordano@flatplan-copy,
		// tordano@flatplan-delete and tordano@flatplan-okay after the label.
		result += ","
				+ addToMenuJSON(servletid + "flatplan-okay",
						getMsg(lang(), "flatplan-okay"), 0);
		return "[" + result + "]";
	}

	// --------------------------------------------------------
	public String getHtml_togglemenuDIV_JS()
	{
		String s = "";
		// An empty menu container for users with flatplan view rights; the entries are filled in
		// elsewhere.
		if ((getUserInfos() != null) && (getUserInfos().canViewFlatplan()))
		{
			s += "<div id=\"treenodemenu\" class=\"yuimenu\">";
			s += "    <div class=\"bd\">";
			s += "        <ul class=\"first-of-type\">";
			s += "        </ul>";
			s += "    </div>";
			s += "</div>";
		}
		return s;
	}

	// --------------------------------------------------------
	public String getHtml_togglemenubutton_JS()
	{
		String s = "";

		// The toggle button is only emitted for users with flatplan view rights.
		if ((getUserInfos() != null) && getUserInfos().canViewFlatplan())
		{
			s += "<button id=\"menutoggle\" type=\"button\">+</button>";
		}
		return s;
	}

	// --------------------------------------------------------
	private boolean myFlatplanIsSelected(ANtopicObject selobj)
	{
		// The object must not be null; checkForOwnFlatplan tests that first.
		return (selobj.isFlatplan());
	}

	// --------------------------------------------------------
	public String checkForOwnFlatplan() // Liefert null fuer ein gueltig gewaehltes
																			// Topic, sonst eine Mitteilung
	{
		// Returns "" when no check applies, null when a usable topic that is not itself a flatplan
		// is selected, and a selection hint otherwise.
		if ((to == null) || to.isOrderMode() || to.isWorkflowMode())
		{ // Ordner-Konzept/Workflows brauchen keinen echten Flatplan:
			return "";
		}
		else
		{
			// Without a tree-folder list there is nothing to check, so "" is returned.
			if (treefolderlist == null)
				return "";
			// Reads the selection through getSelectedTopic, which in tree-folder mode follows the
			// folder tree when JavaScript is on.
			ANtopicObject obj = getSelectedTopic();
			// A selection with a description that is not itself a flatplan passes with null.
			if ((obj != null) && !obj.getDesc().equals("")
					&& !myFlatplanIsSelected(obj))
				return null;
			// Everything else, including no selection, gets the "select another" hint.
			return emitSelectOtherOrder(); // Auswahl aus Liste
		}
	}
	
	// --------------------------------------------------------
	public String getHtml_flatplan_pagepool_JS()
	{
		debug("getHtml_flatplan_pagepool_JS...");
		ANtopic topic = to;
		// Empty without an active topic; otherwise the topic's page pool list.
		if (topic == null)
			return "";
		StringBuffer buf = new StringBuffer();
		buf.append(topic.getFlatplanPoolListHtml());
		return buf.toString();
	}
	
	// --------------------------------------------------------
	public String getHtml_flatplan_JS()
	{
		if (to == null)
			return "";
		String mess = getNoTopicMess();
		if (mess != null)
			return mess;
		
		StringBuffer buf = new StringBuffer();
		// A gray placeholder word replaces empty or null flatplan HTML from the topic.
		String s = to.getFlatplanHtml();
		if((s != null)&& s.length()>0)
		{
			buf.append(s);
		}
		else
			buf.append("<font color=\"gray\"><b>flatplan</b></font>");
		return buf.toString();
	}

	// --------------------------------------------------------
	public String getHtml_pdf()
	{
		StringBuffer buf = new StringBuffer();

		// No selected item gives a red heading with the copy failure message.
		if (getSelectedItem() == null)
		{
			buf
					.append("<br /><h1 color=\"#FF0000\">"
							+ getMsgHtml(lang(), sectionN, "copyPageFailed")
							+ "</h1>\n");
		}
		else
		{
			// A missing topic or data pool gives "" without a message.
			if (getTopic() == null || getTopic().getDataPool() == null)
				return "";
			// The file is looked up in the data pool directory under the item's PDF name.
			String fullPdfName = getTopic().getDataPool().getFullname()
					+ File.separator + getSelectedItem().getPdfName();

			// Vorhandensein der Datei pruefen:
			File f = new File(fullPdfName);
			// An unreadable file shows its absolute path in the error heading.
			if (!f.canRead())
			{
				buf.append("<br /><h1 color=\"#FF0000\">"
						+ getMsgHtml(lang(), sectionN, "cannotReadPage") + ": "
						+ f.getAbsolutePath() + "</h1>\n");
			}
			else
			{
				// The URL is baseURL, order name and PDF name joined with File.separator, so a
				// selected order is required.
				String pdfName = getBaseURL() + File.separator
						+ getSelectedOrder().getName() + File.separator
						+ getSelectedItem().getPdfName();
				buf.append("<OBJECT\n");
				buf.append("    id=\"pdf_view\"\n");
				buf.append("    type=\"application/pdf\"\n");
				buf.append("    data=\"" + pdfName + "\">\n");
				buf.append("...cannot load PDF [" + pdfName + "]!\n");
				buf.append("</OBJECT>\n");
			}
		}
		return buf.toString();
	}

	// --------------------------------------------------------
	public void setPgcount(String pgCount)
	{
		// A non-numeric value throws NumberFormatException after itemId was already reset to -1,
		// so the old id is lost either way.
		itemId = -1;
		// Integer.parseInt also throws for null, leaving itemId at -1.
		itemId = Integer.parseInt(pgCount);
		debug("setPgCount, ItemID: " + itemId);
	}

	public void setPgid(String id)
	{
		// The request parameter is decoded before it is stored; getEncodedItemID encodes it again
		// for HTML.
		itemID = ANencoding.decodeRequestParameterString(id); // Zurueckuebersetzung
																													// des Request-Parameters
		debug("setPgId, ItemID: " + itemID);
	}

	public void setErrorMess(String lang, String headline, String mes,
			String serverErr)
	{
		// Stored as given; getHtml_errorheadline returns "" only while it is null.
		error_headline = headline; // Main Headline
		// The server error is appended in bold red after a line break only when non-empty; lang
		// only picks the language of its label.
		if ((serverErr != null) && !serverErr.equals(""))
		{
			error_mes_html = mes + ", <br />"
					+ getMsgHtml(lang, "serverErrorMes") + "=" + "<font color=red><b>"
					+ serverErr + "</b></font>"; // Zusatz fuer Server-Meldung
		}
		else
			error_mes_html = mes; // Eigentliche Fehlermeldung
	}

	public String getHtml_errorheadline()
	{
		// Empty until setErrorMess has run.
		if (error_headline == null)
			return "";
		else
			return error_headline;
	}

	public String getHtml_errormes()
	{
		if (error_mes_html == null)
			return "";
		else
			return error_mes_html;
	}

	public String encodeIDforHTML(String name)
	{
		// Both encoders pass straight to ANencoding.
		return ANencoding.encodeIDforHTML(name);
	}

	public String encodeURIforHTML(String name)
	{
		return ANencoding.encodeURIforHTML(name);
	}

	// --------------------------------------------------------
	public String getHtml_displaypdf()
	{
		// Returns the next page for the item chosen by setPgid or setPgcount: errorpage.jsp after
		// storing a message, a preflight log path, the item's display page with a random query, or
		// solbevio.jsp in the special display mode.
		ANitemObject obj = null;
		String errmessid = ""; // Id fuer Fehlermeldung
		String directerrmess = null; // Fehlermeldung direkt (ohne msgBundle)
		boolean cannotCopy = false;
		boolean errorDetected = false;

		// Logged-out sessions get errorpage.jsp with a fixed English message.
		if (!loggedIn)
		{
			setErrorMess(lang(), getMsg(lang(), "", "msg.error"),
					"User has been logged out!", "");
			return "errorpage.jsp"; // Next JSP for display
		}

		// Objekt-spezifische Daten sammeln:
		cannotCopy = (itemId < 0) && ((itemID == null) || (itemID.length() <= 0));
		// The item counts as unset only when the number is negative and the string id is empty;
		// either one is enough to search.
		errorDetected = cannotCopy;
		// The topic's item list is needed for the lookup; otherwise, or with no id, the message
		// becomes noTopic.
		if (!errorDetected && (getTopic() != null)
				&& (getTopic().getTopicItems() != null))
		{ // Objekt suchen:
			// The string id takes priority over the number whenever it is non-empty.
			if ((itemID != null) && (itemID.length() > 0)) // Vom JSP explizite
			// Zuweisungen
			{
				debug("getHtml_displaypdf.PageIndex=" + itemID);
				obj = getTopic().findItem(itemID); // Objekt-Suche ->
				// mit Seiten-ID
			}
			else
			{
				debug("getHtml_displaypdf.PageIndex=" + itemId);
				obj = getTopic().findItem(itemId); // Objekt-Suche ->
				// mit Item-ID
			}
			// An id that matches nothing becomes objectNotFound.
			if (obj == null)
			{
				errmessid = "objectNotFound";
				debug("getHtml_displaypdf obj is null!");
				errorDetected = true;
			}
		}
		else
		{
			errmessid = "noTopic";
			errorDetected = true;
		}

		// For an item with a preflight error, the first entry of the topic's error list decides: a
		// log file is shown directly, or its message leads to the error page.
		if (!errorDetected && (getTopic().getDataPool() != null)
				&& obj.hasPreflightError()) // Falls Preflight-Fehler,
		// erst die Fehlermeldung rausholen
		{
			debug("getHtml_displaypdf, preFlightError detected. getItemError...");
			if ((sd != null) && (sd.srvConn() != null))
			{
				// Only attempted when server connections exist; without them the preflight step is
				// skipped.
				Vector errlist = getTopic().getItemError(obj,
						2, 2,
						getTopic().getDataPool().getFullname());
				if (errlist != null)
				{
					ANerrorObject err = (ANerrorObject) errlist.get(0);
					String logfilename = err.getLogfilename();
					if ((logfilename != null) && !logfilename.equals(""))
					{
						debug("getHtml_displaypdf, errorlog=" + logfilename);
						// The log file path is built as pools/<page pool id>/<log file name>.
						String pdfNameForDisplayJSP = DirAcces.includePath(
								DirAcces.includePath("pools", getTopic().getDataPool()
										.getPagePoolID()), logfilename);
						debug("getHtml_displaypdf, pdfNameForDisplayJSP="
								+ pdfNameForDisplayJSP);
						// The random query value makes each URL differ, for example "?x=0.42", so
						// the browser fetches the file again instead of reusing a cached copy.
						return pdfNameForDisplayJSP + "?x=" + Math.random();
					}
					// getItemError hatte einen FEHLER!? Wir schreiben diesen
					// dann in die errorpage.jsp
					else if ((err.getErrMsg() != null)
							&& !err.getErrMsg().equals(""))
					{
						// An error entry without a log file but with a message sends the user to
						// the error page with the topic's last server error.
						String serverErrorMsg = getTopic().getLastError();
						setErrorMess(lang(), getMsg(lang(), "", "msg.error"),
								err.getErrMsg(), serverErrorMsg);
						return "errorpage.jsp"; // Next JSP for display
					}
				}
			}
		}

		// An entry with neither a log file nor a message falls through to these normal checks.
		if (!errorDetected && (obj != null))
		{
			// Tree-folder items pass without a cache file; all others need one, or the message
			// becomes cacheFileMissing.
			if (getTopic().isTreeFolderMode() || obj.hasCacheFile()); // Gut
			else
			{ // Dieser Item-Cache-Status ist nicht erlaubt
				errmessid = "cacheFileMissing";
				debug("getHtml_displaypdf cache status: PAGE_NOT_EXIST");
				errorDetected = true;
			}
			// A bad tree-folder status replaces the catalogue message with the object's own status
			// text.
			if (getTopic().isTreeFolderMode() && obj.badStatus())
			{
				String msg = obj.badStatusBubbleHelp(lang()); // Bei TreeFolder
																											// haengt der Status
																											// des Objekts dran
				debug("getHtml_displaypdf, treeFolderMode: " + msg);
				errmessid = ""; // Nur die direkte Meldung soll benutzt werden
				directerrmess = msg;
				errorDetected = true;
			}
		}

		// In the special display mode nothing is selected or copied here.
		if ((to != null) && !to.isSpecDispMode()) // SpecialMode: Startet den Solbevio
		{
			if (!errorDetected && (obj != null) && (getTopic().getDataPool() != null))
			{
				// Kopieren des aktuellen Objekts, die JSP liest die PDF-Datei
				// dann aus dem lokalen DocumentRoot-Verzeichnis
				setSelectedItem(obj); // Korrekte Selektion eines Druckbogens
				// The copy is only attempted with server connections; without them the item counts
				// as copied.
				if ((sd != null) && (sd.srvConn() != null))
				{
					if (getTopic() == null)
					{
						errmessid = "noTopic";
						errorDetected = true;
					}
					else
					{
						// The topic copies the item from its data pool; a failed copy first
						// becomes copyPageFailed.
						cannotCopy = !getTopic().copyItem(obj,
								getTopic().getDataPool().getFullname());
						if (cannotCopy)
						{
							errmessid = "copyPageFailed";
							errorDetected = true;
						}
					}
				}
				if (obj != null)
					debug("getHtml_displaypdf.page="
							+ ANencoding.decodeURIfromHTML(obj.getPdfName()));
				else
					debug("getHtml_displaypdf obj=null!");
			}
			// Runs after the copy, so a failed copy, or the unset ids from the start, end up as
			// cannotReadPage instead of copyPageFailed or noTopic.
			if (cannotCopy)
			{
				// For example, with no ids set outside the special mode, noTopic is first chosen
				// and then replaced by cannotReadPage here.
				errmessid = "cannotReadPage";
				errorDetected = true;
			}
		}

		if (errorDetected)
		{
			// Clears the item selection, since setSelectedItem(null) deselects every item when
			// multiple selection is off.
			setSelectedItem(null); // Keine Seite als Auftrag mehr enthalten
			String serverErrorMsg = (getTopic() != null) ? getTopic().getLastError() : "";
			// "???" is looked up when no message id was chosen, for example after a status text
			// cleared it.
			if ((errmessid == null) || errmessid.equals(""))
				errmessid = "???"; // Fall-Back
			String mes = getMsg(lang(), sectionN, errmessid);
			// A direct status text always replaces the catalogue message.
			if (directerrmess != null)
				mes = directerrmess; // Meldung gegen katalogisierte Meldung tauschen
			debug("getHtml_displaypdf " + mes + " -> errorpage.jsp");
			// The topic's last server error, if any, is appended by setErrorMess.
			setErrorMess(lang(), getMsg(lang(), "", "msg.error"), mes,
					serverErrorMsg);
			return "errorpage.jsp"; // Next JSP for display
		}

		// Nachbereitung, falls uns hier kein Fehler aufgefallen ist:
		String pdfNameForDisplayJSP = ANencoding.decodeURIfromHTML(obj
				.getPDFdisplayJSPName());
		// The display page name is decoded from its HTML form before use.
		String name = "";
		// Outside the special mode a random query value forces a fresh load, as in the preflight
		// case.
		if (!getTopic().isSpecDispMode())
		{
			name = pdfNameForDisplayJSP + "?x=" + Math.random();
			debug("getHtml_displaypdf, pdfNameForDisplayJSP=" + pdfNameForDisplayJSP);
		}
		else
		{// Wenn SpecialMode, soll der Solbevio dargestellt werden
			// The special mode passes the decoded display name unencoded, plus both ids, only the
			// string id HTML-encoded.
			name = "solbevio.jsp?topic=" + pdfNameForDisplayJSP + "&pgcount="
					+ itemId + "&pgid=" + ANencoding.encodeIDforHTML(itemID);
		}
		debug("getHtml_displaypdf Datei anzeigen... " + name);
		return name;
	}

	// ----------------------------------------------------------------------------
	// getHtml_displaydoublepdf
	// ----------------------------------------------------------------------------
	public String getHtml_displaydoublepdf()
	{
		// Same flow as getHtml_displaypdf for a double item, looked up only by the string id, with
		// copyDoubleItem instead of copyItem and without the preflight step.
		ANdoubleObject dbl = null;
		String errmessid = "";
		String directerrmess = null;
		boolean cannotCopy = false;
		boolean errorDetected = false;
		debug("getHtml_displaydoublepdf:start");
		// Logged-out sessions get errorpage.jsp with a fixed English message.
		if (!loggedIn)
		{
			setErrorMess(lang(), getMsg(lang(), "", "msg.error"),
					"User has been logged out!", "");
			return "errorpage.jsp"; // Weiter danach
		}
		cannotCopy = (itemId < 0);
		// The double item is found by the string id only, so an empty or null itemID is an error
		// from the start.
		cannotCopy = (itemID == null) || (itemID.length() <= 0);
		errorDetected = cannotCopy;

		debug("getHtml_displaydoublepdf, itemId=" + itemID);
		// The topic's item list view must exist; otherwise the message becomes noTopic.
		if (!errorDetected && (getTopic() != null)
				&& (getTopic().getTopicItemListView() != null))
		{
			// The string id may name the double or one of its item pages.
			dbl = getTopic().findDoubleItem(itemID); // itemID ist dann DoubleID oder
			// ItemPageID
			if (dbl == null)
			{
				errmessid = "objectNotFoundDouble";
				debug("getHtml_displaydoublepdf dblobj is null!");
				errorDetected = true;
			}
			else
				debug("getHtml_displaydoublepdf.PageIndex=" + itemID + " dblobj="
						+ dbl);

			if (!errorDetected && (dbl != null))
			{
				// Tree-folder doubles pass without a cache file; all others need one.
				if (getTopic().isTreeFolderMode() || dbl.hasCacheFile()); // Gut: Mach nichts...
				else
				{ // Dieser Item-Cache-Status ist nicht erlaubt
					errmessid = "cacheFileMissing";
					debug("getHtml_displaydoublepdf cache status: PAGE_NOT_EXIST");
					errorDetected = true;
				}
				// A double with empty pages does not raise the status error even in tree-folder
				// mode.
				if (getTopic().isTreeFolderMode() && dbl.badStatus()
						&& !dbl.emptyPages())
				{
					String msg = dbl.badStatusBubbleHelp(lang()); // Bubblehelp liefert
					// hier den Status-Text
					debug("getHtml_displaydoublepdf, treeFolderMode: " + msg);
					errmessid = ""; // Nur die direkte Meldung soll benutzt werden
					directerrmess = msg;
					errorDetected = true;
				}
			}

			// In the special display mode nothing is copied.
			if (getTopic().isSpecDispMode()); // Mach nix
			else
			{
				debug("getHtml_displaydoublepdf. NOT isSpecDispMode");
				ANpagePool pool = getTopic().getDataPool();
				// Any earlier error is reported as copyDoubleFailed here, so a missing cache file
				// outside the special mode shows that message, while a direct status text still
				// replaces it at the end.
				if (errorDetected || (dbl == null) || (pool == null))
				{
					errmessid = "copyDoubleFailed";
					errorDetected = true;
				}
				else
				{
					// Without server connections the copy is skipped and counts as success.
					if ((sd != null) && (sd.srvConn() != null))
					{
						if (getTopic() == null)
						{
							errmessid = "noTopic";
							errorDetected = true;
						}
						else
						{
							debug("getHtml_displaydoublepdf, copying double item...");
							// A failed copy becomes copyDoubleFailed.
							cannotCopy = !getTopic().copyDoubleItem(dbl,
									pool.getFullname());
							if (cannotCopy)
							{
								errmessid = "copyDoubleFailed";
								errorDetected = true;
							}
						}
					}
					if (!errorDetected && (dbl != null))
						debug("getHtml_displaydoublepdf.page="
								+ ANencoding.decodeURIfromHTML(dbl.getPdfName()));
				}
			}
		}
		else
		{
			errmessid = "noTopic";
			errorDetected = true;
		}
		// Same error handling as for single items: selection cleared, message chosen,
		// errorpage.jsp returned.
		if (errorDetected)
		{
			setSelectedItem(null); // Keine Seite als Auftrag mehr enthalten
			String serverErrorMsg = (getTopic() != null) ? getTopic().getLastError() : "";
			if ((errmessid == null) || errmessid.equals(""))
				errmessid = "???"; // Fall-Back
			String mes = getMsg(lang(), sectionN, errmessid);
			if (directerrmess != null)
				mes = directerrmess; // Meldung gegen katalogisierte Meldung tauschen
			debug("getHtml_displaydoublepdf " + mes + " -> errorpage.jsp");
			setErrorMess(lang(), getMsg(lang(), "", "msg.error"), mes,
					serverErrorMsg);
			return "errorpage.jsp"; // Weiter danach
		}
		// Nachbereitung, falls uns hier kein Fehler aufgefallen ist:
		debug("getHtml_displaydoublepdf: DoubleSide-PDF");
		// The display page name is decoded from its HTML form before use.
		String pdfNameForDisplayJSP = ANencoding.decodeURIfromHTML(dbl
				.getDisplayJSPName());
		String name = "";

		// Outside the special mode a random query value forces a fresh load.
		if (!getTopic().isSpecDispMode())
		{
			name = pdfNameForDisplayJSP + "?x=" + Math.random();
		}
		else
		{ // Wenn SpecialMode, soll der Solbevio dargestellt werden
			debug("getHtml_displaydoublepdf: solbevio.jsp itemId=" + itemID);
			// Here the display name is HTML-encoded inside the solbevio URL, unlike in the
			// single-item variant.
			name = "solbevio.jsp?topic="
					+ ANencoding.encodeIDforHTML(pdfNameForDisplayJSP) + "&pgcount="
					+ itemId + "&pgid=" + ANencoding.encodeIDforHTML(itemID);
		}
		debug("getHtml_displaydoublepdf Datei anzeigen... " + name);
		return name;
	}

	// ----------------------------------------------------------------------------
	// setFormcount, getHtml_displaybookletpdf
	// ----------------------------------------------------------------------------
	public void setFormcount(String formCount)
	{
		// A non-numeric value throws after itemId was reset to -1, so the old id is lost either
		// way.
		itemId = -1;
		itemId = Integer.parseInt(formCount);
		debug("setFormCount, ItemID: " + itemId);
	}

	public String getHtml_displaybookletpdf()
	{
		// Looks the booklet up by the numeric id and returns its display page without a random
		// query; there is no special display mode branch.
		ANbookletObject bookobj = null;
		String errmessid = "";

		debug("getHtml_displaybookletpdf:start");

		if (!loggedIn)
		{
			setErrorMess(lang(), getMsg(lang(), "", "msg.error"),
					"User has been logged out!", "");
			return "errorpage.jsp"; // Weiter danach
		}
		// A negative number means no booklet was chosen.
		boolean cannotCopy = (itemId < 0);
		// The plain booklet list is searched, not the nested item list view.
		if (!cannotCopy && getTopic() != null
				&& getTopic().getTopicBooklets() != null)
		{ // Nicht(!!!) die geschachtelte Liste... (getTopicItemListView)
			// Cast to ANbookletObject, so the booklet list must hold only booklets.
			bookobj = (ANbookletObject) getTopic().getTopicBooklets().findItem(
					itemId);
			if (bookobj == null)
			{
				errmessid = "objectNotFoundBooklet";
				debug("getHtml_displaybookletpdf obj is null!");
				cannotCopy = true;
			}
			else
				debug("getHtml_displaybookletpdf."
						+ "PageIndex=" + itemId + " bookobj=" + bookobj);
		}
		else
		{
			errmessid = "noTopic";
			cannotCopy = true;
		}
		// Any path that found no booklet counts as a failure from here on.
		cannotCopy = cannotCopy || (bookobj == null);

		// When the copy is not attempted, for lack of a data pool or after an earlier failure, the
		// message becomes copyBookletFailed, replacing noTopic or objectNotFoundBooklet.
		if (!cannotCopy && bookobj != null && getTopic().getDataPool() != null)
		{
			setSelectedItem(bookobj); // Korrekte Selektion eines Druckbogens
			// Without server connections the copy is skipped and counts as success.
			if ((sd != null) && (sd.srvConn() != null))
			{
				if (getTopic() == null)
				{
					cannotCopy = true;
				}
				else
				{
					// The topic copies the booklet from its data pool.
					cannotCopy = !getTopic().copyBooklet(bookobj,
							getTopic().getDataPool().getFullname());
					if (cannotCopy)
						errmessid = "copyBookletFailed";
				}
			}
			if (bookobj != null)
				debug("getHtml_displaybookletpdf."
						+ "page=" + ANencoding.decodeURIfromHTML(bookobj.getPdfName()));
		}
		else
		{
			errmessid = "copyBookletFailed";
			cannotCopy = true;
		}
		// Clears the item selection and stores the catalogue message with the topic's last server
		// error.
		if (cannotCopy)
		{
			setSelectedItem(null); // Keine Seite als Auftrag mehr enthalten
			String serverErrorMsg = (getTopic() != null) ? getTopic().getLastError() : "";
			debug("getHtml_displaybookletpdf " + getMsg(lang(), sectionN, errmessid)
					+ " -> errorpage.jsp");
			setErrorMess(lang(), getMsg(lang(), "", "msg.error"),
					getMsg(lang(), sectionN, errmessid), serverErrorMsg);
			return "errorpage.jsp"; // Weiter danach
		}
		// Nachbereitung, falls uns hier kein Fehler aufgefallen ist:
		debug("getHtml_displaybookletpdf, getPDFdisplayJSPName()="
				+ bookobj.getPDFdisplayJSPName());
		// The display page name is decoded and returned without a query string.
		String pdfNameForDisplayJSP = ANencoding.decodeURIfromHTML(bookobj
				.getPDFdisplayJSPName());
		String name = pdfNameForDisplayJSP;
		debug("getHtml_displaybookletpdf Datei anzeigen... " + name);
		return name;
	}

	// --------------------------------------------------------
	public String getHtml_linesdispopts()
	{
		StringBuffer buf = new StringBuffer();

		// Fixed choices 4, 8, 16, 24, 32, 48, 64 and 128, each selected when equal to the stored
		// text-list length; any other stored value leaves none selected.
		if (getPageListDispLen() == 4)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"4\">4</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"4\">4</option>\n");

		if (getPageListDispLen() == 8)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"8\">8</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"8\">8</option>\n");

		if (getPageListDispLen() == 16)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"16\">16</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"16\">16</option>\n");

		if (getPageListDispLen() == 24)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"24\">24</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"24\">24</option>\n");

		if (getPageListDispLen() == 32)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"32\">32</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"32\">32</option>\n");

		if (getPageListDispLen() == 48)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"48\">48</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"48\">48</option>\n");

		if (getPageListDispLen() == 64)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"64\">64</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"64\">64</option>\n");

		if (getPageListDispLen() == 128)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"128\">128</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"128\">128</option>\n");

		// Value 1000 is shown with the localized word for "all", matching the threshold of
		// displayAllLines.
		if (getPageListDispLen() == 1000)
			buf.append("<option class=\"an-optmenu\" selected value=\"1000\">"
					+ getMsgHtml(lang(), sectionN, "html.all") + "</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"1000\">"
					+ getMsgHtml(lang(), sectionN, "html.all") + "</option>\n");

		return buf.toString();
	}

	// --------------------------------------------------------
	public String getHtml_iconlinesdispopts()
	{
		StringBuffer buf = new StringBuffer();

		// Same fixed choices as getHtml_linesdispopts, compared with the icon-list length instead.
		if (getIconPageListDispLen() == 4)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"4\">4</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"4\">4</option>\n");

		if (getIconPageListDispLen() == 8)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"8\">8</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"8\">8</option>\n");

		if (getIconPageListDispLen() == 16)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"16\">16</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"16\">16</option>\n");

		if (getIconPageListDispLen() == 24)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"24\">24</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"24\">24</option>\n");

		if (getIconPageListDispLen() == 32)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"32\">32</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"32\">32</option>\n");

		if (getIconPageListDispLen() == 48)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"48\">48</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"48\">48</option>\n");

		if (getIconPageListDispLen() == 64)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"64\">64</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"64\">64</option>\n");

		if (getIconPageListDispLen() == 128)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"128\">128</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"128\">128</option>\n");

		// Value 1000 again stands for the "all" choice.
		if (getIconPageListDispLen() == 1000)
			buf.append("<option class=\"an-optmenu\" selected value=\"1000\">"
					+ getMsgHtml(lang(), sectionN, "html.all") + "</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"1000\">"
					+ getMsgHtml(lang(), sectionN, "html.all") + "</option>\n");

		return buf.toString();
	}

	// --------------------------------------------------------
	public String get_colsdispopts(boolean onlyone)
	{
		// With onlyone the menu offers only a selected single column.
		if (onlyone)
			return "<option selected value=\"1\"> 1 </option>\n";

		StringBuffer buf = new StringBuffer();

		// Otherwise columns 1 to 10, with the stored text-list column count selected.
		if (getPageListDispCols() == 1)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"1\"> 1 </option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"1\"> 1 </option>\n");

		if (getPageListDispCols() == 2)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"2\"> 2 </option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"2\"> 2 </option>\n");

		if (getPageListDispCols() == 3)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"3\"> 3 </option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"3\"> 3 </option>\n");

		if (getPageListDispCols() == 4)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"4\"> 4 </option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"4\"> 4 </option>\n");

		if (getPageListDispCols() == 5)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"5\"> 5 </option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"5\"> 5 </option>\n");

		// From 6 on the labels have no surrounding spaces; the values are the same form.
		if (getPageListDispCols() == 6)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"6\">6</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"6\">6</option>\n");

		if (getPageListDispCols() == 7)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"7\">7</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"7\">7</option>\n");

		if (getPageListDispCols() == 8)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"8\">8</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"8\">8</option>\n");

		if (getPageListDispCols() == 9)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"9\">9</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"9\">9</option>\n");

		if (getPageListDispCols() == 10)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"10\">10</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"10\">10</option>\n");

		return buf.toString();
	}

	public String getHtml_colsdispopts()
	{
		// The text list gets only the single-column choice, the icon list all ten.
		return get_colsdispopts(getPageListType() == 0);
	}

	public String getHtml_allcolsdispopts()
	{
		// Always the full set of ten, whatever the list type.
		return get_colsdispopts(false); // Flag onlyone ignorieren --> hole alle
		// Optionen
	}

	// --------------------------------------------------------
	public String getHtml_iconcolsdispopts()
	{
		StringBuffer buf = new StringBuffer();

		// Columns 1 to 10 compared with the stored icon-list column count.
		if (getIconPageListDispCols() == 1)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"1\"> 1 </option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"1\"> 1 </option>\n");

		if (getIconPageListDispCols() == 2)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"2\"> 2 </option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"2\"> 2 </option>\n");

		if (getIconPageListDispCols() == 3)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"3\"> 3 </option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"3\"> 3 </option>\n");

		if (getIconPageListDispCols() == 4)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"4\"> 4 </option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"4\"> 4 </option>\n");

		if (getIconPageListDispCols() == 5)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"5\"> 5 </option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"5\"> 5 </option>\n");

		if (getIconPageListDispCols() == 6)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"6\">6</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"6\">6</option>\n");

		if (getIconPageListDispCols() == 7)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"7\">7</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"7\">7</option>\n");

		if (getIconPageListDispCols() == 8)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"8\">8</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"8\">8</option>\n");

		if (getIconPageListDispCols() == 9)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"9\">9</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"9\">9</option>\n");

		if (getIconPageListDispCols() == 10)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"10\">10</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"10\">10</option>\n");

		return buf.toString();
	}

	// --------------------------------------------------------
	public String getHtml_sortingopts()
	{
		// Without a topic the order-only options are hidden and sort code 0 is selected.
		boolean orderMode = (to != null) && to.isOrderMode();
		StringBuffer buf = new StringBuffer();
		// Sort codes are listed in the display order 0, 8, 1, 2, 5, 6, 3, 4, and 7 and 12 for
		// order topics only; the topic's current code is selected.
		int sort = 0;
		if (to != null)
			sort = to.getSort();

		// Sortieroptionen fuer PageList
		if (sort == 0)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"0\">"
							+ getMsgHtml(lang(), sectionN, "html.sortbystatus")
							+ "</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"0\">"
					+ getMsgHtml(lang(), sectionN, "html.sortbystatus") + "</option>\n");

		// Code 8 sits right after 0 in the menu although its number is higher.
		if (sort == 8)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"8\">"
							+ getMsgHtml(lang(), sectionN, "html.sortbystatusInv")
							+ "</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"8\">"
					+ getMsgHtml(lang(), sectionN, "html.sortbystatusInv") + "</option>\n");

		if (sort == 1)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"1\">"
							+ getMsgHtml(lang(), sectionN, "html.sortbypgnumUp")
							+ "</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"1\">"
					+ getMsgHtml(lang(), sectionN, "html.sortbypgnumUp") + "</option>\n");

		if (sort == 2)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"2\">"
							+ getMsgHtml(lang(), sectionN, "html.sortbypgnumDown")
							+ "</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"2\">"
					+ getMsgHtml(lang(), sectionN, "html.sortbypgnumDown") + "</option>\n");

		if (sort == 5)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"5\">"
							+ getMsgHtml(lang(), sectionN, "html.sortbynameAZ")
							+ "</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"5\">"
					+ getMsgHtml(lang(), sectionN, "html.sortbynameAZ") + "</option>\n");

		if (sort == 6)
			buf
					.append("<option class=\"an-optmenu\" selected value=\"6\">"
							+ getMsgHtml(lang(), sectionN, "html.sortbynameZA")
							+ "</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"6\">"
					+ getMsgHtml(lang(), sectionN, "html.sortbynameZA") + "</option>\n");

		if (sort == 3)
			buf.append("<option class=\"an-optmenu\" selected value=\"3\">"
					+ getMsgHtml(lang(), sectionN, "html.sortbydateyoungest")
					+ "</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"3\">"
					+ getMsgHtml(lang(), sectionN, "html.sortbydateyoungest")
					+ "</option>\n");

		if (sort == 4)
			buf.append("<option class=\"an-optmenu\" selected value=\"4\">"
					+ getMsgHtml(lang(), sectionN, "html.sortbydateoldest")
					+ "</option>\n");
		else
			buf.append("<option class=\"an-optmenu\" value=\"4\">"
					+ getMsgHtml(lang(), sectionN, "html.sortbydateoldest") + "</option>\n");

		// Formatsortierungs-Optionen (nur fuer OrderLists sichtbar)
		if (orderMode)
		{
			// Code 7 appears only for order topics.
			if (sort == 7)
				buf.append("<option class=\"an-optmenu\" selected value=\"7\">"
						+ getMsgHtml(lang(), sectionN, "html.sortbyform") + "</option>\n");
			else
				buf.append("<option class=\"an-optmenu\" value=\"7\">"
						+ getMsgHtml(lang(), sectionN, "html.sortbyform") + "</option>\n");
		}
		// Code 12 likewise appears only for order topics.
		if (orderMode)
		{
			if (sort == 12)
				buf.append("<option class=\"an-optmenu\" selected value=\"12\">"
						+ getMsgHtml(lang(), sectionN, "html.sortbyformdown")
						+ "</option>\n");
			else
				buf.append("<option class=\"an-optmenu\" value=\"12\">"
						+ getMsgHtml(lang(), sectionN, "html.sortbyformdown")
						+ "</option>\n");
		}

		return buf.toString();
	}

	// --------------------------------------------------------
	public String getHtml_topicsortingopts()
	{
		StringBuffer buf = new StringBuffer();
		int sort = 0;
		String sel = "";

		// The stored user setting, 0 without a registered user, decides which of codes 0 to 6 is
		// selected.
		sort = getTopicSorting();
		if (sort == 0)
			sel = "selected";
		else
			sel = "";
		// Each option carries its numeric code as the value the form submits.
		buf.append("<option class=\"an-optmenu\" " + sel + " value=\"0"
				+ "\">" + getMsgHtml(lang(), sectionN, "html.sortbyonameAZ") + "</option>\n");
		if (sort == 1)
			sel = "selected";
		else
			sel = "";
		buf.append("<option class=\"an-optmenu\" " + sel + " value=\"1"
				+ "\">" + getMsgHtml(lang(), sectionN, "html.sortbyonameZA")
				+ "</option>\n");
		if (sort == 2)
			sel = "selected";
		else
			sel = "";
		buf.append("<option class=\"an-optmenu\" " + sel + " value=\"2"
				+ "\">" + getMsgHtml(lang(), sectionN, "html.sortbycompanyAZ")
				+ "</option>\n");
		if (sort == 3)
			sel = "selected";
		else
			sel = "";
		buf.append("<option class=\"an-optmenu\" " + sel + " value=\"3"
				+ "\">" + getMsgHtml(lang(), sectionN, "html.sortbycompanyZA")
				+ "</option>\n");
		if (sort == 4)
			sel = "selected";
		else
			sel = "";
		buf.append("<option class=\"an-optmenu\" " + sel + " value=\"4" + "\">"
				+ getMsgHtml(lang(), sectionN, "html.sortbyserverAZ") + "</option>\n");
		if (sort == 5)
			sel = "selected";
		else
			sel = "";
		buf.append("<option class=\"an-optmenu\" " + sel + " value=\"5" + "\">"
				+ getMsgHtml(lang(), sectionN, "html.sortbyserverZA") + "</option>\n");
		if (sort == 6)
			sel = "selected";
		else
			sel = "";
		buf.append("<option class=\"an-optmenu\" " + sel + " value=\"6" + "\">"
				+ getMsgHtml(lang(), sectionN, "html.sortbymaster") + "</option>\n");

		return buf.toString();
	}

	private String emit_topicdispnamemenu(int dispmode, boolean enableEmpty)
	{
		String s = "";
		String sel = "";

		// Option 0 is only offered when enableEmpty is set, letting the second and third parts be
		// switched off.
		if (enableEmpty)
		{
			// A mode matching none of the offered values leaves no option selected.
			if (dispmode == 0)
				sel = "selected";
			else
				sel = "";
			s += "<option class=\"an-optmenu\" " + sel + " value=\"0" + "\">"
					+ getMsgHtml(lang(), sectionN, "html.dispmodeempty") + "</option>\n";
		}
		// Values 1 to 3 are always offered.
		if (dispmode == 1)
			sel = "selected";
		else
			sel = "";
		s += "<option class=\"an-optmenu\" " + sel + " value=\"1" + "\">"
				+ getMsgHtml(lang(), sectionN, "html.dispmodeshortname") + "</option>\n";
		if (dispmode == 2)
			sel = "selected";
		else
			sel = "";
		s += "<option class=\"an-optmenu\" " + sel + " value=\"2" + "\">"
				+ getMsgHtml(lang(), sectionN, "html.dispmodedesc") + "</option>\n";
		if (dispmode == 3)
			sel = "selected";
		else
			sel = "";
		s += "<option class=\"an-optmenu\" " + sel + " value=\"3" + "\">"
				+ getMsgHtml(lang(), sectionN, "html.dispmodenum") + "</option>\n";

		return s;
	}

	// --------------------------------------------------------
	public String getHtml_topicdispnamesel()
	{
		StringBuffer buf = new StringBuffer();
		// The stored mode string, "" without a registered user.
		String modestr = getTopicDispNameMode();
		int mode1, mode2, mode3;

		// Anzeige-Modi aus den aktuellen Usereinstellungen
		mode1 = User.getTopicDispNameMode1(modestr);
		// The second and third parts are taken as given, including 0.
		mode2 = User.getTopicDispNameMode2(modestr);
		mode3 = User.getTopicDispNameMode3(modestr);

		// The first menu has no empty option, so a first part of 0 or less is shown as 1.
		if (mode1 <= 0)
			mode1 = 1; // Sicherheitsmassnahme: ersten 0-Wert nicht darstellen!

		buf.append("<select " + "class=\"an-selmenu\" " + "name=\"dispname-1\">\n");
		// The three selects are named dispname-1 to dispname-3 and joined by " + ".
		buf.append(emit_topicdispnamemenu(mode1, false)); // kein Null-Wert
		buf.append("</select>\n");
		buf.append(" + ");
		buf.append("<select " + "class=\"an-selmenu\" " + "name=\"dispname-2\">\n");
		buf.append(emit_topicdispnamemenu(mode2, true)); // Null erlaubt -->
		// abschaltbar
		buf.append("</select>\n");
		buf.append(" + ");
		buf.append("<select " + "class=\"an-selmenu\" " + "name=\"dispname-3\">\n");
		buf.append(emit_topicdispnamemenu(mode3, true)); // Null erlaubt -->
		// abschaltbar
		buf.append("</select>\n");

		return buf.toString();
	}

	// --------------------------------------------------------
	public String getHtml_email_adr()
	{
		// Empty without session data or with an empty address.
		if ((sd != null) && !(sd.email().equals("")))
		{
			StringBuffer buf = new StringBuffer();
			// The mailto address is numerically HTML-encoded.
			String encoded = ANencoding
					.encodeStringNumHTMLCode("mailto:" + sd.email());
			// The localized word is used both as the subject and as the link text.
			String corr = getMsg(lang(), "dradanix", "mail");
			buf.append("<A HREF=" + encoded + "?subject=" + corr + ">" + corr
					+ "</A>");
			return buf.toString();
		}
		else
			return "";
	}

	// --------------------------------------------------------
	public static void setErrorMsg(String msgId)
	{
		// Static: every session shows this message until clearErrorMsg runs.
		errorMsgId = msgId;
		debug("setErrorMsg, msgId=" + errorMsgId);
	}

	public static void clearErrorMsg()
	{
		// Clearing also affects every session, as the field is static.
		errorMsgId = "";
		debug("clearErrorMsg, msgId=" + errorMsgId);
	}

	public String getHtml_error_msg() // Wenn es einen nicht-sichtbaren Error
	// gibt, erscheint dann ein Hinweis im
	// Browser
	{
		// Empty while no message id is set.
		if ((errorMsgId != null) && !errorMsgId.equals(""))
		{
			StringBuffer buf = new StringBuffer();
			if (sd != null)
				debug("getHtml_error_msg: " + sd.locale() + " id=" + errorMsgId);
			else
				debug("getHtml_error_msg: id=" + errorMsgId);

			String error = "";
			// When the current language differs from the browser language, the text is read from
			// the "dradanix" bundle for the browser's locale.
			if (!lang().equals(browserLanguage))
			{
				try
				{
					// A lookup failure is only logged, leaving an empty text but still emitting
					// the row.
					ResourceBundle myResources = ResourceBundle.getBundle(
							"dradanix", LanguageBundle.getLocale(browserLanguage));
					error = myResources.getString(errorMsgId);
				}
				catch (Exception e)
				{
					debug("getHtml_error_msg...");
					e.printStackTrace();
				}
			}
			else
				error = getMsg(lang(), "", errorMsgId);
			buf.append("<tr>");
			buf.append("<td valign=\"top\">\n");
			buf
					.append("  <font color=\"#ff0000\">"
							+ "<img src=\"errorArrow_8x12.gif\" width=\"8\" height=\"12\" hspace=\"0\" vspace=\"0\" alt=\" \" border=\"0\" title=\"\">\n");
			// The text is HTML-escaped before it is inserted.
			buf.append("    " + LanguageBundle.escapeHtml(error) + "\n");
			buf.append("  </font>\n");
			buf.append("</td>");
			buf.append("</tr>\n");
			return buf.toString();
		}
		else
			return "";
	}

	// --------------------------------------------------------
	public String getHtml_home_selected()
	{
		// Each of these navigation getters returns nav-selected when the current page is one of
		// its pages and plain otherwise, comparing names ignoring case.
		if ((jspName != null) && jspName.equalsIgnoreCase("dradanix_home.jsp"))
			return "nav-selected"; // Markiert
		else
			return "plain"; // von der Sprache unabhaengig
	}

	public String getHtml_order_selected()
	{
		// Marks the same page as the home getter.
		if ((jspName != null) && jspName.equalsIgnoreCase("dradanix_home.jsp"))
			return "nav-selected";
		else
			return "plain";
	}

	public String getHtml_check_selected()
	{
		// Both pages views and both tree-node pages count as the check page.
		if ((jspName != null)
				&& (jspName.equalsIgnoreCase("dradanix_pages.jsp")
						|| jspName.equalsIgnoreCase("dradanix_pages_JS.jsp")
						|| jspName.equalsIgnoreCase("dradanix_treenode.jsp") || jspName
						.equalsIgnoreCase("dradanix_treenode_JS.jsp")))
			return "nav-selected";
		else
			return "plain";
	}

	public String getHtml_prefer_selected()
	{
		// Both settings pages count as the settings page.
		if ((jspName != null)
				&& (jspName.equalsIgnoreCase("dradanix_prefer.jsp") || jspName
						.equalsIgnoreCase("dradanix_prefer_topic.jsp")))
			return "nav-selected";
		else
			return "plain";
	}

	public String getHtml_protocol_selected()
	{
		if ((jspName != null) && jspName.equalsIgnoreCase("dradanix_protocol.jsp"))
			return "nav-selected";
		else
			return "plain";
	}

	public String getHtml_help_selected()
	{
		if ((jspName != null) && jspName.equalsIgnoreCase("dradanix_help.jsp"))
			return "nav-selected";
		else
			return "plain";
	}

	public String getHtml_about_selected()
	{
		if ((jspName != null) && jspName.equalsIgnoreCase("dradanix_about.jsp"))
			return "nav-selected";
		else
			return "plain";
	}

	public String getHtml_upload_selected()
	{
		if ((jspName != null) && jspName.equalsIgnoreCase("upload.jsp"))
			return "nav-selected";
		else
			return "plain";
	}

	public String getHtml_lang_german()
	{
		// Each language getter returns selected or norm, comparing lang() with the fixed name
		// ignoring case.
		if (lang().equalsIgnoreCase("German"))
			return "selected";
		else
			return "norm";
	}

	public String getHtml_lang_english()
	{
		if (lang().equalsIgnoreCase("English"))
			return "selected";
		else
			return "norm";
	}

	public String getHtml_lang_french()
	{
		if (lang().equalsIgnoreCase("French"))
			return "selected";
		else
			return "norm";
	}

	public String getHtml_lang_espanhol()
	{
		if (lang().equalsIgnoreCase("Espanol"))
			return "selected";
		else
			return "norm";
	}

	public String getHtml_lang_brasil()
	{
		if (lang().equalsIgnoreCase("Brasil"))
			return "selected";
		else
			return "norm";
	}
	
	public String getHtml_lang_italian()
	{
		if (lang().equalsIgnoreCase("Italian"))
			return "selected";
		else
			return "norm";
	}

	public String getHtml_lang_polish()
	{
		if (lang().equalsIgnoreCase("Polish"))
			return "selected";
		else
			return "norm";
	}

	public String getHtml_lang_german_login() // Stand des Browsers muss hier
	// behandelt werden!
	{
		// The login page marks the browser language until the user has picked one.
		String lang = null;

		if (langActivatedByUser)
			lang = lang();
		else
			lang = browserLanguage;
		// Without a language "German" is marked; for example, browser language "English" with no
		// user choice marks the English entry.
		if ((lang == null) || lang.equals(""))
			lang = "German";
		// Exactly one login language getter returns selected for any language among the seven
		// names.
		if (lang.equalsIgnoreCase("German"))
			return "selected";
		else
			return "norm";
	}

	public String getHtml_lang_english_login()
	{
		String lang = null;
		if (langActivatedByUser)
			lang = lang();
		else
			lang = browserLanguage;
		if ((lang == null) || lang.equals(""))
			lang = "German";
		if (lang.equalsIgnoreCase("English"))
			return "selected";
		else
			return "norm";
	}

	public String getHtml_lang_french_login()
	{
		String lang = null;
		if (langActivatedByUser)
			lang = lang();
		else
			lang = browserLanguage;
		if ((lang == null) || lang.equals(""))
			lang = "German";
		if (lang.equalsIgnoreCase("French"))
			return "selected";
		else
			return "norm";
	}

	public String getHtml_lang_espanhol_login()
	{
		String lang = null;
		if (langActivatedByUser)
			lang = lang();
		else
			lang = browserLanguage;
		if ((lang == null) || lang.equals(""))
			lang = "German";
		if (lang.equalsIgnoreCase("Espanol"))
			return "selected";
		else
			return "norm";
	}

	public String getHtml_lang_brasil_login()
	{
		String lang = null;
		if (langActivatedByUser)
			lang = lang();
		else
			lang = browserLanguage;
		if ((lang == null) || lang.equals(""))
			lang = "German";
		if (lang.equalsIgnoreCase("Brasil"))
			return "selected";
		else
			return "norm";
	}

	public String getHtml_lang_italian_login()
	{
		String lang = null;
		if (langActivatedByUser)
			lang = lang();
		else
			lang = browserLanguage;
		if ((lang == null) || lang.equals(""))
			lang = "German";
		if (lang.equalsIgnoreCase("Italian"))
			return "selected";
		else
			return "norm";
	}

	public String getHtml_lang_polish_login()
	{
		String lang = null;
		if (langActivatedByUser)
			lang = lang();
		else
			lang = browserLanguage;
		if ((lang == null) || lang.equals(""))
			lang = "German";
		if (lang.equalsIgnoreCase("Polish"))
			return "selected";
		else
			return "norm";
	}

	public String getHtml_lang_german_onclick()
	{
		// Only tree-folder topics with JavaScript on get a setlang call with a three-letter code;
		// otherwise the text "null" is returned for the attribute.
		if (withJavaScript() && (to != null) && (to.isTreeFolderMode()))
			return "setlang('deu')";
		else
			return "null";
	}

	public String getHtml_lang_english_onclick()
	{
		if (withJavaScript() && (to != null) && (to.isTreeFolderMode()))
			return "setlang('eng')";
		else
			return "null";
	}

	public String getHtml_lang_french_onclick()
	{
		if (withJavaScript() && (to != null) && (to.isTreeFolderMode()))
			return "setlang('fra')";
		else
			return "null";
	}

	public String getHtml_lang_espanhol_onclick()
	{
		if (withJavaScript() && (to != null) && (to.isTreeFolderMode()))
			return "setlang('spa')";
		else
			return "null";
	}

	public String getHtml_lang_italian_onclick()
	{
		if (withJavaScript() && (to != null) && (to.isTreeFolderMode()))
			return "setlang('ita')";
		else
			return "null";
	}

	public String getHtml_lang_brasil_onclick()
	{
		if (withJavaScript() && (to != null) && (to.isTreeFolderMode()))
			return "setlang('por')";
		else
			return "null";
	}

	public String getHtml_lang_polish_onclick()
	{
		if (withJavaScript() && (to != null) && (to.isTreeFolderMode()))
			return "setlang('pol')";
		else
			return "null";
	}
	
	// -- ENV-Menu: Listen beim Topic
	// ------------------------------------------------
	public String getHtml_list_text_checked()
	{
		// The text choice is checked also without a registered user.
		if ((sd == null) || (sd.udb() == null) || (sd.udb().getUser() == null)
				|| (sd.udb().getUser().getPageListType() == 0))
			return "checked=\"checked\"";
		return "";
	}

	public String getHtml_list_icon_checked()
	{
		// Only a registered user with list type 1 gets the icon choice checked.
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)
				&& (sd.udb().getUser().getPageListType() == 1))
			return "checked=\"checked\"";
		return "";
	}

	// -- ENV-Menu: Fenster fuer die Anzeige der PDF-Files
	// ---------------------------------------
	public String getHtml_newwindow_checked()
	{
		// Checked only for a registered user with the new-window setting on.
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)
				&& (sd.udb().getUser().getPDFinNewWindow()))
			return "checked=\"checked\"";
		return "";
	}

	public String getHtml_samewindow_checked()
	{
		// The inverse of the new-window check, so without a user the same-window choice is
		// checked.
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)
				&& (sd.udb().getUser().getPDFinNewWindow()))
			return "";
		return "checked=\"checked\"";
	}

	public String getHtml_processCommon_checked()
	{
		// Without a registered user neither processing choice is checked, although
		// getCommonProcessing then reports true.
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)
				&& (sd.udb().getUser().getCommonProcessing()))
			return "checked=\"checked\"";
		return "";
	}

	public String getHtml_processSeparat_checked()
	{
		// Checked only for a registered user with common processing off.
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)
				&& (!sd.udb().getUser().getCommonProcessing()))
			return "checked=\"checked\"";
		return "";
	}

	public String getHtml_htmluploader_checked()
	{
		// Any mode below 1 marks the HTML uploader.
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)
				&& (sd.udb().getUser().getTopicUploadMode() < 1))
			return "checked=\"checked\"";
		return "";
	}

	public String getHtml_appletuploader_checked()
	{
		// Only mode 1 marks the applet uploader; modes above 1 check neither choice.
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)
				&& (sd.udb().getUser().getTopicUploadMode() == 1))
			return "checked=\"checked\"";
		return "";
	}

	// -- Kleine GUI
	// ------------------------------------------------------------------
	public String getHtml_normalsize_checked()
	{
		// Without a registered user getSmallSize is false, so normal size is checked.
		if (!getSmallSize())
			return "checked=\"checked\"";
		return "";
	}

	public String getHtml_smallsize_checked()
	{
		if (getSmallSize())
			return "checked=\"checked\"";
		return "";
	}
	
	// -- ENV-Menu: Trennung von Formaten
	// ---------------------------------------------
	public String getHtml_formsseparated_checked()
	{
		// Without a registered user neither format choice is checked.
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)
				&& (sd.udb().getUser().getFormsSeparated()))
			return "checked=\"checked\"";
		return "";
	}

	public String getHtml_formstogether_checked()
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)
				&& !(sd.udb().getUser().getFormsSeparated()))
			return "checked=\"checked\"";
		return "";
	}
	
	// -- ENV-Menu: Seiten in Uebersichtsliste mit Ovw-Images
	// --------------------------------------------------------
	public String getHtml_textListWithOvw_checked()
	{
		// Fixed to checked, matching getTextListWithOvw.
		return "checked=\"checked\""; // Immer an
	}

	public String getHtml_textListWithoutOvw_checked()
	{
		// Fixed to unchecked, the counterpart of the method above.
		return ""; // Immer aus
	}
	
	// -- ENV-Menu: Icon-Splitting fuer DoubleSide-Bogen
	// -----------------------------------
	public String getHtml_iconpagesAsSingle_checked()
	{
		// Without a registered user neither icon choice is checked.
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)
				&& !(sd.udb().getUser().getIconPagesAsDouble()))
			return "checked=\"checked\"";
		return "";
	}

	public String getHtml_iconpagesAsDouble_checked()
	{
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)
				&& (sd.udb().getUser().getIconPagesAsDouble()))
			return "checked=\"checked\"";
		return "";
	}

	// -- ENV-Menu: Oberflaechenform
	// -----------------------------------------------------
	public String getHtml_listform_stdhtml_checked()
	{
		// Form type 0 is the standard HTML list.
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)
				&& (sd.udb().getUser().getListFormType() == 0))
			return "checked=\"checked\"";
		return "";
	}

	public String getHtml_listform_layman_checked()
	{
		// Form type 1 is the one that orderAndWorkflowWithLayoutManager requires.
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null)
				&& (sd.udb().getUser().getListFormType() == 1))
			return "checked=\"checked\"";
		return "";
	}

	// --- getLogin_label, getLogin_title, getLogin_user, getLogin_pw
	// ------------------------------------
	public String getLogin_label()
	{
		// Falls back to LanguageBundle only when initResources left the text null; the result is
		// cached, so a later language change shows only once initResources replaces it.
		if (loginloginLabel == null) // Falls initResources() nichts geliefert hat
			loginloginLabel = LanguageBundle.getMsgHtml(lang(), "",
					"login.loginLabel");
		return loginloginLabel;
	}

	public String getLogin_title()
	{
		// Same caching rule as getLogin_label.
		if (logintitle == null)
			logintitle = LanguageBundle.getMsgHtml(lang(), "", "login.title");
		return logintitle;
	}

	public String getLogin_user()
	{
		if (loginuser == null)
			loginuser = LanguageBundle.getMsgHtml(lang(), "", "login.user");
		return loginuser;
	}

	public String getLogin_pw()
	{
		if (loginpw == null)
			loginpw = LanguageBundle.getMsgHtml(lang(), "", "login.pw");
		return loginpw;
	}

	public String getLogin_cookieenable()
	{
		if (logincookieenable == null)
			logincookieenable = LanguageBundle.getMsgHtml(lang(), "",
					"login.cookieenable");
		return logincookieenable;
	}

	public String getLogin_release()
	{
		if (loginrelease == null)
			loginrelease = LanguageBundle.getMsgHtml(lang(), "", "login.release");
		return loginrelease;
	}

	// --------------------------------------------------------
	public String getOrderdesc()
	{
		// Empty without a selected order.
		if (getSelectedOrder() == null)
			return "";
		else
			return getSelectedOrder().getDesc();
	}

	public String gethtml_username()
	{
		// A registered user's name takes priority.
		if ((sd != null) && (sd.udb() != null) && (sd.udb().getUser() != null))
			return sd.udb().getUser().getName();
		// The fixed admin label only appears when no user object is available.
		if (adminLogin)
			return "AdMin";
		return "";
	}

	// --------------------------------------------------------
	public String gethtml_version()
	{
		// Passes through VersionNum.
		return VersionNum.get();
	}

	// --------------------------------------------------------
	public String gethtml_release()
	{
		// The release tag is looked up under the application root.
		return VersionNum.getACReleaseTag(applicationRootDir);
	}

	// --------------------------------------------------------
	public String gethtml_versionShort()
	{
		// The short version is shown with the release label and tag as tooltip.
		return "<div title=\""+getLogin_release()+": "+gethtml_release()+"\">"+"&nbsp;&nbsp;"+VersionNum.getShortHTML()+"</div>";
	}

	// --------------------------------------------------------
	public String gethtml_server()
	{
		// "??" without session data or server objects; "--" when no server qualifies.
		if ((sd() != null) && (sd().srvObjs() != null))
		{
			// Multi-server mode lists server objects; otherwise the hosts of the live connections
			// are listed.
			if ((sd != null) && (sd.srvConn() != null)
					&& sd().srvConn().multiServerMode())
			{
				debug("gethtml_server, multiserver...");
				// Hier zaehlt nur das, was in UserInfo-Struktur als erlaubt gesetzt vorliegt
				String allserver = "";
				// For example, an accessible active master described as "X" and a second server
				// named "Y" give "X[M], Y".
				for (ANserverObj srv = sd.srvObjs().first(); srv != null; srv = sd
						.srvObjs().next(srv))
				{
					if (srv.getActive())
					{
						// A server must be active and allowed for the user.
						if (srv.getUserAccess()) // Nur Server, die dem User erlaubt sind
							if (srv.getActive()) // Nur das Active-Flag = true
							{
								if (!allserver.equals(""))
									allserver += ", ";
								if (!srv.getServerDesc().equals(""))
									allserver += srv.getServerDesc();
								else
									allserver += srv.getServerName();
								// The master is marked with [M].
								if (srv.isMaster()) // Den Master noch als M ausweisen
									allserver += "[M]";
							}
					}
				}
				if (!allserver.equals(""))
					return allserver;
			}
			else
			{
				debug("gethtml_server, singleserver...");
				String allserver = "";
				// Only connected clients on which the user has authorisation are listed, by host.
				for (ANclient con = sd().srvConn().first(); con != null; con = sd()
						.srvConn().next(con))
				{
					if (con.isConnected() && con.userHasAuthorization())
					{
						if (!allserver.equals(""))
							allserver += ", ";
						allserver += con.getHost();
					}
				}
				if (!allserver.equals(""))
					return allserver;
			}
			// No qualifying server leaves "--".
			return "--";
		}
		return "??";
	}

	// --------------------------------------------------------
	public String gethtml_topicname()
	{
		// Empty without an active topic or topic name.
		if ((getTopic() == null) || (getTopic().getTopicName() == null))
			return "";
		else
			return getTopic().getTopicName();
	}

	public String gethtml_topicdesc()
	{
		// Same h3 heading that the pages view shows.
		return getHeading();
	}

	// --------------------------------------------------------
	public String gethtml_date()
	{
		// Builds day.month.year from the current time, without zero padding.
		Calendar rightNow = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the + 1.
		return rightNow.get(Calendar.DAY_OF_MONTH) + "."
				+ (rightNow.get(Calendar.MONTH) + 1) + "."
				+ rightNow.get(Calendar.YEAR);
	}

	// --------------------------------------------------------
	public String getPageListOptPage() // Wird fuer Textliste und Iconliste
																			// verwendet
	{
		// Text lists (type 0) get the text options page; every other type the icon options page.
		if (getPageListType() == 0)
		{
			debug("getPageListOptPage: TEXT-LIST-TYPE");
			return "dradanix_pages_textlistopt.jsp";
		}
		else
		{
			debug("getPageListOptPage: ICON-LIST-TYPE");
			return "dradanix_pages_iconlistopt.jsp";
		}
	}

	// --------------------------------------------------------
	public String getPagesButtons()
	{
		// All buttons need a selected topic and an active topic with items; otherwise the page
		// without list buttons.
		if ((getSelectedTopic() != null) && to.hasTopicItems())
		{
			debug("gethtml_pagesmenue: Alle Knoepfe");
			return "dradanix_pages_buttons.jsp";
		}
		else
		{
			debug("gethtml_pagesmenue: Keine listenspezifischen Knoepfe");
			return "dradanix_pages_nobuttons.jsp";
		}
	}

	// --------------------------------------------------------
	private String checkForLogoInCustomer(String logo)
	// wird fuer Replacement /customer - Files benutzt
	{
		// ANbase resolves the name in the customer directory; callers treat an empty result as not
		// found.
		return ANbase.checkForJPGorGIForPNG(DEFAULT_LOGO_PATH, logo);
	}

	// --------------------------------------------------------
	private String checkForLogoInPacketRoot(String logo)
	// wird fuer Replacement im Packet-Root - Files benutzt
	{
		// Same lookup in the application root, used to compare the copy already placed there.
		return ANbase.checkForJPGorGIForPNG(applicationRootDir, logo);
	}

	// --------------------------------------------------------
	public String getLoginLogoPage()
	{
		debug("getLoginLogoPage: applicationRoot=" + applicationRootDir);

		// Both names stay "" unless a lookup below finds a file.
		String loginLogo = "";
		String loginLogoFile = "";

		// A login logo from the server configuration is tried first.
		if ((sd != null) && (sd.srvObjs() != null)
				&& (sd.srvObjs().getLoginLogo() != null)
				&& !sd.srvObjs().getLoginLogo().equals(""))
		{
			debug("getLoginLogoPage: trying ServerConf Logo [" + sd.srvObjs().getLoginLogo() + "]...");
			// Any suffix is stripped so the lookup can find the image under its own suffix.
			String srvConfLogoName = DirAcces.stripAnySuffix(sd.srvObjs().getLoginLogo());
			loginLogo = checkForLogoInCustomer(srvConfLogoName);
			loginLogoFile = checkForLogoInPacketRoot(srvConfLogoName);
		}

		// The default name is tried only when the configured logo was not found in the customer
		// directory.
		if (loginLogo.equals(""))
		{
			debug("getLoginLogoPage: trying /customer - Logo...");
			// The default page's name without suffix doubles as the default logo image name.
			String defLogoName = DirAcces.stripAnySuffix(DEFAULT_LOGO_PAGE);
			loginLogo = checkForLogoInCustomer(defLogoName); // Extension wird im
																												// Folgenden
																												// ergaenzt
			loginLogoFile = checkForLogoInPacketRoot(defLogoName); // Extension wird
																															// im
																															// Folgenden
																															// ergaenzt
		}

		// Aktualisieren der Datei im Packet-Root-Directory
		if ((loginLogoFile.equals("")) //
				|| (DirAcces.isNewer(loginLogo, loginLogoFile)) //
				|| (DirAcces.sizesDiffer(loginLogo, loginLogoFile)))
		{
			// When the copy in the application root is missing, older or of a different size, the
			// customer file is copied over it.
			if (!loginLogo.equals(""))
			{
				debug("getLoginLogoPage: copying "+loginLogo+"...");
				// Replaces any copy already there.
				String dstName = copyLogoFile(loginLogo, applicationRootDir, false);
				if (dstName.equals(""))
					warn("getLoginLogoPage: Couldn't copy login logo "+loginLogo+"into "+applicationRootDir);
				else
					debug("getLoginLogoPage: "+loginLogo+" copied.");
				// A failed copy leaves "", which leads to the default page below.
				loginLogoFile = dstName;
			}
		}

		debug("getLoginLogoPage: full loginLogoFile="+loginLogoFile);
		// Only logging; the configuration values are not used further here.
		if ((sd != null) && (sd.srvObjs() != null))
		{
			debug("getLoginLogoPage: master== "+ sd.srvObjs().master());
			debug("getLoginLogoPage: getScaleLogo() == "+sd.srvObjs().getScaleLogo());
			debug("getLoginLogoPage: getLoginLogo() == "+sd.srvObjs().getLoginLogo());
		}
		else
			debug("getLoginLogoPage: sd/sd.srvObjs() == null");

		// With a copy in the application root, its base name is kept for gethtml_loginlogofilename
		// and the template page is used.
		if (!loginLogoFile.equals(""))
		{ // Wir benutzen das Logo-Bild zum Darstellen
			String basename = DirAcces.excludePath(loginLogoFile);
			debug("getLoginLogoPage: base loginLogoFile="+basename);
			// Written here and read later by gethtml_loginlogofilename.
			loginlogofilename = basename;
			return "dradanix_login_logo_template.jsp";
		}
		else
			return DEFAULT_LOGO_PAGE; // Es gibt/gab Fehler, dann die default-Html-Seite
	}

	// --------------------------------------------------------
	public String getCustomerLogoPage()
	{
		// Order of choice: small size, admin login, a session logo given as .html, a session logo
		// image, a user logo from the server, and finally defaultLogoHtml.
		if (getSmallSize())
			return SMALLSIZE_LOGO_PAGE;
		else if (adminLogin)
			return ADMIN_LOGO_PAGE;
		else
		{
			// Stays null without session data, which skips the session logo branch.
			String custLogo = null;
			if (sd != null)
				custLogo = sd.customerLogo();
			debug("getCustomerLogoPage: " + custLogo);
			// An empty or missing session logo goes straight to the server user logo check.
			if ((custLogo != null) && !custLogo.equals(""))
			{
				// A logo ending in .html, compared ignoring case, is returned as the page itself.
				if (DirAcces.suffixOf(custLogo).equalsIgnoreCase(".html")) // HTML explizit
				// gegeben
				{
					debug("getCustomerLogoPage, using HTML: " + custLogo);
					return custLogo;
				}
				else
				{
					// The image is looked up in the customer directory and in the application
					// root.
					String custLogoInCust = checkForLogoInCustomer(custLogo); // Extension
																																		// wird im
																																		// Folgenden
																																		// ergaenzt
					String custLogoInRoot = checkForLogoInPacketRoot(custLogo); // Extension
																																			// wird
																																			// im
																																			// Folgenden
																																			// ergaenzt

					// Aktualisierung, falls alte Bilder im Stamm-Verz. des Packets stehen
					if ((custLogoInRoot.equals("")) //
							|| (DirAcces.isNewer(custLogoInCust, custLogoInRoot)) //
							|| (DirAcces.sizesDiffer(custLogoInCust, custLogoInRoot)))
					{
						// Copied when the application root copy is missing, older or of a
						// different size, provided the customer file exists.
						if (!custLogoInCust.equals(""))
						{
							debug("getCustomerLogoPage: copying "+custLogoInCust+"...");
							// A failed copy leaves "", so the choice falls through to the user
							// logo.
							String dstName = copyLogoFile(custLogoInCust,
									applicationRootDir, false);
							if (dstName.equals(""))
								warn("getCustomerLogoPage: Couldn't copy customer logo "+custLogoInCust+" into "+applicationRootDir);
							else
								debug("geCustomerLogoPage: "+custLogoInCust+" copied.");
							custLogoInRoot = dstName;
						}
					}
					// Written here and read later by gethtml_customerlogofilename.
					String basename = DirAcces.excludePath(custLogoInRoot);
					// When the image was found nowhere, the base name is empty and the choice
					// falls through.
					customerlogofilename = basename;
					if (!customerlogofilename.equals(""))
					{ // Wir benutzen das zuletzt berechnete Logo-Bild
						debug("getCustomerLogoPage, using Logo-Images with: "
								+ customerlogofilename+ " in dradanix_customer_logo_template.jsp");
						// Reads the server objects without a null test; the overlap template is
						// used unless the server forbids overlap.
						if ((sd != null) && (sd.srvObjs().getDontOverlapLogo()))
							return "dradanix_customer_logo_template.jsp"; // Ohne Ueberlappung
						else
							return "dradanix_customer_logo_template_overlap.jsp"; // Ueberlappung
																																	// wird
																																	// erlaubt
					}
				}
			}
			// User-Logo vom Server
			if ((sd != null) && (sd.userInfos() != null)
					&& !(sd.userInfos().getLogo().equals("")))
			{
				// A logo from the user infos uses the non-overlap template.
				debug("getCustomerLogoPage, using Logo-Images: dradanix_customer_logo_template.jsp");
				return "dradanix_customer_logo_template.jsp";
			}
			// DEFAULT-Bild
			debug("getCustomerLogoPage, using DEFAULT-HTML: " + defaultLogoHtml);
			// Default page, or the HTML or JSP name set by setCustomerLogo.
			return defaultLogoHtml;
		}
	}

	// --------------------------------------------------------
	private String syncFile(String srcfile, String dstdir)
	{
		// Copies a customer file into dstdir when the application root copy is missing, older or
		// of a different size, and returns the application root path, or "" when dstdir or the
		// source is missing.
		debug("syncFile: applicationRoot="+applicationRootDir);
		
		// Null dstdir means the application root.
		if(dstdir == null)
		{
			debug("syncFile: dstdir="+dstdir+" will be set to applicationRoot...");
			dstdir = applicationRootDir;
		}
		else
			debug("syncFile: dstdir="+dstdir);
		
		// A name not starting with "/" is resolved under DEFAULT_LOGO_PATH.
		String custname = srcfile;
		if(!srcfile.startsWith("/"))
			custname = DirAcces.includePath(DEFAULT_LOGO_PATH , srcfile);
		
		// Both the target directory and the source file must exist.
		if(DirAcces.dirExists(dstdir) && DirAcces.fileExists(custname))
		{
			// Absolute names are cut to their base name for the two lookups below.
			if(srcfile.startsWith("/"))
				srcfile = DirAcces.excludePath(srcfile);
			String fileInCust = checkForLogoInCustomer(srcfile); // Extension wird im Folgenden ergaenzt
			String fileInAppRoot = checkForLogoInPacketRoot(srcfile); // Extension wird im Folgenden ergaenzt
			debug("syncFile: fileInCust="+fileInCust);
			debug("syncFile: fileInAppRoot="+fileInAppRoot);
			// The comparison always uses the copy in the application root, even when another
			// dstdir was given.
			if((fileInAppRoot==null) || fileInAppRoot.equals("") || (DirAcces.isNewer(fileInCust, fileInAppRoot)) || (DirAcces.sizesDiffer(fileInCust, fileInAppRoot)))
			{
				// No file in the customer directory means nothing to copy.
				if(!fileInCust.equals(""))
				{
					debug("syncFile: copying "+fileInCust+"...");
					// Replaces any copy already in dstdir.
					String dstname = copyLogoFile(fileInCust, dstdir, false);
					if((dstname==null) || dstname.equals(""))
						warn("syncFile: Couldn't copy login logo "+fileInCust+"into "+dstdir);
					else
						debug("syncFile: "+fileInCust+" copied.");
					fileInAppRoot = dstname;
				}
			}
			debug("syncFile: resulting fileInAppRoot="+fileInAppRoot);
			// The application root path from the lookup, or the new copy's path after a copy.
			return fileInAppRoot;
		}
		else
		{
			// A warning is only logged when the source exists but the directory is missing.
			if(DirAcces.fileExists(custname))
				warn("syncFile: dir "+dstdir+" is not there or not acessable!");
			return "";
		}
	}
	
	public void syncCustFiles()
	{
		String dummy="";
		// Keeps one named file in the application root in step with the customer directory; the
		// result is not used.
		dummy = syncFile("apple-touch-icon.png", null);
	}
	
	// --------------------------------------------------------
	public String gethtml_loginlogofilename()
	{
		String clss = "logo-img";
		// The scaling class applies when the constant switch or the server's scale setting is on.
		if (defaulLogoScaling
				|| ((sd != null) && (sd.srvObjs() != null) && sd.srvObjs()
						.getScaleLogo()))
			clss = "logo-img-with-scaling";
		// Uses the name stored by getLoginLogoPage, so that method must run first.
		return "<img class=\""+clss+"\" src=\"" + loginlogofilename + "\" "
				+ "alt=\"Sample Portal\"/>\n";
	}

	// --------------------------------------------------------
	public String gethtml_customerlogofilename()
	{
		String clss = "logo-img";
		// A single space stands for "no logo" without session data or with an empty stored name.
		if ((sd == null)
				|| ((sd.srvObjs() == null) && (customerlogofilename == null))
				|| customerlogofilename.equals(""))
			return " ";
		// Same scaling rule as for the login logo.
		if (defaulLogoScaling
				|| ((sd != null) && (sd.srvObjs() != null) && sd.srvObjs()
						.getScaleLogo()))
			clss = "logo-img-with-scaling";
		return "<img class=\""+clss+"\" src=\"" + customerlogofilename + "\" "
				+ "alt=\"Sample Portal\" title=\"Sample Portal\"/>\n";
	}


	// --------------------------------------------------------
	public String gethtml_clientlogofilename()
	{
		// Logo-Name aus den UserInfos in die Seite einsetzen
		if ((sd != null) && (sd.userInfos() != null))
		{
			// The user infos' logo is inserted as the image source as is.
			String userlogo = sd.userInfos().getLogo();
			if ((userlogo == null) || userlogo.equals(""))
				return " ";
			debug("gethtml_clientlogofilename, returning: " + userlogo);
			// A single space means no user logo; without session data or user infos the result is
			// "".
			return "<img src=\"" + userlogo
					+ "\" alt=\"Sample Portal\"/>\n";
		}
		else
			return "";
	}

	// --------------------------------------------------------
	public String gethtml_uploadbutton()
	{
		// The active topic decides upload rights through property 1 for the selected topic object.
		ANtopicObject topObj = getSelectedTopic();

		// No selected topic or no property means no button.
		if ((topObj != null) && to.hasProperty(1, topObj)) // Upload-Berechtigung
		{
			StringBuffer buf = new StringBuffer();
			String buttontext = getMsgHtml(lang(), "dradanix", "uploadButton");

			buf.append("<span>");
			buf.append("  <input class=\"button-gray\" type=\"submit\" name=\"upload\"");
			buf.append("         value=\"" + buttontext + "\" />");
			buf.append("</span>");

			debug("gethtml_uploadbutton: UPLOADABLE" + buttontext);
			return buf.toString();
		}

		debug("gethtml_uploadbutton: NOT UPLOADABLE");
		return "";
	}

	
	public String gethtml_mailbutton()
	{
		// Starts disabled; one of the two rules below can switch it on.
		boolean enableMailButton = false;
		// A selected topic with a non-empty CC address enables the button.
		if ((getSelectedTopic() != null)
				&& (getSelectedTopic().getCC() != null)
				&& !getSelectedTopic().getCC().equals(""))
			enableMailButton = (getSelectedTopic() != null)
					&& (getSelectedTopic().getCC() != null)
					&& !getSelectedTopic().getCC().equals("");
		else if (ANclient.getTopicListIsOldVersion && (sd != null)) // otherwise no
		// cc-addresse
		// available
		// from server
			enableMailButton = !sd.email().equals(""); // depends on local specifications
		// Without a CC address, the static ANclient.getTopicListIsOldVersion flag lets a
		// configured local e-mail address enable it instead.
		if (enableMailButton)
		{
			StringBuffer buf = new StringBuffer();
			String buttontext = getMsgHtml(lang(), "dradanix", "mailButton");

			buf.append("<div id=\"dradanix-iconbutton2\">");
			buf.append("<span id=\"dradanix-iconbutton-mail\" class=\"plain\">");
			buf.append("  <input type=\"image\" name=\"mail\"");
			buf.append("         value=\"" + buttontext + "\"");
			buf.append("         src=\"transparent-1x1.png\" style=\"width: 48px; height: 48px;\"");
			buf.append("         title=\"" + buttontext + "\"");
			buf.append("         align=\"middle\" />");
			buf.append("</span>");
			buf.append(" </div>");

			return buf.toString();
		}

		debug("gethtml_mailbutton: KEIN BUTTON");
		return "";
	}

	// --------------------------------------------------------
	public String innerHtml_uploadcard()
	{
		// The tab is only offered on dradanix_pages.jsp with an active topic; a single space
		// stands for "no tab".
		if (!showUploadcard())
		{
			debug("gethtml_uploadcard: NOT UPLOADABLE");
			return " ";
		}
		ANtopicObject topObj = getSelectedTopic();
		// Tree-folder topics (type 2) always get an empty tab.
		if ((to != null) && (to.getTopicType() == 2))
			return " "; // TreeFolderTopic: Dummy leeres Menu anzeigen!
		// The property check runs before the selected topic is tested for null.
		boolean hasProp = to.hasProperty(1, topObj);
		// Upload rights come from the active topic's property 1 for the selected topic.
		if ((topObj != null) && hasProp) // Upload-Berechtigung
		{
			StringBuffer buf = new StringBuffer();
			String buttontext = getMsgHtml(lang(), "dradanix", "menu.upload");

			buf.append("<li id=\"artnettab-upload\"");
			buf.append("    class=\"" + getHtml_upload_selected() + "\">"); // "nav-selected"
																																	// bzw.
																																	// "plain"
			if (withJavaScript() && getAppletUpload())
			{
				// With JavaScript and applet upload the tab sends the upload action through
				// xmlhttp instead of submitting the form.
				String onclick = " onclick=\"xmlhttp.sendAction('upload');\"";
				buf.append("  <input  type=\"button\" " + onclick);
				buf.append(" value=\"" + buttontext + "\"/>");
			}
			else
			{
				buf.append("  <input type=\"submit\" name=\"upload\"");
				buf.append(" value=\"" + buttontext + "\"/>");
			}
			buf.append("</li>");

			debug("gethtml_uploadcard: topic [" + topObj.getDesc() + "] UPLOADABLE");
			return buf.toString();
		}

		debug("gethtml_uploadcard: NOT UPLOADABLE");
		return " ";
	}

	// --------------------------------------------------------
	public String gethtml_uploadcard()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(innerHtml_uploadcard());
		return buf.toString();
	}

	// --------------------------------------------------------
	public String gethtml_checkcard()
	{
		// Only shown off the order pages, as tracked by setHtml_jspname.
		if (!onOrderJSP) // Nur im Unterverzeichnis verfuegbar
		{
			StringBuffer buf = new StringBuffer();
			String buttontext = getMsgHtml(lang(), "dradanix", "menu.check");

			buf.append("<li id=\"artnettab-check\"");
			buf.append("    class=\"" + getHtml_check_selected() + "\">"); // "nav-selected"
																																// bzw.
																																// "plain"
			buf.append("  <input type=\"submit\" name=\"menu-selected-check\"");
			buf.append("         value=\"" + buttontext + "\"/>");
			buf.append("</li>");

			debug("gethtml_checkcard: CHECK-CARD");
			return buf.toString();
		}

		debug("gethtml_checkcard: NO CHECK-CARD");
		return "";
	}

	// --------------------------------------------------------
	public String gethtml_protocolcard()
	{
		// Only shown off the order pages, like the check tab.
		if (!onOrderJSP) // Nur im Unterverzeichnis verfuegbar
		{
			StringBuffer buf = new StringBuffer();
			String buttontext = getMsgHtml(lang(), "dradanix", "menu.protocol");

			buf.append("<li id=\"artnettab-protocol\"");
			buf.append("    class=\"" + getHtml_protocol_selected() + "\">"); // "nav-selected"
																																			// bzw.
																																			// "plain"
			buf.append("  <input type=\"submit\" name=\"menu-selected-protocol\"");
			buf.append("         value=\"" + buttontext + "\"/>");
			buf.append("</li>");

			debug("gethtml_protocolcard: PROTOCOL-CARD");
			return buf.toString();
		}

		debug("gethtml_protocolcard: NO PROTOCOL-CARD");
		return "";
	}

	// --------------------------------------------------------
	public String gethtml_prefercard()
	{
		StringBuffer buf = new StringBuffer();
		String buttontext = getMsgHtml(lang(), "dradanix", "menu.envset");
		String name = "";
		// The submit name differs between order pages and all other pages, so the server can tell
		// where the settings were opened.
		if (onOrderJSP)
			name = "menu-selected-envset";
		else
			name = "menu-selected-envset-pages";

		buf.append("<li id=\"artnettab-prefer\"");
		buf.append("    class=\"" + getHtml_prefer_selected() + "\">"); // "nav-selected"
																																		// bzw.
																																		// "plain"
		buf.append("  <input type=\"submit\" name=\"" + name + "\"");
		buf.append("         value=\"" + buttontext + "\"/>");
		buf.append("</li>");

		debug("gethtml_prefercard: PREFER-CARD");
		return buf.toString();
	}

	// --------------------------------------------------------
	public String getHtml_history_list()
	{
		// Empty without an active topic or session data.
		if ((to != null) && (sd != null))
			return to.getHistoryHtml();
		else
			return "";
	}

	// --------------------------------------------------------
	public String getHistory_buttons_atTop()
	{
		return "dradanix_protocol_buttons.jsp";
	}

	// --------------------------------------------------------
	public String getHistory_buttons_atBottom()
	{
		// Only logging; the size is read again below.
		if ((to != null) && (to.getHistorylist() != null))
			debug("getHistory_buttons_atBottom, size()=" + to.getHistorylist().size());
		// Bottom buttons only for histories longer than 10 entries; shorter ones get the page
		// without buttons.
		if ((to != null) && (sd != null) && (to.getHistorylist() != null)
				&& (to.getHistorylist().size() > 10))
			return getHistory_buttons_atTop();
		else
		{
			debug("getHistory_buttons_atBottom, display nobuttons");
			return "dradanix_pages_nobuttons.jsp";
		}
	}

	// --------------------------------------------------------
	public String getHtml_booklet_table()
	{
		// Empty without an active topic or without an order list.
		if (to == null)
			return ""; // Wenn ueberhaupt, nichts sagen

		StringBuffer buf = new StringBuffer();
		buf.append("");
		if (orderlist == null)
			return buf.toString(); // Wenn ueberhaupt, nichts sagen

		// No selected order shows the selection hint instead of the table.
		if ((orderlist.selected() == null) || (orderlist.selected().equals("")))
			buf.append(emitNoOrderSelected()); // Auswahl aus Liste
		else
		{
			debug("getHtml_booklet_table, starting...");
			// The heading comes from getHeading, so the topic must be in a mode with a selected
			// entry.
			buf.append(getHeading());
			buf.append(to.getBookletHtml());
			debug("...end [getHtml_booklet_table].");
		}

		return buf.toString();
	}

	// --------------------------------------------------------
	public String getItemID()
	{
		return itemID;
	}

	public String getPgId()
	{
		return getItemID();
	}

	public String getEncodedItemID()
	{
		return ANencoding.encodeIDforHTML(this.itemID);
	}

	// --------------------------------------------------------
	public Solbevio getSolbevio()
	{
		// Created on first use with this instance and kept until logout.
		if (solbevio == null)
		{
			solbevio = new Solbevio(this);
		}
		return solbevio;
	}

	public boolean isSolbevioMode()
	{
		// False without an active topic; otherwise the topic's own flag.
		if (to == null)
			return false;
		return to.isSolbevioMode();
	}

	// --------------------------------------------------------
	public void setYesNo_Msg(String icon, String title, String msg)
	{
		yesno_icon = icon;
		yesno_title = title;
		yesno_msg = msg;
	}

	public void setYesNo_IDs(String formid, String yesid, String noid)
	{
		yesno_formid = formid;
		yesno_yesid = yesid;
		yesno_noid = noid;
	}

	public String getyesno_icon() // Default: Fragezeichen-Icon
	{
		// An empty or null icon is replaced by the question mark image.
		if ((yesno_icon != null) && !yesno_icon.equals(""))
			return yesno_icon;
		else
			return "icon_frage.png";
	}

	public String getyesno_title()
	{
		// An empty title is replaced by the localized question text.
		if ((yesno_title != null) && !yesno_title.equals(""))
			return yesno_title;
		else
			return LanguageBundle.getMsgHtml(lang(), "", "msg.question");
	}

	public String getyesno_msg()
	{
		return yesno_msg;
	}

	public String getyesno_noid()
	{
		return yesno_noid;
	}

	public String getyesno_yesid()
	{
		return yesno_yesid;
	}

	public String getyesno_formaction()
	{
		// An empty form id falls back to dradanix_home.
		if ((yesno_formid != null) && !yesno_formid.equals(""))
			return yesno_formid;
		else
			return "dradanix_home";
	}
	
	// --------------------------------------------------------
	// Pageflip-PlugIn
	// --------------------------------------------------------
	public void setPageFlip(PageFlip pf)
	{
		// Stored as given; getHtml_pageflipObject needs it.
		this.pf = pf;
	}
	
	public String getHtml_pageflipbutton()
	{
		boolean enablePageflipButton = false;
		// Only order topics can get the button.
		if (to != null)
			enablePageflipButton = to.isOrderMode();
		// No button when isIPad() is true.
		if (enablePageflipButton && !isIPad())
		{
			StringBuffer buf = new StringBuffer();
			String buttontext = getMsgHtml(lang(), "dradanix", "pageflipButton");
			String image = "<img style=\"border-width:0px;\"" +
											"src=\"transparent-1x1.png\" " +
											"alt=\""+buttontext+"\"" +
											"width=\"48px\" height=\"48px\"" +
											"title=\""+buttontext+"\">";
			// Window features for the new window, sized 700 by 600.
			String windowControls = "toolbar=no,menubar=no,location=yes,directories=yes,resizable=yes,scrollbars=yes,width=700,height=600";
			
			buf.append("<div id=\"dradanix-iconbutton2\">\n");
			buf.append("<span id=\"dradanix-iconbutton-pageflip\" class=\"plain\">\n");
			// The link opens dradanix_home?pageflip=pageflip in a new window and returns false so
			// the current page does not follow the link.
			buf.append("<a href='dradanix_home?pageflip=pageflip' nowrap=\"nowrap\" onclick=\"window.open(this.href, '_blank', '" + windowControls + "'); return false;\" >\n" + image + "</a>\n" );
			buf.append("</span>\n");
			buf.append("</div>\n");
			
			debug("gethtml_pagflipbutton: JA");
			return buf.toString();
		}

		debug("gethtml_pageflipbutton: KEIN BUTTON");
		return "";
	}
	
	public String getHtml_pageflipObject()
	{
		// Needs setPageFlip first; the snippet is built for the files directory under the
		// application root.
		return pf.getHtmlSnippet(applicationRootDir + "/" + "files");
	}

	// --------------------------------------------------------
	// HELP-Menu
	// --------------------------------------------------------
	private ArrayList getListOfAvailableManuals()
	{
		// Null without manuals; otherwise the manuals for the current page mode.
		ArrayList list = null;
		if (man != null)
		{
			// Counts manuals for the current language first.
			int count = man.hasManuals(lang());
			// Falls back to the English count when the current language has none.
			if (count <= 0)
				count = man.hasManuals("English"); // fall-back: English
			if (count > 0)
			{ // Es gibt Manuale fuer die aktuelle Seite
				int mode = 0;
				// The topic type picks the manual mode: 0 gives 1, 1 gives 3, 2 gives 2, and no
				// topic 0; a topic of type 1 thus asks for mode 3.
				if (getTopic() != null)
				{
					int topictype = getTopic().getTopicType();
					if (topictype == 0)
						mode = 1;
					else if (topictype == 1)
						mode = 3;
					else if (topictype == 2)
						mode = 2;
				}
				// The list for the current language is asked for first.
				list = man.getManuals(mode, lang());
				// Null for the current language falls back to the English list.
				if ((list == null) && !lang().equals("English"))
					list = man.getManuals(mode, "English");
			}
		}
		return list;
	}

	// --------------------------------------------------------
	private String getHelpMenuJS(ArrayList list)
	{
		// An empty or missing list gives "".
		if ((list == null) || (list.size() == 0))
			return "";
		// One submenu with a question-mark icon, a label, a line and one entry per manual.
		ANmenu menu = new ANmenu();
		menu.setNoIconSizeLimit();
		menu.setNoLeftLine();
		if (menu == null)
			debug("getHelpMenuJS: internal error: menu creation failed (=null)!!");
		menu.openMenu("cssmenu3");
		menu.openSubmenu(" ", "frage_20x20.png");
		menu.menuItem(null, getMsg(lang(), "dradanix", "manuals") + ":");
		menu.HLine();
		// Each entry id is "manual_id" followed by the manual's id, the form that getManualName
		// expects to look up.
		for (int i = 0; i < list.size(); i++)
		{
			ANmanualObject obj = (ANmanualObject) list.get(i);
			menu.menuItem("manual_id" + obj.getId(), obj.getDisplayName());
		}
		menu.closeSubmenu();
		menu.closeMenu();
		return menu.toHtml();
	}

	// --------------------------------------------------------
	public String getHtml_helpmenu()
	{
		// Only the pages views, home, both tree-node pages and the flatplan page get a help entry.
		String s = "";

		// Welche "HELP"-Button JSP's lassen wir zu?:
		if ((jspName != null)
				&& (jspName.equalsIgnoreCase("dradanix_pages.jsp")
						|| jspName.equalsIgnoreCase("dradanix_pages_JS.jsp")
						|| jspName.equalsIgnoreCase("dradanix_home.jsp")
						|| jspName.equalsIgnoreCase("dradanix_treenode.jsp") || jspName
						.equalsIgnoreCase("dradanix_treenode_JS.jsp")
						|| jspName.equalsIgnoreCase("flatplan.jsp")))
		{
			// With JavaScript on, the JS tree-node page and the flatplan page get only a toggle
			// button; the menu content comes from getHelpMenuJSON.
			if (getJavaScriptEnabled() && (jspName.equalsIgnoreCase("dradanix_treenode_JS.jsp") || jspName.equalsIgnoreCase("flatplan.jsp")))
			{
				s += "<button id=\"helpmenutoggle\" type=\"button\">";
				s += "<img src=\"frage_20x20.png\"/>";
				s += "</button>\n";
				return s;
			}

			// Other pages get the manuals menu when manuals exist.
			ArrayList list = getListOfAvailableManuals();
			if (list != null) // Es gibt Manuale fuer die aktuelle Seite
			{
				// Without JavaScript no manual menu is shown.
				if (!getJavaScriptEnabled()) // Ohne JavaScript keine Manuale
				{
					debug("getHtml_helpmenu, JavaScript is OFF!");
					debug("getHtml_helpmenu, actually no manuals if JavaScript is OFF!");
					return "";
				}
				else
					s += getHelpMenuJS(list);
			}
		}
		return s;
	}

	// --------------------------------------------------------
	public String getHelpMenuJSON()
	{
		// Manual entries come first and the localized heading with an empty id last; no manuals
		// give [].
		String s = "";
		String id = "";
		String nm = "";
		int gi = 0;

		ArrayList list = getListOfAvailableManuals();
		if (list != null) // Es gibt Manuale fuer die aktuelle Seite
		{
			for (int i = 0; i < list.size(); i++)
			{
				ANmanualObject obj = (ANmanualObject) list.get(i);
				id = "manual_id" + obj.getId();
				nm = obj.getDisplayName();
				gi = 0;
				// A comma goes before every entry but the first.
				if (i > 0)
					s += ",";
				s += addToMenuJSON(id, nm, gi);
			}
			// The heading is only appended when at least one manual was listed.
			if (list.size() > 0)
			{
				nm = getMsg(lang(), "dradanix", "manuals");
				gi = 0;
				s += "," + addToMenuJSON("", nm, gi);
			}
		}
		return "[" + s + "]";
	}

	public String getManualName(String manualId)
	{
		// Needs manuals set through setManuals; an unknown id gives "".
		ANmanualObject obj = man.searchId(manualId);
		if (obj != null)
			return getBaseURL() + File.separator
					+ ANencoding.decodeURIfromHTML(obj.getFullname());
		else
			return "";
	}

	// --------------------------------------------------------
	// MSG-Handling:
	// --------------------------------------------------------
	public String getMsgForJS(String sectionN, String msgid)
	{
		// Returns a localized HTML message for script use in the current language.
		return getMsgHtml(lang(), sectionN, msgid);
	}

	public String getMsgForJS(String msgid)
	{ // Nur Default-sichtbare UserData-Messages liefern
		// Only messages from the "Userdata" section are reached this way.
		return getMsgForJS(sectionN, msgid);
	}
	
	// --------------------------------------------------------
	// Applet-Injection
	// --------------------------------------------------------
	public String getHtml_jumploaderapplet()
	{
		// The jumploader code uses the same upload right as the upload button, property 1 of the
		// active topic for the selected topic.
		ANtopicObject topObj = getSelectedTopic();

		// No selected topic, no active topic or no right gives "".
		if ((getSelectedTopic() != null) && (getTopic() != null)
				&& getTopic().hasProperty(1, topObj))
			return ANtopic.emitJumploaderCode();
		else
			return "";
	}

	private String emitSettingsTableHead(String lang)
	{
		// Two header cells of 30 and 70 percent with the localized labels for attribute and value.
		String s="";
		boolean sel = false;
		
		s += "<THEAD>\n";
		s += "<TR>\n";
		
		s += "<TD class=\"topic-header\" width=\"30%\">";
		s += getMsgHtml(lang, "html.attr");
		s += "</TD>\n";
		
		s += "<TD class=\"topic-header\" width=\"70%\">";
		s += getMsgHtml(lang, "html.value");
		s += "</TD>\n";
		
		s += "</TR>\n";
		s += "</THEAD>\n";

		return s;
	}
	
	public String getHtml_topicsettings()
	{
		// Null without an active topic.
		if(to == null)
			return null;
		// Each settings entry becomes one row.
		Vector ts = to.topicSettings();
		// An empty or missing list gives a fixed German text instead of a table.
		if (ts != null && ts.size() > 0)
		{
			StringBuffer buf = new StringBuffer();
			buf.append("<TABLE class=\"settings-table\" border=\"1\" cellspacing=\"1\" cellpadding=\"1\">\n");
			buf.append(emitSettingsTableHead(to.ud().lang()));
		
			// BODY
			buf.append("<TBODY>\n");

			for (int i=0; i<ts.size(); i++)
			{
		   	// Attribute and value are inserted unescaped into their cells.
		   	ANsettingsObject obj = (ANsettingsObject)ts.get(i);
		   	buf.append("<TR class=\"settings-line\">");
		   	buf.append("<TD align=\"left\">"+obj.getAttr()+"</TD>");
		   	buf.append("<TD align=\"left\">"+obj.getValue()+"</TD>");
		    buf.append("</TR>\n");
	  	}
			
			buf.append("</TBODY>\n");
			buf.append("</TABLE>\n");
			return buf.toString();	
		}
		return "Keine Topic Einstellungen zugreifbar!";
	}
	
	// --------------------------------------------------------
	// Flatplan-Update:
	// --------------------------------------------------------
	private String emitFlatplanNew_TableHead(String lang)
	{
		// Three header cells of 30, 50 and 20 percent, the last one blank.
		String s="";
		s += "<THEAD>\n";
		s += "<TR>\n";

		s += "<TD class=\"flatplannew-header\" width=\"30%\">";
		s += getMsgHtml(lang(), "html.needed");
		s += "</TD>\n";

		s += "<TD class=\"flatplannew-header\" width=\"50%\">";
		s += getMsgHtml(lang(), "html.checkby");
		s += "</TD>\n";

		s += "<TD class=\"flatplannew-header\" width=\"20%\">";
		s += " ";
		s += "</TD>\n";
		
		s += "</TR>\n";
		s += "</THEAD>\n";

		return s;
	}

	private String emitFlatplanNew_Menu(String id, int kind)
	{
		// One select named id followed by kind, for example "fp" and 2 give fp2, inside a div of
		// the same id.
		String s="";
		
		String style = "";
		
		String idstr = id+kind;
		String onclick = "";
		s += "<div"+style+" id=\"" + idstr + "\">\n"; 
		s += "<select "+"class=\"an-selmenu\" "+"name=\"" + idstr + "\">\n";
		
		// Each customer from getAllCustomer becomes one option, numbered from customer0.
		String cust = getAllCustomer();
		if(cust != null && cust.length()>0)
		{
			// The default list yields four options, customer0 to customer3.
			String [] customers = cust.split(",");
		  for(int i = 0; i < customers.length; i++)
		  {
		  	String value = "customer"+i;
		  	String text = customers[i];
		  	// Clicking an option calls menuclicked with the kind and the customer text.
		  	onclick = " onclick=\"menuclicked("+kind+",'"+text+"')\"";
		  	s += "  <option class=\"an-optmenu\" value=\"" + value + "\"" + onclick + ">";
		  	s += text;
		  	s += "  </option>\n";
		  }
		}
	  s += "</select>\n";
	  s += "</div>\n";
	  
	  return s;
	}

	// --------------------------------------------------------
	// Zur Suchfunktion im Menue der "internen" Seiten:
	// --------------------------------------------------------
	private String get_searchfieldHTML(boolean withLabel, String onclickCB)
	{
		// An optional localized label is put before the four-character number field.
		String s = "";
		if(withLabel)
			s += getMsgHtml(lang(), "html.gotopage")+ "&nbsp;";
		s += "<input type=\"text\" name=\"pagenum\" size=\"4\"/>";
		
		String onclick = "";
		// Without a callback the Go control submits the form, so Enter in the field also submits.
		String mytype = " type=\"submit\""; // Type the number, press ENTER on keyboard
		// With a callback it becomes a plain button whose click runs the callback.
		if((onclickCB != null) && (onclickCB.length()>0))
		{
			onclick = " onclick=\""+onclickCB+"\"";
			mytype = " type=\"button\""; // Type the number, press ENTER on keyboard or button
		}
			
	  s += "<input"+mytype+" name=\"gotopage\" value=\"Go\""+onclick+"/>";
		return s;
	}
	
	public String getHtml_searchfield()
	{
		// When every line is shown, the field only appears with JavaScript and then uses
		// goForIt().
		if(displayAllLines())
		{
			if(getJavaScriptEnabled())
				return get_searchfieldHTML(true, "goForIt()");
			else
				return "";
		}
		// Otherwise a submitting field with label is always returned.
		return get_searchfieldHTML(true, "");
	}
	
	// --------------------------------------------------------
	// ------- Im Login -----------------------------------
	// --------------------------------------------------------
	public void clearLoginErrMsg()
	{
		// Clears the text shown by getHtml_login_err_msg.
		loginErrMsg = "";
	}
	
	public void setLoginErrMsg(String errmsg)
	{
		loginErrMsg = errmsg;
	}
	
	public String getHtml_login_err_msg()
	{
		return loginErrMsg;
	}
	
	// --------------------------------------------------------
	// ------- Flatplan -----------------------------------
	// --------------------------------------------------------
	public void setFlatplanId(String id)
	{
		// Stored as given; nothing else here reads it.
		flatplanID = id;
	}

	public String getFlatplanId()
	{
		return flatplanID;
	}

	public boolean orderAndWorkflowWithLayoutManager()
	{
		// False when a user database exists and the stored list form is not 1; without session
		// data or database the form type is not checked, and the user must exist whenever the
		// database does.
		if(((sd != null) && (sd.udb() != null)) && (sd.udb().getUser().getListFormType()!=1))
			return false;
		// Otherwise true only with JavaScript and an active topic of type 0 or 1, the order and
		// workflow types of searchTopic.
		return ((withJavaScript()) && (to != null) && ((to.getTopicType()==0) || (to.getTopicType()==1)));
	}
}
