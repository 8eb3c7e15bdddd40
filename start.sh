#!/usr/bin/env bash
# Starts Caltalix core in the current directory, which receives permissions.txt, felix-cache/ and store/.
# Extra -Dkey=value options go to the JVM after the defaults below, e.g. -Dorg.osgi.service.http.port=8081.
root="$(cd "$(dirname "$0")" && pwd)"
dist="$root/launcher/target/dist"
[ -f "$dist/bin/felix.jar" ] || mvn -B -q -f "$root/pom.xml" -DskipTests verify || exit 1
exec java -Djava.security.manager=allow -Djava.security.policy="$dist/conf/all.policy" \
	-Dfelix.auto.deploy.dir="$dist/bundle" -Dorg.osgi.service.http.port=8080 -Dorg.apache.felix.http.host=127.0.0.1 \
	"$@" -jar "$dist/bin/felix.jar"
