/*
 * Holds per-session server settings and language state. Construction opens the server
 * configuration, chooses a language (from the server entry, otherwise the global environment),
 * registers a language bundle and creates a user database. mapURLtoServer, which setLoginURL
 * calls, looks up the server list for a URL's host and fills srvObjs, smtpObj and globalObj. While
 * those fields are null, their accessors return fixed defaults ("", -1, false) and their setters
 * do nothing. The remaining fields are holders that callers set, replace or clear.
 */
package dradanix;

import base.ANlogger;
import base.LanguageBundle;
import base.LanguageBundleObject;

import java.net.URL;
import java.util.Locale;

import javax.servlet.http.HttpSession;

import login.UserDatabase;

public class SessionData {
	private static final String sectionN="SessionData";

	/**
	 * Created by initSessionData; newUserDatabase replaces it and nullUserDatabase clears it.
	 */
	private UserDatabase
		udb=null;

	private ANuserInfos
		userInfos=null;

	private ANserverConf
		serverConf=null;

	private ANserverList
		srvObjs=null; // entry for current server in serverConf
	private ANserverObj
		smtpObj=null;
	private ANserverObj
		globalObj=null;
	/**
	 * Starts as null and changes only through setSrvConn.
	 */
	private ANclients
		srvConns=null;

	/**
	 * When this is null, locale() falls back to English.
	 */
	private LanguageBundleObject
		lbo=null;

	// ----------------------------------------------------------------

	public SessionData() {
		initSessionData();
	}

	// ----------------------------------------------------------------

	private static void debug(String msg) {
		ANlogger.debug(sectionN+": "+msg);
	}

	private void info(String msg) {
		ANlogger.info(sectionN+": "+msg);
	}

	private void error(String msg) {
		ANlogger.error(sectionN+": "+msg);
	}

	/**
	 * Opens the server configuration.
	 * @return the configuration, or null if it doesn't exist
	 */
	private ANserverConf openServerConf() {
		info("Opening server configuration...");
		// The field holds the new instance only briefly, because initSessionData overwrites it
		// with this method's result, so a configuration whose exist() is false leaves serverConf
		// null.
		serverConf=new ANserverConf();
		if (serverConf==null) this.info("...FAILED [Opening server configuration]");
		else this.info("...done [Opening server configuration]");
		return (serverConf!=null && serverConf.exist()) ? serverConf : null;
	}

	// ----------------------------------------------------------------

	private void initSessionData() {
		String
			lang="";

		/**
		 * Oeffne Server-Konfiguration
		 */
		serverConf=openServerConf();
		// These start empty and are filled only by a successful mapURLtoServer.
		srvObjs=null; // entry for current server in serverConf
		smtpObj=null;
		globalObj=null;
		srvConns=null;

		/**
		 * Sprache: SERVER or GLOBAL
		 */
		if (serverConf!=null && srvObjs!=null && !srvObjs.getLanguage().equals("")) {
			lang=srvObjs.getLanguage();
		}
		else lang=ANglobalEnv.getGlobalLanguage();
		// A null or empty result, for example an empty global language, becomes "<default>" before
		// registration.
		if (lang==null || lang.equals("")) lang="<default>";

		/**
		 * Bereite Sprache vor:
		 */
		lbo=LanguageBundle.register(lang, null);

		// create user database

		udb=new UserDatabase();
	}

	// ---------------------------------------------------------------------------

	public UserDatabase udb() {
		return udb;
	}
	public void newUserDatabase() {
		udb=new UserDatabase();
	}
	public void nullUserDatabase() {
		udb=null;
	}

	public ANuserInfos userInfos() {
		return userInfos;
	}
	public void nullUserInfos() {
		userInfos=null;
	}
	public void setUserInfos(ANuserInfos ui) {
		userInfos=ui;
	}

	public boolean hasServerConv() {
		// True only when a configuration object is held and reports that it exists.
		return serverConf!=null && serverConf.exist();
	}

	public ANserverConf serverConf() {
		return serverConf;
	}
	public void nullServerConf() {
		serverConf=null;
	}

	private void dumpServerList(ANserverList list,ANserverObj smtpObj) {
		debug("+-----------------------------------------+");
		debug("    List of usable server for this url:    ");
		// Walks the list with first/next until null, then prints the SMTP server name, so it
		// expects a non-null smtpObj argument.
		for (ANserverObj obj=srvObjs.first();obj!=null;obj=srvObjs.next(obj)) {
			debug("          Server="+obj.getServerName());
		}
		debug("    -----------------------------------    ");
		debug("          SMTPServer="+smtpObj.getServerName());
		debug("+-----------------------------------------+");
	}

