<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata,objects.ANuploaderObject" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null || ud.getTopic() == null) { response.sendRedirect("dradanix_home.jsp"); return; }
   ud.setHtml_jspname("upload_JS.jsp");
   String uploadid = ud.getUploader().putNew(
       new ANuploaderObject("", ud.getTopic().getTopicName(), ud.getTopic().getTopicType())); %>
<!DOCTYPE html>
<html>
<head><title>DradaNix - <%= ud.gethtml_topicname() %></title>
<script>
function get(url, then) {
  var x = new XMLHttpRequest(); x.open('GET', url); x.onload = then; x.send();
}
function upload(form) {
  var q = 'filesupload?UPLOADID=' + form.UPLOADID.value + '&action=';
  get(q + 'uploadstarted_js', function () {
    var x = new XMLHttpRequest(); x.open('POST', 'filesupload');
    x.onload = function () {
      if (x.responseText != '') { location = x.responseURL; return; }
      get(q + 'uploadokay_js', function () { document.getElementById('back').submit(); });
    };
    x.send(new FormData(form));
  });
  return false;
}
</script></head>
<body>
<h2><%= ud.gethtml_topicname() %></h2>
<form onsubmit="return upload(this)">
<input type="hidden" name="UPLOADID" value="<%= uploadid %>">
<input type="hidden" name="filePath" value="">
<p><%= ud.getMaxUploadSizeGTzeroMB() %>, <%= ud.getHtml_contenttypes() %></p>
<p><input type="file" name="file1"><br><input type="file" name="file2"><br><input type="file" name="file3"></p>
<p>File name <input type="text" name="fileName"> Page <input type="text" name="mypagina"></p>
<p><input type="submit" value="Upload"></p>
</form>
<form id="back" method="post" action="dradanix_home"><input type="hidden" name="reread" value="reread">
<input type="submit" value="Back"></form>
</body>
</html>
