/*
 * Renders a list of page items as HTML, either as a sortable text table or as an icon grid, with
 * pager controls, status menus, selection checkboxes and balloon-tip divs. The entry points
 * getHtml, getHtmlForm and getHtmlWithAllItems store the list, pager, form filter and all-items
 * flag in fields, rebuild the optional double-page list, then dispatch to the text or icon
 * builders, which read that shared state through listSize, the pager and the mode flags. setAsText
 * or setAsIcon must run first, as they fix the line and column counts. innerHtmlItem and
 * innerHtmlToggle return single rows, cards or checkboxes; static helpers build flatplan cards.
 */
package viewer;

import dradanix.ANstatus;
import dradanix.Userdata;

import base.ANencoding;
import base.ANlogger;
import base.BITSET;
import base.DirAcces;
import base.LanguageBundle;

import lists.ANdoubleList;
import lists.ANitemList;

import objects.ANdoubleObject;
import objects.ANitemObject;
import objects.ANtopicObject;

import tordano.Flatplan;
import tordano.FlatplanObject;

//------------------------------------------------------------------------------
public class ANitemListView
{
  /**
   * Section key for every LanguageBundle lookup made through getMsg and getMsgL, so message ids
   * such as html.page or balloon.reload resolve inside this section unless a caller passes another
   * section explicitly.
   */
  private final static String sectionN = "ANitemListView";
  //------------------------------------------------------------------------------
  public static final int LIST_AS_TEXT = 0;       // Standard-Modus
  public static final int LIST_AS_ICON = 1;
  //------------------------------------------------------------------------------
  public boolean asIcon = false;                   //icon/text-view (variable)
    /**
     * Only the text table reads this flag: it decides whether the overview thumbnail column
     * appears in the header and in every row.
     */
    public boolean textListWithOvw = true;           // Vorschaubild-Spalte (variable), nur im Textlisten-Modus
  /**
   * Chooses between the link or script variant that opens the PDF viewer and the same-window
   * submit button; in the script variant it also picks the _blank or _self target for window.open.
   */
  public boolean openPDFinNewWindow = true;        //PDF in neuem Fenster oeffnen? (var)
  /**
   * Read through getFormsSeparated, which ignores it in icon mode; combined with a positive
   * formNum it switches the text table to listing only the items of that form.
   */
  public boolean formsSeparated = false;           //Formen einzeln anzeigen? (var)
  /**
   * Decides between plain anchors or submit inputs and script-driven links or clicks.
   * setSpecDispMode overwrites it, so a direct assignment to this public field lasts only until
   * the next call there.
   */
  public boolean useJavaScript = false;            //JavaScript (von userdata unabhaengige var)
  /**
   * Value of useJavaScript captured by the constructor; setSpecDispMode puts it back when the
   * special display mode is switched off.
   */
  private boolean savedUseJavaScript = false;

