/*
 * Holds a status value tied to the single ANtreeStatusType instance and merges another status into
 * it by comparing getCount().
 */
package dradanix;

import base.ANlogger;

import java.io.Serializable;

public class ANtreeStatus extends ANstatus implements Serializable {

  private static final String sectionN = "ANtreeStatus";

  /** Rangordnung **/
  public ANtreeStatus(int value) { super(ANtreeStatusType.getInstance(), value); }

  private static void debug(String msg) {
    ANlogger.debug("ANtreeStatus: " + msg);
  }
  
  public String getIconBubbleHelp(String lang) {
    return super.getDispName(lang);
  }

  /** joins the two stati to the worst, i.e. the one registered first in ANtreeStatusType;
   **/
  public void join(ANstatus tojoin) {
    int res = -1;
    // A null argument leaves the value unchanged; only the closing debug line is logged.
    if(tojoin!=null) {
      debug("**join TreeStatus: value="+this+", tojoin="+tojoin);
      // On equal counts the argument's value wins.
      if(getCount() < tojoin.getCount()) res=getValue();
      else res=tojoin.getValue();
      setValue(res);
    }
    debug("...joined status= "+this+" !");
  }
}
