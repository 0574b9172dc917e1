/*
 * Stand-in of the I2K ANserver for running and testing the portal: the colour requests (soft
 * proof images through the monitor profile, versions, differences, ink values, annotations,
 * station correction, colour transformation, report mail).
 */
package anserver;

import static anserver.ANserver.fail;
import static anserver.ANserver.ok;

import client_server.SReqObj;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

class Colour {

  static final int W = Pages.W, H = Pages.H;

  static void register(Map<String, ANserver.Handler> h) {
    h.put("requestSetDisplayProfile", Colour::requestSetDisplayProfile);
    h.put("requestCopyProfiledItem", (c, r) -> single(c, r, -1, -1, false));
    h.put("requestCopyProfiledItemVersion", (c, r) -> single(c, r, version(c, r, 5, 6), -1, false));
    h.put("requestCopyProfiledItemVersionIndex", (c, r) -> single(c, r, index(item(c, r, 2), r.i(5)), -1, false));
    h.put("requestCopyItemDiff", (c, r) -> single(c, r, version(c, r, 5, 6), version(c, r, 7, 8), true));
    h.put("requestCopyItemDiffIndex", (c, r) -> single(c, r, index(item(c, r, 2), r.i(5)), index(item(c, r, 2), r.i(6)), true));
    h.put("requestCopyProfiledDoubleItem", (c, r) -> dbl(c, r, false, -1));
    h.put("requestCopyProfiledDoubleItemVersion", (c, r) -> dbl(c, r, false, 6));
    h.put("requestCopyDoubleItemDiff", (c, r) -> dbl(c, r, true, 6));
    h.put("requestGetItemPixelColor", Colour::requestGetItemPixelColor);
    h.put("requestSetItemAnnotations", Colour::requestSetItemAnnotations);
    h.put("requestSetDoubleItemAnnotations", Colour::requestSetDoubleItemAnnotations);
    h.put("setDisplayCorrection", Colour::setDisplayCorrection);
    h.put("getDisplayCorrectionImage", Colour::getDisplayCorrectionImage);
    h.put("transformColors", Colour::transformColors);
    h.put("sendReportMail", Colour::sendReportMail);
  }

  // ---- monitor profile and station correction ----

  static SReqObj requestSetDisplayProfile(ANserver.Conn c, ANserver.Req r) {
    File f = new File(r.s(0));
    if (!f.isFile() || !f.canRead()) return fail(108, "cannot fetch the profile " + f);
    ICC_Profile p;
    try {
      p = ICC_Profile.getInstance(f.getPath());
    } catch (IOException | IllegalArgumentException e) {
      return fail(117, "cannot open the profile " + f.getName() + ": " + e.getMessage());
    }
    if (p.getColorSpaceType() != ColorSpace.TYPE_RGB) return fail(118, f.getName() + " is not an RGB profile");
    double[] lumi = xyz(p, ICC_Profile.icSigLuminanceTag);
    if (lumi != null && lumi[1] < 80) return fail(123, "luminance " + lumi[1] + " cd/m2 is too small");
    double[] w = xyz(p, ICC_Profile.icSigMediaWhitePointTag);
    if (w != null && !near(w, 0.3457, 0.3585) && !near(w, 0.3127, 0.3290))
      return fail(124, "the white point of " + f.getName() + " is neither D50 nor D65");
    c.display = p;
    c.displayName = f.getName();
    return ok();
  }

  /** The first XYZ number of a tag, or null. */
  static double[] xyz(ICC_Profile p, int tag) {
    byte[] b = p.getData(tag);
    if (b == null || b.length < 20) return null;
    ByteBuffer bb = ByteBuffer.wrap(b);
    return new double[] {bb.getInt(8) / 65536.0, bb.getInt(12) / 65536.0, bb.getInt(16) / 65536.0};
  }

  static boolean near(double[] xyz, double x, double y) {
    double s = xyz[0] + xyz[1] + xyz[2];
    return Math.hypot(xyz[0] / s - x, xyz[1] / s - y) < 0.02;
  }

  static SReqObj setDisplayCorrection(ANserver.Conn c, ANserver.Req r) {
    for (int i = 0; i < 8; i++) c.correction[i] = r.d(i);
    return ok();
  }

