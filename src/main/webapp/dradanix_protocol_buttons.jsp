<%@ page contentType="text/html; charset=UTF-8" %>
<p><input type="submit" name="menu-selected-check" value="${sessionScope['dradanix.menu.check']}">
<input type="submit" name="rereadHisto" value="${sessionScope['dradanix.rereadButton']}"></p>
