<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata,base.LanguageBundle" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null) { response.sendRedirect("index.jsp"); return; }
   ud.setHtml_jspname("flatplan_saveas.jsp"); %>
<html>
<head><title>${sessionScope['flatplan.title']}</title></head>
<body>
<form method="post" action="tordano">
<h2>${sessionScope['flatplan.title']}: <%= LanguageBundle.escapeHtml(ud.getHtml_name()) %></h2>
<p>${sessionScope['flatplan.newname']} <input type="text" name="newname"></p>
<input type="submit" name="rename" value="${sessionScope['msg.ok']}">
<input type="submit" name="close" value="${sessionScope['flatplan.cancel']}">
</form>
</body>
</html>
