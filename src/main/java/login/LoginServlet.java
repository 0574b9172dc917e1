/*
 * Handles the login form POSTs for the web front end: it resolves per-session objects (Userdata,
 * Maildata, AdminData, Doublepagedata), maps the request URL to configured servers and opens or
 * reuses one client connection per server. It then authorizes the user against every connection,
 * loads the user's lists and redirects to a JSP. GET requests only delegate to the base class and
 * may log a status header. The connections are kept in the session attribute "myConnection" and
 * reused on later requests. The fields languageSwitched, lastTimeBaseURL and connectErrMsg live on
 * the servlet instance, not the session, so all requests share them. Connections must be
 * initialized before authorizeUser runs, and authorization must succeed before userLogin fetches
 * any lists.
 */
package login;

import admin.AdminData;

import dradanix.ANclient;
import dradanix.ANclients;
import dradanix.ANformAction;
import dradanix.ANformActions;
import dradanix.ANserverList;
import dradanix.ANserverObj;
import dradanix.ANuserInfos;
import dradanix.BaseHttpServlet;
import dradanix.Doublepagedata;
import dradanix.Userdata;
import dradanix.VersionNum;

import base.ANbase;
import base.ANlogger;
import base.ANnetBase;
import base.ANpools;
import base.HtmlErrMsg;
import base.LanguageBundle;

import client_server.Connection;

import help.ANmanual;

import java.io.IOException;
import java.net.URL;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lists.ANorderList;
import lists.ANtreeFolderList;
import lists.ANworkflowList;

import mail.Maildata;

/***************************************************************************/
/**
* <p>
* Verbindungsaufbau SERVLET-CLIENT -> ANserver.
* </p>
*
* Verwaltet den Login-Vorgang.
*/
@WebServlet(name = "Login", urlPatterns = {"/login"})
public class LoginServlet extends BaseHttpServlet {

  // Prefix for every log line written through maininfo, and the name handed to the base servlet.
  static private final String sectionN = "LoginServlet";

  // Ids returned by ANformAction.id(); the form field names are mapped to them in registerActions,
  // and doPost dispatches on them.
  final static private int ACTION_NO_ACTION = 0;
  final static private int ACTION_LOGIN = 1;
  final static private int ACTION_LANG = 2;
  final static private int ACTION_BACK = 3;
  final static private int ACTION_ENTER_KEY = 4;
  final static private int ACTION_HOME = 5;
  
  // Maps form field names to the action ids, built once in the constructor and shared by every
  // request.
  private ANformActions actions = null;
  // Language picked through a LANG action, kept until the next adminLogin or userLogin applies it
  // and resets it to empty; it is shared by all sessions because it is an instance field.
  private String languageSwitched = "";
  // Last base URL computed in doPost or myEstablishConnection; early redirects that run before
  // Userdata is known go there.
  private String lastTimeBaseURL = "";
  // Accumulates connection and login error texts, each followed by "<br />"; it is reset at the
  // start of establishConnections.
  private String connectErrMsg = ""; 
  
  // Host name used by getLocalHostName when ANnetBase cannot report one.
  final static private String DEFAULT_LOCAL_HOST = "webcheck";
  
  // Countdown for infoHeader: it is static, so it is shared by all instances, and the header is
  // only logged when it has reached zero.
  private static int infoHeaderDisplayed = 5;

  // Writes to the main log with the section name as prefix, e.g. "LoginServlet: ACTION_LOGIN:
  // ...".
  private void maininfo(String msg) {
    ANlogger.maininfo(sectionN + ": " + msg);
  }
  
  /***************************************************************************/
  /**
  * <p>
  * Konstruktor
  * </p>
  */
  public LoginServlet() {    
    // The base class receives the section name; the action registry is built here once, so every
    // request reuses it.
    super(sectionN);
    Userdata.clearErrorMsg();
    actions = registerActions();
  }
  
  public void init(ServletConfig config) throws ServletException {
    // The base class must be initialized first; then any language left over from a previous run is
    // dropped.
    super.init(config);
     
    languageSwitched = "";    
  }
  
  public void destroy() {
    super.destroy();
  }
  
  /***************************************************************************/
  private void clearConnectErrMsg(Userdata ud) {
    // Clears the servlet-level text and the user's stored login error together so that both start
    // empty before a new connection round.
    connectErrMsg = "";
    ud.clearLoginErrMsg();
  }
  
  /***************************************************************************/
  private void addConnectErrMsg(Userdata ud, String errmsg) {
    // Appends rather than replaces, so with two failing servers the user sees both messages; the
    // whole accumulated text is copied into Userdata each time.
    connectErrMsg += errmsg + "<br />";
    if (connectErrMsg != null && connectErrMsg.length() > 0)
      ud.setLoginErrMsg(connectErrMsg);
  }
  
  /***************************************************************************/
  private String getConnectErrMsg() {
    return connectErrMsg;
  }
  
  /***************************************************************************/
  private ANformActions registerActions() {
    ANformActions actions;
    
    // Two names, "lang*" and "lang", are both bound to ACTION_LANG; doPost reads the chosen
    // language from the action's value.
    actions = new ANformActions();
    actions.register("lang*", ACTION_LANG);
    actions.register("lang", ACTION_LANG);
    actions.register("toartnet", ACTION_BACK);
    actions.register("login", ACTION_LOGIN);
    actions.register("enter-key", ACTION_ENTER_KEY);
    actions.register("menu-selected-home", ACTION_HOME);
    return actions;
  }

  /***************************************************************************/
  public String getServletInfo() {
    return super.getServletInfo();
  }
  
  /***************************************************************************/
  protected void doGet(HttpServletRequest request, HttpServletResponse response)  
     throws ServletException, IOException {
    // Only the base class handles GET; the empty root directory means infoHeader omits the release
    // line.
    super.doGet(request, response);
    infoHeader(""); 
  }

  /***************************************************************************/
  private boolean isAdminName(String n) {
    // Matches "admin" in any letter case; null and empty names are rejected before the comparison.
    return n != null && !n.equals("") && n.equalsIgnoreCase("admin");
  }
  
  /***************************************************************************/
  private boolean isAdminLogin(String n, String p) {
    // Admin access needs the admin name and exactly this fixed password literal; the password is
    // not sent to any server.
    return isAdminName(n) && p.equals("<ADMIN_PASSWORD>");
  }
  
