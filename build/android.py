#!/usr/bin/env python3
"""Android steps of the Maven build (run by exec-maven-plugin in generate-sources).

0. Starts target/classes afresh with the classes of each AAR that Maven copied to target/aar
   (test AARs, in target/aar-test, go to target/test-classes), which puts them on the class path;
   no class of a source that left the build stays behind.
1. Copies the compiled part of src/main/java (all but the globs given as argument 1) and the
   stand-ins in stubs/android to target/src, which pom.xml names as the source directory.
2. Runs Debian's aapt over src/main/res and the res of the AARs that Maven unpacked to target/aar: R classes for the app and each AAR's
   package go to target/src, the resources apk to target/resources.ap_.
3. Writes com/android/tools/test_config.properties, which tells Robolectric where they are.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def glob_regex(pattern):
    out = ""
    i = 0
    while i < len(pattern):
        if pattern.startswith("**/", i):
            out += "(?:.*/)?"
            i += 3
        elif pattern.startswith("**", i):
            out += ".*"
            i += 2
        elif pattern[i] == "*":
            out += "[^/]*"
            i += 1
        else:
            out += re.escape(pattern[i])
            i += 1
    return re.compile(out + "$")


def write_if_changed(path, data):
    if os.path.exists(path):
        with open(path, "rb") as f:
            if f.read() == data:
                return
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


def link(src, dst):
    if not os.path.exists(dst):
        os.link(src, dst)


def unpack(aar, classes):
    """Unpacks an AAR next to it, once, and links its classes into classes; returns the folder."""
    out = aar[:-4]
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out + ".tmp")
        with zipfile.ZipFile(os.path.join(out + ".tmp", "classes.jar")) as j:
            for entry in j.namelist():
                if not entry.endswith("/") and not entry.startswith("META-INF/"):
                    j.extract(entry, os.path.join(out + ".tmp", "classes"))
        os.rename(out + ".tmp", out)
    # Kotlin finds the top-level functions of a Kotlin AAR (core-ktx's View.isVisible...) only
    # through its META-INF/*.kotlin_module, so those come along (also into folders unpacked before).
    with zipfile.ZipFile(os.path.join(out, "classes.jar")) as j:
        for entry in j.namelist():
            if entry.startswith("META-INF/") and entry.endswith(".kotlin_module"):
                j.extract(entry, os.path.join(out, "classes"))
    if os.path.isdir(os.path.join(out, "classes")):
        shutil.copytree(os.path.join(out, "classes"), classes, copy_function=link, dirs_exist_ok=True)
    return out


def fix_values(text):
    # aapt 1 reads neither <id name="x"/> in values nor a format on a redeclared android: attr.
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", text)
    text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
    return text


def aar_resources(aar):
    """Copies the res of an unpacked AAR, rewritten for aapt 1, to target/aar-res; returns (dir, package)."""
    with open(os.path.join(aar, "AndroidManifest.xml"), encoding="utf-8") as f:
        package = re.search(r'package="([^"]+)"', f.read()).group(1)
    res = os.path.join(aar, "res")
    out = os.path.join(T, "aar", "res", os.path.basename(aar))
    if not os.path.isdir(res) or not os.listdir(res):
        return None, package
    if not os.path.isdir(out):
        for folder in os.listdir(res):
            # Translations are left out: the app runs in its default locale.
            if re.match(r"[a-z]+-(?:[a-z]{2,3}|b\+.*)(?:-r[A-Z]{2})?(?:-|$)", folder):
                continue
            for n in os.listdir(os.path.join(res, folder)):
                with open(os.path.join(res, folder, n), "rb") as f:
                    data = f.read()
                if n.endswith(".xml"):
                    text = data.decode("utf-8")
                    if folder.startswith("values"):
                        text = fix_values(text)
                    else:
                        # aapt 1 can't resolve forward @id references in layouts.
                        text = re.sub(r'"@id/', '"@+id/', text)
                    data = text.encode("utf-8")
                os.makedirs(os.path.join(out, folder), exist_ok=True)
                with open(os.path.join(out, folder, n), "wb") as f:
                    f.write(data)
    return out, package


def main():
    excluded = [glob_regex(p) for p in (sys.argv[1] if len(sys.argv) > 1 else "").split()]
    classes = os.path.join(T, "classes")
    for d in (classes, os.path.join(T, "kotlin-classes")):
        shutil.rmtree(d, ignore_errors=True)
    aars = [unpack(os.path.join(T, "aar", n), classes) for n in sorted(os.listdir(os.path.join(T, "aar"))) if n.endswith(".aar")]
    for n in sorted(os.listdir(os.path.join(T, "aar-test"))):
        if n.endswith(".aar"):
            unpack(os.path.join(T, "aar-test", n), os.path.join(T, "test-classes"))

    # aapt: the app's res first, so that it takes precedence over the AARs'.
    res_dirs, packages = [], []
    for aar in aars:
        d, p = aar_resources(aar)
        if d:
            res_dirs.append(d)
        if p not in packages:
            packages.append(p)
    gen = os.path.join(T, "gen-r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    assets = os.path.join(ROOT, "src", "main", "assets")
    apk = os.path.join(T, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", FRAMEWORK,
           "-J", gen, "-F", apk, "--extra-packages", ":".join(packages),
           "-S", os.path.join(ROOT, "src", "main", "res")]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(assets):
        # Models stay uncompressed, as the Android build leaves them, so that openFd reads them.
        cmd += ["-A", assets, "-0", "tflite"]
    subprocess.run(cmd, check=True)

    # The sources that are compiled: src/main/java less the excluded globs, plus R.
    wanted = {}
    src = os.path.join(ROOT, "src", "main", "java")
    for base, _, files in os.walk(src):
        for n in files:
            rel = os.path.relpath(os.path.join(base, n), src).replace(os.sep, "/")
            if not any(r.match(rel) for r in excluded):
                wanted[rel] = os.path.join(base, n)
    # Stand-ins for outside SDKs that no registry serves (see README) are compiled with the app.
    stubs = os.path.join(ROOT, "stubs", "android")
    for base, _, files in os.walk(stubs):
        for n in files:
            wanted[os.path.relpath(os.path.join(base, n), stubs).replace(os.sep, "/")] = os.path.join(base, n)
    for base, _, files in os.walk(gen):
        for n in files:
            wanted[os.path.relpath(os.path.join(base, n), gen).replace(os.sep, "/")] = os.path.join(base, n)
    out = os.path.join(T, "src")
    for base, _, files in os.walk(out):
        for n in files:
            rel = os.path.relpath(os.path.join(base, n), out).replace(os.sep, "/")
            if rel not in wanted:
                os.remove(os.path.join(base, n))
    for rel, path in wanted.items():
        with open(path, "rb") as f:
            write_if_changed(os.path.join(out, rel), f.read())

    props = ("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
             "android_custom_package=com.selrator.garladex\n") % (apk, manifest, assets)
    write_if_changed(os.path.join(classes, "com", "android", "tools", "test_config.properties"), props.encode())


if __name__ == "__main__":
    main()
