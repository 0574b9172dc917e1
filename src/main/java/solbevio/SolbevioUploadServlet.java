/*
 * Provides shared plumbing for upload servlets: section-prefixed logging and message lookup,
 * redirects that remember a page to return to, renaming of uploaded temp files, choosing a server
 * connection for a topic, and reading typed request parameters. A subclass typically fetches the
 * HttpSession first, then the Userdata stored in it. Each of those two helpers sends an
 * "invalidSession" message and returns null on failure, so the caller must stop. displayMsg and
 * returnFromMsg share the backward JSP name held in Userdata: the first sets it and the second
 * consumes and clears it.
 */
package solbevio;

import dradanix.ANclient;
import dradanix.ANclients;
import dradanix.BaseHttpServlet;
import dradanix.Userdata;

import base.ANlogger;
import base.DirAcces;
import base.LanguageBundle;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import objects.ANtopicObject;

import third_party.multipartrequest.MultipartRequest;

/**SolbevioUploadServlet
   Basisklasse fuer HttpServlets, die mit HTTP-POST-Uploads von Daten arbeiten.
 */
abstract
class SolbevioUploadServlet extends BaseHttpServlet {
    /**
     * Section name passed to the constructor; it prefixes every log line and selects the
     * language-bundle section used by getMsg.
     */
    protected String sectionN=null;
    protected static final int ONE_MB = 1024 * 1024;
    protected static final int ONE_GB = 1024 * 1024 * 1024;
    /**
     * Upper bound of 1024*1024*1024 = 1,073,741,824 bytes, which still fits in an int.
     */
    protected static final int MAX_READ_BYTES = ONE_GB;
    
    public SolbevioUploadServlet(String sectionN) {
        super(sectionN);
        this.sectionN=sectionN;
        debug(sectionN);
    }

    /**
     * Returns msg unchanged so a caller can log a text and reuse it in the same expression.
     */
    protected String debug(String msg) {
        ANlogger.debug(sectionN+": "+msg);
        return msg;
    }
    
    protected void info(String msg) {
        ANlogger.info(sectionN+": "+msg);
    }
    
    protected void error(String msg) {
        ANlogger.error(sectionN+": "+msg);
    }

    protected String getMsg(String lang, String msgID) {
        return LanguageBundle.getMsg(lang, sectionN, msgID);
    }

    protected String getMsg(String lang, String msgID, Object[] objects) {
        return LanguageBundle.getMsg(lang, sectionN, msgID, objects);
    }

    protected void redirect(String baseURL, String dest, HttpServletResponse response) 
            throws java.io.IOException 
    {
        String url = "";
        // An empty baseURL leaves the destination as is; otherwise baseURL "app" and dest
        // "page.jsp" give "app/page.jsp".
        if (baseURL.equals("")) url = dest;
        else url = baseURL+"/"+dest;
        response.encodeRedirectURL(url);
        response.sendRedirect(url);
    }
    
    /**
     * Records srcJspName so that a later returnFromMsg can send the user back to it from the
     * message page.
     */
    protected void displayMsg(String srcJspName, String destJspName, Userdata ud, HttpServletResponse response) 
            throws javax.servlet.ServletException, java.io.IOException 
    {
        //set current jsp as backwardJsp
        ud.setBackwardJspName(srcJspName);
        //redirect to destJspName
        redirect(ud.getBaseURL(), destJspName, response);
    }

    protected void returnFromMsg(
        HttpServletResponse response, 
        Userdata ud
    ) throws javax.servlet.ServletException, java.io.IOException 
    {
        //return, if no backwardJspName specified
        if (ud.getBackwardJspName().equals("")) return;

        //else reset jsp to backward
        ud.setJspName(ud.getBackwardJspName());
        //redirect to the backward jsp
        redirect(ud.getBaseURL(), ud.getBackwardJspName(), response);
        //reset backwardJspname
        ud.setBackwardJspName("");
    }

