<%@ page contentType="text/html; charset=UTF-8" %>
<p><input type="submit" name="menu-selected-home" value="Back"></p>
