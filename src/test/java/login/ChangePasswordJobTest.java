/*
 * Drives the web app through a test client. It logs in, opens the change-password page and fails
 * with a wrong old password. It then changes the password and checks which password can log in
 * afterwards.
 */
package login;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import testsupport.Client;
import testsupport.Client.Page;
import testsupport.TestApp;

class ChangePasswordJobTest {

  private static Page login(Client browser, String user, String password) {
    browser.get("");
    return browser.post("login", "username", user, "password", password, "login", "Log in");
  }

  private static Page change(Client browser, String oldpw, String newpw) {
    return browser.post("newpw.jsp", "oldpw", oldpw, "newpw", newpw, "changepw", "Change password");
  }

  @Test
  void theNewPasswordLogsInAndTheOldNoLonger() {
    Client browser = TestApp.get().client();
    login(browser, "bernd", "bernd-pw");
    // The button on the home page leads to the change form.
    assertTrue(browser.post("dradanix_home", "newpw", "Change password").url().endsWith("/newpw.jsp"));
    Page page = change(browser, "wrong", "bernd-new");
    assertTrue(page.url().endsWith("/strmsg.jsp") && page.body().contains("Could not change the password."), page.body());
    page = change(browser, "bernd-pw", "bernd-new");
    assertTrue(page.body().contains("The password was changed."), page.body());
    // The finally block restores the original password, so later logins with it still work even
    // when an assertion here fails.
    try {
      // Each fresh client has its own session, so these logins do not touch the session that
      // changed the password.
      assertTrue(login(TestApp.get().client(), "bernd", "bernd-pw").url().endsWith("/login_failed.jsp"));
      assertTrue(login(TestApp.get().client(), "bernd", "bernd-new").url().endsWith("/dradanix_home.jsp"));
    } finally {
      change(browser, "bernd-new", "bernd-pw");
    }
  }
}
