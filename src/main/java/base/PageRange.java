package base;

import java.util.BitSet;

public class PageRange extends BitSet {

  private static final String sectionN = "PageRange";

  public PageRange(String pagerangestr) {
    super(256);
    if ( (pagerangestr != null) && (pagerangestr.length() > 0) ) decode(pagerangestr);
  }

  private void debug(String msg)  { ANlogger.debug(sectionN + ": " + msg); }
  private boolean ODD(int i) { return((i%2) > 0); }


  private void decode(String rangestr) {
    // x,y-z,... as 5,11-15,20-25,26
    int start=-1, end=-1;
    String[] splitted = rangestr.split(",");
    for (int i=0; i < splitted.length; i++) {
      String range = splitted[i].trim();
      if  (range.indexOf("-") > -1) {
        String[] split2 = range.split("-");
        start = Integer.parseInt(split2[0]);
        end   = Integer.parseInt(split2[1]);
      }
      else {
        start = Integer.parseInt(range);
        end   = start;
      }
      if (end <= 0) {
        // x
        super.set(start);
      }
      else {
        // Y-Z
        super.set(start, end+1);
      }
    }
  }


  private String encode() {
    String str = "";
    int val = -1;
    int s=-1, e=s;
    int i = super.nextSetBit(0);
    // 5,11-15,20-25,26
    while (i >= 0) {
      val = i;
      if (s < 0) {
        s = val;
        e = s;
      }
      else if (val > (e+1))  {
        // es fehlen Zahlen
        if  (str.length() > 0) str += ",";
        if (s==e) str += "" + s;
        else      str += s + "-" + e;
        s = val;
        e = s;
      }
      else {
        e = val;
      }
      i = super.nextSetBit(i+1);
    }
    if  (str.length() > 0) str += ",";
    if (s==e) str += "" + s;
    else      str += s + "-" + e;
    return(str);
  }


  public void addRange(String pagerangestr) {
    decode(pagerangestr);
  }

  public void clear() {
    super.clear();
  }


  public int pageNums() {
    return(super.cardinality());
  }

  public int firstPage() {
    return(super.nextSetBit(0));
  }

  public int lastPage() {
    int last = -1;
    for (int i=0; i < super.size(); i++) {
      if(super.get(i)) last = i;
    }
    return(last);
  }

  private int pg=-1;
  public int[] firstPair() {
    // returns a pair of ints of the set of odd and even page-numbers (leading and following neighbours);
    // if there is only one page with an argument of even/odd the according neighbour will be a -1
    int[] ii = new int[2];
    pg = super.nextSetBit(0);
    if (pg < 0) return(null);
    if (ODD(pg)) {
      ii[0] = -1;
      ii[1] = pg;
    }
    else {
      ii[0] = pg;
      if (super.get(pg+1)) {
        // an odd became aware
        ii[1] = pg+1;
        pg++;  // next successor
      }
      else {
        ii[1] = -1;
      }
    }
    return(ii);
  }


  public int[] nextPair() {
    // returns a pair of ints of the set of odd and even page-numbers (leading and following neighbours);
    // if there is only one page with an argument of even/odd the according neighbour will be a -1
    if (pg < 0) return(firstPair());
    int[] ii = new int[2];
    pg = super.nextSetBit(pg+1);
    if (pg < 0) return(null);
    if (ODD(pg)) {
      ii[0] = -1;
      ii[1] = pg;
    }
    else {
      ii[0] = pg;
      ii[1] = -1;
      if (super.get(pg+1)) {
        // an odd became aware
        ii[1] = pg+1;
        pg++;  // next successor
      }
      else {
        ii[1] = -1;
      }
    }
    return(ii);
  }

  public int first() {
    pg =  super.nextSetBit(0);
    return(pg);
  }

  public int next() {
    if (pg < 0) return(first());
    pg =  super.nextSetBit(pg+1);
    if (pg >= 0) return(pg);
    return(-1);
  }


  public String asString() {
    return(encode());
  }


  public String toString() {
    return(asString());
  }


}
