#!/bin/sh
# Makes stubs/plugin/cyberplayer-core-armv7-neon-1_3.zip, the video player plugin package that the server stand-in
# serves at /plugin/. It holds the two libraries the app installs, as placeholders: the video engine's stand-in
# decodes nothing and loads no library. Run once from the project's root; the zip is committed.
set -e
dir=$(mktemp -d)
for lib in libcyberplayer.so libcyberplayer-core.so; do
    echo "placeholder for $lib: the video engine stand-in decodes nothing" > "$dir/$lib"
done
rm -f stubs/plugin/cyberplayer-core-armv7-neon-1_3.zip
(cd "$dir" && zip -q -X "$OLDPWD/stubs/plugin/cyberplayer-core-armv7-neon-1_3.zip" libcyberplayer.so libcyberplayer-core.so)
rm -r "$dir"
