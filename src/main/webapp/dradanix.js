/*
 * DradaNix client script: the xmlhttp object and the functions that the generated HTML calls,
 * the reading of the plain-text answers of /menu, /tree, /tordano and /dradanix_home, menus as
 * plain lists, the folder tree (ul.mktree) and the balloons.
 */
var xmlhttp = {
  refresh: 0, // seconds between two automatic refreshes, 0 = none
  timer: null,

  byId: function (id) {
    return document.getElementById(id) || document.querySelector('[myid="' + CSS.escape(id) + '"]');
  },

  /* sends the parameters to a servlet (GET, or POST if method is 'POST') and reads the answer */
  send: function (servlet, params, method) {
    var q = Object.keys(params).map(function (k) {
      return encodeURIComponent(k) + '=' + encodeURIComponent(params[k]);
    }).join('&');
    var post = (method === 'POST'), r = new XMLHttpRequest();
    r.open(post ? 'POST' : 'GET', post ? servlet : servlet + '?' + q + '&x=' + Math.random(), true);
    r.onload = function () {
      if (r.status !== 200) xmlhttp.message('HTTP ' + r.status);
      else if (/html/.test(r.getResponseHeader('Content-Type'))) location.href = r.responseURL;
      else xmlhttp.answer(r.responseText);
    };
    if (post) r.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
    r.send(post ? q : null);
  },

  /* an answer: a command or message, then ###<id>:<html> and ###<id>?<style>:<value> blocks */
  answer: function (text) {
    var parts = String(text).split('###'), s = parts[0], v = s.substring(s.indexOf(':') + 1), e;
    if (s === 'session-timeout') location.href = 'index.jsp';
    else if (/^redirect-to:/.test(s)) location.href = v;
    else if (/^open-window:/.test(s)) window.open(v, '_blank');
    else if (/^callappletuploader:/.test(s)) location.href = 'upload_JS.jsp?UPLOADID=' + encodeURIComponent(v);
    else if (/^error-msg:/.test(s)) this.message(v);
    else if (/^goto-item[12]?divid:/.test(s)) { e = this.byId(v); if (e) e.scrollIntoView(); }
    else if (/^goto-itemline:/.test(s)) { e = this.byId('anchor-for-itemlist'); if (e) window.scrollTo(0, e.offsetTop + Number(v)); }
    else if (/^set-autorefresh:/.test(s)) this.autorefresh(this.refresh, Number(v));
    else if (s !== '') this.message(s);
    for (var i = 1; i < parts.length; i++) {
      var b = parts[i], c = b.indexOf(':'), q = b.indexOf('?');
      if (q > 0 && q < c) { if ((e = this.byId(b.substring(0, q)))) e.style[b.substring(q + 1, c).replace(/^YUI_/, '')] = b.substring(c + 1); }
      else if (c > 0 && (e = this.byId(b.substring(0, c)))) { e.innerHTML = b.substring(c + 1); this.prepare(e); }
    }
  },

  message: function (text) {
    var e = this.byId('dialogFooter') || this.byId('anchor-for-bottom-msg');
    if (e) e.textContent = text; else alert(text);
  },

  /* asks the server every <seconds> * <factor> seconds for changes */
  autorefresh: function (seconds, factor) {
    clearTimeout(this.timer);
    this.refresh = seconds;
    if (seconds > 0) this.timer = setTimeout(function () { xmlhttp.sendAction('autorefresh'); }, seconds * (factor || 1) * 1000);
  },

  /* a menu action "servlet@action", or an action of /menu */
  sendAction: function (id) {
    var at = id.indexOf('@');
    this.send(at > 0 ? id.substring(0, at) : 'menu', {action: id.substring(at + 1)});
  },

  selectItem: function (count) {
    this.send('dradanix_home', {selectItemWithCount: count}, 'POST');
  },

  selectItemServlet: function (servlet, count, selid, nodetype) {
    this.send(servlet, {action: 'selectItemWithCount', item: count, selid: selid, nodetype: nodetype || 1});
  },

  selectOption: function (str) {
    this.send('dradanix_home', {selectStatus: str}, 'POST');
  },

  selectOptionOnchange: function (str) {
    this.selectOption(str);
  },

  /* a menu given as JSON ([{id, name}]) as a plain list in the element id (or its first ul) */
  menu: function (id, items) {
    var e = this.byId(id), ul = e && (e.tagName === 'UL' ? e : e.getElementsByTagName('ul')[0]);
    for (var i = 0; ul && i < items.length; i++) {
      var li = document.createElement('li');
      li.textContent = items[i].name;
      if (items[i].id) li.setAttribute('myid', items[i].id);
      ul.appendChild(li);
    }
  },

  /* readies new HTML: folder trees, labels of icon-only menu items */
  prepare: function (root) {
    var trees = root.querySelectorAll('ul.mktree'), items = root.querySelectorAll('[myid] > a');
    for (var i = 0; i < trees.length; i++) this.tree(trees[i]);
    for (i = 0; i < items.length; i++)
      if (items[i].textContent.trim() === '') items[i].textContent = items[i].title || items[i].parentNode.getAttribute('myid');
  },

  /* a folder tree: the bullet of a folder opens and closes it, a name selects the node */
  tree: function (ul) {
    var lis = ul.getElementsByTagName('li');
    for (var i = 0; i < lis.length; i++) {
      var li = lis[i], sub = li.querySelector(':scope > ul'), t = li.firstChild;
      if (li.querySelector(':scope > .treebullet')) continue;
      var bullet = document.createElement('span'), label = document.createElement('span');
      bullet.className = 'treebullet';
      label.className = 'treelabel';
      if (t && t.nodeType === 3) { label.textContent = t.nodeValue.trim(); li.removeChild(t); }
      if (li.getAttribute('nodecolor')) label.style.backgroundColor = li.getAttribute('nodecolor');
      if (sub && !/Open/.test(li.className)) li.className = 'liClosed';
      bullet.textContent = sub ? (li.className === 'liClosed' ? '+' : '\u2212') : '\u00b7';
      li.insertBefore(label, li.firstChild);
      li.insertBefore(bullet, label);
    }
  },

  toggle: function (li) {
    var open = (li.className === 'liClosed');
    li.className = open ? (li.getAttribute('isflatplan') ? 'liFlatplanOpen' : 'liOpen') : 'liClosed';
    li.firstChild.textContent = open ? '\u2212' : '+';
    this.send('tree', {action: open ? 'nodeopened' : 'nodeclosed', item: li.id}, 'POST');
  },

  selectNode: function (li) {
    var sel = document.querySelectorAll('[nodeselected]');
    for (var i = 0; i < sel.length; i++) sel[i].removeAttribute('nodeselected');
    li.setAttribute('nodeselected', 'nodeselected');
    this.send('tree', {action: 'leafclicked', item: li.id}, 'POST');
  }
};

