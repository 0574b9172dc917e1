/*
 * Keeps the per-topic working state: the item list with its view and pager, the booklet list with
 * its view and pager, the history list and its current segment, a flatplan, descriptor vectors, a
 * pool ID and two aggregated bit sets. setOverallAllowedStatus and setOverallAllowedActions each
 * rebuild their bit set by OR-ing one contribution per item of the current item list, then report
 * whether the result changed. The actions aggregate relies on getAllowedActions, whose bit
 * positions follow the order of the itemactions vector, so setItemActions and setItemList must
 * come before a recomputation can yield any bits. activate clears both aggregates and drops the
 * list, view, pager and flatplan references, but leaves the descriptor vectors, item actions, pool
 * ID, history state, itemListOK and the name as they were.
 */
package dradanix;

import base.ANlogger;
import base.BITSET;

import java.util.Vector;

import lists.ANbookletList;
import lists.ANhistoryList;
import lists.ANitemList;

import objects.ANactionObject;
import objects.ANitemObject;

import tordano.Flatplan;

import viewer.ANbookletListView;
import viewer.ANitemListView;
import viewer.ANlistPager;

/** BACKUP fuer Topic **/
public class ANtopicData {

  private static final String sectionN = "ANtopicData";

  /**
   * Returned by toString; it keeps this placeholder until setName is called.
   */
  private String myname = "not initialized";

  /** the overall allowed status of all items within the toppic; of course smaller than stati of a single item **/
  private BITSET overallAllowedStatus = new BITSET();
  /**
   * Only stored and handed back through the accessors; nothing in this class reads it.
   */
  private Vector statusdescs = null;
  /** the pagecontentdescs are only there for classification **/
  private Vector pagecontentdescs = null;

  private BITSET overallAllowedActions = new BITSET();
  /**
   * The position of each action in this vector is the bit index used by getAllowedActions and
   * therefore by overallAllowedActions.
   */
  private Vector itemactions = null;
  private String poolID = null;

  private ANitemList itemlist = null;
  private ANitemListView itemlistview = null;
  private ANlistPager listpager = null;
  /**
   * activate does not reset this flag, so it survives a reactivation of the topic.
   */
  private boolean itemListOK = false;

  /** all i2K-actions (i.e. itemlistview) per topic **/
  private ANhistoryList historylist = null;
  /** the current paged segment of  history-actions for the order-list items **/
  private int currentHistorySegment = 1;

  /** all booklets per topic **/
  private ANbookletList bookletlist = null;   
  private ANbookletListView bookletlistview = null;    
  private ANlistPager bookletpager = null;    

  /** the strucural plan of an special edition per topic **/
  private Flatplan flatplan = null;    
  
  private static void debug(String msg) {
    ANlogger.debug("ANtopicData: " + msg);
  }

  public void activate() {
    overallAllowedStatus.clear();
    overallAllowedActions.clear();

    itemlist = null;
    itemlistview = null;
    listpager = null;

    bookletlist = null;    
    bookletlistview = null;
    bookletpager = null;    
    
    flatplan = null;
  }

  public void setName(String name) { myname = name; }

  /** determines the overall allowed status of all items within the toppic;
   *  if it has been changed it returns 'true';
   **/
  public boolean setOverallAllowedStatus() {
    // TUNE !!! es reicht, wenn nur das item-status bit des freigegebenen items in overallAllowedStatus kommt.
    if(itemlist==null)  return false;
    // The old value is copied before clearing so the rebuilt set can be compared with it
    // afterwards.
    BITSET saved = overallAllowedStatus.copy();
    overallAllowedStatus.clear();
    for(int i=0; i<itemlist.size(); i++) {
      ANitemObject obj = (ANitemObject)itemlist.get(i);
      if(obj!=null) {
	overallAllowedStatus.or(obj.getOrigAllowedStatus());
      }
    }
    debug("setOverallAllowedStatus="+overallAllowedStatus);
    // The change is detected by comparing integer values, e.g. old 0b0101 rebuilt from items
    // giving 0b0100 and 0b0001 is still 0b0101, so false is returned.
    if(saved.intValue()!=overallAllowedStatus.intValue()) return true;
    else return false;
  }

