#!/usr/bin/env bash
# Makes the store stand-in's self-signed certificate (its SAN lists every host of stubs/store/hosts) and a truststore
# holding it, for the app's https calls to reach the stand-in. Usage: keys.sh <output dir>
set -euo pipefail
out=$1
[ -f "$out/truststore.jks" ] && exit 0
mkdir -p "$out"
hosts=$(grep -v '^#' "$(dirname "$0")/hosts" | cut -d' ' -f2- | tr ' \n' '  ' | xargs -n1 | sed 's/^/dns:/' | paste -sd,)
keytool -genkeypair -alias store -keyalg RSA -keysize 2048 -validity 3650 -dname CN=shop.example -ext "SAN=$hosts" \
    -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias store -keystore "$out/server.p12" -storepass changeit -file "$out/server.cer"
keytool -importcert -noprompt -alias store -file "$out/server.cer" -keystore "$out/truststore.jks" -storetype JKS \
    -storepass changeit