    /**
     * Moves an uploaded temp file to the client's file name in the same directory, with spaces
     * turned into underscores, and returns the path the file ends up at.
     */
    protected String renameFile(String tmpfilename, String rawfilename) {
        String newname = tmpfilename;
        // Keeps only the directory part of the temp path, so the renamed file stays beside the
        // original.
        String basedir = DirAcces.excludeName(newname);
        if (rawfilename.contains(" ")) {
          rawfilename = rawfilename.replaceAll(" ","_");
          info("...converting <spaces> in rawFilename -> "+rawfilename);
        }
        newname = DirAcces.includePath(basedir, rawfilename);
        debug("   renaming "+tmpfilename+" to "+newname);
        // If the rename fails, the temp path is returned, so the caller still gets the path of the
        // file that exists.
        if (DirAcces.rename(tmpfilename, newname)==false) {
          error("   ...renaming failed! leaving: "+tmpfilename);
          return tmpfilename;
        }
        debug("   chMod 666 on "+newname);
        DirAcces.chMod(newname, "666");
        // chMod reports through the static DirAcces.done flag rather than a return value; a
        // failure is only logged, and the new name is still returned.
        if (DirAcces.done == false) {
          error("   ...chMod failed!");
        }
        return newname;
    }

    /**
     * A null topic gives a null connection. In multi-server mode the connection is looked up by
     * the topic's server name; otherwise the first connection is used.
     */
    protected ANclient getServerConnection(Userdata ud, ANtopicObject topic) {
        if (topic == null)
            return null;

        ANclients srvConns = ud.sd().srvConn();
        ANclient  srvConn;

        if (srvConns.multiServerMode()) {
            String serverName = topic.getServerName();
            srvConn = srvConns.searchConnection(serverName, true);
        }
        else
            srvConn = srvConns.first();

        return srvConn;
    }

    protected String getTopicId(HttpServletRequest request) {
        return getEncodedString(request, "topicid");
    }

    protected int getTopicType(HttpServletRequest request) {
        return getNaturalNumberAsInt(request, "topictype");
    }

    protected String getItemId(HttpServletRequest request) {
        return getEncodedString(request, "itemID");
    }

    protected String getMask(HttpServletRequest request) {
        String mask =  getNaturalNumberAsString(request, "mask", false);
        // When no mask is obtained, 65535 is used, which has all sixteen low bits set.
        if (mask == null)
            mask = "65535"; //default
        return mask;
    }

    protected int getVersion(HttpServletRequest request) {
        return getNaturalNumberAsInt(request, "version");
    }

    protected String getVersionSide(HttpServletRequest request) {
        return request.getParameter("versionSide");
    }

    protected boolean getDoublePage(HttpServletRequest request) {
        return getBoolean(request, "dbl");
    }

    protected String getLeftId(HttpServletRequest request) {
        return getEncodedString(request, "left");
    }

    protected String getRightId(HttpServletRequest request) {
        return getEncodedString(request, "right");
    }

    protected HttpSession getHttpSession(
        HttpServletRequest request,
        HttpServletResponse response,
        boolean debug
    ) throws IOException 
    {
        if (debug) debug("checking Http-Session...");
        HttpSession httpSession = request.getSession();
        // With no session, the "invalidSession" text for the default ("") language is passed to
        // sendResult and null is returned, so the caller must end the request.
        if (httpSession == null) {
            String msg = this.getMsg("","invalidSession");
            sendResult(response, msg);
            return null;
        }
        else {
            if (debug) debug("...done [Http-Session].");
            return httpSession;
        }
    }

    protected Userdata getUserdata(
        HttpSession httpSession,
        HttpServletResponse response,
        boolean debug
    ) throws IOException 
    {
        if (debug) debug("Userdata aus Session holen...");
        // Userdata is expected under the session attribute "Userdata"; if it is missing, the same
        // message-and-null handling as for a missing session applies.
        Userdata ud = (Userdata)httpSession.getAttribute("Userdata");
        if (ud == null) {
            String msg = this.getMsg("","invalidSession");
            sendResult(response, msg);
            return null;
        }
        else {
            if (debug) debug("...done [Userdata]");
            return ud;
        }
    }

    //------------------------------------------------------------------------
    //--- Debug - Methoden
    //------------------------------------------------------------------------
    protected void debugListParserURLElements(MultipartRequest parser) {
        debug("--- ListParserURLElements: --------------");
        // Logs every parameter name with its URL-parameter value; a null or empty name is logged
        // as such instead.
        Enumeration en = parser.getParameterNames();
        while(en.hasMoreElements()) {
          String name = (String)en.nextElement();
          if (name != null && !name.equals(""))
             debug("   Element: name="+name+", value="+parser.getURLParameter(name));
          else
             debug("   Element: name=null oder Leerstring");
        }
        debug("----------------------------------------");
    }
}
