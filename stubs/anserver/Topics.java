/*
 * Stand-in of the I2K ANserver for running and testing the portal: the requests on topics
 * (order, workflow and tree folder lists, tree subfolders, descriptions, settings, parameters,
 * history).
 */
package anserver;

import static anserver.ANserver.fail;
import static anserver.ANserver.ok;

import client_server.SReqObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Topics {

  static void register(Map<String, ANserver.Handler> h) {
    h.put("getOrderList", (c, r) -> list(c, r, "order", 1));
    h.put("getWorkflowList", (c, r) -> list(c, r, "workflow", 2));
    h.put("getTreeFolderList", (c, r) -> list(c, r, "tree", 4));
    h.put("getTreeSubFolderList", Topics::getTreeSubFolderList);
    h.put("getStatusDescriptions", Topics::getStatusDescriptions);
    h.put("getPageContentDescriptions", Topics::getPageContentDescriptions);
    h.put("getTopicSettings", Topics::getTopicSettings);
    h.put("setTopicParameter", Topics::setTopicParameter);
    h.put("getTopicHistory", Topics::getTopicHistory);
  }

  static final String[] KINDS = {"page", "file", "tree"};

  /** A TOPIC record of the request table. */
  static SReqObj topic(Data.Topic t, String name, String desc, boolean flatplan) {
    return ANserver.arr(name, desc, t.property, t.cc, t.bcc, "", t.booklets, t.company, t.deadline, -1,
        t.displayMode, 1, 0, "", "", -1, -1, -1, "", true, flatplan, -1, 0, true);
  }

  static SReqObj list(ANserver.Conn c, ANserver.Req r, String kind, int bit) {
    Data.User u = c.data.users.get(r.s(1));
    if (u == null) return fail(1, "unknown user " + r.s(1));
    List<SReqObj> l = new ArrayList<>();
    if ((u.topics & bit) != 0)
      for (Data.Topic t : c.data.topics)
        if (t.kind.equals(kind) && t.name.indexOf('/') < 0 && t.visibleTo(u.name))
          l.add(topic(t, t.name, t.desc, false));
    return ok(l);
  }

  static SReqObj getTreeSubFolderList(ANserver.Conn c, ANserver.Req r) {
    Data d = c.data;
    Data.Topic root = d.topic(r.s(2), r.s(1));
    List<SReqObj> l = new ArrayList<>();
    for (Data.Topic t : d.topics)
      if (t.name.startsWith(root.name + "/")) l.add(topic(t, t.name, descPath(d, t.name), false));
    for (Data.Flatplan fp : d.flatplans.values())
      if (Data.root(fp.parent).equals(root.name)) {
        String parent = d.topic(fp.parent) != null ? fp.parent : root.name;
        String desc = descPath(d, parent);
        l.add(topic(root, parent + "/" + fp.id, (desc.equals("") ? "" : desc + "/") + fp.displayname, true));
      }
    return ok(l);
  }

  /** The "/"-path of the display names below the root. */
  static String descPath(Data d, String path) {
    String s = "";
    String[] parts = path.split("/");
    String p = parts[0];
    for (int i = 1; i < parts.length; i++) {
      p += "/" + parts[i];
      Data.Topic t = d.topic(p);
      s += (i > 1 ? "/" : "") + (t != null ? t.desc : parts[i]);
    }
    return s;
  }

  static SReqObj getStatusDescriptions(ANserver.Conn c, ANserver.Req r) {
    c.data.topic(r.s(0), c.user);
    List<SReqObj> l = new ArrayList<>();
    for (Data.Desc s : c.data.descs(KINDS[r.i(1)]))
      l.add(ANserver.arr(s.value, s.color, s.msgID, s.selectable, s.icon, s.name, s.pos));
    return ok(l);
  }

  static SReqObj getPageContentDescriptions(ANserver.Conn c, ANserver.Req r) {
    c.data.topic(r.s(0), c.user);
    List<SReqObj> l = new ArrayList<>();
    for (Data.Desc s : c.data.descs("content")) l.add(ANserver.arr(s.value, s.color, s.msgID, s.name));
    return ok(l);
  }

  static SReqObj getTopicSettings(ANserver.Conn c, ANserver.Req r) {
    Data d = c.data;
    Data.Topic t = d.topic(r.s(0), c.user);
    List<SReqObj> l = new ArrayList<>();
    l.add(ANserver.arr("Description", t.desc));
    l.add(ANserver.arr("Company", t.company));
    l.add(ANserver.arr("Deadline", Data.date(t.deadline)));
    for (String[] s : d.settings) if (s[0].equals(t.name)) l.add(ANserver.arr(s[1], s[2]));
    for (Data.Desc s : d.descs(KINDS[t.tt()])) {
      int n = 0;
      for (Data.Item it : d.items)
        if ((it.topic + "/").startsWith(t.name + "/") && it.status == s.value) n++;
      l.add(ANserver.arr((t.tt() == 0 ? "Pages " : "Files ") + s.name, String.valueOf(n)));
    }
    return ok(l);
  }

  static SReqObj setTopicParameter(ANserver.Conn c, ANserver.Req r) {
    Data.Topic t = c.data.topic(r.s(0), c.user);
    Data.User u = c.data.users.get(c.user);
    if (r.i(2) != 19) return fail(1, "unknown topic parameter " + r.i(2));
    if (u == null || !u.deadlineMod) return fail(2, "no permission to change the deadline of " + t.name);
    c.data.log(t.name, 3, c.user, t.name, "deadline moved from " + Data.date(t.deadline)
        + " to " + Data.date(r.i(3)) + " by " + c.user);
    t.deadline = r.i(3);
    return ok();
  }

  static SReqObj getTopicHistory(ANserver.Conn c, ANserver.Req r) {
    Data.Topic t = c.data.topic(r.s(0), c.user);
    int kinds = r.i(2);
    List<SReqObj> l = new ArrayList<>();
    for (Data.Entry e : c.data.history)
      if (e.root.equals(Data.root(t.name)) && (kinds & (1 << e.category)) != 0)
        l.add(ANserver.arr(e.action > 0 ? 0 : e.category, e.date, e.user, e.item, e.action, true,
            e.action > 0 ? "" : e.message));
    return ok(l);
  }
}
