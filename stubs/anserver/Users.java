/*
 * Stand-in of the I2K ANserver for running and testing the portal: the requests on users
 * (connection, login, user infos, password change).
 */
package anserver;

import static anserver.ANserver.fail;
import static anserver.ANserver.ok;

import client_server.SReqObj;

import java.util.Map;

class Users {

  static void register(Map<String, ANserver.Handler> h) {
    h.put("initServerConnection", Users::initServerConnection);
    h.put("checkPassword", Users::checkPassword);
    h.put("changePassword", Users::changePassword);
    h.put("getUserInfos", Users::getUserInfos);
  }

  static SReqObj initServerConnection(ANserver.Conn c, ANserver.Req r) {
    c.user = r.s(2);
    return ok();
  }

  static SReqObj checkPassword(ANserver.Conn c, ANserver.Req r) {
    Data.User u = c.data.users.get(r.s(0));
    if (u == null || !u.password.equals(r.s(1))) return ok(-1, 0);
    c.user = u.name;
    return ok(u.perm, u.loginmethod);
  }

  static SReqObj changePassword(ANserver.Conn c, ANserver.Req r) {
    Data.User u = c.data.users.get(r.s(0));
    if (u == null || !u.password.equals(r.s(1))) return fail(1, "wrong user name or password");
    if (u.loginmethod == 1) return fail(2, "the password of " + u.name + " is kept in the directory (LDAP)");
    if (r.s(2).trim().isEmpty()) return fail(3, "the new password is empty");
    u.password = r.s(2);
    return ok();
  }

  static SReqObj getUserInfos(ANserver.Conn c, ANserver.Req r) {
    Data.User u = c.data.users.get(r.s(0));
    if (u == null) return fail(1, "unknown user " + r.s(0));
    return ok(u.perm, u.email, u.company, "", u.topics, u.flatplan, u.deadlineMod,
        true, u.perm == 1, "", u.usertype, u.colorMeasure);
  }
}
