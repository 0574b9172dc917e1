/*
 * Logs in, opens an order, reads a localized text through Messages with the session id, then
 * uploads a monitor profile as a multipart request and polls for the profile data the server
 * stored. A part that is not a valid profile makes the upload fail with status 400.
 */
package renleDor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;
import testsupport.Client;
import testsupport.Client.FilePart;
import testsupport.TestApp;

/** Monitor profile upload: the request of the SendFileApplet. */
class ProfileUploadJobTest {

  private final Client browser = TestApp.get().client();

  @Test
  void uploadedProfileBecomesTheDisplayProfile() {
    browser.get("");
    browser.post("login", "username", "anna", "password", "anna-pw", "login", "Log in");
    browser.post("dradanix_home", "selectorder:Weekly-42:localhost", "Weekly-42");
    // Messages gets the base URL with a trailing slash and the session cookie without its .node0
    // suffix.
    Messages texts = new Messages(TestApp.get().baseUrl + "/", browser.sessionCookie().replace(".node0", ""));
    assertEquals("Apply profile", texts.getMessage("ApplyProfile"));
    Map<String, Object> parts = new LinkedHashMap<>();
    parts.put("profile", new FilePart("Display 1.icc", "application/octet-stream",
        ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData()));
    parts.put("lastProfile", "/Library/ColorSync/Profiles/Display 1.icc");
    browser.postMultipart("uploadicc", parts);
    String poll = browser.get("poll?icctimestamp=").body();
    // The poll reply is an array of quoted strings: digits, the file name, an empty field, then
    // the lastProfile path.
    assertTrue(poll.matches("\\['\\d+','Display 1.icc','','/Library/ColorSync/Profiles/Display 1.icc'\\]"), poll);
    // Putting the same key again replaces only the profile part; lastProfile is still sent, and
    // LinkedHashMap keeps the part order.
    parts.put("profile", new FilePart("Broken.icc", "application/octet-stream", "no profile".getBytes()));
    assertEquals(400, browser.postMultipart("uploadicc", parts).status());
  }
}
