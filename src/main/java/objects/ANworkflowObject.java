/*
 * Workflow kind of topic object: it reports topic type 1 and renders as a submit INPUT whose name
 * carries the unique id after selectworkflow:, so the submitted form tells which workflow was
 * chosen. The button label is the caller's text when given, otherwise the description.
 */
package objects;

import dradanix.Userdata;

import java.io.Serializable;

public class ANworkflowObject extends ANtopicObject implements
    Serializable {

  public ANworkflowObject(Userdata ud) {
    super(ud);
  }

  public ANworkflowObject(Userdata ud, String serverName, String name,
      String desc, int mode, String cc, String bcc, boolean booklets,
      String companyName, boolean useJavaScript, long deadlineTime,
      long firstTradeTime, int count) {
    // The superclass gets false in the slot after bcc whatever booklets holds, and useJavaScript
    // is not passed on.
    super(ud, serverName, name, desc, mode, cc, bcc, false, companyName,
        deadlineTime, firstTradeTime, count);
  }

  @Override
  public int getTopicType() {
    return 1;
  }

  @Override
  public String toHtml(String value_for) {
    String style = "";
    String onMouseEvent = "";

    String statusColor = statusColor();

    String value_for_INPUT = getDesc();
    // Null or empty value_for falls back to getDesc(), which is how toHtml() ends up showing the
    // description.
    if (value_for != null && !value_for.equals("")) {
      value_for_INPUT = value_for;
    }

    if (!statusColor.equals("")) {
      style = "style=\"background-color:" + statusColor + ";\" ";
    }
    return "  <INPUT class=\"folder-item\" " + style + onMouseEvent + "\n"
        + "         name=\"selectworkflow" + ":" + getUniqueID() + "\"\n"
        + "         value=\"" + escapeAttribute(value_for_INPUT) + "\"\n" +
        "         type=\"submit\"/>\n" + "   <br />\n";
  }

  @Override
  public String toHtml() {
    return toHtml("");
  }

  private static String escapeAttribute(String value) {
    // Each of the characters & < > " and ' becomes its entity, one character at a time, and null
    // becomes the text null.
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

}
