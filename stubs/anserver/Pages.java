/*
 * Stand-in of the I2K ANserver for running and testing the portal: page images and PDFs, drawn at
 * run time from the item records (or from the uploaded file of a version), written into the
 * directories the portal names.
 */
package anserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

class Pages {

  /** Page size of the drawn pages in pixels (A4 at 20 pixels per cm) and in PDF points. */
  static final int W = 420, H = 594, PW = 595, PH = 842;

  static final Color[] INKS = {Color.CYAN, Color.MAGENTA, Color.YELLOW, Color.BLACK};

  /** A file name made from an item id (ids may hold '#' and '/'). */
  static String safe(String s) {
    return s.replaceAll("[^A-Za-z0-9._-]", "_");
  }

  static Color contentColor(Data d, Data.Item it) {
    for (Data.Desc c : d.descs("content"))
      if (c.value == it.content) {
        String[] v = c.color.replaceAll("[^0-9,]", "").split(",");
        return new Color(Data.num(v[0]), Data.num(v[1]), Data.num(v[2]));
      }
    return Color.WHITE;
  }

  /** The page image of version v of an item: the uploaded image, or drawn from the record. */
  static BufferedImage draw(Data d, Data.Item it, int v, int w, int h) {
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, w, h);
    if (it == null) return img;
    Data.Version ver = it.versions.get(v);
    BufferedImage up = null;
    try {
      if (ver.file != null) up = ImageIO.read(ver.file);
    } catch (IOException e) {
      up = null;
    }
    if (up != null) {
      g.drawImage(up, 0, 0, w, h, null);
    } else {
      g.scale(w / (double) W, h / (double) H);
      g.setColor(contentColor(d, it));
      g.fillRect(0, 0, W, 90);
      g.setColor(Color.BLACK);
      g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
      g.drawString(title(it), 20, 50);
      g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
      g.drawString(it.topic + " - " + it.filename, 20, 78);
      g.drawString("version " + ver.major + "." + ver.minor, 40, 290);
      g.setColor(new Color(0, 90, 170));
      g.fillRect(40 + 70 * (v % 5), 150, 80, 110);
      for (int i = 0; i < 4; i++) {
        g.setColor(INKS[i]);
        g.fillRect(40 + 90 * i, 480, 70, 70);
      }
    }
    g.dispose();
    return img;
  }

  static String title(Data.Item it) {
    return it.pagenum > 0 ? "Page " + it.pagenum : it.filename;
  }

  static void png(BufferedImage img, File f) throws IOException {
    f.getParentFile().mkdirs();
    ImageIO.write(img, "png", f);
  }

  /** Writes the PDF of an item version: the uploaded PDF, or one drawn from the record. */
  static void itemPdf(Data d, Data.Item it, File f) throws IOException {
    File up = it.current().file;
    if (up != null && it.filename.toLowerCase().endsWith(".pdf")) {
      f.getParentFile().mkdirs();
      Files.copy(up.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } else {
      List<Data.Item[]> sheets = new ArrayList<>();
      sheets.add(new Data.Item[] {it});
      pdf(d, sheets, f);
    }
  }

  /** Writes a PDF with one page per sheet; a sheet holds its items side by side (null: empty). */
  static void pdf(Data d, List<Data.Item[]> sheets, File f) throws IOException {
    StringBuilder sb = new StringBuilder("%PDF-1.4\n");
    List<Integer> offsets = new ArrayList<>();
    String kids = "";
    for (int i = 0; i < sheets.size(); i++) kids += (4 + 2 * i) + " 0 R ";
    obj(sb, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
    obj(sb, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + sheets.size() + " >>");
    obj(sb, offsets, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
    for (int i = 0; i < sheets.size(); i++) {
      Data.Item[] sheet = sheets.get(i);
      String c = "";
      for (int k = 0; k < sheet.length; k++) c += content(d, sheet[k], k * PW);
      obj(sb, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + PW * sheet.length + " " + PH
          + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
      obj(sb, offsets, "<< /Length " + c.length() + " >>\nstream\n" + c + "\nendstream");
    }
    int xref = sb.length();
    sb.append("xref\n0 ").append(offsets.size() + 1).append("\n0000000000 65535 f \n");
    for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
    sb.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
        .append(xref).append("\n%%EOF\n");
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.ISO_8859_1));
  }

  private static void obj(StringBuilder sb, List<Integer> offsets, String body) {
    offsets.add(sb.length());
    sb.append(offsets.size()).append(" 0 obj\n").append(body).append("\nendobj\n");
  }

  /** The drawing of one page in PDF operators, at x offset dx. */
  private static String content(Data d, Data.Item it, int dx) {
    if (it == null) return "";
    Color c = contentColor(d, it);
    float[] k = cmyk(c.getRed(), c.getGreen(), c.getBlue());
    Data.Version v = it.current();
    String s = "q 1 0 0 1 " + dx + " 0 cm\n" + String.format(java.util.Locale.ROOT, "%.3f %.3f %.3f %.3f",
        k[0], k[1], k[2], k[3]) + " k 0 " + (PH - 120) + " " + PW + " 120 re f\n";
    s += "0 g BT /F1 36 Tf 30 " + (PH - 70) + " Td (" + text(title(it)) + ") Tj ET\n";
    s += "BT /F1 14 Tf 30 " + (PH - 105) + " Td (" + text(it.topic + " - " + it.filename + ", version "
        + v.major + "." + v.minor) + ") Tj ET\n";
    for (int i = 0; i < 4; i++)
      s += (i == 0 ? 1 : 0) + " " + (i == 1 ? 1 : 0) + " " + (i == 2 ? 1 : 0) + " " + (i == 3 ? 1 : 0)
          + " k " + (60 + 125 * i) + " 90 100 100 re f\n";
    return s + "Q\n";
  }

  private static String text(String s) {
    return s.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
  }

  /** CMYK ink fractions (0..1) of an RGB colour, without a print profile. */
  static float[] cmyk(int r, int g, int b) {
    float k = 1 - Math.max(r, Math.max(g, b)) / 255f;
    if (k >= 1) return new float[] {0, 0, 0, 1};
    return new float[] {(1 - r / 255f - k) / (1 - k), (1 - g / 255f - k) / (1 - k), (1 - b / 255f - k) / (1 - k), k};
  }
}
