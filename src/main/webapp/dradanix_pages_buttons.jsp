<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata"); %>
<p><input type="submit" name="reread" value="Reread">
<input type="submit" name="listtypetext" value="Text list">
<input type="submit" name="listtypeicon" value="Icon list">
<% if (ud.getTopic().isOrderMode()) { %>
<input type="submit" name="listtypedoublepages" value="Double pages">
<input type="submit" name="listtypesinglepages" value="Single pages">
<input type="submit" name="startdoublepages0" value="Double page view">
<input type="submit" name="pageflip" value="Page flip">
<% } %>
<input type="submit" name="ballontips_<%= ud.getTopic().getImgBalloontips() ? "off" : "on" %>" value="Balloon tips">
<input type="submit" name="selectall" value="Select all">
<input type="submit" name="selectnone" value="Select none">
<input type="submit" name="sendselections" value="Send status">
<input type="submit" name="status-forprint" value="All ready for print">
<input type="submit" name="status-forcorrection" value="All for correction"></p>
