<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null) { response.sendRedirect("index.jsp"); return; } %>
<!DOCTYPE html>
<html>
<head><title>${sessionScope['flatplan.title']}</title>
<script src="dradanix.js"></script>
<script src="tordano.js"></script>
</head>
<body>
<div id="anchor-for-itemtitle"><%= ud.getHtml_page_table_heading_flatplan_JS() %></div>
<div id="anchor-for-tordano"><%= ud.getHtml_flatplan_JS() %></div>
<p><a href="dradanix_home.jsp">${sessionScope['msg.back']}</a></p>
</body>
</html>
