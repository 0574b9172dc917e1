<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata,base.LanguageBundle" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null) { response.sendRedirect("index.jsp"); return; }
   ud.setHtml_jspname("flatplan_new.jsp"); %>
<html>
<head><title>${sessionScope['flatplan.title']}</title></head>
<body>
<form method="post" action="tordano">
<h2><%= LanguageBundle.escapeHtml(ud.getHtml_balloon_where()) %></h2>
<table>
<tr><td>${sessionScope['flatplan.name']}</td><td><input type="text" name="name" value="<%= LanguageBundle.escapeHtml(ud.getHtml_name()) %>"></td></tr>
<tr><td>${sessionScope['flatplan.pages']}</td><td><input type="text" name="pages" value="<%= ud.getHtml_pages() %>"></td></tr>
<tr><td>${sessionScope['flatplan.pagerange']}</td><td><input type="text" name="pagerange" value="<%= LanguageBundle.escapeHtml(ud.getHtml_pagerange()) %>"></td></tr>
</table>
<input type="submit" name="create" value="${sessionScope['msg.ok']}">
<input type="submit" name="close" value="${sessionScope['flatplan.cancel']}">
</form>
</body>
</html>
