/*
 * Checks how page states are set and sent from the order list, the menus, the double-page view and
 * logout, and that they show after reread and in the history. It also covers topic settings,
 * deadline shifts and refusal for a view-only user. The static helpers log in, open a folder node,
 * read an item's state from the list HTML and count history entries; the history tests reuse them.
 * Most tests flip a state relative to what they find, so they pass whatever state an earlier run
 * left.
 */
package states;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import testsupport.Client;
import testsupport.Client.Page;
import testsupport.TestApp;

class StatesJobTest {

  /**
   * Field names of the buttons that select the order and the archive folder, each made of topic
   * name and server.
   */
  static final String WEEKLY = "selectorder:Weekly-42:localhost", ARCHIVE = "selecttreefolder:Archive:localhost";

  static Client login(String user) {
    return login(user, false);
  }

  /** Without JavaScript the login form's noscript field sends "nojavascript". */
  static Client login(String user, boolean javaScript) {
    // The first six entries are the fields a JavaScript browser sends, and the last pair adds the
    // noscript marker.
    String[] form = {"username", user, "password", user + "-pw", "login", "Log in", "nojavascript", "on"};
    Client c = TestApp.get().client();
    c.get("");
    // Copying to length 6 drops the marker pair, while 8 keeps it.
    c.post("login", Arrays.copyOf(form, javaScript ? 6 : 8));
    return c;
  }

  /** With JavaScript: the folder tree page's clicks that open the node Archive/2030/Spring; its menus come with it. */
  static Page spring(Client c) {
    // Selects the folder, opens its 2030 node, then clicks the Spring leaf. Item values are
    // URL-encoded paths with the server after a colon.
    c.post("dradanix_home", ARCHIVE, "Archive");
    c.post("tree", "action", "nodeopened", "item", "Archive%2F2030%3Alocalhost");
    return c.post("tree", "action", "leafclicked", "item", "Archive%2F2030%2FSpring%3Alocalhost");
  }

  /** The state the item list shows in the row of an item (row id: the item id with '_' for '#'). */
  static String state(Page list, String row) {
    // Matches lazily from the row to the first cell of lowercase words that directly precedes a
    // cell holding a select box. DOTALL lets the match span lines.
    Matcher m = Pattern.compile("<TR id=\"" + row + "\".*?<TD[^>]*>\\s*([a-z ]+)</TD>\\s*<TD[^>]*>\\s*<SELECT",
        Pattern.DOTALL).matcher(list.body());
    assertTrue(m.find(), list.body());
    return m.group(1);
  }

  /** The number of entries the history page shows (an empty history shows no list). */
  static int historyCount(Page history) {
    // Matches either "Count: n" or "x-y of n" and reads the total from whichever appears; if
    // neither appears, the result is 0.
    Matcher m = Pattern.compile("(?:Count: | of )(\\d+)").matcher(history.body());
    return m.find() ? Integer.parseInt(m.group(1)) : 0;
  }

  @Test
  void pageApprovedFromTheListShowsAfterRereadAndInTheHistory() {
    Client carla = login("carla");
    Page list = carla.post("dradanix_home", WEEKLY, "Weekly-42");
    // A value posted without its selection field changes nothing.
    Page none = carla.post("dradanix_home", "sendselections", "Send status", "item3", "1");
    assertTrue(none.body().contains("No status was changed."), none.body());
    // Approves the page unless it is already approved, in which case it sends it for correction,
    // so a change is always sent.
    boolean approve = !state(list, "W42_4").equals("approved");
    int entries = historyCount(carla.post("dradanix_home", "menu-selected-protocol", "History"));

    // sel_item3 selects the row, and item3 carries 1 for approved or 2 for correction, as the
    // expected states show.
    carla.post("dradanix_home", "sendselections", "Send status", "sel_item3", "3", "item3", approve ? "1" : "2");
    assertEquals(approve ? "approved" : "for correction",
        state(carla.post("dradanix_home", "reread", "Reread"), "W42_4"));
    Page history = carla.post("dradanix_home", "menu-selected-protocol", "History");
    // Sending one change adds exactly one history entry.
    assertEquals(entries + 1, historyCount(history));
    assertTrue(history.body().contains((approve ? "[Passed]" : "[Refused]") + " by carla &lt;-- Page 4"),
        history.body());
  }

