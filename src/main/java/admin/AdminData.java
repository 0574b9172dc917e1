/*
 * Holds the state behind the administration JSP pages and turns it into HTML: the current request,
 * the session, the page URL, a loaded server configuration and one working server object. A page
 * first hands over its request context with setRequest, then loads srvCfg through openServerConf
 * or newServerConf. selectServer or newServer fills curr, the GUI setters and getHtml_ getters
 * edit and read it, and assignServer and saveServerConf write it back through srvCfg. The list
 * views walk srvCfg with firstServer/nextServer and the login users with LoginUserList.first/next,
 * building one HTML string each from small emit helpers with labels looked up through
 * LanguageBundle for lang.
 */
package admin;

import dradanix.ANserverConf;
import dradanix.ANserverObj;

import base.ANbase;
import base.ANlogger;
import base.LanguageBundle;

import java.io.Serializable;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import login.LoginUserList;
import login.LoginUserObject;

/** This class manages all Data to make an administration of DradaNix from a JSP 
 *
 */
public class AdminData implements Serializable {
  /**
   * Section key for LanguageBundle lookups and the prefix of every debug line.
   */
  private static final String sectionN = "AdminData";


  /**
   * Request context stored by setRequest; all four stay at their initial values until then, and
   * getHtml_servletinfos checks url, request and httpSession for null before use.
   */
  private HttpServletRequest request = null;
  private HttpSession httpSession = null; 
  private String virtualRoot = "";
  /**
   * Page URL; urlToStr derives from it the default URL given to servers whose URL is empty.
   */
  private URL url = null;


  /**
   * Language passed to every message lookup; the one-argument constructor keeps "English" for a
   * null or empty argument, while setLang stores any value.
   */
  private String lang = "English";
  /**
   * Null means no configuration is loaded: numberOfServer returns -1, getSMTP returns "" and
   * getHtml_serverlist shows the start-configuration prompt.
   */
  private ANserverConf srvCfg = null; // Server Configuration
  /**
   * Working server that the GUI setters and getters act on; it starts as a fresh object named
   * "newServer", and selectServer sets it to null for an empty name or a missing configuration.
   */
  private ANserverObj curr = new ANserverObj("newServer");
  /**
   * Current page name, compared case-insensitively by the getHtml_*_selected methods to pick the
   * highlighted navigation entry.
   */
  private String jspName = "admin.jsp";
  
  
  /** Simple Constructor
   * 
   */
  public AdminData() {
    super();
    srvCfg = null;
  }
  public AdminData(String lang) {
    super();
    srvCfg = null;
    if (lang != null && !lang.equals("")) {
      this.lang = lang;
    }
  }
  
  /**
   * @param msg
   */
  private void debug(String msg) {
    ANlogger.debug(sectionN+": "+msg);
  }
  /**
   * Looks up a message in any section; the two-argument overload below always uses this class's
   * section.
   */
  private String getMsg(String lang, String sectionN, String msgID) {
    return LanguageBundle.getMsg(lang, sectionN, msgID);
  }
  private String getMsg(String lang, String msgID) {
    return LanguageBundle.getMsg(lang, sectionN, msgID);
  }

  /**
   * Returns the page URL without its last path segment, or "" when no URL was set.
   */
  private String urlToStr() {
    if (url == null) {
      return "";
    }
    
    String baseurl = url.toString();
    return baseurl.substring(0, baseurl.lastIndexOf("/"));
  }
  
  
  /** Access data of actual request 
   * This must be done first
   * @param request a HttpServletRequest from JSP
   */
  public void  setRequest(HttpServletRequest request, HttpSession httpSession, String virtualRoot, URL url) {
    // Call before the rendering and server methods, since servlet info and the URL defaulting in
    // selectServer, newServer and assignServer read these fields.
    this.request     = request;
    this.httpSession = httpSession;
    this.virtualRoot = virtualRoot;
    this.url         = url;
  }
  public void setLang(String lang) {
    this.lang = lang;
  }
  
