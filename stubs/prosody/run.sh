#!/bin/bash
# Starts the test servers (prosody + mod_syim) in the background, stopping ones already started on the same data dirs;
# waits for their XMPP and HTTP ports. "run.sh stop" stops them.
# Two servers of the same kind, each serving the domains in SYIM_DOMAIN:
#   the first on XMPP 5222, HTTP 9090 (data $SYIM_DATA); codes carry its ports as 5222@7777@9090;
#   the second in the 30000-30050 band: XMPP 30000, HTTP 30002 (data $SYIM_DATA/sub); codes carry 30000@30001@30002.
# Nothing listens on the third port (7777, 30001): the client only carries it.
# Env: SYIM_DOMAIN (default "localhost im.gateway.example"), SYIM_DATA (default /tmp/syim-prosody), SYIM_ADMIN (default
# admin) and SYIM_ADMIN_PASSWORD (default adminpw): the server admin account on each domain, (re)created at each start;
# SYIM_CLEAR_PERIOD (seconds, default 86400): how often the scheduled clearing runs. The first server also serves the
# release files the app's update check fetches (port 80, /download/files/app/) from $SYIM_DATA/update, reset at each
# start to update/ here.
here=$(cd "$(dirname "$0")" && pwd)
export SYIM_DOMAIN="${SYIM_DOMAIN:-localhost im.gateway.example}"
data="${SYIM_DATA:-/tmp/syim-prosody}"
cfg="$here/prosody.cfg.lua"
start() { # data dir, XMPP port, HTTP port, release files' port
  export SYIM_DATA="$1" SYIM_XMPP_PORT="$2" SYIM_HTTP_PORT="$3" SYIM_RELEASE_PORT="$4"
  pid=$(cat "$SYIM_DATA/prosody.pid" 2>/dev/null)
  if [ -n "$pid" ] && kill "$pid" 2>/dev/null; then
    for i in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
  fi
  [ "$stop" = stop ] && return 0
  mkdir -p "$SYIM_DATA/certs"
  rm -rf "$SYIM_DATA/update" && cp -r "$here/update" "$SYIM_DATA/update"
  for d in $SYIM_DOMAIN; do
    prosodyctl --config "$cfg" register "${SYIM_ADMIN:-admin}" "$d" "${SYIM_ADMIN_PASSWORD:-adminpw}" || return 1
  done
  nohup prosody --config "$cfg" -F > "$SYIM_DATA/stdout.log" 2>&1 &
  pid=$!
  for i in $(seq 1 50); do
    kill -0 "$pid" 2>/dev/null || break
    if (exec 3<>/dev/tcp/127.0.0.1/$2) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/$3) 2>/dev/null; then
      echo "prosody up: $SYIM_DOMAIN on 127.0.0.1:$2, http :$3, data $SYIM_DATA"; return 0
    fi
    sleep 0.2
  done
  echo "prosody did not start; see $SYIM_DATA/prosody.log" >&2; cat "$SYIM_DATA/stdout.log" >&2; return 1
}
stop=$1
start "$data" 5222 9090 80 && start "$data/sub" 30000 30002
