package login;

import base.ANbase;

import java.util.Date;
import java.util.Vector;

/**
 * Login state of one user: authorized, logged out (logouttime set), or denied after failed
 * attempts.
 */
public class LoginUserObject {
	private static final String sectionN= "UserLoginObject";

	
	//--- Fields ----------------------------------------
	private String sessionID 	= null;
	private String userID		= "";
	private boolean authorized	= false;
	private int attempts 		= 0;
	public static final int MAX_LOGIN_ATTEMPTS	= 3;   
	/**
	 * The value is in milliseconds: 5*60*1000 = 300000, i.e. 5 minutes.
	 */
	private static final long MIN_RETRY_TIME_IN_MIN = 5*60*1000; /* 5 min */
	/**
	 * 2*60*60*1000 = 7200000 ms, i.e. 2 hours.
	 */
	private static final long DELAY_BEFORE_INACTIVE = 2*60*60*1000; /* 2 hours */
	private Date logintime		= null;
	private Date lastactivitytime = null;
	private Date logouttime		= null;
	private Vector server 		= null;			// Ggf. mit mehreren Servern angemeldet
	

	
	//--- Constructor ---------------------------------------------------
	public LoginUserObject(String sessionID, String userID) {
		this.sessionID = sessionID;
		this.userID = userID;
		server = new Vector();
	}
	//--- Actual Time ---------------------------------------------------
	private Date actualTime() {
		return ANbase.rightNow();
	}
	//--- Add Server ----------------------------------------------------
	public void addServer(String server) {
		// Keeps the server list free of duplicates.
		if (this.hasServer(server)) return;
		this.server.add(server);
	}
	//--- Set authorized ------------------------------------------------
	private void setAuthorized() {
		this.authorized = true;
		this.attempts = 0;
		this.logintime = actualTime();
		this.lastactivitytime = actualTime();
	}
	//--- Get SessionID ------------------------------------------------
	public String getSessionID() {
		return this.sessionID;
	}
	//--- Set SessionID ------------------------------------------------
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
	//--- Get UserID ----------------------------------------------------
	public String getUserID() {
		return this.userID;
	}
	//--- Get Time -------------------------------------------------------------------------------------------------------------------------------
	//  authorized? -> LoginTime, 
	//  logged out? -> LogoutTime
	//  otherwise? -> ""
	//------------------------------------------------------------------------------------------------------------------------------------------
	public String getTime(String lang) {
		// A stored logout time wins over the login time, so a logged-out user shows when they
		// left.
		if (this.isLoggedOut()&&(this.logouttime!=null)) {
			return ANbase.getDateTime(lang, this.logouttime);	/* not logged in, but there is a logout-time stored, pass it back! */
		} else
		if (this.logintime!=null) {
			return ANbase.getDateTime(lang, this.logintime);		/* authorized, pass the date the user logged in back! */
		} else
		return "";
	}
	//--- Get Status -------------------------------------------------------------------------------------------------------------------------------
	//  authorized? -> "authorized"
	//  logged out? -> "logged out"
	//  Login failed? -> "login failed"
	//------------------------------------------------------------------------------------------------------------------------------------------
	public String getStatus() {
		String s = "";
		if (this.isLoggedIn()) {
			if (this.isActive()) {
				s = s + "authorized, active";
			} else {
				s = s + "authorized, inactive (>2h)";
			}
		} else
		if (this.isLoggedOut()) {
			s = s + "logged out";
		} else {
			// Reached whenever the user is neither authorized nor has a logout time, including a
			// fresh entry with no attempts yet.
			s = s + "login failed!";
		}
		return s;
	}
	//--- Get Attempts ---------------------------------------------------------------------------------------------------------------------
	//  Count the failed login-attempts
	//------------------------------------------------------------------------------------------------------------------------------------------
	public int getAttempts() {
		return this.attempts;
	}
	//--- has Server? ----------------------------------------------------------------------------------------------------------------------
	//  has the user the given server in his/her List of logged in Servers? 
	//------------------------------------------------------------------------------------------------------------------------------------------
	public boolean hasServer(String server) {
		if ((this.server==null)||(this.server.isEmpty())) return false;
		else for(int i=0;i<this.server.size();i++) {
			String obj = (String)this.server.get(i);
			if ((obj!=null)&&(obj.equals(server))) return true;
		}
		return false;
	}
	//--- Reset Attempts ---------------------------------------------------------------------------------------------------------------------
	//  Reset the failed login-attempts to 0...
	//------------------------------------------------------------------------------------------------------------------------------------------
	public void resetAttempts() {
		this.attempts = 0;
		this.logouttime = null;
	}
	//--- Login ----------------------------------------------------------------------------------------------------------------------------
	//  Set the authorized state 
	//------------------------------------------------------------------------------------------------------------------------------------------
	public void setLoggedIn() {
		this.setAuthorized();
		this.resetAttempts();
		this.logouttime = null;
	}
	//--- Logout ---------------------------------------------------------------------------------------------------------------------------
	//  Set the logout out state 
	//------------------------------------------------------------------------------------------------------------------------------------------
	public void setLoggedOut() {
		this.authorized = false;
		// resetAttempts clears logouttime, so the logout time must be set after it. In the other
		// order the user would be neither logged out nor denied.
		this.resetAttempts();
		this.logouttime = actualTime();
	}
	//--- Activity -------------------------------------------------------------------------------------------------------------------------
	//  Set the last active time 
	//------------------------------------------------------------------------------------------------------------------------------------------
	public void setActvity() {
			this.lastactivitytime = actualTime();
	}
	//--- Add a failed Login Attempt --------------------------------------------------------------------------------------------------------
	//  Add one Attempt until the maximum is reached 
	//------------------------------------------------------------------------------------------------------------------------------------------
	public void attempted() {
		this.authorized = false;
		this.logouttime = null;
		// The first failure stamps logintime. Later failures keep that stamp until the limit is
		// hit.
		if (this.attempts <= 0) this.logintime = actualTime();
		if (this.attempts < MAX_LOGIN_ATTEMPTS) this.attempts++;
		// Reaching the limit restamps logintime, which starts the wait checked in hasMoreAttempts.
		// The cap above keeps attempts at MAX_LOGIN_ATTEMPTS at most.
		if (this.attempts >= MAX_LOGIN_ATTEMPTS) this.logintime = actualTime();								// Start counting the min. retry time
		this.lastactivitytime = actualTime();
	}
	
