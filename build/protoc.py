#!/usr/bin/env python3
"""Runs protoc (Debian's protobuf-compiler) over the .proto schemas of src/main/proto: protobuf-lite Java
classes for the app.
Usage: protoc.py ROOT OUT"""
import glob, os, subprocess, sys

root, out = sys.argv[1:3]
proto_dir = os.path.join(root, 'src', 'main', 'proto')
protos = sorted(glob.glob(os.path.join(proto_dir, '*.proto')))
os.makedirs(out, exist_ok=True)
if protos:
    sys.exit(subprocess.call(['protoc', '--java_out=lite:' + out, '-I' + proto_dir] + protos))
