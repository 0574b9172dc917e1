/*
 * Logs anna in with nojavascript on and checks the topic list of the home page: its order after
 * login, the Name and Company sort buttons, the ordering and display chosen in the settings after
 * a reread, and opening an order and a workflow. An unknown topic must lead to the message page.
 */
package home;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import testsupport.Client;
import testsupport.Client.Page;
import testsupport.TestApp;

class TopicListJobTest {

  private final Client browser = TestApp.get().client();

  private Page login() {
    browser.get("");
    return browser.post("login", "username", "anna", "password", "anna-pw", "login", "Log in", "nojavascript", "on");
  }

  private static boolean before(Page page, String first, String second) {
    // The first text must be present; if the second is absent indexOf gives -1 and the check fails
    // too.
    return page.body().indexOf(first) >= 0 && page.body().indexOf(first) < page.body().indexOf(second);
  }

  @Test
  void listsSortRereadShowAndOpen() {
    Page home = login();
    assertTrue(home.body().contains("Ads-Autumn: Autumn advertisements") && home.body().contains("selecttreefolder:Archive:localhost"));
    assertTrue(before(home, "Catalogue-2031: Spring", "Weekly-42: Weekly"), "by name A-Z");
    // Pressing Name after login reverses the A-Z order into Z-A.
    assertTrue(before(browser.post("dradanix_home", "sortByName", "Name"), "Weekly-42: Weekly", "Catalogue-2031: Spring"), "Z-A");
    assertTrue(before(browser.post("dradanix_home", "sortByCompany", "Company"), "Weekly-42", "Catalogue-2031"), "Druckhaus before Verlag");
    browser.post("dradanix_home", "menu-selected-envset", "Settings");
    // Posts the topic settings; the check after the reread expects them to sort by deadline and
    // show only the quoted descriptions.
    browser.post("dradanix_home", "preftopicokay", "OK", "topicsorting", "7", "dispname-1", "2", "dispname-2", "0", "dispname-3", "0");
    Page reread = browser.post("dradanix_home", "rereadOrd", "Reread");
    assertTrue(before(reread, "\"Weekly magazine, issue 42\"", "\"Spring catalogue 2031\""), "by deadline, descriptions only: " + reread.body());

    Page order = browser.post("dradanix_home", "selectorder:Weekly-42:localhost", "Weekly");
    assertTrue(order.url().contains("/dradanix_pages") && order.body().contains("weekly42_p03.pdf"), order.url());
    browser.post("dradanix_home", "menu-selected-home", "Home");
    Page workflow = browser.post("dradanix_home", "selectworkflow:Ads-Autumn:localhost", "Ads");
    assertTrue(workflow.body().contains("ad_florist.pdf"), workflow.body());
  }

  @Test
  void unknownTopicGetsTheMessage() {
    login();
    // A topic that no server knows answers "No accessible server." on strmsg.jsp.
    Page page = browser.post("dradanix_home", "selectorder:Nope:localhost", "Nope");
    assertTrue(page.url().endsWith("/strmsg.jsp") && page.body().contains("No accessible server."), page.body());
  }
}
