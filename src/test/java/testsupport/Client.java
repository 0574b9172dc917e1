package testsupport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublisher;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;

/** A cookie-keeping browser that follows redirects. Paths are relative to the webapp's base URL. */
public final class Client {

  /** The final answer: status, URL after redirects, body. */
  public record Page(int status, String url, String body) {}

  /** A file for {@link #postMultipart}. */
  public record FilePart(String fileName, String contentType, byte[] data) {}

  private final String base;
  private final CookieManager cookies = new CookieManager();
  /**
   * Redirect.NORMAL follows redirects except from https to http. Page.url is the URL after them.
   */
  private final HttpClient http = HttpClient.newBuilder()
      .cookieHandler(cookies)
      .version(HttpClient.Version.HTTP_1_1)
      .followRedirects(HttpClient.Redirect.NORMAL)
      .build();

  Client(String baseUrl) {
    // The trailing slash makes relative paths resolve under the webapp.
    this.base = baseUrl + "/";
  }

  /** The value of the session cookie JSESSIONID, or null. */
  public String sessionCookie() {
    // The value is returned as Jetty set it, node suffix included.
    return cookies.getCookieStore().getCookies().stream().filter(c -> c.getName().equals("JSESSIONID"))
        .map(c -> c.getValue()).findFirst().orElse(null);
  }

  public Page get(String path) {
    return send(request(path).GET());
  }

  /** POST application/x-www-form-urlencoded; fields as name, value, name, value ... */
  public Page post(String path, String... fields) {
    StringJoiner body = new StringJoiner("&");
    // Fields come in name-value pairs; an odd count throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < fields.length; i += 2) {
      body.add(enc(fields[i]) + "=" + enc(fields[i + 1]));
    }
    return send(request(path).header("Content-Type", "application/x-www-form-urlencoded")
        .POST(BodyPublishers.ofString(body.toString())));
  }

  /** POST a raw body, as a script's XMLHttpRequest.send(text) does. */
  public Page postBody(String path, String contentType, String body) {
    return send(request(path).header("Content-Type", contentType)
        .POST(BodyPublishers.ofString(body, StandardCharsets.UTF_8)));
  }

  /** POST multipart/form-data; values are Strings (fields) or FileParts (files). */
  public Page postMultipart(String path, Map<String, ?> parts) {
    // The boundary is unique by time only; the data is not checked for it.
    String boundary = "----dradanix" + System.nanoTime();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (Map.Entry<String, ?> e : parts.entrySet()) {
      // Names and file names go in unescaped, so a quote in them breaks the header.
      String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
      byte[] data;
      if (e.getValue() instanceof FilePart f) {
        head += "; filename=\"" + f.fileName() + "\"\r\nContent-Type: " + f.contentType();
        data = f.data();
      } else {
        // Any value that is not a FilePart is sent as its String.valueOf text, so null becomes
        // "null".
        data = String.valueOf(e.getValue()).getBytes(StandardCharsets.UTF_8);
      }
      // The blank line ends the part headers. The CRLF after the data belongs before the next
      // delimiter.
      out.writeBytes((head + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
      out.writeBytes(data);
      out.writeBytes("\r\n".getBytes(StandardCharsets.UTF_8));
    }
    // The closing delimiter ends in "--".
    out.writeBytes(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    BodyPublisher body = BodyPublishers.ofByteArray(out.toByteArray());
    return send(request(path).header("Content-Type", "multipart/form-data; boundary=" + boundary).POST(body));
  }

  private HttpRequest.Builder request(String path) {
    // A path starting with "http" is used as an absolute URL, such as image names the servers
    // answer.
    return HttpRequest.newBuilder(URI.create(path.startsWith("http") ? path : base + path));
  }

  /** Sends the request; like a browser, once more on a fresh connection when a kept-alive one was dropped. */
  private Page send(HttpRequest.Builder req) {
    // Built once so the retry resends the same request. The string and byte-array bodies can be
    // sent twice.
    HttpRequest r = req.build();
    try {
      // Every body is decoded as UTF-8, images too; assertPng relies on this.
      return page(http.send(r, BodyHandlers.ofString(StandardCharsets.UTF_8)));
    } catch (IOException dropped) {
      try {
        return page(http.send(r, BodyHandlers.ofString(StandardCharsets.UTF_8)));
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static Page page(HttpResponse<String> r) {
    return new Page(r.statusCode(), r.uri().toString(), r.body());
  }

  private static String enc(String s) {
    return URLEncoder.encode(s, StandardCharsets.UTF_8);
  }
}
