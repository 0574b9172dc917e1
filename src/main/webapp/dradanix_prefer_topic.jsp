<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null) { response.sendRedirect("index.jsp"); return; }
   ud.setHtml_jspname("dradanix_prefer_topic.jsp"); %>
<!DOCTYPE html>
<html>
<head><title>DradaNix - Settings</title></head>
<body>
<form method="post" action="dradanix_home">
<h2>Settings</h2>
<p>Sort <select name="topicsorting"><%= ud.getHtml_topicsortingopts() %></select></p>
<p>Show <%= ud.getHtml_topicdispnamesel() %></p>
<p>Upload: <label><input type="radio" name="uploader" value="htmluploader" <%= ud.getHtml_htmluploader_checked() %>>form</label>
<label><input type="radio" name="uploader" value="appletuploader" <%= ud.getHtml_appletuploader_checked() %>>applet</label></p>
<p>Size: <label><input type="radio" name="smallsize" value="normal" <%= ud.getHtml_normalsize_checked() %>>normal</label>
<label><input type="radio" name="smallsize" value="small" <%= ud.getHtml_smallsize_checked() %>>small</label></p>
<input type="submit" name="preftopicokay" value="OK">
<input type="submit" name="preftopiccancel" value="Cancel">
</form>
</body>
</html>
