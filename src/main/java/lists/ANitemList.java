package lists;

import base.ANlogger;
import base.LanguageBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import objects.ANitemObject;

public class ANitemList extends ArrayList {

  /**
   * Section key for the LanguageBundle lookups.
   */
  private static final String sectionN = "ANitemList";

   // sorting modi:
   public static final int DEFAULT_SORT = 0;
   public static final int NOSORT = -1; // don't sort at all
   public static final int SORTBYSTATUS = 0;
   public static final int SORTBYPGNUM_UP = 1;
   public static final int SORTBYPGNUM_DOWN = 2;
   public static final int SORTBYDATE_YOUNGESTFIRST = 3;
   public static final int SORTBYDATE_OLDESTFIRST = 4;
   public static final int SORTBYNAME_A_Z = 5;
   public static final int SORTBYNAME_Z_A = 6;
   public static final int SORTBYSTATUS_INV = 8;
   public static final int SORTBYANNOSTATUS = 10;
   public static final int SORTBYANNOSTATUS_INV = 11;

   /**
    * Result holder for getAllModifications; each list is null when it has no entries.
    */
   public class ItemListModification {
      private ANitemList modlist = null;
      private ANitemList remlist = null;
      private ANitemList addlist = null;
      
      public void setmodlist(ANitemList l) { modlist = l; }
      public ANitemList modlist() { return modlist; }
      public void setremlist(ANitemList l) { remlist = l; }
      public ANitemList remlist() { return remlist; }
      public void setaddlist(ANitemList l) { addlist = l; }
      public ANitemList addlist() { return addlist; }
   }
   
   private int sort = 0; // sort mode
   private boolean displayOnly = false; // list is only displayed

   // if turned on, common processing can be enabled or disabled due to various conditions (e.g. when data must only be displayed)
   public boolean commonProcessing = true;
   
   private boolean allowedStructOkay = false;
   private boolean inProgress = false; // set while a new fetched list is being processed

   // display filter things: available easy filter for status values or position from first point for "IntOverview" etc.,
   private int filterkind = 0; // 0 -> no filter (default) => pass all!
   private int filtervalue = -1;

   ItemListModification modobj = null;
  
   public ANitemList(int s) {
      super();
      
      // Values below NOSORT fall back to the status sort. Larger values are not checked, and
      // sort() leaves the order unchanged for an unknown mode. No sort is needed because the list
      // starts empty.
      if (s >= NOSORT) { sort = s; } else { sort = 0; }
   }
   
   public ANitemList(Vector v, int s) {
      super();
      // A mode below NOSORT keeps the field's initial 0. v must not be null; its items are added
      // and then sorted once.
      if (s >= NOSORT) { sort = s; }
      setVector(v);
   }
   
   /**
    * setStart and setReady bracket the processing of a newly fetched list; inProgress() reports
    * the flag in between.
    */
   public void setStart() { inProgress = true; }
   public void setReady() { inProgress = false; }
   public boolean getAllowedStructOkay() { 
      // An item passes when its original allowed status has bit 9 set or its status value is 9.
      // The first failing item ends the check, and an empty list yields true.
      for (int i=0; i<size(); i++) {
         ANitemObject obj = (ANitemObject) get(i);
         if ( !obj.getOrigAllowedStatus().hasBitSet(9) &&
              obj.getStatusValue() != 9)
            return false;
      }
      return true; 
   }
   public boolean inProgress() { return inProgress; }

   private static void debug(String msg) { 
      ANlogger.debug("ANitemList: "+msg);
   }
   private static void debug_force(String msg) { 
      ANlogger.debug_force("ANitemList: "+msg);
   }

   private static String getMsg(String lang, String msgID) {
      return LanguageBundle.getMsg(lang, sectionN, msgID);
   }

   public void select(ANitemObject sel) {
      ANitemObject obj;
      for (int i=0; i<size(); i++) {
         obj = (ANitemObject)get(i);
         // Matches by identity, not equals, and only selects; it never toggles the way select(int)
         // does.
         if (obj == sel) {
            obj.setSelected(); // just for exactly this object ...
            obj.setModified(3);
            break;
         }
      }
   }
   // change select status of itemobject with specified count 
   public void select(int itemcount) {
      ANitemObject obj;
      for (int i=0; i<size(); i++) {
         obj = (ANitemObject)get(i);
         // Only the first item with this count is toggled.
         if (obj.getCount() == itemcount) {
            if (!obj.getSelected()) {
               obj.setSelected(); // select this by the user
            } else
               obj.setUnselected(); // deselect this by the user
            obj.setModified(3);
            return;
         }
      }
   }
   // returns the first selected object
   public ANitemObject selected() {
      // "First" follows the current list order, so the result depends on the sort mode.
      ANitemObject obj;
      for (int i=0; i<size(); i++) {
         obj = (ANitemObject)get(i);
         if (obj.getSelected()) 
            return obj;
      }
      return null;
   }
   public void deselectAll() {
      ANitemObject obj;
      for (int i=0; i<size(); i++) {
         obj = (ANitemObject)get(i);
         if ((obj != null)&&(obj.getSelected())) {
            obj.setUnselected();
            obj.setModified(3);
         }
      }
   }

   /**
   *   Method: java.lang.Comparator cmpByPageNumUp()
   *   Description: Compare page numbers of two page object (ascending)
   * @return java.lang.Comparator a Comparator sorting the page object in ascending order of the Pagenum field
   */
   static final java.util.Comparator cmpByPageNumUp = new java.util.Comparator() {
      // Equal page numbers compare as equal, and Collections.sort is stable, so such items keep
      // their previous relative order.
      public int compare(Object o1, Object o2) {
         ANitemObject po1 = (ANitemObject)o1;
         ANitemObject po2 = (ANitemObject)o2;
         int num1 = po1.getPageNum();
         int num2 = po2.getPageNum();
         return num1 - num2;
      }
   };

