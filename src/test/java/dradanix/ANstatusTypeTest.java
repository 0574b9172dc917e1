/*
 * Tests the status registry and the tree status: registering an id again replaces that id's icon
 * while the others keep theirs, and joining tree statuses keeps the worst one.
 */
package dradanix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ANstatusTypeTest {

  @Test
  void registeringAnIdAgainReplacesOnlyThatEntry() {
    ANstatusType type = new ANstatusType();
    type.register(0, ANdescriptionsType.YELLOW, "unchecked", false, "eyetiny.png", -1);
    type.register(2, ANdescriptionsType.RED, "error", true, "stoptiny.png", -1);
    type.register(1, ANdescriptionsType.GREEN, "okay", true, "okaytiny.png", -1);
    type.register(1, ANdescriptionsType.GREEN, "okay", true, "ready.png", -1);
    assertEquals("stoptiny.png", type.getIconname(2));
    assertEquals("ready.png", type.getIconname(1));
  }

  @Test
  void aTreeFolderJoinsToTheWorstState() {
    ANtreeStatus status = new ANtreeStatus(ANtreeStatusType.OKAY);
    status.join(new ANtreeStatus(ANtreeStatusType.FEHLER));
    assertEquals(ANtreeStatusType.FEHLER, status.getValue());
    // Joining UNGEPRUEFT after FEHLER still changes the value, so join ranks UNGEPRUEFT above
    // FEHLER.
    status.join(new ANtreeStatus(ANtreeStatusType.UNGEPRUEFT));
    assertEquals(ANtreeStatusType.UNGEPRUEFT, status.getValue());
  }
}
