/*
 * Holds ANhistoryObject entries in an ArrayList that is kept in one of five orders, and renders
 * one page of them as an HTML table with sort buttons and a pager. Entries come in through
 * setVector, which appends them and then sorts with the comparator chosen by the sort field;
 * setSortBy re-sorts the list in place. toHtml clamps the requested page into currentSegment
 * before it calls emitTablePager, because the pager reads that field to decide which navigation
 * buttons to show. Selection is a flag on each object: select sets it and deselectAll clears it.
 */
package lists;

import dradanix.ANtopic;

import base.ANlogger;
import base.LanguageBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import objects.ANhistoryObject;

public class ANhistoryList extends ArrayList {

  private static final String sectionN = "ANhistoryList";

  public final static int SORTBYNAME_A_Z = 0;

  public final static int SORTBYNAME_Z_A = 1;

  public final static int SORTBYDATE = 2;

  public final static int SORTBYDATE_INV = 3;

  public final static int SORTBYKIND = 4;

  /**
   * The default order is the reverse of getDate's natural ordering.
   */
  private int sort = SORTBYDATE_INV;

  /**
   * Page size, shared by maxSegments, toHtml and emitTablePager.
   */
  private int linesVisible = 50;

  /**
   * 1-based page index, written by toHtml and read by emitTablePager.
   */
  private int currentSegment = 1;

  public ANhistoryList() {
    super();
  }

  public ANhistoryList(Vector v, int sort) {
    super();
    // A negative sort keeps the default; a value above 4 is stored, and sort() then leaves the
    // order unchanged.
    if (sort >= 0) {
      this.sort = sort;
    }
    setVector(v);
  }

  private static void debug(String msg) {
    ANlogger.debug(
        "ANhistoryList: " + msg);
  }

  /**
   * Looks up messages in this class's own section; the protected overload lets the caller name any
   * section.
   */
  private String getMsg(String lang, String msgID) {
    return LanguageBundle.getMsg(lang, sectionN, msgID);
  }

  protected String getMsg(String lang, String mysection, String msgID) {
    return LanguageBundle.getMsg(lang, mysection, msgID);
  }

  /**
   * sort-index: by name A...Z
   */
  static final Comparator cmpByNameAZ = new Comparator() {
    public int compare(Object o1, Object o2) {
      ANhistoryObject po1 = (ANhistoryObject) o1;
      ANhistoryObject po2 = (ANhistoryObject) o2;
      // Names are compared without their version part, so entries that differ only by version tie
      // here and are then ordered by ascending date.
      final String n1 = po1.getNameWithoutVersion();
      final String n2 = po2.getNameWithoutVersion();
      if (n1.equals(n2)) {
        return cmpByDate.compare(o1, o2);
      } else {
        final int len1 = n1.length();
        final int len2 = n2.length();
        // Compares char by char on UTF-16 code values, so the order is case-sensitive: "Zeta"
        // comes before "alpha". When one name is a prefix of the other, the shorter comes first:
        // "ab" vs "abc" gives -1.
        final int n = Math.min(len1, len2);
        for (int i = 0; i < n; i++) {
          final char c1 = n1.charAt(i);
          final char c2 = n2.charAt(i);
          if (c1 != c2) {
            return c1 - c2;
          }
        }
        return len1 - len2;
      }
    }
  };

  /**
   * sort-index: by name Z...A
   */
  static final Comparator cmpByNameZA = new Comparator() {
    public int compare(Object o1, Object o2) {
      ANhistoryObject po1 = (ANhistoryObject) o1;
      ANhistoryObject po2 = (ANhistoryObject) o2;
      final String n1 = po1.getNameWithoutVersion();
      final String n2 = po2.getNameWithoutVersion();
      if (n1.equals(n2)) {
        // Mirror of cmpByNameAZ: ties on the versionless name fall back to descending date.
        return cmpByDateInv.compare(o1, o2);
      } else {
        final int len1 = n1.length();
        final int len2 = n2.length();
        final int n = Math.min(len1, len2);
        for (int i = 0; i < n; i++) {
          final char c1 = n1.charAt(i);
          final char c2 = n2.charAt(i);
          if (c1 != c2) {
            // Operands are swapped so the order is reversed: "b" vs "a" gives 'a'-'b' = -1, so "b"
            // comes first.
            return c2 - c1;
          }
        }
        return len2 - len1;
      }
    }
  };

