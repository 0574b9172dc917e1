/*
 * Exercises the user-side info and message pages, the manual download and the client logging
 * endpoint of the running test application. Each test logs in a user whose password is the user
 * name plus "-pw", posts menu buttons to dradanix_home and checks the URL and body of the reply,
 * and that a Back or OK post returns to dradanix_home.jsp. The manual test places a PDF under the
 * customer folder and deletes it afterwards. The log test attaches a handler to the "DradaNix"
 * logger and sets ANlogger.newlogging only for the duration of the request.
 */
package base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;
import testsupport.Client;
import testsupport.Client.Page;
import testsupport.TestApp;

class MessagesJobTest {

  private final Client browser = TestApp.get().client();

  private void login(String user) {
    browser.get("");
    browser.post("login", "username", user, "password", user + "-pw", "login", "Log in");
  }

  @Test
  void helpAboutAndVersionShowAndLeadBack() {
    login("anna");
    // Each row holds the posted button name, the JSP the reply must end on, and a text that page
    // must contain.
    String[][] pages = {{"menu-selected-help", "dradanix_help.jsp", "Help"},
        {"menu-selected-about", "dradanix_about.jsp", "anna"},
        {"menu-selected-version", "dradanix_version.jsp", "V2.277.2.2"}};
    for (String[] p : pages) {
      Page page = browser.post("dradanix_home", p[0], "x");
      assertTrue(page.url().endsWith("/" + p[1]) && page.body().contains(p[2]), page.url() + page.body());
      assertTrue(browser.post("dradanix_home", "back", "Back").url().endsWith("/dradanix_home.jsp"));
    }
  }

  @Test
  void aMessageShowsAndLeadsBack() {
    login("carla");
    // For carla a password change request ends on the message page with its error text rather than
    // on a form.
    Page page = browser.post("dradanix_home", "newpw", "Change password");
    assertTrue(page.url().endsWith("/strmsg.jsp") && page.body().contains("Could not change the password."), page.body());
    assertTrue(browser.post("dradanix_msg", "back", "OK").url().endsWith("/dradanix_home.jsp"));
  }

  @Test
  void manualsComeFromTheCustomerFolder() throws Exception {
    Path dir = TestApp.CUSTOMER.resolve("webcheck/customer-manuals/common");
    Files.createDirectories(dir);
    Files.writeString(dir.resolve("01_Guide_EN.pdf"), "%PDF guide");
    try {
      login("anna");
      String answer = browser.get("menu?action=manual_id0_01_Guide_EN").body();
      assertTrue(answer.startsWith("open-window:http"), answer);
      // "open-window:" is 12 characters long, so substring(12) leaves the URL of the manual, whose
      // body must be the written file.
      assertEquals("%PDF guide", browser.get(answer.substring(12)).body());
      // A manual with no file behind it answers the bare prefix with an empty URL.
      assertEquals("open-window:", browser.get("menu?action=manual_id0_02_Missing_EN").body());
    } finally {
      Files.delete(dir.resolve("01_Guide_EN.pdf"));
    }
  }

  @Test
  void debuglogLogsTheClientsLine() {
    // The handler can be called from the thread that serves the request while the test thread
    // reads the list, so the list tolerates concurrent adds.
    List<String> lines = new CopyOnWriteArrayList<>();
    Handler h = new Handler() {
      public void publish(LogRecord r) { lines.add(r.getMessage()); }
      public void flush() {}
      public void close() {}
    };
    Logger.getLogger("DradaNix").addHandler(h);
    ANlogger.newlogging = true;
    try {
      browser.get("debuglog?section=pages&msgtype=error&msg=clicked");
    } finally {
      ANlogger.newlogging = false;
      Logger.getLogger("DradaNix").removeHandler(h);
    }
    assertTrue(lines.contains("pages(JavaScript): clicked"), lines.toString());
  }
}
