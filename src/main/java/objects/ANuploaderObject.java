/*
 * Holds an upload target: a destination directory, a topic name, a topic type, and a file list
 * created empty for each instance. getUploadesFileList hands out that same list object, so files
 * callers add to it are what this uploader holds. toString shows the topic name and the type in
 * brackets.
 */
package objects;

import lists.ANuploadedFileList;

public class ANuploaderObject {
  private static final String sectionN = "ANuploaderObject";
  private String destdir = null;
  private String topicname = null;
  private int topictype = -1;
  private ANuploadedFileList list = null;

  public ANuploaderObject(String destdir, String topicname, int topictype) {
    this.destdir = destdir;
    this.topicname = topicname;
    this.topictype = topictype;
    list = new ANuploadedFileList();
  }

  /**
   * Gets the directory to the project for the new Uploadfiles.
   */
  public String getDestDir() {
    return destdir;
  }

  public String getTopicname() {
    return topicname;
  }

  public int getTopictype() {
    return topictype;
  }

  public ANuploadedFileList getUploadesFileList() {
    return list;
  }

  @Override
  public String toString() {
    return topicname + " [" + topictype + "] ";
  }
}
