#!/usr/bin/env bash
# The Android steps of the Maven build (pom.xml calls them), for a machine with Debian's aapt v1 and no Android SDK:
#   android.sh unpack TARGET          unpack the AARs that Maven copied to TARGET/aars/{main,test}
#   android.sh aapt TARGET FRAMEWORK  compile the app's and the AARs' resources, write R for the app and each library
set -euo pipefail
cmd=$1 target=$2
base=$(cd "$(dirname "$0")/.." && pwd)

unpack() {
    rm -rf "$target/aar"
    mkdir -p "$target/aar/main" "$target/aar/test" "$target/classes" "$target/test-classes"
    local scope aar name dest out
    for scope in main test; do
        out="$target/classes"; [ "$scope" = test ] && out="$target/test-classes"
        for aar in "$target/aars/$scope"/*.aar; do
            [ -e "$aar" ] || continue
            name=$(basename "$aar" .aar)
            # a test AAR that main has too is main's
            [ "$scope" = test ] && [ -e "$target/aars/main/$name.aar" ] && continue
            dest="$target/aar/$scope/$name"
            mkdir -p "$dest"
            unzip -q -o "$aar" -d "$dest"
            for jar in "$dest/classes.jar" "$dest"/libs/*.jar; do
                [ -e "$jar" ] || continue
                unzip -q -o "$jar" -d "$out" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' \
                    'module-info.class' 'META-INF/versions/*'
            done
        done
    done
}

aapt_all() {
    local framework=$1
    local res="$target/aar-res" gen="$target/generated-sources/r" assets="$target/assets" symbols="$target/r-txt"
    rm -rf "$res" "$gen" "$assets" "$symbols"
    mkdir -p "$res" "$gen" "$assets" "$symbols"
    local args=() dir name
    [ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$assets/"
    for dir in "$target"/aar/main/*/; do
        name=$(basename "$dir")
        [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$assets/"
        [ -d "$dir/res" ] || continue
        mkdir -p "$res/$name"
        cp -r "$dir/res" "$res/$name/res"
        # aapt v1 reads the AAR's aapt2-era values: rewrite the copies only
        find "$res/$name/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e '
            s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
            s{<id name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
            s{(<attr name="android:[^"]+")\s+format="[^"]*"}{$1}g;
            s{<attr format="[^"]*"\s+(name="android:[^"]+")}{<attr $1}g;
            s{<dimen name="([^"]+)">([0-9.]+%)</dimen>}{<item type="dimen" name="$1" format="fraction">$2</item>}g;
        '
        args+=(-S "$res/$name/res")
    done
    # every id that a layout or value names is declared, so forward references resolve
    mkdir -p "$res/_ids/res/values"
    {
        echo '<?xml version="1.0" encoding="utf-8"?><resources>'
        grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$base/src/main/res" "$res" 2>/dev/null | sed -E 's/@\+?id\///' | sort -u \
            | sed -E 's/.*/<item type="id" name="&"\/>/'
        echo '</resources>'
    } > "$res/_ids/res/values/ids.xml"
    aapt package -f -m --auto-add-overlay --no-version-vectors --max-res-version 29 \
        -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
        -S "$base/src/main/res" "${args[@]}" -S "$res/_ids/res" \
        -A "$assets" -J "$gen" -F "$target/resources.ap_" --output-text-symbols "$symbols"
    # each library's R holds its own names with the app's values, as the Android build writes it
    for dir in "$target"/aar/main/*/; do
        [ -s "$dir/R.txt" ] || continue
        local pkg
        pkg=$(perl -ne 'if (/package="([^"]+)"/) { print $1; exit }' "$dir/AndroidManifest.xml")
        [ -n "$pkg" ] && [ "$pkg" != com.vellalin.android ] || continue
        cat "$dir/R.txt" >> "$symbols/lib-$pkg.txt"
    done
    for lib in "$symbols"/lib-*.txt; do
        [ -e "$lib" ] || continue
        local pkg=${lib##*/lib-}; pkg=${pkg%.txt}
        mkdir -p "$gen/${pkg//.//}"
        perl -e '
            my ($app, $lib, $pkg) = @ARGV; my (%val, %want);
            open my $a, "<", $app or die; while (<$a>) { chomp; my ($t, $type, $name, $v) = split / /, $_, 4; $val{"$type $name"} = [$t, $v]; }
            open my $l, "<", $lib or die; while (<$l>) { chomp; my (undef, $type, $name) = split / /, $_, 4; $want{$type}{$name} = 1; }
            print "/* Written by build/android.sh from the library R.txt and the app R.txt. */\npackage $pkg;\n\npublic final class R {\n";
            for my $type (sort keys %want) {
                print "    public static final class $type {\n";
                for my $name (sort keys %{$want{$type}}) {
                    my $e = $val{"$type $name"} or next;
                    my ($t, $v) = @$e; $v =~ s/^\{ /{ /;
                    print "        public static final $t $name = $v;\n";
                }
                print "    }\n";
            }
            print "}\n";
        ' "$symbols/R.txt" "$lib" "$pkg" > "$gen/${pkg//.//}/R.java"
    done
}

case "$cmd" in
    unpack) unpack ;;
    aapt) aapt_all "$3" ;;
    *) echo "usage: android.sh unpack|aapt TARGET [FRAMEWORK]" >&2; exit 2 ;;
esac