   /**
   *   Method: java.util.Comparator cmpByPageNumDown()
   *   Description: Compare page numbers of two page object (descending)
   * @return java.util.Comparator a Comparator sorting the page object in descending order of the Pagenum field
   */
   static final java.util.Comparator cmpByPageNumDown = new java.util.Comparator() {
      public int compare(Object o1, Object o2) {
         ANitemObject po1 = (ANitemObject)o1;
         ANitemObject po2 = (ANitemObject)o2;
         int num1 = po1.getPageNum();
         int num2 = po2.getPageNum();
         return num2 - num1;  // !! here reverse!!
      }
   };

   /**
   *   Method: java.util.Comparator cmpByDateYoungFirst()
   *   Description: Compare date of two page object (youngest first)
   * @return java.util.Comparator a Comparator sorting the page object in descending order of the date field
   */
   static final java.util.Comparator cmpByDateYoungFirst = new java.util.Comparator() {
      public int compare(Object o1, Object o2) {
         ANitemObject po1 = (ANitemObject) o1;
         ANitemObject po2 = (ANitemObject) o2;
         int date1 = po1.getDate();
         int date2 = po2.getDate();
         // The page number fallback applies only when both dates are zero or below. If just one
         // is, the difference still decides, so an undated item goes to the end here. Dates 5 and
         // 0 give 0 - 5 = -5, so the dated item comes first.
         if (date1<=0 && date2<=0) { // sort by page num
            return ANitemList.cmpByPageNumUp.compare(o1,o2);
         } else
            return date2-date1;
      }
   };

   /**
   *   Method: java.util.Comparator cmpByDateOldFirst()
   description: Compare date of two page object (oldest first)
   return: a Comparator sorting the page object in ascending order of the date field
   */
   static final java.util.Comparator cmpByDateOldFirst = new java.util.Comparator() {
      public int compare(Object o1, Object o2) {
         ANitemObject po1 = (ANitemObject)o1;
         ANitemObject po2 = (ANitemObject)o2;
         int date1 = po1.getDate();
         int date2 = po2.getDate();
         // This mirrors the youngest-first rule. Dates 5 and 0 give 5 - 0 = 5, so the undated item
         // comes first, and two undated items keep ascending page order.
         if (date1<=0 && date2<=0) { // sort by page num
            return ANitemList.cmpByPageNumUp.compare(o1,o2);
         } else
            return date1-date2;
      }
   };
   
   /**
   * Compares whether a cache file is available or not (this is just the FIRST priority
   * sorting criterium)
   */
   static final java.util.Comparator cmpByCacheStatus = new java.util.Comparator() {
      public int compare(Object o1, Object o2) {
         ANitemObject po1 = (ANitemObject)o1;
         ANitemObject po2 = (ANitemObject)o2;
         boolean hcf1 = po1.hasCacheFile();
         boolean hcf2 = po2.hasCacheFile();
         // Items with a cache file sort before items without one. This is the first criterion of
         // all the status and anno status orders.
         if (hcf1 == hcf2) return 0;
         else {
            if (hcf1) // po1 has cacheFile in opposite to po2
               return -1;
            else
               return 1;
         }
      }
   };

   static final java.util.Comparator cmpByStatus = new java.util.Comparator() {
      public int compare(Object o1, Object o2) {
         ANitemObject po1 = (ANitemObject)o1;
         ANitemObject po2 = (ANitemObject)o2;
         
         // CACHE_STATUS comparison:
         int cmp = ANitemList.cmpByCacheStatus.compare(o1,o2);
         if (cmp == 0) {   
            int s1 = po1.getStatusSort();
            int s2 = po2.getStatusSort();
            if (s1 == s2) {
               int res = ANitemList.cmpByNameAZ_EqualStatus.compare(o1,o2); // it's here necessary for equalStatus!!!
               return res;
            } else  {
               return s1-s2; // !!! no inversion here
            }
         } else {
            return cmp;
         }
      }
   };
   /** Compares based on StatusSort only,
    *  cache status has no effect here.
    */
   static final java.util.Comparator cmpByStatusTerminal = new java.util.Comparator() {
      public int compare(Object o1, Object o2) {
         ANitemObject po1 = (ANitemObject)o1;
         ANitemObject po2 = (ANitemObject)o2;
         
         // NOT CACHE_STATUS comparison:
         int s1 = po1.getStatusSort();
         int s2 = po2.getStatusSort();
         // There is no cache step and no name step here. Items with equal status sort values
         // compare as equal, which ends the chain that cmpByNameAZ starts for identical names.
         return s1-s2; // !!! no inversion here
      }
   };

   static final java.util.Comparator cmpByStatusInv = new java.util.Comparator() {
      public int compare(Object o1, Object o2) {
         ANitemObject po1 = (ANitemObject)o1;
         ANitemObject po2 = (ANitemObject)o2;
         // CACHE_STATUS comparison:
         // NOTE: Items having cacheStatus active still have priority and are sorted
         //      alphabetically, followed by inactive entries (again sorted alphabetically)
         //
         int cmp = ANitemList.cmpByCacheStatus.compare(o1,o2);
         if (cmp == 0) {   
            int s1 = po1.getStatusSort();
            int s2 = po2.getStatusSort();
            if (s1 == s2) {
               int res = ANitemList.cmpByNameAZ_EqualStatus.compare(o1,o2); // it's here necessary for equalStatus!!!
               return res;
            } else  {
               // Only the status step is inverted. Cache file items still come first, and items
               // with equal status are still sorted A to Z.
               return s2-s1; //INVERTED
            }
         } else {
            return cmp;
         }
      }
   };

