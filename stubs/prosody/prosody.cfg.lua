-- Test server for the app: stands in for the app's own XMPP server and its HTTP file/registration servlet.
-- Env: SYIM_DOMAIN (the domains, space-separated, default "localhost"), SYIM_DATA (data dir, default /tmp/syim-prosody),
-- SYIM_ADMIN (admin localpart), SYIM_XMPP_PORT / SYIM_HTTP_PORT (default 5222 / 9090).
local domains = {}
for d in (os.getenv("SYIM_DOMAIN") or "localhost"):gmatch("%S+") do domains[#domains + 1] = d; end
local data = os.getenv("SYIM_DATA") or "/tmp/syim-prosody"
local here = debug.getinfo(1, "S").source:match("^@?(.*)/[^/]*$") or "."

run_as_root = true
certificates = data .. "/certs"
pidfile = data .. "/prosody.pid"
data_path = data
plugin_paths = { here }
log = { info = data .. "/prosody.log" }
local admin_jids = {}
for _, d in ipairs(domains) do admin_jids[#admin_jids + 1] = (os.getenv("SYIM_ADMIN") or "admin") .. "@" .. d; end
admins = admin_jids

interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(os.getenv("SYIM_XMPP_PORT") or "5222") }
s2s_ports = {}
http_ports = { tonumber(os.getenv("SYIM_HTTP_PORT") or "9090"), tonumber(os.getenv("SYIM_RELEASE_PORT") or "") }
http_interfaces = { "127.0.0.1" }
https_ports = {}
http_default_host = domains[1]
http_max_content_size = 256 * 1024 * 1024
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
disable_sasl_mechanisms = {}
authentication = "internal_plain"
storage = "internal"
allow_registration = true
min_seconds_between_registrations = 0
modules_enabled = { "roster", "saslauth", "disco", "carbons", "ping", "register", "vcard", "offline",
  "posix", "http", "time", "version" }
modules_disabled = { "s2s", "tls" }

-- syim_max_users: user cap (-1 = none)
syim_max_users = tonumber(os.getenv("SYIM_MAX_USERS") or "-1")
-- syim_clear_period: seconds between scheduled clearings (default a day)
syim_clear_period = tonumber(os.getenv("SYIM_CLEAR_PERIOD") or "86400")

for _, domain in ipairs(domains) do
VirtualHost(domain)
  modules_enabled = { "syim" }

Component("conference." .. domain) "muc"
  modules_enabled = { "syim" }
  muc_room_default_persistent = true
  restrict_room_creation = "local"

Component("search." .. domain) "syim"
end
