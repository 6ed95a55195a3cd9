#!/bin/bash
# Starts the test server (prosody + mod_syim) in the background, stopping one already started on the same data dir;
# waits for 5222 (XMPP) and 9090 (HTTP). "run.sh stop" stops it.
# Env: SYIM_DOMAIN (default localhost), SYIM_DATA (default /tmp/syim-prosody), SYIM_ADMIN (default admin) and
# SYIM_ADMIN_PASSWORD (default adminpw): the server admin account, (re)created at each start; SYIM_CLEAR_PERIOD
# (seconds, default 86400): how often the scheduled clearing runs. The release files the app's update check fetches
# (port 80, /download/files/app/) are served from $SYIM_DATA/update, reset at each start to update/ here.
here=$(cd "$(dirname "$0")" && pwd)
export SYIM_DATA="${SYIM_DATA:-/tmp/syim-prosody}" SYIM_DOMAIN="${SYIM_DOMAIN:-localhost}"
cfg="$here/prosody.cfg.lua"
pid=$(cat "$SYIM_DATA/prosody.pid" 2>/dev/null)
if [ -n "$pid" ] && kill "$pid" 2>/dev/null; then
  for i in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
fi
[ "$1" = stop ] && exit 0
mkdir -p "$SYIM_DATA/certs"
rm -rf "$SYIM_DATA/update" && cp -r "$here/update" "$SYIM_DATA/update"
prosodyctl --config "$cfg" register "${SYIM_ADMIN:-admin}" "$SYIM_DOMAIN" "${SYIM_ADMIN_PASSWORD:-adminpw}" || exit 1
nohup prosody --config "$cfg" -F > "$SYIM_DATA/stdout.log" 2>&1 &
pid=$!
for i in $(seq 1 50); do
  kill -0 "$pid" 2>/dev/null || break
  if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/9090) 2>/dev/null; then
    echo "prosody up: $SYIM_DOMAIN on 127.0.0.1:5222, http :9090, data $SYIM_DATA"; exit 0
  fi
  sleep 0.2
done
echo "prosody did not start; see $SYIM_DATA/prosody.log" >&2; cat "$SYIM_DATA/stdout.log" >&2; exit 1
