<%@ page contentType="text/html; charset=UTF-8" import="base.HtmlMessages,base.LanguageBundle" %>
<% HtmlMessages m = (HtmlMessages)session.getAttribute("HtmlMessages");
   if (m == null) { response.sendRedirect("index.jsp"); return; } %>
<html>
<head><title><%= LanguageBundle.escapeHtml(m.getMsgtitle()) %></title></head>
<body>
<form method="post" action="dradanix_msg">
<h2><img src="<%= m.getMsgicon() %>" alt=""> <%= LanguageBundle.escapeHtml(m.getMsgtitle()) %></h2>
<p id="msgtext"><%= LanguageBundle.escapeHtml(m.getMsgtext()) %></p>
<input type="submit" name="back" value="${sessionScope['msg.ok']}">
</form>
</body>
</html>
