<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null || ud.getTopic() == null) { response.sendRedirect("dradanix_home.jsp"); return; }
   ud.setHtml_jspname("dradanix_treenode.jsp"); %>
<!DOCTYPE html>
<html>
<head><title>DradaNix - <%= ud.gethtml_topicname() %></title></head>
<body>
<form method="post" action="dradanix_home">
<p><%= ud.getUsername() %>
<input type="submit" name="menu-selected-home" value="${sessionScope['dradanix.menu.home']}">
<input type="submit" name="menu-selected-envset-pages" value="${sessionScope['dradanix.menu.envset']}">
<input type="submit" name="logout" value="Log out"></p>
<table><%= ud.getHtml_error_msg() %></table>
<%= ud.getHtml_treenode_list() %>
<%= ud.getHtml_treefolder_tree() %>
</form>
</body>
</html>
