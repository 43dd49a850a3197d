#!/usr/bin/env python3
"""Writes the missing view ids into bare ButterKnife annotations.

For each `@BindView` / `@OnClick` written without an id under src/main/java, the id is read from the
binder `<Class>_ViewBinding.java` beside the class and written into that annotation in place
(`@BindView` -> `@BindView(R.id.x)`, `@OnClick` -> `@OnClick(R.id.x)`); no other text is changed.
Fields or methods the binder doesn't bind, classes without a binder, and declarations one id
can't express (several fields under one annotation) are listed and left as they are.
Each id is checked against the aapt R class (target/src/bigone/api/R.java, from
`mvn -o -q -B generate-sources`).

Usage: python3 tools/fill_bind_ids.py [--dry-run]   (from the project root)
"""
import os
import re
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src", "main", "java")
R_JAVA = os.path.join(ROOT, "target", "src", "bigone", "api", "R.java")

BARE = re.compile(r"@(BindView|OnClick)\b(?!\s*\()")
# A binder lookup: (source, R.id.x, "field 'a' and method 'b'")
LOOKUP = re.compile(r"\(\s*source\s*,\s*R\.(?:id|AppIds)\.(\w+)\s*,\s*\"([^\"]*)\"")
ASSIGN = re.compile(r"target\.(\w+)\s*=\s*(?:\([\w.<>]+\)\s*)?[\w.]+\s*\(\s*source\s*,\s*R\.(?:id|AppIds)\.(\w+)")
COMMENT = re.compile(r"//[^\n]*|/\*.*?\*/", re.S)


def r_ids():
    with open(R_JAVA) as f:
        text = f.read()
    m = re.search(r"public static final class id \{(.*?)\n    \}", text, re.S)
    return set(re.findall(r"int (\w+)\s*=", m.group(1)))


def parse_binder(path):
    """Returns ({field: id}, {method: [ids]}, [problems])."""
    with open(path) as f:
        text = COMMENT.sub("", f.read())
    fields, methods, problems = {}, {}, []
    calls = list(LOOKUP.finditer(text))
    for i, m in enumerate(calls):
        rid, desc = m.group(1), m.group(2)
        for kind, name in re.findall(r"(field|method) '(\w+)'", desc):
            if kind == "field":
                fields.setdefault(name, rid)
            else:
                methods.setdefault(name, []).append(rid)
        # A click listener set in this lookup's block must call the method the description names.
        end = calls[i + 1].start() if i + 1 < len(calls) else len(text)
        block = text[m.end():end]
        if "setOnClickListener" in block:
            for called in re.findall(r"target\.(\w+)\s*\(", block):
                if called not in [n for k, n in re.findall(r"(field|method) '(\w+)'", desc) if k == "method"]:
                    problems.append("%s: listener on %s calls %s, not named in its lookup" % (path, rid, called))
    for name, rid in ASSIGN.findall(text):
        if fields.get(name, rid) != rid:
            problems.append("%s: field %s assigned %s but described as %s" % (path, name, rid, fields[name]))
        fields.setdefault(name, rid)
    return fields, methods, problems


def target_of(text, pos, kind, kotlin):
    """Names the annotation at pos applies to: field names (BindView) or the method name (OnClick)."""
    rest = COMMENT.sub(" ", text[pos:])
    rest = re.sub(r"^\s*(@\w+(\s*\([^)]*\))?\s*)+", "", rest)  # further annotations
    if kind == "OnClick":
        m = re.match(r"[^(;{]*?(\w+)\s*\(", rest)
        return [m.group(1)] if m else []
    decl = rest.split(";", 1)[0].split("\n", 1)[0] if kotlin else rest.split(";", 1)[0]
    if kotlin:
        m = re.search(r"\b(?:val|var)\s+(\w+)", decl)
        return [m.group(1)] if m else []
    decl = re.sub(r"<[^<>]*>", "", decl)
    names = []
    for part in decl.split(","):
        part = part.split("=", 1)[0].strip()
        m = re.search(r"(\w+)\s*(\[\s*\])*$", part)
        if m:
            names.append(m.group(1))
    return names


def main():
    dry = "--dry-run" in sys.argv
    ids = r_ids()
    filled, listed, touched = 0, [], []
    for dirpath, _, files in os.walk(SRC):
        for fn in sorted(files):
            if not fn.endswith((".java", ".kt")) or fn.endswith("_ViewBinding.java"):
                continue
            path = os.path.join(dirpath, fn)
            with open(path) as f:
                text = f.read()
            if not BARE.search(text):
                continue
            rel = os.path.relpath(path, SRC)
            kotlin = fn.endswith(".kt")
            binder = os.path.join(dirpath, fn.rsplit(".", 1)[0] + "_ViewBinding.java")
            if os.path.exists(binder):
                fields, methods, problems = parse_binder(binder)
                listed.extend(problems)
            else:
                fields, methods = None, None
            edits = []  # (start, end, replacement)
            for m in BARE.finditer(text):
                kind = m.group(1)
                line = text.count("\n", 0, m.start()) + 1
                names = target_of(text, m.end(), kind, kotlin)
                where = "%s:%d @%s %s" % (rel, line, kind, ",".join(names) or "?")
                if fields is None:
                    listed.append(where + ": no binder " + os.path.basename(binder))
                    continue
                if not names:
                    listed.append(where + ": target not found")
                    continue
                if kind == "BindView":
                    got = [fields.get(n) for n in names]
                    if None in got:
                        listed.append(where + ": binder doesn't bind " +
                                      ",".join(n for n, g in zip(names, got) if g is None))
                        continue
                    if len(set(got)) > 1:
                        listed.append(where + ": one annotation over fields bound to different ids " +
                                      ", ".join("%s=%s" % p for p in zip(names, got)))
                        continue
                    rids = [got[0]]
                else:
                    rids = methods.get(names[0])
                    if not rids:
                        listed.append(where + ": binder sets no click listener calling " + names[0])
                        continue
                missing = [r for r in rids if r not in ids]
                if missing:
                    listed.append(where + ": id not in R: " + ",".join(missing))
                    continue
                refs = ["R.id." + r for r in rids]
                if len(refs) == 1:
                    arg = refs[0]
                else:
                    arg = ", ".join(refs) if kotlin else "{" + ", ".join(refs) + "}"
                edits.append((m.start(), m.end(), "@%s(%s)" % (kind, arg)))
            if edits:
                for s, e, rep in reversed(edits):
                    text = text[:s] + rep + text[e:]
                if not dry:
                    with open(path, "w") as f:
                        f.write(text)
                touched.append((rel, len(edits)))
                filled += len(edits)
    for rel, n in touched:
        print("filled %3d  %s" % (n, rel))
    for item in listed:
        print("LISTED  " + item)
    print("%d annotations filled in %d files, %d listed" % (filled, len(touched), len(listed)))


if __name__ == "__main__":
    main()
