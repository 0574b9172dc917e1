/*
 * Holds the navigation state for a two-page spread view over a list of page items and renders that
 * spread as an HTML table with status menus. Callers first supply the item list and user data with
 * setItemlist, then move through the pages with firstPage, lastPage, gotoPage, forward or
 * backward. Each of these ends in setPage, which turns the current page number into a left/right
 * pair and loads both items into the shared ANdoubleObject. The status, commit and getHtml_*
 * methods then read from or write to that object, so they reflect whichever spread was loaded
 * last.
 */
package dradanix;

import base.ANbase;
import base.BITSET;

import java.io.Serializable;

import lists.ANitemList;

import objects.ANdoubleObject;
import objects.ANitemObject;

// ----------------------------------------------------------------------
// ----------------------------------------------------------------------
// ----------------------------------------------------------------------

public class Doublepagedata implements Serializable {
	private static final String sectionN="Doublepagedata";
	/**
	 * Pixel widths of a single page image, selected by imgwidth indices 0 to 3 in width().
	 */
	private static final int
		SINGLEPAGE_IMG_WIDTH_S=150,
		SINGLEPAGE_IMG_WIDTH_M=250,
		SINGLEPAGE_IMG_WIDTH_L=300,
		SINGLEPAGE_IMG_WIDTH_XL=400;

	/**
	 * Page items searched by page number; stays null until setItemlist, and setPage does nothing
	 * while it is null.
	 */
	private ANitemList
		itemlist=null;

	/**
	 * Page number last requested, not necessarily the left page of the spread; it stays -1 until
	 * the first navigation call.
	 */
	private int
		pgNum=-1;

	private ANdoubleObject
		dbl=null;

	private Userdata
		ud=null;

	/**
	 * Size index for width(): 0=S, 1=M, 2=L, 3=XL, so the default gives 400px per page.
	 */
	private int
		imgwidth=3; // XL

	// ----------------------------------------------------------------------

	public Doublepagedata() {
		// An empty spread is created up front so the status, commit and HTML accessors have an
		// object to use before any page has been loaded.
		itemlist=null;
		// default objects
		dbl=new ANdoubleObject(null, null);
	}

	// ----------------------------------------------------------------------

	public void setItemlist(Userdata ud,ANitemList list) {
		// ud is later read by getHtml_doublepages for the language and the JavaScript flag, so it
		// must be set before that method is called.
		this.ud=ud;
		itemlist=list;
	}

	public void setImgSize(int i) {
		imgwidth=i;
	}

	// ----------------------------------------------------------------------

	private int firstPageNum() {
		// Minimum page number over the list, with 99999 as the starting sentinel; an empty list
		// returns -1.
		ANitemObject
			obj=null;
		int
			num=99999;

		for (int i=0; i < itemlist.size(); i++) {
			obj=(ANitemObject)itemlist.get(i);
			if (obj.getNumber() < num) num=obj.getNumber();
		}
		if (num < 99999) return num;
		return -1;
	}

	private int lastPageNum() {
		// Maximum page number over the list; an empty list leaves the start value, so -1 is
		// returned.
		ANitemObject
			obj=null;
		int
			num=-1;

		for (int i=0; i < itemlist.size(); i++) {
			obj=(ANitemObject)itemlist.get(i);
			if (obj.getNumber() > num) num=obj.getNumber();
		}
		return num;
	}

	private ANitemObject searchPgNum(int num) {
		// Returns the first item with the given number, or null, so a page missing from the list
		// becomes an empty side of the spread.
		ANitemObject
			obj=null;
		for (int i=0; i < itemlist.size(); i++) {
			obj=(ANitemObject)itemlist.get(i);
			if (obj!=null && obj.getNumber()==num) return obj;
		}
		return null;
	}

	// ----------------------------------------------------------------------

	private String pageOvwName(ANitemObject obj) {
		// An empty string marks a side with no defined page; getHtml_doublepages treats that as
		// "no image".
		if (ANdoubleObject.pageDefined(obj)) return obj.uniqueOvwName(false);
		return "";
	}

	// ----------------------------------------------------------------------