  /**
   * Set by setSpecDispMode for display modes 1 and 2; it adds the annotation column, annotation
   * icons on cards and, on double-page cards, one link per single page instead of one link to the
   * combined PDF.
   */
  public boolean specDispMode = false;             // Zusatzparameter fuer bestimmte Anzeigeformate
  //--------------------------------------------------------------------------------------------------
  private int topictype = -1;
  //--------------------------------------------------------------------------------------------------
  public ANitemList  itemlist = null; // Dass das hier public ist, ist eigentlich nicht richtig...
  /**
   * Paging state shared with the caller. The paged builders read first, dispLines, dispColumns and
   * linesInList from it and some call resetSize or newSize before rendering, so it must be
   * non-null on the paged text path.
   */
  public ANlistPager pager    = null; // das auch
  /**
   * Session data supplying the language, the current topic's required viewed marks, the search
   * field markup and the script-enabled flag. lang and requiredViewedMarks tolerate null, but the
   * status menus, the pager bar and the double-page toggles dereference it directly.
   */
  private Userdata   ud       = null; // Userdaten
  //
  private boolean dispAsDoublePages = false; // Flag, das angibt, ob List in Double-Form angezeigt werden soll
  /**
   * Built from itemlist by generateDoublelItemlist only in order mode, or in tree mode when the
   * list has page numbers; null otherwise, and each double-page branch checks for null before
   * using it.
   */
  private ANdoubleList doublelist = null;    //Liste mit zwei-Seiten-Objekten
  //
  private int     formNum = -1;    // Wenn das getHtml-Kommando eine Formnummer dabei hat, dann kann
                                   // die Liste fuer diese Formnummer formatiert werden...
  private boolean deliverAllItems = false;        // falls Flag true, werden alle Eintraege im HTML geliefert
  /**
   * Lines per screen chosen by setAsText or setAsIcon; it stays -1 until one of them runs.
   */
  private int     dispLines = -1;
  /**
   * Columns per grid row: 1 after setAsText, the given count or 5 after setAsIcon, -1 before
   * either. The icon builders divide by it and use it as the row width, so a view must be
   * configured before icon rendering.
   */
  private int     dispCols  = -1;
  /**
   * Whether thumbnails get a rel attribute pointing at a balloon div; getBalloonContent emits
   * those divs only while this is set, so the rel attributes and the divs appear together.
   */
  private boolean imgBalloontips = false;         // Balloontips fuer Bilder im Icon-Modus?
  //
  private boolean dispContentTextOverIcon = true; // Flag: Sollen Textzeilen ueber Symbolbilder platziert werden?
                                                  // Bzw. statt Symbolbilder?
  //------------------------------------------------------------------------------
  public ANitemListView (Userdata ud,
                         ANitemList itemlist,
                         ANlistPager pager,
                         boolean useJavaScript,
                         boolean dispAsDoublePages,
                         boolean imgBalloontips
                        )
  {
    // Stores the collaborators and flags; a new view starts in text mode with the special display
    // mode off, and the JavaScript setting given here becomes the value restored by
    // setSpecDispMode.
    this.ud = ud;
    //
    this.asIcon = false;                     // normaler Modus ist LISTE

    this.itemlist = itemlist;
    //
    this.pager = pager;
    //
    this.useJavaScript = useJavaScript;
    this.savedUseJavaScript = this.useJavaScript;   // JavaScript-Startwert merken
    //
    specDispMode = false;                   // Umschalter fuer bestimmte Anzeigeformate
    //
    this.dispAsDoublePages = dispAsDoublePages;
    debug ("init: dispAsDoublePages="+this.dispAsDoublePages);
    //
    // wenn Liste doppelseitig anzuzeigen ist, dann werden hier nun
    // die Objekte in ANdoubleList erzeugt...
    if (this.itemlist != null)
    {
      if (    orderMode()
          || treeMode()
        )
      {
        debug ("init: generating ANdoubleList...");
        generateDoublelItemlist();
      }
    }
    else //itemlist = null
    {
      doublelist = null;
    }
    this.imgBalloontips = imgBalloontips;
  }
  //------------------------------------------------------------------------------
  public Userdata ud ()
  {
    return ud;
  }
  //------------------------------------------------------------------------------
  public void debug (String msg) {ANlogger.debug ("ANitemListView: "+msg);}
  //
  private String lang ()
  {
    // Returns an empty language code when no session data is attached; every message lookup in
    // this view goes through this value.
    String s = "";
    if (ud != null)
    { s = ud.lang(); }
    return s;
  }
  //
  private int requiredViewedMarks ()
  {
    // Zero means the viewed-marks column and icons are left out; a positive count comes only from
    // the current topic of the session data and is passed on to each item to pick its icon and
    // bubble text.
    int n = 0;    // Default: nicht anzuzeigen, wenn nicht vorgegeben...
    if ((ud != null) && (ud.getTopic() != null))
    {
      n = ud.getTopic().requiredViewedMarks ();
    }
    return n;
  }
  //
  public String getMsg (String msgID) {return LanguageBundle.getMsgHtml (lang(),sectionN,msgID);}
  /**
   * Static variant for callers without an instance, such as the flatplan helpers, which pass the
   * language explicitly instead of reading it from session data.
   */
  public static String getMsgL (String lang, String msgID) {return LanguageBundle.getMsgHtml (lang,sectionN,msgID);}
  //------------------------------------------------------------------------------
  public String getMsg (String section, String msgID) { return LanguageBundle.getMsgHtml (lang(),section,msgID); }
  //------------------------------------------------------------------------------
  protected int findIndexOfItem (int count)
  {
    // Linear search of the double list by count, returning the position of the first match or -1;
    // it dereferences doublelist, so callers check it for null first.
    for (int i = 0; i < doublelist.size(); i++)
    {
      ANdoubleObject dbl = (ANdoubleObject)doublelist.get (i);
      if (dbl.getCount() == count)
      { return i; }
    }
    return -1;
  }
  //------------------------------------------------------------------------------
  public ANdoubleList getDoublelist () { return doublelist; }
  //------------------------------------------------------------------------------
  public ANdoubleObject findDoubleItem (int id)
  {
    // Null when no double list was built, which is the case outside order mode and tree mode with
    // page numbers.
    if (doublelist == null) return null;
    return doublelist.findItem (id);
  }
  //------------------------------------------------------------------------------
  public ANdoubleObject findDoubleItem (String id)
  {
    if (doublelist == null) return null;
    return doublelist.searchId (id);
  }
  //------------------------------------------------------------------------------
  public ANdoubleObject findPreviousDoubleItem (int count)
  {
    int index = -1;
    //
    if (doublelist == null) return null;
    //
    index = findIndexOfItem (count);
    // An index below 1 covers both a missing count (-1) and the first element (0), neither of
    // which has a predecessor, so both return null.
    if (index < 1)
    { return  null;}
    //
    return (ANdoubleObject)doublelist.get (index-1);
  }
  //------------------------------------------------------------------------------
  public ANdoubleObject findPreviousDoubleItem (String id)
  {
    if (doublelist == null) return null;
    return doublelist.findPreviousItem (id);
  }
  //------------------------------------------------------------------------------
  public ANdoubleObject findNextDoubleItem (int count)
  {
    int index = -1;
    //
    if (doublelist == null) return null;
    //
    index = findIndexOfItem (count);
    // Rejects a missing count and the last element: in a list of 6, index 5 gives 5 + 1 >= 6 and
    // returns null, while index 4 returns the element at 5.
    if (    (index < 0)
         || (index+1 >= doublelist.size())
       )
    { return  null;}

    return (ANdoubleObject)doublelist.get (index+1);
  }
  //------------------------------------------------------------------------------
  public ANdoubleObject findNextDoubleItem(String id)
  {
    if (doublelist == null) return null;
    return doublelist.findNextItem (id);
  }
  //------------------------------------------------------------------------------
  public boolean displayOnly ()
  {
    // Without a list nothing counts as display-only, so status menus stay enabled in that case.
    if (itemlist == null)
    { return false; }
    return itemlist.getDisplayOnly();
  }
  //------------------------------------------------------------------------------
  public void setAsText (int dispLines)
  {
    // Text mode always uses one column; the pager receives the same line and column counts so its
    // paging arithmetic matches the table.
    this.asIcon = false;
    //
    if (dispLines <= 0)
    {
      // A non-positive line count becomes linesInList with a negative column count, which returns
      // the list size itself, so a list of 37 items shows all 37 lines on one screen.
      dispLines = linesInList (listSize(),-1);
    }
    this.dispLines = dispLines;
    this.dispCols = 1;
    if (pager != null)
    {
      pager.setDispCols (1);
      pager.setDispLen (dispLines);
    }
  }
  //------------------------------------------------------------------------------
  public void setAsIcon (int dispLines, int dispCols)
  {
    this.asIcon = true;
    //
    if (dispLines < 0)
    {
      // The line count is derived before the column default of 5 is applied, so with both
      // arguments negative linesInList sees the negative column count and returns the plain list
      // size. With 23 items and 5 columns it gives 4 full rows plus 1, that is 5 lines.
      dispLines = linesInList (listSize(), dispCols);
    }
    this.dispLines = dispLines;
    //
    if (dispCols < 0)
    { dispCols = 5; }
    this.dispCols = dispCols;
    //
    if (pager != null)
    {
      // The pager receives the same grid size the icon builders later use to compute which rows
      // and cells belong to the current screen.
      pager.setDispCols (dispCols);
      pager.setDispLen (dispLines);
    }
  }
  //------------------------------------------------------------------------------
  public boolean getAsIcon()
  {
    return asIcon;
  }
  //------------------------------------------------------------------------------
  public void setDispAsDoublePages()
  {
    debug ("####### setDispAs_Double_Pages ##########");
    //
    if (doublelist != null)
    {
      // Double view is only entered when a double list exists; without one the call leaves single
      // view in place. The pager then counts double pages instead of single items.
      this.dispAsDoublePages = true;
      if (pager != null)
      { pager.setNumbersOfElements (doublelist.size()); }
    }
  }
  //------------------------------------------------------------------------------
  public void setDispAsSinglePages()
  {
    debug ("####### setDispAs_Single_Pages #########");
    this.dispAsDoublePages = false;
    // Needs itemlist when a pager is set; the pager goes back to counting single items.
    if (pager != null)
    { pager.setNumbersOfElements (itemlist.size()); }
  }
  //------------------------------------------------------------------------------
  public boolean getDispAsDoublePages ()
  {
    return dispAsDoublePages;
  }
  //------------------------------------------------------------------------------
  public int getDispCols ()
  {
    return dispCols;
  }
  //------------------------------------------------------------------------------
  public void setImgBalloontips (boolean on)
  {
    this.imgBalloontips = on;
  }
  //------------------------------------------------------------------------------
  public boolean getImgBalloontips()
  {
    return imgBalloontips;
  }
  //------------------------------------------------------------------------------
  public void setPDFinNewWindow (boolean switchOn)
  {
    this.openPDFinNewWindow = switchOn;
  }
  //------------------------------------------------------------------------------
  public boolean getPDFinNewWindow()
  {
    return openPDFinNewWindow;
  }
  //------------------------------------------------------------------------------
  public void setFormsSeparated (boolean switchOn)
  {
    this.formsSeparated = switchOn;
  }
  //------------------------------------------------------------------------------
  public boolean getFormsSeparated()
  {
    // nur im Textmodus verfuegbar
    return (this.asIcon ? false : this.formsSeparated);
  }
  //------------------------------------------------------------------------------
  public void setTextListWithOvw (boolean switchOn)
  {
    this.textListWithOvw = switchOn;
  }
  //------------------------------------------------------------------------------
  public boolean getTextListWithOvw ()
  {
    return this.textListWithOvw;
  }
  //------------------------------------------------------------------------------
  public void setSpecDispMode (int displayMode)
  {
    // Only modes 1 and 2 count as special. Any other value switches the mode off and puts
    // useJavaScript back to its constructor value, discarding any direct change made to the field
    // meanwhile.
    specDispMode = ( (displayMode == 1) || (displayMode == 2) );
    //
    // im Spezial-Anzeigemodus immer JavaScript verwenden
    if (this.specDispMode)
    {
      this.useJavaScript = true;
    }
    else
    {
      this.useJavaScript = savedUseJavaScript;   // hier zurueck auf Startwert setzen
    }
    //
  }
  //------------------------------------------------------------------------------
  public boolean getSpecDispMode()
  {
    return specDispMode;
  }
  //------------------------------------------------------------------------------
  public void setTopicType (int topictype)
  {
    this.topictype = topictype;
  }
  //------------------------------------------------------------------------------
  public int getTopicType ()
  {
    return topictype;
  }
  //------------------------------------------------------------------------------
  protected int listSize ()
  {
    // With no list the size is 0, so every builder takes its empty branch. In double view this
    // counts double pages, and the loop and paging bounds built on it then index the double list.
    if (itemlist == null)
    { return 0; }
    //
    if (getDispAsDoublePages() && (doublelist != null))
    { return doublelist.size(); }
    //
    return itemlist.size();
  }
  //------------------------------------------------------------------------------
  protected int getMode()
  {
    return -1;
  }
  //------------------------------------------------------------------------------
  private boolean orderMode ()
  {
    // Topic type 0 selects order mode, which adds the page and form number columns, the multi-use
    // column and the double/single page switch in the pager bar.
    return (topictype == 0);
  }
  //------------------------------------------------------------------------------
  private boolean treeMode ()
  {
    // Topic type 2 selects tree mode, which shows version, action, preflight and variant icons on
    // cards and action icons in text rows.
    return (topictype == 2);
  }
  //------------------------------------------------------------------------------
  protected String emitEmptyList()
  {
    // Shown instead of a table when the list is missing or has no entries.
    return "<h3 color=\"#FF0000\">"+getMsg("html.listEmpty")+"</h3>";
  }
  //------------------------------------------------------------------------------
  private String emitStatusChangeMenu (ANitemObject obj, boolean colored)
  {
    // Needs ud non-null; the menu segment is built by the item's ANstatus for its count and
    // allowed-status set, with script support taken from the session.
    return obj.getStatus().getHtmlMenuSegment
              (lang(), obj.getCount(), colored, obj.getAllowedStatus(), ud.getJavaScriptEnabled());
  }
  //------------------------------------------------------------------------------
  private String emitStatus (ANitemObject obj)
  {
    String s = "";
    s += "<SPAN class=\"status-menu\">" + obj.statusName(lang()) + "</SPAN>";
    return s;
  }
  //------------------------------------------------------------------------------
  private static String emitName (String lang, String name)
  {
    // Falls back to the localized unknown-name text for a null or empty name; a trailing newline
    // is added in both cases.
    String s = "";
    if (name != null && name.length() > 0)
    { s += name; }
    else
    { s += getMsgL (lang, "html.unknown"); }
    s += "\n";
    return s;
  }
  //--------------------------------------------------------------------------------------------------
  public static String emitPageTableNameString (String lang, ANitemObject obj)
  {
    // Names a row by its file name through emitName, so a missing name yields the localized
    // unknown text.
    return emitName (lang, obj.getFilename());
  }
  //------------------------------------------------------------------------------
  public static String emitDisplayJSPwithPageRef (ANitemObject obj, boolean booklet)
  {
    // Booklet links address a whole form by count and, when the item has a file name, add its
    // URL-encoded path inside the pool topic directory; ordinary links address one page by count
    // and encoded id, e.g. count 12 gives displayPDF.jsp?pgcount=12&pgid= followed by the encoded
    // id.
    String s = "";
    String name = null;
    //
    if (booklet)
    {
      s += "displaybookletPDF.jsp?formcount=";
      s += obj.getCount();
      //
      name = obj.getFilename();
      if    (    (name != null)
              && (name.length() > 0)
            )
      {
        s += "&filename=";
        s  += DirAcces.includePath (obj.getPoolTopicDir(), ANencoding.encodeURIforHTML(name));
      }

    }
    else
    {
      s += "displayPDF.jsp?pgcount=";
      s += obj.getCount();
      s += "&pgid=" + ANencoding.encodeIDforHTML(obj.getId());
    }
    //
    s += "&x="+Math.random();   // Zufallskomponente, um alten Browser-Inhalt auszuschalten
    //
    return s;
  }
  //------------------------------------------------------------------------------
  public String emitDisplayJSPwithPageRef_Double (ANdoubleObject dbl)
  {
    // Double-page counterpart of emitDisplayJSPwithPageRef, addressing the ANdoubleObject by its
    // own count and id.
    String s = "";
    //
    s += "displaydoublePDF.jsp?pgcount=";
    s += dbl.getCount();
    s += "&pgid=" + ANencoding.encodeIDforHTML(dbl.getId());
    //
    s += "&x="+Math.random();   // Zufallskomponente, um alten Browser-Inhalt auszuschalten
    //
    return s;
  }
  //------------------------------------------------------------------------------
  private String emitIcon_text (ANitemObject obj)
  {
    // Small thumbnail for the text table. A bad status swaps the image for the status icon and
    // adds its bubble help to the title; without an overview name the alt text becomes the
    // image-not-found message.
    if (obj == null) return "";
    //
    String s = "";
    String ovwname = obj.uniqueOvwName();
    String imagename = ovwname;
    String title = null;
    //
    if (obj.badStatus ())
    {
      imagename = obj.badStatusIcon ();
      title     = obj.badStatusBubbleHelp (lang());
    }
    //
    s += "<img class=\"ovw-image-small\"";
    s += " src=\"" + imagename + "\"";
    //
    if ((ovwname != null) && (ovwname.equals("") == false))
    {
      s += " alt=\""+ANencoding.escapeHtmlEntity(obj.getFilename())+"\"";
      //
      if (obj.getNumber() >= 0)
      { s += "["+obj.getDisplayNumber()+"]"+"\""; }
      else
      { s += "\""; }
      //
      if (title == null)
      { s += " title=\""+ANencoding.escapeHtmlEntity(obj.getFilename())+"\""; }
      else
      { s += " title=\""+ANencoding.escapeHtmlEntity(obj.getFilename()) + ": " + ANencoding.escapeHtml(title) + "\""; }
    }
    else
    {
      s += " alt=\"" + ANencoding.escapeHtml(ANitemList.getImageNotFoundMsg (lang())) + "\"";
      s += " title=\"" + ANencoding.escapeHtml (title) + "\""; }
    //
    s += "/>\n";
    //
    return s;
  }
  //------------------------------------------------------------------------------
  private String emitPageTableNumString (ANitemObject obj)
  {
    if (obj == null) return "";
    //
    String s = "";
    // Names are passed through DirAcces.alignString with a width of 50 before HTML escaping.
    int chars = 50;
    //
    if (obj.hasCacheFile())
    {
      String name = DirAcces.alignString (
                           emitPageTableNameString (lang(), obj), chars);
      s += "    "+ANencoding.escapeHtmlEntity(name);
    }
    else
    {
      if    ((obj.getFilename() != null)
              && (obj.getFilename().length() > 0))
      {
        String name = DirAcces.alignString (emitPageTableNameString (lang(), obj), chars);
        s += "    " + ANencoding.escapeHtmlEntity (name);
        //
        if (obj.getNumber() >= 0) {}
      }
      // Items without a cache file also get a bracketed page label when they have a number; the
      // form number joins it only when the list mixes forms, so page 7 of form 2 reads as the page
      // word, 7, the form word and 2 inside brackets.
      if (obj.getNumber() >= 0)
      {
        s += "[" + getMsg("html.page") + " " + obj.getDisplayNumber();

        if (moreThanOneFormNum())
        { s += ", " + getMsg("html.formnum") + " " + obj.getFormNum(); }

        s += "]\n";
      }
    }
    return s;
  }
  //------------------------------------------------------------------------------
  private String emitPageTableNameButtonNewWindow_text (ANitemObject obj)
  {
    String s = "";
    //
    int count = obj.getCount();
    String name = obj.getFilename ();
    //
    if (name != null && name.length() > 0)
    {
      // Without scripts and outside the special mode a plain anchor with target _blank opens the
      // viewer; otherwise a clickable div calls window.open with a list of window features, and a
      // noscript element carries the localized hint.
      if ( (useJavaScript == false) && (getSpecDispMode() == false))
      {
        s += "<a style=\"border-width: 0\" target=\"_blank\"" + " href=\"";
        s += (emitDisplayJSPwithPageRef(obj, false) + "\">");
        s += ANencoding.escapeHtmlEntity (emitPageTableNameString (lang(), obj));
        s += "</a>\n";
      }
      else
      {
        String target = null;
        // In the script variant openPDFinNewWindow decides between opening a new window and
        // replacing the current one.
        if (openPDFinNewWindow)
        { target = "_blank"; }
        else
        { target = "_self"; }
        // JavaScript-Variante
        s += ("     <div onmouseup='window.open(\"");
        s += (emitDisplayJSPwithPageRef(obj, false) + "\",");
        s += ("\"" + target + "\",");
        s += ("\"" + "location=no");
        s += (",menubar=no");
        s += (",personalbar=no");
        s += (",status=yes");
        s += (",toolbar=no");
        s += (",scrollbars=yes");
        s += (",resizable=yes");
        s += (",alwaysRaised=yes");
        s += "\"" + ")'";
        s += ("style='cursor:pointer;'" + ">\n");
        s += ("     " + "<noscript>" + getMsg("html.noscript") + "</noscript>");
        s += "\n";
        s += ("     " + ANencoding.escapeHtmlEntity (emitPageTableNameString (lang(), obj)));
        s += "\n";
        s += ("     " + "</div>\n");
      }
    }
    else
    { // Falls hier nur Seitennummern geliefert werden
      s += emitPageTableNumString (obj); }
    //
    return s;
  }
  //------------------------------------------------------------------------------
  private String emitPageTableNameButtonSameWindow_text (ANitemObject obj, int i)
  {
    // Same-window variant: a submit button named copypage followed by the count, so the posted
    // form carries which item was chosen; its background is the item's status color.
    String s = "";
    //
    int  count = obj.getCount();
    //
    s += ( "<input style=\"border-width:0px; background-color: " + obj.statusColor () + "\";\n"
            + " type=" + "\"submit\"" + " name=" + "\"copypage" );
    s += count;
    s += '"' + " value=\"";
    //
    String name = obj.getFilename();
    if (name != null && name.length() > 0)
    { s += ANencoding.escapeHtmlEntity (name); }
    else
    { s += emitPageTableNumString (obj); }
    s += "\"/>\n";
    //
    return s;
  }
  //------------------------------------------------------------------------------
  private String emitColumnSortSwitch (boolean sel, String textlabel, String id)
  {
    String s = "";
    String title = "";
    String classid = "item-header";
    //
    if (sel)
    { classid = "item-header-selected"; }
    //
    if (sel)
    { s += "<u>"; }
    //
    if (useJavaScript)
    {
      // With scripts the click sends the action tablesort_ plus the id through the page's xmlhttp
      // object; without them a submit input named by the id posts the sort request.
      String onclick = " onclick=\"xmlhttp.sendAction('tablesort_" + id + "')\"";
      s += ("<a href=\"#\"" + title + onclick + ">");
      s += textlabel;
      s += "</a>\n";
    }
    else
    {
      s += "<INPUT class=\"" + classid + "\"\n";
      s += "       name=\"" + id + "\"\n";
      s += "       value=\"" + textlabel + "\"\n";
      s += "       type=\"submit\">\n";
      s += "</INPUT>\n";
    }
    //
    if (sel)
    { s += "</u>"; }
    return s;
  }
  //------------------------------------------------------------------------------
  private int getSortBy ()
  {
    // Sort code 0 when there is no list, which marks the status column as the selected one in the
    // header.
    if (itemlist == null) return 0;
    return itemlist.getSort();
  }
  //------------------------------------------------------------------------------
  // obere Kopfzeile mit Spaltentiteln und Sortierknoepfen
  private String emitPageTableHead (boolean ovwColumn,
                                    boolean annoColumn,
                                    boolean pagenumColumn,
                                    boolean activityColumn,
                                    boolean multiuseColumn,
                                    boolean formnumColumn,
                                    boolean actstatColumn,
                                    boolean newstatColumn,
                                    boolean versionColumn,
                                    boolean dateColumn,
                                    boolean viewedColumn,
                                    boolean pageContentColumn
                                   )
  {

    // The header cells follow the same sequence as the cells emitTextElement_3 writes for a row,
    // driven by the same flags, so adding, removing or moving a column has to be done in both
    // places.
    String s = "";
    boolean sel = false;
    //------------------------------------------------------------------------------
    s += "<THEAD>\n";
    s += "<TR>\n";
    //------------------------------------------------------------------------------
    // Spalte(1): Auswahl
    //
    s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.select") + "\">";
    s += "&nbsp;";
    s += "</TD>\n";
    //------------------------------------------------------------------------------
    if (pageContentColumn)
    {
      //------------------------------------------------------------------------------
      // Spalte(2): Seiten-Inhaltstyp
      //
      s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.pagecontent") + "\">";
      s += "&nbsp;";
      s += "</TD>\n";
      //------------------------------------------------------------------------------
    }
    //------------------------------------------------------------------------------
    // Spalte(3): Overview
    //
    if (ovwColumn)
    {
      s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.ovwimg") + "\">";
      s += "&nbsp;";
      s += "</TD>\n";
    }
    //------------------------------------------------------------------------------
    if (annoColumn)
    {
      s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.annostat") + "\">";
      s += "&nbsp;";
      s += "</TD>\n";
    }

    //------------------------------------------------------------------------------
    if (viewedColumn)
    {
      s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.signed") + "\">";
      s += "&nbsp;";
      s += "</TD>\n";
    }
    //------------------------------------------------------------------------------
    // Spalte(4): Dateiname
    //
    sel = (    getSortBy() == 5
            || getSortBy() == 6
          );
    // Sort codes 5 and 6 highlight the name column; the page column uses 1 and 2, the form column
    // 7 and 12, and the status column 0, 8, 10 and 11.
    s += "<TD class=\"item-header\" align=\"left\" nowrap=\"nowrap\">\n";
    s += emitColumnSortSwitch (sel, getMsg("html.file"), "items-sortByName");
    s += "</TD>\n";
    //------------------------------------------------------------------------------
    if (pagenumColumn)
    {
      //------------------------------------------------------------------------------
      // Spalte(5): Seitennummer
      //
      sel = (    getSortBy() == 1
              || getSortBy() == 2
            );
      s += (   "<TD class=\"item-header\" align=\"center\" nowrap=\"nowrap\"" +
             " title=\"" + getMsg("balloon.pagenum") + "\">");
      s += emitColumnSortSwitch (sel, getMsg("html.page"), "items-sortByPage");
      s += "</TD>\n";
      //
      //------------------------------------------------------------------------------
    }

    if (versionColumn)
    {
      //------------------------------------------------------------------------------
      // Spalte(5): Version
      //
      s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.version") + "\">";
      s += "V";
      s += "</TD>\n";
    }
    if (activityColumn)
    {
      s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.acti") + "\">";
      s += getMsg("html.acti");
      s += "</TD>\n";
    }
    if (dateColumn)
    {
      //------------------------------------------------------------------------------
      // Spalte(5): Datum der Bearbeitung/Erzeugung
      //
      s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.moddate") + "\">";
      s += getMsg("html.moddate");
      s += "</TD>\n";
    }

    if (multiuseColumn)
    {
      //------------------------------------------------------------------------------
      // Spalte(6): 1-up-Nummer
      //
      s += "<TD class=\"item-header\" title=\"" + getMsg("balloon.multuse") + "\">";
      s += getMsg("html.nutzen");
      s += "</TD>\n";
    }
    if (formnumColumn)
    {
      //------------------------------------------------------------------------------
      // Spalte(7): Formnummer
      //
      sel = (    getSortBy() == 7
              || getSortBy() == 7
              || getSortBy() == 12
            );
      s += (   "<TD class=\"item-header\" align=\"center\" nowrap=\"nowrap\" title=\"" +
               getMsg("balloon.formnum") + "\">" );
      s += emitColumnSortSwitch (sel, getMsg("html.formnum"),"items-sortByForm");
      s += "</TD>\n";
    }
    //
    if (actstatColumn)
    {
      //------------------------------------------------------------------------------
      // Spalte(8): Aktueller Status
      //
      sel = (    getSortBy() == 0
              || getSortBy() == 8
              || getSortBy() == 10
              || getSortBy() == 11
            );
      s += (   "<TD class=\"item-header\" align=\"center\" nowrap=\"nowrap\" title=\"" +
               getMsg("balloon.actstat") + "\">");
      s += emitColumnSortSwitch (sel, getMsg("html.actstatus"), "items-sortByStat");
      s += "</TD>\n";
    }
    if (newstatColumn)
    {
      //------------------------------------------------------------------------------
      // Spalte(9): Neuer Status
      //
      s += "<TD class=\"item-header\" align=\"center\" nowrap=\"nowrap\" title=\"" + getMsg("balloon.newstat") + "\">";
      s += getMsg("html.newstatus");
      s += "</TD>\n";
    }
    //
    s += "</TR>\n";
    s += "</THEAD>\n";

    return s;
  }
  //------------------------------------------------------------------------------
  private String emitTextElement_3 (ANitemObject obj,
                                    boolean ovwColumn,
                                    boolean annoColumn,
                                    boolean pagenumColumn,
                                    boolean activityColumn,
                                    boolean multiuseColumn,
                                    boolean formnumColumn,
                                    boolean actstatColumn,
                                    boolean newstatColumn,
                                    boolean versionColumn,
                                    boolean dateColumn,
                                    boolean viewedColumn,
                                    boolean pageContentColumn
                                   )
  {
    // Writes the cells of one text-table row without the surrounding TR; the table builders add
    // the row element, and innerHtmlItem returns these cells alone for in-place updates.
    String name = "";
    String status = getMsg("unchecked");
    String s = "";
    String classstr = "";
    String textcolor_ON = "";
    String textcolor_OFF = "";
    String title = "";
    //
    status = obj.statusName(lang());
    //
    if (obj != null)
    {
      // A bad status puts its bubble help into a title attribute that is reused on several cells
      // of the row; a preflight error frames the overview cell in red and turns the name red and
      // bold.
      if (obj.badStatus ())
      {
        title = " title=\"" + ANencoding.escapeHtml(obj.badStatusBubbleHelp (lang())) + "\"";
      }
      if (obj.hasPreflightError())
      {
        classstr = " class=\"framed-red\"";
        textcolor_ON = "<font color=\"red\"><b>";
        textcolor_OFF = "</font></b>";
      }
    }
    //
    // ----------------------------------------------------------------
    // Spalte(1): Checkbox (=Toggle)
    // ----------------------------------------------------------------
    //
    s += "<TD width=\"30\"><CENTER>\n";
    // The checkbox sits in a div whose id is the item's unique id, which innerHtmlToggle can
    // refill later.
    s += emitToggle (obj);
    s += "</CENTER></TD>\n";
    //
    if (pageContentColumn)
    {
      // ----------------------------------------------------------------
      // Spalte(1a): Page-Content-Color-Field
      // ----------------------------------------------------------------
      //
      String mymytitle = "";
      String mycolor = obj.pageContentColor ();
      // A negative content-type value means no type is set, so the colored cell gets no title.
      if (obj.getPageContentType().getValue() >= 0)
      {
        mymytitle = " title=\"" + obj.getPageContentType().getBubbleHelp(lang()) + "\"";
      }
      s += "<TD width=\"10\" style=\"background-color: " + mycolor + "\"" + mymytitle + ">\n";
      s += "</TD>\n";
    }
    //
    if (ovwColumn)
    {
      // ----------------------------------------------------------------
      // Spalte(2): Seiten-Ueberblicks-Bilder
      // ----------------------------------------------------------------
      //
      s += "<TD" + title + classstr + " width=\"30\"><CENTER>\n";
      String rel = "";
      // The rel value balloon plus count links the thumbnail to the div of the same id written by
      // getBalloonContent; bad-status items get no wrapper, matching the divs skipped there.
      rel = " rel=\"balloon" + obj.getCount() + "\"";
      //
      if (obj.badStatus() == false)
      {
        if (imgBalloontips)
        { s += "<div " + rel + ">\n"; }
      }
      //
      s += emitIcon_text (obj);
      if (obj.badStatus() == false)
      {
        if (imgBalloontips)
        { s += "</div>\n"; }
      }
      s += "</CENTER></TD>\n";
    }
    //
    if (annoColumn) {
      s += "<TD><CENTER>\n";
      // Annotation status icon, shown only when the item supplies a non-empty icon name.
      String ansIcon = obj.getAnnoStatusIconname();
      if ((ansIcon != null) && (! ansIcon.equals(""))) {
        s += "      <img src=\"" + ansIcon + "\" title=\"" + obj.getAnnoStatusIconBubbleHelp(lang()) + "\"" +
             " border=\"0\" width=\"16px\" height=\"16px\">\n";
      }
      s += "</CENTER></TD>\n";
    }
    if (viewedColumn) {
      s += "<TD><CENTER>\n";
      // Viewed-mark icons depend on the topic's required count and are left out for bad-status
      // items.
      if (obj.badStatus() == false)
      {
        String ansIcon = obj.getViewedMarksIconname (requiredViewedMarks());
        String ansBubl = obj.getViewedMarksIconBubbleHelpString (lang(), requiredViewedMarks ());
        //
        if (ansIcon != null && !ansIcon.equals(""))
        {
          s += "      <img class=\"icon-img\" src=\"" + ansIcon + "\" title=\"" + ansBubl + "\" border=\"0\" height=\"16px\">\n";
        }
      }
      s += "</CENTER></TD>\n";
    }
    //
    // ----------------------------------------------------------------
    // Spalte(3): Bild-Name
    // ----------------------------------------------------------------
    //
    s += "<TD" + title + ">\n";
    // Name cell: new-window mode yields a link or script div, otherwise a same-window submit
    // button.
    s += textcolor_ON;
    //
    if (openPDFinNewWindow)
    { s += emitPageTableNameButtonNewWindow_text (obj); }
    else
    { s += emitPageTableNameButtonSameWindow_text (obj, obj.getCount()); }
    //
    s += textcolor_OFF;
    s += "</TD>\n";
    //----------------------------------------------------------------
    if (pagenumColumn)
    {
      //----------------------------------------------------------------
      // Spalte(4): Seitennummer
      // ----------------------------------------------------------------
      //
      s += "<TD" + title + ">\n";
      // Only positive numbers are shown here; 0 and negative numbers print as --.
      if (obj.getNumber() > 0)
      { s += obj.getDisplayNumber();
      }
      else
      {
        s += "--";
      }
      s += "</TD>\n";
    }
    //
    if (versionColumn)
    {
      //----------------------------------------------------------------
      // Spalte(5): Version
      // ----------------------------------------------------------------
      String vtitle = "";
      // An empty version selects the unknown-version balloon; the whole title attribute is then
      // hex-encoded by ANencoding before it is written. getVersion must not return null here.
      if (obj.getVersion().equals(""))
      { vtitle = " title=\""+ getMsg("balloon.versionunknown")+ "\""; }
      else
      { vtitle = " title=\""+ getMsg("balloon.version") + ": " + obj.getVersion () + "\""; }
      //
      s += "<TD" + ANencoding.encodeString2HexHTMLCode (vtitle) + ">\n";
      s += obj.getVersion();
      s += "</TD>\n";
    }
    //
    if (activityColumn || obj.isVariant())
    {
      //----------------------------------------------------------------
      //Spalte(6): Action Status
      //
      // ueber definierte Aufgabe anzuzeigen?
      // oder Varianten-Merge-Status?
      // ----------------------------------------------------------------
      s += "<TD>\n";
      //
      String icon = null;
      // The cell is also written for variant items when the activity column is off, so tree-mode
      // variants can show their merge status.
      String bubl = "";
      //
      if (activityColumn)
      {
        // Action icons for levels 2 and 3 appear only in tree mode and only when the item has an
        // action status; an empty icon name suppresses each image separately.
        if (    treeMode ()
             && obj.hasActionStatus ()
           )
        {
          icon = obj.getActionStatusIcon (2);
          bubl = obj.getActionStatusBubbleHelp (lang(), 2);
          //
          if (icon != null && !icon.equals(""))
          {
            s += ("<img class=\"icon-img\" src=\"" + icon + "\"" +
                  " title=\"" + ANencoding.escapeHtml (bubl) + "\"" + " border=\"0\" height=\"16px\">\n");
          }
          //--------------------------------------------------
          icon = obj.getActionStatusIcon (3);
          bubl = obj.getActionStatusBubbleHelp (lang(), 3);
          //
          if (icon != null && !icon.equals(""))
          {
            s += ("<img class=\"icon-img\" src=\"" + icon + "\"" +
                 " title=\"" + ANencoding.escapeHtml (bubl) + "\"" + " border=\"0\" height=\"16px\">\n");
          }
        }
      }
      //----------------------------------------------------------------
      if (treeMode())
      {
        // In tree mode an overridden preflight warning gets its own icon, followed by the
        // merge-status icon for variants.
        if (obj.getPreflightWarningOverridden ())
        {
          icon = obj.getPreflightStatusIcon ();
          bubl = obj.getPreflightStatusBubbleHelp (lang());
          if (icon != null && !icon.equals(""))
          {
            s += ("<img class=\"icon-img\" src=\"" + icon + "\"" +
                 " title=\"" + ANencoding.escapeHtml (bubl) + "\"" + " border=\"0\" height=\"16px\">\n");
          }
        }
        //----------------------------------------------------------------
        if (obj.isVariant ())
        {
          // wir sind Variante --> Icon ausgeben
          //
          icon = obj.getVariantMergeStatusIcon ();
          bubl = obj.getVariantMergeStatusBubbleHelp (lang());
          //
          if (icon != null && !icon.equals(""))
          {
            s += ("<img class=\"icon-img\" src=\"" + icon + "\"" +
                 " title=\"" + ANencoding.escapeHtml (bubl) + "\"" + " border=\"0\" height=\"16px\">\n");
          }
        }
      }
      s += "</TD>\n";
    }

    if (dateColumn)
    {
      //----------------------------------------------------------------
      // Spalte(5): Datum der Bearbeitung/Erzeugung
      // ----------------------------------------------------------------
      //
      String mytitle = ( " title=\"" + ANencoding.escapeHtml(getMsg("balloon.moddate"))+
                         ": "+
                         obj.getDateAsStr(lang(),false)
                         +"\""
                       );

      // The title always carries the long date form; the cell shows the short form when a date is
      // set and a dash when getDate is 0 or less.
      s += "<TD " + mytitle + " nowrap=\"nowrap\">\n";
      if (obj.getDate() > 0)
      { s += obj.getDateAsStr(lang(),true); }
      else
      { s += "-"; }
      s += "</TD>\n";
    }

    // ----------------------------------------------------------------
    // Spalte(6): Mehrfachverwendungsindex
    // ----------------------------------------------------------------
    //
    if (multiuseColumn)
    { s += "<TD>\n" + obj.getOneupNum() + "</TD>\n"; }
    //
    if (formnumColumn)
    {
      // ----------------------------------------------------------------
      // Spalte(7): Formnummer
      // ----------------------------------------------------------------
      //
      s += "<TD>\n" + obj.getFormNum() + "</TD>\n";
    }
    if (actstatColumn)
    {
      // ----------------------------------------------------------------
      // Spalte(8): Aktueller Status als Text
      // ----------------------------------------------------------------
      //
      s += "<TD" + title + ">\n";
      // Current status text is shown only for items whose state may be edited; the cell stays
      // empty otherwise.
      if (obj.getStateEditable())
      { s += "" + status; }
      s += "</TD>\n";
    }
    if (newstatColumn)
    {
      // ----------------------------------------------------------------
      // Spalte(9): Menu zum Aendern des aktuellen Status
      // ----------------------------------------------------------------
      if (obj.getStateEditable() == false)
      {
        // Non-editable items and items without a cache file get an empty cell.
        s += "<TD" + title + ">\n";
        s += "";
      }
      else if (obj.hasCacheFile() == false)
      {
        s += "<TD" + title + ">\n";
        s += "";
      }
      else
      {
        name = obj.getFilename();
        s += "<TD" + title + ">\n";
        // Display-only lists and items that forbid changes show the status as text; a named item
        // gets the change menu; an editable cached item without a file name shows ???.
        if (displayOnly() || obj.noStatusChangeAllowed())
        {
          s += emitStatus(obj);
        }
        else if (name != null && name.length() > 0)
        { s += emitStatusChangeMenu(obj,false); }
        else
        {
          s += "???";
        }
      }
      s += "</TD>\n";
    }
    //
    return s;
  }
  private String emitPageTableLine_text_double (ANdoubleObject dbl)
  {
    String name = "";
    String status = getMsg("unchecked");
    String s = "";
    return s;
  }
  //------------------------------------------------------------------------------
  private String emitPageTableColumnsSpec_text()
  {
    String s = "";
    // Die folgenden Eintraege korrespondieren zu den Tabellen-Spalten...
        s += "<COL width=\"1*\" align=\"center\">\n";       // Toggle
    if (textListWithOvw)
    { s += "<COL width=\"0*\" align=\"center\">\n"; }       // Vorschau
    if (getSpecDispMode ())
    { s += "<COL width=\"0*\" align=\"center\">\n"; }
        s += "<COL width=\"3*\" align=\"left\">\n";         // Datei-Name
    if (orderMode())
    { s += "<COL width=\"0*\" align=\"center\">\n"; }       // Seiten-Nr
        s += "<COL width=\"0*\" align=\"center\">\n";
    if (orderMode() && (itemlist.commonProcessing == false))
    { s += "<COL width=\"0*\" align=\"center\">\n"; }       // Multi-Use-Index
        s += "<COL width=\"0*\" align=\"center\">\n";
    if (orderMode())
    { s += "<COL width=\"0*\" align=\"center\">\n"; }       // Form-Nr
        s += "<COL width=\"1*\" align=\"center\">\n";
        s += "<COL width=\"1*\" align=\"center\">\n";
        s += "<COL width=\"1*\" align=\"center\">\n";
        //
    return s;
  }
  //------------------------------------------------------------------------------
  private String emitPageTableFoot_text()
  {
    String s = "";
    //
    s += "<TFOOT>";
    s += "<TR class=\"txt-small\">\n";
    //
    if (textListWithOvw)
    {
      s += "<TD colspan=\"1\" align=\"left\" nowrap=\"nowrap\"> </TD>"; // column for "Overview"
    }
    s += "<TD colspan=\"1\" align=\"left\" nowrap=\"nowrap\">";
    //
    if (pager.dispLines() < pager.linesInList())
    {
      if (pager.first() > 0)
      {
        s += (    "<input class=\"pager-txt\" type=\"image\"  title=\""
                + ANencoding.escapeHtml(getMsg("balloon.tostart")) + "\" "
                +" name=\"scrolllist-start\" "
                +" value=\"scrolllist-start\" "
                +" src=\"nav_z1.jpg\" "
                +" alt=\"|<\" "
                +" align=\"left\"/>\n");
      }
    }
    // eine Seite zurueckblaettern moeglich?
    //
    if (pager.linesInList() > 0)
    {
      if (pager.first() > 0)
      {
        s += (    "<input class=\"pager-txt\" type=\"image\"  title=\""
                + ANencoding.escapeHtml(getMsg("balloon.pgback"))+"\" "
                +" name=\"scrolllist-backward\" "
                +" value=\"scrolllist-backward\" "
                +" src=\"nav_z2.jpg\" "
                + " alt=\"<<\" "
                + " align=\"left\"/>\n");
      }
    }
    // eine Zeile zurueckblaettern moeglich?
    if (pager.first() > 0)
    {
      if (pager.dispLines() < pager.linesInList())
      {
        s += (    "<input class=\"pager-txt\" type=\"image\"  title=\""
                + ANencoding.escapeHtml(getMsg("balloon.lineback"))+"\" "
                + " name=\"scrolllist-one-backward\" "
                +" value=\"scrolllist-one-backward\" "
                +" src=\"nav_z3.jpg\" "
                +" alt=\"<\" "
                +" align=\"left\"/>\n");
      }
    }
    s += ("</TD>\n");
    //
    if (orderMode())
    {
      //und wieviele Spalten sind es denn nun insgesamt?
      //
      if (itemlist.commonProcessing)
      { s += "<TD colspan=\"3\" align=\"center\" nowrap=\"nowrap\">"; }
      else
      { s += "<TD colspan=\"4\" align=\"center\" nowrap=\"nowrap\">"; }
    }
    else
    { s += "<TD colspan=\"1\" align=\"center\" nowrap=\"nowrap\">"; }
    //
    if (pager.linesInList() > pager.dispLines())
    {
      s += "" + (pager.first()+1)+ "-" + Math.min (pager.first() + pager.dispLines(),listSize())
                +" "+ getMsg("html.from") +" "+ listSize()+"\n";
    }
    s += "</TD>\n";
    //
    s += "<TD style=\"width: 100px;\" align=\"right\" nowrap=\"nowrap\">";
    if (pager.first() < (pager.linesInList()- pager.dispLines()))
    {
      // ans Ende blaettern?
      //
      if (pager.dispLines() < pager.linesInList())
      {
        s += (   "<input class=\"pager-txt\" type=\"image\"  title=\""+
                  ANencoding.escapeHtml(getMsg("balloon.toend")) + "\" " +
                 " name=\"scrolllist-end\" "+
                 " value=\"scrolllist-end\" " +
                 " src=\"nav_v3.jpg\" "+
                 " alt=\">|\" "+
                 " align=\"right\"/>\n");
      }
    }
    // + eine Seite, d.h. = ein screen forward...
    if (pager.linesInList() > 0)
    {
      if (pager.first() < (pager.linesInList()- pager.dispLines()))
      {
        s += (    "<input class=\"pager-txt\" type=\"image\"  title=\""
                + ANencoding.escapeHtml(getMsg("balloon.pgforward")) + "\" "
                + " name=\"scrolllist-forward\" "
                + " value=\"scrolllist-forward\" "
                + " src=\"nav_v2.jpg\" "
                + " alt=\">>\" "
                + " align=\"right\"/>\n");
      }
    }
    // + eine Zeile forward
    if (pager.first() < (pager.linesInList()- pager.dispLines()))
    {
      if (pager.dispLines() < pager.linesInList())
      {
        s += (   "<input class=\"pager-txt\" type=\"image\"  title=\"" +
                 ANencoding.escapeHtml(getMsg("balloon.lineforward")) + "\" "
                 + " name=\"scrolllist-one-forward\" "
                 + " value=\"scrolllist-one-forward\" "
                 + " src=\"nav_v1.jpg\" "
                 + " alt=\">\" "
                 + " align=\"right\"/>\n");
      }
    }
    //
    s += "</TD>\n";
    //
    s += "</TR>";
    //
    s += "</TFOOT>";
    //
    return s;
  }
  //------------------------------------------------------------------------------
  private String emitTextElement_Double (ANdoubleObject dbl)
  {
    String s = "";
    //
    s += emitPageTableLine_text_double (dbl);
    //
    return s;
  }
  //------------------------------------------------------------------------------
  protected String getHtml_page_table_text()
  {
    // Builds the paged text view: the top pager bar, always built with paging enabled, the table
    // head, the rows of the current screen and the bottom bar, which gets paging only when the
    // list is longer than one screen; a missing or empty list yields the empty message.
    StringBuffer buf = new StringBuffer();
    //
    int linecounter = 1;
    //
    if (this != null && (itemlist != null) && (listSize() > 0))
    {
      // Column flags are computed once and passed to both the head and every row so they stay
      // aligned; order mode adds page and form number columns and, unless getCommonProcessing
      // reports true, the multi-use column.
      boolean ovwColumn = this.getTextListWithOvw();
      boolean annoColumn = getSpecDispMode ();
      boolean pagenumColumn = orderMode();
      boolean activityColumn = false;
      boolean multiuseColumn =  orderMode() && (itemlist.getCommonProcessing() == false);
      boolean formnumColumn =  orderMode();
      boolean actstatColumn = true;
      boolean newstatColumn = true;
      boolean versionColumn = true;
      boolean dateColumn = true;
      boolean viewedColumn = (requiredViewedMarks() > 0);
      boolean pageContentColumn = minOneHasPageContent ();
      // Form-wise mode needs the separated-forms option, which icon mode never reports, and a
      // positive formNum set by getHtmlForm. The pager is then resized to the form's item count,
      // otherwise reset, which requires a non-null pager.
      boolean formwiseMode = getFormsSeparated() && (formNum>0);
      int numItems = itemlist.getNumOfFormItems (formNum);
      if (formwiseMode)
      { debug ("getHtml_page_table_text, formwiseMode="+formwiseMode + ", formNum="+formNum+", numItems="+numItems); }
      //
      if (formwiseMode)
      { pager.newSize (0, numItems, 0-1, numItems); }
      else
      { pager.resetSize (); }
      //
      boolean pagingNeeded = (pager != null) && (pager.linesInList() > pager.dispLines());
      //
      // Pager oben (fading in...)
      //
      buf.append (emitPageTablePager_icon (true, true));
      //
      buf.append ("\n<TABLE class=\"page-table-text\" id=\"item-table\" border = \"0\" cellspacing=\"1\" cellpadding=\"1\">\n");
      buf.append (emitPageTableHead (ovwColumn, annoColumn,
                                     pagenumColumn, activityColumn, multiuseColumn, formnumColumn,
                                     actstatColumn, newstatColumn, versionColumn, dateColumn, viewedColumn,
                                     pageContentColumn
                                    )
                 );
      //
      if (pager != null)
      {
      }
      buf.append ("<TBODY>\n");
      if (itemlist != null)
      {
      }
      //
      if (  (itemlist != null)
          && (listSize() > 0))
      {
        // lastIndex is the last visible position: with first 40, 20 lines, 1 column and 47 items
        // it is min(60, 47) - 1 = 46. In form-wise mode every position is scanned and rows outside
        // the form are filtered out instead.
        int lastIndex = Math.min (pager.first()
                                  + pager.dispLines()*pager.dispColumns(),
                                  listSize())-1;
        if (formwiseMode)
        { lastIndex = listSize() - 1; }
        //
        for (int i = pager.first (); i <= lastIndex; i++)
        {
          ANitemObject obj = null;
          ANdoubleObject dbl = null;
          //
          if (    getDispAsDoublePages()
               && (doublelist != null)
             )
          {
            // Double view draws rows from the double list, which listSize also counts in that
            // mode, so the index bounds match its length.
            dbl = (ANdoubleObject)doublelist.get (i);
            //
            if (dbl != null && dbl.passedFilter())
            {
              // Zeilenanfang
              buf.append ("<!-- Start Zeile " + linecounter + " -->\n");
              //
              buf.append ("<TR id=\"" + dbl.getDIVId () + "\""
                           + " style=\"background-color: " + dbl.statusColor () + "\">\n");
              //
              buf.append (emitTextElement_Double (dbl));
              //
              // Zeilenende
              buf.append ("</TR>\n");
              // linecounter counts only written rows and labels them in an HTML comment; filtered
              // entries consume an index but no number.
              linecounter += 1;
            }
          }
          //
          else // nicht getDispAsDoublePages...
          {
            // Single items must pass the filter and, in form-wise mode, belong to formNum to get a
            // row; each row's id and background color come from the item.
            obj = (ANitemObject)itemlist.get (i);
            //
            if (  (obj != null)
                && obj.passedFilter ()
                && ( !formwiseMode || (obj.getFormNum() == formNum) )
              )
            {
              // Zeilenanfang
              buf.append ("<!-- Start Zeile " + linecounter + " -->\n");
              //
              buf.append ("<TR id=\"" + obj.getDIVId () + "\""
                        + " style=\"background-color: " + obj.statusColor () + "\">\n");
              //
              buf.append (emitTextElement_3 (obj, ovwColumn, annoColumn,
                                             pagenumColumn, activityColumn, multiuseColumn, formnumColumn,
                                             actstatColumn, newstatColumn, versionColumn, dateColumn, viewedColumn,
                                             pageContentColumn
                                            )
                         );
              // Zeilenende
              buf.append ("</TR>\n");
              linecounter++;
            }
          }
        }
      }
      //----------------------------------------------------------------
      buf.append ("</TBODY>\n");
      //----------------------------------------------------------------
      buf.append ("</TABLE>\n");
      //
      //Pager unten (fading out)
      //
      buf.append (emitPageTablePager_icon (false,pagingNeeded));
      //
      return buf.toString();
    }
    // Reached when there is no list or it is empty.
    buf.append (emitEmptyList ());
    return buf.toString();
  }
  //------------------------------------------------------------------------------
  protected String getHtml_page_table_text_all()
  {
    StringBuffer buf = new StringBuffer();
    int linecounter = 1;
    // Unpaged variant returning every row; it returns null rather than the empty message when no
    // list is set.
    if (this == null || itemlist == null)
    { return null; }
    //
    int num;
    //
    boolean ovwColumn = this.getTextListWithOvw();
    boolean annoColumn = getSpecDispMode ();
    // Unlike the paged table, page numbers also show in tree mode and the activity column is
    // always on.
    boolean pagenumColumn = (orderMode() || treeMode());
    boolean activityColumn = true;
    boolean multiuseColumn =  (orderMode() && (itemlist.getCommonProcessing() == false));
    boolean formnumColumn =  orderMode();
    boolean actstatColumn = true;
    boolean newstatColumn = true;
    boolean versionColumn = true;
    boolean dateColumn = true;
    boolean viewedColumn = (requiredViewedMarks() > 0);
    boolean pageContentColumn = minOneHasPageContent ();
    //
    boolean formwiseMode = getFormsSeparated() && (formNum>0);
    int numItems = itemlist.getNumOfFormItems (formNum);
    if (formwiseMode)
    { debug ("getHtml_page_table_text_all, formwiseMode="+formwiseMode + ", formNum="+formNum+", numItems="+numItems); }
    //
    buf.append("\n<TABLE class=\"page-table-text\" id=\"item-table\" border = \"0\" cellspacing=\"1\" cellpadding=\"1\">\n");
      buf.append (emitPageTableHead (ovwColumn, annoColumn,
                                     pagenumColumn, activityColumn, multiuseColumn, formnumColumn,
                                     actstatColumn, newstatColumn, versionColumn, dateColumn, viewedColumn,
                                     pageContentColumn
                                    )
                 );
    //
    buf.append ("<TBODY>\n");
    int listsize = listSize ();
    //
    if (listsize > 0)
    {
      // Every position from 0 to listSize - 1 is visited and no pager is read; filtering and
      // form-wise selection still decide which rows appear.
      for (num = 0; num < listsize; num++)
      {
        ANitemObject obj = null;
        ANdoubleObject dbl = null;
        //
        if (    getDispAsDoublePages()
             && (doublelist != null)
           )
        {
          dbl = (ANdoubleObject)doublelist.get(num);
          //
          if (dbl != null && dbl.passedFilter())
          {
            // Zeilenanfang
            buf.append ("<!-- Start Zeile " + linecounter + " -->\n");
            //
            buf.append ("<TR id=\"" + dbl.getDIVId () + "\""
                         + " style=\"background-color: " + dbl.statusColor () + "\">\n");
            //
            buf.append (emitTextElement_Double (dbl));
            //
            // Zeilenende
            buf.append ("</TR>\n");
            linecounter += 1;
          }
        }
        //
        else // nicht getDispAsDoublePages...
        {
          obj = (ANitemObject)itemlist.get (num);
          //
          if (  (obj != null)
              && obj.passedFilter()
              && ( !formwiseMode || (obj.getFormNum() == formNum) )
            )
          {
            // Zeilenanfang
            buf.append ("<!-- Start Zeile " + linecounter + " -->\n");
            //
            buf.append ("<TR id=\"" + obj.getDIVId () + "\""
                        + " style=\"background-color: " + obj.statusColor () + "\">\n");
            //
            buf.append (emitTextElement_3 (obj, ovwColumn, annoColumn,
                                           pagenumColumn, activityColumn, multiuseColumn, formnumColumn,
                                           actstatColumn, newstatColumn, versionColumn, dateColumn, viewedColumn,
                                           pageContentColumn
                                          )
                       );
            // Zeilenende
            buf.append ("</TR>\n");
            linecounter++;
          }
        }
      }
    }
    //
    buf.append ("</TBODY>\n");
    //
    buf.append ("</TABLE>\n");
    return buf.toString();
  }
  //------------------------------------------------------------------------------
  private boolean isValidName (String fullname)
  {
    return true;
  }
  //------------------------------------------------------------------------------
  private String getClassStr (ANitemObject obj)
  {
    // Order of precedence: bad status, then double view, then portrait, then landscape, then the
    // plain class; the first match wins.
    if (obj.badStatus ())
    { return "ovw-image-badstatus"; }
    //
    if (getDispAsDoublePages())
    { return "ovw-image-doublepage"; }
    //
    if (obj.hasPortraitFormat ())
    { return "ovw-image-portrait"; }
    //
    if (obj.hasLandscapeFormat ())
    { return "ovw-image-landscape"; }
    //
    return "ovw-image";
  }
  //------------------------------------------------------------------------------
  private String emitIconStatusChangeMenu (ANstatus stat, int count, boolean colored, BITSET allowedstatusbitset)
  {
    // All icon status menus funnel here; ud must be non-null for the script flag.
    return stat.getHtmlMenuSegment
           (lang(), count, colored, allowedstatusbitset, ud.getJavaScriptEnabled());
  }
  //------------------------------------------------------------------------------
  private String emitIconStatusChangeMenu (ANitemObject obj, boolean colored)
  {
    // Single and double items use the same menu builder, each fed with its own status, count and
    // allowed-status set.
    return emitIconStatusChangeMenu (obj.getStatus(), obj.getCount(), colored, obj.getAllowedStatus ());
  }
  //------------------------------------------------------------------------------
  private String emitIconStatusChangeMenu (ANdoubleObject dbl, boolean colored)
  {
    return emitIconStatusChangeMenu (dbl.getStatus(), dbl.getCount(), colored, dbl.getAllowedStatus ());
  }
  //------------------------------------------------------------------------------
  private String emitIconSameWindow (ANitemObject obj)
  {
    // Same-window thumbnail: an image input named icon_copypage plus the count whose value is the
    // count, so clicking submits the enclosing form with the chosen item.
    String s = "";
    String ovwname = obj.uniqueOvwName();
    String imagename = "";
    int  count = obj.getCount();
    String alt = "";
    String title = "";
    String mytype = " type=\"image\"";
    //
    if (obj.badStatus ())
    {
      // Bad status shows the status icon with the not-found alt text; otherwise alt holds the
      // escaped file name followed by the display number in brackets, e.g. name[12].
      imagename = obj.badStatusIcon ();
      title = obj.badStatusBubbleHelp (lang());
      //
      alt ="" +" alt=\""+ANencoding.escapeHtml(ANitemList.getImageNotFoundMsg (lang()))+"\"";
      title = " title=\""+ANencoding.escapeHtml(title)+"\"";
    }
    else
    {
      imagename = ovwname;
      alt =" alt=\""+ANencoding.escapeHtmlEntity(obj.getFilename());
      if (obj.getNumber() >= 0)
      { alt += "["+obj.getDisplayNumber()+"]"; }
      alt += "\"";
      title = " title=\""+ANencoding.escapeHtmlEntity(obj.getFilename())+"\"";
    }
    // Placeholder text is laid over the icon only when the overlay option is on, the page is
    // absent and a content display name exists; then a question-mark image replaces the thumbnail
    // and the text sits in an absolutely positioned div inside a relatively positioned wrapper.
    String pageContentDisplayName = obj.getPageContentDisplayName (lang());
    //
    boolean dispContText = (    dispContentTextOverIcon
                             && obj.pageIsNotThere()
                             && (pageContentDisplayName != null)
                             && (pageContentDisplayName.length() > 0)
                           );
    //
    // PageContentName-Text auf Button drauflegen, wenn gewuenscht...
    if (dispContText)
    {
      s += "<div style=\"position:relative;top:0px;left:0px;\">\n";
      imagename = "icon_frage_lightgray.png";
    }
    //
    s += ("<input class=\"" + getClassStr(obj) + "\"" +
          mytype + " name=" + "\"icon_copypage" );
    s += count + "\"" + " value=\"" + count + "\"";
    s += alt;
    s += title;
    s += " src=\"" +imagename +"\"";
    s += "/>";
    //
    if (dispContText)
    {
      s += ("  <div style=\"position:absolute;bottom:0px;left:0px;text-align:center\">");
      s += pageContentDisplayName;
      s += "</div>\n";
    }
    if (dispContText)
    {
      s += "</div>\n";
    }
    //
    return s;
  }
  //------------------------------------------------------------------------------
  private String emitIconNewWindow (ANitemObject obj, ANdoubleObject dbl, boolean forDouble)
  {
    // New-window thumbnail wrapper: an anchor with target _blank without scripts, or a div calling
    // window.open with scripts. With forDouble and a double object the link addresses the whole
    // double page, otherwise the single item.
    String s = "";
    String ovwname = obj.uniqueOvwName();
    String imagename = "";

    if (useJavaScript == false)
    {
      s += ("<a style=\"border-width: 0\" target=\"_blank\"  " +
                " href=\"");
      if (forDouble &&  dbl != null)
      {
        s += emitDisplayJSPwithPageRef_Double (dbl);
      }
      else
      {
        s += emitDisplayJSPwithPageRef (obj, false);
      }
      s += "\">";

    }
    else
    {
      s += ("     <div onmouseup='window.open(\"");
      if (forDouble && dbl != null)
      {
        s += emitDisplayJSPwithPageRef_Double (dbl);
      }
      else
      {
        s += emitDisplayJSPwithPageRef (obj, false);
      }
      String target = null;
      if (openPDFinNewWindow)
      { target = "_blank"; }
      else
      { target = "_self"; }
      //
      s += "\",\"" + target + "\"," +
           "\"location=no" +
           ",menubar=no" +
           ",personalbar=no" +
           ",status=yes" +
           ",toolbar=no" +
           ",scrollbars=yes" +
           ",resizable=yes" +
           ",alwaysRaised=yes" +
           "\"" + ")'" +
           "style='cursor:pointer;'>\n";
    }
    //
    if (useJavaScript)
    {
      s += "     <noscript>" + getMsg("html.noscript") + "</noscript>\n";
    }

    String classStr = "class=\"" + getClassStr(obj) + "\"";
    classStr = "";
    //
    String alt = "";
    String title = "";
    // Only bad-status images get a CSS class; other images are written without one. A
    // content-display balloon, when present, becomes the title candidate for good items.
    if (obj.badStatus ())
    {
      imagename = obj.badStatusIcon ();
      title = obj.badStatusBubbleHelp (lang());
      classStr = "class=\"" + getClassStr(obj) + "\"";
    }
    else
    {
      imagename = ovwname;
      //
      if (obj.hasPageContentDisplayBalloon ())
      { title = obj.getPageContentDisplayBalloon (lang()); }
    }
    //
    if ((ovwname != null) && (ovwname.equals("") == false))
    {
      alt =" alt=\""+ANencoding.escapeHtmlEntity(obj.getFilename());
    }
    else
    {
      alt =" alt=\"" + ANencoding.escapeHtml(ANitemList.getImageNotFoundMsg (lang()));
    }
    if (obj.getNumber() >= 0)
    {
      alt += "["+obj.getDisplayNumber()+"]";
    }
    alt += "\"";
    // The file-name title is used for good items with a name; bad-status or unnamed items use the
    // escaped bubble or balloon text instead. getFilename must not return null here.
    if (obj.badStatus () || obj.getFilename().equals(""))
    {
      title = " title=\""+ANencoding.escapeHtml(title)+"\"";
    }
    else
    {
      title = " title=\""+ANencoding.escapeHtmlEntity(obj.getFilename())+"\"";
    }
    //
    // PageContentName-Text auf Button drauflegen, wenn gewuenscht...
    String pageContentDisplayName = obj.getPageContentDisplayName (lang());
    //
    boolean dispContText = (    dispContentTextOverIcon
                             && obj.pageIsNotThere()
                             && (pageContentDisplayName != null)
                             && (pageContentDisplayName.length() > 0)
                           );
    //
    if (dispContText)
    {
      // Same overlay rule as in emitIconSameWindow: relative wrapper, question-mark image, text
      // below.
      s += "<div style=\"position:relative;top:0px;left:0px;\">\n";
      imagename = "icon_frage_lightgray.png";
    }
    s += ("<img " + classStr);
    s += alt;
    s += title;
    s += " src=\"" +imagename +"\"";
    s += "/>\n";
    if (dispContText)
    {
      // PageContentName-Text auf Button drauflegen, wenn gewuenscht...
      s += ("  <div style=\"position:absolute;bottom:0px;left:0px;text-align:center\">");
      //
      s += pageContentDisplayName;
      s += "</div>\n";
    }
    if (dispContText)
    { s += "</div>\n"; }

    // Closes whichever wrapper was opened above; both places test useJavaScript, so the opening
    // and closing tags always pair up.
    if (useJavaScript == false)
    {
      s += "</a>\n";
    }
    else
    {
      s += "     </div>\n";
    }
    //
    return s;
  }
  //------------------------------------------------------------------------------
  private String emitEmptyImage ()
  {
    // Transparent 1x1 filler used where a double-page side is blank.
    String classStr = "class=\"ovw-image-doublepage\"";
    String filename = "transparent-1x1.png";
    classStr = "";
    //
    return (
            ("<img " + classStr + " src=\"" + filename + "\"" +
             " border=\"0\" " + "alt=\"blank page\"/>")
           );
  }
  //------------------------------------------------------------------------------
  private String emitNotThereImage ()
  {
    // Warning icon for a page that has no image, titled with the localized not-found message.
    String classStr = "class=\"ovw-image-doublepage\"";
    String filename = "icon_achtung.png";
    classStr = "";
    //
    return (
            ("<img " + classStr + " src=\"" + filename + "\"" +
             " border=\"0\" " + "alt=\"blank page\"" +
             "title=\"" + ANencoding.escapeHtml (ANitemList.getImageNotFoundMsg (lang()))+"\"" +
             "/>") );
  }
  //------------------------------------------------------------------------------
  private String emitIconViewOnly (ANitemObject obj)
  {
    String s = "";
    String ovwname = obj.uniqueOvwName();
    String imagename = ovwname;
    String title = null;

    if (obj.badStatus ())
    {
      imagename = obj.badStatusIcon ();
      title     = obj.badStatusBubbleHelp (lang());
    }
    //
    s += ( "<img " + "class=\"" + getClassStr(obj) + "\"" );
    s += " src=\"" + imagename + "\"";
    if (obj.badStatus ())
    {
      s += " alt=\"" + ANencoding.escapeHtml(ANitemList.getImageNotFoundMsg (lang()))+"\"";
      s += " title=\"" + ANencoding.escapeHtml(title)+"\"";
    }
    else
    {
      s += " alt=\"" + ANencoding.escapeHtmlEntity(obj.getFilename())+"\"";
      if (obj.getNumber() >= 0) { s += "["+obj.getDisplayNumber()+"]";   }
      s += "\"";
      s += " title=\"" + ANencoding.escapeHtmlEntity(obj.getFilename())+"\"";
    }
    s += "/>\n";
    //
    return s;
  }

private static String emitToggle (ANitemObject obj, boolean withdiv, String servletid, int altSelToggleID)
{
  // Checkbox named sel_item plus the count, checked when the item is selected. Its value is the
  // count unless altSelToggleID is 0 or more, so count 17 with alternative 3 yields name
  // sel_item17 and value 3.
  if (obj == null) return "";
  //
  String s = "";
  String name = null;
  String nowselected  = "";
  String selection = "checked=\"checked\"";
  String selid = null;
  String onclick = null;
  //
  if (obj.getSelected ())
  { nowselected = selection;}
  //
  name  = "sel_item"+obj.getCount();
  //
  int toggleID = obj.getCount();
  //
  if (altSelToggleID >= 0) toggleID = altSelToggleID;
  //
  selid = obj.getUniqueId ();
  //
  if (servletid != null && servletid.length() > 0)
  {
    // A servlet id routes the click through selectItemServlet with the servlet id, the toggle
    // value and the unique id; otherwise selectItem receives the plain count.
    onclick = ("onclick=\"xmlhttp.selectItemServlet ('" +
               servletid + "'," +
               toggleID +
               ",'" + selid + "'" +
               ")\""
              );
  }
  else
  {
    onclick = ("onclick=\"xmlhttp.selectItem ("+
               obj.getCount () + ")\"");
  }
  //
  if (withdiv)
  {
    // The wrapper div carries the unique id, so innerHtmlToggle, which omits the wrapper, produces
    // exactly the content to put back inside it.
    s += ( "<div id=\"" + selid + "\">\n" );
  }

  s +=
      ("    <input " +
       nowselected +
       " type=\"checkbox\" "
       + " name=\"" + name + "\""
       + " id=\"" + name + "\""
       + " value=\"" + toggleID + "\" "
       + onclick    // JS-Abarbeitung...
       +"/>\n"
      );

   if (withdiv)
   {
     s += ( "</div>\n" );
   }
   //
   return s;
}

private static String emitToggle (ANitemObject obj)
{
  // Default form: wrapped in its div, no servlet id and no alternative value, so the count is the
  // value.
  return (emitToggle (obj, true, null, 0-1));
}

