<%@ page contentType="text/html; charset=UTF-8" %>
<% dradanix.Userdata ud = (dradanix.Userdata) session.getAttribute("Userdata");
   if (ud == null || ud.getUsername().equals("")) { response.sendRedirect("index.jsp"); return; }
   ud.setHtml_jspname("dradanix_home.jsp"); %>
<!DOCTYPE html>
<html>
<head><title>DradaNix - <%= ud.getUsername() %></title><% if (ud.withJavaScript()) { %><script src="dradanix.js"></script><% } %></head>
<body>
<form method="post" action="dradanix_home">
<p><%= ud.getUsername() %>
<input type="submit" name="rereadOrd" value="${sessionScope['dradanix.rereadButton']}">
<input type="submit" name="menu-selected-envset" value="${sessionScope['dradanix.menu.envset']}">
<input type="submit" name="logout" value="Log out">
</p>
<p><input type="submit" name="menu-selected-help" value="${sessionScope['help.title']}">
<input type="submit" name="menu-selected-about" value="${sessionScope['about.title']}">
<input type="submit" name="menu-selected-version" value="${sessionScope['about.version']}">
<input type="submit" name="newpw" value="${sessionScope['newpw.title']}">
<input type="submit" name="startsysval" value="Monitor validation">
<input type="submit" name="startsyscal" value="Monitor calibration">
<input type="submit" name="langGerman" value="Deutsch" class="<%= ud.getHtml_lang_german() %>">
<input type="submit" name="langEnglish" value="English" class="<%= ud.getHtml_lang_english() %>">
<input type="submit" name="langFrench" value="Fran&ccedil;ais" class="<%= ud.getHtml_lang_french() %>">
<input type="submit" name="langEspanol" value="Espa&ntilde;ol" class="<%= ud.getHtml_lang_espanhol() %>">
<input type="submit" name="langBrasil" value="Portugu&ecirc;s" class="<%= ud.getHtml_lang_brasil() %>">
<input type="submit" name="langItalian" value="Italiano" class="<%= ud.getHtml_lang_italian() %>">
<input type="submit" name="langPolish" value="Polski" class="<%= ud.getHtml_lang_polish() %>"></p>
<%= ud.getHtml_helpmenu() %>
<table><%= ud.getHtml_error_msg() %></table>
<%= ud.getHtml_order_list() %>
<%= ud.getHtml_workflow_list() %>
<%= ud.getHtml_treefolder_list() %>
<%= ud.getHtml_topic_balloon_content() %>
</form>
</body>
</html>
