/*
 * Describes one uploaded file for display: its browser-side name, full web name, topic and
 * timestamp, plus a file name, page and path that are set after construction. The display name is
 * fixed once in the constructor, but toHtml and the balloon help re-read topic and date on each
 * call, so the rendered button can differ from getName. toHtml escapes both texts for
 * double-quoted attributes and emits a submit INPUT named selectUploadFile; a selection flag is
 * toggled by callers.
 */
package objects;

import base.ANlogger;
import base.DirAcces;
import base.LanguageBundle;

import java.io.Serializable;
import java.util.Date;

public class ANuploadedFileObject implements Serializable {
  /**
   * Prefix put in front of every debug message this class logs.
   */
  private static final String sectionN = "ANuploadedFileObject";

  private static void debug(String msg) {
    ANlogger.debug(sectionN + ": " + msg);
  }

  private String name = null;
  private String browsername = null;
  private String fullwebname = null;
  private String topic = null;
  private Date date = null;
  /**
   * -1 marks a size that has not yet been supplied through setFilesize.
   */
  private long filesize = -1;
  private String encoding = null;
  private String contentType = null;
  private int status = -1;
  private boolean selected = false;
  private String fileName = null;
  private String pagina = null;
  private String filePath = null;

  public ANuploadedFileObject(String lang, String browsername,
      String fullwebname) {
    selected = false;
    this.browsername = browsername;
    this.fullwebname = fullwebname;
    this.topic = null;
    // The date must be set before displayname runs, because the name embeds the formatted time.
    this.date = new Date();
    this.filesize = -1;
    this.encoding = null;
    this.contentType = null;
    this.status = -1;
    // Computed only here, from browsername, the still-null topic and the current time; later
    // setTopic or setDateTime calls do not change what getName returns.
    this.name = displayname(lang);
    this.fileName = null;
    this.pagina = null;
    this.filePath = null;
  }

  public void setSelected() {
    selected = true;
  }

  public void setUnselected() {
    selected = false;
  }

  public boolean getSelected() {
    return selected;
  }

  public void setDateTime(Date d) {
    date = d;
  }

  public void setFilesize(long fs) {
    filesize = fs;
  }

  public void setTopic(String t) {
    topic = t;
  }

  public void setFileName(String value) {
    this.fileName = value;
  }

  public void setPagina(String value) {
    this.pagina = value;
  }

  public void setFilePath(String value) {
    this.filePath = value;
  }

  public String getName() {
    return name;
  }

  public String getFullwebname() {
    return fullwebname;
  }

  public String getBrowsername() {
    return browsername;
  }

  public long getFileSize() {
    return filesize;
  }

  public int getStatus() {
    return status;
  }

  public String getFileName() {
    return fileName;
  }

  public String getPagina() {
    return pagina;
  }

  public String getFilePath() {
    return filePath;
  }

  public String getFilePathPath() {
    // A null path yields an empty string and skips both DirAcces helpers and the debug log.
    if (filePath == null) {
      return "";
    }
    String path = DirAcces.backslashToSlash(filePath);
    debug("getFilePathPath, path=" + path);
    return DirAcces.excludeName(path);
  }

  public String statusColor() {
    String color = "rgb(255, 255, 255)";

    return "";
  }

  private String displayname(String lang) {
    // Example: browser name a.pdf with topic T renders as a.pdf  [T, date], with two spaces before
    // the bracket; LanguageBundle formats the date for lang.
    return browsername + "  [" + topic + ", "
        + LanguageBundle.getDateTime(lang, date) + "]";
  }

  private String balloonHelp(String lang) {
    return LanguageBundle.getDateTime(lang, date) + ": " + getBrowsername()
        + "  -->  " + topic;
  }

  private static String escapeAttribute(String value) {
    // Each character is replaced on its own, so an ampersand already in the input is escaped
    // again; for example a<b&c becomes a&lt;b&amp;c. A null value becomes the text null through
    // String.valueOf.
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public String toHtml(String lang) {
    String style = "";
    String onMouseEvent = "";

    String statusColor = statusColor();
    // A style attribute is added only when statusColor returns non-empty text.
    if (!statusColor.equals("")) {
      style = "style=\"background-color:" + statusColor + ";\" ";
    }

    // The value is rebuilt from the current topic and date rather than taken from the stored name,
    // and the title carries the balloon help.
    return "  <INPUT class=\"folder-item\" " + style + onMouseEvent + "\n"
        + "         name=\"selectUploadFile\"\n" +
        "         value=\"" + escapeAttribute(displayname(lang)) + "\"\n" + "         title=\""
        + escapeAttribute(balloonHelp(lang)) + "\"\n" + "         type=\"submit\">\n"
        + "  </INPUT>\n";
  }

  @Override
  public String toString() {
    return getBrowsername() + ": " + getFullwebname() + "\n  [" + topic + ", "
        + LanguageBundle.getDateTime(null, date) + "]";
  }
}
