<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata,base.LanguageBundle" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null) { response.sendRedirect("index.jsp"); return; } %>
<html>
<head><title><%= ud.getyesno_title() %></title></head>
<body>
<form method="post" action="<%= ud.getyesno_formaction() %>">
<h2><img src="<%= ud.getyesno_icon() %>" alt=""> <%= ud.getyesno_title() %></h2>
<p id="msgtext"><%= LanguageBundle.escapeHtml(ud.getyesno_msg()) %></p>
<input type="submit" name="<%= ud.getyesno_yesid() %>" value="${sessionScope['main.yesLabel']}">
<input type="submit" name="<%= ud.getyesno_noid() %>" value="${sessionScope['main.noLabel']}">
<% if ("logoutsavestatus".equals(ud.getyesno_yesid())) { %><input type="submit" name="logoutabort" value="${sessionScope['main.cancelLabel']}"><% } %>
<% if ("closeyes".equals(ud.getyesno_yesid())) { %><input type="submit" name="closeabort" value="${sessionScope['main.cancelLabel']}"><% } %>
</form>
</body>
</html>
