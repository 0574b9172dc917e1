/*
 * Builds the HTML for a page listing booklet objects, with its labels looked up in LanguageBundle
 * under this class's section name. getHtml always uses the icon layout: getHtmlIcon lays out a
 * grid five cards wide, and emitIconElement builds each card from the type, page numbers,
 * thumbnail link, name link and date. getHtmlText is a second layout, a bordered table with the
 * header from emitBookletTableHead and one row per booklet from emitBookletTableLine. Both layouts
 * first store the given list and pager in the inherited itemlist and pager fields, then read the
 * list from there. A null or empty list produces emitEmptyList output instead of a table.
 */
package viewer;

import dradanix.Userdata;

import base.ANencoding;
import base.ANlogger;
import base.DirAcces;
import base.LanguageBundle;

import lists.ANbookletList;

import objects.ANbookletObject;

public class ANbookletListView extends ANitemListView {

	/**
	 * Section key used both for message lookup and as the debug log prefix.
	 */
	private static final String sectionN = "ANbookletListView";

	public ANbookletListView(Userdata ud, ANbookletList bookletlist,
			ANlistPager pager, boolean useJavaScript) {
		super(ud, bookletlist, pager, useJavaScript, false, false);
	}
	
	/**
	 * Looks up a message for an explicit language under this class's section; the one-argument
	 * super.getMsg calls elsewhere take no language.
	 */
	public String getMsg(String lang, String msgID) {
    	return LanguageBundle.getMsg(lang, sectionN, msgID);
    }
	
	public void debug(String msg) {
		ANlogger.debug(sectionN + ": " + msg);
	}
	
	//=== application logic specific (= ANitemListView is application logic independent)
	
	protected int getMode() { return 0; }
	
	/**
	 * getMode returns 0 here, so orderMode is true unless a subclass overrides the protected
	 * getMode.
	 */
	private boolean orderMode(){ return getMode() == 0; }
	
	
	//=== booklet table and list display (constants, headline, lines, action buttons)
	
	private String emitBookletTableHead(String lang) {
		// In order mode there are five COL elements and five header cells (type, load, pdf, page
		// numbers, date); otherwise three (load, pdf, date).
		String s = "";
		if (orderMode())
			s += "<COL width=\"0*\" align=\"center\">\n";
		s += "<COL width=\"0*\" align=\"center\">\n";
		s += "<COL width=\"1*\" align=\"left\">\n";
		if (orderMode())
			s += "<COL width=\"0*\" align=\"left\">\n";
		s += "<COL width=\"0*\" align=\"center\">\n";
		s += "<THEAD>\n";
		s += "<TR>\n";
		if (orderMode()){
			s += "<TD nowrap=\"nowrap\">";
			s += getMsg(lang,"html.type");
			s += "</TD>";
		}
		s += "<TD nowrap=\"nowrap\">";
		s += getMsg(lang,"html.load");
		s += "</TD>";
		s += "<TD nowrap=\"nowrap\">";
		s += getMsg(lang,"html.pdf");
		s += "</TD>";
		if (orderMode()){
			s += "<TD nowrap=\"nowrap\">";
			s += getMsg(lang,"html.pagenums");
			s += "</TD>";
		}
		s += "<TD nowrap=\"nowrap\">";
		s += getMsg(lang,"html.date");
		s += "</TD>";
		s += "</TR>\n";
		s += "</THEAD>\n";
		return s;
	}
	
