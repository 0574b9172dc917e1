/*
 * Holds the list of ANclient server connections and sends each request to every non-null client
 * whose user has authorization, joining the answers. getUserInfos() keeps the first client's user
 * infos as reference and records the last differing host and diff code in shared fields.
 * checkAndEmitUserInfosWarning() reads that diff, and getUserType() reads the reference when the
 * order, workflow and folder lists are fetched. So getUserInfos() should run before those calls.
 * first() and next() move a cursor index that gibErklaerung() reads.
 */
package dradanix;

import base.ANlogger;
import base.ANnetBase;
import base.Profiling;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import lists.ANorderList;
import lists.ANtreeFolderList;
import lists.ANworkflowList;

import objects.ANorderObject;

public class ANclients implements Serializable {

  private static final long   serialVersionUID                = -8717671986526504937L;

  private static final String sectionN                        = "ANclients";
  
  private static final boolean SEND_WARNING_MAILS = false;
  
 // Clients...
  private ArrayList clients  = null;
  /**
   * Index of the client last returned by first() or next(); gibErklaerung() reads the client at
   * this index.
   */
  private int       last     = 0;
  
  // UserInfos...
  private ANuserInfos ui = null;
  /**
   * Diff code from differsTo() for the last client whose infos differed from the reference; reset
   * to 0 on each getUserInfos() run, while the host field below is not reset.
   */
  private int userInfosCongurationDiff = 0;
  private String userInfosCongurationDiffHost = "";
  
  private static boolean warningMail = true; // normal=true
  /**
   * Static, so shared by every ANclients instance: maps a user ID to the time in milliseconds of
   * the last mail decision for it.
   */
  private static Hashtable lastmails = new Hashtable(); // <UserID,Time(long)>

  
  // ++++++++++++++++++
  
  /**
   * Konstruktor, legt eine leere Client-Liste an
   */  
  public ANclients() {
    clients  = new ArrayList();
  }
  
  // ++++++++++++++++++

  private void debug(String msg) {
    ANlogger.debug("ANclients: "+msg);
  }

  private void debug_force(String msg) {
    ANlogger.debug_force("ANclients: "+msg);
  }

  private void warn(String msg) {
    ANlogger.warn("ANclients: "+msg);
  }
  
  private void error(String msg) {
    ANlogger.error("ANclients: "+msg);
  }
  
  // ++++++++++++++++++

  public void  add(ANclient conn)                                       { clients.add(conn);           }
  
  // ++++++++++++++++++

  /**
   * Anzahl konfigurierter Server
   */  
  public int clientNum() {
    return clients.size();
  }
  
  // ++++++++++++++++++
  
  /**
   * Anzahl vorhandener (nicht leerer) Server-Eintraege
   */  
  public int accessableServer() {
    // Counts non-null entries only; add() accepts null, so this can be lower than clientNum().
    int inx=0;
    int count=0;
    ANclient  cl = null;
    for (inx=0; inx<clientNum(); inx++) {
      cl=(ANclient) clients.get(inx);
      if (cl != null) {
        count++;
      }
    }  
    return count;
  }
  
  // ++++++++++++++++++
  
  /**
   * Hole die userInfos von allen server,
   * stelle ggf. ein Warning bereit
   */  
  public ANuserInfos getUserInfos(Userdata ud, String userID) {
    // Returns before any reset, so with no usable client the previous diff and reference infos
    // stay as they were.
    if ((clientNum() <= 0) || (accessableServer() <= 0)) {
      return null;
    }
    userInfosCongurationDiff = 0;
    // gestartet, konfiguriert, mind. 1 reachable...
    ANuserInfos            ui  = null;
    int                   inx  = 0;
    ANclient                cl = null;
    // Cleared so the first authorized client becomes the comparison base; if no client is
    // authorized, null is returned.
    this.ui                   = null;
    while (inx < clientNum()) {
      cl = (ANclient) clients.get(inx);
      if (cl != null) {
        // isConnected is not necessary!  
        // --> requestUserInfos always returns a default ruieft if no connection is possible!
        if (cl.userHasAuthorization()) {
          debug("### getUserInfos for host ["+userID+"@" + cl.getHost()+"]...");
          // hollt immer infos vom server (solange eine verbindung besteht...)!
          ui = cl.getUserInfos(userID);
          if (this.ui == null) {
            debug("    Uebernahme als erster Eintrag!");
            this.ui = ui; // als vergleichsbasis...
          } else {
            // Each later client is compared with the first one only; with clients A, B, C where B
            // and C both differ from A, the host and diff of C remain.
            int diff = this.ui.differsTo(ui);
            debug("    Diff? -> "+diff);
            if (diff != 0) {
              userInfosCongurationDiffHost = cl.getHost();
              userInfosCongurationDiff = diff;
            }
          }
        }
      }
      inx++;
    }
    // The result is the first client's infos as they are, not a merge of all servers.
    return this.ui;
  }
  
