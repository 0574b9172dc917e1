/*
 * Models one slot of a page flatplan: its position, sheet, page content type, pagina label and an
 * optional assigned item with topic and item names, plus HTML rendering of the slot. The id is
 * always derived from the index with a fixed prefix, so setIndex keeps them in step and
 * getFlatplanItemsId strips the prefix again. Selection state lives on the assigned item, so
 * select, selected and selectItem do nothing or report false when no item is assigned.
 */
package tordano;

import dradanix.ANpageContent;

import base.ANlogger;
import base.LanguageBundle;

import java.io.Serializable;

import objects.ANitemObject;

import viewer.ANitemListView;

public class FlatplanObject implements Serializable {

  /**
   * Section key passed to LanguageBundle for every message lookup made through getMsg.
   */
  private static final String sectionN = "FlatplanObject";

  private void debug ( String msg ) {
   ANlogger.debug("FlatplanObject: " + msg);
  }
  private static String getMsg ( String lang, String msgID ) {
    return LanguageBundle.getMsg(lang, sectionN, msgID);
  }

  /**
   * Prefix of the id, so index 4 yields the id "slot4".
   */
  private static final String ID_PRECODE = "slot";
  private String id = null;
  /** position in page flatplan table */
  private int index = -1;
  /**
   * Stays -1 until a sheet is set; getFlatplanItemsId then leaves out the sheet part.
   */
  private int sheetindex = -1;
  /** type of page:
 *  story, advertising, etc   */
  private ANpageContent pagecontenttype = null;
  /** the page of the printing magazine */
  private String pagina = "";
  private String displayname = null;

/*  title name of a topic */
  private String topicname = null;
  private String itemname = null;

  /** if pagecontenttype is story, then an item might be assigned */
  private ANitemObject assignedItem = null;

  /** initialization */
  public FlatplanObject ( int ix ) {
    this.id = genId ( ix ) ;
    this.index = ix;
    this.displayname = null;
    this.assignedItem = null;
  }

  private String genId ( int idx ) {
    return ID_PRECODE + idx;
  }

  public String getId ( ) {
    return this.id;
  }

  /**
   * Removes the prefix again, so "slot12" gives "12"; a null or empty id gives an empty string.
   */
  private String strippedId () { // id without the slot prefix
    String s = "";
    if ( this.id != null && this.id.length() > 0 ) {
      s = this.id.substring(ID_PRECODE.length());
    }
    return s;
  }
  /**
   * With fullQualName true and sheet index 3, id "slot12" gives "3/12"; with sheet index -1 it
   * gives just "12".
   */
  public String getFlatplanItemsId ( boolean fullQualName ) {
    if ( fullQualName && this.sheetindex > -1 ) {
      return this.sheetindex + "/" + this.strippedId();
    }
    return this.strippedId();
  }
  public String getDDId ( ) { // used in HTML code
    // Built from the current index, so index 7 gives "DDslot_7"; toHtml uses it as the id of the
    // drop-target div.
    return "DD" + "slot"+"_" + this.index;
  }

  public void setIndex ( int ix ) {
    this.index = ix;
    // The id is regenerated here so it keeps matching the new index.
    this.id = genId ( ix ) ;
  }

  public int getIndex () {
    return this.index;
  }

  public void setSheetIndex ( int idx ) {
    this.sheetindex = idx;
  }
  public int getSheetIndex () {
    return this.sheetindex;
  }

  public void setPageContentType ( ANpageContent tp ) {
    this.pagecontenttype = tp;
  }

  public ANpageContent getPageContentType ( ) {
    return this.pagecontenttype;
  }
  public boolean getPageContentTypeValid ( ) {
    // A type whose value is 0 or negative counts as not valid, as does a missing type.
    return ( this.pagecontenttype != null && this.pagecontenttype.getValue() > 0 );
  }
  /**
   * Slots without a content type are shown white.
   */
  public String pageContentColor () {
    if ( this.pagecontenttype == null )
      return "rgb(255, 255, 255)";
    return this.pagecontenttype.getDispColor();
  }

  public void setPagina ( String pagina ) {
    this.pagina = pagina;
  }

  public String getPagina () {
    return this.pagina;
  }

  public void setDisplayName ( String displayname ) {
    this.displayname = displayname;
  }
  /**
   * A non-empty explicit name wins; otherwise the label comes from the type value, so value 1 with
   * pagina "12" gives "story page 12", value 2 gives an advertising label, and anything else is
   * unknown content.
   */
  public String getDisplayName () {
    if ( this.displayname != null && this.displayname.length() > 0 ) {
      return this.displayname;
    }
    if ( this.pagecontenttype == null ) {
      return "page " + this.pagina + ": unknown content";
    }
    if ( this.pagecontenttype.getValue() == 1 ) { /* story page */
      return "story page " + this.pagina;
    }
    if ( this.pagecontenttype.getValue() == 2 ) {
      return "advertising page " + this.pagina;
    }
    return "page " + this.pagina + ": unknown content";
  }
  public void setAssignment ( ANitemObject obj ) {
    this.assignedItem = obj;
  }
  public ANitemObject getAssignment () {
    return this.assignedItem;
  }
  /**
   * An item counts only while it is not invalidated; with no item, a topic name alone counts as an
   * assignment.
   */
  public boolean hasAssignment () {
    if ( this.assignedItem != null ) {
      return ( !this.assignedItem.wasInvalidaded() );
    }
    return this.topicname != null;
  }
  public void setTopicname ( String topicname ) {
    this.topicname = topicname;
  }

