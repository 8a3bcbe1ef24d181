-- Stand-in for Openfire's presence plugin (not part of the project; Openfire is not served here), as
-- ASFRoster.isOnline calls it: GET /plugins/presence/status?jid=<user@host>&type=xml answers with one line of
-- XML (attributes in double quotes, as Openfire writes them) computed from this Prosody's sessions: the presence
-- of a logged-in user with its priority, type="unavailable" for a user of the host who is not logged in,
-- type="error" for a user the host does not have.
-- Loaded by src/test/prosody/prosody.cfg.lua (plugin_paths, modules_enabled) on Prosody's HTTP port.
local st = require "util.stanza";
local jid = require "util.jid";
local usermanager = require "core.usermanager";
local formdecode = require "util.http".formdecode;

module:depends("http");
module:provides("http", {
	default_path = "/plugins/presence";
	route = {
		["GET /status"] = function (event)
			local user = (formdecode(event.request.url.query or "") or {}).jid or "";
			local node, host = jid.split(user);
			event.response.headers.content_type = "text/xml; charset=utf-8";
			local account = node and prosody.hosts[host] and prosody.hosts[host].sessions[node];
			for _, session in pairs(account and account.sessions or {}) do
				if session.presence then
					return ('<presence from="%s"><priority>%d</priority></presence>'):format(st.xml_escape(session.full_jid), session.priority or 0);
				end
			end
			local known = node and prosody.hosts[host] and usermanager.user_exists(node, host);
			return ('<presence from="%s" type="%s"/>'):format(st.xml_escape(user), known and "unavailable" or "error");
		end;
	};
});
