<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null || ud.getTopic() == null) { response.sendRedirect("index.jsp"); return; }
   ud.setHtml_jspname("flatplan.jsp"); %>
<!DOCTYPE html>
<html>
<head><title>${sessionScope['flatplan.title']}</title>
<script src="dradanix.js"></script>
<script src="tordano.js"></script>
</head>
<body>
<div id="anchor-for-tordano-menu-top"><%= ud.getHtml_tordano_menu_top_JS() %></div>
<table><tr>
<td valign="top"><div id="anchor-for-tree"><%= ud.getHtml_treefolder_tree_JS() %></div></td>
<td valign="top">
<div id="anchor-for-itemtitle"><%= ud.getHtml_page_table_heading_flatplan_JS() %></div>
<div id="anchor-for-tordano"><%= ud.getHtml_flatplan_JS() %></div>
<div id="anchor-for-itemlist"><%= ud.getHtml_flatplan_pagepool_JS() %></div>
</td></tr></table>
<div id="anchor-for-tordano-menu-bottom"><%= ud.getHtml_tordano_menu_bottom_JS() %></div>
<div id="anchor-for-bottom-msg"></div>
<div id="anchor-for-ballon-divs"></div>
</body>
</html>
