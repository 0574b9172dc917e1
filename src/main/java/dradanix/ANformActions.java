package dradanix;

import base.ANlogger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class ANformActions  extends ArrayList {

  private static final String sectionN = "ANformActions";
   
  // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

  private void debug(String msg) {
    ANlogger.debug("ANformActions: "+msg);
  }
  
  // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  
  public void register(String name, int actionId) {
    add(new ANformAction(actionId, name, ""));
  }
  
  // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  
  /**
   * liefert den Rest des ersten Parameternamens, der mit baseName beginnt
   */
  private String getValueFromParamName(HttpServletRequest request, String baseName) {    
    Enumeration e = request.getParameterNames();
    while (e.hasMoreElements()) {
      String name = (String) e.nextElement();
      if ((name != null) && name.startsWith(baseName)) {
        String rest = name.substring(baseName.length());
        return rest;
      }
    } /* whl */
    return null;
  }
  
  // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  
  /**
   * search
   *  *.y
   *  *.x
   *    entfernen => base
   * liefert den namen ohne koordinaten, z.B. "search" für "search.x" 
   */
  private String searchForImageInputAction(HttpServletRequest request, boolean quiet) {    
    Enumeration e = request.getParameterNames();
    while (e.hasMoreElements()) {
      String name = (String) e.nextElement();
      int pos = name.lastIndexOf(".y");
      if (pos <= -1) pos = name.lastIndexOf(".x");
      if (pos > -1) {
        String basename = name.substring(0, pos);
        if (! quiet) debug("searchForImageInputAction: found baseName="+basename);
        return basename;
      }
    } /* while */
    return null;
  }
  
  // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

  private ANformAction searchName(String name) { 
    ANformAction item = null;
    for (Iterator it = iterator(); it.hasNext(); ) {
      item = (ANformAction) it.next();
      if (item.name().equals(name)) { // treffer!
        return item;
      }
    } /* for */
    return null;
  }

  // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  
  private String stripNameFromNameWithValue(String name) {
    return name.substring(0, name.lastIndexOf("*"));
  }
  
  // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  
  private String stripCoordFromName(String name) {
    if (name == null) return null;
    if      (name.lastIndexOf(".y") > -1) return name.substring(0, name.lastIndexOf(".y"));
    else if (name.lastIndexOf(".x") > -1) return name.substring(0, name.lastIndexOf(".x"));
    else return name;
  }
  
  // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  
  // ACHTUNG, es wird NUR das ERSTE gefundene action element zurückgeliefert!!!!!!
  public ANformAction getAction(HttpServletRequest request, boolean quiet) {
    String param     = ""; 
    
    for (Iterator it = iterator(); it.hasNext(); ) {
      ANformAction regAction = (ANformAction) it.next();
      if (regAction.hasValueInNameSpec()) {
        String basename = stripNameFromNameWithValue(regAction.name());
        
        String value = getValueFromParamName(request, basename);
        value = stripCoordFromName(value);
        if (value != null) {
          // okay, treffer!
          if (! quiet) debug("getAction: returning action="+regAction.name()+", value="+value+"...");
          return new ANformAction(regAction.id(), regAction.name(), value);
        }
      } else {
        // ohne value
        if (((param=request.getParameter(regAction.name())) != null) && 
            (! param.equals(""))) {
          // okay, treffer!
          if (! quiet) debug("getAction: returning action="+regAction.name()+", value="+param+"...");
          return new ANformAction(regAction.id(), regAction.name(), param);
        }
      }
    }
    
    // hier ist kein input mit valuename dabei, also suchen wir ein imageinput (die mit x,y coordinaten!)!
    // basename => name ohne .y bzw. .x (entfernen!) = VALUE!
    if (((param=searchForImageInputAction(request, quiet)) != null) && 
        (! param.equals(""))) {
      ANformAction regAction = searchName(param);
      if (regAction != null) {
        if (! quiet) debug("getAction: returning action="+regAction.name()+", value="+param+"...");
        return new ANformAction(regAction.id(), regAction.name(), param);
      }
    }
    return null;
  }
  
  // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  
  /**
   * sucht zuerst den wert des parameters heraus, dann enthält
   * die werteregion das, was vor dem stern weggenommen werden muss, der rest ist der value
   * z.B. abc*abc.y
   *      => werteregion = "abc"
   *      
   * benutzt HttpServletRequest.getParameter(name) !
   */
  public ANformAction findAction(HttpServletRequest request, String parameter, boolean  quiet) {
    String param = null;
    if (((param=request.getParameter(parameter)) != null) && 
        (! param.equals(""))) {
      // parameter enthält  ein ACTION-PARAMETER
      if (! quiet) debug("findAction: found action="+param+"...");
    } else return null;
    // jetzt noch aus dem string... (suche nach basename)
    ANformAction regAction = null;
    for (Iterator it = iterator(); it.hasNext(); ) {
      regAction = (ANformAction) it.next();
      if (! quiet) debug("findAction: checking "+regAction+" against "+param);
      if (regAction.hasValueInNameSpec()) {
        String basename = stripNameFromNameWithValue(regAction.name());
        if (! quiet) debug("findAction: basename="+basename);
        if (param.indexOf(basename) == 0) { // gefunden => basename ist am anfang
          String value = param.substring(basename.length());
          value = stripCoordFromName(value);
          if (! quiet) debug("findAction: value="+value);
          if (value != null) {
            // treffer!
            if (! quiet) debug("findAction: returning action="+regAction.name()+", value="+value+"...");
            return new ANformAction(regAction.id(), regAction.name(), value);
          }
        }
      } else {
        // fall ohne value => vollständiger wert muss passen
        if (regAction.name().equals(param)) {
          // found!
          return regAction;
        }
        
      }
    }
    return null;
  }
  
  // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  
  /**
   * Suche nach parametern, die eigentlich sowas wie m2000_WorkflowData_rgbcheck.b3 (Spar-Fall) 
   * heissen, der Parametername ist in diesem Fall "action"
   */
  public ANformAction findAction(HttpServletRequest request, boolean  quiet) {
    return findAction(request, "action", quiet);
  }
  
  // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  
  
}