  @Test
  void forCorrectionLeavesApprovedPagesAlone() {
    Client carla = login("carla");
    Page list = carla.post("dradanix_home", "selectorder:Catalogue-2031:localhost", "Catalogue-2031");
    String first = state(list, "CAT_1"), third = state(list, "CAT_3");
    // Selects items 0 and 2. Approved pages keep their state, and the others become for
    // correction.
    list = carla.post("dradanix_home", "status-forcorrection", "x", "sel_item0", "0", "sel_item2", "2");
    list = carla.post("dradanix_home", "reread", "Reread");
    assertEquals(first.equals("approved") ? first : "for correction", state(list, "CAT_1"));
    assertEquals(third.equals("approved") ? third : "for correction", state(list, "CAT_3"));
  }

  @Test
  void menuStatesAndSelectionsAreSent() {
    Client carla = login("carla", true);
    Page list = spring(carla);
    assertTrue(list.body().contains("myid=\"setstate_id1\"") && list.body().contains("myid=\"sendstate\""), list.body());
    // Each target state is the opposite of the state currently shown.
    String first = state(list, "SP_1").equals("okay") ? "refused" : "okay";
    String second = state(list, "SP_2").equals("okay") ? "refused" : "okay";
    // Selects the first item, and the menu action with id 1 or 2 then sets okay or refused for it.
    carla.post("dradanix_home", "selectItemWithCount", "0");
    carla.get("menu?action=setstate_id" + (first.equals("okay") ? 1 : 2));
    // The second item gets its state through the form field instead of the menu.
    carla.post("dradanix_home", "selectStatus", "item1=" + (second.equals("okay") ? 1 : 2));
    carla.get("menu?action=sendstate");
    // Sending and rereading both go through the menu, and the reread answers with the list.
    list = carla.get("menu?action=reread");
    assertEquals(first, state(list, "SP_1"));
    assertEquals(second, state(list, "SP_2"));
  }

  @Test
  void doublePageStateIsSent() {
    Client carla = login("carla");
    boolean approve = !state(carla.post("dradanix_home", WEEKLY, "Weekly-42"), "W42_1").equals("approved");
    carla.post("dradanix_home", "startdoublepages0", "Double page view");
    // Scrolling forward sends the state field of the page shown along with it.
    Page next = carla.post("doublepages", "scroll-forward", ">", "item0", approve ? "1" : "2");
    assertTrue(next.url().endsWith("/dradanix_doublepages.jsp"), next.url());
    assertEquals(approve ? "approved" : "for correction",
        state(carla.post("dradanix_home", "reread", "Reread"), "W42_1"));
  }

  @Test
  void itemActionRunsForTheSelectedItemOnly() {
    Client carla = login("carla", true);
    Page node = spring(carla);
    assertTrue(node.body().contains("myid=\"action_preflight\""), node.body());
    // Select all followed by select none clears any earlier selection, so only the item selected
    // next is acted on.
    carla.get("menu?action=selectall");
    carla.get("menu?action=selectnone");
    carla.post("dradanix_home", "selectItemWithCount", "1");
    carla.get("menu?action=action_preflight");
    String history = carla.post("dradanix_home", "menu-selected-protocol", "History").body();
    assertTrue(history.contains("Run preflight again: spring_back.pdf (carla)"), history);
    assertFalse(history.contains("Run preflight again: spring_cover.pdf (carla)"), history);
  }

