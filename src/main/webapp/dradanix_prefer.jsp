<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   if (ud == null) { response.sendRedirect("index.jsp"); return; }
   ud.setHtml_jspname("dradanix_prefer.jsp"); %>
<!DOCTYPE html>
<html>
<head><title>DradaNix - Settings</title></head>
<body>
<form method="post" action="dradanix_home">
<h2>Settings - <%= ud.gethtml_topicname() %></h2>
<p>List: <label><input type="radio" name="listtype" value="text" <%= ud.getHtml_list_text_checked() %>>text</label>
<label><input type="radio" name="listtype" value="icon" <%= ud.getHtml_list_icon_checked() %>>icons</label></p>
<p>Page: <label><input type="radio" name="listform" value="stdhtml" <%= ud.getHtml_listform_stdhtml_checked() %>>plain</label>
<label><input type="radio" name="listform" value="layman" <%= ud.getHtml_listform_layman_checked() %>>with script</label></p>
<p>PDF: <label><input type="radio" name="pdfdisp" value="pdfnewwindow" <%= ud.getHtml_newwindow_checked() %>>new window</label>
<label><input type="radio" name="pdfdisp" value="pdfsamewindow" <%= ud.getHtml_samewindow_checked() %>>same window</label></p>
<p>Same page number: <label><input type="radio" name="paginaproc" value="common" <%= ud.getHtml_processCommon_checked() %>>together</label>
<label><input type="radio" name="paginaproc" value="separat" <%= ud.getHtml_processSeparat_checked() %>>separately</label></p>
<p>Forms: <label><input type="radio" name="formproc" value="formsseparated" <%= ud.getHtml_formsseparated_checked() %>>separated</label>
<label><input type="radio" name="formproc" value="formstogether" <%= ud.getHtml_formstogether_checked() %>>together</label></p>
<p>Text list: <label><input type="radio" name="textlist" value="withovw" <%= ud.getHtml_textListWithOvw_checked() %>>with previews</label>
<label><input type="radio" name="textlist" value="withoutovw" <%= ud.getHtml_textListWithoutOvw_checked() %>>without</label></p>
<p>Icons: <label><input type="radio" name="iconpagesas" value="assingle" <%= ud.getHtml_iconpagesAsSingle_checked() %>>single pages</label>
<label><input type="radio" name="iconpagesas" value="asdouble" <%= ud.getHtml_iconpagesAsDouble_checked() %>>double pages</label></p>
<p>Text lines <select name="linesdisp"><%= ud.getHtml_linesdispopts() %></select>
columns <select name="colsdisp"><%= ud.getHtml_allcolsdispopts() %></select>
Icon lines <select name="iconlinesdisp"><%= ud.getHtml_iconlinesdispopts() %></select>
columns <select name="iconcolsdisp"><%= ud.getHtml_iconcolsdispopts() %></select>
Sort <select name="sorting"><%= ud.getHtml_sortingopts() %></select></p>
<input type="submit" name="prefokay" value="OK">
<input type="submit" name="prefcancel" value="Cancel">
</form>
</body>
</html>
