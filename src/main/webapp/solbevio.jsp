<%@ page contentType="text/html;charset=UTF-8" import="dradanix.Userdata,solbevio.Solbevio,base.ANencoding" %><%
  Userdata ud = (Userdata) session.getAttribute("Userdata");
  if (ud == null || ud.getTopic() == null) { response.sendRedirect("index.jsp"); return; }
  Solbevio sb = ud.getSolbevio();
%><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Solbevio</title>
<style>body{background:<%= sb.getBackground() %>;font-family:sans-serif} #img{max-width:100%;cursor:crosshair} #msg,#iccerr{color:#900}</style>
</head><body>
<form id="iccform" onsubmit="uploadIcc();return false">Monitor profile:
 <input type="file" name="profile"> <input type="hidden" name="lastProfile"> <input type="submit" value="Upload">
 <span id="icc"><%= sb.getIccProfileName() %></span> <span id="iccerr"><%= sb.getIccErrorMsg() %></span></form>
<p><button id="prev" onclick="go(cur.prevItemID,'previous')">&lt;</button> <b id="desc"></b>
 <button id="next" onclick="go(cur.nextItemID,'next')">&gt;</button> <a href="dradanix_pages.jsp">Back</a>
 <span id="profiles"></span> <span id="msg"></span></p>
<p>Channels: <span id="chans"></span> <button onclick="colors()">Show</button>
 | Version <select id="side" onchange="versions()"><option>left</option><option>right</option></select> <select id="v1"></select> <button onclick="version()">Show</button>
 against <select id="v2"></select> <button onclick="difference()">Difference</button></p>
<p>State: <span id="state"></span> <span id="states"></span></p>
<p>Radius <input id="radius" size="2" value="0"> Values at <span id="pos">-</span>: <span id="pixel"></span></p>
<p>Note <input id="note"> <button onclick="addNote()">Add at point</button> <button onclick="saveNotes()">Save notes</button>
 <span id="notes"></span> <span id="saved"></span></p>
<img id="img" onclick="pick(event)" alt="">
<script>
var P = 'topicid=<%= sb.getEncodedTopicId() %>&topictype=<%= ud.getTopic().getTopicType() %>&dbl=<%= ud.getTopic().getDispAsDoublePages() %>';
var iccTs = '<%= sb.getIccTimestamp() %>', cur = null, notes = [], point = null;
function $(id) { return document.getElementById(id); }
function get(url, done) {
  var x = new XMLHttpRequest(); x.open('GET', url);
  x.onload = function () { try { done(eval('(' + x.responseText + ')')); } catch (e) { $('msg').textContent = x.responseText; } };
  x.send();
}
function q() { return P + '&itemID=' + cur.itemID + '&left=' + cur.leftId + '&right=' + cur.rightId; }
function show(src) { $('img').src = src + '?' + Date.now(); }
function dir() { return cur.imgPath + (/\/$/.test(cur.imgPath) ? '' : '/') + cur.imgSrcName + '/highres'; }
function go(expected, image) {
  get('getanotherimage?' + P + '&itemID=' + (cur ? cur.itemID : '') + '&expected=' + expected + '&image=' + image, function (r) {
    cur = r; $('msg').textContent = ''; $('desc').textContent = r.imgDesc;
    $('prev').disabled = !r.prevItemID; $('next').disabled = !r.nextItemID;
    $('profiles').textContent = r.imagePrintProfileName + ' / ' + r.imagePaperName + ' -> ' + r.imageDisplayProfileName + ' (' + r.imageRenderingIntent + ')';
    $('chans').innerHTML = r.imageColors.map(function (c, i) { return '<label><input type="checkbox" checked value="' + (1 << i) + '">' + c + '</label>'; }).join(' ');
    $('side').hidden = !r.dbl; $('side').value = 'left'; versions();
    notes = r.annotations; states(r.imageStatus, r.allowedStates); listNotes();
    show(dir() + r.imageTimestamp + '-' + iccTs + '-65535' + r.imgSuffix);
  });
}
function versions() {
  var a = $('side').value == 'right' ? cur.rightVersions : cur.versionArray;
  var vs = a.map(function (v, i) { return [i, v.display + ' ' + v.date]; });
  for (var i = 0; !a.length && i <= cur.versions; i++) vs.push([i, i]);
  $('v1').innerHTML = $('v2').innerHTML = vs.map(function (v) { return '<option value="' + v[0] + '">' + v[1] + '</option>'; }).join('');
}
function colors() {
  var mask = 0; document.querySelectorAll('#chans input:checked').forEach(function (c) { mask |= c.value; });
  get('colorrequest?' + q() + '&mask=' + mask, function (r) {
    $('iccerr').textContent = r[4]; show(dir() + r[3] + '-' + iccTs + '-' + mask + r[6]);
  });
}
function version() {
  get('getpreversion?' + q() + '&version=' + $('v1').value + '&versionSide=' + $('side').value, function (r) { show(r.imgName); });
}
function difference() {
  get('getdifference?' + q() + '&version1=' + $('v1').value + '&version2=' + $('v2').value + '&versionSide=' + $('side').value, function (r) { show(r.imgName); });
}
function states(state, allowed) {
  $('state').textContent = (allowed.filter(function (s) { return s.state == state; })[0] || { desc: state }).desc;
  $('states').innerHTML = allowed.map(function (s) {
    return '<button style="background:' + s.color + '" onclick="setState(' + s.state + ')"' + (s.state == state ? ' disabled' : '') + '>' + s.desc + '</button>';
  }).join(' ');
}
function setState(n) { get('changestate?' + q() + '&newState=' + n, function (r) { states(r.imageState, r.allowedStates); }); }
function pick(e) {
  var img = $('img'), w = cur.imgOrigSize.w;
  point = { x: Math.round(e.offsetX * w / img.clientWidth), y: Math.round(e.offsetY * cur.imgOrigSize.h / img.clientHeight) };
  $('pos').textContent = point.x + ',' + point.y;
  get('getpixelcolor?' + q() + '&posx=' + point.x + '&posy=' + point.y + '&radius=' + $('radius').value + '&width=' + w + '&chans=' + cur.imageChannels, function (r) {
    var v = r.color || r;
    $('pixel').textContent = v.map(function (c, i) { return cur.imageColors[i] + ' ' + c; }).join(', ') + (r.color ? ' RGB ' + r.R + ',' + r.G + ',' + r.B : '');
  });
}
function listNotes() { $('notes').textContent = notes.map(function (n) { return n.x + ',' + n.y + ': ' + n.text; }).join('; '); }
function addNote() { if (point) { notes.push({ x: point.x, y: point.y, text: $('note').value }); listNotes(); } }
function saveNotes() {
  var x = new XMLHttpRequest(); x.open('POST', 'uploadan?' + q());
  x.onload = function () { $('saved').textContent = x.responseText || 'saved'; };
  x.send(JSON.stringify(notes));
}
function uploadIcc() {
  var f = $('iccform'); f.lastProfile.value = f.profile.value.replace(/^.*[\\\/]/, '');
  var x = new XMLHttpRequest(); x.open('POST', 'uploadicc');
  x.onload = function () {
    get('poll?icctimestamp=' + iccTs, function (r) {
      if (!r) return; iccTs = r[0]; $('icc').textContent = r[1]; $('iccerr').textContent = r[2];
      go(cur.itemID, 'next');
    });
  };
  x.send(new FormData(f));
}
go('<%= ANencoding.encodeIDforHTML(request.getParameter("pgid")) %>', 'next');
</script>
</body></html>
