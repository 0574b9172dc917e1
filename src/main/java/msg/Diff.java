package msg;

import base.Attribute;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 *
 * Takes two properties files and diffs them, i.e. shows the missing
 * entries in the two properties files listet.<br>
 *
 * usage: java Diff x.properties y.properties [result.txt]<br><br>
 * If NO output file is specified, the output goes directly to stdout.
 * It is output the result comparation of two given properties files.
 * With this tool we check for consistence of different properties files during the development.
 *
 *
 */

public class Diff {

  /** writer for output */
  private BufferedWriter bw = null;
  /** reader for input */
  private BufferedReader br = null;

  /** last error text */
  private String error = "";
  
  /** set the last error text and print it */
  protected void emitError(String msg) {
    error = "Diff."+msg;
    System.out.println(error);
  } 
  
  /** return, if the given file fname exists */
  private static boolean fileExists(String fname) {
    File f = new File(fname);
    return (f.exists());
  }

  /** reads the properties file filename and returns its content in a list of attributes. */
  private ArrayList read(String filename) {
    String line= null;
    ArrayList list = new ArrayList();
    if ((filename != null) && !filename.equals("") && fileExists(filename)) {
      try {
        br = new BufferedReader(new FileReader(filename));
        if (br == null) {
          emitError("read: file " + filename + " not opened for reading!");
          return null;
        }
        line = br.readLine();
        while (line != null) {
          // skip empty lines and comment lines
          line = line.trim();
          if (line.length() != 0) {
            if (line.charAt(0) != '#') {
              list.add(new Attribute(line));
            }
          }
          line = br.readLine();
        }
        br.close(); br = null;
      }
      catch (IOException e) {
        emitError("read, exception: " + e.toString());
        return null;
      }
    }
    else {
      if ((filename != null) && !filename.equals("")) {
        emitError("read: file " + filename + " not exists!");
      }
      return null;
    }
    return list;
  }

  /** write to filename */
  private boolean write(String filename, ArrayList list) {
    try {
      if ((filename != null) && !filename.equals("")) {
        bw = new BufferedWriter(new FileWriter(filename));
      } else {
        bw = new BufferedWriter(new OutputStreamWriter(System.out));
      }
      if (bw == null) {
        emitError("write: file " + filename + "not opened for writing!");
        return false;
      }
      Iterator it = list.iterator();
      // start new line in file
      String line;
      while (it.hasNext()) {
        line = (String)it.next();
        if (line != null) {
          bw.write(line);
          bw.newLine();
        }
      }
      bw.close(); bw = null;
    }
    catch (IOException e) {
      emitError("write: " + e.toString());
    }
    if ((filename != null) && !filename.equals("")) {
      System.out.println("...okay, output written to " + filename + " !");
    }
    return true;
  }

  private Attribute search(String attribute, ArrayList list) {
    Iterator it = list.iterator();
    while (it.hasNext()) {
      Attribute attr = (Attribute)it.next();
      if (attr != null) {
        if (attr.attribute().equals(attribute)) {
          return attr;
        }
      }
    }
    return null;
  }

  private ArrayList addtolist(ArrayList list, ArrayList listC) {
    String line;
    String longline;
    if (list.size() <= 0) {
      listC.add("#                            >>> none <<<");
    } else {
      line = "";
      Iterator it = list.iterator();
      while (it.hasNext()) {
        Attribute attr = (Attribute)it.next();
        if (attr != null) {
          // append to the output list
          line = attr.attribute() + " = "; 
          longline = line + "##" + attr.value() + "##"; // pseudo delimiters
          listC.add(longline);
        }
      }
    }
    return listC;
  }
  
  /**
   * differences of the content of the two named files and returns
   * it in a list of lines as result.
   */
  private ArrayList diffof(String nameA, String nameB) {
    ArrayList listA = null;
    ArrayList listB = null;
    ArrayList listC = new ArrayList();
    Iterator it = null;
    String line = null;
    
    listA = read(nameA);
    listB = read(nameB);
    
    // try to suppress identical lines
    if ((listA != null) && (listB != null)) {
      it = listA.iterator();
      while (it.hasNext()) {
        Attribute attrA = (Attribute)it.next();
        if (attrA != null) {
          Attribute attrB = search(attrA.attribute(), listB);
          if (attrB != null) {
            if (attrB.equalAttribute(attrA)) {
              listB.remove(attrB);
              it.remove();
            }
          }
        }
      }
    }
    
    if (listA == null) {
      return listC;
    }

    listC.add("#--------------------------------------------------------------------------");
    listC.add("#  ** Comparing "+nameA+" and "+nameB+" **");
    listC.add("#--------------------------------------------------------------------------");
    listC.add("#");
    listC.add("# note for translating:");
    listC.add("# please translate all text between '##' and '##' line by line into your");
    listC.add("# language directly into these file or a copy (exchange the part between");
    listC.add("# the '##'s). But leave the rest and the line structure unchanged!");
    listC.add("#");
    
    if ( (listA != null) && (listA.size() == 0) &&
         (listB != null) && (listB.size() == 0) ) {
           listC.add("#          >>> Okay, messages are up to date in both lists <<<");
           listC.add("#------------------------------ [done] ------------------------------------");
           return listC;
     }
    listC.add("#--- Missing messages in " + nameB + ": >>> ");
    listC = addtolist(listA,listC);
    if (listB != null) {
      listC.add("#");
      listC.add("#--- Missing messages in " + nameA + ": >>>");
      listC = addtolist(listB,listC);
    }
    listC.add("#------------------------------ [done] ------------------------------------");
    return listC;
  }

  private static void usage() {
    System.out.println("usage: Diff x.properties y.properties [result.txt]");
  }

  public static void main(String[] args) {
    if (args.length < 2) {
      System.out.println("too few arguments!");
      usage();
      return;
    }
    String nameA = args[0];
    String nameB = args[1];

    // default is output to stdout
    String nameC = "";
    if (args.length > 2) {
      nameC = args[2];
    }
    ArrayList resultlist = null;
    Diff d = new Diff();
    resultlist = d.diffof(nameA,nameB);
    if (resultlist != null) {
      d.write(nameC, resultlist);
    }
  }
}