   static final java.util.Comparator cmpByAnnoStatus = new java.util.Comparator() {
      public int compare(Object o1, Object o2) {
         ANitemObject po1 = (ANitemObject)o1;
         ANitemObject po2 = (ANitemObject)o2;
         // CACHE_STATUS comparison:
         // NOTE: Items having cacheStatus active still have priority and are sorted
         //      alphabetically, followed by inactive entries (again sorted alphabetically)
         //
         int cmp = ANitemList.cmpByCacheStatus.compare(o1,o2);
         if (cmp == 0) {   
            int s1 = po1.getAnnoStatusSort();
            int s2 = po2.getAnnoStatusSort();
            if (s1 == s2) {
               int res = -1; // it's here necessary for equalStatus!!!
               // Only po1's anno status value decides which tie-break is used. For value 0 the
               // pair is ordered as by cmpByStatus, including its cache, status and name steps;
               // for any other value, by name.
               if (po1.getAnnoStatus().getValue() == 0)
                  // anno status 0 => just order like sorting by status
                  res = ANitemList.cmpByStatus.compare(o1,o2);
               else
                  res = ANitemList.cmpByNameAZ_EqualStatus.compare(o1,o2);
               return res;
            } else  {
               return s1-s2;
            }
         } else {
            return cmp;
         }
      }
   };
   
   static final java.util.Comparator cmpByAnnoStatusInv = new java.util.Comparator() {
      public int compare(Object o1, Object o2) {
         ANitemObject po1 = (ANitemObject)o1;
         ANitemObject po2 = (ANitemObject)o2;
         // CACHE_STATUS comparison:
         // NOTE: Items having cacheStatus active still have priority and are sorted
         //      alphabetically, followed by inactive entries (again sorted alphabetically)
         //
         int cmp = ANitemList.cmpByCacheStatus.compare(o1,o2);
         if (cmp == 0) {   
            int s1 = po1.getAnnoStatusSort();
            int s2 = po2.getAnnoStatusSort();
            if (s1 == s2) {
               int res = -1; // it's here necessary for equalStatus!!!
               // This is the same split as in cmpByAnnoStatus, but the value 0 case uses the
               // inverted status order.
               if (po1.getAnnoStatus().getValue() == 0)
                  // anno status 0 => just order like sorting by status
                  res = ANitemList.cmpByStatusInv.compare(o1,o2);
               else
                  res = ANitemList.cmpByNameAZ_EqualStatus.compare(o1,o2);
               return res;
            } else  {
               return s2-s1; //INVERTED
            }
         } else {
            return cmp;
         }
      }
   };

   /**
   *   Method: cmpByNameAZ(Object o1, Object o2)
   *   Description: Compare names of two page object (A-Z)
   * @return java.util.Comparator  Sorts the pages alphabetically ascending based on the
   *                               Filename key of the page items
   */
   static final java.util.Comparator cmpByNameAZ = new java.util.Comparator() {
      public int compare(Object o1, Object o2) {
         ANitemObject po1 = (ANitemObject) o1;
         ANitemObject po2 = (ANitemObject) o2;

         // FileName comparison
         String n1 = po1.getFilename();
         String n2 = po2.getFilename();
         if (n1.equals(n2)) {
            // Equal filenames fall back to the status sort only, never to cmpByStatus. cmpByStatus
            // ends in cmpByNameAZ_EqualStatus, which calls this comparator again, so using it here
            // would recurse without end for two items with the same name.
            int res = cmpByStatusTerminal.compare(o1,o2);
            return res;
         }
         int len1 = n1.length();
         int len2 = n2.length();
         int n = Math.min(len1, len2);
         // Compares char by char as UTF-16 code units, case-sensitive and without numeric
         // awareness. So "a10" sorts before "a9" because '1' < '9', and "B" before "a". When one
         // name is a prefix of the other, the shorter comes first: "ab" before "abc".
         for (int i = 0; i < n; i++) {
            char c1 = n1.charAt(i);
            char c2 = n2.charAt(i);
            if (c1 != c2) {
               return c1 - c2;
            }
         }
         return len1 - len2;
      }
   };

   /**
   *   Method: cmpByNameAZ_EqualStatus(Object o1, Object o2)
   * @return java.util.Comparator sorts pages alphabetically (ascending) by filename
   */
   static final java.util.Comparator cmpByNameAZ_EqualStatus = new java.util.Comparator() {
      public int compare(Object o1, Object o2) {
         ANitemObject po1 = (ANitemObject)o1;
         ANitemObject po2 = (ANitemObject)o2;
         // CACHE STATUS first criteria
         boolean hcf1 = po1.hasCacheFile();
         boolean hcf2 = po2.hasCacheFile();
         // This is already a tie when reached from the status comparators. The check keeps cache
         // file items in front when this comparator is used on its own.
         if (hcf1 && !hcf2) return -1;          // assures that files without CacheFile are always sorted to the back
         if (!hcf1 && hcf2) return 1;
         return ANitemList.cmpByNameAZ.compare(o1,o2);
      }
   };

   static final java.util.Comparator cmpByNameZA = new java.util.Comparator() {
      public int compare(Object o1, Object o2) {
         ANitemObject po1 = (ANitemObject)o1;
         ANitemObject po2 = (ANitemObject)o2;
         // FileName comparison
         String n1 = po1.getFilename();
         String n2 = po2.getFilename();
         if (n1.equals(n2)) {
            int res = cmpByStatusTerminal.compare(o1,o2);
            return res;
         }
         int len1 = n1.length();
         int len2 = n2.length();
         int n = Math.min(len1, len2);
         // Both the char difference and the length difference are reversed, so "abc" comes before
         // "ab". Items with equal names are still ordered by ascending status, not reversed.
         for (int i = 0; i < n; i++) {
            char c1 = n1.charAt(i);
            char c2 = n2.charAt(i);
            if (c1 != c2) {
               return c2 - c1; // reverse here!
            }
         }
         return len2 - len1; // reverse here
      }
   };


