package lansaRex;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * InputStream which recognises a Unicode byte order mark (UTF-8, UTF-16 LE/BE,
 * UTF-32 LE/BE) at the start of the wrapped stream; skipBOM() skips it.
 */
public class UnicodeBOMInputStream extends InputStream
{
  private final PushbackInputStream in;
  private final int bomLength;

  public UnicodeBOMInputStream(InputStream inputStream) throws IOException
  {
    in = new PushbackInputStream(inputStream, 4);
    byte[] head = new byte[4];
    int read = in.readNBytes(head, 0, 4);
    bomLength = bomLength(head, read);
    if (read > 0)
      in.unread(head, 0, read);
  }

  private static boolean starts(byte[] head, int read, int... bom)
  {
    if (read < bom.length)
      return false;
    for (int i = 0; i < bom.length; i++)
      if ((head[i] & 0xFF) != bom[i])
        return false;
    return true;
  }

  private static int bomLength(byte[] head, int read)
  {
    if (starts(head, read, 0x00, 0x00, 0xFE, 0xFF) || starts(head, read, 0xFF, 0xFE, 0x00, 0x00))
      return 4;
    if (starts(head, read, 0xEF, 0xBB, 0xBF))
      return 3;
    if (starts(head, read, 0xFE, 0xFF) || starts(head, read, 0xFF, 0xFE))
      return 2;
    return 0;
  }

  /**
   * Skips the byte order mark, if there is one; call once, before reading.
   */
  public void skipBOM() throws IOException
  {
    in.skipNBytes(bomLength);
  }

  public int read() throws IOException
  {
    return in.read();
  }

  public int read(byte[] b, int off, int len) throws IOException
  {
    return in.read(b, off, len);
  }

  public int available() throws IOException
  {
    return in.available();
  }

  public void close() throws IOException
  {
    in.close();
  }
}