	public String emitBookletTableNameString(ANbookletObject obj){
		String s = "";
		String name = obj.getFilename();
		if (name != null && name.length() > 0) {
			// The filename is HTML-escaped; the fallback "unknown" message is inserted as is.
			s +=  "<div class=\"booklet-item\"> " + ANencoding.escapeHtmlEntity(name)+"</div>";
		} else
			s += super.getMsg("html.unknown");
		s += "\n";	
		return s;
	}
	
	
	/**
	 * The submit button's name carries obj.getCount(); with count 7 the form posts a field named
	 * "copybooklet7" whose value is the escaped filename.
	 */
	private String emitBookletTableNameButton(ANbookletObject obj, int i) {
		String s= "";
		int count = obj.getCount();
		// Dateiname - Link zum Laden auf dem Dateisystem des Clienten :
		s = s + "<input class=\"booklet-item\" style=\"border-width:0px; background-color: "+obj.statusColor()
		+"\";\n" + "type=\"submit\" "+ "name=\"copybooklet" + count  + "\" " 
		+ "value=\"";
		String name = obj.getFilename();
		if (name != null && name.length() > 0)
		{
			s = s + ANencoding.escapeHtmlEntity(name);
		} 
		else {
			s += super.getMsg("html.unknown");
		}
		s += "\"/>\n";
		return s;
	}
	
	private String emitDisplayBookletJSP(ANbookletObject obj)
	{
		return emitDisplayJSPwithPageRef(obj,true);
	}
	
	private String emitBookletTableNameButtonNewWindow(ANbookletObject obj) {
		String s= "";
		// Dateiname Link - auf die pdf - Datei auf dem HTTP-Server :
		String fname;
		String name = obj.getFilename();
		if (name != null && name.length() > 0)
		{
			String pooltopicdir = obj.getPoolTopicDir(); 
			fname = DirAcces.includePath(pooltopicdir, ANencoding.encodeURIforHTML(name));	
			// The random query parameter gives every render a different URL, which keeps the
			// browser from reusing a cached copy of the PDF.
			s +=  "<a class=\"booklet-item\" target=\"_blank\" href=\""+fname+"?x="+Math.random()+"\">"+ANencoding.escapeHtmlEntity(name);
			s += "</a>\n";
		} else {
			s += super.getMsg("html.unknown");
		}
		return s;
	}
	
	
	private String emitBookletName(ANbookletObject obj) {
		String s= "";
		
		// Dateiname Link - auf die pdf-Datei auf dem HTTP-Server 
		// oder zu dem pdfViewer im eigenen Web-Browser :
		String fname = null;
		String name = obj.getFilename();
		if (name != null && name.length() > 0)
		{
			// The link first points at the display JSP and switches to the direct file path in the
			// pool topic directory only when bookletExists() is true.
			fname = emitDisplayBookletJSP(obj);
			if (obj.bookletExists()){
				String pooltopicdir = obj.getPoolTopicDir(); 
				fname = DirAcces.includePath(pooltopicdir, ANencoding.encodeURIforHTML(name));
			}
			
			s +=  "<a class=\"booklet-item\"  href=\""+fname+"\""+" type=\"application/pdf\">"+ANencoding.escapeHtmlEntity(name);
			s += "</a>\n";
		} else {
			s += super.getMsg("html.unknown");
		}
		return s;
	}
	
	/**
	 * 
	 * @param obj booklet object
	 * @return "formbooklet_new.png" "formbooklet_actual.png" "booklet_new.png" "booklet_actual.png" "annotationbooklet_new.png" "annotationbooklet_actual.png"
	 */
	private String booklet_iconfilename(ANbookletObject obj) {
		String name = "";
		
		// Order booklets and unrecognised kinds both use the "booklet" prefix; the form check runs
		// first. Example: a form booklet with a newer version gives "formbooklet_new.png".
		if (obj.isFormBooklet()) name = "formbooklet";
		else if (obj.isOrderBooklet()) name = "booklet";
		else if (obj.isAnnotationBooklet()) name = "annotationbooklet";
		else name = "booklet";
		
		if (obj.newerVersionExist()) name = name + "_new.png";
		else name = name + "_actual.png";
		return name;
	}
	
	
	private String emitBookletItem(ANbookletObject obj)
	{
		String s= "";
		
		String name = obj.getFilename();
		// The image tag is built on every call but is only used when the filename is non-empty.
		String img = "<img src=\""+booklet_iconfilename(obj)+"\" width=\"150px\">";
		
		
		if (name != null && name.length() > 0){
			s = s + "<a class=\"booklet-item\"  href=\""+emitDisplayBookletJSP(obj)+"\" type=\"application/pdf\">"+img;
			s += "</a>\n";
		} else {
			s += super.getMsg("html.unknown");
		}
		return s;
	}
	
