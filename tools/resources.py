#!/usr/bin/env python3
"""Build step run in generate-sources: unpacks the AARs, makes R with Debian's aapt v1,
copies the app's sources minus tools/not-compiling.txt, and writes Robolectric's test config."""
import os, re, shutil, subprocess, sys, zipfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(root, "target")
os.chdir(root)


def unpack(folder, dest_classes):
    libs = []
    for name in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        if not name.endswith(".aar"):
            continue
        out = os.path.join(target, "aar", name[:-4])
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(folder, name)) as z:
            z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + [os.path.join(out, "libs", j) for j in
                                                         (os.listdir(os.path.join(out, "libs")) if os.path.isdir(os.path.join(out, "libs")) else [])]:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    for member in z.namelist():
                        if not member.startswith("META-INF/") or member.endswith(".kotlin_module"):
                            z.extract(member, dest_classes)
        libs.append(out)
    return libs


def patch_values(res):
    ids = set()
    for d, _, files in os.walk(res):
        for f in files:
            p = os.path.join(d, f)
            if not f.endswith(".xml"):
                continue
            text = open(p, encoding="utf-8").read()
            ids.update(re.findall(r'@\+?id/([A-Za-z0-9_]+)', text))
            if os.path.basename(d).startswith("values"):
                new = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                new = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', new)
                new = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
                if new != text:
                    open(p, "w", encoding="utf-8").write(new)
    return ids


def main():
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    libs = unpack(os.path.join(target, "aars"), classes)
    unpack(os.path.join(target, "test-aars"), test_classes)

    ids, packages, res_dirs = set(), [], []
    for lib in libs:
        manifest = open(os.path.join(lib, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        res = os.path.join(lib, "res")
        if os.path.isdir(res) and os.listdir(res):
            ids |= patch_values(res)
            res_dirs.append(res)
    gen_ids = os.path.join(target, "aapt", "ids", "values")
    os.makedirs(gen_ids, exist_ok=True)
    with open(os.path.join(gen_ids, "ids.xml"), "w") as f:
        f.write("<resources>\n" + "".join(f'<item type="id" name="{i}"/>\n' for i in sorted(ids)) + "</resources>\n")

    r_dir = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    assets = os.path.join(root, "src", "main", "assets")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", "src/main/AndroidManifest.xml",
           "-I", "/usr/share/android-framework-res/framework-res.apk",
           "-S", "src/main/res"]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["-S", os.path.dirname(gen_ids)]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-J", r_dir, "-F", os.path.join(target, "aapt", "resources.ap_"),
            "--extra-packages", ":".join(packages + ["com.saas.qqinsoft"])]
    subprocess.run(cmd, check=True)

    # The app's sources, but for the first-commit files that don't compile yet.
    skip = set()
    for line in open(os.path.join(root, "tools", "not-compiling.txt"), encoding="utf-8"):
        line = line.split("#")[0].strip()
        if line:
            skip.add(os.path.normpath(line))
    src, dst = os.path.join(root, "src", "main", "java"), os.path.join(target, "app-src")
    shutil.rmtree(dst, ignore_errors=True)
    for d, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), src)
            if os.path.normpath(rel) not in skip:
                os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
                shutil.copy2(os.path.join(d, f), os.path.join(dst, rel))

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={root}/src/main/AndroidManifest.xml\n"
                f"android_resource_apk={target}/aapt/resources.ap_\n"
                "android_custom_package=com.torvivo.www\n")


if __name__ == "__main__":
    sys.exit(main())