  private String emitToggle_Double (ANdoubleObject dbl, boolean withdiv)
  {
    if (dbl == null) return "";
    //
    String s = "";
    String name = null;
    String nowselected  = "";
    String selection = "checked=\"checked\"";
    String selid = null;
    //
    if (dbl.getSelected ())
    { nowselected = selection;}
    //
    name  = "sel_item"+dbl.getCount();
    //
    selid = dbl.getUniqueId ();
    //
    String onclick = "";
    // Unlike emitToggle, the click handler is added only when the session has scripts enabled; ud
    // must be non-null.
    if (ud.getJavaScriptEnabled ())
    {
      onclick = ("onclick=\"xmlhttp.selectItem ("+
                 dbl.getCount () + ")\""
                );
    }
    //
    if (withdiv)
    {
      s += ( "<div id=\"" + selid + "\">\n" );
    }
    s +=
        ("    <input " +
         nowselected +
         " type=\"checkbox\" "
         + " name=\"" + name + "\""
         + " id=\"" + name + "\""
         + " value=\"" + dbl.getCount() + "\" "
         + onclick
         +"/>\n"
        );
    //
    if (withdiv)
    {
      s += ( "</div>\n" );
    }
    //
    return s;
  }
  //------------------------------------------------------------------------------
  private String emitToggle_Double (ANdoubleObject dbl)
  {
    return (emitToggle_Double (dbl, true));
  }
  //------------------------------------------------------------------------------
  private String emitIconElement_3 (ANitemObject obj,
                                    boolean moreThanOneFormnum,
                                    boolean minOneHasDate,
                                    boolean minOneHasPageContent,
                                    int maxCols,
                                    int currCols,
                                    int requiredViewedMarks
                                   )
  {
    // Builds one thumbnail card as a nested table: header with checkbox and page link, optional
    // content-color strip, name line, thumbnail, tree-mode icon row, optional date and the status
    // option box.
    if (obj == null) return "";
    //

    String s = "";
    String rel = "";
    int chars = 30;
    boolean withAnnoStatusIcon = (getSpecDispMode () && (obj.getAnnoStatus () != null));
    // Name width scales with the column count: with maxCols 10 and 5 columns the 30 base
    // characters become 60. currCols must not be 0, or the integer division throws.
    chars = chars * maxCols / currCols;
    //
    s += "<TABLE class=\"module\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n";
    s += "<TBODY>\n";
    s += "<TR style=\"\">\n";
    s += "  <TD class=\"topl_g\" nowrap=\"nowrap\">\n";
    //
    if (obj.selectable ()) {}
    else  // derzeitige Standardeinstellung ist ZENTRIERT...
    { s += "      " + "<center>\n"; }
    //
    s += "\n";
    //
    s += "     " + "<TABLE class=\"toggle_table\" style=\"background-color: transparent;\" align=\"left\">\n";
    s += "       " + "<TBODY><TR>\n";
    //
    if (obj.selectable())
    {
      // Selectable cards split the header into a checkbox cell and a label cell; others get one
      // full-width, centered label.
      s += "         " + "<TD style=\"width:20%\">\n";
      s += emitToggle (obj);
      s += "         " + "</TD>\n";
      //
      s += "         " + "<TD style=\"width:80%\"" + " nowrap=\"nowrap\">\n";
    }
    else
    { s += "         " + "<TD style=\"width:100%\"" + " nowrap=\"nowrap\">\n"; }
    //
    if (obj.getNumber () >= 0)
    {
      s += "       " + "<DIV" + " align=\"center\"" + " class=\"txt-small\">\n";
      s += "<b>";
      if (obj.selectable ())
      {
        // Only selectable cards link the page label to the PDF viewer in a new window.
        s += ("<a target=\"_blank\"" +
              " href=\" " +
              emitDisplayJSPwithPageRef (obj, false) +
              "\">");
      }
      //
      s += " [" + getMsg("html.page") + " " + obj.getDisplayNumber();
      //
      if (moreThanOneFormnum)
      { s += ", " + getMsg("html.formnum") + " " + obj.getFormNum(); }
      s += "]";
      if (obj.selectable() )
      { s += "</a>"; }
      s += "</b>";
      //
      s += "       " + "</DIV>\n";
      s += "       " + "</TD>\n";
    }
    else
    {
      s += "       " + "<DIV" + " class=\"txt-small\">";
      s += "&nbsp;";
      s += "       " + "</DIV>\n";
      s += "       " + "</TD>\n";
    }
    //
    s += ( "     " + "</TR></TBODY>\n</TABLE>\n");
    //
    if (obj.selectable()) { }
    else
    { s += "      </center>\n"; }
    //
    s += "  " + "</TD>\n";
    s += "  " + "<TD class=\"topr_g\"></TD>\n";
    //
    s += "</TR>\n";
    //
    if (minOneHasPageContent)
    {
      String title = "";
      String mycolor = "";
      mycolor = obj.pageContentColor ();
      // A negative content-type value means no type and no title; the colored strip is drawn
      // either way.
      if (obj.getPageContentType().getValue() >= 0)
      { title = "title=\"" + ANencoding.escapeHtml(obj.getPageContentType().getBubbleHelp(lang())) + "\"";
      }
      //
      s += "<TR style=\"\">\n";
      s += "  " + "<TD class=\"boxmid\" height=6px " + title + " style=\"background-color: " + mycolor + "\">\n";
      s += "  " + "</TD>\n";
      s += "  " + "<TD class=\"boxmidr\"></TD>\n";
      s += "</TR>\n";
    }
    //
    s += "<TR style=\"\">\n";
    //
    s += "  " + "<TD class=\"boxmid\">\n";
    String name = "";
    //
    String title2 = "";
    String style2 = " class=\"txt-small\"";
    //
    if (obj.hasPageContentDisplayBalloon ())
    {
      // The content balloon is hex-encoded by ANencoding before it goes into the title.
      title2 = " title=\"" + (ANencoding.encodeString2HexHTMLCode (obj.getPageContentDisplayBalloon (lang()))) + "\"" ;
    }
    //
    if (obj.hasCacheFile ())
    { name = ANencoding.escapeHtmlEntity (DirAcces.alignString (emitPageTableNameString (lang(), obj), chars)); }
    else if (    (obj.getFilename() != null)
              && (obj.getFilename().length() > 0)
            )
    {
      name = ANencoding.escapeHtmlEntity (DirAcces.alignString (emitPageTableNameString (lang(), obj), chars));
    }
    else if (dispContentTextOverIcon == false)
    {
      // A content display name stands in for the missing file name only when it is not already
      // laid over the icon, and then in a smaller style.
      if ((obj.getPageDesc() != null) || obj.getPageContentTypeValid())
      {
        name = ANencoding.encodeString2HexHTMLCode (obj.getPageContentDisplayName (lang()));
        style2 = " class=\"txt-smaller\"" ;
      }
    }
    //
    s += "    " + "<DIV" + style2 + title2 + ">\n";
    s += "      " + "<center>\n";
    s += "    " + name;
    s += "      " + "</center>\n";
    s += "    " + "</DIV>\n";
    //
    s += "  " + "</TD>\n";
    s += "  " + "<TD class=\"boxmidr\"></TD>\n";
    s += "</TR>\n";
    //
    s += "<TR style=\"\">\n";
    s += "  " + "<TD class=\"boxmid\">\n";
    //
    s += "    " + "<div class=\"boxgrid\">\n";
    s += "      " + "<div class=\"thumbbox\" id=\"frame_1\" style=\"\">\n";
    //
    rel = "";
    // rel ties the thumbnail to its balloon div; bad-status items get no wrapper, matching the
    // balloon builder, which skips them.
    rel = " rel=\"balloon" + obj.getCount() + "\"";
    //
    s += "        " + "<div class=\"thumb\">\n";
    //
    s += "          " + "<center>\n";
    //
    // Balloon Tips auch fuer Images
    if (obj.badStatus() == false)
    {
      if (imgBalloontips)
      { s += "          <div" + rel + " >\n"; }
    }
    //
    if (openPDFinNewWindow)
    {
      //
      s += emitIconNewWindow (obj, null, false);
    }
    else
    { s += emitIconSameWindow (obj); }
    //
    if (obj.badStatus() == false)
    {
      if (imgBalloontips)
      {
        s += "\n          </div>\n";
      }
    }
    //
    s += "          " + "</center>\n";
    s += "        " + "</div>\n";
    //
    //------------------------------------------------------------------------------
    // im Tree-Modus: Version, Status-Symbole und Aufgaben
    //
    if (treeMode())
    {
      // Tree-mode cards get an extra row with version, annotation, viewed and preflight icons on
      // the left and action and variant icons on the right; the option box below then skips the
      // annotation and viewed icons.
      s += "\n";
      s += "     " + "<TABLE" + " style=\"background-color: transparent;\">\n";
      s += "       " + "<TBODY>\n";
      s += "         " + "<TR>\n";
      //------------------------------------------------------------------------------
      // Spalte 1: Versionsnummer
      //
      if (obj.getVersion() != null && !obj.getVersion().equals (""))
      {
        String title = "";
        if (obj.getVersion().equals(""))
        { title = getMsg("balloon.versionunknown"); }
        else
        { title = getMsg("balloon.version") + ": " + obj.getVersion (); }
        s += ("<TD" + " class=\"txt-small-bold\"" +" align=\"left\"" +
                " title=\"" + ANencoding.escapeHtml (title) + "\"" + ">");
        //
        if (obj.getVersion() != null)
        { s += obj.getVersion (); }
        s += "</TD>\n";
      }
      else
      {  // Platzhalter
        s += ("<TD" + " class=\"txt-small-bold\"" + " align=\"left\"" +
                " title=\"" + "" + "\"" + ">");
        s += "&nbsp;";
        s += "</TD>\n";
      }
      //
      String icon = null;
      String bubl = "";
      //------------------------------------------------------------------------------
      // Spalte 2: Anno-, Gesehen- und Preflight-Symbole
      //
      s += "<TD" + " align=\"left\">";
      if (withAnnoStatusIcon)
      {
        String ansIcon = obj.getAnnoStatusIconname();
        String ansBubl = obj.getAnnoStatusIconBubbleHelp (lang());
        //
        if ((ansIcon != null) && (! ansIcon.equals("")))
        {
          s += "      <img class=\"icon-img\" src=\""
              + ansIcon + "\" title=\"" + ansBubl + "\"" +
            " border=\"0\" height=\"16px\">\n";
        }
      }
      if (    (requiredViewedMarks > 0)
           && (obj.badStatus () == false)
         )
      {
        String ansIcon = obj.getViewedMarksIconname (requiredViewedMarks);
        String ansBubl = obj.getViewedMarksIconBubbleHelpString (lang(), requiredViewedMarks);
        //
        if (ansIcon != null && !ansIcon.equals(""))
        { s += "      <img class=\"icon-img\" src=\"" + ansIcon + "\" title=\"" + ansBubl + "\" border=\"0\" height=\"16px\">\n"; }
      }
      if (obj.getPreflightWarningOverridden ())
      {
        icon = obj.getPreflightStatusIcon ();
        bubl = obj.getPreflightStatusBubbleHelp (lang());
        if (icon != null && !icon.equals(""))
        {
          s += ("<img class=\"icon-img\" src=\"" + icon + "\"" +
               " title=\"" + ANencoding.escapeHtml (bubl) + "\"" + " border=\"0\" height=\"16px\">\n");
        }
      }
      s += "</TD>";
      //------------------------------------------------------------------------------
      // Spalte 3: Aufgaben-Status und Varianten-Merge-Status
      //
      icon = null;
      bubl = "";
      s += "<TD" + " align=\"right\">";
      if (obj.hasActionStatus ())
      {
        icon = obj.getActionStatusIcon (2);
        bubl = obj.getActionStatusBubbleHelp (lang(), 2);
        if (icon != null && !icon.equals(""))
        {
          s += ("<img class=\"icon-img\" src=\"" + icon + "\"" +
                " title=\"" + ANencoding.escapeHtml (bubl) + "\"" + " border=\"0\" height=\"16px\">\n");
        }
        icon = obj.getActionStatusIcon (3);
        bubl = obj.getActionStatusBubbleHelp (lang(), 3);
        if (icon != null && !icon.equals(""))
        {
          s += ("<img class=\"icon-img\" src=\"" + icon + "\"" +
                " title=\"" + ANencoding.escapeHtml (bubl) + "\"" + " border=\"0\" height=\"16px\">\n");
        }
      }
      if (obj.isVariant ())
      {
        icon = obj.getVariantMergeStatusIcon ();
        bubl = obj.getVariantMergeStatusBubbleHelp (lang());
        if (icon != null && !icon.equals(""))
        {
          s += ("<img class=\"icon-img\" src=\"" + icon + "\"" +
                " title=\"" + ANencoding.escapeHtml (bubl) + "\"" + " border=\"0\" height=\"16px\">\n");
        }
      }
      s += "</TD>";
      s += "         " + "</TR>\n";
      s += "       " + "</TBODY>\n";
      s += "     " + "</TABLE>\n";
    }
    //------------------------------------------------------------------------------
    s += "      " + "</DIV>\n";
    // The date line appears only when some item in the list has a date and this one does; its
    // title holds the long date form.
    if (minOneHasDate && obj.getDate() > 0)
    {
      String title = (    getMsg("balloon.moddate")+
                          ": "+
                          obj.getDateAsStr (lang(),false)
                     );
      s += "      " + "<DIV" + " class=\"txt-small\"" + " title=\"" + title + "\">";
      s += "      " + "<center>\n";
      s += obj.getDateAsStr (lang(),true);
      s += "      " + "</center>\n";

      s += "      " + "</DIV>\n";
    }
    s += "     <DIV class=\"optionbox\">\n";
    s += "      <center>\n";
    //----------------------------------------------------------------
    // im Tree-Modus stehen diese Symbole bereits oben
    if (treeMode() == false)
    {
      if (withAnnoStatusIcon)
      {
        String ansIcon = obj.getAnnoStatusIconname();
        String ansBubl = obj.getAnnoStatusIconBubbleHelp (lang());
        //
        if ((ansIcon != null) && (! ansIcon.equals("")))
        {
          s += "      <img src=\"" +
               ansIcon + "\" title=\"" +
               ANencoding.escapeHtml (ansBubl) + "\"" +
               " border=\"0\" width=\"16px\" height=\"16px\">\n";
        }
      }
      if (    (requiredViewedMarks >  0)
           && (obj.badStatus () == false)
         )
      {
        String ansIcon = obj.getViewedMarksIconname (requiredViewedMarks);
        String ansBubl = obj.getViewedMarksIconBubbleHelpString (lang(), requiredViewedMarks);
        //
        if (ansIcon != null && !ansIcon.equals(""))
        { s += "      <img class=\"icon-img\" src=\"" + ansIcon + "\" title=\"" + ANencoding.escapeHtml (ansBubl) + "\" border=\"0\" height=\"16px\">\n"; }
      }
    }
    //----------------------------------------------------------------
    name = obj.getFilename();
    // Status area: nothing for a missing status, a non-editable state or no cache file; otherwise
    // the same text, menu or ??? choice as in the text table.
    if (obj.getStatus() == null)
    { s += ""; }
    else if (obj.getStateEditable() == false)
    { s += ""; }
    else if (obj.hasCacheFile() == false)
    { s += ""; }
    else
    {
      if (    displayOnly()
           || obj.noStatusChangeAllowed()
         )
      {
        s += emitStatus(obj);
      }
      else if (name != null && name.length() > 0)
      {
        s += emitIconStatusChangeMenu(obj,false);
      }
      else
      {
        s += "???";
      }
    }
    s += "      </center>\n";
    //
    s += "\n     </DIV>\n";
    //------------------------------------------------------------------------------
    s += "    " + "</DIV>\n";
    s += "  " + "</TD>\n";
    s += "  " + "<TD class=\"boxmidr\"></TD>\n";
    s += "</TR>\n";
    //
    //------------------------------------------------------------------------------
    //
    s += "<TR style=\"\">\n";
    s += "  " + "<TD class=\"botl\"></TD>\n";
    s += "  " + "<TD class=\"botr\"></TD>\n";
    s += "</TR>\n";
    s += "</TBODY>\n";
    s += "</TABLE>\n";
    //
    return s;
  }
  private String emitIconStatus (ANstatus stat)
  {
    String s = "";

    s += ( "<DIV class=\"status-menu\">" + stat.getDispName(lang()) + "</DIV>");

    return s;
  }
  //------------------------------------------------------------------------------
  private String emitIconEmptyStatus ()
  {
    String s = "";
    s += ( "<DIV class=\"status-menu\">" + "&nbsp;" + "</DIV>");
    return s;
  }
  //------------------------------------------------------------------------------
  private String pageOvwName (ANitemObject obj)
  {
    // Empty string when ANdoubleObject reports the page as undefined; emitIconElement_Double
    // treats a side as present only when this name is non-empty.
    if (ANdoubleObject.pageDefined(obj))
    { return obj.getOvwName(); }
    else
    { return ""; }
  }
  //------------------------------------------------------------------------------
  public String emitDisplayJSPwith2SinglePagesRefs (ANdoubleObject dbl, boolean booklet)
  {
    // Two links, one per existing side, each with the page number and, when positive, the form
    // number in parentheses, e.g. page 4 of form 2 gives the page word, 4 and (2) inside brackets.
    String s = "";
    String formnumstr = "";
    //
    if (dbl.leftItem () != null)
    {
      if (dbl.leftItem().getFormNum() > 0) formnumstr = " (" +dbl.leftItem().getFormNum() + ")";
      //
      s += "<a target=\"_blank\" href=\" " + emitDisplayJSPwithPageRef(dbl.leftItem(), booklet) +  "\">";
      //
      s += "    [ " + getMsg("html.page") + " " + dbl.leftItem().getDisplayNumber() + formnumstr + " ] </a>";
    }
    //
    formnumstr = "";    // Init
    if (dbl.rightItem () != null)
    {
      if (dbl.rightItem().getFormNum() > 0) formnumstr = " (" +dbl.rightItem().getFormNum() + ")";
      //
      s += "<a target=\"_blank\" href=\" " + emitDisplayJSPwithPageRef (  dbl.rightItem(),booklet)+"\">";
      //
      s += "    [ " + getMsg("html.page") + " " + dbl.rightItem().getDisplayNumber() + formnumstr + " ] </a>";
    }
    return s;
  }
  private String getPageNumString (ANdoubleObject dbl)
  {
    String pagenum = "";
    //
    if  (    (dbl == null)
          || (dbl.leftItem () == null && dbl.rightItem () == null)
        )
    { return ""; }

        // Joins the display numbers with a plus: left 4 and right 5 give the page word followed by
        // 4+5 in brackets; a single side shows only its number, and a double with no sides gives
        // an empty string.
        pagenum += ("[ " + getMsg("html.page") + " ");
    //
    if (dbl.leftItem() != null)
    { pagenum += (""+dbl.leftItem().getDisplayNumber()); }
    //
    if (dbl.rightItem() != null)
    {
      if (dbl.leftItem() != null)
      { pagenum += ("+"+dbl.rightItem().getDisplayNumber()); }
      else
      { pagenum += (""+dbl.rightItem().getDisplayNumber()); }
    }
    //
    pagenum += " ]";
    return pagenum;
  }
  //------------------------------------------------------------------------------
  private String emitDisplayJSPwithPagesRefs_ForDoublePDF (ANdoubleObject dbl)
  {
    // Links the combined double-page PDF; unlike emitDisplayJSPwithPageRef_Double it adds no
    // random parameter and uses the page-number label as link text.
    String s = "";
    //
    s += "<a target=\"_blank\" href=\"" +
         ( "displaydoublePDF.jsp?pgcount=" + dbl.getCount () +
           "&pgid=" + ANencoding.encodeIDforHTML(dbl.getId())
         ) +
         "\">\n" +
         getPageNumString (dbl) +
         "</a>\n";
    return s;
  }
  //------------------------------------------------------------------------------
  private String emitGoDoubleIcon (ANdoubleObject dbl)

