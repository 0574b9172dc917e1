package tordano;

import dradanix.ANpageContent;

import base.ANbase;
import base.ANlogger;
import base.DirAcces;
import base.LanguageBundle;
import base.PageRange;

import java.util.ArrayList;

import lists.ANitemList;

import objects.ANitemObject;

/*--------------------------------------------------------*/
/**
 * This class stores a flatplan: the tiles (page pairs) of a publication
 * and the assignment of items to their pages.
 */
public class Flatplan {


private static final String sectionN = "Flatplan";

public static final int ADVERTISEMENT       = 0;
public static final int EDITORIAL           = 1;

private String      parenttopicname = "";
private String      id              = "";
private String      displayname     = "";
private int         sheetnum        = -1;
private PageRange   pagerange       = null;
private ArrayList   sheets          = new ArrayList();
private ArrayList   slots           = new ArrayList();
private ANitemList  itemlist        = null;
private int         slotDispCols    = 5;
private int         itemDispCols    = 7;
private boolean     modified        = false;

/*--------------------------------------------------------*/
/** Constructor, simplest usage case 
 * @param parenttopicname is the filename incl. extension of the topic this flatplan table
 *        was created for.
 * @param flatplanid is the flatplan id.
 * @param displayname is a freetext thats displayed in the gui topic list.
 * @param sheet is the sheet number of this flatplan.
 * @param pagerange is the simplest page-number range, e.b. 1-8.<br>
 *        It needs a valid pagerange-string as expected by class 'PageRange'.
 */
public Flatplan(String parenttopicname, String flatplanid, String displayname, int sheet, String pagerange) {
  this.parenttopicname = parenttopicname;
  this.id              = flatplanid;
  this.displayname     = displayname;
  this.sheetnum        = sheet;
  this.pagerange       = new PageRange(pagerange);
  generateSlots();
}

/*--------------------------------------------------------*/
/** This fairly simple version of constructor needs the number of
 *  pages contained in this flatplan document.
 * @param parenttopicname is the filename incl. extension of the topic this flatplan table
 *        was created for.
 * @param flatplanid is the flatplan id.
 * @param displayname is a freetext thats displayed in the gui topic list.
 * @param sheet is the sheet number of this flatplan.
 * @param pages is the max page-number range, e.b. 1-4=4 pages.
 */
public Flatplan(String parenttopicname, String flatplanid, String displayname, int sheet, int pages) {
  this.parenttopicname = parenttopicname;
  this.id              = flatplanid;
  this.displayname     = displayname;
  this.sheetnum        = sheet;
  this.pagerange       = new PageRange("1-"+pages);
  generateSlots();
}

/*--------------------------------------------------------*/
private static void debug(String msg) {
  ANlogger.debug(sectionN+": "+msg);
}

/*--------------------------------------------------------*/
/** Translate a message
 * @param lang is a language from the ISO639 code list with a preceeding country
 *             (or dialect) code from the ISO3166 code list.
 * @param msgID is the id of the message without any language tags.
 * @return the message of the specified language.
 */
private static String getMsg(String lang, String msgID) {
  return LanguageBundle.getMsg(lang,sectionN,msgID);
}

/*--------------------------------------------------------*/
private void mod() {
  modified = true;
}

/*--------------------------------------------------------*/
/** Add a flatplan tile to the end of the tile-list.
 * @param tile has to be handed over to this method, cant be null.
 */
public void add(FlatplanTile tile) {
  slots.add(tile);
  mod();
}

/*--------------------------------------------------------*/
/** Handy shift method for gui control methods.<br>
 * @param beforethis needs a specific tile. It will be searched in the flatplan-list. If the tile
 *        exists behind the first position, the value <i>insertthis</i> is inserted at the position
 *        before its predecessor, otherwise the value is inserted at the start of the list.
 * @param insertthis is the value which should be inserted.
 */
public void insertbefore(FlatplanTile beforethis, FlatplanTile insertthis) {
  int inx = getIndex(beforethis);
  if (inx>0) slots.add(inx - 1, insertthis);
  else       slots.add(0, insertthis);
}

/*--------------------------------------------------------*/
/** Handy shift method for gui control methods.<br>
 * @param behindthis needs a specific tile. It will be searched in the flatplan-list. If the tile
 *        exists behind the first position, the value <i>insertthis</i> is inserted behind it,
 *        otherwise the value is added to the end of the list.
 * @param insertthis is the value which should be inserted.
 */
public void insertbehind(FlatplanTile behindthis, FlatplanTile insertthis) {
  int inx = getIndex(behindthis);
  if (inx>0) slots.add(inx + 1, insertthis);
  else       slots.add(size(), insertthis);
}

/*--------------------------------------------------------*/
/** Inserts the tile behind the tile of the nearest preceding page, or at the start
 * of the list if there is none. Does nothing if a tile for <i>pagina</i> already exists.
 */
public void sortedInsert(FlatplanTile insertthis, int pagina) {
  if (searchTile(pagina)!=null) return;

  int p = pagina-1;
  int inx = -1;
  // look backwards for the tile of the nearest preceding page
  do {
    FlatplanTile tile = searchTile(p);
    if (tile!=null) inx = getIndex(tile);
    p--;
  } while ((inx < 0) && (p >= 0));
  if (inx>-1) slots.add(inx + 1, insertthis);
  else        slots.add(0, insertthis);
}

/*--------------------------------------------------------*/
/** Creates a new tile with the page objects of <i>currtile</i> and deletes
 * their assignments.
 * @return FlatplanTile
 */
private FlatplanTile split(FlatplanTile currtile, int pagina) {
  FlatplanTile newtile = null;
  newtile = new FlatplanTile(currtile.getLeft(), currtile.getRight());
  currtile.getLeft().delAssignment();
  currtile.getRight().delAssignment();
  return newtile;
}

/*--------------------------------------------------------*/
/** Shift the index by the given <i>num</i> of all tiles starting with the page after <i>currtile</i>.
 * @param currtile is needed to find the start, index greater the one of <i>currtile</i> are shifted.
 * @param num of pages to shift
 */
private void shift(FlatplanTile currtile, int num) {
  int inx = getIndex(currtile);
  if (inx < 0) return;
  
  for (int i=inx+1; i < size(); i++) {
    FlatplanTile tile = (FlatplanTile)slots.get(i);
    if (tile!=null) {
      FlatplanObject left = tile.getLeft();
      FlatplanObject right = tile.getRight();
      if (left!=null) left.setIndex(left.getIndex() + num);
      if (right!=null) right.setIndex(right.getIndex() + num);
      tile.newId();
    }
  }
}

/*--------------------------------------------------------*/
private FlatplanTile newTile(int pagina) {
  FlatplanObject left = null;
  FlatplanObject right = null;
  FlatplanTile newtile = null;

  if (ANbase.odd(pagina)) right = new FlatplanObject(pagina-1); else left = new FlatplanObject(pagina-1);
  newtile = new FlatplanTile(left, right);
  return newtile;
}

/*--------------------------------------------------------*/
private void assign(FlatplanTile tile, int index) {
  FlatplanObject obj = null;
  
  if (ANbase.odd(index+1)) obj = tile.getRight(); else obj = tile.getLeft();
  obj.setIndex(index);
  
}

/*--------------------------------------------------------*/
private PageRange getPagerangeFromSlots() {
  String pagerange = null;

  return new PageRange(pagerange);
}

/*--------------------------------------------------------*/
/** Insert a page-range at 'position'. Only takes effect if there are no slots yet,
 * then the slots are generated from the inserted range.
 * @param position is the start position of the tile where to add.
 * @param pages is the number of pages which should be added to slots.
 */
public void insertRange(int position, int pages) {
  PageRange pagerange2bInserted = new PageRange(position + "-" + (position + pages - 1));
  if (slots == null) {
    pagerange = pagerange2bInserted;
    generateSlots();
    mod();
    return;
  }

}

/*--------------------------------------------------------*/
/*--- access/modification methods -- start with get|set --*/
/*--------------------------------------------------------*/

/*--------------------------------------------------------*/
// methods used for vector access
/*--------------------------------------------------------*/
/** @return the number of slots of this flatplan.
 */
public int size() {
  if (slots==null) return 0;
  else             return slots.size();
}

/*--------------------------------------------------------*/
/** This method is here for faster access to <i>slots.get(i)</i>.
 * @param i is the index number of the tile
 * @return the tile.
 */
public Object get(int i) {
  if (slots==null) return null;
  else             return slots.get(i);
}

/*--------------------------------------------------------*/
/** Adds a tile for each page pair of the pagerange.
 */
public void generateSlots() {
  int arg[] = null;
  FlatplanObject left = null;
  FlatplanObject right = null;

  arg = pagerange.firstPair();
  while (arg != null) {
    if (arg[0]<=0) {
      left = null;
    }
    else {
      left = new FlatplanObject(arg[0]-1);
    }
    if (arg[1]<=0) {
      right = null;
    }
    else {
      right = new FlatplanObject(arg[1]-1);
    }
    FlatplanTile obj = new FlatplanTile(left, right);
    add(obj);
    arg = pagerange.nextPair();
  }
  mod();
}

/*--------------------------------------------------------*/
public void setParentTopicname(String parenttopicname){
  this.parenttopicname = parenttopicname;
}
/*--------------------------------------------------------*/
public String getParentTopicname(){
  return parenttopicname;
}

/*--------------------------------------------------------*/
public void setFlatplanTopicname(String id){
  this.id=id;
}
/*--------------------------------------------------------*/
public String getFlatplanTopicname(){
  return id;
}

/*--------------------------------------------------------*/
public void setDisplayName(String displayname){
  this.displayname=displayname;
}
/*--------------------------------------------------------*/
public String getDisplayName(){
  return displayname;
}

/*--------------------------------------------------------*/
public void setSheetnum(int sheet){
  sheetnum=sheet;
}
/*--------------------------------------------------------*/
public int getSheetnum(){
  return sheetnum;
}

/*--------------------------------------------------------*/
public void setPagerange(String pagerange){
  this.pagerange = new PageRange(pagerange);
}
/*--------------------------------------------------------*/
public PageRange getPagerange(){
  return pagerange;
}
/*--------------------------------------------------------*/
public String getPagerangeString(){
  return ""+pagerange;
}
/*--------------------------------------------------------*/
public int getPages() {
  return pagerange.pageNums();
}

/*--------------------------------------------------------*/
/** Return the last page available in this flatplan. */
public int getLastPagina() {
  return pagerange.lastPage();
}
/*--------------------------------------------------------*/
/** Return the first page available in this flatplan. */
public int getFirstPagina() {
  return pagerange.firstPage();
}

/*--------------------------------------------------------*/
public void setItemlist(ANitemList itemlist) {
  if (itemlist==null) return;

  this.itemlist = itemlist;
  checkAssignments();
  mod();
}
/*--------------------------------------------------------*/
public ANitemList getItemlist(){
  return itemlist;
}
/*--------------------------------------------------------*/
public void resetModified() {
  modified = false;
}
/*--------------------------------------------------------*/
public boolean modified() {
  return modified;
}
/*--------------------------------------------------------*/
public void setItemlistCols(int cols) {
  if (cols>0) itemDispCols = cols;
}

/*--------------------------------------------------------*/
public int getItemlistCols() {
  return itemDispCols;
}

/*--------------------------------------------------------*/
public void setSlotCols(int cols) {
  if (cols>0) slotDispCols = cols;
}

/*--------------------------------------------------------*/
/** @return the number of planned pages.
 */
public int plannedPages() {
  int count = 0;
  FlatplanTile tile       = null;
  FlatplanObject po1 = null;
  FlatplanObject po2 = null;

  if (slots==null) return 0;
  
  for (int i=0; i < slots.size(); i++) {
    tile = (FlatplanTile)slots.get(i);
    if (tile!=null) {
      po1 = tile.getLeft();
      po2 = tile.getRight();
      if (po1!=null) count++;
      if (po2!=null) count++;
    }
  }
  return count;
}

/*--------------------------------------------------------*/
/** @return the number of used pages
 */
public int usedPages() {
  int count = 0;
  FlatplanTile tile       = null;
  FlatplanObject po1 = null;
  FlatplanObject po2 = null;

  if (slots==null) return 0;
  
  for (int i=0; i < slots.size(); i++) {
    tile = (FlatplanTile)slots.get(i);
    if (tile!=null) {
      po1 = tile.getLeft();
      po2 = tile.getRight();
      if ((po1!=null) && (po1.getAssignment()!=null) && (po1.getTopicname().length()>0)) count++;
      if ((po2!=null) && (po2.getAssignment()!=null) && (po2.getTopicname().length()>0)) count++;
    }
  }
  return count;
}

/*--------------------------------------------------------*/
/* private search method, for index of a vector element.
 */
private int getIndex(FlatplanTile searchfor) {
  FlatplanTile tile = null;
  if (slots==null) return -1;
  
  for (int i=0; i < slots.size(); i++) {
    tile = (FlatplanTile)slots.get(i);
    if ((tile!=null) && (tile==searchfor)) return i;
  }
  return -1;
}

/*--------------------------------------------------------*/
/* Searches the tile holding the page object with the given index.
 */
public FlatplanTile searchTile(int index) {
  FlatplanTile tile       = null;
  FlatplanObject left = null;
  FlatplanObject right = null;
  
  if (slots==null) return null;
  for (int i=0; i < slots.size(); i++) {
    tile = (FlatplanTile)slots.get(i);
    if (tile!=null) {
      left = tile.getLeft();
      right = tile.getRight();
      if ((left!=null) && (left.getIndex()==index)) return tile;
      if ((right!=null) && (right.getIndex()==index)) return tile;
    }
  }
  return null;
}

/*--------------------------------------------------------*/
/* Searches the tile holding the page with the given page number.
 */
public FlatplanTile searchTileForPage(int pagenr) {
  FlatplanTile tile       = null;
  FlatplanObject left = null;
  FlatplanObject right = null;
  
  if (slots==null) return null;
  for (int i=0; i < slots.size(); i++) {
    tile = (FlatplanTile)slots.get(i);
    if (tile!=null) {
      left = tile.getLeft();
      right = tile.getRight();
      if ((left!=null) && ((""+pagenr).equals(left.getPagina()))) return tile;
      if ((right!=null) && ((""+pagenr).equals(right.getPagina()))) return tile;
    }
  }
  return null;
}

/*--------------------------------------------------------*/
/* Searches the page object with the given index.
 */
public FlatplanObject search(int index) {
  FlatplanTile tile = null;
  FlatplanObject left = null;
  FlatplanObject right = null;

  tile = searchTile(index);
  if (tile!=null) {
    left = tile.getLeft();
    if ((left!=null) && (left.getIndex()==index)) return left;
    else {
      right = tile.getRight();
      if ((right!=null) && (right.getIndex()==index)) return right;
    }
  }
  return null;
}

/*--------------------------------------------------------*/
/* searchs only FlatplanObjects using pagenr rather then the
 * vector index value
 */
public FlatplanObject searchPage(int pagenr) {
  FlatplanTile tile = null;
  FlatplanObject left = null;
  FlatplanObject right = null;

  tile = searchTileForPage(pagenr);
  if (tile!=null) {
    left = tile.getLeft();
    if ((left!=null) && ((""+pagenr).equals(left.getPagina()))) return left;
    else {
      right = tile.getRight();
      if ((right!=null) && ((""+pagenr).equals(right.getPagina()))) return right;
    }
  }
  return null;
}

/*--------------------------------------------------------*/
/* Searches the sheet object with the given sheet index.
 */
public SheetObject searchSheet(int sheetindex) {
  SheetObject sht = null;

  if (sheets==null) return null;
  for (int i=0; i < sheets.size(); i++) {
    sht = (SheetObject)sheets.get(i);
    if ((sht!=null) && (sht.getIndex()==sheetindex)) return sht;
  }
  return null;
}

/*--------------------------------------------------------*/
/* Searches the first page object with an assignment.
 */
public FlatplanObject searchFirstUsedPage() {
  int num = 0;
  FlatplanTile tile   = null;
  FlatplanObject left = null;
  FlatplanObject right = null;
  int listsize = slots.size();

  if (listsize>0) {
    while (num < listsize) {
      tile = (FlatplanTile)slots.get(num);
      if (tile!=null) {
        left = tile.getLeft();
        right = tile.getRight();
        if ((left!=null) && (left.hasAssignment())) return left;
        if ((right!=null) && (right.hasAssignment())) return right;
      }
      num++;
    }
  }
  return null;
}

/*--------------------------------------------------------*/
/** Search the first item, specified by this arguments, in this planobject.
 * @param topicname is the topic name the path of <i>id</i> is added to
 * @param id is the id whose path part is used
 * @param itemname is the filename of the assigned item
 */
public FlatplanObject searchItem(String topicname, String id, String itemname) {
  int num = 0;
  FlatplanTile tile   = null;
  FlatplanObject left = null;
  FlatplanObject right = null;
  String tn = topicname;
  int listsize = slots.size();

  tn = DirAcces.includePath(topicname, DirAcces.excludeName(id));
  if (listsize>0) {
    while (num < listsize) {
      tile = (FlatplanTile)slots.get(num);
      if (tile!=null) {
        left = tile.getLeft();
        right = tile.getRight();
        if ((left!=null) && (left.hasAssignment()) && 
          (left.getTopicname().equals(tn)) && (left.getAssignment().getFilename().equals(itemname))) 
          return left;
        if ((right!=null) && (right.hasAssignment()) && 
          (right.getTopicname().equals(tn)) && (right.getAssignment().getFilename().equals(itemname)))
          return right;
      }
      num++;
    }
  }
  return null;
}

/*--------------------------------------------------------*/
/* Searches the page object at index, clears its assignment and sets
 * sheet index, kind of content (advertisement, editorial, etc.),
 * pagina, topicname and item name.
 */
public void initAssignment(int index, int sheetindex, ANpageContent pageko, 
                           String pagina, String topicname, String itemid) {
  FlatplanObject obj = null;
  
  obj = search(index);
  if (obj!=null) {
    obj.setAssignment(null);
    obj.setSheetIndex(sheetindex);
    obj.setPageContentType(pageko);
    obj.setPagina(pagina);
    obj.setTopicname(topicname);
    obj.setItemname(itemid);
    mod();
  }
  else {
    debug("setAssignment, obj == null!");
  }
}

/*--------------------------------------------------------*/
/* Searches the page object at index and sets its assignment,
 * or deletes it if item is null.
 */
public boolean setAssignment(int index, ANitemObject item, String topicname, String itemid) {
  FlatplanObject obj = null;
  
  obj = search(index);
  if (obj!=null) {
    if (item!=null) {
      obj.setAssignment(item);      
      obj.setTopicname(topicname);
      obj.setItemname(itemid);
    }
    else {
      obj.delAssignment();
    }
    mod();
    return true;
  }
  return false;
}

/*--------------------------------------------------------*/
/* Searches the page object at index and deletes its assignment.
 */
public void delAssignment(int index) {
  FlatplanObject obj = null;
  
  obj = search(index);
  if (obj!=null) {
    obj.delAssignment();
    mod();
  }
}

/*--------------------------------------------------------*/
public void delAllAssignment(boolean onlyselected) {
  debug("delAllAssignment start...");
  FlatplanTile tile = null;
  FlatplanObject left = null;
  FlatplanObject right = null;
  boolean modi = false;
  String sel = "";
  
  debug("  delAllAssignment, slotlist.size()="+size());
  for (int i=0; i < size(); i++) {
    tile = (FlatplanTile)get(i);
    if (tile!=null) {
      left = tile.getLeft();
      right = tile.getRight();
      sel = "";
      if (left!=null) {
        if(left.selected()) {
          sel = " pag="+left.getPagina()+" -> selected";
        }
        else {
          sel = " pag="+left.getPagina()+" -> NOT selected";
        }
      }
      if (left!=null) debug("  delAllAssignment, pag="+left.getPagina()+", left="+left+sel);
      else            debug("  delAllAssignment, left="+left+sel);
      if ((left!=null) && (!onlyselected || left.selected())) {
        if (onlyselected) left.select(false);
        left.delAssignment();
        modi = true;
      }
      sel = "";
      if (right!=null) {
        if(right.selected()) {
          sel = " pag="+right.getPagina()+" -> selected";
        }
        else {
          sel = " pag="+right.getPagina()+" -> NOT selected";
        }
      }
      if (right!=null) debug("  delAllAssignment, pag="+right.getPagina()+", right="+right+sel);
      else             debug("  delAllAssignment, right="+right+sel);
      if ((right!=null) && (!onlyselected || right.selected())) {
        if (onlyselected) right.select(false);
        right.delAssignment();
        modi = true;
      }
    }
  }
  if (modi) mod();
  debug("...done [delAllAssignment]");
}

/*--------------------------------------------------------*/
/* searchs only the sheetobjects and sets there displayName.
 */
public void setSheet(int sheetindex, String displayname) {
  SheetObject sht = null;
  
  sht = searchSheet(sheetindex);
  if (sht!=null) {
    sht.setDiplayName(displayname);
  }
}

/*--------------------------------------------------------*/
/** Look if there's any item slot selected.
 */
public boolean selected() {
  FlatplanTile tile = null;
  FlatplanObject left       = null;
  FlatplanObject right      = null;
  
  for (int i=0; i < size(); i++) {
    tile  = (FlatplanTile)get(i);
    if (tile!=null) {
      left  = tile.getLeft();
      right = tile.getRight();
      if ((left!=null) && left.selected())  return true;
      if ((right!=null) && right.selected()) return true;
    }
  }
  return false;
}
/*--------------------------------------------------------*/
public void selectall(boolean on) {
  FlatplanTile tile = null;
  FlatplanObject left       = null;
  FlatplanObject right      = null;
  
  for (int i=0; i < size(); i++) {
    tile  = (FlatplanTile)get(i);
    if (tile!=null) {
      left  = tile.getLeft();
      right = tile.getRight();
      if (left!=null)  left.select(on);
      if (right!=null) right.select(on);
    }
  }
}

/*--------------------------------------------------------*/
/** Select one of the items out all containing.<br>
 * @param itemcount the number of the item
 */
public void selectItem(int itemcount) {
  FlatplanTile tile = null;
  FlatplanObject left       = null;
  FlatplanObject right      = null;
  
  for (int i=0; i < size(); i++) {
    tile  = (FlatplanTile)get(i);
    if (tile!=null) {
      left  = tile.getLeft();
      right = tile.getRight();
      if ((left!=null) && left.isItem(itemcount))  left.selectItem(itemcount);
      if ((right!=null) && right.isItem(itemcount)) right.selectItem(itemcount);
    }
  }
}

/*--------------------------------------------------------*/
/** Toggle the selection of the page object with the given index.
 * @param index the index of the page object
 */
public void selectIndex(int index) {
  FlatplanTile tile = null;
  FlatplanObject left       = null;
  FlatplanObject right      = null;
  
  for (int i=0; i < size(); i++) {
    tile  = (FlatplanTile)get(i);
    if (tile!=null) {
      left  = tile.getLeft();
      right = tile.getRight();
      if ((left!=null) && (left.getIndex()==index)) left.select(!left.selected());
      if ((right!=null) && (right.getIndex()==index)) right.select(!right.selected());
    }
  }
}

/*--------------------------------------------------------*/
/** Look if there's any page with an assignment of the
 * given item.<br>
 */
public boolean hasItem(int itemcount) {
  FlatplanTile tile = null;
  FlatplanObject left       = null;
  FlatplanObject right      = null;
  
  for (int i=0; i < size(); i++) {
    tile  = (FlatplanTile)get(i);
    if (tile!=null) {
      left  = tile.getLeft();
      right = tile.getRight();
      if ((left!=null)  && left.hasAssignment()  && left.isItem(itemcount))  return true;
      if ((right!=null) && right.hasAssignment() && right.isItem(itemcount)) return true;
    }
  }
  return false;
}

/*--------------------------------------------------------*/
/** Look if there's any page object with the given index.<br>
 */
public boolean hasIndex(int index) {
  FlatplanTile tile = null;
  FlatplanObject left       = null;
  FlatplanObject right      = null;
  
  for (int i=0; i < size(); i++) {
    tile  = (FlatplanTile)get(i);
    if (tile!=null) {
      left  = tile.getLeft();
      right = tile.getRight();
      if ((left!=null)  && (left.getIndex()==index))  return true;
      if ((right!=null) && (right.getIndex()==index)) return true;
    }
  }
  return false;
}

/*--------------------------------------------------------*/
/** Finds for each assignment the belonging itemlist element 
 * and back-links assignment against.<br>
 */
public void checkAssignments() {
  FlatplanTile tile   = null;
  FlatplanObject left = null;
  FlatplanObject right = null;
  ANitemObject item    = null;
  String leftid       = "";
  String rightid      = "";
  boolean modi        = false;
  
  debug("checkAssignments...");
  if (itemlist==null) return;
  debug("  checkAssignments, itemlist has "+itemlist.size()+" elements");
  for (int i=0; i < size(); i++) {
    debug("  checkAssignments looking for tile "+i+"...");
    tile = (FlatplanTile)get(i);
    if (tile!=null) {
      left  = tile.getLeft();
      right = tile.getRight();
      if ((left!=null) && (left.hasAssignment())) {
        leftid = left.getFlatplanItemsId(sheetnum < 0);
        debug("    checkAssignments, left, searching in itemlist for (slot)id= "+leftid+" fp-obj="+left);
        item = itemlist.searchId(leftid);
        debug("    checkAssignments, setting left.assign to "+item);
        left.setAssignment(item);
        modi = true;
      }
      if ((right!=null) && (right.hasAssignment())) {
        rightid = right.getFlatplanItemsId(sheetnum < 0);
        debug("    checkAssignments, right, searching in itemlist for (slot)id= "+rightid+" fp-obj="+right);
        item = itemlist.searchId(rightid);
        debug("    checkAssignments, setting right.assign to "+item);
        right.setAssignment(item);
        modi = true;
      }
    }
  }
  if (modi) mod();
}

/*--------------------------------------------------------*/
/** Method to display the complete table in the system logger for debugging
 * @param msg will be used in front of the table in the logger.
 */
public void dumpContent(String msg) {
  FlatplanTile tile       = null;
  FlatplanObject left = null;
  FlatplanObject right = null;

  debug("--- "+msg+" --------------------");
  for (int i=0; i < size(); i++) {
    tile = (FlatplanTile)get(i);
    if (tile!=null) {
      left = tile.getLeft();
      right = tile.getRight();
      if (left!=null) {
        if (left.hasAssignment()) {
          debug("left of tile ["+i+"], assigned values "+left);
          debug("        Index="+left.getIndex());
          debug("        Topicname="+left.getTopicname());
          debug("        Itemname="+left.getItemname());
          debug("        selected="+left.selected());
        }
        else debug("left of tile ["+i+"] no assignment!");
      }
      else debug("left ["+i+"] == null!");
      if (right!=null) {
        if (right.hasAssignment()) {
          debug("right of tile ["+i+"], assigned values "+right);
          debug("        Index="+right.getIndex());
          debug("        Topicname="+right.getTopicname());
          debug("        Itemname="+right.getItemname());
          debug("        selected="+right.selected());
        }
        else debug("right ["+i+"] no assignment!");
      }
      else debug("right of tile ["+i+"] == null!");
    }
  }
  debug("-----------------------------------------------------------------");
}

/*--------------------------------------------------------*/
/*--- html flatplan table methods --------------------*/
/*--------------------------------------------------------*/

/*--------------------------------------------------------*/
/* Emits the table cell of the tile at index i, or an empty
 * string if the tile is missing or not valid.
 */
private String emitTile(String lang, int i) {
  FlatplanTile tile   = null;
  StringBuffer buf    = null;
  String title        = "";

  if (slots==null) {
    debug("this.slots==null");
    return "";
  }
  
  buf  = new StringBuffer();
  tile = (FlatplanTile)slots.get(i);
  if ((tile!=null) && tile.valid()) {
    title = tile.getBubbleHelp();
    if ((title!=null) && !title.equals("")) title = " title=\""+title+"\"";
    else                                    title = "";

    buf.append("<TD id=\"statcol_"+tile.getDIVId()+"\""+
               " align=\"center\" valign=\"top\""+title+" >\n");
    buf.append("<DIV class=\"target\" id=\""+tile.getDIVId()+"\">\n");
    buf.append(tile.getHtml(lang));
    buf.append("</DIV>\n");
    buf.append("</TD>\n");
  }
  return buf.toString();
}

/*--------------------------------------------------------*/
/** Builds the html table of all tiles, <i>slotDispCols</i> tiles per row.
 */
public String getHtml(String lang) {
  int num        = 0;
  StringBuffer buf = new StringBuffer();
  String s       = null;
  int listsize   = slots.size();
  int col        = 0;
  int line       = 0;

  
  buf.append("<TABLE class=\"slot-table\" id=\"slot-tray\" border = \"0\">\n");
  buf.append("<TBODY>\n");

  if (listsize>0) {
    while (num < listsize) {
      s = emitTile(lang, num);
      if ((s!=null) && !s.equals("")) {
        if (col==0) {
          buf.append("<TR>\n");
          col = 0;
        }
        buf.append(s);
        col++;
        if (col>=slotDispCols) {
          buf.append("</TR>\n");
          col = 0;
          line++;
        }
      }
      num++;
    }
    if ((listsize < slotDispCols) && (col>0) && (col<slotDispCols)) {
      // fill the remaining cells of the row:
      for (int i=col; i < slotDispCols; i++) buf.append("<TD>&nbsp;</TD>\n");
    }
    if ((col>0) && (col<slotDispCols)) buf.append("\n</TR>\n");
  }
  buf.append("</TBODY>\n");
  buf.append("</TABLE>\n");

  return buf.toString();
}

/*--------------------------------------------------------*/
/** This method returns a short description of this flatplan
 */
@Override
public String toString() {
  return "flatplan parentTopic="+parenttopicname+", id="+id+
         ", usedPages="+usedPages()+
         ", pagerange="+pagerange+", modified="+modified;
}

}