	/**
	 * noch weitere Versuche frei?
	 * 
	 * wenn die maximale anzahl an Versuchen erreicht ist, dann mindestens [MIN_RETRY_TIME_IN_MIN] warten!	
	 * 
	 * @return boolean
	 */
	public boolean hasMoreAttempts() {
		if (this.attempts >= MAX_LOGIN_ATTEMPTS) {
			//------ Zeit warten, bis neuer Login-Versuch erlaubt ---------------------------------------------------
			// berechne die zeit, zu der ein neuer Versuch erlaubt ist, seit Login-Versuche zuviele waren.
			long now_plus_minretry = actualTime().getTime() - MIN_RETRY_TIME_IN_MIN;
			// Now minus 300000 ms. If this is after logintime, more than 5 minutes have passed
			// since the limit was reached. Example: with the limit hit at minute 10, a check at
			// minute 15 plus one second resets the counter.
			Date retrytime = new Date(now_plus_minretry);
			if (retrytime.after(this.logintime)) {
				this.resetAttempts();						// neue Versuche...
			}
		}
		// This query has a side effect: after the wait it resets attempts and clears logouttime.
		return this.attempts < MAX_LOGIN_ATTEMPTS;
	}
	//--- Is Logged in? -------------------------------------------------
	public boolean isLoggedIn() {
		return this.authorized;
	}
	//--- Is Login denied? ----------------------------------------------
	public boolean isLoginDenied() {
		// Denied means failed attempts are counted and no logout has happened since.
		// resetAttempts, setLoggedIn or setLoggedOut end this state.
		return (!this.authorized)&&(this.logouttime==null)&&(this.attempts>0);
	}
	//--- has Logged out? ----------------------------------------------
	public boolean isLoggedOut() {
		return (!this.authorized)&&(this.logouttime!=null);	/* this Session is logged off */
	}
	//--- Is this Session active? --------------------------------------
	public boolean isActive() {
		//---------------------------------------------------------------
		// inactive, if the last activity is older than
		// "the actual time - DELAY_BEFORE_INACTIVE"
		//---------------------------------------------------------------
		long now_minus_inactiveinterval = actualTime().getTime() - DELAY_BEFORE_INACTIVE; 
		Date inactivetime = new Date(now_minus_inactiveinterval);
		// Inactive once the last activity is more than 2 hours old. Exactly 2 hours still counts
		// as active.
		if (inactivetime.after(this.lastactivitytime)) {
			return false;
		}
		return true;
	}
	public int inactiveTimeInMin() {
		int m= (int)(actualTime().getTime() - this.lastactivitytime.getTime());		/* calculate the inactive time in min */
		// Integer division truncates to whole minutes: 119999 ms gives 1. A negative difference is
		// returned as 0 below.
		m = m / (60*1000);
		if (m<=0)
			return 0;
		else
			return m;
	}
	
	/**
	 * sophisticated result-string!
	 * 
	 * @return string
	 */
	public String toString() {
		String s = "";
		s = s + "user: "+userID;
		s = s + ", sessionID=["+sessionID+"]";
		s = s + ", attempts="+attempts;
		if (this.isLoggedIn()) {
			if (this.isActive()) {
				s = s + " -> authorized and active ("+this.inactiveTimeInMin()+" min)";
			} else {
				s = s + " -> authorized but NOT active for >2h ("+this.inactiveTimeInMin()+" min)";
			}
		} else
		if (this.isLoggedOut()) {
			s = s + " -> logged out";
		} else {
			s = s + " -> login failed!";
		}
		return s;
	}


}// {end} class LoginUserObject
