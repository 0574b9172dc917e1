<%@ page contentType="text/html; charset=UTF-8" import="dradanix.Userdata,dradanix.ANclients,base.*" %>
<% Userdata ud = (Userdata)session.getAttribute("Userdata");
   ANclients cl = (ANclients)session.getAttribute("myConnection");
   if (ud == null || cl == null) { response.sendRedirect("index.jsp"); return; }
   if (request.getParameter("changepw") != null) {
     if (cl.changePassword(ud.getUsername(), ANencoding.decodeRequestParameterString(request.getParameter("oldpw")),
                           ANencoding.decodeRequestParameterString(request.getParameter("newpw"))))
       new HtmlStrMsg(request, ud.lang(), LanguageBundle.getMsg(ud.lang(), "", "newpw.changed"), ud.getJspName(), response);
     else
       new HtmlErrMsg(request, ud.lang(), LanguageBundle.getMsg(ud.lang(), "DradanixServlet", "couldNotModifyPassword"), "newpw.jsp", response);
     return;
   } %>
<html>
<head><title>${sessionScope['newpw.title']}</title></head>
<body>
<h1>${sessionScope['newpw.title']}</h1>
<form method="post" action="newpw.jsp">
<table>
<tr><td>${sessionScope['newpw.old']}</td><td><input type="password" name="oldpw"></td></tr>
<tr><td>${sessionScope['newpw.new']}</td><td><input type="password" name="newpw"></td></tr>
</table>
<input type="submit" name="changepw" value="${sessionScope['newpw.title']}">
</form>
<form method="post" action="dradanix_home"><input type="submit" name="back" value="${sessionScope['msg.back']}"></form>
</body>
</html>
