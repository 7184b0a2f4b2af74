#!/usr/bin/env bash
# The Android steps Maven has no plugin for: R and the resource apk (aapt), the greenDAO classes,
# Kotlin with kotlin-android-extensions, and ARouter's route tables. Run by pom.xml.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
CP=$(cat $T/cp.txt)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP=com.torteza.app.android.article.huawen.news
PACKAGES=com.torteza.baselibrary:com.torteza.findlibrary:com.torteza.followlibrary:com.torteza.usercenterlibrary:com.torteza.videolibrary

case "$1" in
res)
    # each AAR's classes join the app's (the test-only ones the tests'); its res joins the one res tree
    res=(-S src/main/res)
    for aar in $(tr ':' '\n' <$T/cp-test.txt); do
        dir=$T/aars/$(basename "$aar" .aar)
        out=$T/classes
        grep -q "$aar" $T/cp.txt || out=$T/test-classes
        rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/*' 2>/dev/null
        done
        if [ -d "$dir/res" ] && [ $out = $T/classes ]; then
            res+=(-S "$dir/res")
            PACKAGES+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        fi
    done
    mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
    aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
        -I $FRAMEWORK --extra-packages "$PACKAGES" -J $T/generated-sources/r -F $T/resources.apk
    cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=$APP
PROPS
    ;;
dao)
    java -cp "$CP" build/DaoSchema.java $T/generated-sources/greendao >/dev/null
    ;;
kotlin)
    plugin=$(tr ':' '\n' <<<"$CP" | grep 'kotlin-android-extensions-[0-9]')
    java -cp "$CP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -d $T/classes -classpath "$CP:$T/classes" \
        -jvm-target 1.8 -no-stdlib -no-reflect -nowarn -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:warn \
        -Xplugin="$plugin" -P "plugin:org.jetbrains.kotlin.android:package=$APP" \
        -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
        src/main/java stubs/src/main/java $T/generated-sources/r $T/generated-sources/greendao
    ;;
arouter)
    routes=$(grep -rl '@Route(' src/main/java | sed 's#src/main/java/##; s#\.kt$##; s#/#.#g')
    mkdir -p $T/generated-sources/arouter
    javac -nowarn -proc:only -processorpath "$CP" -AAROUTER_MODULE_NAME=app -cp "$CP:$T/classes" \
        -s $T/generated-sources/arouter -d $T/classes $routes
    javac -nowarn -proc:none -cp "$CP:$T/classes" -d $T/classes $(find $T/generated-sources/arouter -name '*.java')
    ;;
esac
