-- Prosody (Debian's package) as the XMPP server of the library's tests (com.ue.asf.openfire, Smack 3.2.1):
-- plain c2s on 127.0.0.1, legacy non-SASL login, in-band registration, roster, vCard.
-- Openfire's presence plugin (ASFRoster.isOnline) is stood in for by stubs/prosody/mod_presence_status.lua on the HTTP port.
-- OpenfireClientTest starts it: PROSODY_DATA=<dir> PROSODY_PORT=<port> PROSODY_HTTP_PORT=<port> PROSODY_PLUGINS=<abs. stubs/prosody> prosody -F --config src/test/prosody/prosody.cfg.lua
local data = ENV_PROSODY_DATA or "/tmp/prosody-xsf"
data_path = data
pidfile = data .. "/prosody.pid"
run_as_root = true
log = { info = data .. "/prosody.log" }
certificates = data
interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_PROSODY_PORT or "5222") }
s2s_ports = {}
http_ports = { tonumber(ENV_PROSODY_HTTP_PORT or "9090") }
http_interfaces = { "127.0.0.1" }
https_ports = {}
plugin_paths = { ENV_PROSODY_PLUGINS or "stubs/prosody" }
modules_enabled = { "roster", "saslauth", "legacyauth", "register", "disco", "vcard", "presence", "offline", "ping", "presence_status" }
authentication = "internal_plain"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
VirtualHost "127.0.0.1"
