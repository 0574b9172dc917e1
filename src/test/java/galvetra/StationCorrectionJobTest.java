/*
 * Calls the station correction servlet as anna with the order Weekly-42 selected, passing eight
 * values as query parameters. The servlet answers "ok" only after a monitor profile has been
 * uploaded through uploadicc; without one, or with a value missing, it answers an error text.
 */
package galvetra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import testsupport.Client;
import testsupport.Client.FilePart;
import testsupport.TestApp;

/** Station correction: the request of the PelteVo applet. */
class StationCorrectionJobTest {

  /**
   * Eight parameters; removing "&bs=6" drops blue saturation, which the missing-value test relies
   * on.
   */
  private static final String VALUES = "wt=-39&wg=120&rh=1&rs=-2&gh=3&gs=4&bh=-5&bs=6";

  private final Client browser = TestApp.get().client();

  @BeforeEach
  void login() {
    browser.get("");
    browser.post("login", "username", "anna", "password", "anna-pw", "login", "Log in");
    browser.post("dradanix_home", "selectorder:Weekly-42:localhost", "Weekly-42");
  }

  private void uploadMonitorProfile() {
    browser.postMultipart("uploadicc", Map.of("profile",
        new FilePart("monitor.icc", "application/octet-stream", ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData())));
  }

  @Test
  void eightValuesGoToTheServer() {
    uploadMonitorProfile();
    assertEquals("ok", browser.get("stationcorrectionservlet?" + VALUES).body());
  }

  @Test
  void missingValueIsRefused() {
    uploadMonitorProfile();
    assertEquals("error: blue saturation not valid/present in the request",
        browser.get("stationcorrectionservlet?" + VALUES.replace("&bs=6", "")).body());
  }

  @Test
  void withoutMonitorProfileIsRefused() {
    assertEquals("error: the station correction functionality is only available with a loaded monitor profile",
        browser.get("stationcorrectionservlet?" + VALUES).body());
  }
}
