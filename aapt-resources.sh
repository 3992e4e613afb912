#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (the ':'-separated list in $1): their classes go into
# target/classes, their res/ folders and packages to Debian's aapt, which compiles the app's
# resources into target/resources.ap_ and writes R for the app and for each library package.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target/aar target/classes target/generated-sources/r
res_args=() packages=()
IFS=: read -ra aars <<< "${1:-}"
for aar in "${aars[@]}"; do
  dir=target/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && unzip -oq "$aar" -d "$dir"
  [[ -f $dir/classes.jar ]] && unzip -oq "$dir/classes.jar" -d target/classes
  [[ -d $dir/res ]] || continue
  # aapt v1 rejects <id name="x"/> in values files.
  find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  res_args+=(-S "$dir/res")
  if [[ -s $dir/R.txt ]]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r ${extra:+--extra-packages "$extra"} \
  -F target/resources.ap_
