#!/bin/bash
# Starts the test server (prosody + mod_syim) in the background; waits for 5222 (XMPP) and 9090 (HTTP).
# Env: SYIM_DOMAIN (default localhost), SYIM_DATA (default /tmp/syim-prosody), SYIM_ADMIN_PASSWORD (creates admin@domain).
# "run.sh stop" stops it.
here=$(cd "$(dirname "$0")" && pwd)
export SYIM_DATA="${SYIM_DATA:-/tmp/syim-prosody}" SYIM_DOMAIN="${SYIM_DOMAIN:-localhost}"
cfg="$here/prosody.cfg.lua"
if [ "$1" = stop ]; then
  [ -f "$SYIM_DATA/prosody.pid" ] && kill "$(cat "$SYIM_DATA/prosody.pid")"
  exit 0
fi
mkdir -p "$SYIM_DATA/certs"
if [ -n "$SYIM_ADMIN_PASSWORD" ]; then
  prosodyctl --config "$cfg" register "${SYIM_ADMIN:-admin}" "$SYIM_DOMAIN" "$SYIM_ADMIN_PASSWORD" || exit 1
fi
nohup prosody --config "$cfg" -F > "$SYIM_DATA/stdout.log" 2>&1 &
for i in $(seq 1 50); do
  if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/9090) 2>/dev/null; then
    echo "prosody up: $SYIM_DOMAIN on 127.0.0.1:5222, http :9090, data $SYIM_DATA"; exit 0
  fi
  sleep 0.2
done
echo "prosody did not start; see $SYIM_DATA/prosody.log" >&2; cat "$SYIM_DATA/stdout.log" >&2; exit 1
