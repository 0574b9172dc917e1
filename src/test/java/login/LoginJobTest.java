/*
 * Covers the login form end to end: a successful login lists only that user's orders, wrong and
 * empty input are handled, and logout works. It also checks that a second login in the same
 * session is refused and that three failures lock a user across sessions. Each client comes from
 * the shared test app.
 */
package login;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import testsupport.Client;
import testsupport.Client.Page;
import testsupport.TestApp;

class LoginJobTest {

  /**
   * JUnit creates a new instance for each test, so each test starts with a new client.
   */
  private final Client browser = TestApp.get().client();

  /**
   * Fetches the start page first, then posts the form.
   */
  private Page login(String user, String password) {
    browser.get("");
    return browser.post("login", "username", user, "password", password, "login", "Log in");
  }

  @Test
  void rightPasswordShowsTheUsersOrders() {
    Page home = login("bernd", "bernd-pw");
    assertTrue(home.url().endsWith("/dradanix_home.jsp"), home.url());
    assertTrue(home.body().contains("Weekly-42"), home.body());
    assertFalse(home.body().contains("Catalogue-2031"), "an order of other users is listed");
  }

  @Test
  void wrongPasswordFails() {
    Page page = login("anna", "wrong");
    assertTrue(page.url().endsWith("/login_failed.jsp"), page.url());
    assertTrue(page.body().contains("Invalid user name or password."), page.body());
  }

  @Test
  void emptyUserNameIsRefused() {
    Page page = login("", "");
    assertTrue(page.url().endsWith("/index.jsp"), page.url());
    assertTrue(page.body().contains("Please enter a user name."), page.body());
  }

  @Test
  void logoutEndsTheSession() {
    login("anna", "anna-pw");
    // After logout, the same client's next request no longer gets the order list.
    browser.post("dradanix_home", "logout", "Log out");
    Page page = browser.post("dradanix_home", "rereadOrd", "Reread");
    assertTrue(page.body().contains("Your session is invalid"), page.body());
    assertFalse(page.body().contains("Weekly-42"));
  }

  @Test
  void secondLoginInTheSameSessionIsRefused() {
    login("anna", "anna-pw");
    Page page = login("anna", "anna-pw");
    assertTrue(page.url().endsWith("/login_double.jsp"), page.url());
  }

  /**
   * The first three wrong passwords get the plain failure page. The fourth attempt gets the lock
   * message, whatever the password.
   */
  @Test
  void threeFailuresLockTheUser() {
    for (int i = 0; i < 3; i++) {
      assertTrue(login("mallory", "guess" + i).url().endsWith("/login_failed.jsp"));
    }
    Page page = login("mallory", "guess3");
    assertTrue(page.body().contains("Too many failed logins"), page.body());
  }

  @Test
  void lockHoldsInANewSession() {
    for (int i = 0; i < 3; i++) {
      assertTrue(login("oscar", "guess" + i).url().endsWith("/login_failed.jsp"));
    }
    // The other client has a new session, so the lock is kept for the user, not for the session.
    Client other = TestApp.get().client();
    other.get("");
    Page page = other.post("login", "username", "oscar", "password", "guess3", "login", "Log in");
    assertTrue(page.body().contains("Too many failed logins"), page.body());
  }
}
