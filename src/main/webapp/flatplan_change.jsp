<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata,base.LanguageBundle" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null) { response.sendRedirect("index.jsp"); return; }
   ud.setHtml_jspname("flatplan_change.jsp"); %>
<html>
<head><title>${sessionScope['flatplan.title']}</title></head>
<body>
<form method="post" action="tordano">
<h2>${sessionScope['flatplan.title']}: <%= LanguageBundle.escapeHtml(ud.getHtml_name()) %> (<%= LanguageBundle.escapeHtml(ud.getHtml_pagerange()) %>)</h2>
<table>
<tr><td>${sessionScope['flatplan.newposition']}</td><td><input type="text" name="newposition"></td></tr>
<tr><td>${sessionScope['flatplan.newpagenum']}</td><td><input type="text" name="newpagenum"></td></tr>
</table>
<input type="submit" name="change" value="${sessionScope['msg.ok']}">
<input type="submit" name="close" value="${sessionScope['flatplan.cancel']}">
</form>
</body>
</html>
