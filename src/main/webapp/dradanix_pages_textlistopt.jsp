<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata"); %>
<p>Lines <select name="linesdisp"><%= ud.getHtml_linesdispopts() %></select>
Columns <select name="colsdisp"><%= ud.getHtml_colsdispopts() %></select>
Sort <select name="sorting"><%= ud.getHtml_sortingopts() %></select>
<input type="submit" name="redisplay" value="Show"></p>