  /**
   * sort-index: by date
   */
  static final Comparator cmpByDate = new Comparator() {
    public int compare(Object o1, Object o2) {
      ANhistoryObject po1 = (ANhistoryObject) o1;
      ANhistoryObject po2 = (ANhistoryObject) o2;
      return po1.getDate().compareTo(po2.getDate());
    }
  };

  /**
   * sort-index: by date inverted
   */
  static final Comparator cmpByDateInv = new Comparator() {
    public int compare(Object o1, Object o2) {
      ANhistoryObject po1 = (ANhistoryObject) o1;
      ANhistoryObject po2 = (ANhistoryObject) o2;
      return -(po1.getDate().compareTo(po2.getDate()));
    }
  };

  /**
   * sort-index: by kind
   */
  static final Comparator cmpByKind = new Comparator() {
    public int compare(Object o1, Object o2) {
      ANhistoryObject po1 = (ANhistoryObject) o1;
      ANhistoryObject po2 = (ANhistoryObject) o2;
      final int n1 = po1.getKind();
      final int n2 = po2.getKind();
      if (n1 == n2) {
        // Entries of equal kind are ordered by descending date; otherwise kinds ascend
        // numerically.
        return cmpByDateInv.compare(o1, o2);
      } else {
        return n1 - n2;
      }
    }
  };

  public void sort() {
    Comparator cmp = null;
    // A sort value outside the five constants leaves cmp null, so the current order is kept.
    switch (sort) {
      case ANhistoryList.SORTBYNAME_A_Z:
        cmp = cmpByNameAZ;
        break;
      case ANhistoryList.SORTBYNAME_Z_A:
        cmp = cmpByNameZA;
        break;
      case ANhistoryList.SORTBYDATE:
        cmp = cmpByDate;
        break;
      case ANhistoryList.SORTBYDATE_INV:
        cmp = cmpByDateInv;
        break;
      case ANhistoryList.SORTBYKIND:
        cmp = cmpByKind;
        break;
    }

    if (cmp != null) {
      // Collections.sort is stable, so entries the comparator treats as equal keep their relative
      // order.
      Collections.sort(this, cmp);
    }
  }

  public void setVector(Vector v) {
    // Elements are appended to the existing contents, so calling this twice with the same Vector
    // duplicates every entry.
    for (int i = 0; i < v.size(); i++) {
      add(v.elementAt(i));
    }
    sort();
  }

  public Vector getVector() {
    // A new Vector holding the same element references, in the current sort order.
    Vector v = new Vector(size());
    for (Iterator it = iterator(); it.hasNext();) {
      v.add(it.next());
    }
    return v;
  }

  public void setSortBy(int sort) {
    // The value is not checked; see sort() for what happens with unknown values.
    this.sort = sort;
    sort();
  }

  public int getSortBy() {
    return this.sort;
  }

  public void select(String historyname) {
    // Matches the full getName, versions included, unlike the name sorts. Only the first match is
    // marked, and flags already set on other entries stay as they are.
    for (int i = 0; i < size(); i++) {
      ANhistoryObject obj = (ANhistoryObject) get(i);
      if (obj.getName().equals(historyname)) {
        obj.setSelected();
        return;
      }
    }
  }

  /**
   * Returns the first selected entry in the current sort order, or null if no entry is selected.
   */
  public ANhistoryObject selected() {
    for (int i = 0; i < size(); i++) {
      ANhistoryObject obj = (ANhistoryObject) get(i);
      if (obj.getSelected()) {
        return obj;
      }
    }
    return null;
  }

  public void deselectAll() {
    for (int i = 0; i < size(); i++) {
      ANhistoryObject obj = (ANhistoryObject) get(i);
      if (obj != null) {
        obj.setUnselected();
      }
    }
  }

  /**
   * Leere Liste darstellen.
   */
  private String emitEmptyList(String lang) {
    return "<h3 color=\"#FF0000\">"
        + getMsg(lang, "listEmpty")
        + "</h3>";
  }

  /**
   * Ueberschriftenzeile darstellen.
   */
  protected String getHeaderString(String lang) {
    return getMsg(lang, "dradanix", "historylist");
  }