  public String getTopicname () {
    return this.topicname;
  }

  public void setItemname ( String itemname ) {
    this.itemname = itemname;
  }
  public String getItemname () {
    return this.itemname;
  }
  /**
   * The item is invalidated but the reference is kept, so getAssignment still returns it while
   * hasAssignment becomes false.
   */
  public void delAssignment () {
    if ( this.assignedItem != null )
      this.assignedItem.invalidade();
    select ( false );
  }

  public void select ( boolean on ) {
    if ( this.assignedItem != null ) {
      if ( on )
        this.assignedItem.setSelected();
      else
        this.assignedItem.setUnselected();
    }
  }
  public boolean selected ( ) {
    if ( this.assignedItem != null ) {
      return assignedItem.getSelected();
    }
    return false;
  }
  /**
   * An itemcount of -1 never matches.
   */
  public boolean isItem ( int itemcount ) {
    return ( this.assignedItem != null && itemcount > -1
      && this.assignedItem.getCount() == itemcount );
  }
  /**
   * An itemcount of -1 skips the count check and toggles whatever item is assigned; any other
   * count toggles only a matching item.
   */
  public void selectItem ( int itemcount ) {
    if ( this.assignedItem == null )
      return;
    if ( itemcount > -1 ) {
      if ( this.assignedItem.getCount() != itemcount )
        return;
    }
    debug ( "selectItem, count " + itemcount + " found" );
    if ( ! this.assignedItem.getSelected() ) {
      this.assignedItem.setSelected();
    }
    else {
      this.assignedItem.setUnselected();
    }
    // Marks the item as modified after the toggle.
    this.assignedItem.setModified ( 3 );
  }


  public String toHtml ( String lang ) {
    String s = "";
    String imagename = "";
    String classStr = "";
    String mylang = lang;

  /* page color bars top/bottom */
      String mycolor = "", mytitle = "";
      // The colour bars and their tooltip are filled only when an item is assigned; otherwise both
      // bars are white with no title.
      ANitemObject obj = this.getAssignment();
      if ( obj != null ) {
         mycolor = this.pageContentColor(); //page contents type
         if ( this.getPageContentType().getValue() >= 0 ) {
           mytitle = "title=\"" + this.getPageContentType().getBubbleHelp(mylang) + "\"";
         }
      }
      else {
        mycolor = "rgb(255, 255, 255)";
      }
      s += "<TABLE class=\"tordano-icon-table-frame\"><TBODY>";
      s += "<TR style=\"\">\n";
      // Top colour bar; the bottom bar below repeats the same colour and title.
      s += "  <TD height=6px " +  mytitle + " style=\"background-color: " + mycolor + "\">\n";
      s += "  </TD>\n";
      s += "</TR>\n";
      s += "<TR>";
      s += "<TD>";

      s += "<div id=\"" + this.getDDId() + "\" class=\"target\">\n";
      if ( obj != null ) {
          // Topic and item names are joined with a slash; a missing name appears as "null" in the
          // text.
          String titlestr = "" + this.topicname + "/" + this.itemname;
          s += ANitemListView.emitIconElement_flatplan_Slot ( this, titlestr, mylang, true, true, index, false, true, true, -1, -1 );
      }
      else {
        // Empty slots show a placeholder image with the escaped pagina as alt text.
        classStr = "class=\"slot-emptyimg\" ";
        imagename = "empty_image.png";
        s += "<img " + classStr;
        s += " src=\"" + imagename + "\"";
        s += " alt=\"" + escapeHtmlAttr ( this.getPagina() ) + "\"";
        s += "/>\n";
      }
      s += "</div>\n";
      s += "</TD>";
      s += "</TR>";
      s += "<TR style=\"\">\n";
      s += "  <TD height=6px " +  mytitle + " style=\"background-color: " + mycolor + "\">\n";
      s += "  </TD>\n";
      s += "</TR>\n";
      s += "</TBODY></TABLE>";

    return s;
  }

  /**
   * String.valueOf turns null into "null"; five characters are replaced by entities, so a"b
   * becomes a&quot;b.
   */
  private static String escapeHtmlAttr ( String value ) {
    String v = String.valueOf ( value );
    StringBuilder sb = new StringBuilder ( v.length() );
    for ( int i = 0; i < v.length(); i++ ) {
      char c = v.charAt ( i );
      switch ( c ) {
        case '&': sb.append ( "&amp;" ); break;
        case '<': sb.append ( "&lt;" ); break;
        case '>': sb.append ( "&gt;" ); break;
        case '"': sb.append ( "&quot;" ); break;
        case '\'': sb.append ( "&#39;" ); break;
        default: sb.append ( c );
      }
    }
    return sb.toString();
  }

  @Override
  public String toString () {
    String itemid = "";
    if ( assignedItem != null )
      itemid = assignedItem.getId();
    // hasAssi reports only whether an item reference exists, unlike hasAssignment, which also
    // checks invalidation and the topic name.
    String s =
      "index="+index+ ", id=" + id
      + ", pagina=" + this.pagina
      + ", topicname=" + this.topicname
      + ", itemname=" + this.itemname
      + ", itemid=" + itemid
      + ", hasAssi[T,F]=" + (assignedItem != null);
    return s;
  }


}
