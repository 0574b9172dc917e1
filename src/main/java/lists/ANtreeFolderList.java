package lists;

import base.ANlogger;

import objects.ANrootFolderObject;
import objects.ANtopicObject;
import objects.ANtreeFolderObject;

import tree.ANtree;

public class ANtreeFolderList extends ANtopicList {

  /**
   * memory-routine name
   */
  private static final String sectionN = "ANtreeFolderList";

  public ANtreeFolderList() {
    super(2, null);
  }

  private void debug(String msg) {
    ANlogger.debug("ANtreeFolderList: " + msg);
  }

  /**
   * Ueberschriftenzeile darstellen.
   */
  protected String getHeaderString() {
    return this.getMsg("", "dradanix.treefolderlist");
  }

  /**
   * Liefert das Treefolder-Objekt der Liste zu einem Namen. Dieser Name muss NICHT
   * zwangsweise ein Folder-Name sein. Auch die Betreffzeile des Baumfolderobjekts ist
   * zulaessig. Einmalige Suche, keine Rekursion
   */
  public ANtreeFolderObject search(String treeid) {
    String id = null;
    for (int i = 0; i < this.size(); i++) {
      ANtreeFolderObject obj = (ANtreeFolderObject) this.get(i);
      id = obj.getDesc();
      if (treeid.equalsIgnoreCase(id)) {
        return obj;
      }
    }
    return null;
  }

  /**
   * Sucht ein einzelnes Topic irgendwo rekursiv in dieser Liste.
   * 
   * @param topicID Das Topic, das gesucht werden soll.
   * @return Das gefundene Topic, null sonst.
   */
  public ANtopicObject searchTopicRecursive(String topicID) {
    for (int i = 0; i < this.size(); i++) {
      ANtopicObject obj = (ANtopicObject) this.get(i);
      final String id = obj.getUniqueID();
      if (topicID.equals(id)) {
        return obj;
      } else {
        if (obj instanceof ANrootFolderObject) {
          ANtree tree = ((ANrootFolderObject) obj).getFolderTree();
          obj = tree.searchTopic(topicID);
          if (obj != null) {
            return obj;
          }
        }
      }
    }
    return null;
  }
}
