<%@ page contentType="text/html; charset=UTF-8" import="admin.AdminData,dradanix.Userdata,login.*,java.util.Collections" %>
<html>
<head><title>${sessionScope['admin.users']}</title></head>
<body>
<% String adminJsp = "admin_userlist.jsp"; %>
<%@ include file="admin_nav.jspf" %>
<% for (String n : Collections.list(request.getParameterNames())) {
     LoginUserObject u = n.startsWith("resetattempts_") ? LoginUserList.search(null, n.substring(14)) : null;
     if (u != null) u.resetAttempts();
   } %>
<form method="post" action="admin_userlist.jsp">
<%= ad.getHtml_userlist() %>
</form>
</body>
</html>
