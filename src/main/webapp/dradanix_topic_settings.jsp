<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null || ud.getTopic() == null) { response.sendRedirect("dradanix_home.jsp"); return; } %>
<!DOCTYPE html>
<html>
<head><title>${sessionScope['topicsettings.title']} - <%= ud.gethtml_topicname() %></title></head>
<body>
<form method="post" action="dradanix_home">
<h2>${sessionScope['topicsettings.title']}: <%= ud.gethtml_topicname() %></h2>
<%= ud.getHtml_topicsettings() %>
<p><input type="submit" name="menu-selected-check" value="${sessionScope['msg.back']}"></p>
</form>
</body>
</html>
