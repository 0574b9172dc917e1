package lists;

import base.ANencoding;
import base.LanguageBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import login.User;

import objects.ANrootFolderObject;
import objects.ANtopicObject;

/**
 * Liste der Topics (Orders, Workflows, Baumfolder) eines Benutzers
 */
public class ANtopicList extends ArrayList {

  private static final String sectionN = "ANtopicList";

  public final static int SORTBYNAME_A_Z = 0;

  public final static int SORTBYNAME_Z_A = 1;

  public final static int SORTBYCOMPANY_A_Z = 2;

  public final static int SORTBYCOMPANY_Z_A = 3;

  public final static int SORTBYSERVER_A_Z = 4;

  public final static int SORTBYSERVER_Z_A = 5;

  public final static int SORTBYMASTER = 6;

  public final static int SORTBYDEADLINE = 7;

  /** 0 = order, 1 = workflow, 2 = tree folder */
  private int topicType = -1;

  private int sort = SORTBYNAME_A_Z;

  private String dispNameMode = "SHORTNAME-DESCRIPTION-<EMPTY>";

  private boolean inProgress = false;

  private String lang = "";

  /**
   * empty list, filled with add(); the subclasses pass no Vector (null)
   */
  public ANtopicList(int topicType, Vector v) {
    this.topicType = topicType;
  }

  protected String getMsg(String mysection, String msgID) {
    return LanguageBundle.getMsg(lang, mysection, msgID);
  }

  protected String getMsg(String lang, String mysection, String msgID) {
    return LanguageBundle.getMsg(lang, mysection, msgID);
  }

  /**
   * Liste wird gerade gefuellt
   */
  public void setStart() {
    inProgress = true;
  }

  public void setReady() {
    inProgress = false;
  }

  public boolean inProgress() {
    return inProgress;
  }

  private static String str(String s) {
    return (s == null) ? "" : s;
  }

  private static int cmpText(String n1, String n2) {
    return str(n1).compareToIgnoreCase(str(n2));
  }

  /**
   * sort-index: by name A...Z
   */
  static final Comparator cmpByNameAZ = new Comparator() {
    public int compare(Object o1, Object o2) {
      return cmpText(((ANtopicObject) o1).getName(), ((ANtopicObject) o2).getName());
    }
  };

  /**
   * sort-index: by name Z...A
   */
  static final Comparator cmpByNameZA = new Comparator() {
    public int compare(Object o1, Object o2) {
      return cmpByNameAZ.compare(o2, o1);
    }
  };

  /**
   * sort-index: by company A...Z, then name
   */
  static final Comparator cmpByCompanyAZ = new Comparator() {
    public int compare(Object o1, Object o2) {
      final int c = cmpText(((ANtopicObject) o1).getCompanyName(), ((ANtopicObject) o2).getCompanyName());
      return (c != 0) ? c : cmpByNameAZ.compare(o1, o2);
    }
  };

  /**
   * sort-index: by company Z...A, then name
   */
  static final Comparator cmpByCompanyZA = new Comparator() {
    public int compare(Object o1, Object o2) {
      final int c = cmpText(((ANtopicObject) o2).getCompanyName(), ((ANtopicObject) o1).getCompanyName());
      return (c != 0) ? c : cmpByNameAZ.compare(o1, o2);
    }
  };

  /**
   * sort-index: by server A...Z, then name
   */
  static final Comparator cmpByServerAZ = new Comparator() {
    public int compare(Object o1, Object o2) {
      final int c = cmpText(((ANtopicObject) o1).getServerName(), ((ANtopicObject) o2).getServerName());
      return (c != 0) ? c : cmpByNameAZ.compare(o1, o2);
    }
  };

  /**
   * sort-index: by server Z...A, then name
   */
  static final Comparator cmpByServerZA = new Comparator() {
    public int compare(Object o1, Object o2) {
      final int c = cmpText(((ANtopicObject) o2).getServerName(), ((ANtopicObject) o1).getServerName());
      return (c != 0) ? c : cmpByNameAZ.compare(o1, o2);
    }
  };

