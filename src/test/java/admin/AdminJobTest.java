/*
 * Drives the admin page through a test HTTP client: each test logs in as admin, adds a second
 * server through the admin form posts, saves the configuration and checks the text written to the
 * server config file. The file's content is read before each test and written back after it, and
 * files created beside it with the .sav name prefix are deleted, so each test starts from the same
 * configuration.
 */
package admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import testsupport.Client;
import testsupport.Client.Page;
import testsupport.TestApp;

class AdminJobTest {

  private static final Path CFG = TestApp.CUSTOMER.resolve("dradanix-server.cfg");
  private final Client browser = TestApp.get().client();
  /**
   * Filled in the before-each step and written back in the after-each step, so changes made by
   * saving never carry into the next test.
   */
  private String harnessCfg;

  @BeforeEach
  void loginAsAdmin() throws Exception {
    harnessCfg = Files.readString(CFG);
    browser.get("");
    Page page = browser.post("login", "username", "admin", "password", "<ADMIN_PASSWORD>", "login", "Log in");
    // A successful login ends on admin.jsp; on failure the message shows the URL actually reached.
    assertTrue(page.url().endsWith("/admin.jsp"), page.url());
  }

  @AfterEach
  void restoreHarnessCfg() throws Exception {
    Files.writeString(CFG, harnessCfg);
    // Removes every file whose name starts with the config name plus .sav, so the directory is
    // left as it was found.
    for (File f : TestApp.CUSTOMER.toFile().listFiles((d, n) -> n.startsWith("dradanix-server.cfg.sav"))) {
      f.delete();
    }
  }

  private Page addServer(String name) {
    // The first post presses Add; the second submits the new server's fields with the Apply button
    // named assignserver.
    browser.post("admin.jsp", "addserver", "Add");
    return browser.post("admin.jsp", "server", name, "url", "http://localhost/second", "proxy", "",
        "desc", "Second", "email", "", "port", "5630", "active", "true", "assignserver", "Apply");
  }

  private String save() throws Exception {
    // Returns the file's text only after the page confirms the save, so callers check what reached
    // the disk.
    Page page = browser.post("admin.jsp", "saveconf", "Save configuration");
    assertTrue(page.body().contains("The configuration was saved."), page.body());
    return Files.readString(CFG);
  }

  @Test
  void addAServerAndSaveTheConfiguration() throws Exception {
    Page page = addServer("anserver2");
    assertTrue(page.body().contains("value=\"anserver2\""), page.body());
    String cfg = save();
    assertTrue(cfg.contains("NAME = \"localhost\";"), cfg);
    assertTrue(cfg.contains("NAME = \"anserver2\";") && cfg.contains("PORT = 5630;"), cfg);
    assertTrue(cfg.contains("URI_ENCODING = \"UTF-8\";"), cfg);
    // The saved file must be readable and writable by its owner alone; reading POSIX permissions
    // needs a POSIX file system.
    assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(CFG)));
    assertTrue(browser.get("admin_servletinfos.jsp").body().contains("SessionID(is still VALID?)"));
    assertTrue(browser.get("admin_userlist.jsp").body().contains("Login status"));
  }

  @Test
  void editingAnotherServerKeepsTheAddedOne() throws Exception {
    addServer("anserver2");
    browser.post("admin.jsp", "editserver", "localhost");
    String cfg = save();
    // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts the matches:
    // one occurrence gives two pieces, hence 1.
    assertEquals(1, cfg.split("NAME = \"anserver2\";", -1).length - 1, cfg);
    assertEquals(2, cfg.split("AN_SERVER = ", -1).length - 1, cfg);
  }
}
