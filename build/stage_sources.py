#!/usr/bin/env python3
"""Copies src/main/java to the staging folder, less the first-commit files that are not in the build yet:
those named in build/excluded/*.txt (one list per area; one path a line, relative to src/main/java;
'#' starts a comment).
Usage: stage_sources.py ROOT OUT"""
import os, shutil, sys

root, out = sys.argv[1], sys.argv[2]
src = os.path.join(root, 'src', 'main', 'java')
excluded = set()
lists = os.path.join(root, 'build', 'excluded')
for list_name in sorted(os.listdir(lists)):
    with open(os.path.join(lists, list_name), encoding='utf-8') as f:
        for line in f:
            line = line.split('#', 1)[0].strip()
            if line:
                excluded.add(line)
shutil.rmtree(out, ignore_errors=True)
for folder, _, files in os.walk(src):
    for name in files:
        rel = os.path.relpath(os.path.join(folder, name), src).replace(os.sep, '/')
        if rel not in excluded:
            target = os.path.join(out, rel)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            shutil.copy2(os.path.join(folder, name), target)
