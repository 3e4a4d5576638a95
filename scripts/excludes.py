#!/usr/bin/env python3
"""Works out the build's exclusion list: the first-commit files that don't compile yet.

Compiles every source with javac, leaves out each file that has an error, and repeats until the
rest compiles; then writes the list between the markers in pom.xml (unless --dry-run).
Usage: scripts/excludes.py [--dry-run] [--build-dir DIR] [--show PREFIX...]
  --show prints the first round's errors of the files under src/main/java/PREFIX.
"""
import argparse, os, re, subprocess, sys

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(top)
ap = argparse.ArgumentParser()
ap.add_argument("--dry-run", action="store_true")
ap.add_argument("--build-dir", default=os.path.join(top, "target"))
ap.add_argument("--show", nargs="*", default=[])
a = ap.parse_args()
bd = os.path.abspath(a.build_dir)
subprocess.run(["mvn", "-q", f"-Dbuild.dir={bd}", "generate-sources", "dependency:build-classpath",
                f"-Dmdep.outputFile={bd}/cp.txt", "-Dmdep.includeScope=compile"], check=True)
cp = [c for c in open(f"{bd}/cp.txt").read().strip().split(":") if not c.endswith(".aar")]
cp.append(f"{bd}/classes")
srcs = sorted(subprocess.run(["find", "src/main/java", "stubs", f"{bd}/generated-sources/r", "-name", "*.java"],
                             capture_output=True, text=True).stdout.split())
excl, first = set(), None
first_commit = subprocess.run(["git", "rev-list", "--max-parents=0", "HEAD"], capture_output=True,
                              text=True).stdout.split()[-1]
while True:
    files = [s for s in srcs if s not in excl]
    with open(f"{bd}/srcs.txt", "w") as f:
        f.write("\n".join(files))
    r = subprocess.run(["javac", "-nowarn", "-proc:none", "-Xmaxerrs", "100000", "-encoding", "UTF-8",
                        "-d", f"{bd}/excludes-out", "-cp", ":".join(cp), f"@{bd}/srcs.txt"],
                       capture_output=True, text=True)
    first = first if first is not None else r.stderr
    bad = set(re.findall(r"^(\S+\.java):\d+: error", r.stderr, re.M))
    if not bad:
        break
    excl |= bad
for p in a.show:
    for block in re.split(r"(?m)^(?=\S+\.java:\d+: error)", first):
        if block.startswith("src/main/java/" + p):
            print(block.rstrip())
print(f"{len(srcs)} sources, {len(excl)} left out", file=sys.stderr)
new = sorted(e for e in excl if not subprocess.run(["git", "cat-file", "-e", f"{first_commit}:{e}"],
                                                   capture_output=True).returncode == 0)
if new:
    print("WARNING: files not in the first commit fail to compile:\n  " + "\n  ".join(new), file=sys.stderr)
if not a.dry_run:
    pom = open("pom.xml").read()
    rel = lambda e: e.split("/", 1)[1] if e.startswith("stubs/") else e[len("src/main/java/"):]
    lines = "".join(f"                        <exclude>{rel(e)}</exclude>\n" for e in sorted(excl))
    pom = re.sub(r"(<!-- begin excludes -->\n).*?(\s*<!-- end excludes -->)", lambda m: m.group(1) + lines.rstrip("\n") + m.group(2), pom, flags=re.S)
    open("pom.xml", "w").write(pom)
