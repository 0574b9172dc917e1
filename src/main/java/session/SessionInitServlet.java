/*
 * Runs once at deployment (loadOnStartup = 1) to prepare shared server state. init reads the
 * global configuration to set the static passive-connection flag, starts the Connector only when
 * that flag is on, and stores an empty session map in the servlet context under "clients". destroy
 * checks the same static flag, so the value set in init decides both whether the Connector is
 * started and whether it is stopped.
 */
package session;

import dradanix.ANserverConf;
import dradanix.ANserverObj;

import base.ANlogger;

import client_server.Connection;
import client_server.Connector;

import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;

/**
 * Init servlet: starts the Connector if needed and creates the session map.
 */
@WebServlet(name = "SessionInit", urlPatterns = {"/sessioninit"}, loadOnStartup = 1)
public class SessionInitServlet extends HttpServlet {

  private static final String sectionN = "SessionInitServlet";

  private static void debug(String msg) { ANlogger.debug(sectionN + ": " + msg); }

  public void init() throws ServletException {
   // read passive connection mode from the global values
    debug("#####################Entered init servlet");
    ANserverObj defaultValues = ANserverConf.readGlobalValues();
    if (defaultValues != null) {
      // Only configured values above -1 override the default: 1 enables passive mode, any other
      // value such as 0 or 2 disables it, and -1 keeps the flag as it was.
      if (defaultValues.getPassiveConnectionMode() > -1) {
        Connection.PASSIVE_CONNECTION_MODE = (defaultValues.getPassiveConnectionMode() == 1) ? true : false;
      }
    }

    // start Connector thread...
    if (Connection.PASSIVE_CONNECTION_MODE) {
      debug("starting up Connector...");
      Connector.startupConnector();
    }
    else
      debug("...PASSIVE_CONNECTION_MODE disabled!");
      
    // create a HashMap for storing the session-IDs
    HashMap clients = new HashMap();
    // Other servlets find this map under the context attribute name "clients".
    getServletContext().setAttribute("clients",clients);
    debug("...created the users sessions hashmap!");
  }

  @Override
  public void destroy() {
    debug("Exiting SessionInitServlet: destroy()");
    if (Connection.PASSIVE_CONNECTION_MODE) {
      debug("stopping Connector...");
      Connector.stopConnector();
    }
  }
}