	private void setPage(int pgNum) {
		if (itemlist==null) return;

		// A number of 0 or less selects the first page. Even pages sit on the left and odd pages
		// on the right, so a spread is always (even, even+1).
		int
			left=0,
			right=0;

		// firstpage ?
		if (pgNum <= 0) this.pgNum=firstPageNum();
		else this.pgNum=pgNum;

		// odd...
		if (ANbase.odd(this.pgNum)) {
			// Odd page, e.g. 5, gives the spread 4 | 5.
			left=this.pgNum-1;
			right=this.pgNum;
		}
		// even
		else {
			// Even page, e.g. 6, gives the spread 6 | 7.
			left=this.pgNum;
			right=this.pgNum+1;
		}

		// create new...
		if (dbl==null) dbl=new ANdoubleObject(searchPgNum(left),searchPgNum(right));
		// change...
		else dbl.setPages(searchPgNum(left),searchPgNum(right));
	}

	public void setStatusValue(int status) {
		dbl.setStatusValue(status);
	}

	public void setStatusValueLeft(int status) {
		// Needs a page on the left side, because leftItem() is dereferenced directly; the
		// right-side methods below have the same requirement for the right side.
		dbl.leftItem().setStatusValue(status);
	}

	public void setStatusValueRight(int status) {
		dbl.rightItem().setStatusValue(status);
	}

	public int getStatusValue() {
		return dbl.getStatusValue();
	}

	public int getStatusValueLeft() {
		return dbl.leftItem().getStatusValue();
	}

	public int getStatusValueRight() {
		return dbl.rightItem().getStatusValue();
	}

	public void setCommitNeeded(boolean b) {
		dbl.setCommitNeeded(b);
	}

	public void setCommitNeededLeft(boolean b) {
		dbl.leftItem().setCommitNeeded(b);
	}

	public void setCommitNeededRight(boolean b) {
		dbl.rightItem().setCommitNeeded(b);
	}

	public boolean getCommitNeeded() {
		return dbl.getCommitNeeded();
	}

	// ----------------------------------------------------------------------

	public void firstPage() {
		setPage(-1);
	}

	public void lastPage() {
		// On an empty list lastPageNum returns -1, which setPage treats as a request for the first
		// page.
		setPage(lastPageNum());
	}

	public void gotoPage(int pg) {
		setPage(pg);
	}

	public void forward() {
		// Moves to the next spread: from 5 (spread 4|5) to 6, giving 6|7; from 6 (spread 6|7) to
		// 8, giving 8|9.
		if (ANbase.odd(pgNum)) pgNum++;
		else pgNum+=2;
		setPage(pgNum);
	}

	public void backward() {
		// Moves to the previous spread: from 5 (spread 4|5) to 3, giving 2|3; from 6 (spread 6|7)
		// to 5, giving 4|5. A result of 0 or less falls back to the first page.
		if (ANbase.odd(pgNum)) pgNum-=2;
		else pgNum--;
		setPage(pgNum);
	}

	// ----------------------------------------------------------------------

	private int width() {
		// An index outside 0 to 3 keeps the L width of 300px.
		int w=SINGLEPAGE_IMG_WIDTH_L;

		switch(imgwidth) {
			case 0:
				w=SINGLEPAGE_IMG_WIDTH_S;
				break;
			case 1:
				w=SINGLEPAGE_IMG_WIDTH_M;
				break;
			case 2:
				w=SINGLEPAGE_IMG_WIDTH_L;
				break;
			case 3:
				w=SINGLEPAGE_IMG_WIDTH_XL;
				break;
			default:
				break;
		}
		return w;
	}

	// ----------------------------------------------------------------------

	private String imgWidth() {
		return ""+width()+"px";
	}

	private String imgWidth2() {
		// The table spans both images, so its width is twice the single width, e.g. 800px at XL.
		return ""+(2*(width()))+"px";
	}

	// ----------------------------------------------------------------------

	private String emitIconStatusChangeMenu(String lang,ANstatus stat,int count,boolean colored,BITSET allowedStatus,boolean withJS) {
		// A side with no status object gets no menu at all.
		if (stat==null) return "";
		return stat.getHtmlMenuSegment(lang,count,colored,allowedStatus,withJS);
	}

	private String emitStatus(String lang,ANitemObject obj) {
		String
			s="";

		s+="<DIV class=\"status-menu\">"+obj.statusName(lang)+"</DIV>";
		return s;
	}

	// ----------------------------------------------------------------------
	// ----------------------------------------------------------------------
	// ----------------------------------------------------------------------

	public String getHtml_fromto() {
		String
			s="";

		// A range is shown only when the current page lies strictly between the first and last
		// page numbers. For example, with pages 1 to 10, page 5 gives "4 - 5" and page 6 gives "6
		// - 7". The first and last pages show just their own number.
		if (pgNum > firstPageNum() && pgNum < lastPageNum()) {
			if (ANbase.odd(pgNum)) s=""+(pgNum-1)+" - "+pgNum;
			else s=""+pgNum+" - "+(pgNum+1);
		}
		else s=""+pgNum;
		return s;
	}

