#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied to
target/aar (and target/aar-test), puts their classes on the class path (target/classes, or
target/test-classes for test AARs), makes their res/ folders readable to Debian's aapt (v1) and links
all resources with aapt: the R classes (app, user flavour and each library, constant ids) and the
resource apk that Robolectric's binary resource mode loads (described in test_config.properties)."""
import glob, os, re, subprocess, sys, zipfile

framework = sys.argv[1]
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, "target")
APP_PACKAGES = ["com.dorvito.fanclaundry.user"]


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(target, "aar-unpacked", name)
    stamp = os.path.join(out, ".done")
    if not os.path.exists(stamp):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes_dir, [n for n in z.namelist() if not n.startswith("META-INF/")])
        fix_resources(os.path.join(out, "res"))
        open(stamp, "w").close()
    return out


def fix_resources(res):
    """aapt v1 rejects some aapt2-era library resources; these mechanical rewrites keep their meaning."""
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
        text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)

        def dedupe(styleable):
            seen = set()

            def once(attr):
                name = re.search(r'name="([^"]+)"', attr.group(0)).group(1)
                if name in seen:
                    return ""
                seen.add(name)
                return attr.group(0)
            return re.sub(r"<attr\b[^>]*/>", once, styleable.group(0))

        text = re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, text, flags=re.S)
        open(path, "w", encoding="utf-8").write(text)
    for path in glob.glob(os.path.join(res, "layout*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        open(path, "w", encoding="utf-8").write(text.replace('"@id/', '"@+id/'))


def package_of(folder):
    manifest = open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8").read()
    return re.search(r'package="([^"]+)"', manifest).group(1)


libs = [unpack(a, os.path.join(target, "classes")) for a in sorted(glob.glob(os.path.join(target, "aar", "*.aar")))]
for a in glob.glob(os.path.join(target, "aar-test", "*.aar")):
    unpack(a, os.path.join(target, "test-classes"))

res_dirs, packages = [], list(APP_PACKAGES)
for lib in libs:
    res = os.path.join(lib, "res")
    if os.path.isdir(res) and os.listdir(res):
        res_dirs.append(res)
        if package_of(lib) not in packages:
            packages.append(package_of(lib))

gen = os.path.join(target, "generated-sources", "r")
os.makedirs(gen, exist_ok=True)
apk = os.path.join(target, "resources.ap_")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", manifest, "-I", framework, "-J", gen, "-F", apk,
       "-S", os.path.join(base, "src", "main", "res"), "--extra-packages", ":".join(packages)]
for res in res_dirs:
    cmd += ["-S", res]
assets = os.path.join(base, "src", "main", "assets")
if os.path.isdir(assets):
    cmd += ["-A", assets]
subprocess.run(cmd, check=True)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.dorvito.fanclaundry\n"
            % (manifest, apk))