  {
    // Image submit named startdoublepages plus a page number, preferring the right page: right
    // page 5 gives startdoublepages5 with value 5. Without either side the suffix and value are
    // -1.
    String s = "";
    String name = "startdoublepages";
    String value = "-1";
    //
    if (dbl.rightItem() != null)
    { value = ""+dbl.rightItem().getDisplayNumber(); }
    else if (dbl.leftItem() != null)
    { value = ""+dbl.leftItem().getDisplayNumber(); }
    //
    s +=  ("<input type=\"image\" title=\""  + ANencoding.escapeHtml(getMsg("html.dispDoublePage")) + "\"" +
            " name=\"" + name + value + "\"" +
            " value=\"" + value + "\"" +
            " src=\"" + "go_double_view.png" + "\"" +
            " width=\"20\" height=\"20\"" +
            " />" );
    //
    return s;
  }
  //------------------------------------------------------------------------------
  private String emitTwoPages (ANdoubleObject dbl, boolean leftdef, boolean rightdef)
  {
    // Side-by-side images for a double page: one warning icon when neither side is defined;
    // otherwise each side shows its thumbnail, a blank filler for an empty file name or for a
    // missing side in the first or last half, or a warning for any other missing side.
    String s = "";
    //
    s += "<table class=\"boxgrid\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tbody>\n";
    s += "  " + "<tr>\n";
    //
    if ((leftdef == false) && (rightdef == false)) // beide nicht definiert
    {
      s += ("    " + "<td align=\"center\">\n");
      s += emitNotThereImage ();
      s += "    " + "</td>\n";
    }
    else
    {
      s += ("    " + "<td align=\"right\">\n");
      if (dbl.leftItem () == null) // nicht definiert
      {
        if (dbl.isFirstOrLastHalf() )
        { s += emitEmptyImage (); }
        else
        { s += emitNotThereImage (); }
      }
      else
      {
        debug ("left=["+dbl.leftItem().getFilename()+"]");
        // getFilename must not return null for a present item, since equals is called on it.
        if (dbl.leftItem().getFilename().equals (""))
        { s += emitEmptyImage (); }
        else
        {
          s += emitIconNewWindow (dbl.leftItem(), dbl, true) ;
        }
      }
      s += "    " + "</td>\n";

      s += ("    " + "<td align=\"left\">\n");
      if (dbl.rightItem () == null) // nicht definiert
      {
        if (dbl.isFirstOrLastHalf() )
        { s += emitEmptyImage (); }
        else
        { s += emitNotThereImage (); }
      }
      else
      {
        debug ("right=["+dbl.rightItem().getFilename()+"]");

        if (dbl.rightItem().getFilename().equals (""))
        { s += emitEmptyImage (); }
        else
        { s += emitIconNewWindow (dbl.rightItem(), dbl, true) ; }
      }
      s += "    " + "</td>\n";
    }
    s += "  " + "</tr>\n";
    s += "</tbody></table>\n";
    //
    return s;
  }
  //------------------------------------------------------------------------------
  private String emitTwoPagesContentColor (ANdoubleObject dbl,
                                           boolean leftdef,
                                           boolean rightdef)
  {
    // Two 6-pixel cells in the content colors of the left and right items; a missing side gets an
    // empty color and no title.
    String s = "";
    //
    s += "<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tbody>\n";
    s += "  " + "<tr>\n";
    //
    String title = "";
    String mycolor = "";
    //
    if (dbl.leftItem () != null)
    {
      mycolor = dbl.leftItem().pageContentColor();
      if (dbl.leftItem().getPageContentType().getValue() >= 0)
      { title = " title=\"" + ANencoding.escapeHtml(dbl.leftItem().getPageContentType().getBubbleHelp(lang()))+"\"" ; }
    }
    //
    s += "    <td height=6px" + title + " style=\"background-color: " + mycolor + "\"" + ">\n";
    s += "    </td>\n";
    //
    title = "";
    mycolor = "";
    if (dbl.rightItem () != null)
    {
      mycolor = dbl.rightItem().pageContentColor();
      if (dbl.rightItem().getPageContentType().getValue() >= 0)
      { title = " title=\"" + ANencoding.escapeHtml(dbl.rightItem().getPageContentType().getBubbleHelp(lang()))+"\"" ; }
    }
    //
    s += "    <td height=6px" + title + " style=\"background-color: " + mycolor + "\"" + ">\n";
    s += "    </td>\n";
    //
    s += "  " + "</tr>\n";
    s += "</tbody></table>\n";
    //
    return s;
  }
  //------------------------------------------------------------------------------
  private String emitIconElement_Double (ANdoubleObject dbl,
                                         boolean moreThanOneFormnum,
                                         boolean oneHasContentType,
                                         int maxCols,
                                         int currCols,
                                         int requiredViewedMarks
                                        )
  {
    String s = "";
    if (dbl == null) return "";
    //
    boolean leftdef = ((dbl.leftItem() != null) && (pageOvwName(dbl.leftItem()).equals("") == false));
    boolean rightdef = ((dbl.rightItem() != null) && (pageOvwName(dbl.rightItem()).equals("") == false));
    // Base width 30, less 8 when an annotation icon is shown, scaled by maxCols over currCols: 22
    // * 10 / 5 = 44.
    int chars = 30;
    //
    boolean withStatusIcon = (getSpecDispMode () && (dbl.getAnnoStatus () != null));
    if (withStatusIcon)
    { chars -= 8; }
    //
    chars = chars * maxCols / currCols;
    //
    s += "\n\n<TABLE cellpadding=\"0\" cellspacing=\"0\" border=\"0\" class=\"module\">\n";
    s += "<TBODY>\n";
    s += "<TR style=\"\">\n";
    s += "  " + "<TD class=\"topl_g\">\n";
    s += "     <TABLE style=\"background-color: transparent;\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" class=\"toggle_table\"><TBODY>\n";
    // ------------------------------------------------------------------------------
    // Zeile(1): Ueberschrift mit Seitenangaben und Toggle
    // ------------------------------------------------------------------------------
    //
    s += "       " + "<TR>\n";
    // Header with checkbox, page links and go-double icon only for numbered, selectable doubles;
    // others get a single empty cell.
    if (dbl.getNumber () != null && dbl.selectable ())
    {
      //
      s+= "       <TD style=\"width:10%\">\n";
      s+= emitToggle_Double (dbl) + "\n";
      s+= "       </TD>\n";

      //
      String formnumstr = "";
      String title = "";
      //
      if (moreThanOneFormnum)
      {
        formnumstr = getMsg("html.formnum") + " " + dbl.getFormNum();
        title = " title=\"" + formnumstr+"\"";
      }
      s += "       <TD style=\"width:75%\"" + title + " nowrap=\"nowrap\">\n";
      //
      s += "    " + "<DIV class=\"txt-small\">";
      s += "      " + "<center>\n";
      s += "        <p>";
      // Special mode links each single page separately, otherwise one link opens the combined PDF.
      if (getSpecDispMode ())
      {
        s += "          " + emitDisplayJSPwith2SinglePagesRefs (dbl, false);
      }
      else
      {
        s += "          " +emitDisplayJSPwithPagesRefs_ForDoublePDF (dbl);
      }
      //
      s += "        </p>\n";
      s += "      " + "</center>\n";
      s += "    " + "</DIV>";
      //
      s += "       </TD>\n";

      //
      s+= "       <TD style=\"width:10%\" align=\"right\">\n";
      //
      if (leftdef || rightdef)    // nur wenn mindestens eine Seite definiert
      { s += emitGoDoubleIcon(dbl); }
      s+= "       </TD>\n";
      //
    }
    else
    {
      s += "<TD>\n";
      s += "    " + "<DIV class=\"txt-small\">";
      s += "      " + "<center>\n";
      s += "        <p>";
      s += "&nbsp;";
      s += "        </p>\n";
      s += "      " + "</center>\n";
      s += "    " + "</DIV>\n";
      s += "</TD>\n";
    }
    s += "     " + "</TR></TBODY></TABLE>\n";
    s += "  " + "</TD>\n";
    s += "  " + "<TD class=\"topr_g\">";
    s += "  " + "</TD>\n";
    //
    s += "</TR>\n";
    //------------------------------------------------------------------------------
    // Zeile(2): Farbspalte fuer den Inhaltstyp
    // ------------------------------------------------------------------------------
    //
    if (oneHasContentType)
    {
      s += "<TR style=\"\">\n";
      // Jeweils eine Farbe pro Seite der Doppelseite
      if (dbl.isSinglePage () == false)
      {
        // True double pages get one color strip per side; a single page uses its left item's
        // color; a single page without a left item gets no strip cell.
        s += "  " + "<TD class=\"boxmid\" height=6px >\n";
        s += emitTwoPagesContentColor (dbl, leftdef, rightdef);
        s += "  " + "</TD>\n";
      }
      // Einzelbilder...
      else if (dbl.leftItem () != null)
      {
        String title = "";
        String mycolor = "";
        //
        mycolor = dbl.leftItem().pageContentColor();
        if (dbl.leftItem().getPageContentType().getValue() >= 0)
        {
          title = " title=\"" + ANencoding.escapeHtml(dbl.leftItem().getPageContentType().getBubbleHelp(lang()))+"\"" ;
        }
        //
        s += "  " + "<TD class=\"boxmid\" height=6px " + title + " style=\"background-color: " + mycolor + "\"" + ">\n";
        s += "  " + "</TD>\n";
      }
      //
      s += "  " + "<TD class=\"boxmidr\" >";
      s += "  " + "</TD>";
      //
      s += "</TR>\n";
    }
    // ------------------------------------------------------------------------------
    // Zeile(3): Dateiname Seite Nr. xyz
    // ------------------------------------------------------------------------------
    //
    s += "<TR style=\"\">\n";
    //
    s += "  " + "<TD class=\"boxmid\" nowrap=\"nowrap\">\n";
    //
    s += "    " + "<DIV class=\"txt-small\">\n";
    // With an annotation icon and a cache file the name is left uncentered; the opening and
    // closing center tags test the same condition so they pair up.
    if (withStatusIcon && dbl.hasCacheFile ())
    {
        // keine Zentrierung
    }
    else
    {
      s += "      " + "<center>\n";
    }
    // Cached doubles show their combined page names aligned to chars; others show the page number
    // and optionally the form number, or the unknown text when there is no number.
    if (dbl.hasCacheFile ())
    {
      String name = DirAcces.alignString (emitName (lang(), dbl.getPagenames()), chars);
      s += "    " + (ANencoding.escapeHtmlEntity(name));
    }
    else
    {
      if (dbl.getNumber() != null)
      {
        s += "[" + getMsg("html.page") + " " + dbl.getNumber();
        if (moreThanOneFormnum)
        { s += ", " + getMsg("html.formnum") + " " + dbl.getFormNum(); }
        s += "]\n";
      }
      else s += getMsg("html.unknown");
    }
    if (withStatusIcon && dbl.hasCacheFile ())
    { /* keine Zentrierung */}
    else
    { s += "      " + "</center>\n"; }
    //
    s += "    " + "</DIV>";
    s += "  " + "</TD>\n";
    s += "  " + "<TD class=\"boxmidr\" >";
    s += "  " + "</TD>";
    s += "</TR>\n";
    // ------------------------------------------------------------------------------
    // Zeile(4): Bilder
    // ------------------------------------------------------------------------------
    //
    s += "<TR style=\"\">\n";
    s += "  " + "<TD class=\"boxmid\">\n";
    //
    s += "    " + "<div class=\"boxgrid\">\n";
    s += "      " + "<div class=\"thumbbox\" id=\"frame_1\" style=\"\">\n";
    //
    String rel = "";
    // The balloon wrapper here is a span; the matching div with id balloon plus count comes from
    // getBalloonContent_divs.
    rel = " rel=\"balloon" + dbl.getCount() + "\"";
    //
    s += "        " + "<div class=\"thumb_double\">\n";
    //
    s += "           " + "<center>\n";
    // Balloon Tips auch fuer Images
    if (dbl.badStatus () == false)
    {
      if (imgBalloontips)
      { s += "          <span" + rel + " >\n"; }
    }
    //
    if (dbl.isSinglePage () == false)
    {
      // Double pages get two images; single pages show the left item through the single-page link;
      // a single page without a left item shows the warning icon.
      s += emitTwoPages (dbl, leftdef, rightdef);
    }
    else if (dbl.leftItem () != null)
    { s += emitIconNewWindow (dbl.leftItem(), dbl, false); }
    else
    {
      s += emitNotThereImage ();
    }
    if (dbl.badStatus () == false)
    {
      if (imgBalloontips)
      {
        s += "\n          </span>\n";
      }
    }
    s += "           " + "</center>\n";
    s += "        " + "</div>\n";

    s += "      " + "</div>\n";
    //
    // ------------------------------------------------------------------------------
    // Zeile(5): Version
    // ------------------------------------------------------------------------------
    //
    s += "    " + "<DIV>\n";
    //
    if (dbl.getVersion() != null && !dbl.getVersion().equals (""))
    {
      String title = "";
      if (dbl.getVersion().equals(""))
      { title = getMsg("balloon.versionunknown"); }
      else
      { title = getMsg("balloon.version") + ": " + dbl.getVersion (); }
      s += ("<SPAN" + " class=\"txt-small-bold\"" +" align=\"left\"" +
            " title=\"" + ANencoding.escapeHtml (title) + "\"" + ">");

      if (dbl.getVersion() != null)
      { s += dbl.getVersion (); }
      s += "</SPAN>\n";
    }
    //
    if (withStatusIcon)
    {
      String ansIcon = dbl.getAnnoStatusIconname();
      String ansBubl = dbl.getAnnoStatusIconBubbleHelp (lang());
      //
      if ((ansIcon != null) && (! ansIcon.equals("")))
      {
        s +=
          "      <img src=\"" +
          ansIcon + "\" title=\"" + ANencoding.escapeHtml (ansBubl) + "\"" +
          " border=\"0\" width=\"16px\" height=\"16px\">\n";
        //
      }
    }
    if (    (requiredViewedMarks > 0)
         && (dbl.badStatus () == false)
       )
    {
      String ansIcon = dbl.getViewedMarksIconname (requiredViewedMarks);
      String ansBubl = dbl.getViewedMarksIconBubbleHelpString (lang(), requiredViewedMarks);
      //
      if (    (ansIcon != null)
           && (! ansIcon.equals (""))
         )
      {
        s +=
           "      <img src=\"" +
           ansIcon + "\" title=\"" +
           ANencoding.escapeHtml (ansBubl) + "\"" +
           " border=\"0\" width=\"16px\" height=\"16px\">\n";
      }
    }
    s += "      </DIV>\n";
    // ------------------------------------------------------------------------------
    // Zeile(6): Optionenbox
    // ------------------------------------------------------------------------------
    //
    String name = null;
    //
    if ((leftdef || rightdef) == false)
    {
      // With neither side defined the option box holds only a non-breaking space.
      s += "      <div class=\"optionbox\">\n";
      s += "         <center>\n";
      s += "&nbsp;";
      s += "         </center>\n";
      s += "\n    </div>\n";
    }
    else
    {
      // Otherwise a null status, for which emitIconPage shows the status-difference message, gets
      // an empty status box, a non-editable state shows its name, and the rest follows the
      // single-card rules.
      s += "      <div class=\"optionbox\">\n";
      s += "         <center>\n";
      name = dbl.getFilename();
      //
      if (dbl.getStatus() == null)
      { s += emitIconEmptyStatus (); }
      else if (dbl.getStateEditable () == false)
      { s += emitIconStatus (dbl.getStatus()); }
      else if (dbl.hasCacheFile() == false)
      { s += ""; }
      else
      {
        if (    displayOnly()
             || dbl.noStatusAllowed()
           )
        {
          s += emitIconStatus (dbl.getStatus());
        }
        else if (name != null && name.length() > 0) {
          s += emitIconStatusChangeMenu(dbl,false); }
        else
        {
          s +=  "???"; }
      }
      s += "         </center>\n";
      //
      s += "\n    </div>\n";
    }
    s += "    " + "</div>\n";
    s += "  " + "</TD>\n";
    s += "  " + "<TD class=\"boxmidr\" >";
    s += "  " + "</TD>";
    s += "</TR>\n";
    //
    //----------------------------------------------------------------
    s += "<TR style=\"\">\n";
    s += "  " + "<TD class=\"botl\">";
    s += "  " + "</TD>\n";
    s += "  " + "<TD class=\"botr\">";
    s += "  " + "</TD>\n";
    s += "</TR>\n";
    s += "</TBODY>";
    s += "</TABLE>\n\n";
    return s;
  }
  //------------------------------------------------------------------------------
  protected String emitIconPage (int num,
                                 boolean moreThanOneFormnum,
                                 boolean minOneHasDate
                                )
  {

    // One grid cell for the all-items icon view; it returns null for a filtered or missing entry
    // so the caller neither writes a cell nor advances its column. The title joins the bubble help
    // with the status label, or with the status-difference message when a double has no common
    // status.
    StringBuffer buf = new StringBuffer();
    String color = "";
    String title = "";
    String statusname = "";
    String statuslabel = ", " + getMsg("html.actstatus") + "=";
    //
    ANdoubleObject dbl = null;
    ANitemObject obj = null;
    //
    if (getDispAsDoublePages() && doublelist != null)
    {
      dbl = (ANdoubleObject)doublelist.get (num);
      if (dbl == null || (dbl.passedFilter() == false))
      { return null; }
      //
      title = dbl.getBubbleHelp (1);
      //
      if (dbl.getStatus() == null)
      { statusname = " " + getMsg("balloon.dblpgstatusdiff"); }
      else
      { statusname = statuslabel + dbl.getStatusName(lang(),dbl.getStatus()); }
      //
      if (title != null && (title.equals("") == false))
      { title = " title=\"" + ANencoding.escapeHtml(title+statusname) + "\""; }
      //
      else
      { title = ""; }
      //
      color = dbl.statusColor();
      //
      buf.append ("<TD id=\"statcol_" + dbl.getDIVId() + "\"" + " align=\"center\" valign=\"top\"" + title +
                                 " style=\"background-color: " + color + "\">\n");
      //
      buf.append ("<DIV id=\""+ dbl.getDIVId () +"\">\n");
      // Cards here scale names with maxCols 10 against the view's dispCols.
      buf.append (emitIconElement_Double(dbl, moreThanOneFormnum, minOneHasPageContent(), 10, dispCols, requiredViewedMarks ()));
      buf.append ("</DIV>\n");
      buf.append ("</TD>\n");
    }
    else
    {
      obj = (ANitemObject)itemlist.get (num);
      //
      if (obj == null || (obj.passedFilter () == false))
      { return null; }
      //
      title = obj.getBubbleHelp(1);
      statusname = statuslabel + obj.getStatusName(lang(),obj.getStatus());
      //
      if (title != null && (title.equals("") == false))
      { title = " title=\"" + ANencoding.escapeHtml(title+statusname) + "\""; }
      else
      { title = ""; }
      //
      color = obj.statusColor();
      //
      buf.append ("  <TD id=\"" + obj.getDIVId () + "\"" + " align=\"center\" valign=\"top\"" + title +
                                     " style=\"background-color: " + color + "\">\n");
      buf.append (emitIconElement_3 (obj, moreThanOneFormnum, minOneHasDate,
                                     minOneHasPageContent(), 10, dispCols, requiredViewedMarks ()
                 )                  );

      buf.append ("  </TD>\n");
    }
    //
    return buf.toString();
  }
  //------------------------------------------------------------------------------
  protected String emitIconPageTableLine (int line,
                                          int maxCols,
                                          int dispCols,
                                          int nums,
                                          boolean moreThanOneFormnum,
                                          boolean minOneHasDate,
                                          boolean minOneHasPageContent,
                                          int requiredViewedMarks
                                         )
  {

    StringBuffer buf = new StringBuffer();
    //
    String color = "";
    String title = "";
    String statusname = "";
    String statuslabel = ", " + getMsg("html.actstatus") + "=";
    //
    for (int col = 0; col < dispCols; col++)
    {
      int num = line*dispCols + col;

      if (num < nums)
      {
        ANdoubleObject dbl = null;
        ANitemObject obj = null;

        // Filtered doubles leave no cell at all, while filtered single items below leave an empty
        // cell that keeps the item's id when the item exists.
        if (getDispAsDoublePages() && doublelist != null)
        {
          dbl = (ANdoubleObject)doublelist.get (num);

          if (dbl != null && (dbl.passedFilter()))
          {
            title = dbl.getBubbleHelp (1);

            if (dbl.getStatus() == null)
            { statusname = " " + getMsg("balloon.dblpgstatusdiff"); }
            else
            { statusname = statuslabel + dbl.getStatusName(lang(),dbl.getStatus()); }

            if (title != null && (title.equals("") == false))
            { title = " title=\"" + ANencoding.escapeHtml(title+statusname) + "\""; }
            else
            { title = ""; }
            //
            color = dbl.statusColor();

            // Double cells repeat the same id on the TD and on the inner DIV, both from getDIVId.
            buf.append ("<TD id=\"" + dbl.getDIVId () + "\"" +  " align=\"center\" valign=\"top\"" + title +
                                        " style=\"background-color: " + color + "\">\n");
            //
            buf.append ("<DIV id=\""+ dbl.getDIVId () +"\">\n");
            buf.append (emitIconElement_Double(dbl, moreThanOneFormnum, minOneHasPageContent, maxCols, dispCols, requiredViewedMarks));
            buf.append ("</DIV>\n");
            buf.append ("</TD>");
          }
        }
        else
        {
          obj = (ANitemObject)itemlist.get (num);

          if (obj != null && obj.passedFilter())
          {

            title = obj.getBubbleHelp (1);
            statusname = statuslabel + obj.getStatusName(lang(),obj.getStatus());

            if (title != null && (title.equals("") == false))
            { title = " title=\"" + ANencoding.escapeHtml(title+statusname) + "\""; }
            else
            { title = ""; }

            color = obj.statusColor();

            buf.append ("<TD id=\"" + obj.getDIVId () + "\"" + " align=\"center\" valign=\"top\"" + title +
                           " style=\"background-color: " + color + "\">\n");
            //
            buf.append (emitIconElement_3 (obj,moreThanOneFormnum, minOneHasDate,
                            minOneHasPageContent, maxCols, dispCols, requiredViewedMarks));

            buf.append ("</TD>\n");
          }
          else
          {
            debug ("emitIconPageTableLine, obj NULL");
            if (obj != null)
            { buf.append ("<TD id=\"" + obj.getDIVId () + "\">"); }
            else
            { buf.append ("<TD>"); }
            buf.append ("&nbsp;");
            buf.append ("</TD>\n");
          }
        }
      }
    }
    return buf.toString();
  }
  //------------------------------------------------------------------------------
  public String emitPageTablePager_icon ( boolean fadeIn, boolean pagingNeeded)
  {

    // Pager bar shared by text and icon views; fadeIn selects the pager-table class for the top
    // bar and pager-table-inv for the bottom one.
    StringBuffer buf = new StringBuffer();
    //
    if (fadeIn)
      {
        buf.append( "<TABLE class=\"pager-table\" border = \"0\">\n");
      }
      else
      {
        buf.append( "<TABLE class=\"pager-table-inv\" border = \"0\">\n");
      }
    buf.append( "<TBODY>\n");

    // SPALTE(1) Reload-Button und Ansichts-Umschalter
    buf.append("<TR class=\"txt-small\">\n");
    //
    buf.append("<TD style=\"width: 125px;\" align=\"right\" nowrap=\"nowrap\">");
    // Reload, balloon-tip switch and list-type buttons are image submits identified by their
    // names.
    buf.append ("<input type=\"image\" title=\""  + ANencoding.escapeHtml(getMsg("balloon.reload")) + "\"" +
                " name=\"" + "reread" + "\"" +
                " value=\"" + getMsg("", "dradanix.rereadButton") + "\"" +
                " src=\"" + "reload.png" + "\"" +
                " width=\"24\" height=\"24\"" +
                " align=\"left\" />"
               );
    //
    if (getImgBalloontips () == false)
    {
      // The balloon button shows the current state and, by its name, asks for the opposite one:
      // while tips are off it is named ballontips_on.
      buf.append ("<input type=\"image\" title=\""  + ANencoding.escapeHtml(getMsg("balloon.balloontipON")) + "\"" +
                  " name=\"" + "ballontips_on" + "\"" +
                  " value=\"" + getMsg("", "dradanix.rereadButton") + "\"" +
                  " src=\"" + "balloontipOff.png" + "\"" +
                  " width=\"24\" height=\"24\"" +
                  " align=\"left\" />"
                 );
    }
    else
    {
      buf.append ("<input type=\"image\" title=\""  + ANencoding.escapeHtml(getMsg("balloon.balloontipOFF")) + "\"" +
                  " name=\"" + "ballontips_off" + "\"" +
                  " value=\"" + getMsg("", "dradanix.rereadButton") + "\"" +
                  " src=\"" + "balloontipOn.png" + "\"" +
                  " width=\"24\" height=\"24\"" +
                  " align=\"left\" />"
                 );
    }
    buf.append ("<input type=\"image\" title=\""  + ANencoding.escapeHtml(getMsg("balloon.listAsIcon")) + "\"" +
                " name=\"" + "listtypeicon" + "\"" +
                " value=\"" + getMsg("", "dradanix.pref.listAsIcon") + "\"" +
                " src=\"" + "icon_view.png" + "\"" +
                " width=\"24\" height=\"24\"" +
                " align=\"left\" />"
               );
    buf.append ("<input type=\"image\" title=\""  + ANencoding.escapeHtml(getMsg("balloon.listAsText")) + "\"" +
                " name=\"" + "listtypetext" + "\"" +
                " value=\"" + getMsg("", "dradanix.pref.listAsText") + "\"" +
                " src=\"" + "text_view.png" + "\"" +
                " width=\"24\" height=\"24\"" +
                " align=\"left\" />"
               );
    //
     if (orderMode())
     {
       // Double and single page switching is offered only in order mode, and only the switch to
       // the other view is shown.
       if (getDispAsDoublePages() == false)
       {
         buf.append ("<input type=\"image\" title=\""  + ANencoding.escapeHtml(getMsg("balloon.doublePages")) + "\"" +
                 " name=\"" + "listtypedoublepages" + "\"" +
                 " value=\"" + getMsg("", "dradanix.pref.doublePages") + "\"" +
                 " src=\"" + "doublepage_view.png" + "\"" +
                 " width=\"24\" height=\"24\"" +
                 " align=\"left\" />"
                );
       }
       else
       {
         buf.append ("<input type=\"image\" title=\""  + ANencoding.escapeHtml(getMsg("balloon.singlePages")) + "\"" +
                 " name=\"" + "listtypesinglepages" + "\"" +
                 " value=\"" + getMsg("", "dradanix.pref.singlePages") + "\"" +
                 " src=\"" + "singlepage_view.png" + "\"" +
                 " width=\"24\" height=\"24\"" +
                 " align=\"left\" />"
                );
       }
     }
    buf.append("</TD>\n");

    // SPALTE(2) zurueckblaettern
    //
    buf.append("<TD class=\"pager-txt\" style=\"width: 100px;\" align=\"left\" nowrap=\"nowrap\">");
    // Back buttons need paging and a first position past the start; one-line back needs at least
    // one full row before first.
    if (pagingNeeded && (pager.first() > 0))
    {
      buf.append(  "<input class=\"pager-txt\" type=\"image\"  title=\""
          + ANencoding.escapeHtml(getMsg("balloon.tostart")) + "\" "
          +" name=\"scrolllist-start\" "
          +" value=\"scrolllist-start\" "
          +" src=\"nav_z1.jpg\" "
          +" alt=\"|<\" "
          +" align=\"left\"/>\n");
    }
    // eine Seite zurueckblaettern moeglich?
    //
    if (pagingNeeded && (pager.first() > 0))
    {
      buf.append(  "<input class=\"pager-txt\" type=\"image\"  title=\""
          + ANencoding.escapeHtml(getMsg("balloon.pgback")) + "\" "
          +" name=\"scrolllist-backward\" "
          +" value=\"scrolllist-backward\" "
          +" src=\"nav_z2.jpg\" "
          +" alt=\"<<\" "
          +" align=\"left\"/>\n");
    }
    // eine Zeile zurueckblaettern moeglich?
    if (pagingNeeded && (pager.first() >= pager.dispColumns()))
    {
      buf.append( "<input class=\"pager-txt\" type=\"image\"  title=\""
          + ANencoding.escapeHtml(getMsg("balloon.lineback")) + "\" "
          +" name=\"scrolllist-one-backward\" "
          +" value=\"scrolllist-one-backward\" "
          +" src=\"nav_z3.jpg\" "
          +" alt=\"<\" "
          +" align=\"left\"/>\n");
    }
    buf.append("</TD>\n");
    //------------------------------------------------------------------------------
    // SPALTE(3) Anzeige Seitenzahlen
    //
    buf.append("<TD align=\"center\" nowrap=\"nowrap\">");
    if (pager != null)
    {
      // Counter from first + 1 to the end of the screen, capped at the list size: first 20 with 4
      // lines of 5 columns and 47 items reads 21-40, the from message and 47.
      buf.append( ""+ (pager.first()+1)+ "-" +
                  Math.min (pager.first()+(pager.dispLines()*pager.dispColumns()),listSize())
                  +" "+ getMsg("html.from") +" "+ listSize()+"\n");
    }
    buf.append("</TD>\n");
    //------------------------------------------------------------------------------
    // SPALTE(4) vorwaerts blaettern
    //
    buf.append("<TD style=\"width: 100px;\" align=\"right\" nowrap=\"nowrap\">");

    // Forward is possible while first is below the start of the last screen, linesInList *
    // dispColumns - dispLines * dispColumns: 10 lines, 5 columns and 3 lines per screen give 35.
    if (pagingNeeded && (pager.first() < ((pager.linesInList()*pager.dispColumns() - pager.dispColumns()*pager.dispLines()))))
    {
      // ans Ende blaettern?
      //
      buf.append(  "<input class=\"pager-txt\" type=\"image\"  title=\""+
            ANencoding.escapeHtml(getMsg("balloon.toend")) + "\" " +
            " name=\"scrolllist-end\" "+
            " value=\"scrolllist-end\" " +
            " src=\"nav_v3.jpg\" "+
            " alt=\">|\" "+
            " align=\"right\"/>\n");
    }
    // + eine Seite, d.h. = ein screen forward...
    if (pagingNeeded && (pager.first() < ((pager.linesInList()*pager.dispColumns() - pager.dispColumns()*pager.dispLines()))))
    {
      buf.append(  "<input class=\"pager-txt\" type=\"image\"  title=\""
          + ANencoding.escapeHtml(getMsg("balloon.pgforward"))+  "\" "
          + " name=\"scrolllist-forward\" "
          + " value=\"scrolllist-forward\" "
          + " src=\"nav_v2.jpg\" "
          + " alt=\">>\" "
          + " align=\"right\"/>\n");
    }
    // + eine Zeile forward
    if (pagingNeeded && (pager.first() < ((pager.linesInList()*pager.dispColumns() - pager.dispLines()*pager.dispColumns()))))
    {
      buf.append( "<input class=\"pager-txt\" type=\"image\"  title=\"" +
          ANencoding.escapeHtml(getMsg("balloon.lineforward"))+ "\" "
          + " name=\"scrolllist-one-forward\" "
          + " value=\"scrolllist-one-forward\" "
          + " src=\"nav_v1.jpg\" "
          + " alt=\">\" "
          + " align=\"right\"/>\n");
    }
    //
    buf.append("</TD>\n");
    //------------------------------------------------------------------------------
    // Spalte 5: Suchfeld
    //
    buf.append("<TD style=\"width: 100px;\" align=\"right\" nowrap=\"nowrap\">");
    // ud must be non-null; the search field markup comes from the session.
    buf.append (ud.getHtml_searchfield ());
    buf.append("</TD>\n");
    buf.append("</TR>\n");
    buf.append( "</TBODY>\n");
    buf.append( "</TABLE>\n");
    //------------------------------------------------------------------------------
    //
    return buf.toString();
  }