  // ++++++++++++++++++
  
  // dies ist nur ein workaround!
  private String getRecipients(Userdata ud) {
    if (ud == null) return null;
    
    String recipients = null;

    ANorderList orderlist = ud.getOrderlist();
    if ((orderlist == null) || 
        (orderlist.isEmpty())) return null;
    
    // The loop returns as soon as one CC is taken, so the result holds the CC of the first order
    // with a non-empty CC, or null.
    for (int i=0; i<orderlist.size(); i++) {
      ANorderObject obj = (ANorderObject) orderlist.get(i);
      if (obj != null) {
        if ((obj.getCC() != null) && (!obj.getCC().equals(""))) {
          if ((recipients == null) || (! recipients.contains(obj.getCC()))) {
            if ((recipients == null) || (recipients.equals(""))) recipients = obj.getCC();
            else recipients += ","+obj.getCC();
            
            return recipients;
          }
        }
      }
    }
    return recipients;
  }
  
  // ++++++++++++++++++
  
  private String getWarnmailBody(String userID, int diff, String host) {
    StringBuffer buf = new StringBuffer();
    buf.append("\n");
    buf.append("------------------------------------------------------\n");
    buf.append("***  Impose2000: WebCheck configuration warning!!  ***\n");
    buf.append("------------------------------------------------------\n");
    buf.append("\n");
    buf.append("There is a configuration problem for the user '"+userID+"'\n");
    buf.append("The configured user infos for this user are different\n");
    buf.append("between two or more connected Impose2000 servers!\n");
    buf.append("\n");
    buf.append("   cause: '"+ANuserInfos.printDiffersResult(diff)+"'\n");
    buf.append("   on server: '"+host+"'\n");
    buf.append("   user: '"+userID+"'\n");
    buf.append("\n");
    buf.append("This is only a warning, but this problem may cause\n");
    buf.append("unexpected behaviour with the user settings...\n");
    buf.append("\n");
    buf.append("This is an automated mail from your WebCheck server,\n");
    buf.append("please don't reply\n");
    buf.append("have a nice day...\n");
    return buf.toString();
  }
  
  // ++++++++++++++++++
  
  private boolean itsTimeForAMail(String userID) {
    // Durations in milliseconds: one hour is 3,600,000, one day 86,400,000.
    long onehour  = 1 * 1000 * 60 * 60; // stunde
    long halfday  = 12 * onehour; 
    long oneday   = 24 * onehour;
    
    debug("itsTimeForAMail: userID="+userID);
    
    // normaler ablauf
    Long timestamp = (Long) lastmails.get(userID); // mail an die userID
    if (timestamp != null) {
      long timestampval = timestamp.longValue();
      long yetBeforeOneday = (new Date()).getTime() - oneday; 
      // A mail is held back while the last recorded time lies within the past 24 hours; recorded
      // at 10:00, a call at 09:59 next day returns false, one at 10:01 goes on.
      if (timestampval > yetBeforeOneday) {
        debug("itsTimeForAMail: ...no user info warning mail needed yet");
        return false;
      }
    }
    // erster gang oder weiter her
    long timestampval = (new Date()).getTime();
    // The time is stored before warningMail is read, so the 24-hour window restarts even when
    // warningMail is false.
    lastmails.put(userID, new Long(timestampval));
    return warningMail;
  }

  // ++++++++++++++++++
  
  private void warnDifferentUserInfos(Userdata  ud, String userID, int diff, String diffhost) {
    warn("user infos are different ("+diff+") between two or more server!");
  }

  // ++++++++++++++++++
  
  public void checkAndEmitUserInfosWarning(Userdata ud, String userID) {
    // Reads the diff set by the last getUserInfos() call, so that call must come first; with one
    // client no warning is emitted at all.
    if ((clientNum() > 1) &&  // nur wenn mehrere in betrieb!
        (userInfosCongurationDiff != 0)
       ) {
      // es ist ein unterschied in der konfiguration 
      // festgestellt worden, der interesierte user
      // bekommt nun ggf. eine warning!
      warnDifferentUserInfos(ud, userID, userInfosCongurationDiff, userInfosCongurationDiffHost);
    }
  }
  
  // ++++++++++++++++++
  
  private int getUserType() {
    // Returns 0 until getUserInfos() has stored reference infos.
    if (ui == null) return 0;
    return ui.getUserType();
  }
  
  // ++++++++++++++++++
  