	public boolean mapURLtoServer(URL url) {
		try {
			String
				urlpattern=url.getHost();
	
			debug("mapURLtoServer: Searching Server for URL "+urlpattern+"...");
			if (serverConf!=null) {
				// Enthalte: other remote servers, smtp + global server values
				srvObjs=serverConf.getServer(urlpattern);
				// Fails when there is no list, no master, or a master with an empty name; in that
				// case srvObjs keeps whatever getServer returned, and smtpObj and globalObj are
				// not updated.
				if (srvObjs==null || srvObjs.master()==null || srvObjs.master().getServerName().equals("")) {
					this.error("...no server object [ServerConnection].");
					return false;
				}
				smtpObj=serverConf.getSMTPServer();
				globalObj=serverConf.getGlobalValues();
				dumpServerList(srvObjs,smtpObj);
				return true;
			}
			this.error("...server config file doesn't exist [ServerConnection!");
			return false;
		}
		catch(Exception e) {
			// Any exception raised during lookup is printed and reported as false rather than
			// passed on.
			e.printStackTrace();
			return false;
		}
	}

	public ANserverList srvObjs() {
		return srvObjs;
	}
	public void nullSrvObjs() {
		srvObjs=null;
	}

	public ANserverObj smtpObj() {
		return smtpObj;
	}
	public String email() {
		if (srvObjs==null) return "";
		return srvObjs.getEMail();
	}
	public String email(String forHost) {
		if (srvObjs==null) return "";
		return srvObjs.getEMail(forHost);
	}
	public void setEmail(String email) {
		if (srvObjs==null || srvObjs.master()==null) return;
		srvObjs.master().setEMail(email);
	}
	public void setReplacementFrom(String replacementfrom) {
		if (srvObjs==null || srvObjs.master()==null) return;
		srvObjs.master().setReplacementFrom(replacementfrom);
	}

	public String smtpServerName() {
		if (smtpObj==null) return "";
		return smtpObj.getServerName();
	}
	public void setSmtpServerName(String smtpservername) {
		if (smtpObj==null) return;
		smtpObj.setServerName(smtpservername);
	}

	public String smtpUser() {
		if (smtpObj==null) return "";
		return smtpObj.getSMTPUser();
	}
	public void setSmtpUser(String smtpuser) {
		if (smtpObj==null) return;
		smtpObj.setSMTPUser(smtpuser);
	}

	public String smtpPwd() {
		if (smtpObj==null) return "";
		return smtpObj.getSMTPPwd();
	}
	public void setSmtpPwd(String smtppwd) {
		if (smtpObj==null) return;
		smtpObj.setSMTPPwd(smtppwd);
	}

	public ANserverObj globalValues() {
		return globalObj;
	}
	public Boolean getGlobalPassivConnectionMode() {
		if (globalObj==null) return false;
		// Passive mode counts as on only for values above zero; with no global entry it is off.
		return (globalObj.getPassiveConnectionMode() > 0);
	}
	public String getGlobalURIEncoding() {
		if (globalObj==null) return "";
		return globalObj.getURIEncoding();
	}

	public String customerLogo() {
		if (srvObjs==null) return "";
		return srvObjs.getCustomerLogo();
	}
	public void setCustomerLogo(String customerLogo) {
		if (srvObjs==null) return;
		srvObjs.setCustomerLogo(customerLogo);
	}
	public void nullCustomerLogo() {
		if (srvObjs==null) return;
		srvObjs.setCustomerLogo("");
	}

	// for upload

	public int maxUploadSize() {
		// Returns -1 when no server list has been mapped.
		if (srvObjs==null) return -1;
		return srvObjs.getMaxUploadSize();
	}

	public void setMaxUploadSize(int maxUploadSize) {
		if (srvObjs==null) return;
		srvObjs.setMaxUploadSize(maxUploadSize);
	}

	public String getContentType() {
		if (srvObjs==null) return "";
		return srvObjs.getUploadContentTypes();
	}

	// <== for upload...

	public ANclients srvConn() {
		return srvConns;
	}
	public void setSrvConn(ANclients srvConns) {
		this.srvConns=srvConns;
	}

	public LanguageBundleObject lbo() {
		return lbo;
	}
	public void register(String lang,HttpSession session) {
		this.lbo=LanguageBundle.register(lang,session);
	}
	public Locale locale() {
		if (lbo==null) return Locale.ENGLISH;
		return lbo.getLocale();
	}
	public void nullLBO() {
		lbo=null;
	}

	public void setLoginURL(String urlstr) {
		// The mapping is tried only when a configuration is held; a malformed URL string is caught
		// and printed, and the boolean from mapURLtoServer is discarded.
		if (serverConf!=null) {
			try {
				mapURLtoServer(new URL(urlstr));
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
