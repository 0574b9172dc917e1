/*
 * File status value backed by the shared ANfileStatusType table, which gives its display name and
 * bubble help. join() merges another status into this one with a fixed table over the three file
 * states.
 */
package dradanix;

import base.ANlogger;

import java.io.Serializable;

/**
 * Eindeutiges einzelnes Status-Objekt für jedes File
 * 
 * NUR für Klasse ANpage
 *
 * 
 */
public class ANfileStatus extends ANstatus  implements Serializable {
  
  private static final String sectionN               = "ANfileStatus";  

  
  // ++++++++++++++++++++++++++++++++++++++
  
  public ANfileStatus(int value) {
    super(ANfileStatusType.getInstance(), value);
  }
  
  // ++++++++++++++++++++++++++++++++++++++
  
  private static void debug(String msg) {
    ANlogger.debug("ANfileStatus: "+msg);
  }
  
  // ++++++++++++++++++++++++++++++++++++++
  
  public String getIconBubbleHelp(String lang) {
    // The bubble help is the status display name in the given language.
    return super.getDispName(lang); 
  }
  
  // ++++++++++++++++++++++++++++++++++++++
  
  /**
   * ANstatus.join() überschreiben, hier werden die
   * detaillierten interpretationen der enums vorgenommen
   * 
   * Beide parameter gelten als gleichermaassen wichtig!
   */
  public void join(ANstatus tojoin) {
    // res stays -1 when tojoin is null or either value is not one of the three states, and -1 is
    // then stored.
    int res = -1;
    if (tojoin != null) {
      debug("**join FileStatus: value="+this+", tojoin="+tojoin);
      // UNGEPRUEFT on either side wins, then FEHLER over OKAY, and OKAY only when both are OKAY;
      // the table is symmetric, e.g. OKAY with FEHLER gives FEHLER, FEHLER with UNGEPRUEFT gives
      // UNGEPRUEFT.
      switch (getValue()) {
        case ANfileStatusType.UNGEPRUEFT: 
          switch (tojoin.getValue()) {
            case ANfileStatusType.UNGEPRUEFT:    res = ANfileStatusType.UNGEPRUEFT; break;
            case ANfileStatusType.OKAY:          res = ANfileStatusType.UNGEPRUEFT; break;
            case ANfileStatusType.FEHLER:        res = ANfileStatusType.UNGEPRUEFT; break;
          }
          break;
        case ANfileStatusType.OKAY:
          switch (tojoin.getValue()) {
            case ANfileStatusType.UNGEPRUEFT:    res = ANfileStatusType.UNGEPRUEFT; break;
            case ANfileStatusType.OKAY:          res = ANfileStatusType.OKAY;       break;
            case ANfileStatusType.FEHLER:        res = ANfileStatusType.FEHLER;     break;
          }
          break;
        case ANfileStatusType.FEHLER: 
          switch (tojoin.getValue()) { 
            case ANfileStatusType.UNGEPRUEFT:    res = ANfileStatusType.UNGEPRUEFT; break;
            case ANfileStatusType.OKAY:          res = ANfileStatusType.FEHLER;     break;
            case ANfileStatusType.FEHLER:        res = ANfileStatusType.FEHLER;     break;
          }
          break; 
      } /* switch value */
    } /* tojoin != null */
    setValue(res);
    
    debug("...joined status= "+this+" !");
  }
  
  // ++++++++++++++++++++++++++++++++++++++
  
}
