<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<!DOCTYPE html>
<html>
<head><title><%= Userdata.getLogin_title() %></title></head>
<body>
<h1><%= Userdata.getLogin_title() %></h1>
<table><%= Userdata.getHtml_error_msg() %></table>
<p><%= Userdata.getHtml_login_err_msg() %></p>
<p><a href="index.jsp"><%= Userdata.getLogin_label() %></a></p>
</body>
</html>