  /** Applies the station correction: hue/saturation of the primaries, then white temperature and green. */
  static void correct(ANserver.Conn c, BufferedImage img) {
    double[] k = c.correction;
    boolean none = true;
    for (double v : k) none &= v == 0;
    if (none) return;
    for (int y = 0; y < img.getHeight(); y++)
      for (int x = 0; x < img.getWidth(); x++) {
        Color p = new Color(img.getRGB(x, y));
        float[] hsb = Color.RGBtoHSB(p.getRed(), p.getGreen(), p.getBlue(), null);
        double hue = hsb[0] * 360, sat = hsb[1];
        for (int i = 0; i < 3; i++) {
          double dist = Math.abs(((hsb[0] * 360 - i * 120) % 360 + 540) % 360 - 180);
          double w = Math.max(0, 1 - dist / 60);
          hue += w * k[2 + 2 * i];
          sat *= 1 + w * k[3 + 2 * i] / 100;
        }
        Color q = new Color(Color.HSBtoRGB((float) (hue / 360), (float) Math.min(1, sat), hsb[2]));
        img.setRGB(x, y, new Color(clip(q.getRed() * (1 + k[0] / 4000)), clip(q.getGreen() * (1 + k[1] / 4000)),
            clip(q.getBlue() * (1 - k[0] / 4000))).getRGB());
      }
  }

  static int clip(double v) {
    return (int) Math.max(0, Math.min(255, Math.round(v)));
  }

  /** An sRGB image as the monitor shows it: through the monitor profile, then corrected. */
  static BufferedImage display(ANserver.Conn c, BufferedImage srgb) {
    BufferedImage out = srgb;
    if (c.display != null) {
      ColorModel cm = new ComponentColorModel(new ICC_ColorSpace(c.display), false, false, Transparency.OPAQUE,
          DataBuffer.TYPE_BYTE);
      BufferedImage conv = new BufferedImage(cm, cm.createCompatibleWritableRaster(srgb.getWidth(), srgb.getHeight()),
          false, null);
      new ColorConvertOp(null).filter(srgb, conv);
      out = new BufferedImage(srgb.getWidth(), srgb.getHeight(), BufferedImage.TYPE_INT_RGB);
      out.getRaster().setRect(conv.getRaster());
    }
    correct(c, out);
    return out;
  }