   private void sort() {
      debug("sort: "+displaySort(sort));
      java.util.Comparator cmp = null;
      switch (sort) {
         case NOSORT:
            return;
         case SORTBYSTATUS:
            cmp = ANitemList.cmpByStatus;
            break;
         case SORTBYSTATUS_INV:
            cmp = ANitemList.cmpByStatusInv;
            break;
         case SORTBYPGNUM_UP:
            cmp = ANitemList.cmpByPageNumUp;
            break;
         case SORTBYPGNUM_DOWN:
            cmp = ANitemList.cmpByPageNumDown;
            break;
         case SORTBYDATE_YOUNGESTFIRST:
            cmp = ANitemList.cmpByDateYoungFirst;
            break;
         case SORTBYDATE_OLDESTFIRST:
            cmp = ANitemList.cmpByDateOldFirst;
            break;
         case SORTBYNAME_A_Z:
            cmp = ANitemList.cmpByNameAZ;
            break;
         case SORTBYNAME_Z_A:
            cmp = ANitemList.cmpByNameZA;
            break;
         case SORTBYANNOSTATUS:
            cmp = ANitemList.cmpByAnnoStatus;
            break;
         case SORTBYANNOSTATUS_INV:
            cmp = ANitemList.cmpByAnnoStatusInv;
            break;
         // Unknown modes, including those that only displaySort names, leave the list as it is.
         default:
            cmp = null;
            break;
      }
      if (cmp != null)
         Collections.sort(this, cmp);
   }

   /**
   *  Method: void syncInfos(ANitemList srclist)
   *  Description: Synchronizes information of the local ItemList object
   *               with those of the global ItemList object ('srclist')
   */
   public void syncInfos(ANitemList srclist) {
      // Copies only the commit and mailing flags from the item with the same unique name in
      // srclist; items without a match keep theirs. Each lookup is a linear scan, so the cost
      // grows with the product of both sizes.
      if (srclist == null) return;
      Iterator it = this.iterator();
      while (it.hasNext()) {
         ANitemObject obj = (ANitemObject)it.next();
         ANitemObject obj2 = srclist.findUniqName(obj.getUniqName());
         // search if the global object obj2 exists ...
         if (obj2 != null) {
            obj.setCommitNeeded(obj2.getCommitNeeded());
            obj.setMailingNeeded(obj2.getMailingNeeded());
         }
      }
   }

   /**
   *   Method: int findIndexOfItem(int count)
   *   Description: Find index of item for value 'count'
   *
   */
   protected int findIndexOfItem(int count) {
      for (int i=0; i < size(); i++) {
         ANitemObject obj = (ANitemObject)get(i);
         if (obj.getCount() == count)
            return i;
      }
      return -1;
   }

   /**
   *   Method: ANitemObject findItem(int count)
   *   Description: Find complete item for value 'count'
   *
   */
   public ANitemObject findItem(int count) {
      int index = findIndexOfItem(count);
      if (index < 0) return null;
      else
         return (ANitemObject)get(index);
   }
   /**
   *   Method: ANitemObject findItem(String id)
   */
   public ANitemObject findItem(String id) {
      return searchId(id);
   }

   public ANitemObject findPreviousItem(int count) {
      int index = findIndexOfItem(count);
      // This also covers a count that is not found: index -1 gives -2, so null is returned, as for
      // the first item.
      if (index-1 < 0) return null;
      else
         return (ANitemObject)get(index-1);
   }
   public ANitemObject findPreviousItem(String u) {
      // An unknown id gives null from searchId, and searchPredecessor turns that into null.
      ANitemObject curr = searchId(u);
      return searchPredecessor(curr);
   }

   public ANitemObject findNextItem(int count) {
      int index = findIndexOfItem(count);
      // The last item has no successor, so null is returned.
      if (index < 0) return null;
      if (index+1 < size())
         return (ANitemObject)get(index+1);
      else
         return null;
   }
   public ANitemObject findNextItem(String u) {
      ANitemObject curr = searchId(u);
      return searchSuccessor(curr);
   }

   public void setVector(Vector v) {
   // just add() the components of v and sort() afterwards
      for (int i=0; i<v.size(); i++)
        add(v.elementAt(i));
      // One sort runs after all adds. Plain add() calls do not sort, so items added later keep
      // insertion order until setSort or resort is called.
      sort();
   }


   public Vector getVector() {
      // The Vector holds the same item objects as this list, not copies.
      Vector v = new Vector(size());
      Iterator it = this.iterator();
      while (it.hasNext())
        v.add(it.next());
      return v;
   }

   /**
    * There is no range check here. The list is resorted at once, and an unknown mode leaves the
    * current order.
    */
   public void setSort(int s) { sort = s; this.sort(); }
   public int getSort() { return sort; }
   public static String displaySort(int sort) {
      String s = "";
      switch (sort) {
         case NOSORT:
           s = "NOSORT"; break; // don't sort at all
         case SORTBYSTATUS:
           s = "SORTBYSTATUS"; break;
         case SORTBYPGNUM_UP:
           s = "SORTBYPGNUM_UP"; break;
         case SORTBYPGNUM_DOWN:
           s = "SORTBYPGNUM_DOWN"; break;
         case SORTBYDATE_YOUNGESTFIRST:
           s = "SORTBYDATE_YOUNGESTFIRST"; break;
         case SORTBYDATE_OLDESTFIRST:
           s = "SORTBYDATE_OLDESTFIRST"; break;
         case SORTBYNAME_A_Z:
           s = "SORTBYNAME_A_Z"; break;
         case SORTBYNAME_Z_A:
           s = "SORTBYNAME_Z_A"; break;
         case 7:
           s = "SORTBYFORM_UP"; break;
         case 12:
           s = "SORTBYFORM_DOWN"; break;
         case SORTBYSTATUS_INV:
           s = "SORTBYSTATUS_INV"; break;
         case 9:
           s = "SORTBYONEUPNUM"; break;
         case SORTBYANNOSTATUS:
           s = "SORTBYANNOSTATUS"; break;
         case SORTBYANNOSTATUS_INV:
           s = "SORTBYANNOSTATUS_INV"; break;
         // Unknown values give an empty string.
         default:
           break;
      }
      return s;
   }

