-- Stands in for the app's own server plugin: the com:im:group IQ, registration codes and extras, DIGEST-MD5 login,
-- legacy numeric error codes, room vCards, MUC config fields, user search, and the HTTP servlet /plugins/sample/servlet.
-- Loaded on the VirtualHost, on the MUC component and as the search component (one file, role by host).
local st = require "util.stanza";
local jid_split, jid_bare = require "util.jid".split, require "util.jid".bare;
local um = require "core.usermanager";
local md5 = require "util.hashes".md5;
local hex = require "util.hex".to;
local rand = require "util.random".bytes;
local json = require "util.json";
local NS, host = "com:im:group", module.host;
local main = host:match("^[^.]+%.(.+)$");
local function now() return math.floor(require "socket".gettime() * 1000); end

if module:get_host_type() == "component" and module:get_option_string("component_module") == "muc" then
	-- MUC: the config fields the client sets, max users, and room vCards (stored as <roomId>@<domain>)
	local function vcards() return module:context(main):open_store("vcard"); end -- the main host's store
	local extra = { { "muc#roomconfig_roomowners", "jid-multi" }, { "muc#roomconfig_maxusers", "list-single" },
		{ "muc#roomconfig_enablelogging", "boolean" }, { "x-muc#roomconfig_reservednick", "boolean" },
		{ "x-muc#roomconfig_canchangenick", "boolean" }, { "x-muc#roomconfig_registration", "boolean" },
		{ "muc#roomconfig_allowinvites", "boolean" } };
	module:hook("muc-config-form", function(e)
		local d, owners = e.room._data, {};
		for j in e.room:each_affiliation("owner") do owners[#owners + 1] = j; end
		for _, f in ipairs(extra) do
			local v = d["syim_" .. f[1]];
			if f[1]:match("roomowners") then v = owners; elseif f[1]:match("maxusers") then v = tostring(d.syim_max or 0);
			elseif f[1]:match("allowinvites") then v = d.allow_member_invites; end
			table.insert(e.form, { name = f[1], type = f[2], label = f[1], value = v,
				options = f[2] == "list-single" and { "10", "20", "30", "40", "50", "100", "200", "0" } or nil });
		end
	end);
	module:hook("muc-config-submitted", function(e)
		local room, d = e.room, e.room._data;
		for _, f in ipairs(extra) do
			local v = e.fields[f[1]];
			if v ~= nil then
				if f[1]:match("roomowners") then
					for _, j in ipairs(v) do room:set_affiliation(true, j, "owner"); end
				elseif f[1]:match("maxusers") then d.syim_max = tonumber(v);
				elseif f[1]:match("allowinvites") then d.allow_member_invites = v or nil;
				else d["syim_" .. f[1]] = v; end
			end
		end
	end);
	module:hook("muc-occupant-pre-join", function(e)
		local max, n = e.room._data.syim_max or 0, 0;
		for _ in e.room:each_occupant() do n = n + 1; end
		if max > 0 and n >= max then
			e.origin.send(st.error_reply(e.stanza, "cancel", "service-unavailable", nil, e.room.jid));
			return true;
		end
	end, -5);
	-- the main host's admins (registered as admins with a code) may dissolve any room of their server, as owners do
	module:hook("iq-set/bare/http://jabber.org/protocol/muc#owner:query", function(e)
		local s, node, h = e.stanza, jid_split(e.stanza.attr.from);
		local d, room = s.tags[1]:get_child("destroy"), prosody.hosts[host].modules.muc.get_room_from_jid(s.attr.to);
		if d and room and node and h == main and prosody.hosts[main].modules.syim.is_admin(node) then
			room:destroy(d.attr.jid, d:get_child_text("reason"));
			e.origin.send(st.reply(s));
			return true;
		end
	end, 10);
	-- affiliation lists for affiliated users: old-style owner list (Smack 3 getOwners/getAdmins: muc#owner query with
	-- <item affiliation="owner"/>) and the member list (getMembers: muc#admin query), which prosody keeps from members
	for _, ns in ipairs { "http://jabber.org/protocol/muc#owner", "http://jabber.org/protocol/muc#admin" } do
		module:hook("iq-get/bare/" .. ns .. ":query", function(e)
			local s = e.stanza;
			local item = s.tags[1]:get_child("item");
			local aff = item and (item.attr.affiliation or ns:match("owner$"));
			local room = aff and prosody.hosts[host].modules.muc.get_room_from_jid(s.attr.to);
			if not room then return; end
			if not room:get_affiliation(s.attr.from) or room:get_affiliation(s.attr.from) == "outcast" then
				e.origin.send(st.error_reply(s, "auth", "forbidden")); return true;
			end
			local r = st.reply(s):query(ns);
			for j in room:each_affiliation(aff) do
				r:tag("item", { affiliation = aff, jid = j }):up();
			end
			e.origin.send(r);
			return true;
		end, 10);
	end
	-- a member leaves a room for good by revoking its own membership (the client's "exit group")
	module:hook("iq-set/bare/http://jabber.org/protocol/muc#admin:query", function(e)
		local s = e.stanza;
		local item = s.tags[1]:get_child("item");
		local room = item and prosody.hosts[host].modules.muc.get_room_from_jid(s.attr.to);
		if room and item.attr.affiliation == "none" and item.attr.jid == jid_bare(s.attr.from)
			and room:get_affiliation(s.attr.from) == "member" then
			room:set_affiliation(true, item.attr.jid, "none");
			e.origin.send(st.reply(s));
			return true;
		end
	end, 10);
	-- invitations leave the room from the inviter's own bare address and without prosody's plain-text body,
	-- as the app's server sends them (after prosody's own muc-invite hooks mask the one and add the other)
	module:hook("muc-invite", function(e)
		e.stanza:get_child("x", "http://jabber.org/protocol/muc#user"):get_child("invite").attr.from = jid_bare(e.incoming.attr.from);
		e.stanza:remove_children("body");
	end, -1);
	module:hook("muc-disco#info", function(e) -- Smack's RoomInfo.getSubject reads this
		table.insert(e.form, { name = "muc#roominfo_subject", type = "text-single" });
		e.formdata["muc#roominfo_subject"] = e.room._data.subject or "";
	end);
	module:hook("iq/bare/vcard-temp:vCard", function(e)
		local s, node = e.stanza, jid_split(e.stanza.attr.to);
		local room = prosody.hosts[host].modules.muc.get_room_from_jid(jid_bare(s.attr.to));
		if s.attr.type == "get" then
			e.origin.send(st.reply(s):add_child(st.deserialize(vcards():get(node)) or st.stanza("vCard", { xmlns = "vcard-temp" })));
		elseif room and ({ owner = 1, admin = 1 })[room:get_affiliation(s.attr.from)] then
			vcards():set(node, st.preserialize(s.tags[1]));
			e.origin.send(st.reply(s));
		else
			e.origin.send(st.error_reply(s, "auth", "forbidden"));
		end
		return true;
	end, 10);
	return;
end

if module:get_host_type() == "component" then
	-- user search with the Openfire-style form: search=<keyword>, Username=true; result column Username
	local form = require "util.dataforms".new { title = "User search",
		{ name = "FORM_TYPE", type = "hidden", value = "jabber:iq:search" },
		{ name = "search", type = "text-single", label = "Search" },
		{ name = "Username", type = "boolean", label = "Username", value = true },
		{ name = "Name", type = "boolean", label = "Name" }, { name = "Email", type = "boolean", label = "Email" } };
	module:hook("iq/host/jabber:iq:search:query", function(e)
		local s = e.stanza;
		local reply = st.reply(s):tag("query", { xmlns = "jabber:iq:search" });
		if s.attr.type == "get" then
			e.origin.send(reply:add_child(form:form()));
			return true;
		end
		local x = s.tags[1]:get_child("x", "jabber:x:data");
		local f = x and form:data(x) or {};
		local kw = (f.search or ""):lower():gsub("%*", "");
		local r = st.stanza("x", { xmlns = "jabber:x:data", type = "result" })
			:tag("field", { var = "FORM_TYPE", type = "hidden" }):text_tag("value", "jabber:iq:search"):up()
			:tag("reported"):tag("field", { var = "jid", label = "JID", type = "jid-single" }):up()
			:tag("field", { var = "Username", label = "Username", type = "text-single" }):up():up();
		if f.Username ~= false then
			for u in um.users(main) do
				if u:lower():find(kw, 1, true) then
					r:tag("item"):tag("field", { var = "jid" }):text_tag("value", u .. "@" .. main):up()
						:tag("field", { var = "Username" }):text_tag("value", u):up():up();
				end
			end
		end
		e.origin.send(reply:add_child(r));
		return true;
	end);
	return;
end

-- main host ---------------------------------------------------------------------------------------------
local store = module:open_store("syim");          -- <user> -> per-user state; "@server" -> server state
local codes = module:open_store("syim_regcodes"); -- regCode -> { by, t }
local files = module:open_store("syim_files");    -- uploaded file name -> { to = recipient or room JID }
local vcards = module:open_store("vcard");
local muc_host = "conference." .. host;
local srv = function() return store:get("@server") or {}; end
function is_admin(user) -- global: the MUC component asks it too
	return um.is_admin(user .. "@" .. host, host) or (srv().admins or {})[user] ~= nil;
end
local function user_count() local n = 0; for _ in um.users(host) do n = n + 1; end return n; end
local max_users = module:get_option_number("syim_max_users", -1);

-- legacy numeric "code" on every error sent to a client (Smack 3 reads only this)
local legacy = { ["bad-request"] = 400, ["conflict"] = 409, ["feature-not-implemented"] = 501, ["forbidden"] = 403,
	["gone"] = 302, ["internal-server-error"] = 500, ["item-not-found"] = 404, ["jid-malformed"] = 400,
	["not-acceptable"] = 406, ["not-allowed"] = 405, ["not-authorized"] = 401, ["payment-required"] = 402,
	["policy-violation"] = 406, ["recipient-unavailable"] = 404, ["redirect"] = 302, ["registration-required"] = 407,
	["remote-server-not-found"] = 404, ["remote-server-timeout"] = 504, ["resource-constraint"] = 500,
	["service-unavailable"] = 503, ["subscription-required"] = 407, ["undefined-condition"] = 500,
	["unexpected-request"] = 400 };
local function add_code(s)
	local x = s.name == "presence" and s:get_child("x", "http://jabber.org/protocol/muc#user");
	for _, c in ipairs(x and x.tags or {}) do -- Smack 3 keeps only the last <status>: room creation (201) goes last
		if c.name == "status" and c.attr.code == "201" then
			x:maptags(function(t) return t ~= c and t or nil; end); x:add_direct_child(c); break;
		end
	end
	if s.attr and s.attr.type == "error" then
		local e = s:get_child("error");
		local c = e and not e.attr.code and e:child_with_ns("urn:ietf:params:xml:ns:xmpp-stanzas");
		if c then e.attr.code = tostring(legacy[c.name] or 500); end
	end
	return s;
end
-- a session replaced by a new login ends with a bare <conflict/>: Smack 3 names a stream error after its last child
module:hook("pre-session-close", function(e)
	if type(e.reason) == "table" and e.reason.condition == "conflict" then e.reason = "conflict"; end
end);
local filters = require "util.filters";
local function filter_hook(session) filters.add_filter(session, "stanzas/out", add_code, -100); end
filters.add_filter_hook(filter_hook);
function module.unload() filters.remove_filter_hook(filter_hook); end

-- DIGEST-MD5 (RFC 2831), which the client's login expects; failures are not-authorized / user-notfind
require "util.sasl".registerMechanism("DIGEST-MD5", { "plain" }, function(self, msg)
	if not self.nonce then
		self.nonce = hex(rand(16));
		return "challenge", ('realm="%s",nonce="%s",qop="auth",charset=utf-8,algorithm=md5-sess'):format(self.realm, self.nonce);
	end
	if self.rspauth then return "success"; end
	local f = {};
	for k, v in (msg or ""):gmatch('([%w-]+)="([^"]*)"') do f[k] = v; end
	for k, v in (msg or ""):gmatch('([%w-]+)=([^,"]+)') do f[k] = f[k] or v; end
	local user = f.username and require "util.encodings".stringprep.nodeprep(f.username);
	if not (user and f.nonce == self.nonce and f.cnonce and f.nc and f["digest-uri"] and f.response) then
		return "failure", "malformed-request";
	end
	local pass, state = self.profile.plain(self, user, self.realm);
	if state == nil then return "failure", "user-notfind"; end
	local a1 = md5(f.username .. ":" .. (f.realm or "") .. ":" .. pass) .. ":" .. f.nonce .. ":" .. f.cnonce
		.. (f.authzid and ":" .. f.authzid or "");
	local function kd(a2)
		return md5(md5(a1, true) .. ":" .. f.nonce .. ":" .. f.nc .. ":" .. f.cnonce .. ":" .. (f.qop or "auth") .. ":" .. md5(a2, true), true);
	end
	if not state or kd("AUTHENTICATE:" .. f["digest-uri"]) ~= f.response then return "failure", "not-authorized"; end
	self.username, self.rspauth = user, true;
	return "challenge", "rspauth=" .. kd(":" .. f["digest-uri"]);
end);

-- registration extras (SmackImpl.register): regCode (issued by getRegCode, admits one user), isAdmin, phone and
-- authCode (the SMS code that sendVerifycode sent to that phone, valid for 5 minutes)
local sms = module:open_store("syim_sms"); -- phone -> { code, t }
module:hook("stanza/iq/jabber:iq:register:query", function(e) e.origin.syim_q = e.stanza.tags[1]; end, 10);
module:hook("user-registering", function(u)
	local q = u.session and u.session.syim_q;
	local function deny(cond, text) u.allowed, u.error_type, u.error_condition, u.reason = false, "cancel", cond, text; end
	if not q then return; end
	local code = q:get_child_text("regCode");
	if um.user_exists(u.username, host) then return deny("conflict"); end
	if max_users >= 0 and user_count() >= max_users then return deny("not-acceptable", "user_count_isfull"); end
	if not code or not codes:get(code) then return deny("not-acceptable", "regcode_isAvailable"); end
	local phone, auth = q:get_child_text("phone"), q:get_child_text("authCode");
	if phone or auth then
		local v = sms:get(phone or "");
		if not v or v.code ~= auth then return deny("not-acceptable", "verfifycode_notfind"); end
		if os.time() - v.t > 300 then return deny("not-acceptable", "verfifycode_is_outtime"); end
	end
end);
module:hook("user-registered", function(e)
	local q = e.session and e.session.syim_q;
	if not q then return; end
	codes:set(q:get_child_text("regCode"), nil);
	if q:get_child_text("phone") then sms:set(q:get_child_text("phone"), nil); end
	store:set(e.username, { phone = q:get_child_text("phone") });
	if q:get_child_text("isAdmin") == "true" then
		local s = srv(); s.admins = s.admins or {}; s.admins[e.username] = true; store:set("@server", s);
	end
end);

-- vCards: an empty vCard instead of item-not-found; <roomId>@<domain> holds a room's avatar (owners/admins set it);
-- own changes are timed for headChangeUserList
module:hook("iq/bare/vcard-temp:vCard", function(e)
	local s, o = e.stanza, e.origin;
	local node = s.attr.to and jid_split(s.attr.to) or o.username;
	if s.attr.type == "get" then
		if not vcards:get(node) then o.send(st.reply(s):tag("vCard", { xmlns = "vcard-temp" })); return true; end
	elseif not s.attr.to then
		local u = store:get(o.username) or {};
		u.head = now(); store:set(o.username, u);
	elseif not um.user_exists(node, host) then
		local room = prosody.hosts[muc_host] and prosody.hosts[muc_host].modules.muc.get_room_from_jid(node .. "@" .. muc_host);
		if room and ({ owner = 1, admin = 1 })[room:get_affiliation(s.attr.from)] then
			vcards:set(node, st.preserialize(s.tags[1]));
			o.send(st.reply(s));
		else
			o.send(st.error_reply(s, "auth", "forbidden"));
		end
		return true;
	end
end, 10);

-- com:im:group (SmackImpl.GroupAccountManager): <iq type=get|set to=domain><group xmlns="com:im:group">, the operation
-- in <opertionType>, its fields as GroupIQ children; the result carries GroupIQ children (admin, roomList, ...)
local ops = { get = {}, set = {} };
local function admin_only(f) return function(user, ...) if not is_admin(user) then return "forbidden"; end return f(user, ...); end end
function ops.get.isAdmin(user, q, u, r) r:text_tag("admin", is_admin(user) and "1" or "0"); end
function ops.set.setUserToken(user, q, u) u.token, u.platform = q:get_child_text("userToken"), q:get_child_text("mobiletype"); end
ops.set.setServerName = admin_only(function(user, q)
	local s = srv(); s.name = q:get_child_text("servername"); store:set("@server", s);
end);
function ops.set.setNoDisturb(user, q, u) -- roomId = a contact's JID, name = "true" (muted) / "false"
	local j = q:get_child_text("roomId");
	if not j then return "bad-request"; end
	u.token, u.mute = q:get_child_text("userToken"), u.mute or {};
	u.mute[j] = q:get_child_text("name") == "true" or nil;
end
function ops.set.setAutoClearChats(user, q, u) u.autoclear = q:get_child_text("needClear") == "true"; end
local function clear_order(name, t) -- the order that makes a client wipe its chats older than its time
	module:send(st.message({ from = host, to = name .. "@" .. host, type = "chat", id = "clear" .. t })
		:text_tag("body", "Control/clearMessage"):tag("properties", { xmlns = "http://www.jivesoftware.com/xmlns/xmpp/properties" })
		:tag("property"):text_tag("name", "mime_type"):tag("value", { type = "string" }):text("Control/clearMessage"));
end
ops.set.clearChatMessage = admin_only(function(user) -- wipes stored messages; clients wipe theirs (online now, others at login)
	local s = srv(); s.clear = now(); store:set("@server", s);
	local offline = module:open_store("offline", "archive");
	for name in um.users(host) do offline:delete(name); end
	for name in pairs(prosody.hosts[host].sessions) do clear_order(name, s.clear); end
end);
ops.set.shutdownServer = admin_only(function(user)
	module:add_timer(1, function() require "util.async".runner(function() prosody.shutdown("shutdownServer by " .. user); end):run(true); end);
end);
function ops.get.getRoomInfo(user, q, u, r) -- userToken, head_timestamp (ms), imei (client flag)
	local since, bare = tonumber(q:get_child_text("head_timestamp")) or 0, user .. "@" .. host;
	u.token, u.imei = q:get_child_text("userToken") or u.token, q:get_child_text("imei") or u.imei;
	local muc = prosody.hosts[muc_host] and prosody.hosts[muc_host].modules.muc;
	for room in (muc and muc.each_room() or function() end) do
		local a = room:get_affiliation(bare);
		if a and a ~= "outcast" then r:text_tag("roomList", (jid_split(room.jid))); end
	end
	for name in um.users(host) do
		local o = store:get(name);
		if o and o.head and o.head > since then r:text_tag("headChangeUserList", name .. "@" .. host); end
	end
	for j in pairs(u.mute or {}) do r:text_tag("stopFriends", j); end
	local s = srv();
	if s.name then r:text_tag("servername", s.name); end
	r:text_tag("pluginVersion", "v1.036"); -- block upload (actions 888/777) is served
	if u.imei then r:text_tag("imei", u.imei); end
	local pending = s.clear and s.clear > (u.cleared or 0);
	r:text_tag("needClear", pending and "1" or "0"):text_tag("needClearTime", tostring(pending and s.clear or -1));
	if pending then u.cleared = s.clear; end
	r:text_tag("controls", ("C01,%d,0;C02,0,0;C03,0,0"):format(max_users)); -- no paid file or voice-call service
	r:text_tag("users", tostring(user_count())):text_tag("autoClear", tostring(u.autoclear == true));
end
for type, t in pairs(ops) do
	module:hook("iq-" .. type .. "/host/" .. NS .. ":group", function(e)
		local s, o = e.stanza, e.origin;
		local op, user = t[s.tags[1]:get_child_text("opertionType")], o.username;
		if not op then o.send(st.error_reply(s, "modify", "bad-request")); return true; end
		local u, r = store:get(user) or {}, st.reply(s):tag("group", { xmlns = NS });
		local err = op(user, s.tags[1], u, r);
		if err then o.send(st.error_reply(s, err == "forbidden" and "auth" or "modify", err)); return true; end
		store:set(user, u);
		o.send(r);
		return true;
	end);
end

-- HTTP servlet ---------------------------------------------------------------------------------------------
local lfs = require "lfs";
local dir = prosody.paths.data .. "/syim_files";
lfs.mkdir(dir);
local parts = {}; -- fileName -> { blockNo = true } for block uploads not yet merged
local function safe(n) return n and n:match("^[^/\\]+$") and not n:match("^%.") and n; end
local function online(j, sid)
	local node, h = jid_split(j or "");
	local us = node and h == host and prosody.hosts[host].sessions[node];
	for _, sess in pairs(us and us.sessions or {}) do
		if not sid or (sess.syim_sids or {})[sid] then return true; end
	end
	return false;
end
module:hook("stream-features", function(e) -- every stream id of a session (the client's sessionId is the last one)
	local s = e.origin; s.syim_sids = s.syim_sids or {}; s.syim_sids[s.streamid] = true;
end);
local function multipart(req)
	local b = (req.headers.content_type or ""):match("boundary=\"?([^\";]+)");
	local body, out, files = req.body or "", {}, {};
	if not b then return out, files; end
	local sep, pos = "--" .. b, 1;
	while true do
		local s = body:find(sep, pos, true);
		if not s then break; end
		local hs = s + #sep;
		if body:sub(hs, hs + 1) == "--" then break; end
		local he = body:find("\r\n\r\n", hs, true);
		local nxt = he and body:find("\r\n" .. sep, he + 4, true);
		if not nxt then break; end
		local head, data = body:sub(hs, he), body:sub(he + 4, nxt - 1);
		local name, fname = head:match('name="([^"]*)"'), head:match('filename="([^"]*)"');
		if fname then files[#files + 1] = { name = fname, data = data }; elseif name then out[name] = data; end
		pos = nxt + 2;
	end
	return out, files;
end
local function write(path, data, at)
	local f = io.open(path, at and "r+b" or "wb") or io.open(path, "wb");
	if not f then return false; end
	if at then f:seek("set", at); end
	f:write(data); f:close();
	return true;
end
local function stored(name, to, data, at) -- a file and its recipient (the uploader's "roomId")
	files:set(name:gsub("%.part$", ""), { to = to });
	return write(dir .. "/" .. name, data, at);
end
-- actions as the client calls them: offlineFile / 888 (FileUploader), 777, downloadOfflinefile,
-- downloadOfflinefileResult, getRegCode (SmackImpl), sendVerifycode (SmackServiceImpl.sendVerifyCode)
local function handler(event)
	local req, res = event.request, event.response;
	local q = require "util.http".formdecode(req.url.query or "") or {};
	local a, j = q.action, q.jid;
	local function reply(t) res.headers.content_type = "application/json"; return json.encode(t); end
	if a == "offlineFile" or a == "888" then -- multipart: jid, roomId, fileId, [Range], file, [thumbnail file]
		local f, up = multipart(req);
		if not online(f.jid) or not up[1] or not safe(up[1].name) then return 403; end
		if a == "888" then -- Range = fileName,blockCount,blockNo,fileSize,startPos,endPos
			local name, count, no, _, start = (f.Range or ""):match("^([^,]+),(%d+),(%d+),(%d+),(%d+)");
			if not safe(name) then return 400; end
			local p, got = parts[name] or {}, 0;
			if not stored(name .. ".part", f.roomId, up[1].data, tonumber(start)) then return 500; end
			p[tonumber(no)], parts[name] = true, p;
			for _ in pairs(p) do got = got + 1; end
			if got >= tonumber(count) then os.rename(dir .. "/" .. name .. ".part", dir .. "/" .. name); parts[name] = nil; end
		elseif not stored(up[1].name, f.roomId, up[1].data) then return 500; end
		for i = 2, #up do if safe(up[i].name) then stored(up[i].name, f.roomId, up[i].data); end end
		return reply({ result = "success" });
	elseif a == "777" then -- merge check: no "nowBlock" = complete; else the blocks held, "-1" = none
		local name, got = safe(q.fileMd5), {};
		if not online(j) or not name then return 403; end
		if not parts[name] then return reply(lfs.attributes(dir .. "/" .. name) and { result = "success" } or { nowBlock = "-1" }); end
		for no in pairs(parts[name]) do got[#got + 1] = no; end
		table.sort(got);
		return reply({ nowBlock = table.concat(got, ",") });
	end
	if a == "sendVerifycode" then -- no SMS can be sent here: the code goes to the outbox <data>/sms/<phone>
		if not (q.phone or ""):match("^%d+$") then return 400; end
		local c = ("%06d"):format(tonumber(hex(rand(4)), 16) % 1000000);
		lfs.mkdir(prosody.paths.data .. "/sms");
		if not write(prosody.paths.data .. "/sms/" .. q.phone, c) then return 500; end
		sms:set(q.phone, { code = c, t = os.time() });
		return reply({ result = "success" });
	end
	if not online(j, q.sessionId) then return 403; end
	if a == "getRegCode" then
		local c = hex(rand(4));
		codes:set(c, { by = j, t = os.time() });
		return reply({ regCode = c });
	elseif a == "downloadOfflinefileResult" then -- downloaded: a file sent to this user alone is deleted
		local name = safe(q.fileId);
		local m = name and lfs.attributes(dir .. "/" .. name) and (files:get(name) or {});
		if not m then return "fail"; end
		if m.to == jid_bare(j) then os.remove(dir .. "/" .. name); files:set(name, nil); end
		return "success";
	elseif a == "downloadOfflinefile" then
		local name = safe(q.fileId);
		local f = name and io.open(dir .. "/" .. name, "rb");
		if not f then return 404; end
		local size = f:seek("end");
		local from, to = (req.headers.range or ""):match("bytes=(%d*)-(%d*)");
		from, to = tonumber(from) or 0, math.min(tonumber(to) or size - 1, size - 1);
		if from > to then f:close(); res.headers.content_range = "bytes */" .. size; return 416; end
		f:seek("set", from);
		local data = f:read(to - from + 1) or ""; f:close();
		res.headers.content_type = "application/octet-stream";
		res.headers.content_disposition = ('attachment; filename="%s"'):format(name); -- the stored file's own name
		if req.headers.range then -- the range asked for, with status 206
			res.status_code = 206;
			res.headers.content_range = ("bytes %d-%d/%d"):format(from, to, size);
		end
		return data;
	end
	return 400;
end
module:depends("http");
module:provides("http", { default_path = "/plugins/sample", route = { ["GET /servlet"] = handler, ["POST /servlet"] = handler } });

-- scheduled clearing: every syim_clear_period seconds (a day unless set) the stored messages of the users whose
-- auto-clear flag is set are wiped, and each is sent the clearing order (kept offline for one not logged in)
local clear_period = module:get_option_number("syim_clear_period", 86400);
module:add_timer(clear_period, function()
	local t, offline = now(), module:open_store("offline", "archive");
	for name in um.users(host) do
		if (store:get(name) or {}).autoclear then offline:delete(name); clear_order(name, t); end
	end
	return clear_period;
end);

-- release files that the app's update check fetches (http://<release host>/download/files/app/sxt_version.xml,
-- the apk it names): from <data>/update, which run.sh fills with update/ (the app's own version: nothing offered)
module:provides("http", { name = "update", default_path = "/download/files/app",
	route = { ["GET /*"] = require "net.http.files".serve(prosody.paths.data .. "/update") } });