  /**
   * Button und Linkdarstellung einer einzelnen Spaltennummer mit seinem Aktionscode.
   */
  private String emitColumnSortSwitch(boolean sel, String name, String id) {
    // The field name "hist-"+id is what the form submits to identify the clicked column; the value
    // becomes the button label.
    String s = "";
    String classid = "topic-column";
    if (sel) {
      classid = "topic-column-selected";
    }
    // The column that is currently sorted is underlined as well as given the selected CSS class.
    if (sel) {
      s += "<u>";
    }
    s += "<INPUT class=\"" + classid + "\"\n";
    s += "       name=\"hist-" + id + "\"\n";
    s += "       value=\"" + name + "\"\n";
    s += "       type=\"submit\">\n";
    s += "</INPUT>\n";
    if (sel) {
      s += "</u>";
    }
    return s;
  }

  /**
   * Tabellenueberschriftenzeile darstellen.
   */
  private String emitPageTableHead(String lang, boolean dateColumn, boolean nameColumn, boolean messColumn) {
    String s = "";
    boolean sel = false;
    s += "<THEAD>\n";
    s += "<TR>\n";
    if (dateColumn) {
      // Both date directions highlight the same column; the button itself does not carry the
      // direction.
      sel =
          (getSortBy() == ANhistoryList.SORTBYDATE)
              ||
              (getSortBy() == ANhistoryList.SORTBYDATE_INV);
      s += "<TD class=\"topic-header\" width=\"10%\">";
      s += emitColumnSortSwitch(sel, getMsg(lang, "html.date"), "sortByDate");
      s += "</TD>\n";
    }
    if (nameColumn) {
      sel =
          (getSortBy() == ANhistoryList.SORTBYNAME_A_Z)
              ||
              (getSortBy() == ANhistoryList.SORTBYNAME_Z_A);
      s += "<TD class=\"topic-header\" width=\"10%\">\n";
      s += emitColumnSortSwitch(sel, getMsg(lang, "html.file"), "sortByName");
      s += "</TD>\n";
    }
    if (messColumn) {
      sel = (getSortBy() == ANhistoryList.SORTBYKIND);
      s += "<TD class=\"topic-header\" width=\"80%\">\n";
      s += emitColumnSortSwitch(sel, getMsg(lang, "html.mess"), "sortByMess");
      s += "</TD>\n";

    }
    s += "</TR>\n";
    s += "</THEAD>\n";
    return s;
  }

  public int maxSegments() {
    // Ceiling division: 120 entries / 50 gives 2, and 2*50 < 120 raises it to 3. An empty list
    // gives 0.
    int maxSegs = size() / linesVisible;
    if (maxSegs * linesVisible < size()) {
      maxSegs = maxSegs + 1;
    }
    return maxSegs;
  }

