#!/usr/bin/env bash
# Starts the stub server on its own: stubs/server/run.sh PORT (0 = any free port; the port is printed).
# Compiles stubs/server/src with javac against Gson from ~/.m2 into a temp dir and runs it from the
# project root, so the seed stubs/server/seed.json is found.
set -euo pipefail
cd "$(dirname "$0")/../.."
PORT="${1:-0}"
GSON="$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar"
[ -f "$GSON" ] || { echo "missing $GSON (run mvn once to fetch dependencies)" >&2; exit 1; }
OUT="$(mktemp -d)"
pid=""
cleanup() {
  if [ -n "$pid" ]; then kill "$pid" 2>/dev/null || true; wait "$pid" 2>/dev/null || true; fi
  rm -rf "$OUT"
}
trap cleanup EXIT
trap 'exit 143' TERM
trap 'exit 130' INT
javac -encoding UTF-8 --release 17 -nowarn -cp "$GSON" -d "$OUT" $(find stubs/server/src -name '*.java')
java -cp "$OUT:$GSON" scenic.stub.StubServer "$PORT" &
pid=$!
wait "$pid"
