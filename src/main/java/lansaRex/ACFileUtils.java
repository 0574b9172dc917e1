package lansaRex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File utility class for copying and moving files.
 */
public class ACFileUtils
{
  /**
   * Copy file
   * @param from Source file
   * @param to   Dest file
   * @throws IOException
   */
  public static void copy(File from, File to) throws IOException
  {
    FileInputStream fis = new FileInputStream(from);
    FileOutputStream fos = new FileOutputStream(to);
    
    StreamUtils.copy(fis, fos);
    fos.close();
    fis.close();
}

  /**
   * Copy file
   * @param from Source file
   * @param to   Dest file
   * @throws IOException
   */
  public static void copy(String from, String to) throws IOException
  {
    copy(new File(from), new File(to));
  }

  /**
   * Move file. Moves file, copy it to new place if necessary.
   * @param from Source file
   * @param to   Dest file
   * @throws IOException
   */
  public static void move(File from, File to) throws IOException
  {
    boolean success = from.renameTo(to);
    if (!success)
    {
      // renameTo could fail, when source and dest are from
      // different filesystems, so we fall back to a copy.

      // same path
      if (from.getAbsolutePath().equals(to.getAbsolutePath()))
        return;

      // other path

      // dest file exist?
      if ( to.exists() )
      {
        success =  to.delete();
        if (!success)
          throw new IOException("Failed to remove file " + to);
      }
      // copy
      copy( from, to);
      // delete from
      success =  from.delete();
      if (!success)
        throw new IOException("Failed to remove file " + from);
    }
  }

  /**
   * Move file. Moves file, copy it to new place if necessary.
   * @param from Source file
   * @param to   Dest file
   * @throws IOException
   */
  public static void move(String from, String to) throws IOException
  {
    move(new File(from), new File(to));
  }

  public static void main(String args[])
  {
    File t1 = new File("/bitslib/examples/pdf/tiger.pdf");
    File t2 = new File("/projects/tmp/tiger.pdf");
    File t3 = new File("/projects/tmp/testtiger.pdf");
    File t4 = new File("/net/build/projects/tmp/tiger.pdf");
    try
    {
      copy(t1, t2);
      move(t2, t3);
      move(t3, t4);
      if ( t4.exists() )
        System.err.println("Success");
      else
        System.err.println("Something went wrong.");
       t4.delete();
    }
    catch (IOException e)
    {
      System.err.println(e.toString());
    }
  }
}
