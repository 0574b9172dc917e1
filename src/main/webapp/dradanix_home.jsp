<%@ page contentType="text/html; charset=UTF-8" %>
<% dradanix.Userdata ud = (dradanix.Userdata) session.getAttribute("Userdata");
   if (ud == null || ud.getUsername().equals("")) { response.sendRedirect("index.jsp"); return; } %>
<!DOCTYPE html>
<html>
<head><title>DradaNix - <%= ud.getUsername() %></title></head>
<body>
<form method="post" action="dradanix_home">
<p><%= ud.getUsername() %>
<input type="submit" name="rereadOrd" value="Reread">
<input type="submit" name="menu-selected-envset" value="Settings">
<input type="submit" name="logout" value="Log out">
</p>
<table><%= ud.getHtml_error_msg() %></table>
<%= ud.getHtml_order_list() %>
<%= ud.getHtml_workflow_list() %>
<%= ud.getHtml_treefolder_list() %>
<%= ud.getHtml_topic_balloon_content() %>
</form>
</body>
</html>
