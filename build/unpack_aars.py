#!/usr/bin/env python3
"""Unpacks every AAR under AAR_DIR (one sub-folder each, as copy-dependencies leaves them):
the AAR itself into <sub-folder>/x, its classes.jar and libs/*.jar into CLASSES_DIR.
Copies of the res folders have the format stripped from android: attrs that aapt 1 reads twice."""
import os, re, sys, zipfile

aar_dir, classes_dir = sys.argv[1], sys.argv[2]
os.makedirs(classes_dir, exist_ok=True)
ATTR = re.compile(r'<attr format="[^"]*" (name="android:[A-Za-z]+")')
for sub in sorted(os.listdir(aar_dir)):
    folder = os.path.join(aar_dir, sub)
    for name in os.listdir(folder):
        if not name.endswith('.aar'):
            continue
        out = os.path.join(folder, 'x')
        with zipfile.ZipFile(os.path.join(folder, name)) as aar:
            aar.extractall(out)
        jars = [os.path.join(out, 'classes.jar')]
        libs = os.path.join(out, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
        for jar in jars:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if entry.endswith('.class') or not entry.endswith('/'):
                            if entry.startswith('META-INF/') and entry.endswith(('.SF', '.RSA', '.DSA')):
                                continue
                            z.extract(entry, classes_dir)
        values = os.path.join(out, 'res', 'values', 'values.xml')
        if os.path.isfile(values):
            text = open(values, encoding='utf-8').read()
            fixed = ATTR.sub(r'<attr \1', text)
            if fixed != text:
                open(values, 'w', encoding='utf-8').write(fixed)
