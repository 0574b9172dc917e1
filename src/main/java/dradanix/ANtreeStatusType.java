package dradanix;

import java.io.Serializable;

public class ANtreeStatusType extends ANstatusType implements Serializable {

  private static final String sectionN = "ANtreeStatusType";

  // statuswert, hex-farbe, translation-name, wichtigkeit, bild, icon-prioritaet
  // wichtigkeit: 0=mit dem naechsten Status zusammennehmen (AND, OR, ...=default)
  //              1=wichtig, soll dargestellt werden (OR by default), codiert die Rangordnung

  public static final int UNGEPRUEFT   = 0;
  public static final int OKAY         = 1;
  public static final int FEHLER       = 2;

  private static ANtreeStatusType instance = new ANtreeStatusType();

  private ANtreeStatusType() { init(); }

  private void init() {
    register(UNGEPRUEFT, "rgb(215, 215, 155)", "ANtreeStatusType.unchecked", false, "eyetiny.png", -1);
    register(FEHLER,     "rgb(215, 175, 175)",  "ANtreeStatusType.error", true, "stoptiny.png", -1);
    register(OKAY,       "rgb(175, 215, 175)"  , "ANtreeStatusType.okay", true, "okaytiny.png", -1);
  }

  public void clear() {
    super.clear();
    init();
  }
  
  public static ANtreeStatusType getInstance() {
    if(instance==null) instance = new ANtreeStatusType();
    return instance;
  }
}
