package renleDor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

//##################################################################################
/**
 * multipart/form-data POST request: the parameters are written to the connection
 * as they are set, post() finishes the request and returns the server's answer.
 * Cookies are sent by the connection's CookieHandler, if one is installed.
 */
public class ClientHttpRequest
{
  private final HttpURLConnection connection;
  private final String boundary = "---------------------------" + Long.toString(System.nanoTime(), 36);
  private OutputStream os = null;

  //## constructor ########################################################

  public ClientHttpRequest(String url) throws IOException
  {
    connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setDoOutput(true);
    connection.setRequestMethod("POST");
    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
  }

  private void write(String s) throws IOException
  {
    if (os == null)
      os = connection.getOutputStream();
    os.write(s.getBytes(StandardCharsets.UTF_8));
  }

  private void writeName(String name) throws IOException
  {
    write("--" + boundary + "\r\n");
    write("Content-Disposition: form-data; name=\"" + name + "\"");
  }

  /**
   * adds a text parameter
   */
  public void setParameter(String name, String value) throws IOException
  {
    writeName(name);
    write("\r\n\r\n" + value + "\r\n");
  }

  /**
   * adds a file parameter; the stream is read up to its end and closed
   */
  public void setParameter(String name, String filename, InputStream is) throws IOException
  {
    writeName(name);
    write("; filename=\"" + filename + "\"\r\n");
    String type = URLConnection.guessContentTypeFromName(filename);
    write("Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
    try
    {
      is.transferTo(os);
    }
    finally
    {
      is.close();
    }
    write("\r\n");
  }

  /**
   * adds a file parameter with the file's name
   */
  public void setParameter(String name, File file) throws IOException
  {
    setParameter(name, file.getName(), new FileInputStream(file));
  }

  /**
   * finishes the request and returns the answer of the server
   */
  public InputStream post() throws IOException
  {
    write("--" + boundary + "--\r\n");
    os.close();
    return connection.getInputStream();
  }
}