	private String getType(ANbookletObject obj, String lang) {
		// formNum 0 means order, a positive value means form, and a negative value means
		// annotation; formNum 3 yields the "form" message followed by " 3".
		if (obj.getFormNum() == 0)
			return getMsg(lang,"order");
		else if (obj.getFormNum() > 0 )
			return getMsg(lang,"form") + " " + obj.getFormNum();
		else
			return getMsg(lang,"anno");
	}
	
	private String getUploadStatus(ANbookletObject obj, String lang) {
		String s = "";
		int count = obj.getCount();
		// Symbol zum Laden auf dem Dateisystem des Clienten :
		String title = "";
		String icon = "";
		boolean button = true;
		// Status codes 3, 0 and 2 get a clickable icon. Every other value, including 1, counts as
		// the current version and gets a plain image with no button. For status 3 the title is
		// empty.
		if (obj.getUploadStatus() == 3) {
			// gerade läuft ein Upload
			title = "";
			icon = "ajax-loder.gif";
		} else if (obj.getUploadStatus() == 0) {
			// nichts lokal vorhanden
			title = getMsg(lang,"status.notloaded");
			icon = "search_arrow.gif";
		} else if (obj.getUploadStatus() == 2) {
			// alte Version lokal vorhanden
			title = getMsg(lang,"status.old");
			icon = "warntiny.png";
		} else {
			// aktuelle Version lokal vorhanden
			title = getMsg(lang,"status.loaded");
			icon = "okaytiny.png";
			button = false;
		}
		if (button){
			// An image input submits its click coordinates as copybookletN.x and copybookletN.y,
			// with N the booklet's count.
			s +=  "<input type=\"image\" title=\""+title+"\" " +
					"name=\"copybooklet" + count  + "\" " +
					"value=\"" + count + "\" src=\"" + icon + "\" " +
					"width=\"16\" height=\"16\" />";
		} else {
			s += "<img src=\"" + icon + "\" title=\""+title+"\" alt=\"\" " +
					"width=\"16\" height=\"16\" />";
		}
		return s;
	}
	
	private String getStatus(ANbookletObject obj) {
		return " ";
	}
	
	private String getActionName(ANbookletObject obj){
		return "Aktion";
	}
	private String emitBookletActionButton(ANbookletObject obj, int count){
		String s = "";
		// The field name "bookletaction<count>" identifies the booklet; the button label is the
		// fixed text from getActionName.
		s +=  "<input class=\"booklet-item\" type=\"submit\" name=\"bookletaction" + count  + "\" " 
		+ "value=\"" + this.getActionName(obj) + "\"/>\n";
		return s;
	}
	private String emitBookletTableLine(ANbookletObject obj, String lang, int i)
	{
		String s = "";
		// Always emits five cells, whatever orderMode says.
		s += "<TD nowrap=\"nowrap\">\n" + getType(obj,lang) + "</TD>\n"; 
		s += "<TD>\n" + this.getUploadStatus(obj, lang) + "</TD>\n";
		s += "<TD>\n";
		// The PDF link is shown only for upload status 1; every other status leaves the cell
		// empty.
		if (obj.getUploadStatus() == 1) {
			s += this.emitBookletTableNameButtonNewWindow(obj);
		} else {
			s += "";
		}
		s += "</TD>\n";
		// Page numbers that are null or empty show as "--".
		if (obj.getPagenums()!=null && obj.getPagenums().length()>0) 
			s += "<TD><div class=\"booklet-item\">\n" + obj.getPagenums() + "</div></TD>\n";
		else
			s += "<TD>\n" + "--" + "</TD>\n";
		// The date uses the language from the stored user data, not the lang parameter.
		s += "<TD>\n" + obj.getActualDate(super.ud().lang()) + "</TD>\n";
		return s;
	}
	