  /***************************************************************************/
  private void setMaster(String servername, ANserverList srvObjs) {
    ANserverObj srv;
    
    // A master is chosen only once: if the list already has one, or there is no list, nothing
    // changes.
    if (srvObjs == null || srvObjs.hasDefinedMaster())
      return;
    srv = srvObjs.first();
    // Walks the server objects in list order and makes the first one whose names include the host
    // the master.
    while (srv != null) {
      if (srv.containsServerName(servername)) {
        srvObjs.setMaster(srv);
        break;
      }
      srv = srvObjs.next(srv);
    }
  }
  
  /***************************************************************************/
  /**
   * user has access to server
   */
  private void setUserHasAccess(String servername, ANserverList srvObjs) {
    ANserverObj srv;
    
    // Unlike setMaster, this marks every server object whose names include the host, not only the
    // first one.
    if (srvObjs == null)
      return;
    
    srv = srvObjs.first();
    while (srv != null) {
      if (srv.containsServerName(servername)) {
        srv.setUserAccess(true);
      }
      srv = srvObjs.next(srv);
    }
  }
  
  /***************************************************************************/
  private boolean authorizeUser(LoginUserObject userlogin, String userID, String password, 
          ANclients serverConns, ANserverList srvObjs, Userdata ud) {
    ANclient srvCon;
    // A permission of -1 means not authorized; any value of 0 or more counts as a successful
    // login.
    int userPermission = -1;
    int perm;
    boolean changePasswordPossible = true;

    // The admin login skips all servers and gets permission 1 at once, so no connection is asked.
    if (isAdminLogin(userID, password))
      userPermission = 1;
    else {
      userPermission = -1;
      perm = -1;
      // Asks every connection in turn, even after a permission has been found, so that each server
      // gets its own authorization flag and access mark.
      srvCon = serverConns.first();
      while (srvCon != null) {
        perm = -1;
        // A null result leaves perm at -1 for this server. changePasswordPossible is overwritten
        // by each non-null result, so the last server that answered decides it.
        LoginObject lo = srvCon.checkPassword(userID, password);
        if (lo != null) {
          perm = lo.perm();
          changePasswordPossible = lo.changePasswordPossible();
        }
        
        // erste gefundene Berechtigung gilt, dieser Server wird Master
        if (perm >= 0 && userPermission < 0) {
          userPermission = perm;
          setMaster(srvCon.getHost(), srvObjs);
        }
        
        // Each connection records its own outcome, so later calls can tell which servers accepted
        // the user.
        srvCon.setUserAuthorization(perm >= 0);
        
        if (perm >= 0)
          setUserHasAccess(srvCon.getHost(), srvObjs);
          
        // The host is added for every server asked, whether it accepted the user or not.
        if (userlogin != null)
          userlogin.addServer(srvCon.getHost());

        srvCon = serverConns.next(srvCon);
      }
    }
     
    // On success the admin is stored as admin login; otherwise the user is stored with permission
    // and password-change flag, and the login object is marked logged in. A failure counts as an
    // attempt only when a login object exists and at least one connection was asked.
    if (userPermission >= 0) {
      if (isAdminLogin(userID, password))
        ud.setAdminLogin(userID);
      else {
        ud.setUserLogin(userID, userPermission, changePasswordPossible);
        if (userlogin != null)
          userlogin.setLoggedIn();
        ud.setLoginUserObject(userlogin);
      }
    }
    else // nicht authorized!
      if (userlogin != null && serverConns.first() != null)
        userlogin.attempted();
    
    return (userPermission >= 0);
  }

  /***************************************************************************/
  /**
   * Redirect to next URL
   */
  private void redirect(String baseURL, String dest, HttpServletResponse response) throws IOException {
    String url = "";

    if (baseURL != null && !baseURL.equals(""))
      url = baseURL + "/" + dest;
    else
      url = dest;    
    
    response.encodeRedirectURL(url);
    response.sendRedirect(url);   
  }
  
  /***************************************************************************/
  /***************************************************************************/
  private ANclient myEstablishConnection(ANserverObj srvObj, ANserverObj smtpObj, 
          HttpServletRequest request, Userdata ud) {
    ANclient srvConn;
    String baseurl, msg, serverName, serverNames;
    int passiveConnectionMode, port;

    // Returns null for a missing server object; the caller skips nulls when it builds the
    // connection list.
    if (srvObj == null)
      return null;
    baseurl = srvObj.getURL();
    // A server with a URL sets the user's base URL and lastTimeBaseURL, so when several servers
    // have URLs the last one in the list wins.
    if (!baseurl.equals("")) {
      ud.setBaseURL(baseurl);
      lastTimeBaseURL = baseurl;
      info("establishConnection, to server [" + srvObj.getServerNames() + "], baseURL " + ud.getBaseURL());
    }
     
    serverName = srvObj.getServerName();
    serverNames =srvObj.getServerNames();
      
    passiveConnectionMode = srvObj.getPassiveConnectionMode();
    // Only values of 0 or more change the mode: 1 turns passive mode on, any other value turns it
    // off. The field is static on Connection, so the setting applies to all connections created
    // afterwards.
    if (passiveConnectionMode > -1)
      Connection.PASSIVE_CONNECTION_MODE = (passiveConnectionMode == 1);
      
    port = srvObj.getPort();
      
    info("calling new ANclient " + serverNames + ", " + port + "...");
    // The client is created with all of the server's names and the ISO-8859-1 charset; whether it
    // connected is checked right after.
    srvConn = new ANclient(serverNames, port, "ISO-8859-1");
    if (srvConn != null && srvConn.isConnected()) {
      info("...OK, connection to Server " + serverNames + "(IP=" + 
              ANnetBase.getIP(serverName) + ") " +
              "[port= " + port + "] established!");
      return srvConn;
    }
    // On failure the localized message with the names and IP is added to the accumulated
    // connection errors, so checkServerConnection can show it later.
    msg = getMsg(ud.lang(), "connectError") 
            + " " + serverNames + "(IP=" + ANnetBase.getIP(serverName) + ")";
    addConnectErrMsg(ud, msg);
    error(msg);
    return null;
  }
  
