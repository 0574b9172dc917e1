/*
 * Runs the soft-proof viewer of an order. After the first page opens, a monitor profile is
 * uploaded, and later page images are requested through it by the time stamp the poll returns.
 * Further checks cover previous versions, differences, pixel color, state change and annotations
 * of a page, plus the messages for unusable profiles and an older version on the last double page.
 * Servlet answers are script objects read field by field, and each image URL is fetched and
 * checked to be a PNG.
 */
package solbevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import testsupport.Client;
import testsupport.Client.FilePart;
import testsupport.Client.Page;
import testsupport.TestApp;

class SolbevioJobTest {

  /**
   * The order id is name and server with the colon encoded; topic type 0 and dbl=false select
   * single-page mode.
   */
  private static final String TOPIC = "topicid=Catalogue-2031%3Alocalhost&topictype=0&dbl=false";
  private final Client browser = TestApp.get().client();

  /** Opens the first page of the soft-proof order, then uploads a monitor profile and polls for it. */
  private String openAndUpload(String name, byte[] profile) {
    browser.get("");
    browser.post("login", "username", "anna", "password", "anna-pw", "login", "Log in");
    browser.post("dradanix_home", "selectorder:Catalogue-2031:localhost", "Catalogue-2031: Spring catalogue 2031");
    Page page = browser.post("dradanix_home", "icon_copypage", "0");
    // The viewer opens with a call to move to the page after the first one.
    assertTrue(page.url().contains("/solbevio.jsp?") && page.body().contains("go('CAT%231', 'next')"), page.body());
    // A null profile opens the viewer without an upload, and the result is then empty.
    return profile == null ? "" : upload(name, profile, "");
  }

  private String upload(String name, byte[] profile, String lastTimestamp) {
    browser.postMultipart("uploadicc", Map.of("profile", new FilePart(name, "application/vnd.iccprofile", profile)));
    // The poll is sent right after the upload and carries the last time stamp the caller has seen.
    return browser.get("poll?icctimestamp=" + lastTimestamp).body();
  }

  /** A value of the script object the servlets answer: 'key' : 'value' or 'key' : value. */
  private static String field(String js, String key) {
    // The optional quote covers both quoted and bare values, and a value ends at a quote, comma or
    // newline. For example, "'imageStatus' : 1," yields "1".
    Matcher m = Pattern.compile("'" + key + "' : '?([^',\\n]*)").matcher(js);
    assertTrue(m.find(), key + " in " + js);
    return m.group(1);
  }

  /** The page image of a getanotherimage answer as the viewer names it: through the profile of that time stamp. */
  private static String shown(String js, String iccTimestamp) {
    // Builds path/name/highres plus the image stamp, a dash, the profile stamp and "-65535.png",
    // so a different profile stamp names a different image.
    return field(js, "imgPath") + "/" + field(js, "imgSrcName") + "/highres" + field(js, "imageTimestamp") + "-"
        + iccTimestamp + "-65535.png";
  }

  private void assertPng(String url) {
    Page img = browser.get(url);
    // A PNG begins with one byte and then the letters PNG, so the check starts at index 1.
    assertTrue(img.status() == 200 && img.body().startsWith("PNG", 1), url + " " + img.status());
  }

  @Test
  void userProofsPagesThroughHisProfileApprovesAndAnnotates() {
    // Group 1 captures the profile time stamp that names every later image.
    Matcher poll = Pattern.compile("\\['(\\d+)','monitor.icc','',")
        .matcher(openAndUpload("monitor.icc", ICC_Profile.getInstance(ColorSpace.CS_LINEAR_RGB).getData()));
    assertTrue(poll.find());
    // The item id is sent URL-encoded once more, so its %23 becomes %2523 in the query.
    String page = browser.get("getanotherimage?" + TOPIC + "&expected=CAT%25231&image=next").body();
    assertEquals("CAT%231", field(page, "itemID"));
    assertPng(shown(page, poll.group(1)));
    // The nextItemID of one answer becomes the expected id of the next request, which moves to
    // page 2.
    String next = browser.get("getanotherimage?" + TOPIC + "&expected=" + field(page, "nextItemID") + "&image=next").body();
    assertEquals("CAT%232", field(next, "itemID"));
    assertPng(shown(next, poll.group(1)));

    String q = TOPIC + "&itemID=CAT%25231&left=CAT%25231";
    assertPng(field(browser.get("getpreversion?" + q + "&version=0&versionSide=left").body(), "imgName"));
    assertPng(field(browser.get("getdifference?" + q + "&version1=0&version2=1").body(), "imgName"));
    // Samples the page at a point with radius 2 over 4 channels; the ink there reads 100 in the
    // first channel and 0 in the others.
    String ink = browser.get("getpixelcolor?" + q + "&posx=75&posy=515&radius=2&width=420&chans=4").body();
    assertTrue(ink.startsWith("{ \"color\":[100,0,0,0],"), ink);
    assertTrue(browser.get("changestate?" + q + "&newState=1").body().startsWith("{ \"imageState\": 1,"));
    // Uploading an annotation answers with an empty body. The next answer for that page carries
    // the annotation back together with the new status.
    assertEquals("", browser.postBody("uploadan?" + q, "text/plain", "[{\"x\":75,\"y\":515,\"text\":\"too cyan\"}]").body());

    String again = browser.get("getanotherimage?" + TOPIC + "&expected=CAT%25231&image=next").body();
    assertTrue(again.contains("'annotations' : [{\"x\":75,\"y\":515,\"text\":\"too cyan\"}],") && again.contains("'imageStatus' : 1,"), again);
  }

  @Test
  void profilesTheServerCannotUseGetTheirMessage() {
    String poll = openAndUpload("notes.txt", "not a profile".getBytes());
    assertTrue(poll.contains("','notes.txt','Cannot open the profile.','"), poll);
    // The second upload passes the first poll's time stamp, cut from just after the opening "['"
    // up to its closing quote.
    poll = upload("grey.icc", ICC_Profile.getInstance(ColorSpace.CS_GRAY).getData(), poll.substring(2, poll.indexOf("',")));
    assertTrue(poll.contains("','grey.icc','The profile is not an RGB profile.','"), poll);
  }

  @Test
  void theLastDoublePageShowsAnOlderVersion() {
    openAndUpload(null, null);
    browser.post("dradanix_home", "listtypedoublepages", "Double pages");
    // Double-page mode joins the ids of pages 2 and 3 with an underscore.
    String q = "topicid=Catalogue-2031%3Alocalhost&topictype=0&dbl=true&itemID=CAT%25232_CAT%25233";
    assertPng(field(browser.get("getpreversion?" + q + "&version=0&versionSide=right").body(), "imgName"));
  }
}
