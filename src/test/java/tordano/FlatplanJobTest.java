package tordano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;
import testsupport.Client;
import testsupport.Client.Page;
import testsupport.TestApp;

class FlatplanJobTest {

  private static final String SPRING = "Archive/2030/Spring";

  /** A browser of the user, with the folder tree of Archive open at the folder Spring. */
  private static Client atSpring(String user) {
    Client b = TestApp.get().client();
    b.get("");
    b.post("login", "username", user, "password", user + "-pw", "login", "Log in");
    b.post("dradanix_home", "selecttreefolder:Archive:localhost", "Archive");
    showSpring(b);
    return b;
  }

  /** Clicks the folder Spring in the tree: its pages fill the list (in the editor: the page pool). */
  private static void showSpring(Client b) {
    // The tree item is the folder path followed by ":localhost", sent unencoded.
    b.post("tree", "action", "leafclicked", "item", SPRING + ":localhost");
  }

  private static void newPlan(Client b, String name) {
    // The menu answers with the dialog page; the client must load it itself.
    assertEquals("redirect-to:flatplan_new.jsp", b.get("menu?action=flatplan-new").body());
    create(b, name);
  }

  /** Creates the plan from the dialog, then rereads the tree page, where the new plan shows. */
  private static void create(Client b, String name) {
    b.get("flatplan_new.jsp");
    // Four pages with no page range; slot() relies on the count of four.
    b.post("tordano", "name", name, "pages", "4", "pagerange", "", "create", "OK");
    // The tree names plans URL-encoded: %2F for '/', %3A for ':'.
    assertTrue(b.get("menu?action=reread").body().contains("Spring%2F" + name + "%3A"));
  }

  /** Clicks the plan in the tree, then an entry of the tree's flat plan menu; returns the answer. */
  private static String planMenu(Client b, String name, String entry) {
    b.post("tree", "action", "leafclicked", "item", SPRING + "/" + name + ":localhost");
    return send(b, "flatplan-" + entry);
  }

  /** Opens the plan from the tree and returns the editor page the answer names. */
  private static String open(Client b, String name) {
    assertEquals("redirect-to:flatplan.jsp", planMenu(b, name, "edit"));
    return b.get("flatplan.jsp").body();
  }

  /** Closes the saved plan: back to the tree page. */
  private static void close(Client b) {
    assertEquals("redirect-to:dradanix_treenode_JS.jsp", send(b, "file-close"));
    b.get("dradanix_treenode_JS.jsp");
  }

  private static String send(Client b, String action) {
    // Encoded because drag actions contain '=' and ','.
    return b.get("tordano?action=" + URLEncoder.encode(action, StandardCharsets.UTF_8)).body();
  }

  /** The HTML of the slot of page i + 1 in a flat plan of four pages. */
  private static String slot(String html, int i) {
    int from = html.indexOf("id=\"DDslot_" + i + "\"");
    // Ends at the next slot's id, so only i from 0 to 2 works. For i = 3, indexOf returns -1 and
    // substring throws.
    return html.substring(from, html.indexOf("DDslot_" + (i + 1), from));
  }

  @Test
  void aPlanIsCreatedFilledSavedReopenedCopiedAndDeleted() {
    Client b = atSpring("anna");
    newPlan(b, "weekly");
    open(b, "weekly");
    showSpring(b);
    // Drags page SP_1 from the pool onto the first slot.
    send(b, "dragdrop_src=DDsrc_SP_1,dst=DDslot_0");
    send(b, "dragdrop_src=DDsrc_SP_2,dst=DDslot_1");
    String saved = send(b, "file-save");
    // After saving, the save button is shown with a transparent background, and 2 of 4 slots are
    // filled.
    assertTrue(saved.contains("file-savebutt?YUI_background:transparent") && saved.contains("Items: 2 / 4"), saved);
    close(b);

    String plan = open(b, "weekly");
    assertTrue(slot(plan, 0).contains("spring_cover.pdf") && slot(plan, 1).contains("spring_back.pdf"), plan);
    assertFalse(slot(plan, 2).contains(".pdf"));
    assertTrue(send(b, "reread").contains("###anchor-for-itemlist:<TABLE class=\"tordano-pool-table\""));
    close(b);

    // Copy opens the same dialog as new; create() saves the copy under the new name.
    assertEquals("redirect-to:flatplan_new.jsp", planMenu(b, "weekly", "copy"));
    create(b, "weeklycopy");
    String copy = open(b, "weeklycopy");
    assertTrue(slot(copy, 0).contains("spring_cover.pdf") && slot(copy, 1).contains("spring_back.pdf"), copy);
    close(b);

    // Deleting answers with the tree; the original plan must still be there.
    String tree = planMenu(b, "weeklycopy", "delete");
    assertTrue(tree.contains("Spring%2Fweekly%3A") && !tree.contains("Spring%2Fweeklycopy%3A"), tree);
  }

  @Test
  void closingAChangedPlanAsksAndASaveTheServerRefusesIsReported() {
    // anna creates the plan so bernd can only open it.
    newPlan(atSpring("anna"), "proof");
    Client bernd = atSpring("bernd"); // may view flat plans, not change them
    open(bernd, "proof");
    showSpring(bernd);
    send(bernd, "dragdrop_src=DDsrc_SP_1,dst=DDslot_0");
    // Closing with unsaved changes leads to a yes/no question instead of closing.
    assertEquals("redirect-to:yesno.jsp", send(bernd, "file-close"));
    String question = bernd.get("yesno.jsp").body();
    assertTrue(question.contains("There are unsaved changes.") && question.contains("name=\"closeabort\""), question);
    Page kept = bernd.post("tordano", "closeabort", "Cancel");
    assertTrue(kept.url().endsWith("/flatplan.jsp") && slot(kept.body(), 0).contains("spring_cover.pdf"), kept.body());
    assertEquals("redirect-to:yesno.jsp", send(bernd, "file-close"));
    // Yes tries to save. The server refuses bernd, so the editor stays open with an error.
    Page page = bernd.post("tordano", "closeyes", "Yes");
    assertTrue(page.url().endsWith("/flatplan.jsp") && page.body().contains("Saving the flat plan failed."), page.body());
  }

  @Test
  void aPageTakenOutOfASavedPlanStaysOut() {
    Client b = atSpring("anna");
    newPlan(b, "removal");
    open(b, "removal");
    showSpring(b);
    send(b, "dragdrop_src=DDsrc_SP_1,dst=DDslot_0");
    send(b, "file-save");
    close(b);
    open(b, "removal");
    // Dragging a slot back to the pool takes its page out of the plan.
    send(b, "dragdrop_src=DDslot_0,dst=DDsrc_pool");
    send(b, "file-save");
    close(b);
    assertFalse(slot(open(b, "removal"), 0).contains("spring_cover.pdf"));
  }
}
