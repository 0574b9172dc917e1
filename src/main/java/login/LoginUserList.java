package login;

import base.ANlogger;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Cache aller angemeldeten User liegen in diesem Container
 *
 */
public class LoginUserList implements Serializable {
	private static final String sectionN= "LoginUserList";
	
	
	
	//--- Fields ----------------------------------------
	private static LoginUserList instance = new LoginUserList();
	/**
	 * Every user passed to register stays in this list. Entries are never removed; logout and
	 * invalidateSession only mark them as logged out.
	 */
	private static ArrayList list = new ArrayList();
	/**
	 * Cursor shared by first() and next(). It is -1 until first() is called, and all callers walk
	 * the same position.
	 */
	private static int inx = -1;

	//--- Constructor ----------------------------------------
	private LoginUserList() {
		// nur um den Konstruktor als privat zu deklarieren...
		// entsprechend dem SingleTon Pattern
	}
	/**
	 * Debug
	 */
	private static void debug(String msg) {
		ANlogger.debug(sectionN+": "+msg);
	}
	//----- LoginUserList --------------------------------------------
	/**
	 * Gets the one instance of the class.
	 */
	public static LoginUserList getInstance() {
		if (instance == null) {
			instance = new LoginUserList();
		}
		return instance;
	}


	//----- Register... ----------------------------------------------
	/**
	 * Register...
	 * @param sessionID
	 * @param userID
	 * @param server
	 * @return LoginUserObject
	 */
	public static synchronized LoginUserObject register(String sessionID, String userID, String server) {
		if (instance == null) {
			instance = new LoginUserList();
		}
		debug("register: sessionID="+sessionID+", userID="+userID+", server="+server+" !");
		if ((sessionID!=null)&&(userID!=null)) {	
			// The lookup goes by userID alone here. A user therefore keeps one entry, and a new
			// session overwrites the stored session ID.
			LoginUserObject obj = LoginUserList.search(sessionID, userID);
			if (obj==null) {
				debug("register: new user "+userID);		
				obj = new LoginUserObject(sessionID, userID);
				LoginUserList.list.add(obj);
			} else if (!sessionID.equals(obj.getSessionID())) {
				debug("register: new session for known user "+userID);
				obj.setSessionID(sessionID);
			} else {
				debug("register: known user "+obj);
			}
			// Null or empty server names are not recorded.
			if ((server!=null)&&(!server.equals(""))) {
				debug("register: adding server "+server+" to "+obj);		
				obj.addServer(server);
			}
			return obj;
		} else return null;
	}//{end} register
	//----- Activity ----------------------------------
	public static void activity(String sessionID, String userID) {
		if ((sessionID==null)||(userID==null)) return;
		if (instance == null) {
			instance = new LoginUserList();
		}
		LoginUserObject obj = LoginUserList.search(sessionID, userID);
		if (obj!=null) {
			// Activity is ignored for entries that are not logged in, so logged-out or failed
			// entries keep their old activity time.
			if (obj.isLoggedIn()) {	
				obj.setActvity();
			}
		}
	}
	//----- Logout ----------------------------------
	public static void logout(String sessionID, String userID) {
		if ((sessionID==null)||(userID==null)) return;
		if (instance == null) {
			instance = new LoginUserList();
		}
		LoginUserObject obj = LoginUserList.search(sessionID, userID);
		if (obj!=null) {
			obj.setLoggedOut();
		}
	}
	//----- invalidate session ----------------------------------
	public static void invalidateSession(String sessionID) {
		if (sessionID==null) return;
		if (instance == null) {
			instance = new LoginUserList();
		}
		// With a null userID, search matches on the session ID.
		LoginUserObject obj = LoginUserList.search(sessionID, null);
		if (obj!=null) {
			obj.setLoggedOut();
		}
	}
	/**
	 * Sucht einen User in der Liste
	 *
	 * Entweder nach der SessionID oder einem userID
	 *
	 * @param String sessionID
	 * @param String userID
	 * @return LoginUserObject
	 */
	public static synchronized LoginUserObject search (String sessionID, String userID) {
		if (instance == null) {
			instance = new LoginUserList();
		}
		if (LoginUserList.list == null) {
			return null;
		}
		boolean found = false;
		for(int i=0;i<LoginUserList.list.size();i++) {
			LoginUserObject obj = (LoginUserObject)LoginUserList.list.get(i);
			// A non-null userID takes precedence, and sessionID is then not compared at all.
			if (userID!=null) {
				found = ((obj!=null)&&((obj.getUserID()!=null)&&(obj.getUserID().equals(userID))));
			} else {
				found = ((obj!=null)&&((obj.getSessionID()!=null)&&(obj.getSessionID().equals(sessionID))));
			}
			if (found) {
				return obj;
			}
		}
		return null;
	}
	/**
	 * geht zum ersten User in der Liste
	 * @return LoginUserObject
	 */
	public static synchronized LoginUserObject first() {
		LoginUserList.inx = 0;
		return LoginUserList.next();
	}
	/**
	 * geht durch die Liste durch
	 *
	 * @return LoginUserObject
	 */
	public static synchronized LoginUserObject next() {
		// Returns null once the cursor passes the end, which ends loops like the one in dump.
		if ((LoginUserList.list.size()>0)&&(LoginUserList.inx < LoginUserList.list.size())) {
			return (LoginUserObject)LoginUserList.list.get(LoginUserList.inx++);
		}
		return null;
	}
	/**
	 * List dumpen
	 */
	public static synchronized void dump() {
		debug("--- LoginUser list: --------------------");
        // first() resets the shared cursor, so any walk started elsewhere loses its position.
        for (LoginUserObject obj = LoginUserList.first(); obj!=null; obj = LoginUserList.next()) {
            debug(""+obj);
        }
		debug("----------------------------------------");
	}


}// {end} class LoginUserList
