package lansaRex;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <code>StreamUtils</code> provides some utility methods for streams like
 * copy data obtained by an <code>InputStream</code> to an
 * <code>OutputStream</code>. The methods are an attempt to simulate
 * C-like memory management for optimizing performance.
 * The methods uses a static (class level) buffer which is
 * reused between calls once it has been handed back.
 */
public class StreamUtils
{

  /**
   * Size of the buffer.
   */
  public static final int BUFFERSIZE = 16384;

  /**
   * The buffer for read and write functions.
   */
  private static byte buffer[] = null;

  /**
   * This semaphore protects parallel access to one buffer.
   */
  private static StreamUtils semaphore = new StreamUtils();

  /**
   * Get a temporary buffer.
   * If we have no buffer, we'll prepare one. This is synchronized due to the semaphore.
   */
  public static byte[] getBuffer()
  {
    synchronized(semaphore)
    {
      if (buffer == null)
        return new byte[BUFFERSIZE];
      else
      {
        byte tmp[] = buffer;
        buffer = null;
        return tmp;
      }
    }
  }

  /**
   * Free the buffer to allow following access (re-using the buffer).
   * Overwrites the old instance as the buffer var is static!
   * No check is made that the buffer is really free.
   */
  public static void freeBuffer(byte b[])
  {
    buffer = b;
  }

  /**
   * Reads up to <code>len</code> bytes, stopping early only at end of stream.
   * @return Number of bytes read.
   */
  public static int readExactly(InputStream is, byte b[], int off, int len) throws IOException
  {
    int total = 0;

    while (total < len)
    {
      int n = is.read(b, off + total, len - total);
      if (n <= 0)
        break;
      else
        total += n;
    }
    return total;
  }

  /**
   * Reads until <code>b</code> is full, stopping early only at end of stream.
   * @return Number of bytes read.
   */
  public static int readExactly(InputStream is, byte b[]) throws IOException
  {
    return readExactly(is, b, 0, b.length);
  }

  /**
   * Reads one line terminated by LF, CR or CR LF.
   * @param is the input-stream. Should be already buffered.
   * @return The line if there is one, null if EOF. An emtpy line if an empty line was read.
   */
  public static String readLine(BufferedInputStream is) throws IOException
  {
    int r;
    int len = 0;
    byte b[] = new byte[80];
    boolean readAtLeastOneByte = false;

    while ((r = is.read()) >= 0) // read into b[]
    {
      readAtLeastOneByte = true;
      if (r == '\n')
        return new String(b, 0, len);
      else if (r == '\r')
      {
        is.mark(1);
        if ((r = is.read()) >= 0)
        {
          if (r != '\n')
            is.reset();
        }
        return new String(b, 0, len);
      }
      else
      {
        if (len == b.length)
        {
          byte t[] = new byte[2 * b.length];
          System.arraycopy(b, 0, t, 0, b.length);
          b = t;
        }
        b[len++] = (byte) r;
      }
    }
    if (readAtLeastOneByte)
      return new String(b, 0, len);
    else
      return null;
  }

  /**
   *  Copy an InputStream <code>is</code> to OutputStream <code>os</code>.
   *  This is done in chunks of the buffer size up to the end of the stream,
   *  but not more than <code>len</code> bytes.
   *  @return Number of bytes copied.
   */
  public static long copy(InputStream is, OutputStream os, long len) throws IOException
  {
    long total = 0;
    int n;

    byte b[] = getBuffer();
    while (total < len)
    {
      if (len - total >= b.length)
        n = b.length;
      else
        n = (int) (len - total);

      n = is.read(b, 0, n);

      if (n <= 0)
        return total;
      else
      {
        os.write(b, 0, n);
        total += n;
      }
    }
    freeBuffer(b);
    return total;
  }

  /**
   *  Copy an InputStream to OutputStream with copy(is, os, Long.MAX_VALUE).
   */
  public static long copy(InputStream is, OutputStream os) throws IOException
  {
    return copy(is, os, Long.MAX_VALUE);
  }


  /**
   * Ugly little benchmark method.
   */
   public static void main(String args[])
   {
      int LOOPS = 200000;
      long start, end;

      start = System.currentTimeMillis();
      for( int i = 0 ; i<LOOPS ; i++)
      {
        byte b[] = getBuffer();
        freeBuffer(b);
      }
      end = System.currentTimeMillis();
      System.err.println(LOOPS+" times calling 'getBuffer()' needed "+(end-start)/1000.0+" seconds");

      start = System.currentTimeMillis();
      for( int i = 0 ; i<LOOPS ; i++)
      {
        byte b[] = new byte[BUFFERSIZE];
        int j = b.length;
        j++;
      }
      end = System.currentTimeMillis();
      System.err.println(LOOPS+" times calling 'new byte[]' needed "+(end-start)/1000.0+" seconds");
   }
}