  /**
   * sort-index: variants behind their master (master first, then by variant priority and name)
   */
  static final Comparator cmpByMaster = new Comparator() {
    public int compare(Object o1, Object o2) {
      ANtopicObject po1 = (ANtopicObject) o1;
      ANtopicObject po2 = (ANtopicObject) o2;
      final boolean v1 = str(po1.getMasterName()).length() > 0;
      final boolean v2 = str(po2.getMasterName()).length() > 0;
      final int c = cmpText(v1 ? po1.getMasterName() : po1.getName(), v2 ? po2.getMasterName() : po2.getName());
      if (c != 0) {
        return c;
      } else if (v1 != v2) {
        return v1 ? 1 : -1;
      } else if (po1.getVariantPriority() != po2.getVariantPriority()) {
        return po1.getVariantPriority() - po2.getVariantPriority();
      } else {
        return cmpByNameAZ.compare(o1, o2);
      }
    }
  };

  /**
   * sort-index: by deadline, nearest first; topics without deadline at the end
   */
  static final Comparator cmpByDeadline = new Comparator() {
    public int compare(Object o1, Object o2) {
      final long d1 = ((ANtopicObject) o1).getDeadlineTime();
      final long d2 = ((ANtopicObject) o2).getDeadlineTime();
      if ((d1 <= 0) && (d2 <= 0)) {
        return cmpByNameAZ.compare(o1, o2);
      } else if (d1 <= 0) {
        return 1;
      } else if (d2 <= 0) {
        return -1;
      } else if (d1 != d2) {
        return (d1 < d2) ? -1 : 1;
      } else {
        return cmpByNameAZ.compare(o1, o2);
      }
    }
  };

  private void sort() {
    Comparator cmp = null;
    switch (sort) {
      case SORTBYNAME_A_Z:
        cmp = cmpByNameAZ;
        break;
      case SORTBYNAME_Z_A:
        cmp = cmpByNameZA;
        break;
      case SORTBYCOMPANY_A_Z:
        cmp = cmpByCompanyAZ;
        break;
      case SORTBYCOMPANY_Z_A:
        cmp = cmpByCompanyZA;
        break;
      case SORTBYSERVER_A_Z:
        cmp = cmpByServerAZ;
        break;
      case SORTBYSERVER_Z_A:
        cmp = cmpByServerZA;
        break;
      case SORTBYMASTER:
        cmp = cmpByMaster;
        break;
      case SORTBYDEADLINE:
        cmp = cmpByDeadline;
        break;
    }
    if (cmp != null) {
      Collections.sort(this, cmp);
    }
  }

  public void setSortBy(int sort) {
    this.sort = sort;
    sort();
  }

  public int getSortBy() {
    return this.sort;
  }

  /**
   * Anzeige der Topicnamen, z.B. "SHORTNAME-DESCRIPTION-<EMPTY>"
   */
  public void setDispNameMode(String mode) {
    if (mode != null) {
      this.dispNameMode = mode;
    }
  }

  /**
   * select the first topic with the given (short) name
   */
  public void select(String topicname) {
    for (int i = 0; i < size(); i++) {
      ANtopicObject obj = (ANtopicObject) get(i);
      if ((obj != null) && topicname.equals(obj.getName())) {
        obj.setSelected();
        return;
      }
    }
  }

  public ANtopicObject selected() {
    for (int i = 0; i < size(); i++) {
      ANtopicObject obj = (ANtopicObject) get(i);
      if ((obj != null) && obj.getSelected()) {
        return obj;
      }
    }
    return null;
  }

  public void deselectAll() {
    for (int i = 0; i < size(); i++) {
      ANtopicObject obj = (ANtopicObject) get(i);
      if (obj != null) {
        obj.setUnselected();
      }
    }
  }

  /**
   * Liefert das Topic zu einer unique ID ("topicname[:server]"), keine Rekursion
   */
  public ANtopicObject searchTopic(String uniqueID) {
    for (int i = 0; i < size(); i++) {
      ANtopicObject obj = (ANtopicObject) get(i);
      if ((obj != null) && (uniqueID != null) && uniqueID.equals(obj.getUniqueID())) {
        return obj;
      }
    }
    return null;
  }

