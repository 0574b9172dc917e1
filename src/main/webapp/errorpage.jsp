<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null) { response.sendRedirect("index.jsp"); return; } %>
<!DOCTYPE html>
<html>
<head><title><%= ud.getHtml_errorheadline() %></title></head>
<body>
<h2><img src="icon_stop_gross.png" alt=""> <%= ud.getHtml_errorheadline() %></h2>
<p id="errortext"><%= ud.getHtml_errormes() %></p>
<p><a href="<%= ud.getHtml_jspbackname() %>">${sessionScope['msg.back']}</a></p>
</body>
</html>
