/*
 * An ANtopicList built with (0, null) whose header text comes from the "dradanix.orderlist"
 * message.
 */
package lists;

public class ANorderList extends ANtopicList {

  private static final String sectionN = "ANorderList";

  public ANorderList() {
    super(0, null);
  }


  protected String getHeaderString(String lang) {
    return getMsg(lang, "", "dradanix.orderlist");
  }
}
