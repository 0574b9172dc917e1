<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null) { response.sendRedirect("index.jsp"); return; } %>
<html>
<head><title>${sessionScope['flatplan.settings']}</title></head>
<body>
<h2>${sessionScope['flatplan.settings']}</h2>
<%= ud.getHtml_topicsettings() %>
<p><a href="flatplan.jsp">${sessionScope['msg.back']}</a></p>
</body>
</html>