  /**
   * Holt ALLE Auftraege von ALLEN Servern
   */  
  public ANorderList getOrderList(Userdata  ud, String sessionID, String userID) {
    if ((clientNum() <= 0) || (accessableServer() <= 0)) return null;
    // gestartet, konfiguriert, mind. 1 reachable...
    boolean                   multiServer   = multiServerMode();
    int                       usertype      = getUserType();
    int                         inx           = 0;
    ANorderList                   l           = null;
    ANorderList                   list        = null;
    ANclient                       cl         = null;
    int                         count         = 0;
    boolean                 useJavaScript     = true;
    Profiling       pobj                      = null;
    
    pobj = new Profiling("ANclients: getOrderList");
    // Without Userdata, JavaScript output is assumed.
    if (ud != null) useJavaScript = ud.withJavaScript();
    
    list = new ANorderList();
    // setStart() and setReady() bracket the merge; lists are appended in client order, so the
    // first client's entries come first.
    list.setStart();
    while (inx < clientNum()) {
      cl = (ANclient) clients.get(inx);
      if (cl != null) {
        if (cl.userHasAuthorization()) {
          l = cl.getOrderList(ud, sessionID, userID, multiServer, usertype, useJavaScript);
          // A client returning null is skipped; count tallies the servers that delivered a list.
          if (l != null) {
            list.addAll(l);
            count++;
          }
        }
      }
      inx++;
    }
    list.setReady();
    pobj.stopp();
    return list;
  }
  
  // ++++++++++++++++++
  
  /**
   * Holt ALLE Workflows von ALLEN Servern
   * 
   */  
  public ANworkflowList getWorkflowList(Userdata  ud, String sessionID, String userID) {
    if ((clientNum() <= 0) || (accessableServer() <= 0)) return null;
    // gestartet, konfiguriert, mind. 1 reachable...
    boolean                  multiServer    = multiServerMode();
    int                      usertype       = getUserType();
    int                       inx           = 0;
    ANworkflowList              l           = null;
    ANworkflowList              list        = null;
    ANclient                    cl          = null;
    int                       count         = 0;
    boolean                   useJavaScript = true;
    Profiling                 pobj          = null;
    
    pobj = new Profiling("ANclients: getWorkflowList");
    if (ud != null) useJavaScript = ud.withJavaScript();
    
    list = new ANworkflowList();
    list.setStart();
    while (inx < clientNum()) {
      cl = (ANclient) clients.get(inx);
      if (cl != null) {
        if (cl.userHasAuthorization()) {  // connection egal
          // Same join as getOrderList(): each authorized client's workflows are appended in client
          // order.
          l = cl.getWorkflowList(ud, sessionID, userID, multiServer, usertype, useJavaScript);
          if (l != null) {
            list.addAll(l);
            count++;
          }
        }
      }
      inx++;
    }
    list.setReady();
    pobj.stopp();
    return list;
  }
  
  // ++++++++++++++++++
  
  /**
   * Holt ALLE Verzeichnisse von ALLEN Servern
   */  
  public ANtreeFolderList getTreeFolderList(Userdata  ud, String sessionID, String userID) {
    if ((clientNum() <= 0) || (accessableServer() <= 0)) return null;
    // gestartet, konfiguriert, mind. 1 reachable...
    boolean                       multiServer    = multiServerMode();
    int                           usertype       = getUserType();
    int                           inx            = 0;
    ANtreeFolderList              l              = null;
    ANtreeFolderList              list           = null;
    ANclient                      cl             = null;
    int                           count          = 0;
    boolean                       useJavaScript  = true;
    Profiling                     pobj           = null;
    
    pobj = new Profiling("ANclients: getTreeFolderList (alle Server befragen)");
    if (ud != null) useJavaScript = ud.withJavaScript();
    
    list = new ANtreeFolderList();
    if (list == null) return null;
    list.setStart();
    while (inx < clientNum()) {
      cl = (ANclient) clients.get(inx);
      if (cl != null) {
        if (cl.userHasAuthorization()) { 
          // Same join as getOrderList(), for the folder trees of all authorized servers.
          l = cl.getTreeFolderList(ud, sessionID, userID, multiServer, usertype, useJavaScript);
          if (l != null) {
            list.addAll(l);
            count++;
          }
        }
      }
      inx++;
    }
    list.setReady();
    pobj.stopp();
    return list;
  }
  
  // ++++++++++++++++++
  
  public String gibErklaerung() {
    // Uses the index left by first() or next(); it is 0 until either is called, and the list must
    // hold at least one entry.
    ANclient cl = (ANclient) clients.get(last);
    if (cl == null) return "";
    return cl.gibErklaerung();
  }
  
  // ++++++++++++++++++
  
