#!/usr/bin/env python3
"""Prepares the Android libraries for javac, aapt and Robolectric; Maven runs it in generate-sources.

Usage: android.py <project dir> <output dir> <framework-res.apk>
- each AAR that Maven resolved (listed in <output dir>/libraries.txt): its classes go to target/classes,
  its res/ to aapt (with the few rewrites aapt v1 needs), its manifest's components to the merged manifest;
- the ViewPagerIndicator apklib: its sources, mapped to AndroidX, go to <output dir>/apklib-src;
- test-only AARs (test-libraries.txt) go to target/test-classes;
- aapt compiles src/main/res with the libraries' res into R.java (<output dir>/gen) and resources.ap_.
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

base, out, framework = sys.argv[1:4]
target = os.path.join(base, 'target')
A = '{http://schemas.android.com/apk/res/android}'
ET.register_namespace('android', A[1:-1])
ET.register_namespace('tools', 'http://schemas.android.com/tools')


def listed(name):
    with open(os.path.join(out, name)) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p]


def unpack_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith('/') or n.startswith('META-INF/versions/') or n.endswith('module-info.class') \
                    or n == 'META-INF/MANIFEST.MF' or re.match(r'META-INF/[^/]+\.(SF|RSA|DSA|EC)$', n):
                continue
            z.extract(n, dest)


def fix_res(res):
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        kind = os.path.basename(os.path.dirname(path)).split('-')[0]
        with open(path, encoding='utf-8') as f:
            text = new = f.read()
        if kind == 'values':
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<attr (?:format="[^"]*" )?name="(android:[^"]+)"(?: format="[^"]*")?\s*/>',
                         r'<attr name="\1"/>', new)
        else:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(new)


def apklib_sources(src):
    for path in glob.glob(os.path.join(src, '**', '*.java'), recursive=True):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        text = re.sub(r'android\.support\.v4\.view\.(ViewPager|PagerAdapter)', r'androidx.viewpager.widget.\1', text)
        text = text.replace('android.support.v4.view.', 'androidx.core.view.')
        text = text.replace('private boolean hasDividerBeforeChildAt', 'protected boolean hasDividerBeforeChildAt')
        dest = os.path.join(out, 'apklib-src', os.path.relpath(path, src))
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        with open(dest, 'w', encoding='utf-8') as f:
            f.write(text)


def merge_manifest(app, libraries):
    """The app's manifest plus the libraries' permissions and components (aapt v1 has no merger)."""
    tree = ET.parse(app)
    root = tree.getroot()
    package = root.get('package')
    application = root.find('application')
    names = {e.get(A + 'name') for e in root.findall('uses-permission')}
    components = {e.get(A + 'name'): e for e in application}
    for lib in libraries:
        with open(lib, encoding='utf-8') as f:
            text = f.read().replace('${applicationId}', package)
        lroot = ET.fromstring(text)
        for perm in lroot.findall('uses-permission'):
            if perm.get(A + 'name') not in names:
                names.add(perm.get(A + 'name'))
                root.insert(list(root).index(application), perm)
        lapp = lroot.find('application')
        for comp in (lapp if lapp is not None else []):
            name = comp.get(A + 'name')
            if comp.tag not in ('activity', 'service', 'receiver', 'provider', 'meta-data') or not name:
                continue
            if name.startswith('.'):
                name = lroot.get('package') + name
                comp.set(A + 'name', name)
            if name in components:
                known = {m.get(A + 'name') for m in components[name]}
                components[name].extend(m for m in comp if m.get(A + 'name') not in known or not m.get(A + 'name'))
            else:
                components[name] = comp
                application.append(comp)
    for e in root.iter():
        for key in [k for k in e.attrib if k.startswith('{http://schemas.android.com/tools}')]:
            del e.attrib[key]
    merged = os.path.join(out, 'AndroidManifest.xml')
    tree.write(merged, encoding='utf-8', xml_declaration=True)
    return merged


def main():
    classes = os.path.join(target, 'classes')
    stamp = os.path.join(out, 'libs', 'done')
    libraries = listed('libraries.txt')
    res_dirs, packages, manifests = [], [], []
    fresh = not os.path.exists(stamp)
    if fresh:
        shutil.rmtree(os.path.join(out, 'libs'), ignore_errors=True)
        shutil.rmtree(os.path.join(out, 'apklib-src'), ignore_errors=True)
    for i, lib in enumerate(libraries):
        d = os.path.join(out, 'libs', '%02d-%s' % (i, os.path.splitext(os.path.basename(lib))[0]))
        if fresh:
            with zipfile.ZipFile(lib) as z:
                z.extractall(d)
            if lib.endswith('.apklib'):
                apklib_sources(os.path.join(d, 'src'))
            else:
                for jar in [os.path.join(d, 'classes.jar')] + glob.glob(os.path.join(d, 'libs', '*.jar')):
                    if os.path.exists(jar):
                        unpack_jar(jar, classes)
            if os.path.isdir(os.path.join(d, 'res')):
                fix_res(os.path.join(d, 'res'))
        manifest = os.path.join(d, 'AndroidManifest.xml')
        if os.path.isdir(os.path.join(d, 'res')) and os.listdir(os.path.join(d, 'res')):
            res_dirs.append(os.path.join(d, 'res'))
            packages.append(ET.parse(manifest).getroot().get('package'))
        if os.path.exists(manifest):
            manifests.append(manifest)
    if fresh:
        for lib in listed('test-libraries.txt'):
            if lib not in libraries:
                with zipfile.ZipFile(lib) as z:
                    z.extract('classes.jar', os.path.join(out, 'test-libs', os.path.basename(lib)))
                unpack_jar(os.path.join(out, 'test-libs', os.path.basename(lib), 'classes.jar'),
                           os.path.join(target, 'test-classes'))
        open(stamp, 'w').close()

    merged = merge_manifest(os.path.join(base, 'src', 'main', 'AndroidManifest.xml'), manifests)
    gen = os.path.join(out, 'gen')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', merged,
           '-I', framework, '-S', os.path.join(base, 'src', 'main', 'res')]
    for res in res_dirs:
        cmd += ['-S', res]
    assets = os.path.join(base, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-J', gen, '-F', os.path.join(out, 'resources.ap_'), '--extra-packages', ':'.join(packages)]
    subprocess.run(cmd, check=True)


main()
