#!/usr/bin/env python3
"""Runs Debian's aapt once over the app's res and every unpacked library's res: R classes for the app's
package, every other R package the code names, and each library with resources, all with the same ids;
and the resources apk that Robolectric loads, with the app's assets. A second resources apk (RESOURCES_AP's
name with -anchor) holds the anchor app: the same resources with src/anchor/res laid over a copy of src/main/res,
so the same names have the same ids and one R serves both apps.
Usage: aapt.py ROOT AAR_DIR GEN_DIR RESOURCES_AP"""
import os, re, shutil, subprocess, sys

root, aar_dir, gen, apk = sys.argv[1:5]
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# R packages that the code names besides the manifest's own
CODE_PACKAGES = [
    'com.dorvarex.live', 'com.dorvarex.callme.personal', 'com.selnovel.live.gift', 'com.dorvarex.guestclient',
    'com.im.hide', 'com.dorvarex.callme.framework', 'com.dorvarex.callme.feedback',
    'com.dorvarex.callme.videobeauty', 'com.dorvarex.callme.hostmatch', 'com.dorvarex.hostclient',
    'com.dorvarex.callme.update', 'com.dorvarex.callme.login', 'com.dorvarex.callme.webview',
    'tv.athena.live.ui.resources', 'com.dorvarex.callme.commonresource', 'com.dorvarex.callme.laboratory',
    'com.dorvarex.callme.onlineuser', 'com.dorvarex.callme.photopick', 'com.dorvarex.callme.push',
]
res_dirs, packages = [], list(CODE_PACKAGES)
if os.path.isdir(aar_dir):
    for sub in sorted(os.listdir(aar_dir)):
        x = os.path.join(aar_dir, sub, 'x')
        res, rtxt = os.path.join(x, 'res'), os.path.join(x, 'R.txt')
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
        if os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0:
            manifest = open(os.path.join(x, 'AndroidManifest.xml'), encoding='utf-8').read()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
os.makedirs(gen, exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(root, 'src/main/AndroidManifest.xml'),
       '-S', os.path.join(root, 'src/main/res')]
for res in res_dirs:
    cmd += ['-S', res]
assets = os.path.join(root, 'src/main/assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
cmd += ['-I', FRAMEWORK, '-J', gen, '--extra-packages', ':'.join(dict.fromkeys(packages)), '-F', apk]
code = subprocess.call(cmd)
anchor_res = os.path.join(os.path.dirname(apk), 'anchor-res')
if code == 0:
    shutil.rmtree(anchor_res, ignore_errors=True)
    shutil.copytree(os.path.join(root, 'src/main/res'), anchor_res)
    shutil.copytree(os.path.join(root, 'src/anchor/res'), anchor_res, dirs_exist_ok=True)
    anchor = cmd[:cmd.index('-J')] + ['-F', re.sub(r'\.ap_$', '-anchor.ap_', apk)]
    anchor[anchor.index(os.path.join(root, 'src/main/res'))] = anchor_res
    anchor.remove('-m')
    code = subprocess.call(anchor)
sys.exit(code)
