<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null || ud.getTopic() == null) { response.sendRedirect("dradanix_home.jsp"); return; }
   ud.setHtml_jspname("dradanix_pages_JS.jsp");
   String top = ud.getHtml_itemmenu_top_JS(), bottom = ud.getHtml_itemmenu_bottom_JS(); %>
<!DOCTYPE html>
<html>
<head><title>DradaNix - <%= ud.gethtml_topicname() %></title><script src="dradanix.js"></script></head>
<body>
<form method="post" action="dradanix_home" onkeydown="if (event.key == 'Enter' &amp;&amp; event.target.name == 'pagenum') { goForIt(); return false; }">
<p><%= ud.getUsername() %>
<input type="submit" name="menu-selected-home" value="Home">
<input type="submit" name="menu-selected-envset-pages" value="Settings"></p>
<div id="anchor-for-itemtitle"><%= ud.getHtml_page_table_heading_JS() %></div>
<div id="anchor-for-itemmenu-top"><%= top == null ? "" : top %></div>
<div id="anchor-for-itemlist"><%= ud.getHtml_page_table_JS() %></div>
<div id="anchor-for-itemmenu-bottom"><%= bottom == null ? "" : bottom %></div>
<div id="anchor-for-bottom-msg"></div>
<div id="anchor-for-ballon-divs"><%= ud.getHtml_balloon_content() %></div>
</form>
</body>
</html>