  /**
   * Ueberschriftenzeile darstellen.
   */
  protected String getHeaderString() {
    return getHeaderString(lang);
  }

  protected String getHeaderString(String lang) {
    return "";
  }

  /**
   * Name of a topic as chosen by the display name mode (up to 3 parts)
   */
  private String getDisplayName(ANtopicObject obj) {
    final int[] modes = { User.getTopicDispNameMode1(dispNameMode),
        User.getTopicDispNameMode2(dispNameMode), User.getTopicDispNameMode3(dispNameMode) };
    String s = "";
    for (int i = 0; i < modes.length; i++) {
      String part = "";
      switch (modes[i]) {
        case User.DISPMODE_SHORTNAME:
          part = obj.getName();
          break;
        case User.DISPMODE_DESCRIPTION:
          part = obj.getDesc();
          break;
        case User.DISPMODE_NUMBER:
          part = obj.getNumber();
          break;
      }
      if (str(part).length() > 0) {
        s += ((s.length() > 0) ? ": " : "") + part;
      }
    }
    return s;
  }

  private String getBalloonId(int index) {
    return "balloon_t" + topicType + "_" + index;
  }

  private static String title(String lang, ANtopicObject obj, int column) {
    return " title=\"" + ANencoding.escapeHtmlEntity(str(obj.getBubbleHelp(lang, column))) + "\"";
  }

  /**
   * Button einer sortierbaren Spalte mit seinem Aktionscode.
   */
  private String emitColumnSortSwitch(boolean sel, String name, String id) {
    String s = "<TD class=\"topic-header\">";
    if (sel) {
      s += "<u>";
    }
    s += "<INPUT class=\"" + (sel ? "topic-column-selected" : "topic-column") + "\"\n";
    s += "       name=\"" + id + "\"\n";
    s += "       value=\"" + name + "\"\n";
    s += "       type=\"submit\">\n";
    s += "</INPUT>\n";
    if (sel) {
      s += "</u>";
    }
    return s + "</TD>\n";
  }

  /**
   * Tabellenueberschriftenzeile darstellen.
   */
  private String emitTableHead(String lang) {
    final String empty = "<TD class=\"topic-header\">&nbsp;</TD>\n";
    String s = "<THEAD>\n<TR>\n";
    s += empty;
    s += emitColumnSortSwitch(sort == SORTBYNAME_A_Z || sort == SORTBYNAME_Z_A,
        getMsg(lang, sectionN, "html.name"), "sortByName");
    s += empty;
    s += emitColumnSortSwitch(sort == SORTBYCOMPANY_A_Z || sort == SORTBYCOMPANY_Z_A,
        getMsg(lang, sectionN, "html.company"), "sortByCompany");
    s += emitColumnSortSwitch(sort == SORTBYSERVER_A_Z || sort == SORTBYSERVER_Z_A,
        getMsg(lang, sectionN, "html.server"), "sortByServer");
    s += emitColumnSortSwitch(sort == SORTBYMASTER, getMsg(lang, sectionN, "html.master"), "sortByMaster");
    s += emitColumnSortSwitch(sort == SORTBYDEADLINE, getMsg(lang, sectionN, "html.deadline"), "sortByDeadline");
    s += empty;
    s += empty;
    return s + "</TR>\n</THEAD>\n";
  }