  /**
   * Funktions-Zeile: Reload, Segments, Paging...
   */
  private String emitTablePager(String lang, boolean fadeIn, boolean pagingNeeded) {
    StringBuffer buf = new StringBuffer();
    if (fadeIn) {
      buf.append("<TABLE class=\"pager-table\" border = \"0\">\n");
    } else {
      buf.append("<TABLE class=\"pager-table-inv\" border = \"0\">\n");
    }
    buf.append("<TBODY>\n");

    buf.append("<TR class=\"txt-small\">\n");
    buf.append("<TD style=\"width: 40px;\" align=\"right\" nowrap=\"nowrap\">");
    // An image submit button named rereadHisto; its title and value come from other message
    // sections.
    buf.append("<input type=\"image\""
        + " title=\"" + getMsg(lang, "ANitemListView", "balloon.reload") + "\"" +
        " name=\"rereadHisto\"" +
        " value=\"" + getMsg(lang, "", "dradanix.rereadButton") + "\"" +
        " src=\"reload.png\"" +
        " width=\"24\" height=\"24\"" +
        " align=\"left\" />");
    buf.append("</TD>\n");
    buf.append("<TD class=\"pager-txt\" style=\"width: 100px;\" align=\"left\" nowrap=\"nowrap\">");
    // The start and back buttons appear only after the first page.
    if (pagingNeeded && currentSegment > 1) {
      buf.append("<input class=\"pager-txt\" type=\"image\" " +
          " title=\"" + getMsg(lang, "ANitemListView", "balloon.tostart") + "\" " +
          " name=\"hist-scrolllist-start\" " +
          " value=\"hist-scrolllist-start\" " +
          " src=\"nav_z1.jpg\" " +
          " alt=\"|<\" " +
          " align=\"left\"/>\n");
    }
    if (pagingNeeded && currentSegment > 1) {
      buf.append("<input class=\"pager-txt\" type=\"image\" " +
          " title=\"" + getMsg(lang, "ANitemListView", "balloon.lineback") + "\" " +
          " name=\"hist-scrolllist-one-backward\" " +
          " value=\"hist-scrolllist-one-backward\" " +
          " src=\"nav_z3.jpg\" " +
          " alt=\"<\" " +
          " align=\"left\"/>\n");
    }
    buf.append("</TD>\n");

    buf.append("<TD align=\"center\" nowrap=\"nowrap\">");
    if (pagingNeeded) {
      // With 120 entries on page 3: startnum = 2*50+1 = 101 and lastnum = min(120, 101+50-1) =
      // 120, so the label reads "101-120".
      final int startnum = ((currentSegment - 1) * linesVisible) + 1;
      final int lastnum = Math.min(size(), (startnum + Math.min(linesVisible, size()) - 1));
      buf.append("" + startnum + "-" + lastnum + " "
          + getMsg(lang, "ANitemListView", "html.from") + " " + size() + "\n");
    } else {
      // Without paging, only the total count is shown.
      buf.append("" + getMsg(lang, "html.count") + ": " + size());
    }
    buf.append("</TD>\n");

    buf.append("<TD style=\"width: 100px;\" align=\"right\" nowrap=\"nowrap\">");
    // The end and forward buttons appear only before the last page.
    if (pagingNeeded && currentSegment < maxSegments()) {
      buf.append("<input class=\"pager-txt\" type=\"image\" " +
          " title=\"" + getMsg(lang, "ANitemListView", "balloon.toend") + "\" " +
          " name=\"hist-scrolllist-end\" " +
          " value=\"hist-scrolllist-end\" " +
          " src=\"nav_v3.jpg\" " +
          " alt=\">|\" " +
          " align=\"right\"/>\n");
    }
    if (pagingNeeded && currentSegment < maxSegments()) {
      buf.append("<input class=\"pager-txt\" type=\"image\" " +
          " title=\"" + getMsg(lang, "ANitemListView", "balloon.lineforward") + "\" " +
          " name=\"hist-scrolllist-one-forward\" " +
          " value=\"hist-scrolllist-one-forward\" " +
          " src=\"nav_v1.jpg\" " +
          " alt=\">\" " +
          " align=\"right\"/>\n");
    }
    buf.append("</TD>\n");

    buf.append("</TR>\n");

    buf.append("</TBODY>\n");
    buf.append("</TABLE>\n");

    return buf.toString();
  }

  /**
   * Liefert das Ergebnis der AN-Historienliste in Tabellenform.
   * 
   * @return das Ergebnis der Liste.
   */
  public String toHtml(ANtopic to, int segment) {
    StringBuffer buf = new StringBuffer();
    if (this != null) {
      final boolean dateColumn = true;
      final boolean nameColumn = true;
      final boolean messColumn = true;
      // Segment, das dargestellt werden soll:
      if (size() > linesVisible) {
        if (segment < 1) {
          currentSegment = 1;
        } else if (segment > maxSegments()) {
          currentSegment = maxSegments();
        } else {
          currentSegment = segment;
        }
      } else {
        currentSegment = 1;
      }
      // table:
      buf.append("<TABLE class=\"history-table\"");
      buf.append("      border=\"1\" width=\"99%\">\n");
      // table-head:
      buf.append(emitPageTableHead(to.ud().lang(), dateColumn, nameColumn, messColumn));
      // table-body:
      buf.append("<TBODY>\n");
      // Rows on this page: with 120 entries, page 3 gives min(120-100, 50) = 20, and page 1 gives
      // 50.
      final int lasti = Math.min(size() - (currentSegment - 1) * linesVisible, linesVisible);
      for (int i = 0; i < lasti; i++) {
        // The row index is offset by the entries on the pages before this one; each object writes
        // its own cells.
        ANhistoryObject obj = (ANhistoryObject) get((currentSegment - 1) * linesVisible + i);
        if (obj != null) {
          buf.append("<TR class=\"history-line\">\n");
          buf.append(obj.toHtml(to));
          buf.append("</TR>\n");
        }
      }
      buf.append("</TBODY>\n");
      buf.append("</TABLE>\n");
      // The pager goes below the table in its inverted style; paging is active only when there is
      // more than one page.
      buf.append(emitTablePager(to.ud().lang(), false, size() > linesVisible));
    }
    return buf.toString();
  }
}
