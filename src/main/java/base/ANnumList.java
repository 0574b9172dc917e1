/*
 * An ArrayList of Integer page numbers kept in ascending order. It converts to and from a compact
 * string such as "1-3,7". The string constructor parses comma-separated items, each a single
 * number or an inclusive "start-end" range. addNum appends a number only if it is absent, then
 * re-sorts. toString merges consecutive numbers back into ranges. Lookups scan the list linearly.
 */
package base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ANnumList extends ArrayList {
    //======================================> members

    private static final String sectionN = "ANnumList";

    //======================================> methods

    public ANnumList() {
        super();
    }
    
    public ANnumList(String nums) {
        // Items are passed straight to Integer.parseInt, so surrounding spaces or non-numeric text
        // raise NumberFormatException.
        if (nums != null && !nums.equals("")) decodePageNums(nums);
    }

    private void  debug(String msg) {
        ANlogger.debug(sectionN + ": " + msg);
    }

    /****
     * E n c o d i n g
     ***/
        
    // Comparator...
    static final Comparator cmpByNum =
        new Comparator() {
            public int compare(Object o1, Object o2) {
                Integer po1 = (Integer) o1;
                Integer po2 = (Integer) o2;
                int s1 = po1; int s2 = po2;
                // Negative when the first value is smaller, giving ascending order.
                return (s1 - s2);
            }
        };

    private void sort() {
        Comparator cmp = cmpByNum;
        if(cmp != null) Collections.sort(this, cmp);
    }
    
    private void decodePageNums(String pagenums) {
        if(pagenums != null && !pagenums.equals("")) {
            String[] splitted = pagenums.split(",");
            String[] range = null;
            
            for (int i=0; i<splitted.length; i++) {
            
                if (splitted[i].contains("-")) {
                    // get blockrange
                    range = splitted[i].split("-");
                    // now add all numbers in this range...
                    int s = Integer.parseInt(range[0]);
                    int e = Integer.parseInt(range[1]);
                    // Bounds are inclusive: "4-6" adds 4, 5 and 6, while "6-4" adds nothing.
                    for (int pg = s; pg <= e; pg++) {
                        this.add(new Integer(pg));
                    }
                }
                else {
                    int pg = Integer.parseInt(splitted[i]);
                    this.add(new Integer(pg));
                }
                // Sorting after each item leaves the whole list ascending before encoding relies
                // on that order.
                sort();
            }
        }
    }
    
    private String encodePageNums() {
        String str = "";
        
        if (this != null && this.size() > 0) {
            Integer i = (Integer)this.get(0);
            int val = i;
            int s=val;
            int e=s;
            
            for (int inx=1; inx <= this.size()-1; inx++) {
                i = (Integer)this.get(inx);
                val = i;
                
                // A gap closes the current run. For example, [1,2,3,7] builds the run 1..3; at 7,
                // since 7 > 4, "1-3" is emitted and a new run starts. A repeated value or e+1 only
                // extends e.
                if (val > e+1) {
                    if (!str.equals("")) str += ",";
                    if (s == e) str += "" + s;
                    else        str += s + "-" + e;
                    
                    s=val;
                    e=s;
                }
                else {
                    e=val;
                }
            }
            
            // Emits the last open run, which the loop never writes; [1,2,3,7] ends as "1-3,7".
            if (!str.equals("")) str += ",";
            if (s == e) str += "" + s;
            else        str += s + "-" + e;
        }
        return str;
    }
    
    //-------> Methods for pagenum support
    
    /****
     * M e t h o d s   f o r   p a g e n u m   h a n d l i n g
     ***/
    
    private int search(int num) {
        // Returns the index of the first match, or -1 when the number is absent.
        for (int inx=0; inx <= this.size()-1; inx++) {
            Integer i = (Integer)this.get(inx);
            if (i.intValue() == num) return inx;
        }
        return -1;
    }
    
    public void addNum(int num) {
        int inx = search(num);
        // Skipping present numbers keeps addNum from creating duplicates; the re-sort restores
        // ascending order after the append.
        if (inx < 0) {
            this.add(new Integer(num));
            this.sort();
        }
    }
    
    public boolean removeNum(int num) {
        int inx = search(num);
        // Returns true whether or not the number was present.
        if (inx > -1) {
            this.remove(inx);
        }
        return true;
    }

    public boolean removeAllNums() {
        this.clear();
        return true;
    }
    
    public boolean containsNum(int num) {
        return (search(num) > -1);
    }
    
    /* 
     * to String method
     */
    public String toString() {
        return encodePageNums();
    }
}
