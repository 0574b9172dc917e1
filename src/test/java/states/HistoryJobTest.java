/*
 * Checks the history page of a user who runs preflight on all items of a folder node. New entries
 * appear after reread, the file column sort toggles, and paging shows 50 entries per page once the
 * count passes 50. The login, node and count helpers come from the states tests.
 */
package states;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static states.StatesJobTest.historyCount;
import static states.StatesJobTest.login;
import static states.StatesJobTest.spring;

import org.junit.jupiter.api.Test;
import testsupport.Client;
import testsupport.Client.Page;

class HistoryJobTest {

  /**
   * Logs in with JavaScript, which the menu calls below need.
   */
  private final Client anna = login("anna", true);

  /**
   * Each run adds entries for the items of the node, so repeating it grows the history.
   */
  private Page preflightAllAndReread() {
    anna.get("menu?action=selectall");
    anna.get("menu?action=action_preflight");
    return anna.post("dradanix_home", "rereadHisto", "Reread");
  }

  @Test
  void rereadShowsNewEntriesThatSortAndScroll() {
    assertTrue(spring(anna).body().contains("myid=\"action_preflight\""));
    int entries = historyCount(anna.post("dradanix_home", "menu-selected-protocol", "History"));
    Page history = preflightAllAndReread();
    assertTrue(historyCount(history) > entries, history.body());
    assertTrue(history.body().contains("Run preflight again: spring_cover.pdf (anna)"), history.body());

    // Pressing the same sort button twice flips the order: A to Z first, then Z to A.
    String az = anna.post("dradanix_home", "hist-sortByName", "File").body();
    String za = anna.post("dradanix_home", "hist-sortByName", "File").body();
    assertTrue(az.indexOf("spring_back.pdf (anna)") < az.indexOf("spring_cover.pdf (anna)"), az);
    assertTrue(za.indexOf("spring_back.pdf (anna)") > za.indexOf("spring_cover.pdf (anna)"), za);

    while (historyCount(history) <= 50) history = preflightAllAndReread();
    entries = historyCount(history);
    assertTrue(history.body().contains("1-50 of " + entries), history.body());
    Page last = anna.post("dradanix_home", "hist-scrolllist-end", "hist-scrolllist-end");
    assertTrue(last.body().contains("51-" + entries + " of " + entries), last.body());
    Page back = anna.post("dradanix_home", "hist-scrolllist-one-backward", "hist-scrolllist-one-backward");
    assertTrue(back.body().contains("1-50 of " + entries), back.body());
  }
}
