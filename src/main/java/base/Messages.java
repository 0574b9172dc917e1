/*
 * Both getMsg overloads return a not-found notice naming the section and the message number or ID;
 * neither reads a catalog.
 */
package base;

public class Messages {

 private boolean init = false;

 public Messages(String catalog) {
  if (!init) {
  }
 }

 public static String getMsg(String sectionN, int msgNum) {
  String msg =  sectionN + ": " + "Message " + msgNum + " not found!";
  return(msg);
 }


 public static String getMsg(String sectionN, String msgID) {
  String msg = sectionN + ": " + "Message " + msgID+ " not found!";
  return(msg);
 }

}
