<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null || ud.getTopic() == null) { response.sendRedirect("dradanix_home.jsp"); return; }
   ud.setHtml_jspname("dradanix_pages.jsp"); %>
<!DOCTYPE html>
<html>
<head><title>DradaNix - <%= ud.gethtml_topicname() %></title><script src="dradanix.js"></script></head>
<body>
<form method="post" action="dradanix_home">
<input type="submit" name="enter-key" value="Go" hidden>
<p><%= ud.getUsername() %>
<input type="submit" name="menu-selected-home" value="Home">
<input type="submit" name="menu-selected-envset-pages" value="Settings">
<input type="submit" name="menu-selected-protocol" value="History">
<input type="submit" name="logout" value="Log out">
<%= ud.gethtml_uploadbutton() %><%= ud.gethtml_mailbutton() %></p>
<table><%= ud.getHtml_error_msg() %></table>
<jsp:include page="<%= ud.getPagesButtons() %>"/>
<%= ud.getHtml_page_table() %>
<jsp:include page="<%= ud.getPageListOptPage() %>"/>
<%= ud.getHtml_balloon_content() %>
</form>
</body>
</html>
