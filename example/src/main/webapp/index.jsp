<%@ page contentType="text/html; charset=UTF-8" import="com.telnodor.commons.config.ConfigFile" %>
<p>greeting: <%= ConfigFile.getCfg("greeting", "(none)") %></p>
<p>missing: <%= ConfigFile.getCfg("missing", "the default") %></p>