	private String emitIconElement(ANbookletObject obj, String lang, int i) {
		String s = "";
		
		// The card is a two-column table. The narrow right column and the bottom row hold only the
		// border styling classes.
		s += "<TABLE class=\"module\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n";
		s += "<TBODY>\n";
		
		s += "<TR style=\"\">\n";
		s += "  <TD class=\"topl_g\" nowrap=\"nowrap\">\n";
		s += getType(obj,lang);
		s += "  </TD>\n";
		s += "  <TD class=\"topr_g\">";
		s += "  </TD>\n";
		s += "</TR>\n";
		
		s += "<TR style=\"\">\n";
		s += "  <TD class=\"boxmid\">\n";
		s += "    <DIV class=\"txt-small\">";
		s += "      <center>\n";
		// Unlike the table line, there is no "--" fallback here, so a null page string is
		// concatenated as "null".
		s += getMsg(lang,"html.pages") + ": " + obj.getPagenums();
		s += "      </center>\n";
		s += "    </DIV>";
		s += "  </TD>\n";
		s += "  <TD class=\"boxmidr\" >";
		s += "  </TD>\n";
		s += "</TR>\n";
		
		s += "<TR style=\"\">\n";
		s += "  <TD class=\"boxmid\">\n";
		s += "    <div class=\"boxgrid\">\n";
		s += "      <div class=\"thumbbox\" id=\"frame_1\" style=\"\">\n";
			s += "        <div class=\"thumb\">\n";
			
			s += "          <center>\n";
			s += this.emitBookletItem(obj);
			s += "          </center>\n";
			
			s += "        </div>\n"; 
		s += "      </DIV>\n"; s += "    </DIV>\n";
		s += "  </TD>\n"; s += "  <TD class=\"boxmidr\" >";
		s += "  </TD>";
		s += "</TR>\n";
		
		s += "<TR style=\"\">\n";
		s += "  <TD class=\"boxmid\">\n";
		s += "    <DIV class=\"txt-small\">";
		s += "      <center>\n";
		s += this.emitBookletName(obj);
		s += "      </center>\n";
		s += "    </DIV>";
		s += "  </TD>\n";
		s += "  <TD class=\"boxmidr\" >";
		s += "  </TD>\n";
		s += "</TR>\n";
		
		s += "<TR style=\"\">\n";
		s += "  <TD class=\"boxmid\">\n";
		s += "    <DIV class=\"txt-small\">";
		s += "      <center>\n";
		s += obj.getActualDate(lang);
		s += "      </center>\n";
		s += "    </DIV>";
		s += "  </TD>\n";
		s += "  <TD class=\"boxmidr\" >";
		s += "  </TD>\n";
		s += "</TR>\n";
		
		s += "<TR style=\"\">\n";
		s += "  <TD class=\"botl\">";
		s += "  </TD>\n";
		s += "  <TD class=\"botr\">";
		s += "  </TD>\n";
		s += "</TR>\n";
		
		s += "</TBODY>";
		s += "</TABLE>\n";
		return s;
	}
	
	
	//=== emit the HTML for the booklet list
	
