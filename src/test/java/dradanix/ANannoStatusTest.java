/*
 * Checks ANannoStatus.join: of two states the more important one wins in either order (CORRECTIONS
 * over NOTES, NOTES over NONE), and a null second state leaves the first one.
 */
package dradanix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ANannoStatusTest {

  @Test
  void theMoreImportantStateWinsInEitherOrder() {
    ANstatus notes = new ANannoStatus(ANannoStatus.NOTES).copy();
    ANstatus corrections = new ANannoStatus(ANannoStatus.CORRECTIONS);
    assertEquals(ANannoStatus.CORRECTIONS, ANannoStatus.join(notes, corrections));
    assertEquals(ANannoStatus.CORRECTIONS, ANannoStatus.join(corrections, notes));
    assertEquals(ANannoStatus.NOTES, ANannoStatus.join(new ANannoStatus(ANannoStatus.NONE), notes));
  }

  @Test
  void aMissingPageKeepsTheOtherState() {
    assertEquals(ANannoStatus.NOTES, ANannoStatus.join(new ANannoStatus(ANannoStatus.NOTES), null));
  }
}
