<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata,mail.Maildata,base.LanguageBundle" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   Maildata md = (Maildata)session.getAttribute("Maildata");
   if (ud == null || md == null) { response.sendRedirect("index.jsp"); return; }
   ud.setHtml_jspname("mail.jsp"); %>
<!DOCTYPE html>
<html>
<head><title>DradaNix - <%= LanguageBundle.escapeHtml(md.getHtml_orderdesc()) %></title></head>
<body>
<form method="post" action="mail">
<table>
<tr><td>From</td><td><%= LanguageBundle.escapeHtml(md.getHtml_from()) %></td></tr>
<tr><td>To</td><td><input type="text" name="to" size="60" value="<%= LanguageBundle.escapeHtml(md.getHtml_to()) %>"></td></tr>
<tr><td>Cc</td><td><input type="text" name="cc" size="60" value="<%= LanguageBundle.escapeHtml(md.getHtml_cc()) %>"></td></tr>
<tr><td>Subject</td><td><input type="text" name="subject" size="60" value="<%= LanguageBundle.escapeHtml(md.getHtml_subject().trim()) %>"></td></tr>
<tr><td>Name</td><td><input type="text" name="username" value="<%= LanguageBundle.escapeHtml(md.getHtml_username()) %>"></td></tr>
<tr><td>Company</td><td><input type="text" name="company" value="<%= LanguageBundle.escapeHtml(md.getHtml_company()) %>"></td></tr>
<tr><td>Phone</td><td><input type="text" name="fone" value="<%= LanguageBundle.escapeHtml(md.getHtml_fone()) %>"></td></tr>
<tr><td>Pages</td><td><pre><%= LanguageBundle.escapeHtml(md.getHtml_pages()) %></pre></td></tr>
<tr><td>Message</td><td><textarea name="message" rows="8" cols="60"><%= LanguageBundle.escapeHtml(md.getHtml_message()) %></textarea></td></tr>
</table>
<p><input type="submit" name="sendmail" value="Send"> <input type="submit" name="cancel" value="Cancel"></p>
<p><%@ include file="lang_buttons.jspf" %></p>
</form>
</body>
</html>
