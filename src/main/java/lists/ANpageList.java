package lists;

import base.ANlogger;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import objects.ANpageObject;

/**
 * Definiert das Verhalten einer Seitenliste im AN-System.
 * 
 */
public class ANpageList extends ANitemList {

  /**
   * memory-routine name
   */
  private static final String sectionN = "ANpageList";

  /**
   * sort-index: by form.
   */
  public final static int SORTBYFORM = 7;

  /**
   * sort-index: by form.
   */
  public final static int SORTBYFORM_UP = 7;

  /**
   * sort-index: ONEUP-Nummer.
   */
  public final static int SORTBYONEUPNUM = 9;

  /**
   * sort-index: by form down.
   */
  public final static int SORTBYFORM_DOWN = SORTBYFORM + 5;

  /**
   * Konstruktor fuer eine leere Liste.
   */
  public ANpageList(int sort) {
    super(sort);
  }

  /**
   * Konstruktor, an den der Standard-Vektor uebergeben wird.
   * 
   * @param v Der zu uebergebende Vektor
   */
  public ANpageList(Vector v, int sort) {
    super(v, sort);
  }

  /**
   * debugger output
   */
  private void debug(String msg) {
    ANlogger.debug("ANpageList: "
        + msg);
  }

  /**
   * sort-index: ONEUP-Nummer aufsteigend.
   */
  final static Comparator cmpByOneupNum =
      
      new Comparator() {
        public int compare(Object o1, Object o2) {
          ANpageObject po1 = (ANpageObject) o1;
          ANpageObject po2 = (ANpageObject) o2;
          final int num1 = po1.getOneupNum();
          final int num2 = po2.getOneupNum();
          return num1 - num2;
        }
      };

  /**
   * sort-index: Formular aufsteigend.
   */
  final static Comparator cmpByFormUp =
      
      new Comparator() {
        public int compare(Object o1, Object o2) {
          ANpageObject po1 = (ANpageObject) o1;
          ANpageObject po2 = (ANpageObject) o2;
          final int num1 = po1.getFormNum();
          final int num2 = po2.getFormNum();
          if (num1 == num2) {
            // compare the page-num:
            final int res = ANitemList.cmpByPageNumUp.compare(o1, o2);
            // compare the oneup-num:
            if (res == 0) {
              return cmpByOneupNum.compare(o1, o2);
            } else {
              return res;
            }
          } else {
            return num1 - num2;
          }
        }
      };

  /**
   * sort-index: Formular absteigend.
   */
  final static Comparator cmpByFormDown =
      
      new Comparator() {
        public int compare(Object o1, Object o2) {
          ANpageObject po1 = (ANpageObject) o1;
          ANpageObject po2 = (ANpageObject) o2;
          final int num1 = po1.getFormNum();
          final int num2 = po2.getFormNum();
          if (num1 == num2) {
            // compare the page-num:
            final int res = ANitemList.cmpByPageNumUp.compare(o1, o2);
            // compare the oneup-num:
            if (res == 0) {
              return cmpByOneupNum.compare(o1, o2);
            } else {
              return res;
            }
          } else {
            return num2 - num1;
          }
        }
      };

  /**
   * Sortierung ausfuehren. Dazu je nachdem, welcher Sortier-Modus
   * eingestellt ist, ein jeweils anderer Methodenaufruf erfolgen.
   */
  private void sort() {
    debug("sort: " + getSort());
    super.resort();
    Comparator cmp;
    switch (getSort()) {
      case ANpageList.SORTBYFORM_UP:
        cmp = cmpByFormUp;
        break;
      case ANpageList.SORTBYONEUPNUM:
        cmp = cmpByOneupNum;
        break;
      case ANpageList.SORTBYFORM_DOWN:
        cmp = cmpByFormDown;
        break;
      default:
        cmp = null;
        break;
    }
    if (cmp != null) {
      Collections.sort(this, cmp);
    }
  }

  public void resort() {
    sort();
  }

  public int getNumOfForms() {
    boolean[] forms = new boolean[100];
    for (int i = 0; i < forms.length; i++) {
      forms[i] = false;
    }
    for (int i = 0; i < size(); i++) {
      ANpageObject obj = (ANpageObject) get(i);
      if ((obj != null)
          && (obj.getFormNum() > -1)
          && (obj.getFormNum() < forms.length)) {
        forms[obj.getFormNum()] = true;
      }
    }
    int count = 0;
    for (int i = 0; i < forms.length; i++) {
      if (forms[i]) {
        count++;
      }
    }
    return count;
  }

  public int getNumOfFormItems(int formNum) {
    int count = 0;
    for (int i = 0; i < size(); i++) {
      ANpageObject obj = (ANpageObject) get(i);
      if ((obj != null) &&
          ((formNum < 0) ||
          (obj.getFormNum() == formNum))) {
        count++;
      }
    }
    return count;
  }

  public int getFirstNumber() {
    int min = 999999;
    for (int i = 0; i < size(); i++) {
      ANpageObject obj = (ANpageObject) get(i);
      if ((obj != null) && (obj.getNumber() < min)) {
        min = obj.getNumber();
      }
    }
    return min;
  }

  public int getLastNumber() {
    int max = -1;
    for (int i = 0; i < size(); i++) {
      ANpageObject obj = (ANpageObject) get(i);
      if ((obj != null) && (obj.getNumber() > max)) {
        max = obj.getNumber();
      }
    }
    return max;
  }

  /**
   * Hier wird selektiert, ob diese besondere Liste im Ordner-Modus dargestellt werden
   * soll (oder im Tree-Modus)
   * 
   * @return true, wenn die Liste wie einer "Ordner" beim Browsen behandelt werden soll.
   */
  public boolean orderMode() {
    return true;
  }

  public boolean treeMode() {
    return false;
  }
}
