#!/usr/bin/env python3
"""Links src/main/res with the libraries' res (build/deps/target/aar-res) by Debian's aapt v1.

Writes target/aapt/app.apk, R.java for the app's package (nested classes not final) and, for each
library package and each package the code names R in, an R whose nested classes extend the app's.
Writes com/android/tools/test_config.properties for Robolectric into target/test-classes.
"""
import os, re, shutil, subprocess, sys

root = os.path.abspath(sys.argv[1])
APP = 'io.ion.app'
CODE_PACKAGES = ['app', 'app.feature2', 'com.fenriro.sdk.veui', 'com.fenriro.sdk.cameraui', 'com.fenriro.sdk.effects.ve',
                 'com.fenriro.sdk.ve', 'com.fenriro.sdk.gallery', 'com.fenriro.sdk.garnerex',
                 'app.music.editor']
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
target = os.path.join(root, 'target')
manifest = os.path.join(root, 'src/main/AndroidManifest.xml')
aar_res = os.path.join(root, 'build/deps/target/aar-res')
gen = os.path.join(target, 'generated-sources/r')
apk = os.path.join(target, 'aapt/app.apk')
libraries = [p for p in open(os.path.join(aar_res, 'packages.txt')).read().split() if p]

shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
os.makedirs(os.path.dirname(apk), exist_ok=True)
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
           '-I', FRAMEWORK, '-J', gen, '-F', apk, '-S', os.path.join(root, 'src/main/res')]
for p in libraries:
    res = os.path.join(aar_res, p, 'res')
    if os.path.isdir(res):
        command += ['-S', res]
assets = os.path.join(root, 'src/main/assets')
if os.path.isdir(assets):
    command += ['-A', assets]
result = subprocess.run(command, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
if result.returncode:
    sys.exit('aapt failed:\n' + result.stdout)

r_path = os.path.join(gen, *APP.split('.'), 'R.java')
text = open(r_path).read()
text = text.replace('public static final class ', 'public static class ')
text = re.sub(r'public static final int ColorStateListItem_lStar = (\d+);',
              r'public static final int ColorStateListItem_lStar = \1, ColorStateListItem_android_lStar = \1;', text)
open(r_path, 'w').write(text)
nested = re.findall(r'public static class (\w+) ', text)
for p in sorted(set(libraries + CODE_PACKAGES) - {APP}):
    body = ''.join(f'    public static final class {n} extends {APP}.R.{n} {{}}\n' for n in nested)
    out = os.path.join(gen, *p.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    open(out, 'w').write(f'package {p};\n\npublic final class R {{\n{body}}}\n')

config = os.path.join(target, 'test-classes/com/android/tools/test_config.properties')
os.makedirs(os.path.dirname(config), exist_ok=True)
open(config, 'w').write(f'android_resource_apk={apk}\nandroid_merged_manifest={manifest}\nandroid_custom_package={APP}\n')
