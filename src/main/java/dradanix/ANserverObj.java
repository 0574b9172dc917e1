/*
 * Holds the settings of one server entry: address, proxy address, comma-separated names, mail,
 * port, logo and upload options, mode, debug flags and a connection status code. It turns that
 * status into localized text and an HTML icon tag. Each constructor fills a different set of
 * fields and leaves the rest at their field initializers. copy builds a new object and assign then
 * overwrites every field, so a copy matches its source whichever constructor made it. Lookups use
 * match, which compares with the proxy address when one is set and otherwise searches the plain
 * address, and containsServerName, which checks each comma-separated name.
 */
package dradanix;

import base.ANlogger;
import base.LanguageBundle;

import java.io.Serializable;

public class ANserverObj extends ANserverConfObj implements Serializable
{
	/**
	 * Serves both as the LanguageBundle section for the status messages and as the prefix of debug
	 * output.
	 */
	public static final String sectionN = "ANserverObj";

	/**
	 * isDefaultServer compares url with this ignoring case, so "DEFAULT" or "Default" also mark
	 * the default entry.
	 */
	public static final String DEFAULT_PATTERN = "default";
	private String   url="";
	private String proxyurl="";
	/**
	 * May hold several names separated by commas; getServerName returns the first and
	 * containsServerName checks them all.
	 */
	private String   name="";
	private String   desc="";
	private boolean active=false;
	private String   email="";
	/**
	 * Stays -1 until setPort is called, and setPort turns any negative value into 5620; the
	 * service-not-available text prints this value.
	 */
	private int      port=-1;
	private String   loginLogo="";
	private String   customerLogo="";
	private boolean  scaleLogo=false;
	private boolean  dontOverlapLogo=false;
	/**
	 * toString lists this only when it is above zero, so both -1 and 0 print nothing.
	 */
	private int 	 maxUploadSize=-1;
	private String   uploadContentTypes="";
	private String   language="";
	/**
	 * Meant to hold one of the STATUS_ codes below; for any other value the description and icon
	 * methods give empty strings.
	 */
	private int      status=0;
	/**
	 * toString reports the mode only when it differs from this default of 1.
	 */
	private int      mode=1;
	private String solbevio_background=null;
	private boolean master=false;
	private boolean userHasAccess=false;
	private String smtpUser=null;
	private String smtpPwd=null;
	private String replacementfrom="";
	private int autoRefreshInterval=-1;//no auto refresh

	/**
	 * Any value above zero makes getProfiling return true whatever the profiling flag says.
	 */
	private int debugmode=-1;
	private boolean profiling=false;
	private boolean newlogging=false;
	
	/**
	 * Values for status; zero means no problem, and getHtmlStatusColor treats every value above
	 * zero as an error.
	 */
	public static final int 
		STATUS_OK = 0,
		STATUS_UNSPECIFIC_ERROR = 1,
		STATUS_HOST_UNKNOWN = 2,
		STATUS_HOST_UNREACHABLE = 3,
		STATUS_SERVICE_NOT_AVAILABLE = 4,
		STATUS_EMAIL_FORMAT_ILLEGAL = 5,
		STATUS_URL_ILLEGAL = 6;

	private int passiveConnectionMode=-1;
	
	/**
	 * The constructor that takes it turns null into an empty string, while setURIEncoding stores
	 * its argument as given.
	 */
	private String uriEncoding="";

	//----------------------------------------------------------------------------
	private void debug(String msg) {
		ANlogger.debug(sectionN+": "+msg);
	}
	//----------------------------------------------------------------------------
	private String getMsg(String lang, String msgID) {
		// Looks up msgID in this class's section of the language bundle for the given language.
		return LanguageBundle.getMsg(lang, sectionN, msgID);
	}
	//----------------------------------------------------------------------------
	private String getMsg(String lang, String msgID, Object[] args) {
		return LanguageBundle.getMsg(lang, sectionN, msgID, args);
	}
	//----------------------------------------------------------------------------

