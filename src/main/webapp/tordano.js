/*
 * DradaNix flat plan editor (tordano), after dradanix.js: drag and drop between the page pool
 * (DDsrc_<item>) and the slots (DDslot_<index>) of the flat plan, sent to /tordano as
 * dragdrop_src=<id>,dst=<id>, and the selection of a slot (nodetype 2) or a pool item (1).
 */
(function () {
  var src = null;

  /* the slot around e, else the pool item around e */
  function dd(e) {
    return e.closest && (e.closest('[id^="DDslot_"]') || e.closest('[id^="DDsrc_"]'));
  }

  function target(e) {
    var d = dd(e);
    return d ? d.id : (e.closest && e.closest('#anchor-for-itemlist') ? 'DDsrc_pool' : null);
  }

  var select = xmlhttp.selectItemServlet;
  xmlhttp.selectItemServlet = function (servlet, count, selid, nodetype) {
    var t = window.event && window.event.target;
    select.call(xmlhttp, servlet, count, selid, nodetype || (t && t.closest('[id^="DDslot_"]') ? 2 : 1));
  };

  var css = document.createElement('style');
  css.textContent = '.target{min-width:60px;min-height:80px} .opacity{opacity:.4} [id^="DDsrc_"]{cursor:move}';
  document.head.appendChild(css);

  document.addEventListener('mousedown', function (ev) {
    var d = dd(ev.target);
    if (d) d.draggable = true;
  });
  document.addEventListener('dragstart', function (ev) {
    var d = dd(ev.target);
    src = d ? d.id : null;
    if (src) ev.dataTransfer.setData('text/plain', src);
  });
  document.addEventListener('dragover', function (ev) {
    if (src && target(ev.target)) ev.preventDefault();
  });
  document.addEventListener('drop', function (ev) {
    var dst = target(ev.target);
    ev.preventDefault();
    if (src && dst && dst !== src) xmlhttp.sendAction('tordano@dragdrop_src=' + src + ',dst=' + dst);
    src = null;
  });
})();
