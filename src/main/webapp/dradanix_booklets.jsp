<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null) { response.sendRedirect("index.jsp"); return; }
   ud.setHtml_jspname("dradanix_booklets.jsp"); %>
<!DOCTYPE html>
<html>
<head><title>DradaNix - Booklets</title></head>
<body>
<form method="post" action="dradanix_home">
<p><%= ud.getUsername() %> <input type="submit" name="menu-selected-home" value="Home"></p>
<table><%= ud.getHtml_error_msg() %></table>
<%= ud.getHtml_booklet_table() %>
</form>
</body>
</html>
