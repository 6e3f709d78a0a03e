#!/bin/sh
# Makes the self-signed certificate of the cloud stand-in (CloudStub) and a trust store that
# trusts it. Every host name of stubs/cloud/hosts is a SAN of the certificate. Valid 20 years.
#   cloudstub.p12   key + certificate, password "cloudstub" (read by CloudStub for HTTPS on 443)
#   truststore.p12  the certificate only, password "changeit", for
#                   -Djavax.net.ssl.trustStore=stubs/cloud/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
set -e
cd "$(dirname "$0")"
SAN=$(grep -v '^#' hosts | awk '{print "dns:" $2}' | sort -u | paste -sd, -)
rm -f cloudstub.p12 truststore.p12 cloudstub.crt
keytool -genkeypair -alias cloudstub -keyalg RSA -keysize 2048 -validity 7300 \
    -dname "CN=cloud stand-in, O=test only" -ext "SAN=$SAN,ip:127.0.0.1" \
    -storetype PKCS12 -keystore cloudstub.p12 -storepass cloudstub -keypass cloudstub
keytool -exportcert -alias cloudstub -keystore cloudstub.p12 -storepass cloudstub -rfc -file cloudstub.crt
keytool -importcert -noprompt -alias cloudstub -file cloudstub.crt \
    -storetype PKCS12 -keystore truststore.p12 -storepass changeit
rm -f cloudstub.crt
