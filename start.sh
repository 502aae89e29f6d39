#!/usr/bin/env bash
# Starts the Eclipse workbench that `mvn verify` materialized, with the plug-ins and the stand-ins,
# on a fresh workspace: the GDB server setting points at stubs/bin, the GDB client defaults to
# stubs/bin/gdb (the plug-in's other settings, such as a registration, are kept between starts),
# and the registration server stand-in runs while the workbench does.
# The workbench opens in the Debug perspective, which has the Run menu. Arguments are passed on to
# Eclipse (for example -application spt.example.print 1.0 "$PWD/example/tools").
set -euo pipefail
cd "$(dirname "$0")"
arch=$(uname -m)
[ "$arch" = arm64 ] && arch=aarch64
install=product/target/products/ppc.workbench/linux/gtk/$arch
prefs=$install/configuration/.settings/com.pridefen.debug.gdbjtag.ppc.prefs
mkdir -p "$install/configuration/.settings"
grep -qs '^gdbClientExecutable=' "$prefs" || printf 'gdbClientExecutable=%s\n' "$PWD/stubs/bin/gdb" >> "$prefs"
customization=$(mktemp)
printf 'com.pridefen.debug.gdbjtag.ppc/gdbServerPath=%s\n' "$PWD/stubs/bin" > "$customization"
python3 stubs/registration_server.py 8765 &
server=$!
trap 'kill $server' EXIT
java -jar "$install"/plugins/org.eclipse.equinox.launcher_*.jar -data "$(mktemp -d)" \
  -pluginCustomization "$customization" -consoleLog -nosplash "$@" \
  -perspective org.eclipse.debug.ui.DebugPerspective
