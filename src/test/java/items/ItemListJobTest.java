/*
 * Pages through, sorts and switches the item list of orders and a workflow as bernd, anna and
 * carla. open logs a user in and posts the topic button. The list settings that a test changes are
 * posted back before it ends, so later tests start from 8 lines, a text list and the stdhtml form.
 * The script page test also reads carla's settings back from her prefs file and calls the menu
 * actions that answer with text fragments.
 */
package items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import testsupport.Client;
import testsupport.Client.Page;
import testsupport.TestApp;

class ItemListJobTest {

  private final Client browser = TestApp.get().client();

  private Page open(String user, String topic) {
    browser.get("");
    browser.post("login", "username", user, "password", user + "-pw", "login", "Log in");
    return browser.post("dradanix_home", topic, "Open");
  }

  @Test
  void userPagesThroughAnOrder() {
    Page page = open("bernd", "selectorder:Weekly-42:localhost");
    assertTrue(page.url().endsWith("/dradanix_pages.jsp"), page.url());
    assertTrue(page.body().contains("name=\"copypage3\" value=\"weekly42_p04.pdf\""), page.body());
    // With two lines per screen the four pages of Weekly-42 show as "1-2 of 4", and page 3 is not
    // listed.
    page = browser.post("dradanix_home", "redisplay", "Show", "linesdisp", "2", "sorting", "1");
    assertTrue(page.body().contains("1-2 of 4") && page.body().contains("weekly42_p02.pdf"), page.body());
    assertFalse(page.body().contains("weekly42_p03.pdf"));
    // The image button is posted as its click coordinates .x and .y, as a browser sends it.
    page = browser.post("dradanix_home", "scrolllist-forward.x", "4", "scrolllist-forward.y", "4");
    assertTrue(page.body().contains("3-4 of 4") && page.body().contains("weekly42_p03.pdf"), page.body());
    // Going to page 2 lands on the screen that holds it, "1-2 of 4".
    page = browser.post("dradanix_home", "gotopage", "Go", "pagenum", "2");
    assertTrue(page.body().contains("1-2 of 4"), page.body());
    page = browser.post("dradanix_home", "listtypeicon", "Icon list");
    // The greedy pattern pulls out the src of the icon for copypage0; the image behind it must
    // answer HTTP 200.
    String img = page.body().replaceAll("(?s).*name=\"icon_copypage0\" [^>]* src=\"([^\"]*)\".*", "$1");
    assertEquals(200, browser.get(img).status(), img);
    browser.post("dradanix_home", "redisplay", "Show", "linesdisp", "8");
    browser.post("dradanix_home", "listtypetext", "Text list");
  }

  @Test
  void userSortsTheFilesOfAWorkflow() {
    open("anna", "selectworkflow:Ads-Autumn:localhost");
    String body = browser.post("dradanix_home", "items-sortByName", "File").body();
    // The first press sorts the files A-Z by name; the second press below reverses it.
    assertTrue(body.indexOf("ad_bakery.pdf") < body.indexOf("ad_florist.pdf")
        && body.indexOf("ad_florist.pdf") < body.indexOf("ad_garage.pdf"), body);
    body = browser.post("dradanix_home", "items-sortByName", "File").body();
    assertTrue(body.indexOf("ad_garage.pdf") < body.indexOf("ad_bakery.pdf"), body);
  }

  @Test
  void unknownPageNumberGetsTheCodesMessage() {
    open("anna", "selectorder:Weekly-42:localhost");
    // Weekly-42 has four pages, so 77 leads to the message page.
    Page page = browser.post("dradanix_home", "gotopage", "Go", "pagenum", "77");
    assertTrue(page.url().endsWith("/strmsg.jsp") && page.body().contains("Illegal page number."), page.body());
  }

  @Test
  void scriptPageAnswersTheMenu() throws Exception {
    open("carla", "selectorder:Catalogue-2031:localhost");
    browser.post("dradanix_home", "menu-selected-envset-pages", "Settings");
    Page page = browser.post("dradanix_home", "prefokay", "OK", "listtype", "text", "listform", "layman", "paginaproc", "common");
    // With the layman list form the reply is the script page, and the choice is written to carla's
    // prefs file.
    assertTrue(page.url().endsWith("/dradanix_pages_JS.jsp") && page.body().contains("myid=\"sortby_nameaz\""), page.body());
    assertTrue(Files.readString(Path.of("/customer/dradanix-userprefs/localhost/carla")).contains("LISTFORMTYPE = \"layman\""));
    assertTrue(browser.get("menu?action=listtypeicon").body().matches("(?s).*###anchor-for-itemlist:.*icon_copypage2.*"));
    // gotoPagenum answers the element id of page 3, or an error naming the missing number 9.
    assertEquals("goto-item1divid:CAT_3", browser.get("menu?action=gotoPagenum&pagenum=3").body());
    assertEquals("error-msg:Page not found ( 9 )", browser.get("menu?action=gotoPagenum&pagenum=9").body());
    // dispstate_id3 comes before the autorefresh, whose list must then contain no catalogue_p0
    // file names.
    browser.get("menu?action=dispstate_id3");
    String refreshed = browser.get("menu?action=autorefresh-new").body();
    assertTrue(refreshed.contains("anchor-for-itemlist:") && !refreshed.contains("catalogue_p0"), refreshed);
    // Carla's list form is set back to stdhtml, which her prefs file keeps for later tests.
    browser.post("dradanix_home", "prefokay", "OK", "listtype", "text", "listform", "stdhtml", "paginaproc", "common");
  }
}