  /**
   * open Server Configuration
   * AdminTool call this at start 
   * @param silent if true: don't show open of configfile in logfile
   * @return false if the configuration could not be opened
   */
  public boolean openServerConf(boolean silent) {
    // On a nonzero error code the field is reset to null, so the rest of the class treats the
    // configuration as absent rather than using a broken one.
    srvCfg = new ANserverConf(false, silent);
    if (srvCfg.getError() != 0) {
      srvCfg = null;
      return false;
    }
    return true;
  }
  public boolean newServerConf() {
    // Same error handling as openServerConf: any nonzero getError leaves srvCfg null and returns
    // false.
    srvCfg = new ANserverConf(true);
    if (srvCfg == null || srvCfg.getError() != 0) {
      srvCfg = null;
      return false;
    }
    return true;
  }
  public ANserverConf getServerConf() {
    return srvCfg;
  }
  public void setServerConf(ANserverConf srvCfg) {
    this.srvCfg = srvCfg;
  }
  
  /** get number of servers in actual configuration
   * @return -1 when no configuration is set
   */
  public int numberOfServer() {
    // Counts by walking firstServer/nextServer to the first null; with no configuration it returns
    // -1 so callers can tell that apart from an empty list, which gives 0.
    if (srvCfg == null) return -1;
    int count = 0;
    ANserverObj obj = srvCfg.firstServer();
    while (obj != null) {
      count++;
      obj = srvCfg.nextServer();
    }
    return count;
  }
  
  /** Select one server from list to simplify various manipulation to this one
   * @param name name of selected server
   */
  public void selectServer(String name) {
    // An empty name or a missing configuration clears curr, after which the guarded setters do
    // nothing and the getHtml_ getters return "".
    if (srvCfg == null || name.equals("")) {
      curr = null;
      return;
    }
    debug("selectServer: Server "+name+" selected"); 
    
    ANserverObj srv = srvCfg.searchServer(name);
    // curr takes srv.copy() rather than srv itself; when no server has this name, curr keeps
    // whatever it held before.
    if (srv != null) curr = srv.copy();
    // Only an empty URL is replaced with the page's base URL; a null URL is left untouched.
    if (curr.getURL() != null && curr.getURL().equals("")) {
      curr.setURL(urlToStr());
    }
    debug("selectServer: curr= "+curr);  
  }
  
  /** Select SMTP server 
   * @param name name of server
   */
  public void selectSMTP(String name) {
    // Only validates and logs; neither curr nor srvCfg is changed here.
    if (srvCfg == null || name.equals("")) {
      return;
    } 
    debug("selectSMTP: SMTP Server "+name+" selected"); 
  }
  
  /** Add new Server to ArtCMS Configuration
   * @param name name of new server
   */
  public void newServer(String name) {
    if (name.equals("")) {
      curr = null;
    }
    debug("newServer: Server "+name+" selected"); 
    // curr is replaced by a fresh object with the given name in every case, and then gets the same
    // URL defaulting as selectServer.
    curr = new ANserverObj(name);
    if (curr.getURL() != null && curr.getURL().equals("")) {
      curr.setURL(urlToStr());
    }
    debug("newServer: curr= "+curr);  
    // Needs a loaded configuration, since srvCfg is used without a null check.
    srvCfg.checkStatus(curr);
  }
  
  /** Assign actual server to ArtCMS Configuration
   * 
   */
  public void assignServer() {
    // Hands curr to the configuration first and defaults an empty URL afterwards; both srvCfg and
    // curr must be set.
    srvCfg.add(curr);
    if (curr.getURL() != null && curr.getURL().equals("")) {
      curr.setURL(urlToStr());
    }
    debug("assignServer: curr= "+curr);  
    srvCfg.checkStatus(curr);
  }
  
  /** Set port of actual server to default
   * 
   */
  public void portDefault() {
    // 5620 is the port that emitServerTableLine and getHtml_port display as the default label.
    curr.setPort(5620);
    debug("portDefault: DefautPort set");  
    srvCfg.checkStatus(curr);
  }
  
  /** rename actual server (only for editing a server)
   * @param newname new name of this server
   */
  public void renameServer(String newname) {
    // The old name is kept only for the log line; the rename acts on curr, followed by a status
    // check through srvCfg.
    String oldname = curr.getServerName();
    curr.setServerName(newname);
    debug("renameServer: Servername "+oldname+" set to "+newname);  
    srvCfg.checkStatus(curr);
  }
  
