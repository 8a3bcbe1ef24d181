-- Prosody (Debian's package) as the XMPP server of the library's tests (com.ue.asf.openfire, Smack 3.2.1):
-- plain c2s on 127.0.0.1, legacy non-SASL login, in-band registration, roster, vCard.
-- OpenfireClientTest starts it: PROSODY_DATA=<dir> PROSODY_PORT=<port> prosody -F --config src/test/prosody/prosody.cfg.lua
local data = ENV_PROSODY_DATA or "/tmp/prosody-xsf"
data_path = data
pidfile = data .. "/prosody.pid"
run_as_root = true
log = { info = data .. "/prosody.log" }
certificates = data
interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_PROSODY_PORT or "5222") }
s2s_ports = {}
modules_enabled = { "roster", "saslauth", "legacyauth", "register", "disco", "vcard", "presence", "offline", "ping" }
authentication = "internal_plain"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
VirtualHost "127.0.0.1"