/* the page number field of the item menu */
function goForIt() {
  xmlhttp.send('menu', {action: 'gotoPagenum', pagenum: document.getElementsByName('pagenum')[0].value});
}

/* a menu of the flat plan dialog: its choice goes into the field named menu<kind> */
function menuclicked(kind, text) {
  var f = document.getElementsByName('menu' + kind)[0];
  if (f) f.value = text;
}

(function () {
  var css = document.createElement('style');
  css.textContent = '.balloonstyle{display:none;position:absolute;z-index:9;background:#fff;border:1px solid #888}'
    + ' ul.mktree li.liClosed>ul{display:none} ul.mktree li{list-style:none}'
    + ' .treebullet{display:inline-block;width:1.2em;cursor:pointer} .treelabel,[myid]{cursor:pointer}'
    + ' [nodeselected]>.treelabel{font-weight:bold} li.yuimenubaritem{display:inline-block;vertical-align:top;margin-right:1em}'
    + ' li.yuimenubaritem>.yuimenu{display:none;position:absolute;z-index:8;background:#fff;border:1px solid #888}'
    + ' li.yuimenubaritem:hover>.yuimenu{display:block}';
  document.head.appendChild(css);
  document.addEventListener('DOMContentLoaded', function () { xmlhttp.prepare(document); });
  document.addEventListener('click', function (ev) {
    var t = ev.target, m = t.closest && t.closest('[myid]');
    if (t.className === 'treebullet' && t.parentNode.querySelector(':scope > ul')) xmlhttp.toggle(t.parentNode);
    else if (t.className === 'treelabel') xmlhttp.selectNode(t.parentNode);
    else if (m) { ev.preventDefault(); xmlhttp.sendAction(m.getAttribute('myid')); }
  });
  document.addEventListener('mouseover', function (ev) {
    var r = ev.target.closest && ev.target.closest('[rel]'), b = r && document.getElementById(r.getAttribute('rel'));
    if (!b || b.className !== 'balloonstyle') return;
    b.style.left = (ev.pageX + 12) + 'px';
    b.style.top = (ev.pageY + 12) + 'px';
    b.style.display = 'block';
    r.onmouseout = function () { b.style.display = 'none'; };
  });
})();