  /** Assign SMTP server with address
   * 
   * @param name SMTP Server address
   */
  public void assignSMTP(String name) {
    // Registers the SMTP address with the configuration, then lets it re-check the SMTP server.
    srvCfg.addSMTP(name);
    debug("assignSMTP: name= "+name);
    srvCfg.checkSMTP();
  }
  
  /** delete server from ArtCMS configuration
   * @param delname name of server to delete
   */
  public boolean deleteServer(String delname) {
    // Returns the configuration's result unchanged; false is only logged as failed.
    boolean ok = srvCfg.remove(delname);
    if (ok) debug("deleteServer: name= "+delname);
    else    debug("deleteServer: name= "+delname+" failed!");
    return ok;
  }
  
  
  public boolean saveServerConf() {
    // Delegates to the configuration, so a configuration must be loaded first.
    return srvCfg.saveServerConf();
  }
  
  //
  // GUI Methods for actual selected server
  // 
  public void setServer(String server) {
    if (curr == null) return;
    curr.setServerName(server);
  }
  public void setStatus(int status) {
    if (curr == null) return;
    curr.setStatus(status);
  }
  public void setURL(String url) {
    if (curr == null) return;
    curr.setURL(url);
  }
  public void setProxy(String proxy) {
    curr.setProxyURL(proxy);
  }
  public void setDesc(String desc) {
    if (curr == null) return;
    curr.setServerDesc(desc);
  }
  public void setEMail(String eMail) {
    if (curr == null) return;
    curr.setEMail(eMail);
  }
  public void setPort(int port) {
    if (curr == null) return;
    curr.setPort(port);
  }
  public void setActive(boolean active) {
    if (curr == null) return;
    curr.setActive(active);  
  }
  public void setJspName(String name) {
    jspName = name;
  }
  public String getSMTP() {
    // Without a configuration this returns "", otherwise the name of the configuration's SMTP
    // server object.
    if (srvCfg == null) return "";
    return srvCfg.getSMTPServer().getServerName();
  }
  
  //
  // Tabellen Routinen
  // 
  private String emitServletTableHead(String lang) {
    String s = "";
    // Two columns with relative widths 1* and 4*, so the value column takes four fifths of the
    // table width.
    s += "<COL width=\"1*\" align=\"right\">\n";
    s += "<COL width=\"4*\" align=\"left\">\n";
    s += "<THEAD>\n";
    s += "<TR style=\"background-color: "+"rgb(170, 170, 170)"+"\">\n";
    
    s += "<TD>";
    s += getMsg(lang, "table.attribute");
    s += "</TD>";
    
    s += "<TD>";
    s += getMsg(lang, "table.value");
    s += "</TD>";
    
    s += "</TR>\n";
    s += "</THEAD>\n";
    return s;
  }
  private String emitServletTableFoot() {
    String s = "";
    return s;
  }