  //------------------------------------------------------------------------------
  private boolean moreThanOneFormNum()
  {
    // Only order-mode lists are checked; the first non-null item's form number is remembered and
    // the first different number returns true. A remembered -1 or lower counts as unset, so the
    // next item's number replaces it.
    int formnum = -1;
    ANitemObject obj = null;
    //
    if  (    (listSize () > 0)
          && orderMode()
        )
    {
      for (int num = 0; num < listSize(); num++)
      {
        obj = (ANitemObject)itemlist.get (num);
        //
        if (obj != null)
        {
          if (formnum <= -1)
          { formnum = obj.getFormNum(); }
          else if (obj.getFormNum () != formnum)
          { return true; }
        }
      }
      return false;
    }
    return false;
  }
  //------------------------------------------------------------------------------
  private boolean minOneHasPageContent()
  {
    // True as soon as any item has a valid content type, which adds the content-color column and
    // strips to the views.
    ANitemObject obj = null;
    //
    if (listSize () <= 0)
    { return false; }
    //
    for (int num = 0; num < listSize(); num++)
    {
      obj = (ANitemObject)itemlist.get (num);
      if (    (obj != null)
           && obj.getPageContentTypeValid()
         )
      { return true; }
    }
    return false;
  }
  //------------------------------------------------------------------------------
  public int linesInList (int listSize, int dispColumns)
  {
    // Rounds up to whole grid rows: 11 items in 5 columns give 2 full rows plus 1 for the
    // remainder, so 3. A column count of 1 or less returns the item count unchanged.
    int count = -1;
    //
    if (dispColumns > 1)
    {
      count = ((listSize)/dispColumns);
      if ((listSize % dispColumns) > 0)
      { count++; }
      return count;
    }
    return listSize;
  }
  //------------------------------------------------------------------------------
  private boolean minOneHasDate()
  {
    // True as soon as one item has a positive date, which enables the date line on cards.
    ANitemObject obj = null;
    //
    if (listSize () <= 0)
    { return false; }
    //
    for (int num = 0; num < listSize(); num++)
    {
      obj = (ANitemObject)itemlist.get (num);
      if (    (obj != null)
           && (obj.getDate() > 0)
         )
      { return true; }
    }
    return false;
  }
  //------------------------------------------------------------------------------
  protected String getHtml_page_table_icon ()
  {
    // Paged icon grid; with deliverAllItems off a missing or empty list yields only the empty
    // message.
    if (deliverAllItems == false)
    {
      if (this == null || (itemlist == null) || (listSize() <= 0))
      {
        debug ("getHtml_page_table_icon, list empty");
        return emitEmptyList();
      }
    }
    StringBuffer buf = new StringBuffer();
    // resetSize is called on the pager before any of its values are read for this screen.
    if (pager != null)
    { pager.resetSize (); }
    //
    int listsize = listSize ();
    //
    int firstLine = 0 - 1;
    int lastLine  = 0 - 1;
    //
    boolean pagingNeeded = (deliverAllItems == false)
                           && (pager != null) && (pager.linesInList() > pager.dispLines());
    //
    // pager oben
    if (deliverAllItems == false)
    { buf.append (emitPageTablePager_icon (true,pagingNeeded)); }
    //
    if (deliverAllItems)
    { buf.append( "<TABLE class=\"page-table-icon-all\" id=\"item-table\" border = \"0\">\n"); }
    else
    { buf.append( "<TABLE class=\"page-table-icon\" id=\"item-table\" border = \"0\">\n"); }
    //
    buf.append( "<TBODY>\n");
    if (listsize > 0)
    {
      //
      if ((deliverAllItems == false) && (pager != null))
      {
        // Visible grid rows start at first / dispColumns: first 10 with 5 columns is row 2; with 3
        // lines per screen and 4 rows in total the last row is min(5, 4) - 1 = 3.
        firstLine = (pager.first () / pager.dispColumns ());
        lastLine = Math.min (firstLine+pager.dispLines (), pager.linesInList ()) - 1;
      }
      //
      else
      {
        // Without paging every row from 0 to linesInList(listsize, dispCols) - 1 is written.
        firstLine = 0;
        lastLine  = linesInList (listsize, dispCols)-1;
      }
      //
      for (int serial = firstLine; serial <= lastLine; serial++)
      {
        buf.append( "<TR>\n");
        // The three list-wide checks are evaluated again for every row, each a full scan of the
        // list.
        buf.append ( emitIconPageTableLine (serial, 10, dispCols, listsize, moreThanOneFormNum(), minOneHasDate(),
                            minOneHasPageContent(), requiredViewedMarks () )
                   );
        //
        buf.append( "</TR>\n");
      }
      //
    }
    else
    {
      if (deliverAllItems == false)
      {
        debug ("getHtml_page_table_icon: list empty");
        buf.append( emitEmptyList ());
      }
    }
    buf.append( "</TBODY>\n");
    buf.append( "</TABLE>\n");

    if (deliverAllItems == false)
    {
      // pager unten, nur wenn mehr Zeilen als auf einen Bildschirm passen
      if (    (pager != null)
           && (listsize > 0)
           && (pager.dispLines() < pager.linesInList())
         )

      {
        // The bottom bar appears only when the list needs more rows than fit on one screen.
        buf.append (emitPageTablePager_icon (false,pagingNeeded));
      }
    }
    //
    return buf.toString();
  }

