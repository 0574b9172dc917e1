package lansaRex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Thread reading an output stream of a started process up to its end, so that
 * the process never blocks on a full pipe. The lines are written to System.out.
 */
public class StreamGobbler extends Thread
{
  private final InputStream is;

  public StreamGobbler(InputStream is)
  {
    this.is = is;
  }

  public void run()
  {
    try
    {
      BufferedReader br = new BufferedReader(new InputStreamReader(is));
      String line;
      while ((line = br.readLine()) != null)
        System.out.println(line);
    }
    catch (IOException e)
    {
      // stream closed by destroy() or by the process
    }
  }

  /**
   * Stops reading: closes the stream, which ends run().
   */
  public void destroy()
  {
    try
    {
      is.close();
    }
    catch (IOException e)
    {
      // already closed
    }
    interrupt();
  }
}