  /** escape text for safe output inside HTML
   * @param text text to escape, null gives "null"
   * @return escaped text
   */
  private String escapeHtml(String text) {
    // Replaces the five HTML-special characters with entities and copies every other character. A
    // null argument gives the text "null", the same text string concatenation would produce.
    // Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
    if (text == null) return "null";
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /** emit Line with one servlet attribute 
   * @param attribute name of this Line
   * @param value value of the attribute
   * @param markLine highlight this line
   * @return generated Line
   */
  private String emitServletLine(String attribute, String value, boolean markLine) {
    // Only the value goes through escapeHtml; the attribute is inserted as given, and callers pass
    // message texts or literals. markLine switches the row to the reddish highlight.
    String s = "";
    
    String color = "rgb(215, 215, 215)";
    if (markLine) color = "rgb(215, 125, 125)";
    
    s += "<TR style=\"background-color: "+color+"\">\n";
    s += "    <TD>"+attribute+"</TD>\n";
    s += "    <TD>"+escapeHtml(value)+"</TD>\n";
    
    s += "</TR>\n"; 
       
    return s;
  }

  /** Get HTML friendly String of the servlet status
   * different styles must be merged from external file !!!
   * @return HTML String with all servlet parameters
   */
  public String getHtml_servletinfos() {
    // Builds a two-column table of URL, request and session details, in that order. The
    // try/finally closes tbody and table even when a lookup throws, and the exception message is
    // then written into the table body.
    StringBuffer buf =new StringBuffer();
    
    buf.append("<h1>");
    buf.append(getMsg(lang, "sInfo") + ":");
    buf.append("</h1>");
    buf.append("<table ");
    buf.append("style=\"text-align: left; margin-left: auto; margin-right: auto; font-family:sans-serif;\"");
    buf.append("border = \"0\">\n");
    
    buf.append(emitServletTableHead(lang));
    buf.append(emitServletTableFoot());
    buf.append("<tbody>\n"); 
    
    try {
      if (url != null) {
        buf.append(emitServletLine(getMsg(lang, "sUrl"), url.getHost(), true));
        // URL.getPort returns -1 when the URL has no explicit port, so that row can show -1.
        buf.append(emitServletLine(getMsg(lang, "sPort"), url.getPort()+"", false));
        buf.append(emitServletLine(getMsg(lang, "sProtocol"), url.getProtocol(), false));
        buf.append(emitServletLine("sQuery", url.getQuery(), false));
        buf.append(emitServletLine("sAnchor", url.getRef(), false));
        buf.append(emitServletLine("sUser Info", url.getUserInfo(), false));
      } else {
        buf.append(emitServletLine("URL Objekt", "null", true));
      }
      
      if (request != null) {
        buf.append(emitServletLine(getMsg(lang, "sHost"), request.getRemoteHost(), false));      
        buf.append(emitServletLine(getMsg(lang, "sAdr"), request.getRemoteAddr(), false));
        buf.append(emitServletLine(getMsg(lang, "sUser"), request.getRemoteUser(), false));
        buf.append(emitServletLine(getMsg(lang, "sContextPath"), request.getContextPath(), false));
        
        buf.append(emitServletLine("SessionID(requested)", request.getRequestedSessionId(), false));
        buf.append(emitServletLine("SessionID(from Cookie?)", ""+request.isRequestedSessionIdFromCookie(), false));
        buf.append(emitServletLine("SessionID(from URL?)", ""+request.isRequestedSessionIdFromURL(), false));
        buf.append(emitServletLine("SessionID(is still VALID?)", ""+request.isRequestedSessionIdValid(), false)); 
      }
      
      // The virtual root row is written whether or not a request is present.
      buf.append(emitServletLine(getMsg(lang, "sVirtualRoot"), virtualRoot, false));
      
      if (request != null) {
        buf.append(emitServletLine(getMsg(lang, "sRequestUri"), request.getRequestURI(), false));
      
        try {
          if (request.getRequestURL() != null) {
            // This row shows urlToStr of the stored page URL, not the request URL itself; the
            // inner catch discards any error so the session rows still follow.
            buf.append(emitServletLine(getMsg(lang, "sRequestUrl"), urlToStr(), false));
          } 
        } catch (Exception e) {}
      }
      
      if (httpSession != null) {
        
        buf.append(emitServletLine(getMsg(lang, "sSession"), httpSession.getId(), true));   
        // Session times arrive in milliseconds and are divided by 1000, so ANbase.getDateTime
        // receives seconds.
        buf.append(emitServletLine(getMsg(lang, "sSgenerated"), ANbase.getDateTime(lang, (long)httpSession.getCreationTime()/1000), false));
        buf.append(emitServletLine(getMsg(lang, "sSlastaccess"), ANbase.getDateTime(lang, (long)httpSession.getLastAccessedTime()/1000), false));
        // The inactivity limit is seconds divided by 60 with integer division, so 1800 shows as 30
        // and 90 as 1.
        buf.append(emitServletLine(getMsg(lang, "sSinvalidafter"), ""+(httpSession.getMaxInactiveInterval()/60), false));
      } else {
        buf.append(emitServletLine("httpSession", "null", true));
      }
    } catch (Exception e) {
      buf.append(e.getMessage());
    } finally {
      buf.append("</tbody>\n"); 
      buf.append("</table>\n");
    }
    return buf.toString(); 
  }
  
  /**
   * Seven columns in the cell order of emitServerTableLine: status icon, name, active flag, URL,
   * proxy, port and delete.
   */
  private String emitServerTableHead(String lang) {
    String s = "";
    s += "<COL width=\"1\" align=\"center\">\n";
    s += "<COL width=\"1\" align=\"left\">\n";
    s += "<COL width=\"1\" align=\"center\">\n";
    s += "<COL width=\"1*\" align=\"left\">\n";
    s += "<COL width=\"0*\" align=\"left\">\n";
    s += "<COL width=\"0*\" align=\"left\">\n";
    s += "<COL width=\"1\" align=\"center\">\n";
    s += "<THEAD>\n";
    s += "<TR style=\"background-color: "+"rgb(170, 170, 170)"+"\">\n";
    
    s += "<TD align=\"center\">";
    s += " ";
    s += "</TD>";
    
    s += "<TD align=\"center\">";
    s += getMsg(lang, sectionN, "table.server");
    s += "</TD>";
    
    s += "<TD align=\"center\">";
    s += getMsg(lang, sectionN, "table.activ");
    s += "</TD>";
    
    s += "<TD>";
    s += getMsg(lang, sectionN, "table.url");
    s += "</TD>";
    
    s += "<TD>";
    s += getMsg(lang, sectionN, "table.proxy");
    s += "</TD>";
   
    s += "<TD align=\"center\">";
    s += getMsg(lang, sectionN, "table.port");
    s += "</TD>"; 
    
    s += "<TD align=\"center\">";
    s += getMsg(lang, sectionN, "table.delete");
    s += "</TD>";
    
    
    s += "</TR>\n";
    s += "</THEAD>\n";
    return s;
  }
  private String emitServerTableFoot() {
    String s = "";
    return s;
  }

  /** emit clickable server name
   * @param obj Object to use for construction of clickable line
   * @return clickable Server
   */
  private String emitClickableServerName(ANserverObj obj, String backColor) {
    // Submit button named editserver whose value is the server name, so the form posts editserver
    // with that name; the browser decodes the escaped entities back to the plain name.
    return  "<input style=\"border-width: 0px; background-color: "+backColor+"\";"+
            " type=\"submit\" name=\"editserver\""+
            " value=\""+escapeHtml(obj.getServerName())+"\""+
            " />";
  }
  
  private String emitClickableDelete(ANserverObj obj, String backColor) {
    // Same pattern as the name button, under the field name deleteserver and preceded by a delete
    // icon.
    return  "<img src=\"delete.png\">"+
            "<input style=\"border-width: 0px; background-color: "+backColor+"\";"+
            " type=\"submit\" name=\"deleteserver\""+
            " value=\""+escapeHtml(obj.getServerName())+"\""+
            " />";
  }
  
  
 
  
  /** emit Line with status of one server 
   * @param obj Object to get informations for Line
   * @param lang language
   * @param markLine highlight this line
   * @return generated server Line
   */
  private String emitServerTableLine(ANserverObj obj, String lang, boolean markLine) {
    // Builds one row per server; the yes/no labels come from the "main" message section rather
    // than this class's section.
    String s = "";
    
    String color = "rgb(215, 215, 215)";
    if (markLine) color = "rgb(215, 125, 125)";
    
    String yes = getMsg(lang, "main", "yesLabel");
    String no = getMsg(lang, "main", "noLabel");
    
    s += "<TR style=\"background-color: "+color+"\">\n";
    s += "    <TD>"+obj.getHtmlStatusIcon(lang, false)+"</TD>\n";
    s += "    <TD>"+emitClickableServerName(obj, color)+"</TD>\n";
    if (obj.getActive()) {
      s += "    <TD align=\"center\">" + yes + "</TD>\n";
    } else {
      s += "    <TD align=\"center\"; color=\"red\";>" + no + "</TD>\n";
    }
    s += "    <TD>"+escapeHtml(obj.getURL())+"</TD>\n";
    s += "    <TD>"+escapeHtml(obj.getProxyURL())+"</TD>\n";
    
    // Port 5620 or any negative port shows the localized default label; for example 8080 prints as
    // 8080 and -1 as default.
    if ((obj.getPort() == 5620) || (obj.getPort() < 0)) {
      s += "    <TD align=\"center\">" + getMsg(lang, sectionN, "table.default") + "</TD>\n";
    } else {
      s += "    <TD align=\"center\">"+obj.getPort()+"</TD>\n";
    }
    
    s += "    <TD align=\"left\" nowrap=\"nowrap\">"+emitClickableDelete(obj, color)+"</TD>\n";
    
    s += "</TR>\n"; 
       
    return s;
  }

  
  private String emitClickableSMTPName(ANserverObj obj, String backColor) {
    return  "<input style=\"border-width: 0px; background-color: "+backColor+"\";"+
            " type=\"submit\" name=\"editsmtp\""+
            " value=\""+escapeHtml(obj.getServerName())+"\""+
            " />";
  }
  /** emit Line with status of SMTP server 
   * @param obj Object to get informations for Line
   * @param lang language
   * @param markLine highlight this line
   * @return generated SMTP Line
   */
  private String emitSMTPTableLine(ANserverObj obj, String lang, boolean markLine) {
    // Fills the same seven columns as a server row, leaving blanks except the status icon, the
    // editsmtp button and the fixed SMTP label. Unmarked SMTP rows use the header gray, which sets
    // them apart from server rows.
    String s = "";
    
    String color = "rgb(170, 170, 170)";
    if (markLine) color = "rgb(215, 125, 125)";
    
    s += "<TR style=\"background-color: "+color+"\">\n";
    s += "    <TD>"+obj.getHtmlStatusIcon(lang, true)+"</TD>\n";
    s += "    <TD>"+emitClickableSMTPName(obj, color)+"</TD>\n";
    s += "    <TD> </TD>\n";
    s += "    <TD>[SMTP-Server]</TD>\n";
    s += "    <TD> </TD>\n";
    s += "    <TD> </TD>\n";
    s += "    <TD> </TD>\n";
    s += "</TR>\n"; 
       
    return s;
  }

  
  //
  // Buttons
  //
  private String emitVspacer(int colspan) {
    // Spacer row; the colspan attribute is added only for a positive count.
    String s = "";
    String cs = "";
    if (colspan > 0) {
      cs = "colspan=\""+colspan+"\"";
    }
    s += "<tr><td class=\"spacer-v\" "+cs+" ></td></tr>";
    return s;
  }
  
  /**
   * Centered submit button wrapped in a list item whose id is built from the field name. A colspan
   * of 0 or less leaves the attribute out, and 4 adds colspan="4".
   */
  private String emitButtonLine(String classid, String name, String value, int colspan) {
    String s = "";
    
    String cs = "";
    if (colspan > 0) {
      cs = "colspan=\""+colspan+"\"";
    }
    
    s += "<tr><td style=\"text-align: center; align: center; vertical-align: middle;\""+cs+">";    
    s += "  <ul id=\"dradanix-button\">";
    s += "    <li id=\"artnetbutt-"+name+"\" class=\"plain\">"; 
    s +=  "       <INPUT class=\""+classid+"\" "+    
          "type=\"submit\" "+
          "name=\""+name+"\" "+
          "value=\""+value+"\"/>\n";
    s += "    </li>"; 
    s += "   </ul>";
    s += "</td></tr>";
    return s;
  }
  
  //
  // Methods which produce HTML from object data
  // 
  /** Get HTML friendly String to show and edit all server like a list
   * different styles must be merged from external file !!!
   * @return HTML String with all server parameters as a table
   */
  public String getHtml_serverlist() {
    // Without a configuration, shows the noServerConf message and a startconf button. Otherwise it
    // builds one row per server, then the SMTP row, then an addserver button.
    StringBuffer buf =new StringBuffer();
    
    if (srvCfg == null) {
      buf.append("<TABLE ");
      buf.append("style=\"text-align: left; margin-left: auto; margin-right: auto;\"");
      buf.append("border = \"0\">\n");
      buf.append("<TBODY>\n");
      buf.append("<tr><td align=\"center\">");
      buf.append("<h2 style=\"background-color:"+"rgb(215, 125, 125)"+"\">" +
                  getMsg(lang, sectionN, "noServerConf") +
                  "</h2>");
      buf.append("</td></tr>");
      buf.append(emitButtonLine("button-gray", "startconf", getMsg(lang, "startConf"), 0));
      buf.append("</TBODY>\n"); 
      buf.append("</TABLE>\n");
    } else {
      buf.append("<h1>");
      buf.append(getMsg(lang, "table.confTitle") + ":");
      buf.append("</h1>");
      buf.append("<TABLE ");
      buf.append("style=\"text-align: left; margin-left: auto; margin-right: auto;\"");
      buf.append("border = \"0\">\n");
      buf.append(emitServerTableHead(lang));
      buf.append(emitServerTableFoot());
      buf.append("<TBODY>\n");  
      // Walks the configuration with firstServer/nextServer, emitting one row per server until
      // nextServer returns null.
      ANserverObj obj = srvCfg.firstServer(); 
      while (obj != null) {
        buf.append(emitServerTableLine(obj, lang, false));
        obj = srvCfg.nextServer(); 
      }
      // The SMTP server always gets its own row after the regular servers.
      buf.append(emitSMTPTableLine(srvCfg.getSMTPServer(), lang, false));

      buf.append(emitButtonLine("button-gray", "addserver", getMsg(lang, "add"), 4));
      buf.append("</TBODY>\n"); 
      buf.append("</TABLE>\n");
     
    }
    
    return buf.toString(); 
  }
  /**
   * Seven headings in the cell order of emitUserTableLine; the last one is blank, above the reset
   * button.
   */
  private String emitUserTableHead(String lang) {
    String s = "";
    
    s += "<THEAD>\n";
    s += "<TR style=\"background-color: "+"rgb(170, 170, 170)"+"\">\n";
    
    s += "<TD align=\"center\">";
    s += getMsg(lang, sectionN, "table.userid");
    s += "</TD>";
    
    s += "<TD align=\"center\">";
    s += getMsg(lang, sectionN, "table.loginstatus");
    s += "</TD>";
    
    s += "<TD align=\"center\">";
    s += getMsg(lang, sectionN, "table.inactivetime");
    s += "</TD>";
    
    s += "<TD align=\"center\">";
    s += getMsg(lang, sectionN, "table.sessionid");
    s += "</TD>";
    
    s += "<TD align=\"center\">";
    s += getMsg(lang, sectionN, "table.time");
    s += "</TD>";
    
    s += "<TD align=\"center\">";
    s += getMsg(lang, sectionN, "table.attempts");
    s += "</TD>";
    
    s += "<TD align=\"center\">";
    s += "&nbsp;";
    s += "</TD>";
    
    
    s += "</TR>\n";
    s += "</THEAD>\n";
    return s;
  }
  private String emitUserTableFoot() {
    String s = "";
    return s;
  }
  
  private String emitAttemptButton(LoginUserObject obj, String lang) {
    String s = "";
    
    // The user ID is part of the submit field's name, so the posted field itself names the user;
    // user "bob" posts resetattempts_bob.
    String id = "resetattempts_"+obj.getUserID();
    
    s += "<INPUT name=\""+escapeHtml(id)+"\"";
    s += "       value=\""+getMsg(lang, "table.reset")+"\"";
    s += "       type=\"submit\">";
    s += "</INPUT>\n";
    
    return s; 
  }
  
  /**
   * @param obj login user object to display
   * @param lang language
   * @return generated user Line
   */
  private String emitUserTableLine(LoginUserObject obj, String lang) {
    // Builds one row per login user; the row color follows a fixed precedence, checked in this
    // order.
    String s = "";
    String t = "";
    
    String color = "rgb(215, 215, 215)";
    // Denied login wins over everything (red). Otherwise a logged-in user shows green when active
    // and yellow when not, and all others stay gray.
    if (obj.isLoginDenied()) {
      color = "rgb(215, 150, 150)";
    } else if (obj.isLoggedIn()) {
      if (obj.isActive()) {
        color = "rgb(150, 215, 150)";
      } else {
        color = "rgb(255, 220, 80)";
      }
    }
    
    String yes = getMsg(lang, "main", "yesLabel");
    String no = getMsg(lang, "main", "noLabel");
    
    s += "<TR style=\"background-color: "+color+"\">\n";
    s += "    <TD>"+escapeHtml(obj.getUserID())+"</TD>\n";
    
    s += "    <TD align=\"center\">" + obj.getStatus() + "</TD>\n";
    
    // Inactive time is shown only for logged-in users: 0 or less gives "< 1 min", 5 gives "5 min",
    // and logged-out users get "--".
    if (obj.isLoggedIn()) {
      int i = obj.inactiveTimeInMin();
      if (i <= 0) {
        t = "< 1 min";
      } else {
        t = i+" min";
      }
      s += "    <TD align=\"center\">" + t + "</TD>\n";
    } else {
      s += "    <TD align=\"center\">--</TD>\n"; 
    }
    
    s += "    <TD>" + escapeHtml(obj.getSessionID()) + "</TD>\n";
    
    s += "    <TD align=\"center\">" + obj.getTime(lang) + "</TD>\n";
    
    // The attempt count is shown only while login is denied; other users show "--".
    if (obj.isLoginDenied()) {
      s += "    <TD align=\"center\">" + obj.getAttempts() + "</TD>\n";
    } else {
      s += "    <TD align=\"center\">--</TD>\n";
    }
    
    s += "    <TD>"+emitAttemptButton(obj, lang)+"</TD>\n";
    
    s += "</TR>\n"; 
    
    return s;
  }

  /** Get HTML friendly String of all logged users
   * different styles must be merged from external file !!!
   * @return all users as one HTML element
   */
  public String getHtml_userlist() {  
    // Lists every login user from the static LoginUserList, walking first/next until null, in a
    // table with the user headings.
    StringBuffer buf =new StringBuffer();
    
    buf.append("<h1>");
    buf.append(getMsg(lang, "table.userTitle") + ":");
    buf.append("</h1>");
    buf.append("<TABLE ");
    buf.append("style=\"text-align: left; margin-left: auto; margin-right: auto;\"");
    buf.append("border = \"0\">\n");
    buf.append(emitUserTableHead(lang));
    // The server table's foot helper is reused here; it adds nothing, like the user foot.
    buf.append(emitServerTableFoot());
    buf.append("<TBODY>\n");
    
    LoginUserObject obj = LoginUserList.first(); 
    while (obj != null) {
      buf.append(emitUserTableLine(obj, lang));
      obj = LoginUserList.next(); 
    }
    
    buf.append("</TBODY>\n"); 
    buf.append("</TABLE>\n");
    return buf.toString(); 
    
  }
  
  /** Get the name of the actual server
   * @return name of the actual server
   */
  public String getHtml_server() {
    // These getters return "" when no server is selected, so the form fields render empty.
    if (curr == null) return "";
    return curr.getServerName();
  }
  public String getHtml_url() {
    if (curr == null) return "";
    return curr.getURL();
  }
  public String getHtml_proxy() {
    if (curr == null) return "";
    return curr.getProxyURL();
  }
  public String getHtml_desc() {
    if (curr == null) return "";
    return curr.getServerDesc();
  }
  public String getHtml_email() {
    if (curr == null) return "";
    return curr.getEMail();
  }
  public String getHtml_port() {
    if (curr == null) return "";
    // Port 0 or below, or 5620, is shown as "default"; any other port is shown as its number.
    if ((curr.getPort() <= 0) || (curr.getPort() == 5620)) {
      return "default";
    }
    return curr.getPort()+"";
  }
  public String getHtml_debug() {
    // These four getters read curr without a null check, so a server must be selected when they
    // are called.
    return curr.getDebugmode()+"";
  }
  public String getHtml_logo() {
    return curr.getCustomerLogo();
  }
  public String getHtml_maxupload() {
    return curr.getMaxUploadSize()+"";
  }
  public String getHtml_contenttypes() {
    return curr.getUploadContentTypes();
  }
  /**
   * Yes/no radio pair: exactly one of the two returns the checked attribute, and with no selected
   * server the yes button is the checked one.
   */
  public String getHtml_active_yes_checked() {
    if (curr != null && !curr.getActive()) {
      return "";
    }
    return "checked=\"checked\"";
  }
  public String getHtml_active_no_checked() {
    if (curr != null && !curr.getActive()) {
      return "checked=\"checked\"";
    }
    return "";
  }
    public String getHtml_smtp() {
    return getSMTP();
  }
  
  
  /**
   * These three return the CSS class name nav-selected for the navigation entry whose page matches
   * jspName, and plain for the others.
   */
  public String getHtml_home_selected() {
    if (jspName.equalsIgnoreCase("admin.jsp")) return "nav-selected";
    return "plain";
  }
  
  public String getHtml_info_selected() {
    if (jspName.equalsIgnoreCase("admin_servletinfos.jsp")) return "nav-selected";
    return "plain";
  }
  
  public String getHtml_userlist_selected() {
    if (jspName.equalsIgnoreCase("admin_userlist.jsp")) return "nav-selected";
    return "plain";
  }
}
