/*
 * Tests uploading PDFs into the workflow Ads-Autumn in two ways. Without JavaScript, the files go
 * as one multipart post to "upload". With JavaScript, upload_JS.jsp supplies an UPLOADID, and the
 * browser calls filesupload with uploadstarted_js, posts the files, then sends uploadokay_js. Each
 * test logs in through openUpload, which first checks that the file is not yet listed. Because the
 * server keeps its state for the whole JVM, each test uses its own file names.
 */
package upload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import testsupport.Client;
import testsupport.Client.FilePart;
import testsupport.Client.Page;
import testsupport.TestApp;

class UploadJobTest {

  /**
   * A new instance per test method gives each test its own cookies and session.
   */
  private final Client browser = TestApp.get().client();

  /** Logs in, opens the workflow Ads-Autumn, checks that fileName isn't listed and presses the upload button. */
  private Page openUpload(boolean javaScript, String fileName) {
    browser.get("");
    if (javaScript) {
      browser.post("login", "username", "anna", "password", "anna-pw", "login", "Log in");
    } else {
      browser.post("login", "username", "anna", "password", "anna-pw", "login", "Log in", "nojavascript", "on");
    }
    Page list = browser.post("dradanix_home", "selectworkflow:Ads-Autumn:localhost", "Ads-Autumn");
    // Fails early if an earlier test in the same JVM already added this file name.
    assertTrue(list.body().contains("ad_bakery.pdf") && !list.body().contains(fileName), list.body());
    return browser.post("dradanix_home", "upload", "Upload");
  }

  /**
   * LinkedHashMap keeps insertion order, so postMultipart writes the parts in this order, with the
   * files numbered file1, file2 and so on.
   */
  private static Map<String, Object> form(String uploadId, FilePart... files) {
    Map<String, Object> parts = new LinkedHashMap<>();
    parts.put("UPLOADID", uploadId);
    parts.put("filePath", "");
    for (int i = 0; i < files.length; i++) {
      parts.put("file" + (i + 1), files[i]);
    }
    parts.put("fileName", "");
    parts.put("mypagina", "");
    return parts;
  }

  private static FilePart pdf(String name, int size) {
    // A zero-filled body of the given size; only the name, content type and size come into play.
    return new FilePart(name, "application/pdf", new byte[size]);
  }

  private String reread() {
    // Presses Reread on the page list and returns the HTML of the list.
    return browser.post("dradanix_home", "reread", "Reread").body();
  }

  @Test
  void formUploadAddsTwoFilesToTheList() {
    assertTrue(openUpload(false, "form-a.pdf").url().endsWith("/upload.jsp"));
    // The second name contains a space, so names with spaces are tested too.
    Map<String, Object> parts = form("", pdf("form-a.pdf", 100), pdf("form b.pdf", 200));
    parts.put("send", "Upload");
    Page page = browser.postMultipart("upload", parts);
    assertTrue(page.url().endsWith("/upload.jsp"), page.url());
    assertTrue(page.body().contains("form b.pdf  [Ads-Autumn"), page.body());
    assertFalse(page.body().contains("session is invalid"), page.body());
    // A post with only the cancel field leaves the upload form and returns to the page list.
    assertTrue(browser.postMultipart("upload", Map.of("cancel", "Back")).url().endsWith("/dradanix_pages.jsp"));
    String list = reread();
    assertTrue(list.contains("form-a.pdf") && list.contains("form b.pdf"), list);
  }

  @Test
  void scriptUploadAddsTwoFilesToTheList() {
    Page page = openUpload(true, "js-a.pdf");
    assertTrue(page.url().endsWith("/upload_JS.jsp"), page.url());
    // The id is one or more word characters taken from the hidden UPLOADID field.
    Matcher id = Pattern.compile("name=\"UPLOADID\" value=\"(\\w+)\"").matcher(page.body());
    assertTrue(id.find(), page.body());
    String query = "filesupload?UPLOADID=" + id.group(1) + "&action=";
    browser.get(query + "uploadstarted_js");
    Page post = browser.postMultipart("filesupload", form(id.group(1), pdf("js-a.pdf", 100), pdf("js-b.pdf", 200)));
    // The script-style upload answers with an empty body.
    assertEquals("", post.body());
    // The server must not list the files before uploadokay_js arrives.
    assertFalse(reread().contains("js-a.pdf"), "the server is told only when the upload is okay");
    browser.get(query + "uploadokay_js");
    String list = reread();
    assertTrue(list.contains("js-a.pdf") && list.contains("js-b.pdf"), list);
  }

  @Test
  void tooLargeAndUnsupportedFilesAreRefused() {
    openUpload(false, "big.pdf");
    // 6 × 1024 × 1024 = 6,291,456 bytes, which the test expects the webapp to refuse as too large.
    // The text file is there to be refused for its content type.
    Map<String, Object> parts = form("", pdf("big.pdf", 6 * 1024 * 1024),
        new FilePart("notes.txt", "text/plain", "notes".getBytes()));
    parts.put("send", "Upload");
    Page page = browser.postMultipart("upload", parts);
    assertTrue(page.body().contains("big.pdf: The file is too large."), page.body());
    assertTrue(page.body().contains("notes.txt: Unsupported file format (allowed: application/pdf,"), page.body());
    String list = reread();
    // Neither refused file may reach the list.
    assertFalse(list.contains("big.pdf") || list.contains("notes.txt"), list);
  }
}
