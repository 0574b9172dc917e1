<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata,base.LanguageBundle" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null) { response.sendRedirect("index.jsp"); return; }
   ud.setHtml_jspname("dradanix_about.jsp"); %>
<html>
<head><title>${sessionScope['about.title']}</title></head>
<body>
<form method="post" action="dradanix_home">
<h1>${sessionScope['about.title']}</h1>
<p>${sessionScope['about.text']}</p>
<table>
<tr><td>${sessionScope['about.user']}</td><td><%= LanguageBundle.escapeHtml(ud.gethtml_username()) %></td></tr>
<tr><td>${sessionScope['about.server']}</td><td><%= LanguageBundle.escapeHtml(ud.gethtml_server()) %></td></tr>
<tr><td>${sessionScope['about.version']}</td><td><%= ud.gethtml_versionShort() %></td></tr>
</table>
<input type="submit" name="back" value="${sessionScope['msg.back']}">
</form>
</body>
</html>