	public ANserverObj(String server) {
		super(0);
		url = "";
		proxyurl = "";
		// The whole string is kept, so a comma-separated list becomes the list of names.
		name = server;
		desc = "";
		active = true;

		email = "";
		port = -1;
		
		debugmode=-1;
		// Always false here because debugmode was just set to -1; getProfiling still rechecks
		// debugmode on every call.
		profiling=(debugmode>0);
		newlogging=false;
		
		loginLogo = "";
		customerLogo = "";
		scaleLogo = false;
		dontOverlapLogo = false;
		maxUploadSize = -1;
		uploadContentTypes = "";
		language = "";
		status = 0;
		master = false;
		replacementfrom = "";
		autoRefreshInterval = -1;

		userHasAccess=false;
		smtpUser = null;
		smtpPwd=null;
	}

	/**
	 * Sets only active, mode and background; every other field keeps its initializer, so for
	 * example port is -1 and url is empty.
	 */
	public ANserverObj(int mode, String background) {
		super(0);
		active = true;
		this.mode = mode;
		// An empty background is stored as null, so "no background" has a single form; a null
		// argument stays null.
		if (background != null && background.equals("")) {
			solbevio_background = null;
		} else {
			solbevio_background = background;
		}
	}

	/**
	 * Sets the given fields and resets the debug, logo, language, status and master fields;
	 * autoRefreshInterval, the SMTP fields, URI encoding, passive mode and background keep their
	 * initializer values.
	 */
	public ANserverObj(String url, String proxyurl, String server, String desc, boolean active, String email, int port
			, String customerlogo, int maxUploadSize, String uploadContentType, int mode, String replacementfrom
	) {
		super(0);
		this.url = url;
		this.proxyurl = proxyurl;
		name = server;
		this.desc = desc;
		this.active = active;
		this.email = email;
		this.port = port;

		debugmode=-1;
		profiling=(debugmode>0);
		newlogging=false;
		
		customerLogo = customerlogo;
		loginLogo = "";
		scaleLogo = false;
		dontOverlapLogo = false;
		this.maxUploadSize = maxUploadSize;
		// A null content-type list becomes an empty string, which toString needs because it calls
		// equals on this field.
		if (uploadContentType == null) {
			this.uploadContentTypes = "";
		} else {
			this.uploadContentTypes = uploadContentType;
		}
		this.mode = mode;
		language = "";
		status = 0;
		master = false;
		// Stored as given; toString calls equals on replacementfrom, so callers should not pass
		// null.
		this.replacementfrom = replacementfrom;

		userHasAccess=false;
	}

	/**
	 * Sets only the URI encoding, the passive mode and active; every other field keeps its
	 * initializer.
	 */
	public ANserverObj(String uriEncoding, int passiveConnectionMode) {
		super(0);
		if (uriEncoding == null) {
			this.uriEncoding = "";
		} else {
			this.uriEncoding = uriEncoding;
		}
		active = true;
		this.passiveConnectionMode = passiveConnectionMode;
	}

	//----------------------------------------------------------------------------
	public void assign(ANserverObj dst) {
		if (dst == null) {
			dst = copy();
		} else {
			dst.url = this.url;
			dst.proxyurl = this.proxyurl;
			dst.name = this.name;
			dst.desc = this.desc;
			dst.active = this.active;
			dst.email = this.email;
			dst.port = this.port;
			dst.loginLogo = this.loginLogo;
			dst.customerLogo = this.customerLogo;
			dst.scaleLogo = this.scaleLogo;
			dst.dontOverlapLogo = this.dontOverlapLogo;
			dst.maxUploadSize = this.maxUploadSize;
			dst.uploadContentTypes = this.uploadContentTypes;
			dst.debugmode = this.debugmode;
			dst.profiling = this.profiling;
			dst.newlogging = this.newlogging;
			dst.language = this.language;
			dst.status = this.status;
			dst.mode = this.mode;
			dst.master = this.master;
			dst.replacementfrom = this.replacementfrom;
			dst.userHasAccess = this.userHasAccess;
			dst.autoRefreshInterval = this.autoRefreshInterval;
			dst.smtpUser = this.smtpUser;
			dst.smtpPwd = this.smtpPwd;
			dst.uriEncoding = this.uriEncoding;
			dst.passiveConnectionMode = this.passiveConnectionMode;
			dst.solbevio_background = this.solbevio_background;
		}
	}

	//----------------------------------------------------------------------------
	public ANserverObj copy() {
		// The name given to the constructor is overwritten again by assign, so the result equals
		// this object field for field rather than keeping constructor defaults.
		ANserverObj copy = new ANserverObj(name);
		assign(copy);
		return copy;
	}

