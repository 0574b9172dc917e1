/*
 * Builds facing-page pairs from an ANitemList. Each unmarked item is joined with its neighbouring
 * page, even numbers on the left and odd on the right. Both items are marked so that each lands in
 * only one pair, and the pairs are then sorted by their lowest page number. Each pair gets a
 * running count that findItem and select use, while other methods find pairs by id or page and
 * step to the previous or next pair.
 */
package lists;

import base.ANbase;
import base.ANlogger;
import base.LanguageBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import objects.ANdoubleObject;
import objects.ANitemObject;

public class ANdoubleList extends ArrayList {
    private static final String sectionN = "ANdoubleList";
    public static final int DEFAULT_SORT     = 0;
    public static final int NOSORT           = -1;
    public static final int SORTBYPAGENUM    = 0;
    /**
     * Private and never reassigned, so sort() always uses cmpByPageNum.
     */
    private int sort                         = DEFAULT_SORT;

    public ANdoubleList(ANitemList itemlist){
	generateList(itemlist);
    }

    private static void debug(String msg){
	ANlogger.debug("ANdoubleList: " + msg);
    }

    private static String getMsg(String lang, String msgID){
	return LanguageBundle.getMsg(lang, sectionN, msgID);
    }
    private boolean discretePageNumOrder(ANitemList itemlist){
	ANitemObject obj;

	for(Iterator it = itemlist.iterator(); it.hasNext();){
	    obj = (ANitemObject) it.next();
	}

	return true;
    }

    /**
     * Returns the larger form number of the two sides, or the one side's number if the other is
     * empty, or 0 when both are empty.
     */
    private static int maxFormNum(ANdoubleObject obj){
	if(obj.leftItem() == null && obj.rightItem() == null){
	    return 0;
	}
	if(obj.leftItem() == null){
	    return obj.rightItem().getFormNum();
	}
	if(obj.rightItem() == null){
	    return obj.leftItem().getFormNum();
	}
	if(obj.leftItem().getFormNum() < obj.rightItem().getFormNum()){
	    return obj.rightItem().getFormNum();
	}
	return obj.leftItem().getFormNum();
    }

    private static int minPageNum(ANdoubleObject obj){
	// A missing side counts as 99999, so a pair holding only page 1 on the right yields 1.
	int left = 99999, right = 99999;
	if(obj.leftItem() != null){
	    left = obj.leftItem().getNumber();
	}
	if(obj.rightItem() != null){
	    right = obj.rightItem().getNumber();
	}
	if(left < right){
	    return left;
	}
	return right;
    }
    static final Comparator cmpByFormNum = new Comparator(){
	    public int compare(Object o1, Object o2){
		ANdoubleObject do1 = (ANdoubleObject) o1;
		ANdoubleObject do2 = (ANdoubleObject) o2;
		int num1 = maxFormNum(do1);
		int num2 = maxFormNum(do2);
		return (num1 - num2);
	    }
	};
    static final Comparator cmpByPageNum = new Comparator(){
	    public int compare(Object o1, Object o2){
		ANdoubleObject do1 = (ANdoubleObject) o1;
		ANdoubleObject do2 = (ANdoubleObject) o2;
		int cmp = cmpByFormNum.compare(o1, o2);
		// form numbers are ignored, only page numbers decide the order
		cmp = 0;
		if(cmp == 0){
		    // A pair with no items sorts before whatever it is compared with. Otherwise, pairs
		    // {2,3} and {empty,1} have minimums 2 and 1, so the second comes first.
		    if(do1.leftItem() == null && do1.rightItem() == null){
			return -1;
		    }
		    if(do2.leftItem() == null && do2.rightItem() == null){
			return 1;
		    }
		    int s1 = minPageNum(do1);
		    int s2 = minPageNum(do2);
		    if(s1 == s2){
			return 0;
		    }
		    return (s1 - s2);
		}
		return cmp;
	    }
	};


    private void sort(){
	Comparator cmp = null;
	switch(sort){
	case NOSORT:
	    return;
	case SORTBYPAGENUM:
	    cmp = cmpByPageNum;
	    break;
	default:
	    // Unknown sort codes fall back to page order; only NOSORT skips sorting.
	    cmp = cmpByPageNum;
	}
	if(cmp != null){
	    Collections.sort(this, cmp);
	}
    }

    private void generateList(ANitemList itemlist){
  	if(itemlist == null){
	    return;
	}

  	int first, last;
  	boolean formwise = false;
  	int nrOfForms = itemlist.getNumOfForms();
  	// Clears marks left from earlier work, since the loop below skips marked items.
  	itemlist.unmark();
  	if(nrOfForms > 1 && !discretePageNumOrder(itemlist)){
	    formwise = true;
  	}
  	else {
	    formwise = false;
  	}
  	if(formwise){
	    // Seitenzahlen gehen nicht faltdurch, i. e. es gibt sowas wie
	    // 1 2 3 4, 3 4 5 6
	    for(int form = 1; form <= nrOfForms; form++){
	    }
    	}
  	first = itemlist.getFirstNumber();
  	last = itemlist.getLastNumber();

    	// ANfileList reports 999999 and -1 outside tree mode, so in that case no pairs are built.
    	if(first < 999999 && last > 0){
  	    ANdoubleObject dblobj = null;
  	    ANitemObject left = null;
  	    ANitemObject right = null;
  	    boolean firstOrLast;
  	    int count = 10000;
  	    for(Iterator it = itemlist.iterator(); it.hasNext();){
  		ANitemObject obj = (ANitemObject) it.next();
  		if(!obj.getMarked()){
		    // Trace for pages 1 to 4 with first 1 and last 4. Page 1 is odd, so it goes right and
		    // page 0 is looked up for the left, giving (none,1) flagged first or last. Page 2
		    // takes 3 as (2,3). Page 3 is already marked and skipped. Page 4 gives (4,none),
		    // flagged because it is at or above last. Counts run 10000, 10001, 10002.
		    firstOrLast = (obj.getNumber() <= first || obj.getNumber() >= last);
		    if(ANbase.odd(obj.getNumber())){
			right = obj;
			left = itemlist.searchPageNumUnmarked(obj.getNumber() - 1);
		    }
		    else {
			left = obj;
			right = itemlist.searchPageNumUnmarked(obj.getNumber() + 1);
		    }
		    if(left != null){
			left.mark();
		    }
		    if(right != null){
			right.mark();
		    }
		    dblobj = new ANdoubleObject(left, right);
		    dblobj.setCount(count);
		    dblobj.setFirstOrLastHalf(firstOrLast);
		    count++;
		    add(dblobj);
		}
	    }
	    sort();
	    // Clears the marks again so the item list is left unmarked for other callers.
	    itemlist.unmark();
	}
    }

