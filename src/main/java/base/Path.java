/*
 * Splits a file path at its last platform separator into a directory part and a final name, and
 * joins or extends them again.
 */
package base;

import java.io.File;

public class Path {

 private String path = null;
 private String name = null;

 public Path() {
  path = "";
  name = "" ;
 }

 public Path(String fullname) {
  String fn = "";
  if (fullname.charAt(fullname.length() - 1) == File.separatorChar) {
    // strip trailing separator
    fn = fullname.substring(0, fullname.length() - 1);
  }
  else {
    fn = fullname;
  }
  // E.g. "/a/b/" gives path "/a", name "b"; "file" gives path "", name "file".
  path = (fn.lastIndexOf(File.separator) < 0) ? "" : fn.substring(0, fn.lastIndexOf(File.separator));
  name = fn.substring(fn.lastIndexOf(File.separator)+1, fn.length());
 }

 public String name() { return(name); }
 public String path() { return(path); }
 public String fullname() {
  if (name.equals("")) return(path);
  else return(path + File.separator + name);
 }
 public void newname(String name) { this.name = name; }
 public void newpath(String path) { this.path  = path; }
 /**
  * E.g. path "/a", name "b", then addname("c") gives path "/a/b", name "c".
  */
 public Path addname(String name) { path = fullname(); this.name = name; return(this); }

}