  /***************************************************************************/
  private ANclients establishConnections(ANserverList srvObjs,
          ANserverObj smtpObj, HttpServletRequest request, Userdata ud) {
    ANclients srvConns;
    ANclient conn;
    ANserverObj obj;
    String email, custlogo;
    int maxUploadSize;
    
    // Errors from an earlier attempt are removed first so that the messages only describe this
    // round.
    clearConnectErrMsg(ud);
    
    srvConns = new ANclients();
    obj = srvObjs.first();
    // Servers that fail to connect are left out of the result, so the list can end up empty.
    while (obj != null) {
      conn = myEstablishConnection(obj, smtpObj, request, ud);
      if (conn != null)
        srvConns.add(conn);
      obj = srvObjs.next(obj);
    }
    
    // The e-mail, logo and upload size come from the server list as a whole, not from each server.
    email = srvObjs.getEMail();
    if (!email.equals(""))
      ud.setEMail(email);
    
    custlogo = srvObjs.getCustomerLogo();
    maxUploadSize = srvObjs.getMaxUploadSize();
    srvObjs.getUploadContentTypes();
    srvObjs.getReplacementFrom();
    
    // The logo is always written, as an empty string when none is configured, so a value from an
    // earlier login does not remain.
    if (!custlogo.equals(""))
      ud.setCustomerLogo(custlogo);
    else
      ud.setCustomerLogo("");
    // A size of 0 or less keeps whatever upload limit Userdata already has.
    if (maxUploadSize > 0)
      ud.setMaxUploadSize(maxUploadSize);
     
    // Without an SMTP object only the server name is set to empty; the SMTP user and password stay
    // as they were.
    if (smtpObj != null) {
      String smtpServerName = smtpObj.getServerName();
      ud.setSMTPServer(smtpServerName);
      ud.setSMTPUser(smtpObj.getSMTPUser());
      ud.setSMTPPwd(smtpObj.getSMTPPwd());
    }
    else
      ud.setSMTPServer("");
      
    return srvConns;
  }

  /***************************************************************************/
  private String getLocalHostName(boolean quiet) {      
    String localHost;
    
    localHost = ANnetBase.getLocalHost();
    if (localHost != null && localHost.length() != 0) {
      if (localHost.indexOf('/') > 0)
        localHost = localHost.substring(0, localHost.indexOf('/'));

      if (!quiet)
        debug("   getLocalHostName: using host name " + localHost);
      return localHost;
    }
    if (!quiet)
      debug("   getLocalHostName: cannot determine host name, using default " + DEFAULT_LOCAL_HOST);
    return DEFAULT_LOCAL_HOST;
  }
  
  /***************************************************************************/
  /**
  * <p>
  * Zeigt eine Uebersicht der wichtigsten Informationen im
  * Debug-Logfile (nur debugmode) an.
  * </p>
  *
  * @param request
  * @param httpSession
  * @param virtRoot
  */
  private void DumpServletInfos(HttpServletRequest request, HttpSession httpSession, String virtRoot) {
    URL url;
    String lang;
    
     // Debug dump only: the LANG environment variable, the local host name and the request,
     // session and URL details.
     lang = System.getenv("LANG");
      debug("--- ServletInfos: ----------------------");
      debug("Local Host=" + getLocalHostName(true));
      debug("LANG=" + lang); 
      debug("Virtual ROOT=" + virtRoot); 
      debug("   Server HOST=" + request.getServerName()); 
      debug("   Server PORT=" + request.getServerPort()); 
      debug("   Remote HOST=" + request.getRemoteHost()); 
      debug("   Remote ADR=" + request.getRemoteAddr()); 
      debug("   Remote USER=" + request.getRemoteUser()); 
      debug("Context Path=" + request.getContextPath()); 
      debug("Method=" + request.getMethod()); 
      debug("Extra-Path Info=" + request.getPathInfo()); 
      debug("Path translated=" + request.getPathTranslated()); 
      debug("Query String=" + request.getQueryString()); 
      debug("Remote User=" + request.getRemoteUser()); 
      debug("SessionID(request)=" + request.getRequestedSessionId()); 
      debug("SessionID(HttpSession)=" + httpSession.getId()); 
      // Session times are given in milliseconds and divided by 1000 for getDateTime; the inactive
      // interval is in seconds, so 1800 is logged as 30 minutes.
      debug("SessionID(creation time)=" + ANbase.getDateTime(null, httpSession.getCreationTime()/1000));
      debug("SessionID(last access time)=" + 
          ANbase.getDateTime(null, httpSession.getLastAccessedTime()/1000));
      debug("SessionID(valid minutes)=" + (httpSession.getMaxInactiveInterval()/60));
      debug("Request URI=" + request.getRequestURI()); 
      debug("Request URL=" + request.getRequestURL().toString()); 
      debug("Servlet Path=" + request.getServletPath());
      // If the request URL cannot be parsed, the method returns before it logs the closing
      // separator line.
      try {
        url = new URL(request.getRequestURL().toString());
        debug("URL-File=" + url.getFile());
        debug("URL-Path=" + url.getPath());
        debug("URL-Anchor=" + url.getRef());
        debug("URL-User Info=" + url.getUserInfo());
        debug("URL-Host=" + url.getHost());
        debug("URL-Port=" + url.getPort());
        debug("URL-Protocol=" + url.getProtocol());
        debug("URL-Query=" + url.getQuery());
      }
      catch(Exception e) {
        // erst mal nix tun
        return;
      }; 
      debug("----------------------------------------");
  }
  
  /***************************************************************************/
  /**
  * <p>
  * Uebernimmt ggf. die umgeschaltete Sprache fuer den Admin.
  * </p>
  * @param ud
  * @param httpSession
  * @return
  */
  private boolean adminLogin(Userdata ud, HttpSession httpSession) {
    String ulang;
    
    if (ud == null) {
      error("userLogin: ERROR: ud is null!!!");
      return false;
    }
    // A language switched through a LANG action takes precedence over the user's stored language.
    ulang = ud.getLanguage();
    
    if (!languageSwitched.equals(""))
      ulang = languageSwitched;

    debug("AdminUsers Language=" + ulang);
    // The language is applied only when it differs from the active one and came from a switch, and
    // the switch is then cleared; the method returns false only for a null Userdata.
    if (!ulang.equals(ud.lang())) {
      if (!languageSwitched.equals("")) {
        ud.setLanguage(ulang, httpSession);
        languageSwitched = "";
      }
    }
    return true;
  }
  
