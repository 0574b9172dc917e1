<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata,upload.Uploaddata" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null || ud.getTopic() == null) { response.sendRedirect("dradanix_home.jsp"); return; }
   Uploaddata uld = (Uploaddata)session.getAttribute("Uploaddata");
   ud.setHtml_jspname("upload.jsp"); %>
<!DOCTYPE html>
<html>
<head><title>DradaNix - <%= ud.gethtml_topicname() %></title></head>
<body>
<form method="post" action="upload" enctype="multipart/form-data">
<input type="hidden" name="UPLOADID" value="">
<input type="hidden" name="filePath" value="">
<h2><%= ud.gethtml_topicname() %></h2>
<table><%= ud.getHtml_error_msg() %></table>
<p><%= ud.getMaxUploadSizeGTzeroMB() %>, <%= ud.getHtml_contenttypes() %></p>
<p><input type="file" name="file1"><br><input type="file" name="file2"><br><input type="file" name="file3"></p>
<p>File name <input type="text" name="fileName"> Page <input type="text" name="mypagina"></p>
<p><input type="submit" name="send" value="Upload"> <input type="submit" name="cancel" value="Back"></p>
</form>
<%= uld == null ? "" : uld.getHtml_uploadlist() %>
</body>
</html>
