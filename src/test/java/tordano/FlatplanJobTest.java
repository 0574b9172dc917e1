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
    b.post("tree", "action", "leafclicked", "item", SPRING + ":localhost");
  }

  private static void newPlan(Client b, String name) {
    assertEquals("redirect-to:flatplan_new.jsp", b.get("menu?action=flatplan-new").body());
    create(b, name);
  }

  /** Creates the plan from the dialog, then rereads the tree page, where the new plan shows. */
  private static void create(Client b, String name) {
    b.post("tordano", "name", name, "pages", "4", "pagerange", "", "create", "OK");
    assertTrue(b.get("menu?action=reread").body().contains("Spring%2F" + name + "%3A"));
  }

  /** Opens the plan from the menu and returns the editor page the answer names. */
  private static String open(Client b, String name) {
    assertEquals("redirect-to:flatplan.jsp", b.get("menu?action=flatplan-edit:" + SPRING + "/" + name).body());
    return b.get("flatplan.jsp").body();
  }

  private static String send(Client b, String action) {
    return b.get("tordano?action=" + URLEncoder.encode(action, StandardCharsets.UTF_8)).body();
  }

  /** The HTML of the slot of page i + 1 in a flat plan of four pages. */
  private static String slot(String html, int i) {
    int from = html.indexOf("id=\"DDslot_" + i + "\"");
    return html.substring(from, html.indexOf("DDslot_" + (i + 1), from));
  }

  @Test
  void aPlanIsCreatedFilledSavedReopenedCopiedAndDeleted() {
    Client b = atSpring("anna");
    newPlan(b, "weekly");
    open(b, "weekly");
    showSpring(b);
    send(b, "dragdrop_src=DDsrc_SP_1,dst=DDslot_0");
    send(b, "dragdrop_src=DDsrc_SP_2,dst=DDslot_1");
    String saved = send(b, "file-save");
    assertTrue(saved.contains("file-savebutt?YUI_background:transparent") && saved.contains("Items: 2 / 4"), saved);

    String plan = open(b, "weekly");
    assertTrue(slot(plan, 0).contains("spring_cover.pdf") && slot(plan, 1).contains("spring_back.pdf"), plan);
    assertFalse(slot(plan, 2).contains(".pdf"));
    assertTrue(send(b, "reread").contains("###anchor-for-itemlist:<TABLE class=\"tordano-pool-table\""));

    assertEquals("redirect-to:flatplan_new.jsp", b.get("menu?action=flatplan-copy:" + SPRING + "/weekly").body());
    create(b, "weeklycopy");
    String copy = open(b, "weeklycopy");
    assertTrue(slot(copy, 0).contains("spring_cover.pdf") && slot(copy, 1).contains("spring_back.pdf"), copy);

    String tree = b.get("menu?action=flatplan-delete:" + SPRING + "/weeklycopy").body();
    assertTrue(tree.contains("Spring%2Fweekly%3A") && !tree.contains("weeklycopy"), tree);
    assertEquals("", b.get("menu?action=flatplan-edit:" + SPRING + "/weeklycopy").body());
  }

  @Test
  void closingAChangedPlanAsksAndASaveTheServerRefusesIsReported() {
    newPlan(atSpring("anna"), "proof");
    Client bernd = atSpring("bernd"); // may view flat plans, not change them
    open(bernd, "proof");
    showSpring(bernd);
    send(bernd, "dragdrop_src=DDsrc_SP_1,dst=DDslot_0");
    assertEquals("redirect-to:yesno.jsp", send(bernd, "file-close"));
    assertTrue(bernd.get("yesno.jsp").body().contains("There are unsaved changes."));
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
    open(b, "removal");
    send(b, "dragdrop_src=DDslot_0,dst=DDsrc_pool");
    send(b, "file-save");
    assertFalse(slot(open(b, "removal"), 0).contains("spring_cover.pdf"));
  }
}