  /**
   * ist irgendein Server verbunden?
   */  
  public boolean isConnected() {
    if ((clientNum() <= 0) || (accessableServer() <= 0)) return false;
    ANclient cl = null;
    int inx=0;
    while (inx < clientNum()) {
      cl = (ANclient) clients.get(inx);
      if (cl != null) {
        // True once an authorized client reports a connection; a connected client without
        // authorization does not count.
        if (cl.userHasAuthorization() &&
            cl.isConnected()) return true;
      }
      inx++;
    }
    return false;  
  }
  
  // ++++++++++++++++++
  
  /**
   * Passwort auf allen Servern ändern
   * 
   * Liefert FALSE, sobald ein verbundener Server die Änderung ablehnt.
   */  
  public boolean changePassword(String username, String password, String newPassword) {
    int inx=0;
    boolean success = true;
    ANclient cl = null;
    if (clientNum() <= 0) return false;
    // Stops at the first refusal, so later servers are not asked while earlier ones keep the new
    // password; unauthorized or unconnected clients are skipped, and if all are skipped the result
    // is true.
    while (inx < clientNum() && success) {
      cl = (ANclient) clients.get(inx);
      inx++;
      if (cl == null) continue;
      if (cl.userHasAuthorization() && cl.isConnected()) {
        debug("sending changePassword to host "+cl.getHost()+"...");
        success = cl.changePassword(username, password, newPassword);
        if (success)
          debug("...done [changePassword]");
        else 
          debug("...[changePassword] FAILED!");
      } 
    }  
    return success;
  }
  
  // ++++++++++++++++++
  
  /**
   *  Schließt die Verbindungen sauber 
   */  
  public void closeConnections() {
    if (clientNum() <= 0) return;
    ANclient cl = null;
    int inx = 0;
    while (inx < clientNum()) {
      cl = (ANclient) clients.get(inx);
      inx++;
      if (cl != null) {
        // Only authorized and connected clients are closed; others are left untouched.
        if (cl.userHasAuthorization() && cl.isConnected()) {
          debug("      to host:"+cl.getHost()+"...done!");
          cl.closeConnection();
        }
      } 
    }
  }
  
  // ++++++++++++++++++
  
  /**
   * sind mehr als nur 1 server konfiguriert? 
   */  
  public boolean multiServerMode() {
    // Counts configured entries, null ones included.
    return (clientNum() > 1);
  }
  
  // ++++++++++++++++++
  
  public ANclient first() {
    if (clientNum() <= 0) return null;
    // Resets the cursor that gibErklaerung() reads.
    last = 0;
    return (ANclient) clients.get(0);
  }
  
  // ++++++++++++++++++
  
  public ANclient next(ANclient curr) {
    if ((clientNum() <= 0) || (curr == null) || (clients == null)) return null;
    // Finds curr by equals from the end; if curr is not in the list, inx is -1 and the first
    // client is returned.
    int inx = clients.lastIndexOf(curr);
    if (inx+1 >= clientNum()) return null;
    last = inx+1;
    return (ANclient) clients.get(inx+1);
  }
  
  // ++++++++++++++++++
  
  public ANclient searchConnection(String serverName, boolean authorizedOnly) {
    if (clientNum() <= 0) return null;
    // An empty or null name returns the first client whether or not authorizedOnly is set.
    if ((serverName == null) || (serverName.equals(""))) {
      // kein server angegeben, liefere sofort den ersten zurueck!
      debug("searchConnection, sofort erster Eintrag="+first().getHost());
      return first();
    }
    // server angegeben, suche...
    ANclient cl = null;
    int inx = 0;
    while (inx < clientNum()) {
      cl = (ANclient) clients.get(inx);
      inx++;
      if (cl != null) {
        debug("searchConnection, serverName="+cl.getHost()+", searching for "+serverName+" !");
        // Host names match ignoring case; with authorizedOnly false, clients without authorization
        // match as well.
        if (((!authorizedOnly) || (cl.userHasAuthorization())) 
             && (cl.getHost().equalsIgnoreCase(serverName))) {
          // server gefunden... tue etwas...
          return cl;
        }
      } 
    } /* endwhile */
    return null;
  }
  
  // ++++++++++++++++++
  
  public String toString() {
    // Walking via first() and next() leaves the cursor on the last client, which changes what
    // gibErklaerung() returns; each host's IP is looked up through ANnetBase.
    ANclient cl   = first();
    String s ="";
    
    while (cl != null) {
      s += cl.getHost()+"(IP="+ANnetBase.getIP(cl.getHost())+") ";
      cl = next(cl);
    }
    return s;
  }
  
  // ++++++++++++++++++
  
}
