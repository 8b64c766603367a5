#!/usr/bin/env bash
# Fetches the AndroidX closure of android-libs.txt (each artifact without its own dependencies, since
# Gradle-made POMs don't resolve under Maven), unpacks their classes into target/classes and has
# Debian's aapt build the resource apk and the library R classes. pom.xml runs it before compiling.
set -euo pipefail
cd "$(dirname "$0")"
out=$PWD/target/libs
if [ ! -d "$out/files" ] || [ android-libs.txt -nt "$out/files" ]; then
  rm -rf "$out" && mkdir -p "$out"
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>libs</artifactId><version>1</version><dependencies>'
    while IFS=: read -r g a v t; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done < android-libs.txt
    echo '</dependencies></project>'; } > "$out/pom.xml"
  mvn -q -B -f "$out/pom.xml" org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -DoutputDirectory="$out/files"
fi
cls=$PWD/target/classes
rm -rf "$out/aar" "$out/gen" "$cls" && mkdir -p "$out/aar" "$cls/META-INF/services"
for f in "$out"/files/*.aar; do
  d=$out/aar/$(basename "$f" .aar) && unzip -qo "$f" -d "$d"
  # Debian's aapt (Android 10) knows neither <id name=".."/> nor android:lStar.
  find "$d" -path '*/res/*.xml' -exec sed -i -e 's/<id /<item type="id" /g' -e '/android:lStar/d' {} +
done
# The service files that several jars hold are joined, not overwritten.
for j in "$out"/files/*.jar "$out"/aar/*/classes.jar; do
  unzip -qqo "$j" -x 'META-INF/services/*' 'META-INF/versions/*' -d "$cls"
  for s in $(zipinfo -1 "$j" 'META-INF/services/?*' 2>/dev/null || :); do { unzip -p "$j" "$s"; echo; } >> "$cls/$s"; done
done
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out"/aar/*/AndroidManifest.xml | paste -sd:)
mkdir -p "$out/gen" && aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $(printf -- '-S %s ' "$out"/aar/*/res) \
  -F target/app.ap_ -J "$out/gen" --extra-packages "$pkgs"
# R.java of the app itself stays as src/main/java holds it.
rm -r "$out/gen/com/example/instantmechanic"
javac -nowarn -d "$cls" $(find "$out/gen" -name R.java)