	private String getHtmlText(Userdata ud, ANbookletList list, ANlistPager pager) {
		
		// Overwrites the inherited fields for this render.
		itemlist=list; this.pager = pager;
		StringBuffer buf = new StringBuffer();
		
		if (this != null && itemlist != null && itemlist.size() > 0) {
			buf.append("<TABLE class=\"booklet-table\" border = \"1\" frame=\"box\" rules=\"all\">\n");
			
			buf.append(emitBookletTableHead(ud.lang()));
			buf.append("<TBODY>\n");
			
			ANbookletObject bkl;
			// Renders every element from 0 to size-1; this loop does not read the stored pager.
			if (itemlist != null && itemlist.size() > 0)	{
				int firstIndex = 0;
				int lastIndex = itemlist.size() -1;
				
				for (int i=firstIndex; i<=lastIndex; i++ ) {
					bkl = (ANbookletObject)itemlist.get(i);
					if (bkl != null){
						// Each row takes its background from the booklet's statusColor.
						buf.append("<TR class =\"booklet-line\"  style=\"background-color: "+bkl.statusColor()+"\">\n");
						buf.append(emitBookletTableLine(bkl,ud.lang(),i));
						buf.append("</TR>\n");
					}
				}
			}
			
			buf.append("</TBODY>\n");
			buf.append("</TABLE>\n");
			return buf.toString();
		} else {
			buf.append(emitEmptyList());
			return buf.toString();		
		}
	}
	
	private String emitIconTableLine(ANbookletObject bkl, String lang, int i) {
		StringBuffer buf = new StringBuffer();
		
		// Each grid cell is a fixed 200px wide with a grey background.
		buf.append("  <TD style=\"background-color:rgb(215,215,215);\" width=\"200px\">\n");
		buf.append(emitIconElement(bkl,lang, i));
		buf.append("  </TD>\n");
		
		return buf.toString();
	}
	
	private String getHtmlIcon(Userdata ud, ANbookletList list, ANlistPager pager) {
		itemlist=list;
		this.pager = pager;
		StringBuffer buf = new StringBuffer();
		
		if (this != null && itemlist != null && itemlist.size() > 0) {
			buf.append("<TABLE class=\"booklet-table-icon\" border = \"0\">\n");
			
			buf.append("<TBODY>\n");
			
			// Number of cards per grid row.
			int dispCols = 5;
			String s;
			if (itemlist != null){
				int listsize = this.listSize();
				if (listsize > 0) {
					int line = 0;
					int col = 0;
					s = null;
					for ( int num = 0; num < listsize; num++ )	{
						ANbookletObject  bkl = (ANbookletObject)itemlist.get(num);
						// Null items are skipped without using a cell, so col counts only the
						// cards actually rendered.
						if (bkl != null){
							s = emitIconTableLine(bkl, ud.lang(),num);
							if (s != null && !s.equals("")){
								// A row opens only when col is back at 0, either at the start or
								// after a full row was closed.
								if (col == 0){
									buf.append("<TR>\n");
									col = 0;
								}
								buf.append(s);
								col ++;
								// Example: with 12 cards, rows of 5 and 5 are closed here and col
								// ends at 2.
								if (col >= dispCols){
									buf.append("</TR>\n");
									col=0;
									line ++;
								}
							}
						}
					}
					// pad the only row with empty cells
					if (listsize < dispCols && col > 0 && col < dispCols){
						// The padding loop does not change col. With 3 cards, two empty cells are
						// added, and col stays 3 so the row is still closed below.
						for (int i = col; i < dispCols; i++){
							buf.append("<TD><div class=\"thumb\" width=\"200px\">&nbsp;</div></TD>\n");
						}
					}
					// Closes the last partial row, such as the 2-card row in the 12-card case.
					// Full rows were already closed in the loop and left col at 0, so they are not
					// closed twice.
					if (col > 0 && col < dispCols){ 
						buf.append("\n</TR>\n"); 
					}
					
				}
			}
			
			buf.append("</TBODY>\n");
			buf.append("</TABLE>\n");
			return buf.toString();
		} else {
			buf.append(emitEmptyList());
			return buf.toString();		
		}
	}
	
	public String getHtml(Userdata ud, ANbookletList list, ANlistPager pager) {
		// The public entry point always produces the icon grid.
		return getHtmlIcon(ud, list, pager);
	}
}