	//----------------------------------------------------------------------------
	public boolean match(String url) {
		if (proxyurl == null || proxyurl.equals("")) {
			return this.url.indexOf(url) >= 0;
		} else {
			return proxyurl.equalsIgnoreCase(url);
		}
	}

	//----------------------------------------------------------------------------
	public boolean isDefaultServer() {
		return url.equalsIgnoreCase(DEFAULT_PATTERN);
	}

	//----------------------------------------------------------------------------
	public boolean isMaster() {
		return master;
	}

	//----------------------------------------------------------------------------
	public void setURL(String url) {
		this.url = url;
	}

	//----------------------------------------------------------------------------
	public String getURL() {
		return url;
	}

	//----------------------------------------------------------------------------
	public String getProxyURL() {
		return proxyurl;
	}

	//----------------------------------------------------------------------------
	public void setProxyURL(String proxyurl) {
		this.proxyurl=proxyurl;
	}

	//----------------------------------------------------------------------------
	public String getServerName() {
		// split drops trailing empty strings, so a name of "," yields no parts and "" is returned.
		// An empty name yields one empty part, also giving "", and "a,b" gives "a".
		String[] mynames=name.split(",");
		if (mynames.length<=0) {
			return "";
		}
		return mynames[0];
	}
	
	//----------------------------------------------------------------------------
	public String getServerNames() {
		return name;
	}
	
	//----------------------------------------------------------------------------
	public String[] getSplittedServerNames() {
		// Parts are not trimmed: "a, b" splits into "a" and " b".
		return name.split(",");
	}
	
	//----------------------------------------------------------------------------
	public void setServerName(String name) {
		this.name = name;
	}
	
	//----------------------------------------------------------------------------
	public boolean containsServerName(String servername) {
		// Each part must equal servername exactly, case and spaces included; for the name "a, b",
		// "b" is not found but " b" is.
		String[] mynames=name.split(",");
		for(int i=0; i<mynames.length; i++) {
			if (mynames[i].equals(servername)) {
				return true;
			}
		}
		return false;
	}

	//----------------------------------------------------------------------------
	public String getServerDesc() {
		return desc;
	}

	//----------------------------------------------------------------------------
	public void setServerDesc(String desc) {
		this.desc = desc;
	}

	//----------------------------------------------------------------------------
	public boolean getActive() {
		return active;
	}

	//----------------------------------------------------------------------------
	public void setActive(boolean active) {
		this.active = active;
	}

	//----------------------------------------------------------------------------
	public String getEMail() {
		return email;
	}

	//----------------------------------------------------------------------------
	public void setEMail(String email) {
		this.email = email;
	}

	//----------------------------------------------------------------------------
	public int getPort() {
		return port;
	}

	//----------------------------------------------------------------------------
	public void setPort(int port) {
		// Negative values fall back to 5620, while zero and positive values are kept as given.
		if (port < 0) {
			this.port = 5620;
		} else {
			this.port = port;
		}
	}

	//----------------------------------------------------------------------------
	public String getLoginLogo() {
		return loginLogo;
	}

	//----------------------------------------------------------------------------
	public void setLoginLogo(String loginLogo) {
		this.loginLogo = loginLogo;
	}

	//----------------------------------------------------------------------------
	public String getCustomerLogo() {
		return customerLogo;
	}

	//----------------------------------------------------------------------------
	public void setCustomerLogo(String customerLogo) {
		this.customerLogo = customerLogo;
	}

	//----------------------------------------------------------------------------
	public boolean getScaleLogo() {
		return scaleLogo;
	}

	//----------------------------------------------------------------------------
	public void setScaleLogo() {
		// Takes no argument, so it can only switch scaling on; only assign copying a false value
		// switches it off again.
		scaleLogo = true;
	}

	//----------------------------------------------------------------------------
	public boolean getDontOverlapLogo() {
		return dontOverlapLogo;
	}

	//----------------------------------------------------------------------------
	public void setDontOverlapLogo() {
		// Like setScaleLogo, this can only set the flag, never clear it.
		dontOverlapLogo = true;
	}

	//----------------------------------------------------------------------------
	public int getMaxUploadSize() {
		return maxUploadSize;
	}

	//----------------------------------------------------------------------------
	public void setMaxUploadSize(int maxUploadSize) {
		this.maxUploadSize = maxUploadSize;
	}

	//----------------------------------------------------------------------------
	public String getUploadContentTypes() {
		return uploadContentTypes;
	}

