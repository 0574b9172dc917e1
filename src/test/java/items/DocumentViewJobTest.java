/*
 * Tests, through a test HTTP client, how a logged-in user opens an order's single pages, double
 * pages, booklet and page-flip data from dradanix_home. The open helper starts a fresh login and
 * then posts a topic key such as selectorder:Weekly-42:localhost with the value Open, and
 * assertPdf checks that a response is a PDF served from the pools path and holds the expected page
 * texts. Every test works on the Weekly-42 order on localhost.
 */
package items;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import testsupport.Client;
import testsupport.Client.Page;
import testsupport.TestApp;

class DocumentViewJobTest {

  /**
   * JUnit creates a new test instance for each test by default, so each test gets its own client
   * and session.
   */
  private final Client browser = TestApp.get().client();

  private Page open(String topic) {
    browser.get("");
    browser.post("login", "username", "anna", "password", "anna-pw", "login", "Log in");
    return browser.post("dradanix_home", topic, "Open");
  }

  private static void assertPdf(Page page, String... texts) {
    // The URL must look like .../pools/a/b/name.pdf, optionally followed by a query, and the body
    // must start with the PDF header.
    assertTrue(page.url().matches(".*/pools/[^/]+/[^/]+\\.pdf.*") && page.body().startsWith("%PDF"), page.url());
    for (String t : texts) assertTrue(page.body().contains(t), t + " in " + page.body());
  }

  @Test
  void userOpensPagePdfsAndAnItemsErrors() {
    open("selectorder:Weekly-42:localhost");
    // copypage0 is the first page; copypage2, the third, answers with its preflight text log
    // reporting the missing font instead of a PDF.
    assertPdf(browser.post("dradanix_home", "copypage0", "weekly42_p01.pdf"), "(Page 1)");
    Page log = browser.post("dradanix_home", "copypage2", "weekly42_p03.pdf");
    assertTrue(log.url().contains("/preflight_W42_3.txt") && log.body().contains("ERROR: Font Arial-Bold is not embedded"), log.body());
    browser.post("dradanix_home", "selectworkflow:Ads-Autumn:localhost", "Open");
    assertPdf(browser.post("dradanix_home", "copypage1", "ad_garage.pdf"), "ad_garage.pdf, version 2.0");
    // A page count of -1 matches no page and gives the not-found message.
    assertTrue(browser.get("displayPDF.jsp?pgcount=-1").body().contains("Page not found."));
    // A second client has its own session, so bernd's error page shows an empty errortext
    // paragraph.
    Client other = TestApp.get().client();
    other.get("");
    other.post("login", "username", "bernd", "password", "bernd-pw", "login", "Log in");
    assertTrue(other.get("errorpage.jsp").body().contains("<p id=\"errortext\"></p>"));
  }

  @Test
  void userViewsDoublePages() {
    open("selectorder:Weekly-42:localhost");
    Page page = browser.post("dradanix_home", "startdoublepages0", "Double page view");
    assertTrue(page.url().endsWith("/dradanix_doublepages.jsp") && page.body().contains("Weekly-42: 1<"), page.body());
    // The first spread is page 1 alone; scrolling forward shows pages 2 and 3 together.
    page = browser.post("doublepages", "scroll-forward", ">");
    assertTrue(page.body().contains("Weekly-42: 2 - 3<") && page.body().contains("ovw_W42_3_3-0.png"), page.body());
    assertTrue(browser.post("doublepages", "back", "Back").url().endsWith("/dradanix_pages.jsp"));
    browser.post("dradanix_home", "listtypeicon", "Icon list");
    page = browser.post("dradanix_home", "listtypedoublepages", "Double pages");
    // %23 is the URL encoding of #, so the pgid names W42#2 and W42#3 joined by an underscore.
    assertTrue(page.body().contains("displaydoublePDF.jsp?pgcount=10000&pgid=W42%232_W42%233"), page.body());
    assertPdf(browser.get("displaydoublePDF.jsp?pgcount=10000&pgid=W42%232_W42%233"), "(Page 2)", "(Page 3)");
    assertPdf(browser.post("dradanix_home", "copydoublepage10002", "1"), "(Page 1)");
    page = browser.post("dradanix_home", "listtypesinglepages", "Single pages");
    assertTrue(page.body().contains("displayPDF.jsp?pgcount=1&pgid=W42%232"), page.body());
    assertPdf(browser.get("displayPDF.jsp?pgcount=1&pgid=W42%232"), "(Page 2)");
    browser.post("dradanix_home", "listtypetext", "Text list");
    browser.post("dradanix_home", "startdoublepages0", "Double page view");
    browser.post("doublepages", "menu-selected-logout", "Log out");
    // After logging out from the double-page view, the next post to dradanix_home reports an
    // invalid session.
    assertTrue(browser.post("dradanix_home", "rereadOrd", "Reread").body().contains("Your session is invalid"));
  }

  @Test
  void userFetchesABooklet() {
    Page page = open("selectbooklet:Weekly-42:localhost");
    assertTrue(page.url().endsWith("/dradanix_booklets.jsp") && page.body().contains("Pages: 1-2"), page.body());
    // (?s) lets . match newlines, and the greedy leading .* picks the last href starting with
    // displaybookletPDF.jsp?formcount=1&; without a match the whole body is left unchanged.
    String link = page.body().replaceAll("(?s).*href=\"(displaybookletPDF.jsp\\?formcount=1&[^\"]*)\".*", "$1");
    assertPdf(browser.get(link), "(Page 1)", "(Page 2)");
  }

  @Test
  void userFlipsThroughAnOrder() {
    open("selectorder:Weekly-42:localhost");
    Page page = browser.get("dradanix_home?pageflip=pageflip");
    assertTrue(page.url().endsWith("/pageflip.jsp") && page.body().contains("pagedata36.xml"), page.url());
    // The XML lies next to pageflip.jsp, so its URL is built by swapping the file name.
    String xml = browser.get(page.url().replace("pageflip.jsp", "pagedata36.xml")).body();
    assertTrue(xml.contains("<PageData PageFile=\"hires_W42_4_1-0.png\"") && xml.endsWith("</PageflipDataSet>\n"), xml);
    assertTrue(browser.post("dradanix_home", "pageflip", "Page flip").url().endsWith("/pageflip.jsp"));
    assertTrue(browser.post("dradanix_home", "close-pageflip", "Close").url().endsWith("/dradanix_pages.jsp"));
  }
}
