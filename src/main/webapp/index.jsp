<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setBrowserLanguage(request.getHeader("Accept-Language")); %>
<!DOCTYPE html>
<html>
<head><title><%= Userdata.getLogin_title() %></title></head>
<body>
<h1><%= Userdata.getLogin_title() %></h1>
<form method="post" action="login">
<noscript><input type="hidden" name="nojavascript" value="on"></noscript>
<table>
<%= Userdata.getHtml_error_msg() %>
<tr><td><%= Userdata.getLogin_user() %></td><td><input type="text" name="username"></td></tr>
<tr><td><%= Userdata.getLogin_pw() %></td><td><input type="password" name="password"></td></tr>
<tr><td></td><td><input type="submit" name="login" value="<%= Userdata.getLogin_label() %>"></td></tr>
</table>
<p>
<input type="submit" name="langGerman" value="Deutsch" class="<%= Userdata.getHtml_lang_german_login() %>">
<input type="submit" name="langEnglish" value="English" class="<%= Userdata.getHtml_lang_english_login() %>">
<input type="submit" name="langFrench" value="Fran&ccedil;ais" class="<%= Userdata.getHtml_lang_french_login() %>">
<input type="submit" name="langEspanol" value="Espa&ntilde;ol" class="<%= Userdata.getHtml_lang_espanhol_login() %>">
<input type="submit" name="langBrasil" value="Portugu&ecirc;s" class="<%= Userdata.getHtml_lang_brasil_login() %>">
<input type="submit" name="langItalian" value="Italiano" class="<%= Userdata.getHtml_lang_italian_login() %>">
<input type="submit" name="langPolish" value="Polski" class="<%= Userdata.getHtml_lang_polish_login() %>">
</p>
</form>
<p><%= Userdata.getLogin_cookieenable() %></p>
<p><%= Userdata.getLogin_release() %> <%= dradanix.VersionNum.getShort() %></p>
</body>
</html>
