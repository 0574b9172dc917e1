<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null || ud.getTopic() == null) { response.sendRedirect("dradanix_home.jsp"); return; } %>
<!DOCTYPE html>
<html>
<head><title>${sessionScope['dradanix.historylist']} - <%= ud.gethtml_topicname() %></title></head>
<body>
<form method="post" action="dradanix_home">
<h2>${sessionScope['dradanix.historylist']}: <%= ud.gethtml_topicname() %></h2>
<jsp:include page="<%= ud.getHistory_buttons_atTop() %>"/>
<%= ud.getHtml_history_list() %>
<jsp:include page="<%= ud.getHistory_buttons_atBottom() %>"/>
</form>
</body>
</html>
