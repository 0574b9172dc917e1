<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata,base.LanguageBundle" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null) { response.sendRedirect("index.jsp"); return; }
   ud.setHtml_jspname("dradanix_version.jsp"); %>
<html>
<head><title>${sessionScope['about.version']}</title></head>
<body>
<form method="post" action="dradanix_home">
<h1>${sessionScope['about.version']}</h1>
<p><%= LanguageBundle.escapeHtml(ud.gethtml_version()) %></p>
<p><%= ud.getLogin_release() %>: <%= LanguageBundle.escapeHtml(ud.gethtml_release()) %></p>
<input type="submit" name="back" value="${sessionScope['msg.back']}">
</form>
</body>
</html>
