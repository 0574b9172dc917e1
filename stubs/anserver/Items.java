/*
 * Stand-in of the I2K ANserver for running and testing the portal: the requests on items (item
 * lists, booklets, actions, overview images, PDFs, errors, state changes, uploads).
 */
package anserver;

import static anserver.ANserver.arr;
import static anserver.ANserver.fail;
import static anserver.ANserver.ok;

import client_server.SReqObj;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Items {

  static void register(Map<String, ANserver.Handler> h) {
    h.put("getOrderPages", (c, r) -> list(c, r.s(1), 0));
    h.put("getWorkflowFiles", (c, r) -> list(c, r.s(1), 1));
    h.put("getTreeFolderFiles", (c, r) -> list(c, r.s(1), 2));
    h.put("getBooklets", Items::getBooklets);
    h.put("getItemActions", Items::getItemActions);
    h.put("copyOrderOvwImages", (c, r) -> ovw(c, r, 100));
    h.put("copyWorkflowOvwImages", (c, r) -> ovw(c, r, 100));
    h.put("copyTreeFolderOvwImages", (c, r) -> ovw(c, r, 100));
    h.put("copyOrderHiResOvwImages", (c, r) -> ovw(c, r, 400));
    h.put("copyTreeFolderHiResOvwImages", (c, r) -> ovw(c, r, 400));
    h.put("copyPage", (c, r) -> pdf(c, r.s(0), r.s(1), r.s(2)));
    h.put("copyFile", (c, r) -> pdf(c, r.s(0), r.s(2), r.s(3)));
    h.put("copyDoublePage", Items::copyDoublePage);
    h.put("copyBooklet", Items::copyBooklet);
    h.put("getItemError", Items::getItemError);
    h.put("setPageStatus", (c, r) -> states(c, r.s(0), r.a(1)));
    h.put("setFileStatus", (c, r) -> states(c, r.s(0), r.a(2)));
    h.put("doItemAction", Items::doItemAction);
    h.put("informFilesUploaded", Items::informFilesUploaded);
  }

  /** The ITEM record of the request table. */
  static SReqObj record(ANserver.Conn c, Data.Item it, int index) {
    Data d = c.data;
    Data.Topic t = d.topic(Data.root(it.topic));
    boolean edit = d.users.containsKey(c.user) && d.users.get(c.user).perm == 1;
    int allowed = 0;
    for (Data.Desc s : d.descs(Topics.KINDS[t.tt()])) if (edit && s.selectable) allowed |= 1 << s.value;
    List<SReqObj> versions = new ArrayList<>();
    for (Data.Version v : it.versions) versions.add(arr(v.major, v.minor, v.date, true));
    List<String> actions = new ArrayList<>();
    for (Data.Action a : d.actions) if (a.forType(t.tt())) actions.add(a.id);
    Data.Version v = it.current();
    int[] activity = {0, 2, it.error.equals("") ? 2 : 3, 0, 0, 0};
    boolean page = it.pagenum > 0;
    return arr(it.id, it.filename, it.status, 1, 0, v.date, t.deadline, page ? it.pagenum : 0, index,
        page ? String.valueOf(it.pagenum) : "", "", it.content, 1, v.major + "." + v.minor,
        it.versions.size() - 1, versions, allowed, allowed, actions, it.actionStatus, activity,
        new ArrayList<String>(), 0, false, false, edit, it.comment, page ? (it.pagenum + 1) / 2 : 0, 1);
  }

  static SReqObj list(ANserver.Conn c, String name, int tt) {
    Data d = c.data;
    if (name.startsWith("/")) name = name.substring(1);
    Data.Flatplan fp = d.flatplan(name);
    List<Data.Item> items = tt == 2 && d.topic(name) == null && fp != null ? Flatplans.items(d, fp) : null;
    if (items != null) name = fp.parent;
    Data.Topic t = d.topic(name);
    if (t == null || !t.visibleTo(c.user)) return fail(1, "unknown topic " + name);
    if (t.tt() != tt) return fail(1, name + " is not a " + new String[] {"order", "workflow", "tree folder"}[tt]);
    List<SReqObj> l = new ArrayList<>();
    for (Data.Item it : items != null ? items : d.items(t.name)) l.add(record(c, it, l.size()));
    return ok(l);
  }

  static SReqObj getBooklets(ANserver.Conn c, ANserver.Req r) {
    Data d = c.data;
    Data.Topic t = d.topic(r.s(1), c.user);
    if (!t.booklets) return fail(1, t.name + " has no booklets");
    List<SReqObj> l = new ArrayList<>();
    for (Data.Booklet b : d.booklets)
      if (b.topic.equals(t.name)) {
        int date = b.date;
        for (Data.Item it : pages(d, b)) date = Math.max(date, it.current().date);
        l.add(arr(b.id, b.filename, b.formnum, b.pages, date, b.lastDownload, b.status));
      }
    return ok(l);
  }

  /** The pages of a booklet, from its page list (e.g. "1-4" or "1,3,5-8"). */
  static List<Data.Item> pages(Data d, Data.Booklet b) {
    List<Integer> nums = Flatplans.pages(b.pages);
    List<Data.Item> l = new ArrayList<>();
    for (Data.Item it : d.items(b.topic)) if (nums.contains(it.pagenum)) l.add(it);
    l.sort((a, x) -> a.pagenum - x.pagenum);
    return l;
  }

  static SReqObj getItemActions(ANserver.Conn c, ANserver.Req r) {
    c.data.topic(r.s(0), c.user);
    List<SReqObj> l = new ArrayList<>();
    for (Data.Action a : c.data.actions)
      if (a.forType(r.i(1))) l.add(arr(a.id, a.desc, a.kind, a.icon));
    return ok(l);
  }

  static SReqObj ovw(ANserver.Conn c, ANserver.Req r, int width) throws IOException {
    Data d = c.data;
    Data.Topic t = d.topic(r.s(1), c.user);
    SReqObj ids = r.a(2);
    File dest = new File(r.s(3));
    List<SReqObj> l = new ArrayList<>();
    for (int i = 0; i < ids.getArrayLen(); i++) {
      Data.Item it = d.find(t.name, ids.getStringElement(i));
      if (it == null) it = Flatplans.assigned(d, r.s(1), ids.getStringElement(i));
      if (it == null) {
        l.add(arr("", 0));
        continue;
      }
      Data.Version v = it.current();
      String name = (width > 100 ? "hires_" : "ovw_") + Pages.safe(it.id) + "_" + v.major + "-" + v.minor + ".png";
      Pages.png(Pages.draw(d, it, it.versions.size() - 1, width, width * Pages.H / Pages.W), new File(dest, name));
      l.add(arr(name, 1));
    }
    return ok(l);
  }

  static SReqObj pdf(ANserver.Conn c, String topic, String id, String destdir) throws IOException {
    Data.Item it = c.data.item(c.data.topic(topic, c.user).name, id);
    Data.Version v = it.current();
    String name = Pages.safe(it.id) + "_" + v.major + "-" + v.minor + ".pdf";
    Pages.itemPdf(c.data, it, new File(destdir, name));
    return ok(name, 0);
  }

  static SReqObj copyDoublePage(ANserver.Conn c, ANserver.Req r) throws IOException {
    Data d = c.data;
    String t = d.topic(r.s(0), c.user).name;
    Data.Item left = r.s(2).equals("") ? null : d.item(t, r.s(2));
    Data.Item right = r.s(3).equals("") ? null : d.item(t, r.s(3));
    if (left == null && right == null) return fail(1, "no page given");
    String name = "dbl_" + Pages.safe(r.s(2)) + "_" + Pages.safe(r.s(3)) + ".pdf";
    List<Data.Item[]> sheets = new ArrayList<>();
    sheets.add(new Data.Item[] {left, right});
    Pages.pdf(d, sheets, new File(r.s(4), name));
    return ok(name);
  }

  static SReqObj copyBooklet(ANserver.Conn c, ANserver.Req r) throws IOException {
    Data d = c.data;
    Data.Topic t = d.topic(r.s(0), c.user);
    for (Data.Booklet b : d.booklets)
      if (b.topic.equals(t.name) && b.id.equals(r.s(2))) {
        List<Data.Item[]> sheets = new ArrayList<>();
        for (Data.Item it : pages(d, b)) sheets.add(new Data.Item[] {it});
        if (sheets.isEmpty()) return fail(1, "booklet " + b.filename + " has no pages");
        Pages.pdf(d, sheets, new File(r.s(3), b.filename));
        b.lastDownload = Data.now();
        b.status = 1;
        return ok(b.filename);
      }
    return fail(1, "unknown booklet " + r.s(2));
  }

  static SReqObj getItemError(ANserver.Conn c, ANserver.Req r) throws IOException {
    Data d = c.data;
    Data.Item it = d.item(d.topic(r.s(0), c.user).name, r.s(3));
    List<SReqObj> l = new ArrayList<>();
    if (!it.error.equals("") && r.i(4) == 2 && r.i(5) == 2) {
      String log = "preflight_" + Pages.safe(it.id) + ".txt";
      Data.Version v = it.current();
      String text = "Preflight report\nfile: " + it.filename + "\nversion: " + v.major + "." + v.minor
          + "\ndate: " + Data.date(v.date) + "\n\nERROR: " + it.error + "\n";
      new File(r.s(6)).mkdirs();
      Files.write(new File(r.s(6), log).toPath(), text.getBytes("ISO-8859-1"));
      l.add(arr(it.filename, it.error, log));
    }
    return ok(l);
  }

  static SReqObj states(ANserver.Conn c, String topic, SReqObj states) {
    Data d = c.data;
    d.editor(c.user);
    Data.Topic t = d.topic(topic, c.user);
    List<Data.Desc> descs = d.descs(Topics.KINDS[t.tt()]);
    for (int i = 0; i < states.getArrayLen(); i++) {
      SReqObj s = states.getElement(i);
      d.item(t.name, s.getStringElement(0));
      if (name(descs, s.getIntElement(1)) == null) return fail(1, "unknown state " + s.getIntElement(1));
    }
    for (int i = 0; i < states.getArrayLen(); i++) {
      SReqObj s = states.getElement(i);
      Data.Item it = d.item(t.name, s.getStringElement(0));
      it.status = s.getIntElement(1);
      if (!s.getStringElement(3).equals("")) it.comment = s.getStringElement(3);
      Data.Entry e = d.log(t.name, 1, c.user, t.tt() == 0 ? it.id : it.filename,
          it.filename + ": " + name(descs, it.status) + " (" + c.user + ")");
      e.action = it.status == 1 || it.status == 2 ? it.status : 0;
    }
    return ok();
  }

  static String name(List<Data.Desc> descs, int value) {
    for (Data.Desc s : descs) if (s.value == value) return s.name;
    return null;
  }

  static SReqObj doItemAction(ANserver.Conn c, ANserver.Req r) {
    Data d = c.data;
    d.editor(c.user);
    Data.Topic t = d.topic(r.s(0), c.user);
    Data.Action a = null;
    for (Data.Action x : d.actions) if (x.id.equals(r.s(2)) && x.forType(t.tt())) a = x;
    if (a == null) return fail(1, "unknown action " + r.s(2));
    SReqObj ids = r.a(3);
    if (ids.getArrayLen() == 0) return fail(1, "no item given for " + a.desc);
    for (int i = 0; i < ids.getArrayLen(); i++) {
      Data.Item it = d.item(t.name, ids.getStringElement(i));
      if (a.kind == 1) d.items.remove(it);
      else it.actionStatus[a.kind] = 2;
      d.log(t.name, 3, c.user, it.filename, a.desc + ": " + it.filename + " (" + c.user + ")");
    }
    return ok();
  }

  static SReqObj informFilesUploaded(ANserver.Conn c, ANserver.Req r) throws IOException {
    Data d = c.data;
    d.editor(c.user);
    Data.Topic t = d.topic(r.s(0), c.user);
    if (t.property != 1) return fail(1, t.name + " takes no uploads");
    SReqObj files = r.a(2);
    for (int i = 0; i < files.getArrayLen(); i++) {
      SReqObj f = files.getElement(i);
      File src = new File(f.getStringElement(0));
      if (!src.isFile()) return fail(1, "cannot read the uploaded file " + src);
      String name = f.getStringElement(2).equals("") ? f.getStringElement(1) : f.getStringElement(2);
      name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
      String folder = t.name;
      String pagina = f.getStringElement(3).trim();
      int pagenum = t.tt() == 0 && pagina.matches("[0-9]+") ? Data.num(pagina) : -1;
      Data.Item target = null;
      for (Data.Item it : d.items(folder))
        if (pagenum > 0 ? it.pagenum == pagenum : it.filename.equals(name)) target = it;
      File kept = new File(d.store, ++d.seq + "_" + Pages.safe(name));
      Files.copy(src.toPath(), kept.toPath());
      Data.Version v = new Data.Version();
      v.date = Data.now();
      v.file = kept;
      if (target == null) {
        target = new Data.Item();
        target.topic = folder;
        target.id = Data.root(t.name) + "#U" + d.seq;
        target.error = "";
        target.comment = "";
        if (t.tt() == 0) {
          if (pagenum < 0) for (Data.Item it : d.items(folder)) pagenum = Math.max(pagenum, it.pagenum + 1);
          target.content = 1;
        }
        target.pagenum = Math.max(pagenum, t.tt() == 0 ? 1 : -1);
        d.items.add(target);
        v.major = 1;
      } else {
        v.major = target.current().major + 1;
        target.status = t.tt() == 0 && target.status == 2 ? 3 : 0;
      }
      target.filename = name;
      target.versions.add(v);
      Data.Entry e = d.log(t.name, 2, c.user, t.tt() == 0 ? target.id : name, "uploaded " + name);
      e.action = 3;
    }
    return ok();
  }
}
