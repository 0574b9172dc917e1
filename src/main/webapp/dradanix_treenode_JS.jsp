<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null || ud.getTopic() == null) { response.sendRedirect("dradanix_home.jsp"); return; }
   ud.setHtml_jspname("dradanix_treenode_JS.jsp");
   String top = ud.getHtml_itemmenu_top_JS(), bottom = ud.getHtml_itemmenu_bottom_JS(), menu = ud.getToggleMenu_JSON(); %>
<!DOCTYPE html>
<html>
<head><title>DradaNix - <%= ud.gethtml_topicname() %></title><script src="dradanix.js"></script></head>
<body>
<form method="post" action="dradanix_home">
<p><%= ud.getUsername() %>
<input type="submit" name="menu-selected-home" value="${sessionScope['dradanix.menu.home']}">
<input type="submit" name="menu-selected-envset-pages" value="${sessionScope['dradanix.menu.envset']}">
<input type="submit" name="menu-selected-protocol" value="${sessionScope['dradanix.menu.protocol']}">
<input type="submit" name="logout" value="Log out"></p>
<%= ud.getHtml_helpmenu() %>
<table><tr><td valign="top">
<div id="anchor-for-tree"><%= ud.getHtml_treefolder_tree_JS() %></div>
<%= ud.getHtml_togglemenuDIV_JS() %>
<% if (ud.getUserInfos() != null && ud.getUserInfos().canCreateFlatplan()) { %><p myid="flatplan-new">New flat plan</p><% } %>
</td><td valign="top">
<div id="anchor-for-itemtitle"><%= ud.getHtml_page_table_heading_JS() %></div>
<div id="anchor-for-itemmenu-top"><%= top == null ? "" : top %></div>
<div id="anchor-for-itemlist"><%= ud.getHtml_page_table_JS() %></div>
<div id="anchor-for-itemmenu-bottom"><%= bottom == null ? "" : bottom %></div>
<div id="dialogFooter"><%= ud.getHtml_treefolder_messageline_JS() %></div>
</td></tr></table>
<div id="anchor-for-ballon-divs"><%= ud.getHtml_balloon_content() %></div>
</form>
<% if (menu != null) { %><script>xmlhttp.menu('treenodemenu', eval("<%= menu %>").filter(Boolean));</script><% } %>
<script>xmlhttp.autorefresh(<%= ud.getAutoRefresh() %>);</script>
</body>
</html>
