package session;

import base.ANbase;
import base.ANlogger;
import base.ANpools;
import base.DirAcces;

import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.annotation.WebListener;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import login.LoginUserList;

/**
 * SessionListener keeps the map of sessions and removes the data of ended sessions
 */
@WebListener
public class SessionListener implements HttpSessionListener {

  private static final String sectionN = "SessionListener";

  private static void debug(String msg) { ANlogger.debug(sectionN + ": " + msg); }

  public void init(ServletConfig config) {
    debug("###################### initialising sessionlistener");
  }


  /**
   * creates a new Session
   * @param event HttpSessionEvent describes the event
   */
  @Override
  public void sessionCreated(HttpSessionEvent event) {
    HttpSession session = event.getSession();
    if (session == null) {
      return;
    }
    ServletContext servletConfig = session.getServletContext();
    // The "clients" map must already be stored in the context; if it is missing, the synchronized
    // block below throws a NullPointerException.
    HashMap clients = (HashMap)servletConfig.getAttribute("clients");
    // All sessions share one HashMap, so every access must lock this same map object.
    synchronized (clients) {
      clients.put(session.getId(),session);
    }
    debug("###################### set http session: " + session.getId());
    servletConfig.setAttribute("clients",clients);
  }


  /**
   * removes a Session at invalidation
   * @param event HttpSessionEvent describes the event
   */
  @Override
  public void sessionDestroyed(HttpSessionEvent event) {
    debug("######################### sessionDestroyed() called. removing things...");

    HttpSession session = event.getSession();
    if (session == null) {
      return;
    } 
    // Each kind of per-session cleanup is keyed by the session id, so it must run before the id is
    // dropped from "clients".
    LoginUserList.invalidateSession(session.getId());

    // delete all selected projects which are still in the hashtables
    ANpools.deleteAll(session.getId());

    // delete temp dir
    String destDir = DirAcces.includePath(ANbase.getTempDir(),session.getId());
    // A temp dir exists only for sessions that created one.
    if (DirAcces.dirExists(destDir)) {
      DirAcces.rmDir(destDir);
    }

    ServletContext servletConfig = session.getServletContext();
    HashMap clients = (HashMap)servletConfig.getAttribute("clients");
    synchronized (clients) {
      clients.remove(session.getId());
    }

    session.invalidate();
    debug("########################## removed http session: " + session.getId());
  }
}
