/*
 * Starts the webapp once per JVM on embedded Jetty, together with an ANserver and a GreenMail SMTP
 * server, each on a free port. get() builds the single instance lazily, and client() gives out
 * browsers bound to its base URL. The constructor keeps a fixed order. It copies the webapp,
 * starts ANserver and mail, then opens the Jetty connector to learn its port. Only then does it
 * write the config files, which embed the base URL and the ANserver port, and start Jetty last.
 */
package testsupport;

import anserver.ANserver;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The deployed webapp for tests, started once per JVM: embedded Jetty serving /dradanix from a
 * writable copy of src/main/webapp, the stand-in ANserver and a GreenMail SMTP server, with
 * /customer/dradanix-server.cfg and dradanix-env.cfg written from src/main/customer.
 */
public final class TestApp {

  /**
   * Fixed absolute directory that the constructor creates and writes into, so the test JVM needs
   * write access to it.
   */
  public static final Path CUSTOMER = Path.of("/customer");

  /**
   * The single instance, set only inside the synchronized get().
   */
  private static TestApp app;

  /** Base URL of the webapp, e.g. http://localhost:40123/dradanix (no trailing slash). */
  public final String baseUrl;
  public final Path webroot;
  public final ANserver anserver;
  public final GreenMail mail;
  private final Server server;

  /**
   * Synchronized, so parallel test classes share one instance. If the start fails, app stays null
   * and the cause is wrapped in an IllegalStateException, so a later call tries again.
   */
  public static synchronized TestApp get() {
    if (app == null) {
      try {
        app = new TestApp();
      } catch (Exception e) {
        throw new IllegalStateException("cannot start the webapp", e);
      }
    }
    return app;
  }

  /** A new browser: its own cookies (session). */
  public Client client() {
    return new Client(baseUrl);
  }

  private TestApp() throws Exception {
    // The buildDir system property, default "target", made absolute so Jetty gets a full path.
    Path build = Path.of(System.getProperty("buildDir", "target")).toAbsolutePath();
    webroot = build.resolve("webroot");
    // Deleting first removes files left by an earlier run, which the copy would not remove.
    delete(webroot);
    copy(Path.of("src/main/webapp"), webroot);

    // Port 0 lets the OS choose a free port; getPort() reads it back for the config below.
    anserver = new ANserver(0, new File("stubs/anserver/data")).start();
    mail = new GreenMail(new ServerSetup(0, "localhost", "smtp").dynamicPort());
    mail.start();
    // Published as a system property so code in this JVM that reads mail.smtp.port sends its mail
    // to GreenMail.
    System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));

    server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("localhost");
    server.addConnector(connector);
    // Opening the connector before server.start() binds the port now, so baseUrl can be built
    // before the config is written.
    connector.open();
    baseUrl = "http://localhost:" + connector.getLocalPort() + "/dradanix";

    Files.createDirectories(CUSTOMER);
    // Removed so every JVM starts without user preferences saved by earlier runs.
    delete(CUSTOMER.resolve("dradanix-userprefs"));
    // Plain text replacement: if the template no longer contains these exact literals, the file is
    // written unchanged and still points at the defaults.
    String cfg = Files.readString(Path.of("src/main/customer/dradanix-server.cfg"))
        .replace("http://localhost:8080/dradanix", baseUrl)
        .replace("PORT = 5620;", "PORT = " + anserver.getPort() + ";");
    Files.writeString(CUSTOMER.resolve("dradanix-server.cfg"), cfg);
    Files.copy(Path.of("src/main/customer/dradanix-env.cfg"), CUSTOMER.resolve("dradanix-env.cfg"),
        StandardCopyOption.REPLACE_EXISTING);

    WebAppContext ctx = new WebAppContext(webroot.toString(), "/dradanix");
    // Classes are loaded from the test classpath first, so the webapp and the tests share the same
    // classes.
    ctx.setParentLoaderPriority(true);
    // Limits which container classpath entries Jetty scans to class directories and the apache-jsp
    // jar.
    ctx.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
        ".*/classes/.*|.*/apache-jsp-[^/]*\\.jar$");
    // Annotation scanning is added before the jetty-web.xml step, so annotated servlets are
    // registered.
    Configuration.ClassList.setServerDefault(server).addBefore(
        "org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
        "org.eclipse.jetty.annotations.AnnotationConfiguration");
    server.setHandler(ctx);
    server.start();
  }

  /**
   * Files.walk lists a directory before its contents, so each directory is created before its
   * files. Using toString() lets the relative path be resolved against a path of another file
   * system.
   */
  private static void copy(Path from, Path to) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /**
   * Reverse order puts children before their parents, so each directory is empty when it is
   * deleted. Failed deletes are ignored.
   */
  private static void delete(Path dir) throws IOException {
    if (Files.exists(dir)) {
      try (Stream<Path> s = Files.walk(dir)) {
        s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
      }
    }
  }
}
