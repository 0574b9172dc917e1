<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<!DOCTYPE html>
<html>
<head><title><%= Userdata.getLogin_title() %></title></head>
<body>
<h1><%= Userdata.getLogin_title() %></h1>
<p>You are already logged in. Log in again to start anew.</p>
<p><a href="index.jsp"><%= Userdata.getLogin_label() %></a></p>
</body>
</html>