	public String getHtml_doublepages() {
		// Returned only if a caller has set dbl to null; the constructor and setPage always leave
		// an object.
		if (dbl==null) return "??";

		StringBuffer
			buf=new StringBuffer();
		String
			lang=ud.lang();
		ANitemObject
			left=dbl.leftItem(),
			right=dbl.rightItem();
		// A side counts as defined only when it has an item and pageOvwName returns a non-empty
		// image name.
		boolean
			leftdef=(left!=null && !pageOvwName(left).equals("")),
			rightdef=(right!=null && !pageOvwName(right).equals(""));

		buf.append("<table class=\"boxgrid\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\""+imgWidth2()+"\">\n");
		buf.append("<tbody>\n");
		buf.append("  <tr>\n");
		buf.append("    <td align=\"right\">\n");
		if (leftdef) {
			buf.append("        <img src=\""+pageOvwName(left)+"\" "+
				"border=\"0\" width=\""+imgWidth()+"\" alt=\"left page\"/>\n");
		}
		else {
			// An undefined side still gets a placeholder image of full width, so the other page
			// keeps its position and the table keeps its width.
			buf.append("        <img src=\"transparent-1x1.png\" border=\"0\" width=\""+imgWidth()+"\" alt=\"left page\"/>\n");
		}
		buf.append("    </td>\n");
		buf.append("    <td align=\"left\">\n");
		if (rightdef) {
			buf.append("        <img src=\""+pageOvwName(right)+"\" "+
				"border=\"0\" width=\""+imgWidth()+"\" alt=\"right page\"/>\n");
		}
		else {
			buf.append("        <img src=\"transparent-1x1.png\" border=\"0\" width=\""+imgWidth()+"\" alt=\"right page\"/>\n");
		}
		buf.append("    </td>\n");
		buf.append("  </tr>\n");
		// The status row is emitted only when at least one side holds a page.
		if (leftdef || rightdef) {
			buf.append("  <tr>\n");
			// A status on the spread itself produces one menu spanning both columns with count 0.
			// Without one, each defined side gets its own menu, with count 1 for the left side and
			// 2 for the right side.
			if (dbl.getStatus()!=null) {
				buf.append("    <td align=\"middle\"pageOvwName colspan=\"2\">\n");
				buf.append("     <DIV class=\"optionbox\">\n");
				buf.append("      <center>\n");
				buf.append(this.emitIconStatusChangeMenu(lang,dbl.getStatus(),0,false,dbl.getAllowedStatus(),ud.getJavaScriptEnabled()));
				buf.append("      </center>\n");
				buf.append("\n     </DIV>\n");
				buf.append("    </td>\n");
			}
			else {
				buf.append("    <td align=\"middle\">\n");
				buf.append("     <DIV class=\"optionbox\">\n");
				buf.append("      <center>\n");
				if (leftdef) buf.append(this.emitIconStatusChangeMenu(lang,left.getStatus(),1,false,left.getAllowedStatus(),ud.getJavaScriptEnabled()));
				buf.append("      </center>\n");
				buf.append("\n     </DIV>\n");
				buf.append("    </td>\n");
				buf.append("    <td align=\"middle\">\n");
				buf.append("     <DIV class=\"optionbox\">\n");
				buf.append("      <center>\n");
				if (rightdef) buf.append(this.emitIconStatusChangeMenu(lang,right.getStatus(),2,false,right.getAllowedStatus(),ud.getJavaScriptEnabled()));
				buf.append("      </center>\n");
				buf.append("\n     </DIV>\n");
				buf.append("    </td>\n");
			}
			buf.append("  </tr>\n");
		}
		buf.append("</tbody>\n");
		buf.append("</table>\n");
		return buf.toString();
	}

	// ----------------------------------------------------------------------

	public String getHtml_pagenames() {
		if (dbl==null) return "";
		// Empty when there is no spread object; otherwise the page names come from the spread.
		return dbl.getPagenames();
	}

	// ----------------------------------------------------------------------


	public String getHtml_statuscolor() {
		// Grey is used when there is no spread to take a status color from.
		if (dbl==null) return "rgb(196, 196, 196)"; // grau
		return dbl.getStatuscolor();
	}
}

// ----------------------------------------------------------------------
// ----------------------------------------------------------------------
// ----------------------------------------------------------------------