  /***************************************************************************/
  /**
  * <p>
  * Uebernimmt die Sprache und holt die Listen des Benutzers von den Servern.
  * </p>
  * @param ud
  * @param httpSession
  * @param srvConns
  * @return
  */
  private boolean userLogin(Userdata ud, HttpSession httpSession, ANclients srvConns) {
    ANorderList orderlist;
    ANworkflowList workflowlist;
    ANtreeFolderList treefolderlist;
    ANuserInfos ui;
    String sessionID, ulang, dispnamemode;
    int sort;

    if (ud == null) {
      error("userLogin: ERROR: ud is null!!!");
      return false;
    }
    // The session id identifies this login to the servers when the lists are fetched.
    sessionID = httpSession.getId();
    
    ulang = ud.getLanguage();
    if (!languageSwitched.equals(""))
      ulang = languageSwitched;

    debug("userLogin: Users Language=" + ulang);
    // When the languages differ, the bundle is registered on the shared data even if no switch is
    // pending; setLanguage and clearing the switch only happen for a pending switch.
    if (!ulang.equals(ud.lang())) {
      if (ud.sd() != null)
        ud.sd().register(ulang, httpSession);
      if (!languageSwitched.equals("")) {
        ud.setLanguage(ulang, httpSession);
        languageSwitched = "";
      }
    }
    
    sort = ud.getTopicSorting();
    dispnamemode = ud.getTopicDispNameMode();
    
    // The user infos are stored before the view rights are checked, because the view pages check
    // the same object.
    ui = srvConns.getUserInfos(ud, ud.getUsername());
    // wichtig fuer Plausi in der View!
    ud.setUserInfos(ui);

    // Each list is fetched only if the user infos allow viewing it; otherwise it is set to null,
    // so a list from an earlier login does not remain.
    if (ui.allowViewOrder()) {      
      orderlist = srvConns.getOrderList(ud, sessionID, ud.getUsername());
      // A null list means a protocol error. The login stops at once with false, and the lists
      // after this one keep their old values.
      if (orderlist == null) {
        error("userLogin: ANserver (Protocol-)Error: " + srvConns.gibErklaerung());
        ud.setOrderlist(null);
        return false;
      }
      // Each list gets the user's topic sorting and display-name mode before it is stored.
      orderlist.setSortBy(sort);
      orderlist.setDispNameMode(dispnamemode);
      ud.setOrderlist(orderlist);
    }
    else
      ud.setOrderlist(null);
    
    if (ui.allowViewWorkflow()) { 
      workflowlist = srvConns.getWorkflowList(ud, sessionID, ud.getUsername());
      if (workflowlist == null) {
        error("userLogin: ANserver (Protocol-)Error: " + srvConns.gibErklaerung());
        ud.setWorkflowlist(null);
        return false;
      }
      workflowlist.setSortBy(sort);
      workflowlist.setDispNameMode(dispnamemode);
      ud.setWorkflowlist(workflowlist);
    }
    else
      ud.setWorkflowlist(null);
    
    if (ui.allowViewTreeFolder()) { 
      debug("userLogin, getting Treefolderlist...");
      treefolderlist = srvConns.getTreeFolderList(ud, sessionID, ud.getUsername());
      if (treefolderlist == null) {
        error("userLogin: ANserver (Protocol-)Error: " + srvConns.gibErklaerung());
        ud.setTreeFolderlist(null);
        return false;
      }
      treefolderlist.setSortBy(sort);
      treefolderlist.setDispNameMode(dispnamemode);
      ud.setTreeFolderlist(treefolderlist);
    }
    else {
      debug("userLogin, getting Treefolderlist not allowed for " + ui.getUsername());
      ud.setTreeFolderlist(null);
    }
    // Runs only after all allowed lists were loaded; the method returns true from here.
    srvConns.checkAndEmitUserInfosWarning(ud, ud.getUsername());
    return true;
  }

  /***************************************************************************/
  /**
  * <p>
  * Returns the user specific data from HTTP session. If the session
  * is not valid and no login is requested, null is returned.
  * </p>
  *
  * @return the user specific data, wenn eine gueltige Userdata-Session vorliegt
  * oder ein Login angefordert wurde
  */
  private Userdata checkUserdata(Userdata ud, HttpServletRequest request, HttpServletResponse response, 
          HttpSession httpSession, ANformAction action) throws ServletException,
          IOException {
    String msg;
    
    // A Userdata passed in by the caller is used first; the session attribute is only read when
    // none was passed.
    if (ud == null) ud = (Userdata)httpSession.getAttribute("Userdata");
    if (ud == null) {
      debug("    ...Userdata NOT defined in httpSession[checkUserdata]");
      // Without Userdata only a LOGIN action may start a new session. Any other request is treated
      // as an expired session: the stored connections are removed and null is returned, and doPost
      // then redirects to "../dradanix".
      if (action == null || !(action.id() == ACTION_LOGIN)) {
        Userdata.setErrorMsg("_ALL.invalidSession");
        msg = getMsg("", "invalidSession");
        debug("    ...Userdata ist null: " + msg);
        httpSession.setAttribute("myConnection", null);
        httpSession.removeAttribute("myConnection");
        return null;
      }
      debug("    ...Userdata ist null. Generiere neues Userdata...");
      ud = new Userdata();
      httpSession.setAttribute("Userdata", ud);
      debug("    ...direktes Neu-Login wird durchgefuehrt...");
    }
    else
      debug("    ...Userdata defined in httpSession[checkUserdata]");
    
    // Written back even when it was already in the session, so the attribute always holds the
    // returned object.
    httpSession.setAttribute("Userdata", ud);
    return ud;
  }
  
  private Maildata checkMaildata(HttpSession httpSession) {
    Maildata md = (Maildata)httpSession.getAttribute("Maildata");
    
    // Created lazily once per session and reused after that; doPost does not use the returned
    // value.
    if (md == null) {
      info("    ...Maildata not valid yet =>  initialising Maildata...");
      md = new Maildata();
      httpSession.setAttribute("Maildata", md);
    }
    return md;
  }
  
  /***************************************************************************/
  private AdminData checkAdminData(Userdata ud, boolean adminMode, HttpSession httpSession) {
    AdminData ad;
    // The admin data is rebuilt on every admin login and otherwise reused from the session.
    ad = (AdminData)httpSession.getAttribute("AdminData");
    
    if (adminMode || ad == null) {
      if (ad == null)
        info("...AdminData not valid yet =>  initializasing AdminData...");
      else
        info("...Admin-Mode =>  initialising AdminData...");
      // Built in the user's current language; the server configuration from the shared data is
      // attached.
      ad = new AdminData(ud.lang());
      if (ad != null || ud.sd().serverConf() != null)
        ad.setServerConf(ud.sd().serverConf()); // auch null
      httpSession.setAttribute("AdminData", ad);
    }
    return ad;
  }
  
  /***************************************************************************/
  private Doublepagedata checkDoublepagedata(HttpSession httpSession) {
    Doublepagedata dpd;
    // Created once per session and kept for the pages that need it.
    dpd = (Doublepagedata)httpSession.getAttribute("Doublepagedata");
    
    if (dpd == null) {
      info("    ...Doublepagedata not valid yet =>  initialising Doublepagedata...");
      dpd = new Doublepagedata();
      httpSession.setAttribute("Doublepagedata", dpd);
    }
    return dpd;
  }
  
