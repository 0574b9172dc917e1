package dradanix;

public class ANformAction {
  
  private int      id     = -1; 
  private String   name   = null; 
  private String   value  = null; 

  // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

  public ANformAction(int id, // Zähler, bleibt IMMER an der selben position
                      String name,
                      String value
                     ) {
    this.id    = id;   
    this.name  = name; 
    this.value = value; 
  }
  
  // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

  public void setValue(String value) { this.value = value; }

  // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

  public int    id()   { return id;    }
  public String name() { return name;  }
  public String value(){ return value; }

  // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

  /**
   * hat die namensspezifikation mit * im namen einen Value?
   * 
   * Achtung, das ! Zeichen am ende wird hierfür NICHT beachtet ! 
   */
  public boolean hasValueInNameSpec() {
    return (name.lastIndexOf("*") > -1);
  }
  
  // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

  public String toString() {
    return name+"["+id+"]="+value;
  }

  // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
}