  static SReqObj getDisplayCorrectionImage(ANserver.Conn c, ANserver.Req r) throws IOException {
    Color[] patches = {Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.MAGENTA, Color.YELLOW, Color.WHITE,
        Color.GRAY};
    BufferedImage img = new BufferedImage(60 * patches.length, 60, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    for (int i = 0; i < patches.length; i++) {
      g.setColor(patches[i]);
      g.fillRect(60 * i, 0, 60, 60);
    }
    g.dispose();
    String name = "correction_" + ++c.data.seq + ".png";
    Pages.png(display(c, img), new File(r.s(0), name));
    return ok(name);
  }

  // ---- soft proof images ----

  static Data.Item item(ANserver.Conn c, ANserver.Req r, int p) {
    if (r.s(p).equals("")) return null;
    return c.data.item(c.data.topic(r.s(0), c.user).name, r.s(p));
  }

  static int index(Data.Item it, int i) {
    if (it == null) return -1;
    if (i < 0 || i >= it.versions.size()) throw new IllegalArgumentException("unknown version " + i + " of " + it.id);
    return i;
  }

  /** The version index of the item at param 2 given by major/minor at params p, p+1. */
  static int version(ANserver.Conn c, ANserver.Req r, int p, int q) {
    return version(item(c, r, 2), r.i(p), r.i(q));
  }

  static int version(Data.Item it, int major, int minor) {
    if (it == null || major < 0) return -1;
    for (int i = 0; i < it.versions.size(); i++)
      if (it.versions.get(i).major == major && it.versions.get(i).minor == minor) return i;
    throw new IllegalArgumentException("unknown version " + major + "." + minor + " of " + it.id);
  }

  /** CMYK inks (0..255, four per pixel) of version v (-1: current) of an item, as the print shows them. */
  static int[] inks(Data d, Data.Item it, int v) {
    BufferedImage img = Pages.draw(d, it, it == null ? 0 : v < 0 ? it.versions.size() - 1 : v, W, H);
    int[] k = new int[W * H * 4];
    for (int i = 0; i < W * H; i++) {
      int p = img.getRGB(i % W, i / W);
      float[] f = Pages.cmyk(p >> 16 & 255, p >> 8 & 255, p & 255);
      for (int j = 0; j < 4; j++) k[4 * i + j] = Math.round(f[j] * 255);
    }
    return k;
  }

  /** sRGB of CMYK inks (0..255), the channels outside the mask left out. */
  static int rgb(int[] k, int o, int mask) {
    double[] f = new double[4];
    for (int j = 0; j < 4; j++) f[j] = (mask >> j & 1) != 0 ? k[o + j] / 255.0 : 0;
    return new Color(clip(255 * (1 - f[0]) * (1 - f[3])), clip(255 * (1 - f[1]) * (1 - f[3])),
        clip(255 * (1 - f[2]) * (1 - f[3]))).getRGB();
  }

  /** One page side: version v1, or the difference of v1 and v2 (v2 >= 0): changed pixels red. */
  static BufferedImage side(Data d, Data.Item it, int v1, int v2, boolean diff, int mask) {
    BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
    int[] a = inks(d, it, v1);
    int[] b = diff ? inks(d, it, v2) : null;
    for (int i = 0; i < W * H; i++) {
      int p = rgb(a, 4 * i, mask);
      if (diff) {
        int dmax = 0;
        for (int j = 0; j < 4; j++) if ((mask >> j & 1) != 0) dmax = Math.max(dmax, Math.abs(a[4 * i + j] - b[4 * i + j]));
        int q = rgb(b, 4 * i, mask);
        int grey = 190 + (((q >> 16 & 255) + (q >> 8 & 255) + (q & 255)) / 3) / 4;
        p = dmax > 2 ? new Color(255, 230 - dmax * 230 / 255, 230 - dmax * 230 / 255).getRGB()
            : new Color(grey, grey, grey).getRGB();
      }
      img.setRGB(i % W, i / W, p);
    }
    return img;
  }

  /** Writes <destdir>/<name>/ with info.txt, highres-<mask>.png and lowres-<mask>.png. */
  static void write(ANserver.Conn c, String topic, String name, Data.Item[] items, BufferedImage[] sides, int mask,
      String destdir) throws IOException {
    BufferedImage sheet = new BufferedImage(W * sides.length, H, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = sheet.createGraphics();
    for (int i = 0; i < sides.length; i++) g.drawImage(sides[i], W * i, 0, null);
    g.dispose();
    BufferedImage shown = display(c, sheet);
    File dir = new File(destdir, name);
    Pages.png(shown, new File(dir, "highres-" + mask + ".png"));
    BufferedImage low = new BufferedImage(shown.getWidth() / 4, H / 4, BufferedImage.TYPE_INT_RGB);
    g = low.createGraphics();
    g.drawImage(shown, 0, 0, low.getWidth(), low.getHeight(), null);
    g.dispose();
    Pages.png(low, new File(dir, "lowres-" + mask + ".png"));
    int stamp = 0;
    for (Data.Item it : items) if (it != null) stamp = Math.max(stamp, it.current().date);
    String paper = "";
    for (String[] s : c.data.settings) if (s[0].equals(Data.root(topic)) && s[1].equals("Paper")) paper = s[2];
    String info = "# soft proof image of the stand-in ANserver\nPIXEL_X = " + shown.getWidth() + "\nPIXEL_Y = " + H
        + "\nSIZECM_X = " + (21 * sides.length) + "\nSIZECM_Y = 29.7\nLINESCM_X = 20\nLINESCM_Y = 20\nCHANNELS = 4"
        + "\nCOLORNAMES = Cyan,Magenta,Yellow,Black\nCMYK_APPROX_CHANNEL_0 = 1 0 0 0\nCMYK_APPROX_CHANNEL_1 = 0 1 0 0"
        + "\nCMYK_APPROX_CHANNEL_2 = 0 0 1 0\nCMYK_APPROX_CHANNEL_3 = 0 0 0 1\nTRIMBOX = "
        + (sides.length == 1 ? "0 0 1 1" : "0 0 0.5 1 0.5 0 1 1") + "\nPRINTPROFILENAME = none (inks drawn from RGB)"
        + (paper.equals("") ? "" : "\nPAPERNAME = " + paper) + "\nIMGSUFFIX = .png\nOVWSUFFIX = .png"
        + "\nDISPLAYPROFILENAME = " + c.displayName + "\nRENDERINGINTENT = relative colorimetric\nTIMESTAMP = " + stamp
        + "\n";
    Files.write(new File(dir, "info.txt").toPath(), info.getBytes()); // read by the portal with FileReader
  }

  static String tag(Data.Item it, int v) {
    return it == null ? "none" : Pages.safe(it.id) + "-" + (v < 0 ? "cur" : "v" + v);
  }

  /** A single page: version v1 (-1 current), or the difference of v1 and v2. Params: T, tt, id, destdir, mask. */
  static SReqObj single(ANserver.Conn c, ANserver.Req r, int v1, int v2, boolean diff) throws IOException {
    Data.Item it = item(c, r, 2);
    if (it == null) return fail(1, "no page given");
    String name = "sp_" + tag(it, v1) + (diff ? "_diff_" + v2 : "");
    write(c, r.s(0), name, new Data.Item[] {it}, new BufferedImage[] {side(c.data, it, v1, v2, diff, r.i(4))},
        r.i(4), r.s(3));
    return diff ? ok(name) : ok(name, it.anno);
  }

  /** A double page; versions from param p on (pairs per side, two pairs per side for a difference). */
  static SReqObj dbl(ANserver.Conn c, ANserver.Req r, boolean diff, int p) throws IOException {
    Data.Item[] items = {item(c, r, 2), item(c, r, 3)};
    if (items[0] == null && items[1] == null) return fail(1, "no page given");
    BufferedImage[] sides = new BufferedImage[2];
    String name = "sp_dbl";
    for (int s = 0; s < 2; s++) {
      int n = diff ? 4 : 2;
      int v1 = p < 0 ? -1 : version(items[s], r.i(p + n * s), r.i(p + n * s + 1));
      int v2 = diff ? version(items[s], r.i(p + n * s + 2), r.i(p + n * s + 3)) : -1;
      boolean d = diff && v1 >= 0 && v2 >= 0;
      sides[s] = side(c.data, items[s], v1, v2, d, r.i(5));
      name += "_" + tag(items[s], v1) + (d ? "_diff_" + v2 : "");
    }
    write(c, r.s(0), name, items, sides, r.i(5), r.s(4));
    return diff ? ok(name) : ok(name, c.data.annotations.getOrDefault(r.s(2) + "|" + r.s(3), "[]"));
  }

  static SReqObj requestGetItemPixelColor(ANserver.Conn c, ANserver.Req r) {
    Data.Item it = item(c, r, 2);
    if (it == null) return fail(1, "no page given");
    int[] k = inks(c.data, it, -1);
    int x0 = r.i(3), y0 = r.i(4), rad = Math.max(0, r.i(5));
    if (x0 < 0 || y0 < 0 || x0 >= W || y0 >= H) return fail(1, "point " + x0 + "," + y0 + " outside the page");
    long[] sum = new long[4];
    int n = 0;
    for (int y = Math.max(0, y0 - rad); y <= Math.min(H - 1, y0 + rad); y++)
      for (int x = Math.max(0, x0 - rad); x <= Math.min(W - 1, x0 + rad); x++) {
        for (int j = 0; j < 4; j++) sum[j] += k[4 * (y * W + x) + j];
        n++;
      }
    int[] mean = new int[4], percent = new int[4];
    for (int j = 0; j < 4; j++) {
      mean[j] = (int) Math.round(sum[j] / (double) n);
      percent[j] = (int) Math.round(sum[j] * 100.0 / (255.0 * n));
    }
    BufferedImage px = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    px.setRGB(0, 0, rgb(mean, 0, 15));
    Color shown = new Color(display(c, px).getRGB(0, 0));
    return ok(percent, new int[] {shown.getRed(), shown.getGreen(), shown.getBlue()});
  }

  static SReqObj requestSetItemAnnotations(ANserver.Conn c, ANserver.Req r) {
    Data.Item it = item(c, r, 2);
    if (it == null) return fail(1, "no page given");
    it.anno = r.s(3);
    return ok();
  }

  static SReqObj requestSetDoubleItemAnnotations(ANserver.Conn c, ANserver.Req r) {
    if (item(c, r, 2) == null && item(c, r, 3) == null) return fail(1, "no page given");
    c.data.annotations.put(r.s(2) + "|" + r.s(3), r.s(4));
    return ok();
  }

  // ---- colour transformation and report mail ----

  static SReqObj transformColors(ANserver.Conn c, ANserver.Req r) {
    ICC_ColorSpace src, dst;
    try {
      src = new ICC_ColorSpace(ICC_Profile.getInstance(r.data(0)));
      dst = new ICC_ColorSpace(ICC_Profile.getInstance(r.data(1)));
    } catch (IllegalArgumentException e) {
      return fail(117, "cannot read the profiles: " + e.getMessage());
    }
    if (src.getType() != ColorSpace.TYPE_CMYK) return fail(1, "the source profile is not a CMYK profile");
    if (dst.getType() != ColorSpace.TYPE_RGB) return fail(118, "the destination profile is not an RGB profile");
    SReqObj in = r.a(2);
    List<int[]> out = new ArrayList<>();
    for (int i = 0; i < in.getArrayLen(); i++) {
      SReqObj v = in.getElement(i);
      float[] ink = new float[4];
      for (int j = 0; j < 4; j++) ink[j] = (255 - v.getIntElement(j)) / 255f;
      float[] rgb = dst.fromCIEXYZ(src.toCIEXYZ(ink));
      out.add(new int[] {clip(rgb[0] * 255), clip(rgb[1] * 255), clip(rgb[2] * 255)});
    }
    return ok(out);
  }

  static SReqObj sendReportMail(ANserver.Conn c, ANserver.Req r) throws Exception {
    Data.User u = c.data.users.get(r.s(2));
    if (u == null) u = c.data.users.get(c.user);
    if (u == null || u.email.equals("")) return fail(1, "no e-mail address for " + r.s(2));
    String kind = r.i(0) == 0 ? "calibration" : "validation";
    Properties p = new Properties();
    p.put("mail.smtp.host", System.getProperty("mail.smtp.host", "localhost"));
    p.put("mail.smtp.port", System.getProperty("mail.smtp.port", "25"));
    MimeMessage m = new MimeMessage(Session.getInstance(p));
    m.setFrom(new InternetAddress("anserver@localhost"));
    m.setRecipient(Message.RecipientType.TO, new InternetAddress(u.email));
    m.setSubject("Monitor " + kind + " report: " + r.s(1) + ", " + r.s(3) + ", monitor " + r.i(4), "ISO-8859-1");
    SReqObj files = r.a(6);
    String text = "Monitor " + kind + " of " + r.s(2) + " (" + r.s(1) + ") on " + r.s(3) + ", monitor " + r.i(4)
        + ", " + Data.date(r.i(5)) + ".\nReports: " + files.getArrayLen() + "\n";
    MimeMultipart mp = new MimeMultipart();
    MimeBodyPart body = new MimeBodyPart();
    mp.addBodyPart(body);
    for (int i = 0; i < files.getArrayLen(); i++) {
      SReqObj f = files.getElement(i);
      String name = f.getStringElement(0);
      text += "  " + name + "\n";
      MimeBodyPart a = new MimeBodyPart();
      String type = Files.probeContentType(new File(name).toPath());
      a.setDataHandler(new DataHandler(new ByteArrayDataSource(ANserver.data(f.getElement(1)),
          type == null ? "application/octet-stream" : type)));
      a.setFileName(name);
      mp.addBodyPart(a);
    }
    body.setText(text, "ISO-8859-1");
    m.setContent(mp);
    try {
      Transport.send(m);
    } catch (javax.mail.MessagingException e) {
      return fail(1, "cannot send the report mail: " + e.getMessage());
    }
    return ok();
  }
}