  /***************************************************************************/
  private void checkLanguageBundle(HttpServletRequest request, HttpSession httpSession, ANformAction action) {
    String lang;
    Userdata ud;
    
    ud = (Userdata)httpSession.getAttribute("Userdata");
    // The language is taken from the "lang" request parameter first, then from the value of a LANG
    // action, then from the user's stored language, and "German" when there is no Userdata.
    lang = getEncodedString(request, "lang");
    if (lang == null) { // kein Parameter uebergeben
      if (action != null && action.id() == ACTION_LANG)
        lang = action.value();
      else {
        info("checkLanguageBundle, lang == null --> switching to the default language");
        if (ud != null)
          lang = ud.getLanguage();
        else
          lang = "German";
      }
    }
    
    // Once the user has activated a language, the bundle is left as it is; otherwise the catalog
    // is registered and the language is bound to the session.
    if (ud != null && ud.languageActivatedByUser())
      info("checkLanguageBundle, LanguageBundle exists...");
    else {
      LanguageBundle.regCatalog("dradanix");
      info("checkLanguageBundle, initializasing LanguageBundle for Language " + lang + "...");
      if (ud != null)
        ud.sd().register(lang, httpSession);
      else
        LanguageBundle.register(lang, httpSession);
    }
  }
  
  /***************************************************************************/
  private void checkCookieEnabled(HttpServletRequest request, HttpServletResponse response) {
  }

  /***************************************************************************/
  private ANclients checkServerConnection(boolean adminMode, Userdata ud, 
          String baseurl, HttpServletRequest request, HttpServletResponse response, 
          HttpSession httpSession) {
    ANclients srvCons;
    String msg;
    Object[] objects;
    ANserverObj srvObj;
    int inx;

    info("   checkServerConnection, trying to get Connections from sessionAttr...");
    // Connections found in the session are reused, so they are only established when the session
    // has none.
    srvCons = (ANclients)httpSession.getAttribute("myConnection");
    if (srvCons == null) {
      info("   no Connections yet, trying to establishConnection...");
      srvCons = establishConnections(ud.sd().srvObjs(), ud.sd().smtpObj(), request, ud);
      // A list without any connection is handled the same way as no list at all.
      if (srvCons != null && srvCons.first() == null)
        srvCons = null;
      if (srvCons == null) {
        info("   ...no active connections found [establishConnection]");
        // Outside admin mode a failure renders an error page to index.jsp and returns null, and
        // doPost then stops. In admin mode the code goes on with no connections.
        if (adminMode != true) {  // kein Connection notwendig bei aktiver AdMin-Geschichte
          if (ud.sd().srvObjs() == null) {
            error("    ...creating a connection FAILED (no server object found)");
            msg = getMsg(ud.lang(), "connectFailedNoSrv");
          }
          else {
            // Each configured server's names become one argument of the localized connectFailed
            // message.
            objects = new Object[20];
            inx = 0;
            srvObj = ud.sd().srvObjs().first(); 
            while (srvObj != null) {
              error("    ...creating a connection to ANserver on " + srvObj.getServerNames() + " FAILED!");
              objects[inx] = srvObj.getServerNames();
              inx++;
              srvObj = ud.sd().srvObjs().next(srvObj);
            }
            msg = getMsg(ud.lang(), "connectFailed", objects);
            // The per-server errors collected in myEstablishConnection are appended after the
            // general message.
            if (connectErrMsg != null && connectErrMsg.length() > 0)
              msg += "\n" + connectErrMsg;
          }
          new HtmlErrMsg(request, ud.lang(), msg, "index.jsp", response);
          return null;
        }
        info("    ...creating AdMin special connection...");
        if (!baseurl.equals("")) {
          info("    ...established AdMin special connection, baseURL " + baseurl);
        }
        else {
          info("    ...AdMin special connection, baseURL empty !");
        }
      }
      // In admin mode srvCons can be null here; under the servlet API storing null removes the
      // attribute, so the next request tries to connect again.
      httpSession.setAttribute("myConnection", srvCons);
      ud.sd().setSrvConn(srvCons);
    }
    else {
      info("   got connections from session!");
    }
    debug("  => OK, resulting srvConnections= " + srvCons);
    info("   ...done [checkServerConnection]");
    return srvCons;
  }
  
  /***************************************************************************/
  /**
   * check if the actual browser config has JavaScript enabled
   */
  private String checkJavaScriptEnabled(HttpServletRequest request, HttpServletResponse response) {
    // Returns "on" unless the request carries a nojavascript parameter, whatever its value; the
    // result is stored in Userdata as a string.
    String nojavascript = getEncodedString(request, "nojavascript");
    if (nojavascript == null) // nojavascript-flag nicht gesetzt
      return "on";
    return "off"; 
  }  
 
  /***************************************************************************/
  /**
   * check if the actual browser is an iPad
   */
  private boolean checkIsIPad(HttpServletRequest request, HttpServletResponse response) {
    // Any "ipad" parameter, even an empty one, marks the client as an iPad.
    String ipad = getEncodedString(request, "ipad");
    return ipad != null; // ipad-flag kommt aus der index.jsp
  }

  /***************************************************************************/
  private void doTheTest(Userdata ud, HttpServletRequest request, String virtualRoot) { 
  }

  /***************************************************************************/
  private void infoHeader(String applicationRootDir) {
    Runtime            s_runtime = Runtime .getRuntime ();
    // The used memory is the total heap minus the free heap at the time of the call.
    long               used_memory = s_runtime .totalMemory () - s_runtime .freeMemory ();

    // The first five calls only count down; the sixth logs the header and resets the counter to 5,
    // so the header appears on one call in six.
    if (infoHeaderDisplayed > 0) {
      infoHeaderDisplayed--;
      return; // dann presst es nicht so in das Logfile...
    }
    maininfo("----------------------------------------------------------");
    maininfo(">>> Starting WebCheck Version: " + VersionNum.getShort() + "...");
    if (applicationRootDir != null && applicationRootDir.length() > 0)
      maininfo(">>> Rel.: " + VersionNum.getACReleaseTag(applicationRootDir));
    maininfo(">>> Memory use: total=" + ANbase.mb(s_runtime.totalMemory()) + 
        ", free=" + ANbase.mb(s_runtime.freeMemory()) + " => used=" + ANbase.mb(used_memory));
    maininfo("----------------------------------------------------------");
    infoHeaderDisplayed = 5;
  }
    
