/*
 * Stand-in of the I2K ANserver for running and testing the portal: its data, read from the data
 * folder (see data/README.txt) at start and changed in memory by the requests.
 */
package anserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Data {

  static class User {
    String name, password, email, company;
    int perm, loginmethod, topics, flatplan, usertype, colorMeasure;
    boolean deadlineMod;
  }

  static class Topic {
    String kind, name, desc, company, users, cc, bcc;
    int deadline, property, displayMode;
    boolean booklets;

    int tt() {
      return kind.equals("order") ? 0 : kind.equals("workflow") ? 1 : 2;
    }

    boolean visibleTo(String user) {
      return users.equals("*") || ("," + users.replace(" ", "") + ",").contains("," + user + ",");
    }
  }

  /** A version of an item; file is the uploaded content, null for a page drawn from the record. */
  static class Version {
    int major, minor, date;
    File file;
  }

  static class Item {
    String topic, id, filename, error, comment, anno = "[]";
    int pagenum, status, content;
    final List<Version> versions = new ArrayList<>();
    final int[] actionStatus = new int[5];

    Version current() {
      return versions.get(versions.size() - 1);
    }
  }

  static class Booklet {
    String topic, id, filename, pages;
    int formnum, status, date, lastDownload = -1;
  }

  /** A history entry: category 1 state change, 2 upload, 3 action. */
  static class Entry {
    String root, user, item, message;
    int category, date, action;
  }

  static class Desc {
    String kind, name, color, msgID, icon;
    int value, pos;
    boolean selectable;
  }

  static class Action {
    String id, desc, icon, types;
    int kind;

    boolean forType(int tt) {
      return types.contains(String.valueOf(tt));
    }
  }

  static class Flatplan {
    String parent, id, displayname, pagerange;
    int sheetnum;
    client_server.SReqObj slots;
  }

  final File dir;
  final File store;
  final Map<String, User> users = new LinkedHashMap<>();
  final List<Topic> topics = new ArrayList<>();
  final List<Item> items = new ArrayList<>();
  final List<Desc> descs = new ArrayList<>();
  final List<Action> actions = new ArrayList<>();
  final List<String[]> settings = new ArrayList<>();
  final List<Booklet> booklets = new ArrayList<>();
  final List<Entry> history = new ArrayList<>();
  final Map<String, Flatplan> flatplans = new LinkedHashMap<>();
  final Map<String, String> annotations = new LinkedHashMap<>();
  int seq;

  Data(File dir) throws IOException {
    this.dir = dir;
    store = Files.createTempDirectory("anserver").toFile();
    store.deleteOnExit();
    for (String[] r : rows("users.txt")) {
      User u = new User();
      u.name = r[0];
      u.password = r[1];
      u.perm = num(r[2]);
      u.loginmethod = num(r[3]);
      u.email = r[4];
      u.company = r[5];
      u.topics = num(r[6]);
      u.flatplan = num(r[7]);
      u.deadlineMod = Boolean.parseBoolean(r[8]);
      u.usertype = num(r[9]);
      u.colorMeasure = num(r[10]);
      users.put(u.name, u);
    }
    for (String[] r : rows("topics.txt")) {
      Topic t = new Topic();
      t.kind = r[0];
      t.name = r[1];
      t.desc = r[2];
      t.company = r[3];
      t.deadline = time(r[4]);
      t.users = r[5];
      t.property = num(r[6]);
      t.cc = r[7];
      t.bcc = r[8];
      t.displayMode = num(r[9]);
      t.booklets = Boolean.parseBoolean(r[10]);
      topics.add(t);
    }
    int day = 24 * 3600;
    for (String[] r : rows("items.txt")) {
      Item it = new Item();
      it.topic = r[0];
      it.id = r[1];
      it.filename = r[2];
      it.pagenum = r[3].equals("-") ? -1 : num(r[3]);
      it.status = num(r[4]);
      it.content = num(r[5]);
      int n = num(r[6]);
      for (int v = 1; v <= n; v++) {
        Version ver = new Version();
        ver.major = v;
        ver.date = now() - (n - v + 1) * day;
        it.versions.add(ver);
      }
      it.error = r[7];
      it.comment = r[8];
      items.add(it);
    }
    for (String[] r : rows("descriptions.txt")) {
      Desc d = new Desc();
      d.kind = r[0];
      d.value = num(r[1]);
      d.name = r[2];
      d.color = r[3];
      d.msgID = r[4];
      d.selectable = Boolean.parseBoolean(r[5]);
      d.icon = r[6];
      d.pos = r[7].equals("") ? -1 : num(r[7]);
      descs.add(d);
    }
    for (String[] r : rows("actions.txt")) {
      Action a = new Action();
      a.id = r[0];
      a.desc = r[1];
      a.kind = num(r[2]);
      a.icon = r[3];
      a.types = r[4];
      actions.add(a);
    }
    settings.addAll(rows("settings.txt"));
    for (String[] r : rows("booklets.txt")) {
      Booklet b = new Booklet();
      b.topic = r[0];
      b.id = r[1];
      b.filename = r[2];
      b.formnum = num(r[3]);
      b.pages = r[4];
      b.status = num(r[5]);
      b.date = now() - day;
      booklets.add(b);
    }
  }

  private List<String[]> rows(String name) throws IOException {
    List<String[]> l = new ArrayList<>();
    for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
      if (line.trim().isEmpty() || line.startsWith("#")) continue;
      String[] f = line.split("\\|", -1);
      for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
      l.add(f);
    }
    return l;
  }

  static int num(String s) {
    return Integer.parseInt(s.trim());
  }

  static int now() {
    return (int) (System.currentTimeMillis() / 1000);
  }

  static int time(String s) {
    if (s.equals("-")) return -1;
    try {
      return (int) (new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s).getTime() / 1000);
    } catch (java.text.ParseException e) {
      throw new IllegalArgumentException("bad date " + s);
    }
  }

  static String date(int secs) {
    return secs < 0 ? "-" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(secs * 1000L));
  }

  static String root(String topic) {
    int i = topic.indexOf('/');
    return i < 0 ? topic : topic.substring(0, i);
  }

  Topic topic(String name) {
    for (Topic t : topics) if (t.name.equals(name)) return t;
    return null;
  }

  /** The topic by name, if the user may see it; an exception (the error reply) otherwise. */
  Topic topic(String name, String user) {
    Topic t = topic(name);
    if (t == null) t = topic(root(name));
    if (t == null || !t.visibleTo(user)) throw new IllegalArgumentException("unknown topic " + name);
    return t;
  }

  /** The items of one topic (order, workflow) or tree folder. */
  List<Item> items(String topic) {
    List<Item> l = new ArrayList<>();
    for (Item it : items) if (it.topic.equals(topic)) l.add(it);
    return l;
  }

  /** An item of the topic (for tree folders: of any folder below the same root), or null. */
  Item find(String topic, String id) {
    for (Item it : items)
      if (it.id.equals(id) && root(it.topic).equals(root(topic))) return it;
    return null;
  }

  Item item(String topic, String id) {
    Item it = find(topic, id);
    if (it == null) throw new IllegalArgumentException("unknown item " + id + " in " + topic);
    return it;
  }

  /** A flat plan by its id, or by its tree node path (parent + "/" + id), or null. */
  Flatplan flatplan(String key) {
    for (Flatplan fp : flatplans.values())
      if (fp.id.equals(key) || key.endsWith("/" + fp.id)) return fp;
    return null;
  }

  User editor(String user) {
    User u = users.get(user);
    if (u == null || u.perm != 1) throw new IllegalArgumentException("user " + user + " may not change anything");
    return u;
  }

  List<Desc> descs(String kind) {
    List<Desc> l = new ArrayList<>();
    for (Desc d : descs) if (d.kind.equals(kind)) l.add(d);
    return l;
  }

  Entry log(String topic, int category, String user, String item, String message) {
    Entry e = new Entry();
    e.root = root(topic);
    e.category = category;
    e.date = now();
    e.user = user;
    e.item = item;
    e.message = message;
    history.add(e);
    return e;
  }
}