	//----------------------------------------------------------------------------
	public void setUploadContentTypes(String uploadContentTypes) {
		this.uploadContentTypes = uploadContentTypes;
	}

	//----------------------------------------------------------------------------
	public void setMode(int mode) {
		this.mode = mode;
	}

	//----------------------------------------------------------------------------
	public int getMode() {
		return mode;
	}
	
	//----------------------------------------------------------------------------
	public void setSolbevioBackground(String background) {
		this.solbevio_background = background;
	}

	//----------------------------------------------------------------------------
	public String getSolbevioBackground() {
		return solbevio_background;
	}
	
	//----------------------------------------------------------------------------
	public void setPassiveConnectionMode(int passiveConnectionMode) {
		this.passiveConnectionMode = passiveConnectionMode;
	}
	
	//----------------------------------------------------------------------------
	public int getPassiveConnectionMode() {
		return this.passiveConnectionMode;
	}
	
	//----------------------------------------------------------------------------
	public void setURIEncoding(String uriEncoding) {
		this.uriEncoding = uriEncoding;
	}
	
	//----------------------------------------------------------------------------
	public String getURIEncoding() {
		return this.uriEncoding;
	}
	
	//----------------------------------------------------------------------------
	public void setDebugmode(int mode) {
		this.debugmode = mode;
	}
	
	//----------------------------------------------------------------------------
	public int getDebugmode() {
		return this.debugmode;
	}
	
	//----------------------------------------------------------------------------
	public void setProfiling(boolean on) {
		this.profiling=on;
	}
	
	//----------------------------------------------------------------------------
	public boolean getProfiling() {
		// True when debugmode is above zero or the flag is set, so setProfiling(false) has no
		// effect while debugmode is, say, 2.
		return (this.debugmode>0)||this.profiling;
	}
	
	//----------------------------------------------------------------------------
	public void setNewLogging(boolean on) {
		this.newlogging=on;
	}
	
	//----------------------------------------------------------------------------
	public boolean getNewLogging() {
		return this.newlogging;
	}
	
	//----------------------------------------------------------------------------
	public void setLanguage(String language) {
		this.language = language;
	}

	//----------------------------------------------------------------------------
	public String getLanguage() {
		// A language set to null through setLanguage is reported as an empty string.
		if (language == null) {
			return "";
		} else {
			return language;
		}
	}

	//----------------------------------------------------------------------------
	public void setStatus(int status) {
		this.status = status;
	}

	//----------------------------------------------------------------------------
	public int getStatus() {
		return status;
	}

	//----------------------------------------------------------------------------
	public void setMaster() {
		master=true;
	}
	
	//----------------------------------------------------------------------------
	public void setMaster(boolean master) {
		this.master = master;
	}

	//----------------------------------------------------------------------------
	public void setReplacementFrom(String replacementfrom) {
		this.replacementfrom = replacementfrom;
	}

	//----------------------------------------------------------------------------
	public String getReplacementFrom() {
		return replacementfrom;
	}
	
	//----------------------------------------------------------------------------
	public void setAutoRefreshInterval(int secs) {
		this.autoRefreshInterval = secs;
	}
	
	//----------------------------------------------------------------------------
	public int getAutoRefreshInterval() {
		return this.autoRefreshInterval;
	}

	//----------------------------------------------------------------------------
	public void setUserAccess(boolean access) {
		userHasAccess = access;
	}
	
	//----------------------------------------------------------------------------
	public boolean getUserAccess() {
		return userHasAccess;
	}
	
	//----------------------------------------------------------------------------
	public void setSMTPUser(String user) {
		smtpUser=user;
	}
	
	//----------------------------------------------------------------------------
	public String getSMTPUser() {
		return smtpUser;
	}
	
	//----------------------------------------------------------------------------
	public void setSMTPPwd(String pwd) {
		smtpPwd=pwd;
	}
	
	//----------------------------------------------------------------------------
	public String getSMTPPwd() {
		return smtpPwd;
	}
	
	//----------------------------------------------------------------------------
	public String getHtmlStatusColor() {
		// Every status above zero gets the first color, including codes not defined here; zero and
		// negative values get the second.
		if (status > 0) {
			return "rgb(255, 255, 209)";
		} else {
			return "rgb(215, 215, 215)";
		}
	}
	
