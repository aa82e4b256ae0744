#!/usr/bin/env python3
"""Writes src/main/assets/area.db, the region table AreaDatabase reads (t_area: code, parent, name,
type; type 0 province, 1 city, 2 district). Holds a few real regions with their administrative codes.
Run: python3 build/area_db.py [out-file]"""
import os
import sqlite3
import sys

AREAS = {
    ("110000", "北京市"): {("110100", "北京市"): [("110101", "东城区"), ("110102", "西城区"), ("110105", "朝阳区")]},
    ("310000", "上海市"): {("310100", "上海市"): [("310101", "黄浦区"), ("310104", "徐汇区"), ("310115", "浦东新区")]},
    ("320000", "江苏省"): {("320100", "南京市"): [("320102", "玄武区"), ("320104", "秦淮区")],
                          ("320500", "苏州市"): [("320505", "虎丘区"), ("320506", "吴中区")]},
    ("330000", "浙江省"): {("330100", "杭州市"): [("330102", "上城区"), ("330106", "西湖区")],
                          ("330200", "宁波市"): [("330203", "海曙区"), ("330212", "鄞州区")]},
    ("440000", "广东省"): {("440100", "广州市"): [("440103", "荔湾区"), ("440104", "越秀区"), ("440106", "天河区")],
                          ("440300", "深圳市"): [("440303", "罗湖区"), ("440304", "福田区"), ("440305", "南山区")]},
}

out = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(__file__), "..", "src", "main", "assets", "area.db")
os.makedirs(os.path.dirname(os.path.abspath(out)), exist_ok=True)
if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.execute("PRAGMA page_size = 1024")
db.execute("CREATE TABLE t_area (code TEXT PRIMARY KEY, parent TEXT, name TEXT, type INTEGER)")
rows = []
for (pcode, pname), cities in AREAS.items():
    rows.append((pcode, "0", pname, 0))
    for (ccode, cname), districts in cities.items():
        rows.append((ccode, pcode, cname, 1))
        rows.extend((dcode, ccode, dname, 2) for dcode, dname in districts)
db.executemany("INSERT INTO t_area (code, parent, name, type) VALUES (?, ?, ?, ?)", rows)
db.commit()
db.execute("VACUUM")
db.close()
