<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata,dradanix.Doublepagedata" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   Doublepagedata dpd = (Doublepagedata)session.getAttribute("Doublepagedata");
   if (ud == null || dpd == null) { response.sendRedirect("index.jsp"); return; }
   ud.setHtml_jspname("dradanix_doublepages.jsp"); %>
<!DOCTYPE html>
<html>
<head><title>DradaNix - <%= dpd.getHtml_pagenames() %></title></head>
<body>
<form method="post" action="doublepages">
<h2 style="background:<%= dpd.getHtml_statuscolor() %>"><%= ud.gethtml_topicname() %>: <%= dpd.getHtml_fromto() %></h2>
<p><input type="submit" name="scroll-start" value="|&lt;">
<input type="submit" name="scroll-backward" value="&lt;">
<input type="submit" name="scroll-forward" value="&gt;">
<input type="submit" name="scroll-end" value="&gt;|">
<input type="submit" name="back" value="Back"></p>
<p><%@ include file="lang_buttons.jspf" %></p>
<%= dpd.getHtml_doublepages() %>
</form>
</body>
</html>
