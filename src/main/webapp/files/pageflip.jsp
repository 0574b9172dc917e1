<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null) { response.sendRedirect("../../index.jsp"); return; } %>
<!DOCTYPE html>
<html>
<head><title>PageFlip - <%= ud.gethtml_topicname() %></title></head>
<body>
<form method="post" action="../../dradanix_home"><input type="submit" name="close-pageflip" value="Close"></form>
<%= ud.getHtml_pageflipObject() %>
</body>
</html>