   public void resort() { sort(); }

   public void setDisplayOnly(boolean val) { displayOnly = val; }
   public boolean getDisplayOnly() { return displayOnly; }

   public boolean hasPageNums() {
      Iterator it = this.iterator();
      while (it.hasNext()) {
         ANitemObject obj = (ANitemObject)it.next();
         // A page number of zero counts; an empty list yields false.
         if (obj.getPageNum() >= 0) {
            return true;
         }
      }
      return false;
   }

   public void setCommonProcessing(boolean switchOn) {
      commonProcessing = switchOn;
   }

   public boolean getCommonProcessing() {
      return commonProcessing;
   }

   public void clearCommitStatus() {
      Iterator it = this.iterator();
      while (it.hasNext()) {
         ANitemObject obj = (ANitemObject)it.next();
         obj.setCommitNeeded(false);
      }
   }
   public void clearMailingStatus() {
      Iterator it = this.iterator();
      while (it.hasNext()) {
         ANitemObject obj = (ANitemObject)it.next();
         obj.setMailingNeeded(false);
      }
   }

   public ANitemObject findUniqName(String uniqName) {
      for (int i=0; i<this.size(); i++) {
         ANitemObject obj = (ANitemObject)this.get(i);
         if (obj.getUniqName().equals(uniqName))
            return obj;
      }
      return null;
   }

   public ANitemObject searchId(String id) {
      for (int i = 0; i < size(); i++) {
         ANitemObject obj = (ANitemObject)get(i);
         // Items with a null or empty Id are skipped even if their DIVId would match. The argument
         // is compared against both Id and DIVId.
         if ( obj != null &&
              obj.getId() != null &&
              obj.getId().length() > 0 &&
              (obj.getId().equals(id) || obj.getDIVId().equals(id))
            ) {
            return obj;
         }
      }
      return null;
   }
   public ANitemObject searchId(ANitemObject obj) { return searchId(obj.getId()); }

   public ANitemObject searchPredecessor(ANitemObject obj) {
      if (obj == null) return null;
      String objid = obj.getId();
      if (objid == null || objid.length() <= 0) return null;
      // The loop stops one short of the end because item i+1 is read, so the first item never has
      // a predecessor. Entries whose Id is null are passed over.
      for (int i = 0; i < size()-1; i++) {
         ANitemObject obj1 = (ANitemObject)get(i);
         ANitemObject obj2 = (ANitemObject)get(i+1);
         if (obj1 == null || obj2 == null || obj2.getId() == null) continue;
         if (obj2.getId().equals(objid) || obj2.getDIVId().equals(objid)) {
            return obj1;
         }
      }
      return null;
   }

   public ANitemObject searchSuccessor(ANitemObject obj) {
      if (obj == null) return null;
      String objid = obj.getId();
      if (objid == null || objid.length() <= 0) return null;
      // The last item is never checked as obj1, so it never has a successor.
      for (int i = 0; i < size()-1; i++) {
         ANitemObject obj1 = (ANitemObject)get(i);
         ANitemObject obj2 = (ANitemObject)get(i+1);
         if ( obj1 != null &&
              obj1.getId() != null &&
              obj1.getId().length() > 0 &&
              (obj1.getId().equals(objid) || obj1.getDIVId().equals(objid))
           ) {
            return obj2;
         }
      }
      return null;
   }

   public ANitemObject searchPagenum(int pagenum) {
      for (int i=0; i<size(); i++) {
         ANitemObject obj = (ANitemObject)get(i);
         // A negative pagenum never matches, since only items with a page number of zero or above
         // are considered.
         if ( obj != null && 
              obj.getPageNum() > -1 &&
              obj.getPageNum() == pagenum
            ) {
            return obj;
         }
      }
      return null;
   }

   public ANitemObject searchPagenumAndTopicname(int pagenum,String topicname) {
      for (int i = 0; i < this.size(); i++) {
         ANitemObject obj = (ANitemObject)this.get(i);
         if ( ( obj != null) &&
              (obj.getPageNum() > -1) &&
              (obj.getPageNum() == pagenum &&
               obj.getTopicname().equals(topicname)
              )
            ) {
            return obj;
         }
      }
      return null;
   }


   /**
   *   Method: getImageNotFoundMsg(String lang)
   *   Decription: Returns the "overview image not found" message
   *               in the given language.
   */
   public static String getImageNotFoundMsg(String lang) {
      // Looks up "ovwnotfound" in this class's section for the given language.
      return getMsg(lang, "ovwnotfound");
   }

   /**
    * These are fixed answers in this class, whatever the list holds.
    */
   public int getNumOfForms() { return -1; }
   public int getNumOfFormItems(int formNum) { return 0; }
   public int getFirstNumber() { return 999999; }
   public int getLastNumber() { return -1; }
   public boolean orderMode() { return false; }
   public boolean treeMode() { return false; }
   public void unmark() {
      for (int i=0; i<size(); i++) {
         ANitemObject obj = (ANitemObject)get(i);
         obj.unmark(); // sets off marked status
      }
   }
   public ANitemObject searchPageNumUnmarked(int pgnum) {
      for (int i=0; i<size(); i++) {
         ANitemObject obj = (ANitemObject)get(i);
         // Matches on getNumber, not on getPageNum as searchPagenum does.
         if (obj.getMarked() == false && obj.getNumber() == pgnum)
            return obj;
      }
      return null;
   }
   public ANitemObject nextUnmarked() {
      for (int i=0; i<size(); i++) {
         ANitemObject obj = (ANitemObject)get(i);
         if (obj.getMarked() == false)
            return obj;
      }
      return null;
   }

