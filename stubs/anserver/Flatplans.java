/*
 * Stand-in of the I2K ANserver for running and testing the portal: the flat plan requests. The
 * plans are kept as given and show in the tree of their parent folder as flat plan nodes, whose
 * item list holds the pages assigned to their slots.
 */
package anserver;

import static anserver.ANserver.fail;
import static anserver.ANserver.ok;

import client_server.SReqObj;

import java.util.ArrayList;
import java.util.List;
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
    if (id.startsWith(r.s(0) + "/")) id = id.substring(r.s(0).length() + 1); // opened by its tree node path
    if (id.equals("") || id.contains("/")) return fail(1, "invalid flat plan name '" + id + "'");
    Data.Flatplan fp = d.flatplans.get(id);
    if (!may(c, fp == null ? CREATE : EDIT))
      return fail(2, "user " + c.user + " may not " + (fp == null ? "create" : "change") + " flat plans");
    if (fp == null) fp = new Data.Flatplan();
    fp.parent = r.s(0);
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
    List<SReqObj> slots = new ArrayList<>();
    for (int page : pages(fp.pagerange)) {
      SReqObj s = slot(fp, page - 1);
      slots.add(s == null ? ANserver.arr(page - 1, -1, -1, String.valueOf(page), "", "")
          : ANserver.arr(page - 1, s.getIntElement(1), s.getIntElement(2),
              s.getStringElement(3).equals("") ? String.valueOf(page) : s.getStringElement(3),
              s.getStringElement(4), s.getStringElement(5)));
    }
    return ok(fp.parent, fp.displayname, fp.sheetnum, fp.pagerange, slots);
  }

  /** The page numbers of a page range such as "1-8" or "1-16,49-64". */
  static List<Integer> pages(String range) {
    List<Integer> l = new ArrayList<>();
    for (String part : range.split(",")) {
      if (part.trim().equals("")) continue;
      String[] ft = part.trim().split("-");
      for (int p = Data.num(ft[0]); p <= Data.num(ft[ft.length - 1]); p++) l.add(p);
    }
    return l;
  }

  /** The saved SLOT of the page object with this index, or null. */
  static SReqObj slot(Data.Flatplan fp, int index) {
    for (int i = 0; i < fp.slots.getArrayLen(); i++)
      if (fp.slots.getElement(i).getIntElement(0) == index) return fp.slots.getElement(i);
    return null;
  }

  /** The item list of a flat plan node: the assigned pages, each under the id the portal links
   * its slot by (the slot index, or "sheet/index" for plans without a sheet number). */
  static List<Data.Item> items(Data d, Data.Flatplan fp) {
    List<Data.Item> l = new ArrayList<>();
    for (int i = 0; i < fp.slots.getArrayLen(); i++) {
      SReqObj s = fp.slots.getElement(i);
      Data.Item a = d.find(s.getStringElement(4), s.getStringElement(5));
      if (a == null) a = assigned(d, s.getStringElement(4), s.getStringElement(5));
      if (a == null || s.getStringElement(4).equals("")) continue;
      Data.Item it = new Data.Item();
      it.topic = a.topic;
      it.id = key(fp, s);
      it.filename = a.filename;
      it.error = a.error;
      it.comment = a.comment;
      it.pagenum = s.getIntElement(0) + 1;
      it.status = a.status;
      it.content = a.content;
      it.versions.addAll(a.versions);
      l.add(it);
    }
    return l;
  }

  static String key(Data.Flatplan fp, SReqObj slot) {
    return (fp.sheetnum < 0 && slot.getIntElement(1) > -1 ? slot.getIntElement(1) + "/" : "") + slot.getIntElement(0);
  }

  /** The page assigned in the flat plan node to the slot with this id, or null. */
  static Data.Item assigned(Data d, String node, String id) {
    Data.Flatplan fp = d.flatplan(node);
    if (fp != null)
      for (int i = 0; i < fp.slots.getArrayLen(); i++) {
        SReqObj s = fp.slots.getElement(i);
        if (key(fp, s).equals(id)) return d.find(s.getStringElement(4), s.getStringElement(5));
      }
    return null;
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