  public BITSET getOverallAllowedStatus() { return overallAllowedStatus; }

  /**
   * Builds a fresh set in which bit i is set when itemactions entry i is non-null and the item
   * allows that action's ID; e.g. actions [A,B,C] with A and C allowed give bits 0 and 2. A null
   * item or missing action vector yields an empty set.
   */
  public BITSET getAllowedActions(ANitemObject obj) {
    BITSET bs = new BITSET();
    bs.clear();
    if(itemactions==null || obj==null) return bs;
    for(int i=0; i<itemactions.size(); i++) {
      ANactionObject actobj = (ANactionObject)itemactions.get(i);
      if(actobj!=null && obj.actionAllowed(actobj.getID())) bs.set(i);
    }
    return bs;
  }

  /** determines the overall allowed actions of all items within the toppic;
   *  if it has been changed it returns 'true';
   **/
  public boolean setOverallAllowedActions() {
    // Without an item list the previous aggregate is kept unchanged and no change is reported.
    if(itemlist==null)  return false;
    BITSET saved = overallAllowedActions.copy();
    overallAllowedActions.clear();
    for(int i=0; i<itemlist.size(); i++) {
      ANitemObject obj = (ANitemObject)itemlist.get(i);
      if(obj!=null) {
	// Each item's bits share the index space of itemactions, so OR-ing them marks every action at
	// least one item allows.
	overallAllowedActions.or(getAllowedActions(obj));
      }
    }
    if(saved.intValue()!=overallAllowedActions.intValue()) return true;
    else return false;
  }

  public BITSET getOverallAllowedActions() { return overallAllowedActions; }

  public void setStatusDescs(Vector statusdescs) { this.statusdescs = statusdescs; }
  public Vector getStatusDescs() { return this.statusdescs; }

  public void setPageContentDescs(Vector pagecontentdescs) { this.pagecontentdescs = pagecontentdescs; }
  public Vector getPageContenStatusDescs() { return this.pagecontentdescs; }

  public void setItemActions(Vector itemactions) { this.itemactions = itemactions; }
  public Vector getItemActions() { return this.itemactions; }

  public void setPoolID(String poolID) { this.poolID = poolID; }
  public String getPoolID() { return this.poolID; }

  /**
   * Only stores the list and logs its size; the aggregates are not recomputed here, so callers
   * must invoke the set...Overall methods afterwards.
   */
  public void setItemList(ANitemList itemlist) { 
    debug("setItemList...");
    this.itemlist = itemlist;
    if(this.itemlist==null) debug("       isEmpty!"); 
    else debug("       size()=" + itemlist.size());
  }
  public ANitemList getItemList() { return this.itemlist; }

  public void setItemListView(ANitemListView itemlistview) { this.itemlistview = itemlistview; }
  public ANitemListView getItemListView() { return this.itemlistview; }

  public void setListPager(ANlistPager listpager) { this.listpager = listpager; }
  public ANlistPager getListPager() { return this.listpager; }

  public void setItemListOK(boolean itemlistok) { this.itemListOK = itemlistok; }
  public boolean getItemListOK() { return this.itemListOK; }

  // History //

  public void setHistoryList(ANhistoryList historylist) { this.historylist = historylist; }
  public ANhistoryList getHistoryList() { return this.historylist; }
  
  public void setCurrentHistorySegment(int currentHistorySegment) { this.currentHistorySegment = currentHistorySegment; }
  public int getCurrentHistorySegment() { return currentHistorySegment; }
  
  public void setBookletList(ANbookletList bookletlist) { this.bookletlist = bookletlist; }
  public ANbookletList getBookletList() { return this.bookletlist; }

  public void setBookletListView(ANbookletListView bookletlistview) { this.bookletlistview = bookletlistview; }
  public ANbookletListView getBookletListView() { return this.bookletlistview; }

  public void setBookletPager(ANlistPager bookletpager) { this.bookletpager = bookletpager; }
  public ANlistPager getBookletPager() { return this.bookletpager; }

  public void setFlatplan(Flatplan flatplan) { this.flatplan = flatplan; }
  public Flatplan getFlatplan() { return this.flatplan; }

  public String toString() {
    return myname;
  }
}
