/*
 * Drives the folder tree over HTTP as user anna. The test logs in, selects the folder Archive,
 * then posts the tree actions nodeopened, nodeclosed and leafclicked to "tree". It checks the HTML
 * of the tree page and the plain text answers, including the messages for an unknown node and a
 * missing session.
 */
package tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import org.junit.jupiter.api.Test;
import testsupport.Client;
import testsupport.Client.Page;
import testsupport.TestApp;

class FolderTreeJobTest {

  /**
   * The tree's item id for Archive/2030 on localhost, URL-encoded as the tree posts it and as its
   * li ids show it.
   */
  private static final String YEAR = "Archive%2F2030%3Alocalhost";

  /**
   * JUnit makes a new instance for each test method, so each test has its own cookies and session.
   */
  private final Client browser = TestApp.get().client();

  /** Logs in (without JavaScript the login form's noscript field sends "nojavascript") and opens the folder. */
  private Page openArchive(boolean javaScript) {
    String[] login = {"username", "anna", "password", "anna-pw", "login", "Log in", "nojavascript", "on"};
    browser.get("");
    // Taking 6 values drops the pair nojavascript=on, so the login looks like one from a browser
    // with JavaScript; taking 8 keeps it.
    browser.post("login", Arrays.copyOf(login, javaScript ? 6 : 8));
    return browser.post("dradanix_home", "selecttreefolder:Archive:localhost", "Archive");
  }

  @Test
  void treeOpensClosesAndShowsTheFilesOfANode() {
    Page page = openArchive(true);
    assertTrue(page.url().contains("/dradanix_treenode_JS.jsp") && page.body().contains("<li id=\"" + YEAR + "\">"), page.body());
    // An empty answer means the node was opened; the tree page then marks its li with class
    // liOpen.
    assertEquals("", browser.post("tree", "action", "nodeopened", "item", YEAR).body());
    assertTrue(browser.get("dradanix_treenode_JS.jsp").body().contains("<li class=\"liOpen\" id=\"" + YEAR + "\""));
    Page files = browser.post("tree", "action", "leafclicked", "item", "Archive%2F2030%2FSpring%3Alocalhost");
    assertTrue(files.body().startsWith("###anchor-for-itemlist:") && files.body().contains("spring_back.pdf"), files.body());
    browser.post("tree", "action", "nodeclosed", "item", YEAR);
    // After nodeclosed the li has no liOpen class again.
    assertTrue(browser.get("dradanix_treenode_JS.jsp").body().contains("<li id=\"" + YEAR + "\""));
    Page node = browser.post("dradanix_home", "selecttreenode:Archive/Misc:localhost", "Miscellaneous");
    assertTrue(node.url().contains("/dradanix_pages.jsp") && node.body().contains("price_list.pdf"), node.body());
  }

  @Test
  void withoutJavaScriptAFolderShowsItsOwnFiles() {
    Page page = openArchive(false);
    assertTrue(page.url().contains("/dradanix_pages.jsp") && page.body().contains("archive_readme.pdf"), page.body());
  }

  @Test
  void unknownNodeGetsTheMessage() {
    openArchive(true);
    assertEquals("no accessable node found for: Archive/1999",
        browser.post("tree", "action", "nodeopened", "item", "Archive%2F1999%3Alocalhost").body());
  }

  /**
   * This browser never logged in, so there is no session.
   */
  @Test
  void withoutSessionTheTreeAnswersSessionTimeout() {
    assertEquals("session-timeout", browser.post("tree", "action", "nodeopened", "item", YEAR).body());
  }
}