   public int searchListPosition(int pgnum) {
   // returns the position in the list, or -1 if the pgnum value could not be found
      for (int i=0; i < this.size(); i++) {
         ANitemObject obj = (ANitemObject)get(i);
         if (obj.getPageNum() == pgnum)
            return i;
      }
      return -1;
   }

   public boolean hasOvwImages() {
      // does the list use images !?
      for (int i=0; i<size(); i++) {
         ANitemObject obj = (ANitemObject)this.get(i);
         // Every item must have an overview name. One missing name makes this false, and an empty
         // list yields true.
         if (obj.getOvwName() == null || obj.getOvwName().equals(""))
            return false;
      }
      return true;
   }

   public boolean hasHiResOvwImages() {
      // does the list use images !?
      for (int i=0; i<size(); i++) {
         ANitemObject obj = (ANitemObject)this.get(i);
         // Every item must have a high-resolution name. An empty list yields true.
         if (obj.getHiResOvwName() == null || obj.getHiResOvwName().equals(""))
            return false;
      }
      return true;
   }

   public boolean getPageStatusOkay() {
      ANitemObject obj;
      for (int i=0; i < size(); i++) {
         obj = (ANitemObject)get(i);
         // Null entries are skipped; an empty list yields true.
         if (obj != null && !obj.okayStatus())
            return false;
      }
      return true;
   }

   public ANitemList getSelected() {
      ANitemObject obj;
      // Copies go into a new list with the same sort mode but are not sorted, so they keep this
      // list's order. An empty result is returned as null, not as an empty list.
      ANitemList list = new ANitemList(sort);
      for (int i=0; i<size(); i++) {
         obj = (ANitemObject)get(i);
         if (obj != null && obj.getSelected()) {
            list.add(obj.copy());
         }
      }
      if ( list.size() <= 0 ) return null;
      return list;
   }
   
   public ANitemList getPassedFilter() {
      ANitemObject obj;
      // Same rules as getSelected, with passedFilter as the condition.
      ANitemList list = new ANitemList(sort);
      for (int i=0; i<size(); i++) {
         obj = (ANitemObject)get(i);
         if ((obj != null) && (obj.passedFilter())) {
            list.add(obj.copy());
         }
      }
      if ( list.size() <= 0 ) return null;
      return list;
   }
   
   public ANitemList getSelectedFiltered() {
      ANitemObject obj;
      // Same rules as getSelected; both selection and filter must hold.
      ANitemList list = new ANitemList(sort);
      for (int i=0; i < size(); i++) {
         obj = (ANitemObject)get(i);
         if (obj != null && obj.getSelected() && obj.passedFilter()) {
            list.add(obj.copy());
         }
      }
      if ( list.size() <= 0 ) return null;
      return list;
   }
   
   private ANitemObject getObject(ANitemList newlist, ANitemObject obj) {
      ANitemObject newobj = null;
      // The key depends on obj. A non-empty Id is matched against Id or DIVId in newlist;
      // otherwise page number plus topic name is used, which can only match page numbers of zero
      // or more.
      if ((obj.getId() != null)&&(obj.getId().length() > 0)) {
         // items with id:
         newobj = newlist.searchId(obj);
      } else {
         // items without id: search by page number and topic name
         newobj = newlist.searchPagenumAndTopicname(
                                 obj.getPageNum(),obj.getTopicname());
      }
      return newobj;
   }

   public ANitemList getModified(ANitemList newlist) {
      ANitemObject obj,newobj = null;
      ANitemObject cpy;
      ANitemList modlist = new ANitemList(sort);
      for (int i=0; i<size(); i++) {
         // Items with a pending commit or without an Id are never reported as modified here.
         obj = (ANitemObject)get(i);
         if (obj != null && !obj.getCommitNeeded() &&
             obj.getId() != null && obj.getId().length() > 0) {
            // found object now search for its equivalent in the new list
            newobj = getObject(newlist,obj);
            // now look for modifications of the object data itself or for
            // a modification of selection or marked status:
            if (newobj != null && (obj.modified() || !newobj.contentEqual(obj) ) )
            {
               // The reported item is the new list's version, carrying over the local selection,
               // mark, commit and mailing flags. The commit flag copied is always false here
               // because of the filter above.
               cpy = newobj.copy();
               if (obj.getSelected())
                  cpy.setSelected();
               else
                  cpy.setUnselected();
               if (obj.getMarked())
                  cpy.mark();
               else
                  cpy.unmark();
               cpy.setCommitNeeded(obj.getCommitNeeded());
               cpy.setMailingNeeded(obj.getMailingNeeded());
               modlist.add(cpy);
            }
         }
      } // for all objects ...
      if (modlist.size() <= 0) return null;
      return modlist;
   }

   public ANitemList getRemoved(ANitemList newlist) {
      ANitemObject obj, newobj = null;
      ANitemList remlist = new ANitemList(sort);
      for (int i=0; i<size(); i++) {
         obj = (ANitemObject)get(i);
         if (obj != null) {
            // Reported regardless of commit status. An item without an Id is matched by page
            // number and topic name, so one with a negative page number is always reported as
            // removed.
            newobj = getObject(newlist,obj);
            if (newobj == null) { remlist.add(obj.copy()); }
         }
      }
      if (remlist.size() <= 0) return null;
      return remlist;
   }

