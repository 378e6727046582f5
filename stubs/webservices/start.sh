#!/bin/bash
# Starts (or restarts) the web-services stand-in in the background; arguments go to the server,
# e.g. stubs/webservices/start.sh --without airmap,usgs. Makes the certificate and trust store first if absent.
set -e
cd "$(dirname "$0")/../.."
d=target/webservices pw=webservices
mkdir -p $d
if [ ! -f $d/truststore.p12 ]; then
    rm -f $d/server.p12
    keytool -genkeypair -keystore $d/server.p12 -storetype PKCS12 -storepass $pw -alias server -keyalg RSA \
        -validity 3650 -dname CN=webservices-stand-in \
        -ext SAN=dns:maps.googleapis.com,dns:epqs.nationalmap.gov,dns:api.airmap.com,dns:api.open-elevation.com
    keytool -exportcert -keystore $d/server.p12 -storepass $pw -alias server -file $d/server.cer
    keytool -importcert -noprompt -keystore $d/truststore.p12 -storetype PKCS12 -storepass $pw -alias server \
        -file $d/server.cer
fi
stubs/webservices/stop.sh
[ $d/classes/WebServices.class -nt stubs/webservices/WebServices.java ] || javac -d $d/classes stubs/webservices/WebServices.java
java -cp $d/classes WebServices "$@" < /dev/null > $d/server.log 2>&1 &
echo $! > $d/server.pid
for i in $(seq 100); do
    grep -q '^listening' $d/server.log && exit 0
    kill -0 $! 2> /dev/null || break
    sleep 0.1
done
cat $d/server.log >&2
stubs/webservices/stop.sh
exit 1
