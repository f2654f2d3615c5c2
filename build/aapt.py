#!/usr/bin/env python3
"""Build helper run by Maven (generate-sources), from the project's top folder.

Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes go to
target/classes, their res folders to target/aar-res. Then Debian's aapt writes R for the app and
for each library package whose classes use their own R, and target/resources.apk, which
Robolectric loads through com/android/tools/test_config.properties.
"""
import glob
import os
import re
import shutil
import subprocess
import zipfile

TARGET = os.path.abspath("target")
MANIFEST = os.path.abspath("src/main/AndroidManifest.xml")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# An <attr> that defines a format (directly or by enum/flag children), and a declare-styleable that
# holds attrs. Of two definitions of one name the later is dropped (made bare inside a
# declare-styleable): Debian's aapt refuses the support libraries beside their AndroidX twins.
ATTR = r'(\s*)<attr\b([^>]*?)(/>|>.*?</attr>)'
STYLEABLE = r"<declare-styleable.*?</declare-styleable>"


def unpack_classes(jar, out):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if not name.endswith("/") and not name.startswith("META-INF/"):
                z.extract(name, out)


def uses_own_r(jar, package):
    marker = (package.replace(".", "/") + "/R$").encode()
    with zipfile.ZipFile(jar) as z:
        return any(marker in z.read(n) for n in z.namelist() if n.endswith(".class"))


def drop_repeated_attrs(text, defined):
    def attr(m, inside):
        name = re.search(r'name="([^"]+)"', m.group(2)).group(1)
        if "format=" not in m.group(2) and "<enum" not in m.group(3) and "<flag" not in m.group(3):
            return m.group(0)
        if name not in defined:
            defined.add(name)
            return m.group(0)
        return '%s<attr name="%s"/>' % (m.group(1), name) if inside else ""

    def top(m):
        if m.group(0).startswith("<declare-styleable"):
            return re.sub(ATTR, lambda a: attr(a, True), m.group(0), flags=re.S)
        return attr(m, False)

    return re.sub(STYLEABLE + "|" + ATTR, top, text, flags=re.S)


def main():
    classes = os.path.join(TARGET, "classes")
    res_root = os.path.join(TARGET, "aar-res")
    shutil.rmtree(res_root, ignore_errors=True)
    res_dirs, packages, defined = [os.path.abspath("src/main/res")], [], set()
    for aar in sorted(glob.glob(os.path.join(TARGET, "aar", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
            jars = [n for n in z.namelist() if n == "classes.jar" or re.match(r"libs/.*\.jar$", n)]
            res = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
            z.extractall(os.path.join(res_root, name), jars + res)
        for jar in jars:
            jar = os.path.join(res_root, name, jar)
            unpack_classes(jar, classes)
            if jar.endswith("classes.jar") and uses_own_r(jar, package) and package not in packages:
                packages.append(package)
        if res:
            res_dirs.append(os.path.join(res_root, name, "res"))
    for res_dir in res_dirs[1:]:
        for values in glob.glob(os.path.join(res_dir, "values*", "*.xml")):
            with open(values, encoding="utf-8") as f:
                text = f.read()
            kept = drop_repeated_attrs(text, defined)
            if kept != text:
                with open(values, "w", encoding="utf-8") as f:
                    f.write(kept)
    sources = os.path.join(TARGET, "generated-sources", "r")
    os.makedirs(sources, exist_ok=True)
    apk = os.path.join(TARGET, "resources.apk")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST,
               "-I", FRAMEWORK, "-J", sources, "-F", apk, "--extra-packages", ":".join(packages)]
    for res_dir in res_dirs:
        command += ["-S", res_dir]
    subprocess.run(command, check=True)
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=mmrp.invest.ment\n"
                % (apk, MANIFEST))


if __name__ == "__main__":
    main()