   public ANitemList getNew(ANitemList newlist) {
      // this method searches for objects which are in the <newlist> and
      // not in <this>
      if (newlist == null || newlist.size() <= 0) return null;
      ANitemObject obj, newobj = null;
      ANitemList addlist = new ANitemList(sort);
      for (int i=0; i<newlist.size(); i++) {
         newobj = (ANitemObject)newlist.get(i);
         if (newobj != null) {
            // The lookup runs against this list with the new item's key, the reverse direction of
            // getRemoved.
            obj = getObject(this,newobj);
            if (obj == null)
               addlist.add(newobj.copy());
         }
      }
      if (addlist.size() <= 0) return null;
      return addlist;
   }

   private ItemListModification getModifiedAndRemoved(ANitemList newlist, ItemListModification modobj) {
      ANitemObject obj,newobj = null;
      ANitemObject cpy;
      ANitemList modlist = new ANitemList(sort);
      ANitemList remlist = new ANitemList(sort);
      for (int i=0; i<size(); i++) {
         obj = (ANitemObject)get(i);
         if (obj != null) {
            // The removed check comes before the commit and Id filter. An item with a pending
            // commit or without an Id is still reported as removed when the new list has no match.
            // Only the modification check is limited to items without a pending commit and with an
            // Id.
            newobj = getObject(newlist,obj);
            // now look if the object has been removed ...
            if (newobj == null) { remlist.add(obj.copy()); }
            // now search for modifications:
            else if (!obj.getCommitNeeded() &&
                obj.getId() != null && obj.getId().length() > 0)
            {
               // search for modifications of the object data itself or modifications of
               // its select or marked status: 
               if (newobj != null && (obj.modified() || !newobj.contentEqual(obj) ) )
               {
                  cpy = newobj.copy();
                  if (obj.getSelected())
                     cpy.setSelected();
                  else
                     cpy.setUnselected();
                  if (obj.getMarked())
                     cpy.mark();
                  else
                     cpy.unmark();
                  
                  cpy.setCommitNeeded(obj.getCommitNeeded());
                  cpy.setMailingNeeded(obj.getMailingNeeded());
                  modlist.add(cpy);
               }
            }
         }
      } // for all objects ...
      // Empty results are stored as null, never as empty lists.
      if (modlist.size() <= 0) modlist = null;
      if (remlist.size() <= 0) remlist = null;
      modobj.setmodlist(modlist);
      modobj.setremlist(remlist);
      return modobj;
   }
   
   /**
    * this method retrieves modified objects as well as removed and added items
    * and stores them in modobj.
    */
   public void getAllModifications(ANitemList newlist) {
      // modobj is rebuilt on every call. It ends up null when nothing was added, modified or
      // removed, and getMod, getRem and getAdd then all return null.
      modobj = new ItemListModification();
      modobj = getModifiedAndRemoved(newlist,modobj);
      modobj.setaddlist(getNew(newlist));
      // set null if none is set!
      if (modobj.addlist() == null && 
          modobj.modlist() == null && 
          modobj.remlist() == null)
         modobj = null;
   }
   
   public ANitemList getMod() {
      if (modobj == null)
         return null;
      else
         return modobj.modlist;
   }
   public ANitemList getRem() {
      if (modobj == null)
         return null;
      else
         return modobj.remlist;
   }
   public ANitemList getAdd() {
      if (modobj == null)
         return null;
      else
        return modobj.addlist;
   }

   /**
    * Updates matching items in place, field by field, and passes a modification code that depends
    * on the field group. The list is not resorted, so changed dates, page numbers or statuses
    * affect the order only after resort().
    */
   public void merge(ANitemList mergelist) {
      ANitemObject obj, tomergeobj;
      for (int i=0; i < mergelist.size(); i++) {
         tomergeobj = (ANitemObject)mergelist.get(i);
         if (tomergeobj != null) {
            obj = searchId(tomergeobj); 
            // Matching uses the incoming item's Id against Id or DIVId. Unmatched items of
            // mergelist are not added, and local items missing from mergelist are left alone. An
            // item that has both a pending commit and local modifications is skipped, so incoming
            // data does not overwrite it.
            if (obj != null) {
            // Searching successful ...
            // now "merge" the two objects, the destination (obj) and the 
            // new object (tomergeobj) together:
               
               if (obj.getCommitNeeded() && obj.modified()) 
                  continue; // skip if obj is scheduled to be commited anyway !!
               
               // synchronize base data:
               if (obj.baseDataDiffer(tomergeobj)) {
                  obj.syncBaseData(tomergeobj);
                  obj.setModified();
               }
               
               // and syncronize the rest of the differing data of objects obj and tomergeobj
               if (obj.getAllowedStatus().intValue() != tomergeobj.getAllowedStatus().intValue()) {
                  obj.setAllowedStatus(tomergeobj.getAllowedStatus());
                  obj.setModified(6);
               }
               if (obj.getOrigAllowedStatus().intValue() != tomergeobj.getOrigAllowedStatus().intValue()) {
                  obj.setOrigAllowedStatus(tomergeobj.getOrigAllowedStatus());
                  obj.setModified(6);
               }
               if (!obj.equalAllowedActionIDs(tomergeobj)) {
                  obj.setAllowedActionIDs(tomergeobj.getAllowedActionIDs());
                  obj.setModified(9);
               }
               if (obj.getStatusValue() != tomergeobj.getStatusValue()) {
                  obj.setStatus(tomergeobj.getStatus().copy());
                  obj.setModified(4);
               }
               if (obj.getStateEditable() != tomergeobj.getStateEditable()) {
                  obj.setStateEditable(tomergeobj.getStateEditable());
                  obj.setModified(4);
               }
               if (obj.getCacheStatus() != tomergeobj.getCacheStatus()) {
                  obj.setCacheStatus(tomergeobj.getCacheStatus());
                  obj.setModified();
               }
               if (obj.getAnnoStatus().getValue() != tomergeobj.getAnnoStatus().getValue()) {
                  obj.setAnnoStatus(tomergeobj.getAnnoStatus());
                  obj.setModified(5);
               }
               if (obj.getDate() != tomergeobj.getDate()) {
                  obj.setDate(tomergeobj.getDate());
                  obj.setModified();
               }
               if (obj.getDeadline() != tomergeobj.getDeadline()) {
                  obj.setDeadline(tomergeobj.getDeadline());
                  obj.setModified();
               }
               if (obj.getPageNum() != tomergeobj.getPageNum()) {
                  obj.setPageNum(tomergeobj.getPageNum());
                  obj.setModified();
               }
               // activityStatus
               if (!obj.equalActivity(tomergeobj.getActivityStatus())) {
                  obj.setActivityStatus(tomergeobj.getActivityStatus());
                  obj.setModified(8);
               }
               // actionStatus
               if (!obj.equalAction(tomergeobj.getActionStatus())) {
                  obj.setActionStatus(tomergeobj.getActionStatus());
                  obj.setModified(8);
               }
               if (obj.getVariantMergeStatus() != tomergeobj.getVariantMergeStatus()) {
                  obj.setVariantMergeStatus(tomergeobj.getVariantMergeStatus());
                  obj.setModified(8);
               }
               if (obj.getPreflightLogWatched() != tomergeobj.getPreflightLogWatched()) {
                  obj.setPreflightLogWatched(tomergeobj.getPreflightLogWatched());
                  obj.setModified();
               }
               if (obj.getPreflightWarningOverridden() != tomergeobj.getPreflightWarningOverridden()) {
                  obj.setPreflightWarningOverridden(tomergeobj.getPreflightWarningOverridden());
                  obj.setModified();
               }
               if (!obj.equalViewedMarks(tomergeobj.getViewedMarks())) {
                  obj.setViewedMarks(tomergeobj.getViewedMarks());
                  obj.setModified(5);
               }
               // obj's page description must not be null here, since equals is called on it.
               if (!obj.getPageDesc().equals(tomergeobj.getPageDesc())) {
                  obj.setPageDesc(tomergeobj.getPageDesc());
                  obj.setModified();
               }
               
            }
         }
      }
   }

