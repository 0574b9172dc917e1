/*
 * Holds one action entry, made of an id, a description, a numeric kind, an icon name and a count.
 * The constructor sets all five fields. Description, kind and icon can be changed later, but id
 * and count cannot.
 */
package objects;

public class ANactionObject {

public static final String sectionN = "ANactionObject";

private String id= null;
private String desc= null;
private int kind= -1;
private String iconname= null;
private int count= 0;

public ANactionObject(String id, String desc,
                        int kind,
                        String iconname,
                        int count) {
   this.id= id;
   this.desc= desc;
   this.kind= kind;
   this.iconname= iconname;
   this.count= count;
   }

public String getID() { return id; }
public String getDesc() { return desc; }
public void setDesc(String desc) { this.desc= desc; }
public int getKind() { return kind; }
public void setKind(int kind) { this.kind= kind; }
/**
 * Returns an empty string for a null icon name, so callers can build file names or markup without
 * their own null check.
 */
public String getIconname() { if (iconname== null) return ""; return iconname; }
public void setIconname(String iconname) { this.iconname= iconname; }
public int getCount() { return count; }

}
