<%@ page contentType="text/html; charset=UTF-8" %>
<% dradanix.Userdata ud = (dradanix.Userdata) session.getAttribute("Userdata");
   if (ud == null || ud.getUsername().equals("")) { response.sendRedirect("index.jsp"); return; }
   ud.setHtml_jspname("dradanix_home.jsp"); %>
<!DOCTYPE html>
<html>
<head><title>DradaNix - <%= ud.getUsername() %></title><% if (ud.withJavaScript()) { %><script src="dradanix.js"></script><% } %></head>
<body>
<form method="post" action="dradanix_home">
<p><%= ud.getUsername() %>
<input type="submit" name="rereadOrd" value="${sessionScope['dradanix.rereadButton']}">
<input type="submit" name="menu-selected-envset" value="${sessionScope['dradanix.menu.envset']}">
<input type="submit" name="logout" value="Log out">
</p>
<p><input type="submit" name="menu-selected-help" value="${sessionScope['help.title']}">
<input type="submit" name="menu-selected-about" value="${sessionScope['about.title']}">
<input type="submit" name="menu-selected-version" value="${sessionScope['about.version']}">
<input type="submit" name="newpw" value="${sessionScope['newpw.title']}">
<input type="submit" name="startsysval" value="Monitor validation">
<input type="submit" name="startsyscal" value="Monitor calibration">
<%@ include file="lang_buttons.jspf" %></p>
<%= ud.getHtml_helpmenu() %>
<table><%= ud.getHtml_error_msg() %></table>
<%= ud.getHtml_order_list() %>
<%= ud.getHtml_workflow_list() %>
<%= ud.getHtml_treefolder_list() %>
<%= ud.getHtml_topic_balloon_content() %>
</form>
</body>
</html>
