/*
 * Prepares a PageFlip viewer in an output directory: preparePageFlip copies the player's fixed
 * support files from dirIn, then writes pagedata36.xml from pagedataInput.xml followed by a
 * generated, localised Language element and a PageOrder built from the item list. Each step runs
 * whatever the other's outcome; their boolean results only feed debug logging, and I/O failures
 * are logged rather than thrown. getHtmlSnippet separately returns webpage.html from dirIn as
 * text.
 */
package pageflip;

import base.ANencoding;
import base.ANlogger;
import base.LanguageBundle;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import lists.ANitemList;

import objects.ANitemObject;

/**
 * Copies the PageFlip files and generates the pagedata36.xml for PageFlip
 */
public class PageFlip {
  private static final String sectionN = "PageFlip";

  private void debug(String m) {
    ANlogger.debug(sectionN + ": " + m);
  }

  private String getMsg(String lang, String msgID) {
    return LanguageBundle.getMsg(lang, sectionN, msgID);
  }

  private void error(String m) {
    ANlogger.error(sectionN + ": " + m);
  }

  public void preparePageFlip(String dirIn, ANitemList list, String dirOut,
      String lang) {
    // The XML is still written when copying fails, because the copy result is not checked.
    copyPageFlipFiles(dirIn, dirOut);
    generatePageFlipXml(list, dirIn, dirOut, lang);
  }
  
  /**
   * Returns the content of webpage.html in dirIn as an html snippet.
   */  
  public String getHtmlSnippet(String dirIn) {
    StringBuffer sb = new StringBuffer();
    String dsn = dirIn + File.separatorChar + "webpage.html";
    debug("Retrieving HtmlSnippet from ' " + dsn + "'");
    try {
      String ls = System.getProperty("line.separator");
      // Each line is re-terminated with the platform line separator, so a last line without a
      // newline gains one; a missing or unreadable file yields an empty or partial string after
      // the error is logged.
      BufferedReader br = new BufferedReader(new FileReader(dsn));
      String line = "";
      while ((line = br.readLine()) != null) {
        sb.append(line).append(ls);
      }
      br.close();
    } catch (FileNotFoundException e1) {
      error(e1.toString());
    } catch (IOException e2) {
      error(e2.toString());
    }
    return sb.toString();
  }

  private boolean copyPageFlipFiles(String dirIn, String dirOut) {
    String msg = "Copying PageFlip files from '" + dirIn + "' to '" + dirOut;
    // Counts successful copies of the five required files; an output directory that is not
    // writeable leaves the count at 0.
    int i = 0;
    if (istDirWriteable(dirOut)) {
      if (copyFile("AC_RunActiveContent.js", dirIn, dirOut))
        i++;
      if (copyFile("blankPage.png", dirIn, dirOut))
        i++;
      if (copyFile("pageflip.jsp", dirIn, dirOut))
        i++;
      if (copyFile("pageflip_loader.swf", dirIn, dirOut))
        i++;
      if (copyFile("pageflip_v36.swf", dirIn, dirOut))
        i++;
      // The three sound files are copied when present, but their results do not count toward
      // success.
      copyFile("pf1.mp3", dirIn, dirOut);
      copyFile("pf2.mp3", dirIn, dirOut);
      copyFile("pf3.mp3", dirIn, dirOut);
    }
    if (i == 5) // pf1-3.mp3 ignored
      debug(msg + "' successful");
    else
      debug(msg + "' unsuccessful");
    // Example: if pageflip_v36.swf is absent the count is 4 and the method reports false, even
    // though the other files were copied.
    return (i == 5); // pf1-3.mp3 ignored
  }

  private boolean copyFile(String dsn, String dirIn, String dirOut) {
    String msg = "Copying file '" + dsn + "' from '" + dirIn + "' to '"
        + dirOut;
    try {
      FileInputStream fis = new FileInputStream(new File(dirIn
          + File.separatorChar + dsn));
      // FileOutputStream creates the target or truncates an existing file of the same name.
      FileOutputStream fos = new FileOutputStream(new File(dirOut
          + File.separatorChar + dsn));
      byte[] buf = new byte[1024];
      int i = 0;
      while ((i = fis.read(buf)) != -1) {
        fos.write(buf, 0, i);
      }
      fis.close();
      fos.close();
      debug(msg + "' successful");
      return true;
    } catch (FileNotFoundException e1) {
      error(e1.toString());
    } catch (IOException e2) {
      error(e2.toString());
    }
    debug(msg + "' unsuccessful");
    return false;
  }

