/*
 * Sorts a list of ANbookletObject in place. The comparator is chosen from the sort code held by
 * ANitemList: form number ascending, or date newest first. Any other code leaves the order as it
 * is.
 */
package lists;

import base.ANlogger;

import java.util.Collections;
import java.util.Comparator;

import objects.ANbookletObject;

public class ANbookletList extends ANitemList{
    private static final String sectionN = "ANbookletList";

    public static final int SORTBYDATE_YOUNGESTFIRST = 3;
    public static final int SORTBYFORM = 7;

    private void debug(String msg){
	ANlogger.debug("ANbookletList: " + msg);
    }

    public ANbookletList(int sort){
	super(sort);
    }

    static final Comparator cmpByFormNumUp = new Comparator(){
	    public int compare(Object o1, Object o2){
		ANbookletObject po1 = (ANbookletObject) o1;
		ANbookletObject po2 = (ANbookletObject) o2;
		int num1 = po1.getFormNum();
		int num2 = po2.getFormNum();
		// Ascending by form number: forms 2 and 5 give -3, so form 2 comes first.
		return (num1 - num2);
	    }
	};

    static final Comparator cmpByDateYoungestFirst = new Comparator(){
	    public int compare(Object o1, Object o2){
		ANbookletObject po1 = (ANbookletObject) o1;
		ANbookletObject po2 = (ANbookletObject) o2;
		long num1 = po1.getActualDateInMillis();
		long num2 = po2.getActualDateInMillis();
		// Compares explicitly instead of subtracting, because the difference of two millisecond
		// values may not fit in an int. An older date returns 1 and so sorts later.
		if(num1 == num2){
		    return 0;
		}
		if(num1 < num2){
		    return 1;
		}
		else {
		    return -1;
		}
	    }
	};


    private void sort(){
	Comparator cmp = null;
	debug("sort: " + getSort());
	switch(getSort()){
	case SORTBYDATE_YOUNGESTFIRST:
	    cmp = cmpByDateYoungestFirst;
	    break;
	case SORTBYFORM:
	    cmp = cmpByFormNumUp;
	    break;
	default:
	    cmp = null;
	}
	if(cmp != null){
	    // Collections.sort is stable, so items with equal keys keep their earlier order.
	    Collections.sort(this, cmp);
	}
    }
    public void resort(){
	sort();
    }
}
