<%@ page contentType="text/html; charset=UTF-8" import="admin.AdminData,dradanix.Userdata" %>
<html>
<head><title>${sessionScope['admin.infos']}</title></head>
<body>
<% String adminJsp = "admin_servletinfos.jsp"; %>
<%@ include file="admin_nav.jspf" %>
<%= ad.getHtml_servletinfos() %>
</body>
</html>