	//----------------------------------------------------------------------------
	private String getStatusDescription(String lang, boolean forSMTP) {
		String d = "";

		// A code outside the STATUS_ list matches no case and leaves d empty.
		switch (status) {
			case STATUS_OK:
				// Only OK, host-unknown and host-unreachable have separate SMTP wording; the other
				// codes use the same message either way.
				if (forSMTP) {
					d = getMsg(lang, "smtpOkay");
				} else {
					d = getMsg(lang, "okay");
				}
				break;
			case STATUS_UNSPECIFIC_ERROR:
				d = getMsg(lang, "unspecificError");
				break;
			case STATUS_HOST_UNKNOWN:
				// The message argument is the whole name field, so a comma-separated list appears
				// in full.
				Object[] unknownArgs={name};
				if (forSMTP) {
					d = getMsg(lang, "smtpUnknown", unknownArgs);
				} else {
					d = getMsg(lang, "hostUnknown", unknownArgs);
				}
				break;
			case STATUS_HOST_UNREACHABLE:
				Object[] unreachableArgs={name};
				if (forSMTP) {
					d = getMsg(lang, "smtpUnreachable", unreachableArgs);
				} else {
					d = getMsg(lang, "hostUnreachable", unreachableArgs);
				}
				break;
			case STATUS_SERVICE_NOT_AVAILABLE:
				// The port is passed as text, so an entry whose port was never set shows "-1".
				Object[] serviceArgs={name,port+""};
				d = getMsg(lang, "serviceNotAvailable", serviceArgs);
				break;
			case STATUS_EMAIL_FORMAT_ILLEGAL:
				d = getMsg(lang, "emailFormatIllegal");
				break;
			case STATUS_URL_ILLEGAL:
				d = getMsg(lang, "urlIllegal");
				break;
		}
		return d;
	}
	
	//----------------------------------------------------------------------------
	public String getHtmlStatusIcon(String lang, boolean forSMTP) {
		String s="";
		String icon="";
		
		switch (status) {
			case STATUS_OK:
				icon = "";
				break;
			case STATUS_UNSPECIFIC_ERROR:
				icon = "stoptiny.png";
				break;
			case STATUS_HOST_UNKNOWN:
				icon = "warntiny.png";
				break;
			case STATUS_HOST_UNREACHABLE:
				icon = "warntiny.png";
				break;
			case STATUS_SERVICE_NOT_AVAILABLE:
				icon = "warntiny.png";
				break;
			case STATUS_EMAIL_FORMAT_ILLEGAL:
				icon = "stoptiny.png";
				break;
			case STATUS_URL_ILLEGAL:
				icon = "stoptiny.png";
				break;
		}
		// STATUS_OK and any code outside the list leave icon empty, so no image tag is built and
		// the result is an empty string.
		if (icon.equals("")) {
			return "";
		}
		
		s+="<img src=\"";
		s+= icon;
		s+="\" ";
		// The tooltip comes from getStatusDescription with the same language and SMTP flag, so it
		// matches the text for the current status.
		s+="title=\""+getStatusDescription(lang,forSMTP)+"\" ";
		s+="/>";
		return s;
	}
	
	
	//----------------------------------------------------------------------------
	@Override
	public String toString() {
		// Optional parts are added only when they differ from their defaults, while scaleLogo is
		// always printed. uploadContentTypes and replacementfrom must be non-null here because
		// equals is called on them.
		String addinfo = "";
		if (maxUploadSize > 0) {
			addinfo += ", maxUploadSize=" + maxUploadSize;
		}
		if (!uploadContentTypes.equals("")) {
			addinfo += ", uploadContentType=" + uploadContentTypes;
		}
		if (mode != 1) {
			addinfo += ", mode=" + mode;
		}
		if (!replacementfrom.equals("")) {
			addinfo += ", replacementfrom=" + replacementfrom;
		}
		if(scaleLogo) {
			addinfo+=", scaleLogo=true"; 
		} else {
			addinfo+=", scaleLogo=false";
		}
		
		// For url "default", no proxy, name "a,b" and port 5620 this starts "URL=default, PROXY= ,
		// name=a,b[5620], email=" and then adds the optional parts and autoRefreshInterval.
		return "URL=" + url + ", PROXY= "+proxyurl+", name=" + name + "[" + port + "]" + ", email=" + email + addinfo + ", autoRefreshInterval=" + autoRefreshInterval;
	}

}
