#!/bin/sh
# Builds the client, prepares ./work, starts the POS server stand-in and the ad service stand-in
# (stubs/), then the client; the stand-ins stop when the client exits.
set -e
cd "$(dirname "$0")"
mvn -B -q -DskipTests compile
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt
mkdir -p work
cp -r stubs/work/* work/
sh stubs/make-keystores.sh work
ln -sf ../stubs/java/stubs/emv/emv-terminal.sh work/MercuryDSIClient.exe
ln -sf ../stubs/java/stubs/emv/emv-terminal.sh work/MercuryDSIClientUS.exe
[ -f stubs/printing-setup.sh ] && sh stubs/printing-setup.sh
CP=target/classes:$(cat target/cp.txt)
java -Dposserver.keystore=work/server.p12 -cp "$CP" stubs.posserver.POSServer 7890 stubs/posserver &
POS=$!
java -cp "$CP" stubs.ad.AdServer 9876 &
AD=$!
trap 'kill $POS $AD' EXIT
cd work && java --add-exports java.xml/com.sun.org.apache.xerces.internal.impl.dv.util=ALL-UNNAMED \
  -Dad2pos.wsdl=http://localhost:9876/Ad2POSWebServer?wsdl -cp ../target/classes:$(cat ../target/cp.txt) TorleNor.TorleNor_2
