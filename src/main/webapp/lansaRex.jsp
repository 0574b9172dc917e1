<%@ page contentType="text/html; charset=UTF-8" import="java.net.URLDecoder,base.LanguageBundle" %>
<html>
<head>
<title>basICColor validation</title>
<script type="text/javascript">
function setCookie(name, value) {
  var d = new Date();
  d.setFullYear(d.getFullYear() + 1);
  document.cookie = name + "=" + encodeURIComponent(value) + "; expires=" + d.toUTCString();
}
</script>
</head>
<body>
<applet code="lansaRex.LansaRex" width="700" height="300" mayscript>
<% Cookie[] cookies = request.getCookies();
   for (int i = 0; cookies != null && i < cookies.length; i++) if (cookies[i].getName().startsWith("bc_")) { %>
<param name="<%= cookies[i].getName() %>" value="<%= LanguageBundle.escapeHtml(URLDecoder.decode(cookies[i].getValue(), "UTF-8")) %>">
<% } %>
</applet>
</body>
</html>
