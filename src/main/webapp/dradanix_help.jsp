<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null) { response.sendRedirect("index.jsp"); return; }
   ud.setHtml_jspname("dradanix_help.jsp"); %>
<html>
<head><title>${sessionScope['help.title']}</title></head>
<body>
<form method="post" action="dradanix_home">
<h1>${sessionScope['help.title']}</h1>
<p>${sessionScope['help.text']}</p>
<input type="submit" name="back" value="${sessionScope['msg.back']}">
</form>
</body>
</html>
