#!/bin/bash
# Makes the stand-in backend's TLS material (stubs/backend/StandInServer.java), not checked in:
# a key store with a self-signed certificate for every host name in stubs/backend/hosts, and a
# trust store holding only that certificate. Usage: build/standin-certs.sh [out dir]
# (default target/standin). Does nothing when both stores exist. Password: standin.
set -e
cd "$(dirname "$0")/.."
out=${1:-target/standin}
[ -f "$out/keystore.p12" ] && [ -f "$out/truststore.p12" ] && exit 0
mkdir -p "$out"
rm -f "$out/keystore.p12" "$out/truststore.p12" "$out/standin.pem"
keytool=${JAVA_HOME:+$JAVA_HOME/bin/}keytool
san=$(sed 's/#.*//' stubs/backend/hosts | awk '{for (i = 2; i <= NF; i++) printf ",dns:%s", $i}')
"$keytool" -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in backend" \
  -ext "SAN=ip:127.0.0.1$san" -keystore "$out/keystore.p12" -storetype PKCS12 -storepass standin -keypass standin
"$keytool" -exportcert -rfc -alias standin -keystore "$out/keystore.p12" -storepass standin -file "$out/standin.pem"
"$keytool" -importcert -noprompt -alias standin -file "$out/standin.pem" -keystore "$out/truststore.p12" \
  -storetype PKCS12 -storepass standin