  /***************************************************************************/
  /**
  * <p>
  * 
  * Vom Anwender initiiertes Login
  * (Username, Passwort, Action).
  *
  * Erzeugt Connections jeweils fuer einen Server.
  * </p>
  *
  * @param request Zugriff auf die Request-Daten
  * @param response Zugriff auf die Response-Daten
  */
  protected void doPost(HttpServletRequest request, HttpServletResponse response)
  	throws ServletException, IOException {

    /*----------------------------------------------------------*/
    ANclients srvCons;
    // doPost runs in this order: session and language set-up, credentials and admin detection,
    // Userdata, URL-to-server mapping, base URL, limit on login attempts, session objects,
    // connections, file and pool set-up, then dispatch on the action.
    ANclient srvCon;
    AdminData ad;
    URL url;
    LoginUserObject userlogin = null;
    HttpSession httpSession = null;
    String username = "";
    String password = "";
    String sessionID = "";
    String baseurl = ""; // z.B. http://localhost:8080/dradanix-x/
    String javascript = null;
    String virtualRoot = "";
    String tempDir = "";
    String msg = "";
    String jspName, lang;    
    boolean isIPad = false;
    boolean adminMode = false;
    boolean serverFound = false;
    
    Userdata ud = null;
    // German by default; replaced by the session user's language, which is used for the message
    // about too many login attempts.
    lang = "German";
    
    /*----------------------------------------------------------*/
    // Get request parameters (user information and action)
    /*----------------------------------------------------------*/

    ANformAction action = actions.getAction(request, false);
    // The action is resolved first, because the language check and the Userdata check both depend
    // on it.
    debug("getAction: " + action);
    
    /*----------------------------------------------------------*/
    /* get the httpSession, if not null, start servlet now!
    /*----------------------------------------------------------*/
    debug("checking Http-Session...");
    // Under the servlet API getSession() creates a session when none exists.
    httpSession = request.getSession();
    debug("...request.getSession() done");
    
    if (httpSession == null) {
      Userdata.setErrorMsg("_ALL.invalidSession");
      if (ud != null)
        msg = getMsg(ud.lang(), "invalidSession");
      else
        msg = "invalid session";
      error("httpSession is null: " + msg);
      redirect(lastTimeBaseURL, "index.jsp", response);
      return;
    }
    debug("...done [Http-Session].");      

    // The root directory is only used here for the release line of the header; it is read again
    // later as virtualRoot.
    String applicationRootDir = httpSession.getServletContext().getRealPath("");
    infoHeader(applicationRootDir);
    
    sessionID = httpSession.getId();
 
    checkCookieEnabled(request, response);
    // Runs before Userdata is resolved, so for a new session the language is registered on the
    // LanguageBundle directly.
    checkLanguageBundle(request, httpSession, action);
    
    
    /*----------------------------------------------------------*/
    info("Checking if JavaScriptIsEnabled...");
    // The JavaScript and iPad flags are read now but only stored once Userdata exists.
    javascript = checkJavaScriptEnabled(request, response);
    debug("    => It's " + javascript.toUpperCase() + " !!");
    info("...done [checking JavaScriptIsEnabled]");
    
    /*----------------------------------------------------------*/
    info("Checking if IsIPad...");
    isIPad = checkIsIPad(request, response);
    debug("    => IPad=" + isIPad + "!!");
    info("...done [checking IsIPad]");
    
    /*----------------------------------------------------------*/
    ud = (Userdata)httpSession.getAttribute("Userdata");
    if (ud == null) {
      debug("    httpSession.getAttribute('Userdata'): Userdata is null");
    }
    // A language change is handled before any credential check. It is stored in languageSwitched
    // for the next login and answered with a redirect to index.jsp, so the rest of doPost does not
    // run.
    if (action != null && action.id() == ACTION_LANG) {
      String newlang = action.value();
      if (ud != null)
        ud.setLanguage(newlang, httpSession);
      languageSwitched = newlang;
      redirect(lastTimeBaseURL, "index.jsp", response);
      return;
    }
    else if (ud != null)
      lang = ud.lang();
    
    /*----------------------------------------------------------*/
    /* Parameter holen des Schlamassels */
    /*----------------------------------------------------------*/    
    username = getEncodedString(request, "username");
    password = getEncodedString(request, "password");

    if (httpSession == null) {
      redirect(lastTimeBaseURL, "../dradanix", response);
      return;
    }
            
    /*----------------------------------------------------------*/
    /* Account-Admin? */
    if (username != null) {
      // Admin mode needs both the admin name and the fixed password. The local password is then
      // blanked and read again from the request just before it is checked.
      adminMode = isAdminLogin(username, password);
    }
    else
      adminMode = false;
    password = "";
    debug("adminMode=" + adminMode);
    
    /*----------------------------------------------------------*/
    /* Fehlermeldungen vom letzten Aufruf entfernen */
    /*----------------------------------------------------------*/
    if (action != null && action.id() != ACTION_BACK)    
      Userdata.clearErrorMsg();
    
    /*----------------------------------------------------------*/
    url = new URL(request.getRequestURL().toString());    
    
    /*----------------------------------------------------------*/
    /* Userdata aus Session holen */
    info("Userdata aus Session holen...");
    // Returns null, and the request then ends with a redirect, when there is no Userdata and the
    // action is not LOGIN.
    ud = checkUserdata(ud, request, response, httpSession, action);
    if (ud == null) {
      redirect("", "../dradanix", response);
      return;
    }
    info("...done [Userdata]");
    
    // Stored on every POST, so a change in the browser shows up at the next login.
    ud.setJavaScriptEnabled(javascript);
    ud.setIsIPad(isIPad);

    /*----------------------------------------------------------*/
    if (ud.sd().serverConf() != null) {
      /*----------------------------------------------------------*/
      info("mapping URL to server...");
      // Mapping runs only when a server configuration exists; if it fails, the request ends with
      // an error, except in admin mode.
      serverFound = ud.sd().mapURLtoServer(url);
      if (!serverFound && adminMode == false) {
        Userdata.setErrorMsg("_ALL.urlToServerMappingFailed");
        error("...mapURLtoServer failed, no server found in /customer/dradanix-server.cfg [mapping URL].");
        redirect("", "index.jsp", response);
        return;
      }
      info("...done [mapping URL]");
    }
    
    info("looking for baseurl...");
    baseurl = "";
    if (serverFound && ud.sd().srvObjs() != null && ud.sd().srvObjs().first() != null) {
      baseurl = ud.sd().srvObjs().first().getURL();
    }
    else {
      baseurl = url.toString();
      baseurl = baseurl.substring(0, baseurl.lastIndexOf("/"));
    }
    // Both the user's base URL and lastTimeBaseURL are updated, so the later redirects go to the
    // same place.
    ud.setBaseURL(baseurl);
    lastTimeBaseURL = baseurl;
    info("...done, baseUrl found: " + baseurl);
  
    /*----------------------------------------------------------*/
    password = getEncodedString(request, "password");
    // With both fields empty, a BACK action returns to the base URL and any other action is
    // answered with the usernameEmpty error. An empty name with a password given goes on.
    if (((username == null) || username.equals("")) && 
                ((password == null) || password.equals(""))) {
      if (action != null && action.id() == ACTION_BACK) {
        redirect(baseurl, "", response);
        return;
      }
      else if ((username == null) || username.equals("")) {
        Userdata.setErrorMsg("_ALL.usernameEmpty");
        msg = getMsg(ud.lang(), "usernameEmpty");
        error("invalid username: " + msg);
        redirect(baseurl, "index.jsp", response);
        return;
      }
    }
    
    /*----------------------------------------------------------*/
    if (ud.sd().srvObjs() != null) {
      // The logging settings come from the server list; profiling and the new logging are only
      // ever switched on here, never off.
      ANlogger.setDebugmode(ud.sd().srvObjs().getDebugmode());
      if (ud.sd().srvObjs().getProfiling())
        ANlogger.setProfilingON();
      if (ud.sd().srvObjs().getNewLogging())
        ANlogger.setNewLoggingON();
    }
           
    /*----------------------------------------------------------*/
    /* Anmeldename registrieren */

    info("register user " + username + "...");
    // The admin name is never registered, so the limit on login attempts does not apply to it;
    // other users are registered under this session id.
    if (username != null && !username.equals("") && !isAdminName(username))
      userlogin = LoginUserList.register(sessionID, username, "");
    
    // Max. Anzahl der GUI-Anmeldeversuche pro User kontrollieren! 
    // bei Bedarf Fehlermeldung
    info("  checking users login attemps...");
    if (userlogin != null) {
      // Once the user has no attempts left, the request is rejected before any server is
      // contacted.
      if (userlogin.hasMoreAttempts() == false) {
        password = "";
        Userdata.setErrorMsg("_ALL.maxNumOfLoginAttemptsExceeded");
        error("User " + username + ": maximal number of login attempts (" + 3 + ") exceeded");
        error("...user authorization rejected!");
        redirect("", "index.jsp", response);
        msg = getMsg(lang, "maxNumOfLoginAttemptsExceeded");
        new HtmlErrMsg(request, lang, msg, "index.jsp", response);
        return;
      }
    }
    info("  ...done [checking users login attemps]");
    info("...done [register user]");
    
    /*----------------------------------------------------------*/
    info("Checking Maildata...");
    // Mail, admin and double-page data are created lazily on the first login POST of the session.
    checkMaildata(httpSession);
    info("...done [Maildata]");
    
    /*----------------------------------------------------------*/
    info("Checking AdminData...");
    // Kept for the admin branch of ACTION_LOGIN, which passes the request to it.
    ad = checkAdminData(ud, adminMode, httpSession);
    info("...done [AdminData]");
    
    /*----------------------------------------------------------*/
    info("Checking DoublePageData...");
    checkDoublepagedata(httpSession);
    info("...done [DoublePageData]");
    
    /*----------------------------------------------------------*/
    info("Checking LanguageBundle...");
    // Runs a second time now that Userdata exists, so the language goes to the user's shared data.
    checkLanguageBundle(request, httpSession, action);
    info("...done [LanguageBundle].");
    
    /*----------------------------------------------------------*/
    
    if (adminMode && ud.sd().serverConf() == null) { // AdMin special
      // An admin without a server configuration gets no connections at all; only the base URL is
      // recorded.
      srvCons = null;
      if (!baseurl.equals("")) {
        ud.setBaseURL(baseurl);
        lastTimeBaseURL = baseurl;
        info("Established AdMin special connection, baseURL " + ud.getBaseURL());
      }
      else {
        info("AdMin special connection, baseURL empty " + ud.getBaseURL() + "!");
      }
    }
    else {
      /*----------------------------------------------------------*/
      info("checking/creating Connection to ANserver...");
      // Reuses or creates the session's connections. On failure the error page is already written,
      // so only the return is left to do.
      srvCons = checkServerConnection(adminMode, ud, baseurl, request, response, 
              httpSession);
      if (srvCons == null && adminMode == false) {
        info("...FAILED checked/created [Connection to ANserver]");
        return;
      }
      else if (adminMode) {
        info("...AdMin: checked/created [Connection to ANserver]");
      }
      else
        info("...checked/created [Connection to ANserver]");
    }

    /*----------------------------------------------------------*/
    /* Root-Verzeichnis, !!!! !!!!                              */
    /*    virtuelles Startverzeichnis des Servlets herausfinden */
    /*----------------------------------------------------------*/ 
      
    virtualRoot = httpSession.getServletContext().getRealPath("");
    info("WebCheck (Paket-)Root-Verzeichnis=" + virtualRoot);
    // The application root directory is stored for the pages and helpers that read it from
    // Userdata.
    ud.setApplicationRootDir(virtualRoot);
    
    /*----------------------------------------------------------*/
    /* Temp-Verzeichnis anlegen */
    /*----------------------------------------------------------*/
    
    tempDir = ANbase.createTempDir(ud);
    // A result equal to the root directory is treated as a failure to create the temp directory.
    if (tempDir.equals(virtualRoot))
      error("Temp-Verzeichnis temp konnte nicht angelegt werden!");
    else
      info("Temp-Verzeichnis (fuer Kundenlogos etc.)=" + tempDir);
    
    /*----------------------------------------------------------*/
    /* Pools vorbereiten/initialisieren */
    /*----------------------------------------------------------*/

    ANpools.init(virtualRoot);
    // The pools are initialized with the root directory and cleaned up on every login POST.
    ANpools.cleanup();
    
    /*----------------------------------------------------------*/
    /* fetch all manuals */
    /*----------------------------------------------------------*/
    debug("##### sync of all manuals...");
    // The manuals are synchronized for the root directory and the JavaScript setting and then
    // stored in Userdata.
    ANmanual man = new ANmanual("", virtualRoot, ud.getJavaScriptEnabled());
    man.syncManuals();
    debug("#####...done [sync of all manuals]");
  
    man.dumpList();
    ud.setManuals(man);
    
    /*----------------------------------------------------------*/
    /* ggf. Kunden-spez. Files synchronisieren                  */
    /*----------------------------------------------------------*/
    
    debug("##### sync of some /customer files...");
    // Customer files are synchronized after the manuals.
    ud.syncCustFiles();
    debug("#####...done [sync of some /customer files]");
    
    /*----------------------------------------------------------*/
    DumpServletInfos(request, httpSession, virtualRoot);
  
    /*----------------------------------------------------------*/
    doTheTest(ud, request, virtualRoot);    
        
    // The current page is read before the actions change it, so that BACK can return to it.
    jspName = ud.getJspName();  
    
    /*----------------------------------------------------------*/
    /* Action holen                                             */
    /*----------------------------------------------------------*/
    if (action == null) {
        // Without a recognized action nothing is written to the response, even though all the
        // set-up above has run.
        return;
    }    
    // Pressing Enter counts as LOGIN only when a password was sent; without one the user goes back
    // to "../dradanix".
    if (action.id() == ACTION_ENTER_KEY) {
      if (password == null || password.equals("")) {
	redirect(ud.getBaseURL(), "../dradanix", response);
	return;
      }
      // The action is rebuilt with the LOGIN id and the same name and value, so that the switch
      // below takes the login branch.
      action = new ANformAction(ACTION_LOGIN, action.name(), action.value());	
      debug("getAction, ACTION_ENTER_KEY konvertiert in: " + action);
    }

    /*----------------------------------------------------------*/
    /* Anmeldung, Password oder Administratorname, wird von
    /* allen ANserven abgefragt                                 */
    /*----------------------------------------------------------*/
    switch (action.id()) {
    case ACTION_LOGIN:
      // A second login on a session that is already logged in leads to login_double.jsp and clears
      // the flag, so the next attempt can go on.
      if (ud.getLoggedIn() && !adminMode) {
        ud.setJspName("");
        redirect(ud.getBaseURL(), "login_double.jsp", response);
        ud.setLoggedIn(false);
        return;
      }
      
      /*-------------------------------------------------*/
      /* init Connection to ANserver */
      /* muss vor authorizeUser(..) kommen, da dort Benutzer
      /* auf Server autorisiert wird!!! */
      /*-------------------------------------------------*/
      if (!adminMode || (ud.sd().serverConf() != null && srvCons != null)) {
        // Outside admin mode srvCons is never null here, because a failed connection has already
        // ended the request; admin mode needs both a configuration and connections.
        debug("ACTION_LOGIN: Connection to ANserver....");
        srvCon = srvCons.first();
        while (srvCon != null) {
          // Dropped connections are reconnected first; only connected clients get the session id,
          // local host name and user name.
          if (!srvCon.isConnected())
            srvCon.connect();
          if (srvCon.isConnected()) {
            debug("ACTION_LOGIN: initServerConnection using srvCon=" + srvCon);
            srvCon.initServerConnection(sessionID, getLocalHostName(false), username);
          }
          srvCon = srvCons.next(srvCon);
        }
        debug("...done (ACTION_LOGIN: Connection to ANserver).");
      }

      /*-------------------------------------------------*/
      /* check user pass auf allen Servern */
      /*-------------------------------------------------*/
      maininfo("ACTION_LOGIN: Authorizing user [" + username + "]...");
      
      // Admin credentials succeed without asking any server; otherwise every connection is asked
      // and the first one that grants a permission becomes the master.
      boolean loginFailed = !authorizeUser(userlogin, username, password, srvCons, ud.sd().srvObjs(), ud);
      // The password is not needed after authorization and is blanked right away.
      password = "";
      LoginUserList.dump();
      if (loginFailed) {
        /*-----------------------------------------------*/
        Userdata.setErrorMsg("Userdata.invalidLoginData");
        // The message naming the user is added to the login errors that login_failed.jsp can show.
        addConnectErrMsg(ud, getMsg(ud.lang(), "noServerForUser") + " '" + username + "'");
        ud.setJspName("");
        maininfo(" ACTION_LOGIN: Authorizing FAILED, redirection URL=" + ud.getBaseURL());
        redirect(ud.getBaseURL(), "login_failed.jsp", response);
        return;
      }
      // Errors left over from earlier failed attempts are cleared once the login succeeds.
      Userdata.clearErrorMsg();
      maininfo("...done (ACTION_LOGIN: Authorizing).");
      
      /*-------------------------------------------------*/
      if (ud.getAdminLogin()) { // Admin Login
        
        info("AdMin user logged in");
        // The admin data gets the request, session, root directory and URL before admin.jsp is
        // shown.
        ad.setRequest(request, httpSession, virtualRoot, url);
        
        // Applies a pending language switch; the admin path loads no user lists.
        if (adminLogin(ud, httpSession) != true) {
          Userdata.setErrorMsg("_ALL.serverError");
          redirect("", "../dradanix", response);
          return;
        }
        
        // The page is stored in Userdata before the redirect, so that a later BACK action returns
        // to it.
        ud.setJspName("admin.jsp");
        redirect(ud.getBaseURL(), "admin.jsp", response);
     
      } else { // Benutzer Login
        info("User [" + ud.getUsername() + "] has been logged in");
          
        // Any failure while loading the allowed lists ends the login with a server error and a
        // redirect to "../dradanix".
        if (userLogin(ud, httpSession, srvCons) != true) {
          Userdata.setErrorMsg("_ALL.serverError");
          redirect("", "../dradanix", response);
          return;
        }
        
        // As in the admin branch, the page is recorded before the redirect so that BACK can return
        // to it.
        ud.setJspName("dradanix_home.jsp");
        debug("ACTION_LOGIN: redirecting to " + ud.getBaseURL() + "/dradanix_home.jsp");
        redirect(ud.getBaseURL(), "dradanix_home.jsp", response);
      }
      break;
      
    case ACTION_LANG:
      String newlang = action.value();
      ud.setLanguage(newlang, httpSession);
      languageSwitched = newlang;
      redirect(ud.getBaseURL(), "index.jsp", response);
      break;
      
    case ACTION_BACK:
      debug("ACTION_BACK, redirection URL=" + ud.getBaseURL());
      debug("ACTION_BACK, baseurl=" + baseurl);
      // Returns to the page recorded before this request's actions ran, or to "../dradanix" when
      // none was recorded.
      if (jspName != null && !jspName.equals(""))
        redirect(ud.getBaseURL(), jspName, response);
      else
        redirect(ud.getBaseURL(), "../dradanix", response);
      break;
      
    case ACTION_HOME:
      // Logs the user out of Userdata and shows the start page at the base URL.
      ud.setUserLogout();
      redirect(ud.getBaseURL(), "index.jsp", response);
      break;
    }
  }
  
}
