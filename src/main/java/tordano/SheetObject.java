/*
 * Pairs a sheet index with a display name; only the name can be changed after construction,
 * through setDiplayName.
 */
package tordano;

public class SheetObject {
  private int index = -1;
  private String displayname = "";

  public SheetObject(int index, String displayname) {
    this.index = index;
    this.displayname = displayname;
  }

  public int getIndex() {
    return index;
  }
  public String getDisplayName() {
    return displayname;
  }

  public void setDiplayName(String displayname) {
    this.displayname = displayname;
  }
}
