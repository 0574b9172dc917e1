<%@ page contentType="text/html; charset=UTF-8" import="admin.AdminData,dradanix.Userdata" %>
<html>
<head><title>${sessionScope['admin.title']}</title></head>
<body>
<% String adminJsp = "admin.jsp"; %>
<%@ include file="admin_nav.jspf" %>
<% String p, saved = "";
   if (request.getParameter("startconf") != null) ad.newServerConf();
   if (request.getParameter("addserver") != null) ad.newServer("");
   if ((p = request.getParameter("editserver")) != null) ad.selectServer(p);
   if ((p = request.getParameter("deleteserver")) != null) ad.deleteServer(p);
   if ((p = request.getParameter("editsmtp")) != null) ad.selectSMTP(p);
   if (request.getParameter("assignserver") != null) {
     ad.setServer(request.getParameter("server"));
     ad.setURL(request.getParameter("url"));
     ad.setProxy(request.getParameter("proxy"));
     ad.setDesc(request.getParameter("desc"));
     ad.setEMail(request.getParameter("email"));
     if ((p = request.getParameter("port")).matches("[0-9]+")) ad.setPort(Integer.parseInt(p)); else ad.portDefault();
     ad.setActive("true".equals(request.getParameter("active")));
     ad.assignServer();
   }
   if (request.getParameter("assignsmtp") != null) ad.assignSMTP(request.getParameter("smtp"));
   if (request.getParameter("saveconf") != null) saved = ad.saveServerConf() ? "admin.saved" : "admin.notSaved"; %>
<form method="post" action="admin.jsp">
<%= ad.getHtml_serverlist() %>
</form>
<% if (ad.getServerConf() != null) { %>
<form method="post" action="admin.jsp">
<table>
<tr><td>${sessionScope['admin.server']}</td><td><input name="server" value="<%= esc(ad.getHtml_server()) %>"></td></tr>
<tr><td>URL</td><td><input name="url" value="<%= esc(ad.getHtml_url()) %>"></td></tr>
<tr><td>Proxy</td><td><input name="proxy" value="<%= esc(ad.getHtml_proxy()) %>"></td></tr>
<tr><td>${sessionScope['admin.desc']}</td><td><input name="desc" value="<%= esc(ad.getHtml_desc()) %>"></td></tr>
<tr><td>${sessionScope['admin.email']}</td><td><input name="email" value="<%= esc(ad.getHtml_email()) %>"></td></tr>
<tr><td>Port</td><td><input name="port" value="<%= esc(ad.getHtml_port()) %>"></td></tr>
<tr><td>${sessionScope['admin.active']}</td><td>
  <input type="radio" name="active" value="true" <%= ad.getHtml_active_yes_checked() %>>${sessionScope['main.yesLabel']}
  <input type="radio" name="active" value="false" <%= ad.getHtml_active_no_checked() %>>${sessionScope['main.noLabel']}</td></tr>
</table>
<input type="submit" name="assignserver" value="${sessionScope['admin.assign']}">
</form>
<form method="post" action="admin.jsp">
SMTP <input name="smtp" value="<%= esc(ad.getHtml_smtp()) %>">
<input type="submit" name="assignsmtp" value="${sessionScope['admin.assign']}">
<input type="submit" name="saveconf" value="${sessionScope['admin.save']}">
<span id="saved"><%= saved.equals("") ? "" : session.getAttribute(saved) %></span>
</form>
<% } %>
</body>
</html>
<%! static String esc(String s) { return base.LanguageBundle.escapeHtml(s); } %>