   /** This method checks if at least one of the ItemObject objects in this list
    *  has been modified and has no pending commit !
    */
   public boolean hasModifications() {
      ANitemObject obj;
      for (int i=0; i<size(); i++) {
         obj = (ANitemObject)get(i);
         // Items with a pending commit are not counted, even if modified.
         if (obj != null && obj.modified() && !obj.getCommitNeeded())
            return true;
      }
      return false;
   }

   /**
    * Resets the modification code of every non-null item to 0, including items with a pending
    * commit.
    */
   public void resetModifications() {
      ANitemObject obj;
      for (int i=0; i<size(); i++) {
         obj = (ANitemObject)get(i);
         if (obj != null) obj.setModified(0);
      }
   }

   /** This method checks if one of the ItemObject objects in this list
    *  has a pending commit request active.
    *  It returns false for all other entries ...
    *  If parameter forStatus is specified by a value != -1, only pages with
    *  the status stored in this parameter will be checked for an open commit.
    */
   public boolean hasUncommitedItems(int forStatus) {
      ANitemObject obj;
      for (int i=0; i<size(); i++) {
         obj = (ANitemObject)get(i);
         if (obj != null && obj.getCommitNeeded()) {
            // -1 means any status; any other value is compared with the item's status value.
            if (forStatus == -1) return true;
            else if (obj.getStatus().getValue() == forStatus)
               return true;
         }
      }
      return false;
   }
   public boolean hasUncommitedItems() {
      return this.hasUncommitedItems(-1); // default: check all items for an open commit request
   }

   public void setDisplayFilter(int mode, int value) {
      // The filter is also pushed to every item, since each item's passedFilter depends on it.
      // Kind 0 means no filter.
      filterkind = mode;
      filtervalue = value;
      ANitemObject obj;
      for (int i=0; i < this.size(); i++) {
         obj = (ANitemObject)get(i);
         if (obj != null) obj.setDisplayFilter(mode,value);
      }
      debug("setDisplayFilter filterkind="+filterkind+", filtervalue="+filtervalue);
   }
   public boolean displayFilterDisabled() {
      return (filterkind == 0);
   }
   public int getDisplayFilterMode() { return filterkind; }
   public int getDisplayFilterValue() { return filtervalue; }
   public void disableDisplayFilter() {
      filterkind = 0;
      filtervalue = -1;
      ANitemObject obj;
      for (int i=0; i < this.size(); i++) {
         obj = (ANitemObject)get(i);
         if (obj != null) obj.disableDisplayFilter();
      }
      debug("disableDisplayFilter");
   }
   public int filteredSize() {
      // With no filter the raw size is returned, null entries included. With a filter, only
      // non-null items that pass are counted.
      if (filterkind == 0) return size();
      int sz = 0;
      for (int i=0; i<this.size(); i++) {
         ANitemObject obj = (ANitemObject)get(i);
         if (obj != null && obj.passedFilter())
            sz++;
      }
      debug("filteredSize="+sz); 
      return sz;
   }
   public int existSize() {
      int sz = 0;
      for (int i=0; i<this.size(); i++) {
         ANitemObject obj = (ANitemObject)get(i);
         if (obj != null && obj.isValidPage())
            sz++;
      }
      debug("existSize="+sz);
      return sz;
   }
   
   public void debugdump() {
      debug("*** Itemlist (size="+this.size()+"): ***");
      for (int i = 0; i < this.size(); i++) {
         ANitemObject obj = (ANitemObject)get(i);
         if (obj != null && obj.isValidPage()) {
            debug(i+":["+obj.getFilename()+","+obj.getId()+"]");
         } else {
            debug(i+": object null!");
         }
      }
      debug("*** ------------------- ***");
   }
   
}