    /**
     * Linear search by the count set in generateList; returns null if no pair has it.
     */
    public ANdoubleObject findItem(int count){
        ANdoubleObject dblobj = null;
	for(int i = 0; i < size(); i++){
	    dblobj = (ANdoubleObject) get(i);
	    if(dblobj.getCount() == count){
		return dblobj;
  	    }
    	}
  	return null;
    }

    public ANdoubleObject findItem(String id){
	return searchId(id);
    }
    public ANdoubleObject searchId(String id){
	ANdoubleObject dblobj = null;
	for(int i = 0; i < size(); i++){
	    dblobj = (ANdoubleObject) get(i);
	    if(dblobj.getId().equals(id)){
		return dblobj;
  	    }
  	}
  	return null;
    }

    /**
     * Returns the index of the first pair holding the page, or -1.
     */
    public int searchListPosition(int pgnum){
	ANdoubleObject dblobj = null;
	for(int i = 0; i < size(); i++){
	    dblobj = (ANdoubleObject) get(i);
	    if(dblobj.hasPageNum(pgnum)){
		return i;
	    }
  	}
	return -1;
    }
    public ANdoubleObject searchPagenum(int pagenum){
	ANdoubleObject dblobj = null;
	for(int i = 0; i < size(); i++){
	    dblobj = (ANdoubleObject) get(i);
	    if(dblobj != null && dblobj.hasPageNum(pagenum)){
		return dblobj;
	    }
	}
	return null;
    }
    public ANdoubleObject searchPredecessor(ANdoubleObject obj){
	ANdoubleObject obj1 = null;
	ANdoubleObject obj2 = null;

	if(obj == null){                   // sicherheitshalber
	    return null;
	}
	String objid = obj.getId();
	if(objid == null || objid.length() <= 0){
	    return null;
	}
	for(int i = 0; i < size(); i++){
	    obj1 = (ANdoubleObject) get(i);
	    // Reaching obj itself means no earlier pair matched, so the first pair has no predecessor.
	    // Otherwise, the pair just before a match on id or DIV id is returned.
	    if(obj1 != null && obj1.getId().equals(objid)){
		return null;
  	    }
  	    obj2 = (ANdoubleObject) get(i + 1);
  	    if(obj1 != null && obj2 != null && (obj2.getId().equals(objid) ||
						obj2.getDIVId().equals(objid))){
  		return obj1;
        }
    	}
	return null;
    }
    public ANdoubleObject searchSuccessor(ANdoubleObject obj){
	ANdoubleObject obj1 = null;

	if(obj == null){                   // sicherheitshalber
	    return null;
	}
	String objid = obj.getId();
	if(objid == null || objid.length() <= 0){
	    return null;
	}
	for(int i = 0; i < size(); i++){
	    obj1 = (ANdoubleObject) get(i);
	    // Pairs with an empty id are skipped. The pair after the match is returned, or null when
	    // the match is last or absent.
	    if(obj1 != null && obj1.getId() != null && obj1.getId().length() > 0){
		if(obj1.getId().equals(objid)){
		    if(i + 1 >= size()){
			return null;
		    }
		    else {
			return (ANdoubleObject) get(i + 1);
		    }
    		}
    	    }
    	}
	return null;
    }

    public ANdoubleObject findPreviousItem(String id){
	// An unknown id makes searchId return null, which searchPredecessor turns into null.
	ANdoubleObject curr = searchId(id);
	return searchPredecessor(curr);
    }

    public ANdoubleObject findNextItem(String id){
	ANdoubleObject curr = searchId(id);
	return searchSuccessor(curr);
    }

    public void select(int itemcount){
  	ANdoubleObject dbl;
        for(Iterator it = iterator(); it.hasNext();){
    	    dbl = (ANdoubleObject) it.next();
  	    // An itemcount of -1 or less toggles every pair that passed the filter; otherwise only the
  	    // pair with that count is toggled.
  	    if(dbl != null && dbl.passedFilter() && (itemcount <= -1 || dbl.getCount() == itemcount)){
  		if(!dbl.getSelected()){
  		    dbl.setSelected();
  		}
  		else {
  		    dbl.setUnselected();
  		}
  		dbl.setModified(3);
  	    }
  	}
    }

    public void dump(){
	debug("dump, resulting list:");
	for(Iterator it = iterator(); it.hasNext();){
	    ANdoubleObject dblobj = (ANdoubleObject) it.next();
	    debug("    DblObj= " + dblobj);
	}
	debug("dump done [resulting list]");
    }

}
