#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins each literal id of the holder classes whose resource
is defined (app res or AAR res), and reports holder fields used by the built code whose resource
is not defined."""
import os, re, sys, glob
root = sys.argv[1] if len(sys.argv) > 1 else os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
src = root + '/src/main/java'
build = root + '/target/build-src'
TYPES = {0x07: 'drawable', 0x08: 'font', 0x0c: 'layout', 0x0d: 'menu', 0x0f: 'string'}
lit = {}   # (type,name) -> id
holders = {}  # fqcn -> {name: (type)}
for dp, _, fs in os.walk(src):
    for f in fs:
        if not f.endswith('.java'):
            continue
        t = open(os.path.join(dp, f), encoding='utf-8', errors='replace').read()
        vals = re.findall(r'\b(\w+)\s*=\s*(21\d{8})\s*;', t)
        if len(vals) < 2:
            continue
        pkg = re.search(r'^package ([\w.]+);', t, re.M).group(1)
        fq = pkg + '.' + f[:-5]
        holders[fq] = {}
        for n, v in vals:
            v = int(v)
            ty = TYPES.get((v >> 16) & 0xff)
            if ty is None:
                continue
            lit[(ty, n)] = v
            holders[fq][n] = ty
defined = set()
resdirs = [root + '/src/main/res'] + glob.glob(root + '/target/aar-res/*')
for rd in resdirs:
    for dp, _, fs in os.walk(rd):
        d = os.path.basename(dp)
        for f in fs:
            p = os.path.join(dp, f)
            if d.startswith('values'):
                if f == 'public.xml':
                    continue
                t = open(p, encoding='utf-8', errors='replace').read()
                for ty, n in re.findall(r'<(string|drawable|item type="(?:\w+)"|plurals|string-array)[^>]*name="([^"]+)"', t):
                    ty = 'string' if ty.startswith('string') else ty
                    defined.add((ty, n))
            else:
                defined.add((d.split('-')[0], f.split('.')[0]))
pins = sorted((v, ty, n) for (ty, n), v in lit.items() if (ty, n) in defined)
with open(root + '/src/main/res/values/public.xml', 'w') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Pins the ids that the holder classes give as literals. -->\n<resources>\n')
    for v, ty, n in pins:
        o.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (ty, n, v))
    o.write('</resources>\n')
# used but undefined
missing = set()
if os.path.isdir(build):
    for dp, _, fs in os.walk(build):
        for f in fs:
            if not f.endswith(('.java', '.kt')):
                continue
            t = open(os.path.join(dp, f), encoding='utf-8', errors='replace').read()
            for fq, fields in holders.items():
                simple = fq.rsplit('.', 1)[1]
                pkg = fq.rsplit('.', 1)[0]
                if ('import ' + fq + ';') not in t and not (os.path.relpath(dp, build).replace('/', '.') == pkg):
                    continue
                for n in re.findall(r'\b' + simple + r'\.(\w+)', t):
                    if n in fields and (fields[n], n) not in defined:
                        missing.add((fields[n], n, f))
print('pinned', len(pins))
for m in sorted(missing):
    print('UNDEFINED', *m)