  private boolean istDirWriteable(String dir) {
    String msg = "Directory '" + dir;
    try {
      // Checks writability by writing one byte to a file called test in dir and deleting it; an
      // existing file of that name is overwritten and removed, and any exception counts as not
      // writeable.
      FileOutputStream fos = new FileOutputStream(dir + File.separatorChar
          + "test");
      fos.write(1);
      fos.close();
      File f = new File(dir + File.separatorChar + "test");
      f.delete();
      debug(msg + "' writeable");
      return true;
    } catch (Exception e) {
      debug(msg + "' not writeable");
      return false;
    }
  }

  private boolean generatePageFlipXml(ANitemList list, String dirIn,
      String dirOut, String lang) {
    // Both generated sections are built before any file is opened, so the message lookups and the
    // sort run even when the template cannot be read.
    String languageSection = generateLanguageSection(lang);
    String endOfFile = generatePageOrderSection(list);
    try {
      BufferedReader br = new BufferedReader(new FileReader(dirIn
          + File.separatorChar + "pagedataInput.xml"));
      BufferedWriter bw = new BufferedWriter(new FileWriter(dirOut
          + File.separatorChar + "pagedata36.xml"));
      String line = "";
      // The template is copied line by line; it must leave the PageflipDataSet root element open,
      // because the page order section writes the closing tag.
      while ((line = br.readLine()) != null) {
        bw.write(line);
        bw.newLine();
      }
      bw.write(languageSection);
      bw.newLine();
      bw.write(endOfFile);
      bw.flush();
      br.close();
      bw.close();
      return true;
    } catch (FileNotFoundException e1) {
      error(e1.toString());
    } catch (IOException e2) {
      error(e2.toString());
    }
    return false;
  }

  private String generateLanguageSection(String lang) {
    StringBuffer sb = new StringBuffer();
    String ls = System.getProperty("line.separator");
    sb.append(ls);
    sb.append("<!-- Up to here the file was a copy of pagedataInput.xml;")
        .append(ls);
    sb
        .append(
            "     from here to the end, the file is automatically generated -->")
        .append(ls);
    sb.append(ls);
    // Each attribute value is a LanguageBundle message looked up under this class's section name
    // and the given language, inserted as returned.
    sb.append("	<Language").append(ls);
    sb.append("       SoundLoadingText=\""
            + getMsg(lang, "soundLoadingText")
            + "\"").append(ls);
    sb.append("       ZoomLoadingText=\"" + getMsg(lang, "zoomLoadingText")
            + "\"").append(ls);
    sb.append("       PrintLoadingText=\"" + getMsg(lang, "printLoadingText")
            + "\"").append(ls);
    sb.append("       PagerText=\"" + getMsg(lang, "pagerText") + "\"").append(
        ls);
    sb.append("       ZoomPagerText=\"" + getMsg(lang, "zoomPagerText") + "\"")
        .append(ls);
    sb.append("       ThumbnailPagerSingle=\""
            + getMsg(lang, "thumbnailPagerSingle")
            + "\"").append(ls);
    sb.append("       ThumbnailPager=\"" + getMsg(lang, "thumbnailPager") + "\"")
        .append(ls);
    sb.append("       ThumbnailPreviousPageButtonHelp=\""
            + getMsg(lang, "thumbnailPreviousPageButtonHelp")
            + "\"").append(ls);
    sb.append("       ThumbnailNextPageButtonHelp=\""
            + getMsg(lang, "thumbnailNextPageButtonHelp")
            + "\"").append(ls);
    sb.append("       PreviousPageButtonHelp=\""
            + getMsg(lang, "previousPageButtonHelp")
            + "\"").append(ls);
    sb.append("       NextPageButtonHelp=\""
            + getMsg(lang, "nextPageButtonHelp")
            + "\"").append(ls);
    sb.append("       ZoomLeftButtonHelp=\""
            + getMsg(lang, "zoomLeftButtonHelp")
            + "\"").append(ls);
    sb.append("       ZoomRightButtonHelp=\""
            + getMsg(lang, "zoomRightButtonHelp")
            + "\"").append(ls);
    sb.append("       PrintLeftButtonHelp=\""
            + getMsg(lang, "printLeftButtonHelp")
            + "\"").append(ls);
    sb.append("       PrintRightButtonHelp=\""
            + getMsg(lang, "printRightButtonHelp")
            + "\"").append(ls);
    sb.append("       ThumbnailButtonHelp=\""
            + getMsg(lang, "thumbnailButtonHelp")
            + "\"").append(ls);
    sb.append("       PDFButtonHelp=\"" + getMsg(lang, "pdfButtonHelp") + "\"")
        .append(ls);
    sb.append("       StartAutoFlipHelp=\""
            + getMsg(lang, "startAutoFlipHelp")
            + "\"").append(ls);
    // These last three attributes get no line separator, so they share one line, kept apart only
    // by their leading spaces, ahead of the closing >.
    sb.append("       StopAutoFlipHelp=\""
        + getMsg(lang, "stopAutoFlipHelp") + "\"");
    sb.append("       FullScreenOnButtonHelp=\""
        + getMsg(lang, "fullScreenOnButtonHelp") + "\"");
    sb.append("       FullScreenOffButtonHelp=\""
        + getMsg(lang, "fullScreenOffButtonHelp") + "\"");
    sb.append(">").append(ls);
    sb.append(" </Language>").append(ls);
    return sb.toString();
  }