  //------------------------------------------------------------------------------
  protected String getHtml_page_table_icon_all()

  {
    // Unpaged icon grid that wraps cells into rows of dispCols; cells come from emitIconPage,
    // which returns null for filtered entries so they do not take a column.
    StringBuffer buf = new StringBuffer();
    String s = null;
    //
    debug ("getHtml_page_table_icon_all, start...");

    buf.append( "<TABLE class=\"page-table-icon-all\" id=\"item-table\" border = \"0\">\n");
    buf.append( "<TBODY>\n");
    int listsize = listSize();
    //
    if (listsize > 0)
    {
      debug ("getHtml_page_table_icon_all, getDispAsDoublePages ()="+getDispAsDoublePages ());
      debug ("getHtml_page_table_icon_all, doublelist <> null?    ="+(doublelist != null));
      //Seiten-Bildchen
      int line = 0;
      int col = 0;
      for (int num = 0; num < listsize; num++)
      {
        s = emitIconPage(num, moreThanOneFormNum(), minOneHasDate()) ;
        //
        if (s != null && (s.equals("") == false))
        {
          if (col == 0)
          {
            buf.append("<TR>\n");
            col = 0;
          }
          buf.append(s);
          col++;
          //
          if (col >= dispCols)
          {
            buf.append("</TR>\n");
            col = 0;
            line++;
          }
        }
      }
      //
      // angebrochene Zeile auffuellen
      if (listsize < dispCols && col > 0 && col < dispCols)
      {
        // Fillers are added only when the whole list is shorter than one row: 3 items in 5 columns
        // get 2 empty cells. A longer list's last partial row, e.g. 2 cells after 7 items, is
        // closed without fillers.
        for (int i = col; i < dispCols; i++)
        {
          buf.append("<TD><div class=\"thumb\">&nbsp;</div></TD>\n");
        }
      }
      //
      if (col > 0 && col < dispCols)
      { buf.append("\n</TR>\n"); }
      //
    }
    buf.append( "</TBODY>\n");
    buf.append( "</TABLE>\n");
    //
    return buf.toString();
  }
  //------------------------------------------------------------------------------
  private void generateDoublelItemlist ()
  {
    // Discards any previous double list and builds a new one from itemlist only in order mode or
    // in tree mode when the list has page numbers; otherwise doublelist stays null. A present
    // pager is told how many elements to page over, doubles in double view, otherwise listSize.
    if (doublelist != null)
    { doublelist.clear(); }
    doublelist = null;
    //------------------------------------------------------------------------------
    if  (    orderMode()
          || (treeMode () && itemlist.hasPageNums())
        )
    {
      debug ("generateDoublelItemlist, generating doublelist...");
      //
      doublelist = new ANdoubleList (itemlist);
      //
      if (pager != null)
      {
        if (getDispAsDoublePages() && doublelist != null)
        { pager.setNumbersOfElements (doublelist.size()); }
        else
        { pager.setNumbersOfElements (listSize()); }
      }
    }
  }
  //------------------------------------------------------------------------------
  public String getHtml (Userdata ud, ANitemList list, ANlistPager pager)
  {
    // Adopts the list and pager, clears the form filter and the all-items flag, and rebuilds the
    // double list so it reflects the list just adopted before rendering.
    this.itemlist = list;
    //
    this.pager = pager;
    formNum = -1;           // keine Formnummer zum Filtern
    deliverAllItems = false;
    //
    generateDoublelItemlist ();   // falls noetig
    //
    if (asIcon)
    { return getHtml_page_table_icon (); }
    //
    return getHtml_page_table_text();
  }
  //------------------------------------------------------------------------------
  public String getHtmlForm (Userdata ud, ANitemList list, ANlistPager pager, int formNr)
  {
    // Same preparation as getHtml but with a form filter and always the text table; the filter
    // takes effect only when forms are shown separately and formNr is positive.
    this.itemlist = list;

    this.pager = pager;
    formNum = formNr;
    deliverAllItems = false;
    //
    generateDoublelItemlist ();   // falls noetig
    return getHtml_page_table_text();
  }
  //------------------------------------------------------------------------------
  public String getHtmlWithAllItems (Userdata ud, ANitemList list)
  {
    // Clears the view's pager, which stays null until getHtml or getHtmlForm sets one again, and
    // renders every entry without paging.
    this.itemlist = list;
    //
    pager = null;
    formNum = -1;           // keine FormNum zum Filtern...
    deliverAllItems = true;
    //
    generateDoublelItemlist ();   // falls noetig
    //
    if (asIcon)
    {

      debug ("getHtmlWithAllItems: as ICON");
      return getHtml_page_table_icon_all ();
    }
    else
    {
      debug ("getHtmlWithAllItems: as TEXT");
      return getHtml_page_table_text_all();
    }
  }
  //------------------------------------------------------------------------------
  public String innerHtmlItem (ANitemList list, ANitemObject obj)
  {
    if (obj == null) return "";
    //
    debug ("innerHtmlItem...");
    //
    if (this.itemlist != list)
    {
      // The list is compared by reference; a different list object is adopted and its double list
      // rebuilt before rendering.
      debug ("innerHtmlItem: Uebernahme list nach this.itemlist");
      //
      this.itemlist = list;
      generateDoublelItemlist ();   // ggf. doublelist erzeugen
    }
    //
    String s = "";
    // List-wide flags are recomputed on each call, each a full scan of the list.
    boolean moreThanOneFormnum = this.moreThanOneFormNum();
    boolean minOneHasDate = minOneHasDate ();
    boolean minOneHasPageContent = minOneHasPageContent ();
    //
    if (this.asIcon)
    {
      debug ("innerHtmlItem: as ICON...");
      // Icon mode returns one card's inner table; text mode returns the row's cells without the
      // TR.
      s = this.emitIconElement_3 (obj, moreThanOneFormnum, minOneHasDate,
                               minOneHasPageContent, 10, dispCols, requiredViewedMarks ());
    }
    else
    {
      debug ("innerHtmlItem: as TEXT...");
      boolean ovwColumn = this.getTextListWithOvw();
      boolean annoColumn = getSpecDispMode ();
      boolean pagenumColumn = (orderMode() || treeMode());
      boolean activityColumn = true;
      boolean multiuseColumn = orderMode() && (itemlist.getCommonProcessing() == false);
      boolean formnumColumn = orderMode();
      boolean actstatColumn = true;
      boolean newstatColumn = true;
      boolean versionColumn = true;
      boolean dateColumn = minOneHasDate;
      boolean viewedColumn = (requiredViewedMarks () > 0);
      boolean pageContentColumn = minOneHasPageContent ();
      //
      s = this.emitTextElement_3 (obj, ovwColumn, annoColumn, pagenumColumn, activityColumn, multiuseColumn,
                               formnumColumn, actstatColumn, newstatColumn, versionColumn, dateColumn,
                               viewedColumn, pageContentColumn
                              );
    }
    return s;
  }
  //
  public String innerHtmlItem (ANitemList list, ANdoubleObject dbl)
  {
    if (dbl == null) return "";
    //
    if (this.itemlist != list)
    {
      debug ("innerHtmlItem (double): Uebernahme list nach this.itemlist");
      //
      this.itemlist = list;
      generateDoublelItemlist ();   // ggf. doublelist erzeugen
    }
    //
    String s = "";
    boolean moreThanOneFormnum = this.moreThanOneFormNum();
    boolean minOneHasPageContent = minOneHasPageContent ();
    boolean minOneHasDate = minOneHasDate ();
    //
    if (this.asIcon)
    {
      s += this.emitIconElement_Double (dbl, moreThanOneFormnum, minOneHasPageContent, 10, dispCols, requiredViewedMarks ());
    }
    else
    {
      s += this.emitTextElement_Double (dbl);
    }
    return s;
  }
  //
  public String innerHtmlItem (ANitemList list, String itemid)
  {
    ANitemObject obj = null;
    if (itemlist == null) return null;
    //
    if (getDispAsDoublePages () == false)
    {
      // The id is looked up in the currently held list, before the overload called below may adopt
      // list; in double view it is looked up in the double list. A missing list or double list
      // gives null, an unknown id an empty string.
      obj = itemlist.searchId (itemid);
      if (obj != null)
      {
        return this.innerHtmlItem (list, obj);
      }
    }
    else
    {
      if (doublelist == null) return null;
      //
      ANdoubleObject dbl = doublelist.searchId (itemid);
      if (dbl != null)
      {
        return this.innerHtmlItem (list, dbl);
      }
    }
    return "";
  }
  //------------------------------------------------------------------------------
  public String innerHtmlToggle (ANitemObject obj)
  {
    // Omits the wrapper div so the result can replace the contents of the div emitToggle wrote
    // with the item's unique id.
    return emitToggle (obj, false, null, 0-1);
  }
  //------------------------------------------------------------------------------
  public String innerHtmlToggle (ANdoubleObject dbl)
  {
    // Double counterpart, also without the wrapper div.
    return emitToggle_Double (dbl, false);
  }
  //------------------------------------------------------------------------------
  private String getBalloonContent_divs (ANlistPager pager)
  {
    // Writes one div per visible, filtered, non-bad-status entry, with id balloon plus count to
    // match the rel attributes of the thumbnails. With a pager the range is the current screen,
    // otherwise the whole list.
    if (this.itemlist == null) return "";
    //
    StringBuffer buf = new StringBuffer();
    //
    int numItems = itemlist.getNumOfFormItems (formNum);
    //
    int firstIndex = 0;
    int lastIndex  = listSize () - 1;
    if (pager != null)
    {
      pager.resetSize ();
      //
      firstIndex  = pager.first ();
      // Same screen range as the tables: first 10 with 4 lines of 5 columns and 27 items gives
      // positions 10 to 26.
      lastIndex   = Math.min (pager.first() + (pager.dispLines ()*pager.dispColumns ()), listSize ()) - 1;
    }
    //
    if (  (this.itemlist != null)
        && (listSize() > 0)
      )
    {
      for (int i = firstIndex; i <= lastIndex; i++)
      {
        ANitemObject obj = null;
        ANdoubleObject dbl = null;
        //
        if (  this.getDispAsDoublePages()
            && (doublelist != null)
           )
        {
          dbl = (ANdoubleObject)doublelist.get (i);
          if (    (dbl != null)
               && (dbl.passedFilter ())
               && (dbl.badStatus () == false)
             )
          {
            String relid = "balloon" + dbl.getCount ();
            //
            buf.append ("<div id=\"" + relid + "\" class=\"balloonstyle\">\n");
            buf.append ("<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\"><tbody><tr>");
            // Each cell aligns its image toward the other cell, and the alignment flips when the
            // opposite side is missing; a missing side is drawn as a transparent 1x1 image.
            if (dbl.rightItem () == null) // fehlendes rechtes Bild -> Einsatz links
            { buf.append ("<td align=\"left\">"); }
            else                          // sonst: i.d.R. rechtsbuendig
            { buf.append ("<td align=\"right\">"); }
            if (dbl.leftItem () == null)
            {
              buf.append ("<img class=\"balloonimg-dbl\"  src=\"transparent-1x1.png\" border=\"0\" alt=\"blank page\"/>");
            }
            else
            { buf.append ("<img class=\"balloonimg-dbl\" src=\"" + dbl.leftItem().uniqueOvwName() + "\"/>"); }
            buf.append ("</td>");
            //------------------------------------------------------------------------------
            if (dbl.leftItem () == null) // fehlendes linkes Bild -> Einsatz rechts
            { buf.append ("<td align=\"right\">"); }
            else                          // sonst: i.d.R. linksbuendig
            { buf.append ("<td align=\"left\">"); }
            if (dbl.rightItem () == null)
            {
              buf.append ("<img class=\"balloonimg-dbl\" src=\"transparent-1x1.png\" border=\"0\" alt=\"blank page\"/>");
            }
            else
            { buf.append ("<img class=\"balloonimg-dbl\" src=\"" + dbl.rightItem().uniqueOvwName() + "\"/>"); }
            buf.append ("</td>");

            //------------------------------------------------------------------------------
            buf.append ("</tr></tbody></table>\n");
            buf.append ("</div>\n");
          }
        }
        else
        {
          obj = (ANitemObject)itemlist.get (i);

          if (    (obj != null)
               && (obj.passedFilter())
               && (obj.badStatus () == false)
             )
          {
            String relid = "balloon" + obj.getCount ();
            //
            buf.append ("<div id=\"" + relid + "\" class=\"balloonstyle\">\n");
            buf.append ("<img class=\"balloonimg\" src=\"" + obj.uniqueOvwName() + "\"/>\n");
            buf.append ("</div>\n");
          }
        }
      }
    }
    return buf.toString();
  }
  //------------------------------------------------------------------------------
  public String getBalloonContent (Userdata ud, ANitemList list, ANlistPager pager)
  {
    // Disabled tips give an empty string, and so does a missing list; both view modes share the
    // same div builder.
    if (getImgBalloontips () == false)
    { return ""; } // Funktion ausgeschaltet...
    //
    if (itemlist == null) return "";
    if (this.asIcon)
    { return getBalloonContent_divs (pager); }
    else
    { return getBalloonContent_divs (pager); } // fuer ALLE modi verwertbar
  }
  //------------------------------------------------------------------------------
  public String getBalloonContent_All (Userdata ud, ANitemList list)
  {
    if (getImgBalloontips () == false)
    { return ""; } // Funktion ausgeschaltet...
    // A null pager makes the div builder cover the whole list.
    return getBalloonContent (ud, list, null);
  }
  //------------------------------------------------------------------------------
  private static String emitFlatplanImg (String lang, ANitemObject obj)
  {
    // Static thumbnail image for flatplan cards, with the same alt and title rules as the icon
    // views but with the language passed in.
    String s = "";
    String ovwname = null;
    String imagename = null;
    String title = null;
    String alt = null;
    String classstr = "";
    //
    ovwname = obj.uniqueOvwName();
    imagename = ovwname;
    s += ("<img" + classstr);
    //
    if (obj.badStatus ())
    {
      imagename = obj.badStatusIcon ();
      title = obj.badStatusBubbleHelp (lang);
      //
      alt = "alt=\"" + (ANencoding.escapeHtml (ANitemList.getImageNotFoundMsg (lang))) + "\"" ;
      title = " title=\"" + (ANencoding.escapeHtml (title) + "\"");
      s+= (" " + alt);
      s+= title;
    }
    else
    {
      alt = "alt=\"" + (ANencoding.escapeHtmlEntity (obj.getFilename()));
      if (obj.getNumber() >= 0) { alt += "["+obj.getDisplayNumber()+"]"; }
      alt += "\"";
      s+= (" " + alt);
      s+= (" title=\""+(ANencoding.escapeHtmlEntity (obj.getFilename()))+"\"");
    }
    //
    s+= " src=\"" + imagename + "\"";
    s+= "/>";
    return s;
  }
  //------------------------------------------------------------------------------
  private static String emitToggle_flatplan (ANitemObject obj, int altSelToggleID)
  {
    // Routes the checkbox through the servlet variant of emitToggle with a fixed servlet id and
    // the caller's alternative toggle value.
    return (emitToggle (obj, true, "tordano", altSelToggleID));
  }
//------------------------------------------------------------------------------

private static String emitIconElement_flatplan (ANitemObject obj, String titlestr,
                                                String lang, boolean withStatus,
                                                boolean withSelectToggle, int altSelToggleID,
                                                boolean moreThanOneFormnum, boolean minOneHasDate,
                                                boolean isInFlatplan, boolean getImgBalloontips,
                                                int maxCols, int currCols, boolean isSlot)
  {
    // Builds a compact flatplan card: optional status-color strip, checkbox and page label, name
    // line, thumbnail with optional balloon wrapper and a deadline line.
    if (obj == null) return "";
    //
    String s = "";
    //
    String pageNr = "";
    String formNr = "";
    // Names start at 16 characters and scale only when both column counts are positive: 16 * 10 /
    // 5 = 32.
    int chars = 16;
    //
    String color = obj.statusColor();
    //
    if (maxCols > 0 && currCols > 0)
    { chars = chars * maxCols / currCols; }
    //
    if (titlestr != null && titlestr.length () > 0)
    { titlestr = " title=\"" + ANencoding.escapeHtml(titlestr)+"\""; }
    //
    String id      = "id=\"DDsrc_" + obj.getDIVId()+"\"";
    s += "<TABLE class=\"tordano-icon-table\"" + titlestr + id + " cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n";
    s += "<TBODY>\n";

    if (withStatus)
    {
      String title = "";
      String mycolor = color;

      s += "<TR style=\"\">\n";
      s += "  " + "<TD height=6px " + title + " style=\"background-color: " + mycolor + "\">\n";
      s += "  " + "</TD>\n";
      s += "</TR>\n";
    }
    //
    s += "<TR style=\"\">\n";
    s += "  " + "<TD nowrap=\"nowrap\">\n";
    //
    if (withSelectToggle == false)
    { s += "      " +"<center>\n"; }
    else if (obj.selectable ()) {}
    else  // derzeitige Standardeinstellung ist ZENTRIERT...
    { s += "      " + "<center>\n"; }
    s += "\n";
    // Checkbox und Seitennummer
    s += "     " + "<TABLE class=\"toggle_table\" style=\"background-color: transparent;\" align=\"left\">\n";
    s += "       " + "<TBODY><TR>\n";
    // The checkbox appears only when requested and the item is selectable; otherwise the label is
    // centered.
    if (withSelectToggle && obj.selectable())
    {
      // Checkbox
      s += "         " + "<TD style=\"width:20%\">\n";
      s += emitToggle_flatplan (obj, altSelToggleID);
      s += "         " + "</TD>\n";
      //
      s += "         " + "<TD style=\"width:80%; overflow:hidden;\"" + " nowrap=\"nowrap\">\n";
    }
    else
    { s += "         " + "<TD style=\"width:100%; overflow:hidden;\"" + " nowrap=\"nowrap\">\n"; }
    //
    if (obj.getNumber () >= 0)
    {
      // With mixed forms the label drops the page word and shows the form in parentheses, e.g. [
      // 12 (3) ]; otherwise it reads the page word and the number in brackets.
      pageNr = obj.getDisplayNumber ();
      if (moreThanOneFormnum)
      {
        formNr = "" + obj.getFormNum ();
      }
      //
      s += "       " + "<DIV" + " align=\"center\"" + " class=\"txt-small\">\n";
      s += "<b>";
      if (withSelectToggle)
      {
        if (obj.selectable ())
        {
          s += ("<a target=\"_blank\"" +
                " href=\" " +
                emitDisplayJSPwithPageRef (obj, false) +
                "\">");
        }
      }
      //
      if (formNr.length() <= 0)   s += " [" + getMsgL (lang, "html.page") + " " + pageNr;
      else                        s += " [ " + pageNr;
      //
      if (moreThanOneFormnum)
      { s += " (" + formNr + ")"; }
      s += " ]";
      if (withSelectToggle)
      {
        if (obj.selectable() )
        { s += "</a>"; }
      }
      s += "</b>";
      s += "       " + "</DIV>\n";
      s += "       " + "</TD>\n";
    }
    else
    {
      // keine Seitennummer
      s += "       " + "<DIV" + " class=\"txt-small\">";
      s += "&nbsp;";
      s += "       " + "</DIV>\n";
      //
      s += "       " + "</TD>\n";
    }
    //
    s += ( "     " + "</TR></TBODY>\n</TABLE>\n");
    //
    if (withSelectToggle == false || obj.selectable() == false)
    { s += "      </center>\n"; }
    s += "  " + "</TD>\n";
    s += "</TR>\n";
    //------------------------------------------------------------------------------
    // Dateiname
    //
    s += "<TR style=\"\">\n";
    s += "  " + "<TD class=\"tordano-namebox\">\n";
    //
    String name = "";
    String title2 = "";
    String style2 = " class=\"txt-small\"";
    //
    if (obj.hasPageContentDisplayBalloon ())
    {
      title2 = " title=\"" + (ANencoding.encodeString2HexHTMLCode (obj.getPageContentDisplayBalloon (lang))) + "\"" ;
    }
    //
    if (obj.hasCacheFile() )
    { name = ANencoding.escapeHtmlEntity (DirAcces.alignString (emitPageTableNameString (lang, obj), chars)); }
    else if (    (obj.getFilename() != null)
              && (obj.getFilename().length() > 0)
            )
    {
      name = ANencoding.escapeHtmlEntity (DirAcces.alignString (emitPageTableNameString (lang, obj), chars));
    }
    else if (obj.getPageContentTypeValid())
    {
      // Unnamed items fall back to their content display name, hex-encoded and in a smaller style.
      name = ANencoding.encodeString2HexHTMLCode (obj.getPageContentDisplayName (lang));
      style2 = " class=\"txt-smaller\"";
    }
    //
    s += "    " + "<DIV" + style2 + title2 + ">\n";
    s += "      " + "<center>\n";
    s += "    " + name;
    s += "      " + "</center>\n";
    s += "    " + "</DIV>\n";
    //
    s += "  " + "</TD>\n";
    s += "</TR>\n";
    //------------------------------------------------------------------------------
    // Thumbnail-Image
    //
    s += "<TR style=\"\">\n";
    s += "<TD>\n";

    String rel = "";
    rel = " rel=\"balloon" + obj.getCount() + "\"";
    //
    s += "        " + "<div class=\"tordano-pool-thumb\">\n";
    //
    s += "          " + "<center>\n";
    //
    if (obj.badStatus () == false)
    {
      if (getImgBalloontips)
      { s += "          " + "<span" + rel + " >\n"; }
    }
    s += emitFlatplanImg (lang, obj);
    if (obj.badStatus () == false)
    {
      if (getImgBalloontips)
      { s += "\n          </span>\n"; }
    }
      //
    s += "          " + "</center>\n";
    //
    s += "        " + "</div>\n";
    //
    // Deadline unter dem Bild
    boolean statusOkay = false;
    // ANtopicObject decides blinking from the deadline and a status flag that is false here; a
    // blinking deadline is wrapped in an anchor named blink.
    boolean blink = ANtopicObject.getDeadlineBlink (obj.getDeadline(), statusOkay);
    //
    if (obj.getDeadline() > 0)
    {
      // The deadline line appears only for a positive deadline; its title holds the long form, the
      // text the short form.
      String title = (    getMsgL (lang, "balloon.deadline")+
                         ": "+
                         obj.getDeadlineAsStr (lang, false)
                     );
      s += "      " + "<BR />\n"; // Deadline neue Zeile...
      s += "      " + "<DIV class=\"tordano-namebox\">\n";
      s += "        " + "<DIV" + " class=\"txt-small\"" + " title=\"" + ANencoding.escapeHtml(title) + "\">\n";
      s += "        " + "<center>";
      if (blink == true)
      { s+= "<a name=\"blink\" href=\"#\">"; }
      s += obj.getDeadlineAsStr (lang, true);
      if (blink == true)
      { s+= "</a>"; }
      //
      s += "</center>\n";
      s += "        " + "</DIV>\n";
      //
      s += "      " + "</DIV>\n";
    }
    //
    s += "</TD>\n";
    s += "</TR>\n";

    //------------------------------------------------------------------------------
    s += "</TBODY>\n";
    s += "</TABLE>\n";
    return s;
  }
//------------------------------------------------------------------------------
  public static String emitIconElement_flatplan_Pool (ANitemObject obj, String titlestr,
                                                      String lang, boolean withStatus,
                                                      boolean withSelectToggle, int altSelToggleID,
                                                      boolean moreThanOneFormnum, boolean minOneHasDate,
                                                      boolean isInFlatplan, boolean getImgBalloontips,
                                                      int maxCols, int currCols
                                                     )
  {
    // Pool cards always pass -1 as alternative toggle value, so the checkbox value is the item's
    // count.
    return emitIconElement_flatplan (obj, titlestr,
                                     lang, withStatus,
                                     withSelectToggle, -1,
                                     moreThanOneFormnum, minOneHasDate,
                                     isInFlatplan, getImgBalloontips,
                                     maxCols, currCols, false
                                    );
  }
  //------------------------------------------------------------------------------
  //
  public static String emitIconElement_flatplan_Slot (FlatplanObject fobj, String titlestr,
                                                      String lang, boolean withStatus,
                                                      boolean withSelectToggle, int altSelToggleID,
                                                      boolean moreThanOneFormnum, boolean minOneHasDate,
                                                      boolean getImgBalloontips,
                                                      int maxCols, int currCols
                                                     )
  {
    // Slot cards show the object assigned to the slot, so an empty slot renders as an empty string
    // through the null check, and they use the slot index as checkbox value.
    ANitemObject obj = (fobj.getAssignment());
    //
    return emitIconElement_flatplan (obj, titlestr,
                                     lang, withStatus,
                                     withSelectToggle, fobj.getIndex(),
                                     moreThanOneFormnum, minOneHasDate,
                                     false, getImgBalloontips,
                                     maxCols, currCols, true
                                    );
  }
  //------------------------------------------------------------------------------
  protected String emitFlatplanIconPage (ANitemObject obj, String titlestr, boolean moreThanOneFormnum,
                                         boolean minOneHasDate, boolean isInFlatplan
                                        )
  {
    // Wraps a pool card in a TD with the item's div id and status title, inside a DIV with id
    // DragSrc that gets the extra word opacity when the item already sits in the flatplan.
    StringBuffer buf = new StringBuffer();
    String style = "";
    String color = "";
    String title = "";
    String statusname = "";
    String statuslabel = ", " + getMsg("html.actstatus") + "=";
    String ddId = "";
    String opacity = "";
    //
    if (obj == null)                       return "";
    //
    title = obj.getBubbleHelp(1);
    statusname = statuslabel + obj.getStatusName(lang(),obj.getStatus());
    //
    if (title != null && (title.equals("") == false))
    { title = " title=\"" + ANencoding.escapeHtml(title + statusname) + "\""; }
    else
    { title = ""; }
    //
    color = obj.statusColor ();
    //
    ddId = obj.getDIVId();
    //
    if (isInFlatplan)
    { opacity = " opacity"; }
    //------------------------------------------------------------------------------
    // RAHMEN
    //------------------------------------------------------------------------------
    //
    buf.append ("  <TD" + " id=\"" + ddId +"\"" + " align=\"center\"" +
                title + style + "\">\n");
    //
    buf.append ("\n\n");
    buf.append( "    <DIV id=\"DragSrc\"" + opacity + ">");
    buf.append (emitIconElement_flatplan_Pool(obj, titlestr, lang (), true, true, -1,
                                               moreThanOneFormnum, minOneHasDate,
                                               isInFlatplan, getImgBalloontips(),

                  10, dispCols));
    buf.append( "    </DIV>\n");
    buf.append ("\n\n");
    buf.append ("  </TD>\n");

    return buf.toString();
  }
  //------------------------------------------------------------------------------
  public String getHtmtFlatplanPoolList (Userdata ud, ANitemList list, Flatplan fp, int displayCols)
  {
    // Pool grid for a flatplan: every filtered item becomes a card, marked when the flatplan finds
    // it by topic name, id and file name, and cards wrap into rows of dispCols.
    StringBuffer buf = new StringBuffer();

    debug ("getHtmtFlatplanPoolList, start...");

    //------------------------------------------------------------------------------
    // Haupt-Tabelle mit Seiten
    //
    buf.append( "<TABLE class=\"tordano-pool-table\" id=\"item-table\" border = \"0\">\n");
    buf.append( "<TBODY>\n");
    //
    boolean isInFlatplan = false;
    int listsize = listSize();
    //
    int dispCols = this.dispCols;
    // A positive displayCols overrides the view's column count for this call only; the local copy
    // shadows the field.
    if (displayCols > 0)
    { dispCols = displayCols; }
    //
    if (listsize > 0)
    {
      //Seiten-Bildchen
      int line = 0;
      int col = 0;
      String s = null;
      for (int num = 0; num < listsize; num++)
      {
        ANitemObject obj = (ANitemObject)itemlist.get (num);
        //
        if (obj != null && obj.passedFilter())
        {
          // fp must be non-null whenever the list has entries.
          isInFlatplan = fp.searchItem (obj.getTopicname(), obj.getId(), obj.getFilename()) != null;

          s = emitFlatplanIconPage(obj, "", moreThanOneFormNum(), minOneHasDate (), isInFlatplan) ;

          if (s != null && (s.equals("") == false))
          {
            if (col == 0)
            {           // Neue Zeile...
              buf.append("<TR>\n");
              col = 0;
            }
            //
            buf.append (s);
            //
            // Zeilenende: ab dispCols sind die Bilder umzubrechen
            if (++col >= dispCols)
            {
              buf.append("</TR>\n");
              col = 0;
              line++;
            }
          }
        }
      }
      //
      if (listsize < dispCols && col > 0 && col < dispCols)
      {
        // Fillers only when the whole list is shorter than one row, as in
        // getHtml_page_table_icon_all.
        for (int i = col; i < dispCols; i++)
        { buf.append("<TD><div class=\"tordano-pool-thumb\">&nbsp;</div></TD>\n"); }
      }
      //
      if (col > 0 && col < dispCols)
      { buf.append("\n</TR>\n"); }
    }
    buf.append( "</TBODY>\n");
    buf.append( "</TABLE>\n");
    //
    return buf.toString();
  }
  //------------------------------------------------------------------------------
}
