<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>${sessionScope['msg.error']}</title></head>
<body>
<form method="post" action="dradanix_home">
<h2><img src="icon_stop_gross.png" alt=""> ${sessionScope['msg.error']}</h2>
<p>${sessionScope['noperm.text']}</p>
<input type="submit" name="back" value="${sessionScope['msg.back']}">
</form>
</body>
</html>