  @Test
  void topicSettingsShow() {
    Client carla = login("carla", true);
    assertTrue(carla.post("dradanix_home", ARCHIVE, "Archive").body().contains("myid=\"topicsettings\""));
    // The menu answers with a redirect instruction as text rather than an HTTP redirect, so the
    // page is fetched next.
    assertEquals("redirect-to:dradanix_topic_settings.jsp", carla.get("menu?action=topicsettings").body());
    Page settings = carla.get("dradanix_topic_settings.jsp");
    assertTrue(settings.body().contains("<TD align=\"left\">Retention</TD><TD align=\"left\">10 years</TD>"),
        settings.body());
  }

  static LocalDateTime deadline(Page home) {
    // Reads the deadline from the title attribute after the archive button's field name, up to "
    // (", in English month-day-year and 12-hour format.
    Matcher m = Pattern.compile(ARCHIVE + "\".*?<font title=\"([^(]+) \\(", Pattern.DOTALL).matcher(home.body());
    assertTrue(m.find(), home.body());
    return LocalDateTime.parse(m.group(1), DateTimeFormatter.ofPattern("MMM d, yyyy, h:mm a", Locale.ENGLISH));
  }

  @Test
  void deadlineShiftShowsInTheListOnceUntilReset() {
    Client anna = login("anna", true);
    LocalDateTime before = deadline(anna.post("dradanix_home", "rereadOrd", "Reread"));
    assertTrue(anna.post("dradanix_home", ARCHIVE, "Archive").body().contains("myid=\"shifthours_2\""));
    anna.get("menu?action=shifthours_2");
    // A second shift while the first still holds is refused with an error message.
    Page again = anna.get("menu?action=shifthours_1");
    assertTrue(again.body().startsWith("error-msg:The deadline is already shifted"), again.body());
    // Only the first shift of 2 hours took effect.
    assertEquals(before.plusHours(2), deadline(anna.post("dradanix_home", "rereadOrd", "Reread")));

    anna.post("dradanix_home", ARCHIVE, "Archive");
    // After a further 3-hour shift and a 0 shift, the list still shows only the first 2-hour
    // shift.
    anna.get("menu?action=shifthours_3");
    anna.get("menu?action=shifthours_0");
    assertEquals(before.plusHours(2), deadline(anna.post("dradanix_home", "rereadOrd", "Reread")));
    anna.post("dradanix_home", ARCHIVE, "Archive");
    // Ends with a shift of -2 hours, the opposite of the 2-hour shift applied above; nothing is
    // asserted on it.
    anna.get("menu?action=shifthours_-2");
  }

  @Test
  void viewOnlyUserIsRefused() {
    Client bernd = login("bernd");
    bernd.post("dradanix_home", WEEKLY, "Weekly-42");
    // A list form from a view-only user leads to the no-permission page.
    Page page = bernd.post("dradanix_home", "sendselections", "Send status", "sel_item3", "3", "item3", "1");
    assertTrue(page.url().endsWith("/dradanix_noperm.jsp"), page.url());
    page = bernd.post("dradanix_home", "status-forprint", "All ready for print");
    assertTrue(page.body().contains("You have no permission for this action."), page.body());
  }

  @Test
  void logoutAsksAboutStatesNotSent() {
    Client carla = login("carla");
    boolean approve = !state(carla.post("dradanix_home", WEEKLY, "Weekly-42"), "W42_2").equals("approved");
    // The logout post carries a state change that was never sent.
    Page question = carla.post("dradanix_home", "logout", "Log out", "sel_item1", "1", "item1", approve ? "1" : "2");
    assertTrue(question.body().contains("Status changes were not sent."), question.body());
    // Cancel returns to the pages view without logging out.
    assertTrue(carla.post("dradanix_home", "logoutabort", "Cancel").url().endsWith("/dradanix_pages.jsp"));
    carla.post("dradanix_home", "logout", "Log out");
    // Yes sends the pending state and ends on the login page, and a new login then confirms the
    // stored state.
    assertTrue(carla.post("dradanix_home", "logoutsavestatus", "Yes").body().contains("DradaNix Login"));
    assertEquals(approve ? "approved" : "for correction",
        state(login("carla").post("dradanix_home", WEEKLY, "Weekly-42"), "W42_2"));
  }
}
