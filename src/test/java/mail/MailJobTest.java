/*
 * Sends a correction mail from an order's mail form and checks what the test app's mail server
 * received: recipients, sender, and the form fields in the body. sendMail walks through login,
 * order selection and the mail button before posting the form. received filters captured messages
 * by subject, so each test uses its own subject.
 */
package mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;
import org.junit.jupiter.api.Test;
import testsupport.Client;
import testsupport.Client.Page;
import testsupport.TestApp;

class MailJobTest {

  private final Client browser = TestApp.get().client();

  /** Logs in, opens the order Weekly-42, presses its mail button and sends the form with the given recipient. */
  private Page sendMail(String to, String subject) {
    browser.get("");
    browser.post("login", "username", "anna", "password", "anna-pw", "login", "Log in");
    browser.post("dradanix_home", "selectorder:Weekly-42:localhost", "Weekly-42");
    Page form = browser.post("dradanix_home", "mail", "Correction mail");
    // The form arrives with the order's recipient address already filled in.
    assertTrue(form.url().endsWith("/mail.jsp") && form.body().contains("value=\"prepress@example.com\""), form.body());
    return browser.post("mail", "to", to, "cc", "carla@example.com", "subject", subject, "username", "Anna A.",
        "company", "Druckhaus Nord", "fone", "040 1234", "message", "Page 3: the logo is too small.",
        "sendmail", "Send");
  }

  /**
   * Messages whose subject cannot be read are skipped instead of failing the stream.
   */
  private List<MimeMessage> received(String subject) throws Exception {
    return Arrays.stream(TestApp.get().mail.getReceivedMessages())
        .filter(m -> { try { return subject.equals(m.getSubject()); } catch (Exception e) { return false; } })
        .toList();
  }

  @Test
  void correctionMailReachesTheRecipients() throws Exception {
    Page page = sendMail("prepress@example.com", "Weekly-42 page 3");
    assertTrue(page.url().endsWith("/notify.jsp") && page.body().contains("The mail was sent."), page.body());
    List<MimeMessage> mails = received("Weekly-42 page 3");
    // The server records one received message per recipient, so To and Cc give two copies of the
    // same mail.
    assertEquals(2, mails.size(), "one copy for To, one for Cc");
    MimeMessage mail = mails.get(0);
    assertEquals("prepress@example.com", mail.getRecipients(RecipientType.TO)[0].toString());
    assertEquals("carla@example.com", mail.getRecipients(RecipientType.CC)[0].toString());
    // The sender is the logged-in user's address; no form field sets it.
    assertEquals("anna@example.com", mail.getFrom()[0].toString());
    String body = mail.getContent().toString();
    assertTrue(body.contains("User: Anna A.") && body.contains("Phone: 040 1234")
        && body.contains("Page 3: the logo is too small."), body);
  }

  @Test
  void emptyRecipientIsRefused() throws Exception {
    Page page = sendMail("", "no recipient");
    assertTrue(page.body().contains("To: Empty e-mail address"), page.body());
    // No message with this subject was delivered.
    assertTrue(received("no recipient").isEmpty());
  }
}
