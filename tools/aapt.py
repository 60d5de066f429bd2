#!/usr/bin/env python3
"""Build step run by Maven (see pom.xml), from the project's root.

Unpacks the libraries that Maven copied into target/libs onto the classpath (target/classes) and
those in target/test-libs onto the tests' (target/test-classes),
rewrites the AARs' res/ so that Debian's aapt v1 reads them, links the app's and the libraries'
resources into target/app.ap_ and writes the libraries' R classes into target/generated-sources/r.
The app's own R and Play Core's corecommon R are the hand-written ones in src/main/java.
"""
import glob
import os
import re
import shutil
import subprocess
import zipfile

TARGET = "target"
CLASSES = TARGET + "/classes"
GENERATED = TARGET + "/generated-sources/r"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack_classes(jar, target=CLASSES):
    with zipfile.ZipFile(jar) as archive:
        for name in archive.namelist():
            if not name.endswith("module-info.class"):
                archive.extract(name, target)


def rewrite_values(text):
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    text = re.sub(r"<id name=", '<item type="id" name=', text)
    text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="fraction">\2</item>', text)
    text = re.sub(r'<attr format="[^"]+" (name="android:)', r"<attr \1", text)
    text = re.sub(r'(<attr name="android:[^"]+") format="[^"]+"', r"\1", text)
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", text)
    return text.replace('<attr name="android:lStar"/>', '<attr format="float" name="android_lStar"/>')


def rewrite_res(res):
    """Makes a library's resources readable by aapt v1, which knows the platform up to API 29."""
    for folder in glob.glob(res + "/*-v3[0-9]*"):
        shutil.rmtree(folder)
    macros, fractions = {}, []
    for path in glob.glob(res + "/values*/*.xml"):
        with open(path, encoding="utf-8") as source:
            text = source.read()
        macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
        fractions += re.findall(r'<dimen name="([^"]+)">[\d.]+%</dimen>', text)
    for path in glob.glob(res + "/*/*.xml"):
        with open(path, encoding="utf-8") as source:
            text = re.sub(r"@macro/([\w.]+)", lambda match: macros[match.group(1)], source.read())
        for name in fractions:
            text = text.replace("@dimen/" + name + "<", "@fraction/" + name + "<")
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            text = rewrite_values(text)
        else:
            text = re.sub(r'\s*android:lStar="[^"]*"', "", text).replace('="@id/', '="@+id/')
        with open(path, "w", encoding="utf-8") as target:
            target.write(text)


def write_r(package, symbols, ids):
    """Writes a library's R class with the symbols of its R.txt that aapt linked, with their ids."""
    classes = {}
    for line in symbols:
        kind, type_name, name = line.split()[:3]
        if (type_name, name) in ids:
            classes.setdefault(type_name, []).append(
                "        public static final %s %s = %s;" % (kind, name, ids[type_name, name]))
    folder = GENERATED + "/" + package.replace(".", "/")
    os.makedirs(folder, exist_ok=True)
    with open(folder + "/R.java", "w", encoding="utf-8") as target:
        target.write("package %s;\n\npublic final class R {\n" % package)
        for type_name, fields in classes.items():
            target.write("    public static final class %s {\n%s\n    }\n" % (type_name, "\n".join(fields)))
        target.write("}\n")


def main():
    libraries, resources = {}, ["src/main/res"]
    for library in sorted(glob.glob(TARGET + "/libs/*")):
        if library.endswith(".jar"):
            unpack_classes(library)
            continue
        folder = TARGET + "/aar/" + os.path.basename(library)[:-4]
        shutil.rmtree(folder, ignore_errors=True)
        with zipfile.ZipFile(library) as archive:
            archive.extractall(folder)
        for jar in glob.glob(folder + "/classes.jar") + glob.glob(folder + "/libs/*.jar"):
            unpack_classes(jar)
        with open(folder + "/AndroidManifest.xml", encoding="utf-8") as manifest:
            package = re.search(r'package="([^"]+)"', manifest.read()).group(1)
        if os.path.isfile(folder + "/R.txt"):
            with open(folder + "/R.txt", encoding="utf-8") as symbols:
                libraries[package] = [line for line in symbols if line.strip()]
        if os.path.isdir(folder + "/res"):
            rewrite_res(folder + "/res")
            resources.append(folder + "/res")

    for library in glob.glob(TARGET + "/test-libs/*.aar"):
        with zipfile.ZipFile(library) as archive:
            unpack_classes(archive.extract("classes.jar", TARGET + "/aar/" + os.path.basename(library)), TARGET + "/test-classes")

    shutil.rmtree(GENERATED, ignore_errors=True)
    os.makedirs(TARGET + "/aapt", exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-J", TARGET + "/aapt",
               "--output-text-symbols", TARGET + "/aapt", "-F", TARGET + "/app.ap_"]
    for res in resources:
        command += ["-S", res]
    subprocess.run(command, check=True)
    with open(TARGET + "/aapt/R.txt", encoding="utf-8") as symbols:
        ids = {(type_name, name): value.strip() for _, type_name, name, value in
               (line.split(" ", 3) for line in symbols)}
    for package, symbols in libraries.items():
        if package not in ("com.rg.app", "com.google.android.play.corecommon") and symbols:
            write_r(package, symbols, ids)


if __name__ == "__main__":
    main()
