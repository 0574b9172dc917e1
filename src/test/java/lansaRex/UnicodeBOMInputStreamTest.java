/*
 * Checks that skipping a byte order mark drops the three UTF-8 mark bytes when they are present,
 * and that it leaves a stream without a mark untouched. Each case reads the rest of the stream as
 * UTF-8 after the skip.
 */
package lansaRex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class UnicodeBOMInputStreamTest {

  /**
   * skipBOM runs before any read, so readAllBytes starts exactly where the skip left the stream.
   */
  private static String readAfterSkip(byte[] data) throws IOException {
    UnicodeBOMInputStream in = new UnicodeBOMInputStream(new ByteArrayInputStream(data));
    in.skipBOM();
    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
  }

  @Test
  void skipsAUtf8ByteOrderMark() throws IOException {
    byte[] data = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, '<', 'a', '/', '>'};
    assertEquals("<a/>", readAfterSkip(data));
  }

  @Test
  void leavesAStreamWithoutMarkWhole() throws IOException {
    assertEquals("<a/>", readAfterSkip("<a/>".getBytes(StandardCharsets.UTF_8)));
  }
}
