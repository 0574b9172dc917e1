/*
 * Stand-in of the I2K ANserver (the prepress job server that dradanix.ANclient talks to) for
 * running and testing the portal. Its own program: one thread per connection, the wire format
 * of client_server (SReqObj), answers computed from the data folder and from what earlier
 * requests changed (kept in memory, fresh at each start).
 * Start: java anserver.ANserver [port [datafolder]]; defaults 5620 and stubs/anserver/data.
 */
package anserver;

import client_server.SReqObj;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

public class ANserver implements Runnable {

  static final String ENC = "ISO-8859-1";

  interface Handler {
    SReqObj handle(Conn c, Req r) throws Exception;
  }

  final Data data;
  private final ServerSocket server;
  private final Map<String, Handler> handlers = new HashMap<>();

  public ANserver(int port, File dataDir) throws IOException {
    data = new Data(dataDir);
    server = new ServerSocket(port);
    Users.register(handlers);
    Topics.register(handlers);
    Items.register(handlers);
    Flatplans.register(handlers);
    Colour.register(handlers);
  }

  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 5620;
    String dir = args.length > 1 ? args[1] : "stubs/anserver/data";
    ANserver s = new ANserver(port, new File(dir));
    System.out.println("ANserver stand-in on port " + port + ", data " + dir);
    s.run();
  }

  /** Runs the accept loop in a background thread (for a harness in the same JVM). */
  public ANserver start() {
    Thread t = new Thread(this, "ANserver-accept");
    t.setDaemon(true);
    t.start();
    return this;
  }

  public int getPort() {
    return server.getLocalPort();
  }

  public void run() {
    while (!server.isClosed()) {
      try {
        Socket s = server.accept();
        Thread t = new Thread(new Conn(s), "ANserver-" + s.getPort());
        t.setDaemon(true);
        t.start();
      } catch (IOException e) {
        if (!server.isClosed()) System.err.println("ANserver: accept: " + e);
      }
    }
  }

  /** One client connection with its session (user after initServerConnection/checkPassword). */
  class Conn implements Runnable {
    final Socket socket;
    final Data data = ANserver.this.data;
    String user = "";
    /** The monitor profile of the portal user (requestSetDisplayProfile) and its station correction. */
    java.awt.color.ICC_Profile display;
    String displayName = "sRGB";
    final double[] correction = new double[8];

    Conn(Socket socket) {
      this.socket = socket;
    }

    public void run() {
      try (Socket s = socket) {
        DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        OutputStream out = s.getOutputStream();
        while (true) {
          Req r = new Req();
          if (!r.read(in)) break;
          SReqObj reply = dispatch(r);
          if (r.answerExpected()) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            reply.send(new DataOutputStream(bo));
            out.write(bo.toByteArray());
            out.flush();
          }
        }
      } catch (IOException e) {
        // connection closed by the portal
      }
    }

    SReqObj dispatch(Req r) {
      String name = r.name();
      Handler h = handlers.get(name);
      try {
        if (h == null) return fail(1, "unknown request " + name);
        synchronized (data) {
          return h.handle(this, r);
        }
      } catch (IllegalArgumentException e) {
        return fail(1, e.getMessage());
      } catch (Exception e) {
        e.printStackTrace();
        return fail(1, name + ": " + e);
      }
    }
  }

  /** A request as read from the wire: [S name, I version, B answerExpected, params...]. */
  static class Req extends SReqObj {
    Req() {
      super(ENC);
    }

    boolean read(DataInputStream in) throws IOException {
      if (!receiveIt(in, 0)) return false;
      in.readByte(); // the LF after each value
      return getType() == arrayType && getArrayLen() >= 3;
    }

    String name() { return getStringElement(0); }
    boolean answerExpected() { return getBoolElement(2); }
    String s(int i) { String v = getStringElement(i + 3); return v == null ? "" : v; }
    int i(int i) { return getIntElement(i + 3); }
    double d(int i) { return getDoubleElement(i + 3); }
    SReqObj a(int i) { return getElement(i + 3); }
    byte[] data(int i) { return ANserver.data(getElement(i + 3)); }
  }

  /** The bytes of a D value: SReqObj has no getter for them. */
  static byte[] data(SReqObj o) {
    try {
      Field f = SReqObj.class.getDeclaredField("data");
      f.setAccessible(true);
      byte[] b = (byte[]) f.get(o);
      return b == null ? new byte[0] : b;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  // ---- replies: [I 0, payload...] or [I code, S msg] ----

  static SReqObj ok(Object... payload) {
    SReqObj r = arr(payload);
    r.setIntElement(0, 0);
    return r;
  }

  static SReqObj fail(int code, String msg) {
    SReqObj r = arr(msg == null || msg.equals("") ? "error " + code : msg);
    r.setIntElement(0, code);
    return r;
  }

  /** An array value of ints, strings, booleans, doubles, byte[], int[], collections or SReqObj. */
  static SReqObj arr(Object... values) {
    SReqObj r = new SReqObj(ENC);
    r.setArray(values.length);
    for (Object v : values) r.setElement(val(v));
    return r;
  }

  static SReqObj val(Object v) {
    if (v instanceof SReqObj) return (SReqObj) v;
    if (v instanceof Collection) return arr(((Collection<?>) v).toArray());
    if (v instanceof int[]) return arr(IntStream.of((int[]) v).boxed().toArray());
    SReqObj r = new SReqObj(ENC);
    if (v instanceof Integer) r.setInt((Integer) v);
    else if (v instanceof Boolean) r.setBool((Boolean) v);
    else if (v instanceof Double) r.setDouble((Double) v);
    else if (v instanceof byte[]) r.setData((byte[]) v);
    else r.setString(v == null ? "" : v.toString());
    return r;
  }
}