  /**
   * Eine Zeile der Liste: Edition, Name, Booklets, Firma, Server, Master, Deadline, Anzeige, Upload
   */
  private String getTopicColumns(String lang, ANtopicObject obj, int index, boolean withJavaScript) {
    final boolean balloon = withJavaScript && (str(obj.getTitleImage()).length() > 0);
    String s = "<TR class=\"topic-line\">\n";

    s += "  <TD align=\"center\"" + title(lang, obj, ANtopicObject.VARIANTTYPE_COLUMN) + ">";
    if (str(obj.getTypeIconName()).length() > 0) {
      s += "<img src=\"" + obj.getTypeIconName() + "\" alt=\"" + obj.getTypeName() + "\" border=\"0\"/>";
    }
    s += "</TD>\n";

    s += "  <TD align=\"left\"" + title(lang, obj, ANtopicObject.NAME_COLUMN) + ">\n";
    if (balloon) {
      s += "<div rel=\"" + getBalloonId(index) + "\">\n";
    }
    if (obj instanceof ANrootFolderObject) {
      s += obj.toHtml();
    } else {
      s += obj.toHtml(getDisplayName(obj));
    }
    if (balloon) {
      s += "</div>\n";
    }
    s += "  </TD>\n";

    s += "  <TD align=\"center\"" + title(lang, obj, ANtopicObject.BOOKLET_COLUMN) + ">"
        + obj.toHtml_booklet() + "</TD>\n";
    s += "  <TD align=\"left\">" + ANencoding.escapeHtmlEntity(str(obj.getCompanyName())) + "</TD>\n";
    s += "  <TD align=\"left\"" + title(lang, obj, ANtopicObject.SERVERNAME_COLUMN) + ">"
        + ANencoding.escapeHtmlEntity(str(obj.getServerName())) + "</TD>\n";
    s += "  <TD align=\"left\"" + title(lang, obj, ANtopicObject.MASTERNMAME_COLUMN) + ">"
        + ANencoding.escapeHtmlEntity(str(obj.getMasterName())) + "</TD>\n";

    s += "  <TD align=\"left\" nowrap=\"nowrap\">";
    final String deadline = obj.getDeadlineStr(lang, true);
    if (deadline.length() > 0) {
      final boolean statusOkay = obj.getPageStatusOkay();
      final boolean blink = obj.getDeadlineBlink(statusOkay);
      if (blink) {
        s += "<a name=\"blink\" href=\"#\">";
      }
      s += "<font title=\"" + ANencoding.escapeHtmlEntity(obj.getDeadlineBubbleHelp(lang)) + "\""
          + obj.getDeadlineColor(statusOkay) + ">" + ANencoding.escapeHtmlEntity(deadline) + "</font>";
      if (blink) {
        s += "</a>";
      }
    }
    s += "</TD>\n";

    s += "  <TD align=\"center\"" + title(lang, obj, ANtopicObject.SOLBEVIO_COLUMN) + ">";
    if (obj.getDisplayMode() == ANtopicObject.SP_SOLBEVIO) {
      s += "S";
    } else if (obj.getDisplayMode() == ANtopicObject.SP_WEBCHECKVIEWER) {
      s += "V";
    }
    s += "</TD>\n";

    s += "  <TD align=\"center\"" + title(lang, obj, ANtopicObject.UPLOAD_COLUMN) + ">"
        + obj.getUploadName() + "</TD>\n";
    return s + "</TR>\n";
  }

  /**
   * Liefert die Topicliste in Tabellenform.
   */
  public String toHtml(String lang, boolean withJavaScript) {
    this.lang = lang;
    StringBuffer buf = new StringBuffer();
    buf.append("<h1>" + getHeaderString() + "</h1>\n");
    buf.append("<dl>\n");
    buf.append("<TABLE class=\"topic-table\"");
    buf.append("      border=\"1\" frame=\"box\" rules=\"all\">\n");
    buf.append(emitTableHead(lang));
    buf.append("<TBODY>\n");
    for (int i = 0; i < size(); i++) {
      ANtopicObject obj = (ANtopicObject) get(i);
      if (obj != null) {
        buf.append(getTopicColumns(lang, obj, i, withJavaScript));
      }
    }
    buf.append("</TBODY>\n");
    buf.append("</TABLE>\n");
    buf.append("</dl>\n");
    return buf.toString();
  }

  /**
   * Balloons mit den Titelbildern der Topics (zu den rel-Attributen aus toHtml)
   */
  public String getBalloonContent() {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < size(); i++) {
      ANtopicObject obj = (ANtopicObject) get(i);
      if ((obj != null) && (str(obj.getTitleImage()).length() > 0)) {
        buf.append("<div id=\"" + getBalloonId(i) + "\" class=\"balloonstyle\">\n");
        buf.append("<img class=\"balloonimg\" src=\"" + ANencoding.escapeHtmlEntity(obj.getTitleImage()) + "\"/>\n");
        buf.append("</div>\n");
      }
    }
    return buf.toString();
  }
}