  private String generatePageOrderSection(ANitemList list) {
    // Sorting works on a clone so the caller's list keeps its order.
    ANitemList pl = (ANitemList) list.clone();

    // sort by page number
    pl.setSort(1);
    pl.resort();

    String ls = System.getProperty("line.separator");
    StringBuffer sb = new StringBuffer();
    sb.append(ls);
    sb.append("	<PageOrder>").append(ls);
    int currentPage = 0;
    int firstPage = 0;
    if (pl.size() > 0) {
      ANitemObject obj = (ANitemObject) pl.get(0);
      firstPage = obj.getPageNum();
      // An even first page is lowered to the odd page before it, so a blank is written ahead of it
      // and page pairs stay aligned; a first item on page 4 gives firstPage 3.
      if (firstPage > 0 && firstPage % 2 == 0) {
        firstPage--;
      }
    }
    for (int i = 0; i < pl.size(); i++) {
      // currentPage tracks page numbers, not output positions: it advances once per item group and
      // then catches up to the item's page number below.
      currentPage++;
      ANitemObject obj = (ANitemObject) pl.get(i);
      /*
       * items with the same page number are grouped into one page;
       * an item with a cache file is preferred
       */
      for (int j = i + 1; j < pl.size(); j++) {
        ANitemObject o = (ANitemObject) pl.get(j);
        if (o.getPageNum() != obj.getPageNum())
          break;
        // i jumps to the last item of the run so the outer loop resumes after the group; a later
        // item with a cache file replaces the earlier choice, and without one the first item of
        // the run is kept.
        i = j;
        if (o.hasCacheFile())
          obj = o;
      }

      /*
       * add blank pages for the page numbers missing between the current
       * page and this item's page
       */
      for (; currentPage < obj.getPageNum(); currentPage++) {
        // Gaps before firstPage get no blanks. Trace for a first item on page 4: currentPage runs
        // 1, 2, 3 and only page 3 gets a blank before page 4 is written.
        if (currentPage >= firstPage) {
          debug("generatePageOrderSection, added blank page for missing page "
              + currentPage);
          sb.append("		<PageData PageFile=\"blankPage.png\" PageName=\"blankPage.png\" />")
              .append(ls);
        }
      }

      String name = obj.getOvwName();
      String hiresname = obj.getHiResOvwName();
      if (name == null || name.equals(""))
        name = "blankPage.png";
      debug("generatePageOrderSection, page " + currentPage + ", name="
          + name);

      String s = "";
      String fname = "";
      // PageFile uses the escaped high-resolution name when one exists, and that same value is
      // then also given as LargeFile.
      if (hiresname != null && !hiresname.equals(""))
        fname = ANencoding.urlEscapeKeepingForwardSlashURI(hiresname);
      else
        fname = ANencoding.urlEscapeKeepingForwardSlashURI(name);

      s = s + "PageFile=\"" + fname + "\"";
      if (hiresname != null && !hiresname.equals(""))
        s = s + " LargeFile=\"" + fname + "\"";

      // PageName is the last path component of the overview name, so pages/p12.png gives p12.png
      // before HTML encoding.
      File f = new File(name);
      String pname = ANencoding.encodeURIforHTML(f.getName());
      s = s + " PageName=\"" + pname + "\"";

      sb.append("		<PageData " + s + " />").append(ls);

    }
    // An odd final count gets one trailing blank so pages come in pairs, e.g. pages 1 to 7 end
    // with a blank as page 8; an empty list writes an empty PageOrder.
    if (currentPage > 0 && currentPage % 2 > 0) {
      debug("generatePageOrderSection, added blank page for missing end page "
          + ++currentPage);
      sb.append("		<PageData PageFile=\"blankPage.png\" />").append(ls);
    }

    sb.append("	</PageOrder>").append(ls);
    sb.append(ls);
    sb.append("</PageflipDataSet>").append(ls);
    return sb.toString();
  }
}
