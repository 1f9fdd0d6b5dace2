#!/bin/bash
# Stand-in for the POS server's TLS setup: makes the stand-in server's keystore and the
# client's clienttruststore.jks / client.jks in the work folder ($1, default ./work) when missing.
# The client stores are PKCS12 without MAC and with unencrypted certificates, so they load with
# any password; the stand-in server's keystore has its own password.
set -e
DIR=${1:-work}; mkdir -p "$DIR"; cd "$DIR"
PASS=standinserver
NOMAC="-J-Dkeystore.pkcs12.macAlgorithm=NONE -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE"
if [ ! -f server.p12 ]; then
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext SAN=dns:localhost,ip:127.0.0.1 -storetype pkcs12 -keystore server.p12 -storepass $PASS -keypass $PASS
  rm -f clienttruststore.jks client.jks server.cer
fi
[ -f server.cer ] || keytool -exportcert -alias server -keystore server.p12 -storetype pkcs12 -storepass $PASS -file server.cer
if [ ! -f clienttruststore.jks ]; then
  keytool -importcert -noprompt -alias server -file server.cer -storetype pkcs12 $NOMAC -keystore clienttruststore.jks -storepass anypass
fi
if [ ! -f client.jks ]; then
  # an empty PKCS12 store: import the certificate, then delete it
  keytool -importcert -noprompt -alias tmp -file server.cer -storetype pkcs12 $NOMAC -keystore client.jks -storepass anypass
  keytool -delete -alias tmp -storetype pkcs12 $NOMAC -keystore client.jks -storepass anypass
fi
