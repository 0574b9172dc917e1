<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata"); %>
<p>Lines <select name="iconlinesdisp"><%= ud.getHtml_iconlinesdispopts() %></select>
Columns <select name="iconcolsdisp"><%= ud.getHtml_iconcolsdispopts() %></select>
Sort <select name="sorting"><%= ud.getHtml_sortingopts() %></select>
<input type="submit" name="redisplay" value="Show"></p>
