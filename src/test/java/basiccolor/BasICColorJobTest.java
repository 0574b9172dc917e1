/*
 * Sends the multipart requests of monitor validation and calibration reports to the running test
 * app as the logged-in user anna. The first test posts the built-in sRGB profile as monitor
 * profile, a CMYK profile from the PDFBox resources and a two-patch target, then parses the reply
 * lines into RGB triples. The second posts plain form fields and an XML calibration file, then
 * finds the resulting mail on the test mail server and checks its recipient and its HTML
 * attachment.
 */
package basiccolor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMailUtil;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.mail.BodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import testsupport.Client;
import testsupport.Client.FilePart;
import testsupport.Client.Page;
import testsupport.TestApp;

/** Monitor validation and calibration: the requests of the LansaRex applet. */
class BasICColorJobTest {

  private final Client browser = TestApp.get().client();

  @BeforeEach
  void login() {
    browser.get("");
    browser.post("login", "username", "anna", "password", "anna-pw", "login", "Log in");
  }

  /** A CMYK print profile (ships with PDFBox). */
  static byte[] cmykProfile() throws Exception {
    // try-with-resources closes the resource stream once all its bytes have been read.
    try (InputStream in = BasICColorJobTest.class
        .getResourceAsStream("/org/apache/pdfbox/resources/icc/CGATS001Compat-v2-micro.icc")) {
      return in.readAllBytes();
    }
  }

  @Test
  void patchesComeBackInMonitorRgb() throws Exception {
    // The target holds two patches; the asserts below expect A1 (all zeros) to come back as paper
    // white and A2 (100 in its second value) as cyan.
    String patches = "<?xml version=\"1.0\"?>\n<job><targetdefinition>NUMBER_OF_SETS 2\nBEGIN_DATA\n"
        + "1 A1 0 0 0 0 0\n2 A2 0 100 0 0 0\nEND_DATA\n</targetdefinition></job>";
    Map<String, Object> parts = new LinkedHashMap<>();
    parts.put("ProfileMonitor", new FilePart("monitor.icc", "application/vnd.iccprofile",
        ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData()));
    parts.put("ProfileCMYK", new FilePart("print.icc", "application/vnd.iccprofile", cmykProfile()));
    parts.put("PatchesFile", new FilePart("ArtCom.xml", "text/xml", patches.getBytes()));
    // The reply must start with a line "ok", followed by one line per patch in target order.
    String[] lines = browser.postMultipart("basiccolorservlet", parts).body().split("\n");
    assertEquals("ok", lines[0], String.join("\n", lines));
    int[] paper = rgb(lines[1], "1  A1  0  ");
    int[] cyan = rgb(lines[2], "2  A2  0  ");
    // Bounds rather than exact values: white needs every channel above 245, cyan needs red below
    // 40 and blue above 200.
    assertTrue(paper[0] > 245 && paper[1] > 245 && paper[2] > 245, Arrays.toString(paper));
    assertTrue(cyan[0] < 40 && cyan[2] > 200, Arrays.toString(cyan));
  }

  /**
   * Checks the line's fixed prefix, then splits the rest on double spaces and parses each piece;
   * "1  A1  0  250  251  252" with prefix "1  A1  0  " gives {250, 251, 252}.
   */
  private static int[] rgb(String line, String start) {
    assertTrue(line.startsWith(start), line);
    return Arrays.stream(line.substring(start.length()).split("  ")).mapToInt(Integer::parseInt).toArray();
  }

  @Test
  void calibrationReportIsMailedAsHtml() throws Exception {
    Map<String, Object> parts = new LinkedHashMap<>();
    parts.put("mode", "0");
    parts.put("user", "anna");
    parts.put("host", "mac-7");
    parts.put("monitor", "2");
    // The file name contains "#field2#", which the mailed report name below shows replaced by the
    // company "Druckhaus Nord", with the extension changed to .html.
    parts.put("fileXmlCal", new FilePart("c_#field2#_mac-7_2_2030-10-20_12:00_0_s.xml", "text/xml",
        "<status><display><luminance>160</luminance></display></status>".getBytes()));
    Page page = browser.postMultipart("basiccolorreportsservlet", parts);
    assertEquals("ok", page.body().trim());
    // The mail is chosen by a header containing the host "mac-7", as the mail server can also hold
    // mails of other tests; orElseThrow fails the test when none matches.
    MimeMessage mail = Arrays.stream(TestApp.get().mail.getReceivedMessages())
        .filter(m -> GreenMailUtil.getHeaders(m).contains("mac-7")).findFirst().orElseThrow();
    assertEquals("anna@example.com", mail.getAllRecipients()[0].toString());
    // Body part 1, the second part of the multipart mail, carries the report file.
    BodyPart report = ((MimeMultipart) mail.getContent()).getBodyPart(1);
    assertEquals("c_Druckhaus Nord_mac-7_2_2030-10-20_12:00_0_s.html", report.getFileName());
    String html = new String(report.getInputStream().readAllBytes());
    assertTrue(html.contains("<td>status/display/luminance</td><td>160</td>"), html);
  }
}
