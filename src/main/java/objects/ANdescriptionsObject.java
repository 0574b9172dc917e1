/*
 * Holds one description entry: a numeric id, an optional count, a color kept as text of the form
 * "rgb(r, g, b)", a display name and a message key. Static helpers build that color text from
 * three integers and pick single components back out of it. An entry counts as unused when both
 * its message key and its display name are null or empty.
 */
package objects;

import base.LanguageBundle;

public class ANdescriptionsObject {

/**
 * For example, (255, 0, 10) gives "rgb(255, 0, 10)".
 */
public static String colorIntToStr(int r, int g, int b) {
    return "rgb"+ "("+ r+ ", "+ g+ ", " + b+ ")";
    }

private static String[] splitit(String s) {
  // Keeps only the text between the first "(" and the last ")", then splits it on commas.
  s= s.substring(s.indexOf("(")+1);
  s= s.substring(0,s.lastIndexOf(")"));
  return s.split(",");
  }

/**
 * r, g and b each pick one split part by index 0, 1 or 2. Each returns 0 for a null or empty
 * color.
 */
private static int r(String color) {
  if (color!=null && !color.equals("")) {
     String [] splitted= splitit(color);
     return Integer.parseInt(splitted[0]);
     }
  return 0;
  }
private static int g(String color) {
  if (color!=null && !color.equals("")) {
     String [] splitted= splitit(color);
     return Integer.parseInt(splitted[1]);
     }
  return 0;
  }
private static int b(String color) {
  if (color!=null && !color.equals("")) {
     String [] splitted= splitit(color);
     return Integer.parseInt(splitted[2]);
     }
  return 0;
  }

private int id= -1;
private int count= -1;
private String color= null;
private String dispName= null;
private String msgID=null;

public ANdescriptionsObject(int id, String color, String msgID) {
  this.id= id;
  count= -1;
  this.msgID= msgID;
  this.color= color;
  dispName= "";
  }

public ANdescriptionsObject() {
  id= -1;
  count= -1;
  msgID= null;
  color= null;
  dispName= "";
  }

public void setId (int id)            { this.id= id;  }
public int getId ()                   { return id;    }
public void setColor (String color)   { this.color= color; }
public void setColor (int r, int g, int b) {
   // The color changes only when all three components are non-negative. setColor(-1, 0, 0) keeps
   // the previous color.
   if (r>-1 && g>-1 && b>-1)
       color= ANdescriptionsObject.colorIntToStr(r,g,b);
   }
public String getColor ()                 { return color; }
public void setCount (int count)      { this.count= count; }

/**
 * we return id, if count isn't given
 * @return count or id
 */
public int getCount ()           {
   // For example, a count still at -1 with id 7 returns 7.
   if (count< 0) return id;
   return count;
   }
public void setDispName (String dispName){this.dispName= dispName; }
public String getDispName ()            {return dispName; }
public String getMsgID ()               {return msgID; }

public boolean unused() {
    // Both conditions must hold. A display name alone keeps the entry in use.
    return (msgID==null || msgID.equals("")) &&
           (getDispName()==null || getDispName().equals(""));
    }

public void setUnused() {
    // Empty strings satisfy unused(), so this entry reports unused afterwards.
    msgID= "";
    setDispName("");
    }




public static boolean isStruct_okayState(int statid) {
   // Only status id 9 counts as this state.
   return statid== 9;
   }

public boolean isStruct_okayState() {
   return isStruct_okayState(id);
   }

public boolean noAllowedCheckNeeded() {
   return isStruct_okayState();
   }

/**
 * Escapes the display name for insertion into HTML.
 */
public String getDispNameHtml () { return LanguageBundle.escapeHtml(dispName); }
@Override
public String toString ()        { return "id="+ getId()+ ", dispName="+ getDispName(); }

}
