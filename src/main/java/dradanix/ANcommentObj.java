package dradanix;

import java.io.Serializable;

/**
 * Container für einfache  Kommentare (Rohtext)
 * 
 * Darf auch nur eine Zeile sein!
 *
 * Bestimmte Objekte brauchen "Kommentar-Zeilen" bei der Datenübertragung
 * (zum Beispiel RG-Objekte). Diese Kommentar-Zeilen werden beim Laden geladen,
 * ggf. beim Speichern rausgeschrieben bzw. beim Verschieben einfach am Stück 
 * mit-versendet.
 * Immer vor der ersten Zeile, die zum vollständigen Objekt gehört oder in den 
 * Zeilen die dem Objekt zuzuordnen sind. 
 * 
 * Die Zeilen enthalten KEIN führendes # !
 * 
 */  
public class ANcommentObj extends ANserverConfObj implements Serializable {
  private String comment  = "";
    
  // +++++++++++++++++++++++++++++++

  /**
   * !MUSS! eine Zeile enthalten...
   */
  public ANcommentObj(String line) {
    super(1);
    comment  = line;
  }

  // +++++++++++++++++++++++++++++++
     
  public String                     getComment()                                           { return comment;                }

  // +++++++++++++++++++++++++++++++

  public String                     toString() {
    return "#"+comment;
  }

  // +++++++++++++++++++++++++++++++
 
}
