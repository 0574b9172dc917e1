/*
 * Singleton table of the three file states, each registered with colour, message key,
 * selectability, icon and ALL; the instance is built when the class loads.
 */
package dradanix;

import java.io.Serializable;

/**
 * Status & Typ Container für FILE Statis
 */

public class ANfileStatusType extends ANstatusType  implements Serializable {
  
  private static final String sectionN = "ANfileStatusType";
  
  
  public static final int UNGEPRUEFT = 0;  // Achtung, im ANstatusType werden ab dieser Nummer alle weiteren UNUSED gesetzt!
  public static final int OKAY       = 1;  
  public static final int FEHLER     = 2;
  
  public static final int FLATPLAN_OK = 9; // eigentlich kein zustand für einen flatplan, nur WF!

  
  private static ANfileStatusType instance = new ANfileStatusType();
 
  private ANfileStatusType() {    init();  }
  

  private void init() {
    // Registered in the order UNGEPRUEFT, FEHLER, OKAY, which differs from the numeric order of
    // the constants.
    register(UNGEPRUEFT, "rgb(215, 215, 155)", "ANfileStatusType.unchecked", ANdescriptionsType.NOT_SELECTABLE, "eyetiny.png", ANdescriptionsType.ALL);
    register(FEHLER,     "rgb(215, 175, 175)", "ANfileStatusType.error",     ANdescriptionsType.SELECTABLE,     "stoptiny.png", ANdescriptionsType.ALL);
    register(OKAY,       "rgb(175, 215, 175)", "ANfileStatusType.okay",      ANdescriptionsType.SELECTABLE,     "okaytiny.png", ANdescriptionsType.ALL);
  }
  
  // ++++++++++++++++++++++++++++++++++++++
  
  public void clear() {
    super.clear();
    // Registers the three states again, so the shared instance is not left empty after clear().
    init();
  }
  
  // ++++++++++++++++++++++++++++++++++++++
  
  public static ANfileStatusType getInstance() {
    // The instance already exists from class loading, so this branch runs only if the field is
    // null.
    if (instance == null) {
      instance = new ANfileStatusType();
    }
    return instance;
  }
  
  // ++++++++++++++++++++++++++++++++++++++
  
}
