#!/usr/bin/env python3
"""Unpacks the AARs that copy-dependencies put in <target>/aars.

Classes (classes.jar, libs/*.jar) go into <target>/classes, so that the reactor hands them to the app.
Each res/ goes into <target>/aar-res/<package>/res, rewritten so that Debian's aapt v1 can link it,
and <target>/aar-res/packages.txt lists the packages.
"""
import glob, io, os, re, shutil, sys, zipfile

target = sys.argv[1]
# Only the versions that pom.xml lists: copy-dependencies leaves an older version's file in aars/.
pom = open(os.path.join(os.path.dirname(os.path.abspath(target)), 'pom.xml'), encoding='utf-8').read()
listed = {'%s-%s.aar' % m for m in re.findall(r'<artifactId>([^<]+)</artifactId><version>([^<]+)</version><type>aar', pom)}
aars = sorted(a for a in glob.glob(os.path.join(target, 'aars', '*.aar')) if os.path.basename(a) in listed)
classes, res_root = os.path.join(target, 'classes'), os.path.join(target, 'aar-res')
stamp, listed_file = os.path.join(res_root, 'packages.txt'), os.path.join(target, 'aars.txt')
listing = '\n'.join(os.path.basename(a) for a in aars) + '\n'
if os.path.exists(stamp) and os.path.exists(listed_file) and open(listed_file).read() == listing \
        and all(os.path.getmtime(a) <= os.path.getmtime(stamp) for a in aars):
    sys.exit(0)
shutil.rmtree(res_root, ignore_errors=True)
shutil.rmtree(classes, ignore_errors=True)
os.makedirs(classes, exist_ok=True)


def unjar(data):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for n in jar.namelist():
            if n.endswith('/') or re.match(r'META-INF/.*\.(SF|RSA|DSA|MF)$', n) or n == 'module-info.class':
                continue
            out = os.path.join(classes, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(jar.read(n))


def version_of(folder):
    m = re.search(r'-v(\d+)$', folder)
    return int(m.group(1)) if m else 0


def rewrite(res):
    """The rewrites aapt v1 needs (see README: Resources)."""
    files = [os.path.join(d, f) for d, _, fs in os.walk(res) for f in fs if f.endswith('.xml')]
    macros = {}
    for p in files:
        if os.path.basename(os.path.dirname(p)).startswith('values'):
            for name, value in re.findall(r'<macro name="([^"]+)">(.*?)</macro>', open(p, encoding='utf-8').read(), re.S):
                macros[name] = value.strip()
    for p in files:
        folder = os.path.basename(os.path.dirname(p))
        text = open(p, encoding='utf-8').read()
        for _ in range(5):
            text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
        if folder.startswith('values'):
            text = re.sub(r'<macro name="[^"]+">.*?</macro>', '', text, flags=re.S)
            text = re.sub(r'<id name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
            text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
            text = re.sub(r'<attr name="android:lStar"[^>]*/>', '', text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
        else:
            text = text.replace('"@id/', '"@+id/')
        open(p, 'w', encoding='utf-8').write(text)


packages = []
for aar in aars:
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        if 'classes.jar' in names:
            unjar(z.read('classes.jar'))
        for n in names:
            if n.startswith('libs/') and n.endswith('.jar'):
                unjar(z.read(n))
        manifest = z.read('AndroidManifest.xml').decode('utf-8')
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        out = os.path.join(res_root, package)
        packages.append(package)
        res = [n for n in names if n.startswith('res/') and not n.endswith('/')
               and version_of(n.split('/')[1]) < 30]
        for n in res:
            path = os.path.join(out, n)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(z.read(n))
        if res:
            rewrite(os.path.join(out, 'res'))
with open(stamp, 'w') as f:
    f.write('\n'.join(packages) + '\n')
with open(listed_file, 'w') as f:
    f.write(listing)
