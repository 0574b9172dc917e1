/*
 * Stand-in of the I2K ANserver for running and testing the portal: the flat plan requests. The
 * plans are kept as given and show in the tree of their parent folder as flat plan nodes.
 */
package anserver;

import static anserver.ANserver.fail;
import static anserver.ANserver.ok;

import client_server.SReqObj;

import java.util.Map;

class Flatplans {

  static final int VIEW = 1, EDIT = 2, CREATE = 4;

  static void register(Map<String, ANserver.Handler> h) {
    h.put("setFlatplan", Flatplans::setFlatplan);
    h.put("getFlatplan", Flatplans::getFlatplan);
    h.put("removeFlatplan", Flatplans::removeFlatplan);
  }

  static boolean may(ANserver.Conn c, int perm) {
    Data.User u = c.data.users.get(c.user);
    return u != null && (u.flatplan & perm) != 0;
  }

  static SReqObj setFlatplan(ANserver.Conn c, ANserver.Req r) {
    Data d = c.data;
    Data.Topic parent = d.topic(r.s(0), c.user);
    String id = r.s(1).trim();
    if (id.equals("") || id.contains("/")) return fail(1, "invalid flat plan name '" + id + "'");
    Data.Flatplan fp = d.flatplans.get(id);
    if (!may(c, fp == null ? CREATE : EDIT))
      return fail(2, "user " + c.user + " may not " + (fp == null ? "create" : "change") + " flat plans");
    if (fp == null) fp = new Data.Flatplan();
    fp.parent = r.s(0).equals("") ? parent.name : r.s(0);
    fp.id = id;
    fp.pagerange = r.s(2);
    fp.displayname = r.s(3).equals("") ? id : r.s(3);
    fp.sheetnum = r.i(4);
    fp.slots = r.a(5);
    d.flatplans.put(id, fp);
    d.log(parent.name, 3, c.user, fp.displayname, "flat plan " + fp.displayname + " saved (" + c.user + ")");
    return ok();
  }

  static SReqObj getFlatplan(ANserver.Conn c, ANserver.Req r) {
    Data.Flatplan fp = c.data.flatplan(r.s(0));
    if (fp == null) return fail(1, "unknown flat plan " + r.s(0));
    if (!may(c, VIEW | EDIT | CREATE)) return fail(2, "user " + c.user + " may not view flat plans");
    return ok(fp.parent, fp.displayname, fp.sheetnum, fp.pagerange, fp.slots);
  }

  static SReqObj removeFlatplan(ANserver.Conn c, ANserver.Req r) {
    Data d = c.data;
    Data.Flatplan fp = d.flatplan(r.s(0));
    if (fp == null) return fail(1, "unknown flat plan " + r.s(0));
    if (!may(c, EDIT | CREATE)) return fail(2, "user " + c.user + " may not delete flat plans");
    d.flatplans.remove(fp.id);
    d.log(fp.parent, 3, c.user, fp.displayname, "flat plan " + fp.displayname + " deleted (" + c.user + ")");
    return ok();
  }
}
