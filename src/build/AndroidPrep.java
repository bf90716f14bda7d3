// Build-time helper for a Gradle-less Android-under-Robolectric Maven build.
// Run as a single-file Java program (java src/build/AndroidPrep.java key=value ...), from exec-maven-plugin.
//
// 1. extracts classes.jar (+ libs/*.jar) of every unpacked AAR into the main output dir (target/classes)
// 2. normalizes AAR res/values XML for the old aapt (v1, Android 10):
//      <id name="x"/>                      -> <item type="id" name="x"/>
//      <attr name="android:foo" format=..> -> format removed (aapt1: "Attribute ... has already been defined")
//    and declares every @+id/ name in a generated values file (aapt1 can't forward-reference @id/)
// 3. runs aapt package: resources apk (-F) + R.java of the app package (+ extraPackages) with final ids
// 4. writes R.java for each AAR package, holding only the symbols of that AAR's R.txt (values from the app R.txt)
// 5. writes com/android/tools/test_config.properties for Robolectric
// 6. stages src/main/java (*.java, *.kt) into the compiled source dir, less the files named in the exclude lists
//    (the list excludes=: one path or glob relative to src/main/java a line, # comments)
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Runs the build steps in a fixed order from main. Options are parsed into o first. Sources are
 * staged, then AARs are unpacked and their classes extracted. Resources are then normalized and
 * ids declared, aapt runs, and the library R classes and the Robolectric config are written. Each
 * step that can skip its work compares a stamp or the file content first.
 */
public class AndroidPrep {
  /**
   * Options from the key=value command-line arguments, filled once in main and read only through
   * opt and req.
   */
  static Map<String, String> o = new HashMap<>();

  /**
   * A missing or blank value yields def, and anything else comes back trimmed; for example "res=
   * " gives def.
   */
  static String opt(String k, String def) { String v = o.get(k); return v == null || v.isBlank() ? def : v.trim(); }
  /**
   * Because opt returns null for blank values, "key=" with nothing after it counts as missing here
   * too.
   */
  static String req(String k) { String v = opt(k, null); if (v == null) throw new IllegalArgumentException("missing " + k + "="); return v; }

  public static void main(String[] args) throws Exception {
    // Splits at the first '=' only, so a value may itself contain '='. A key given twice keeps its
    // last value.
    for (String a : args) { int i = a.indexOf('='); o.put(a.substring(0, i), a.substring(i + 1)); }
    long t0 = System.currentTimeMillis();
    // Staging runs only when staged= is present, and then sources= and excludes= are required as
    // well.
    if (o.containsKey("staged")) stageSources(Paths.get(req("sources")), Paths.get(req("staged")), Paths.get(req("excludes")));
    Path aarDir = Paths.get(req("aarDir"));
    unpackAars(Paths.get(req("aars")), aarDir);
    List<Path> aars;
    // The unpacked AAR directories are sorted by name, and this order decides the -S order of AAR
    // resources and which jar supplies a class first in extractClasses.
    try (Stream<Path> s = Files.list(aarDir)) { aars = s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }

    extractClasses(aars, Paths.get(req("classesDir")), Paths.get(req("workDir")));

    Path work = Paths.get(req("workDir"));
    Files.createDirectories(work);
    List<Path> appRes = splitPaths(opt("res", ""));
    List<Path> aarRes = new ArrayList<>();
    for (Path aar : aars) {
      Path res = aar.resolve("res");
      // A res directory is normalized and handed to aapt only if it holds at least one regular
      // file.
      if (Files.isDirectory(res) && hasFiles(res)) { fixRes(res); aarRes.add(res); }
    }
    Path idsRes = work.resolve("ids-res");
    // Scans both app and AAR resources, so every @+id/ anywhere gets one declaration in
    // ids-res/values/ids.xml.
    writeIds(Stream.concat(appRes.stream(), aarRes.stream()).collect(Collectors.toList()), idsRes);

    String appPkg = req("appPackage");
    Path manifest = Paths.get(req("manifest")).toAbsolutePath();
    Path gen = Paths.get(req("genDir"));
    Path apk = Paths.get(req("apk")).toAbsolutePath();
    Path rtxtDir = work.resolve("rtxt");
    Files.createDirectories(gen); Files.createDirectories(apk.getParent()); Files.createDirectories(rtxtDir);

    // -m makes package directories under genDir, and --output-text-symbols writes R.txt into
    // rtxtDir, which readSymbols reads below.
    List<String> cmd = new ArrayList<>(List.of(opt("aapt", "aapt"), "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", req("framework"), "-J", gen.toString(), "-F", apk.toString(),
        "--output-text-symbols", rtxtDir.toString()));
    if (!opt("extraPackages", "").isEmpty()) { cmd.add("--extra-packages"); cmd.add(opt("extraPackages", "")); }
    if (Boolean.parseBoolean(opt("nonConstantId", "false"))) cmd.add("--non-constant-id");
    for (Path r : appRes) { cmd.add("-S"); cmd.add(r.toString()); }     // first -S wins: app res first
    for (Path r : aarRes) { cmd.add("-S"); cmd.add(r.toString()); }
    // The generated ids directory is added after every app and AAR directory.
    cmd.add("-S"); cmd.add(idsRes.toString());
    for (Path a : splitPaths(opt("assets", ""))) { cmd.add("-A"); cmd.add(a.toString()); }

    // The stamp holds the exact command line plus the size and mtime of every input file, so a
    // changed option or touched file makes aapt run again.
    String stamp = String.join("\n", cmd) + "\n" + fingerprint(appRes, aarRes, manifest, splitPaths(opt("assets", "")));
    Path stampFile = work.resolve("aapt.stamp");
    boolean upToDate = Files.exists(apk) && Files.exists(stampFile) && Files.readString(stampFile).equals(stamp);
    if (!upToDate) {
      // Merging stderr into stdout leaves a single stream, which is read to the end before waitFor
      // so the child never blocks on a full pipe.
      Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
      String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      if (p.waitFor() != 0) {
        System.err.println(out);
        System.err.println("aapt failed: " + String.join(" ", cmd));
        // A nonzero exit makes the calling Maven execution fail.
        System.exit(1);
      }
      // Written only after a successful run, so a failed run is retried next time.
      Files.writeString(stampFile, stamp);
    }

    // Per-AAR R classes, restricted to the symbols that AAR declares in its R.txt.
    Map<String, String> symbols = readSymbols(rtxtDir.resolve("R.txt"));
    // Packages that aapt already got an R class for: the extraPackages list split at ':' plus the
    // app package.
    Set<String> skip = new HashSet<>(Arrays.asList(opt("extraPackages", "").split(":")));
    skip.add(appPkg);
    Map<String, List<Path>> byPkg = new TreeMap<>();             // several AARs may share one package
    for (Path aar : aars) {
      Path mf = aar.resolve("AndroidManifest.xml"), rtxt = aar.resolve("R.txt");
      // AARs without a manifest, or with a missing or empty R.txt, get no R class.
      if (!Files.exists(mf) || !Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
      // Takes the first package="..." attribute in the manifest text.
      Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(mf));
      if (m.find() && !skip.contains(m.group(1))) byPkg.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(rtxt);
    }
    for (Map.Entry<String, List<Path>> e : byPkg.entrySet()) writeLibR(e.getKey(), e.getValue(), symbols, gen);
    int libs = byPkg.size();

    Path tc = Paths.get(req("testConfig"));
    Files.createDirectories(tc.getParent());
    Properties props = new Properties();
    props.setProperty("android_merged_manifest", manifest.toString());
    props.setProperty("android_resource_apk", apk.toString());
    props.setProperty("android_custom_package", appPkg);
    // Properties.store also writes a timestamp comment line, so this file is rewritten on every
    // run.
    try (Writer w = Files.newBufferedWriter(tc)) { props.store(w, "generated by AndroidPrep for Robolectric"); }
    System.out.printf("AndroidPrep: %d AARs, %d res dirs, aapt %s, %d library R classes, %d ms%n",
        aars.size(), aarRes.size(), upToDate ? "up to date" : "ran", libs, System.currentTimeMillis() - t0);
  }

  // kotlin-maven-plugin has no excludes and compiles every source root: so both compilers read a staged copy
  static void stageSources(Path src, Path staged, Path excludes) throws IOException {
    // Each non-comment line becomes a glob matcher tested against paths relative to src. Glob '*'
    // stops at '/', so crossing directories needs '**'.
    List<PathMatcher> out = new ArrayList<>();
    // With no excludes file, nothing is excluded.
    if (Files.isRegularFile(excludes)) {
      for (String line : Files.readAllLines(excludes)) {
        String t = line.trim();
        // Only whole lines starting with '#' are comments; blank lines are ignored.
        if (!t.isEmpty() && !t.startsWith("#")) out.add(FileSystems.getDefault().getPathMatcher("glob:" + t));
      }
    }
    // Clearing the staged tree first means files deleted from src, or newly excluded, do not
    // linger in the copy.
    deleteTree(staged);
    int n = 0, skipped = 0;
    try (Stream<Path> s = Files.walk(src)) {
      for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
        String name = f.toString();
        if (!name.endsWith(".java") && !name.endsWith(".kt")) continue;
        Path rel = src.relativize(f);
        if (out.stream().anyMatch(m -> m.matches(rel))) { skipped++; continue; }
        Path t = staged.resolve(rel);
        Files.createDirectories(t.getParent());
        // COPY_ATTRIBUTES keeps the source's modification time on the staged copy.
        Files.copy(f, t, StandardCopyOption.COPY_ATTRIBUTES);
        n++;
      }
    }
    System.out.printf("AndroidPrep: staged %d source files, %d excluded%n", n, skipped);
  }

  static List<Path> splitPaths(String s) {
    List<Path> r = new ArrayList<>();
    // Splits at commas, semicolons and the platform path separator. Entries that are not existing
    // directories are dropped silently, and the rest become absolute.
    for (String p : s.split("[,;" + File.pathSeparator + "]")) {
      if (!p.isBlank() && Files.isDirectory(Paths.get(p.trim()))) r.add(Paths.get(p.trim()).toAbsolutePath());
    }
    return r;
  }

  static boolean hasFiles(Path d) throws IOException { try (Stream<Path> s = Files.walk(d)) { return s.anyMatch(Files::isRegularFile); } }

  // target/aars/x.aar -> target/aar/x/ (classes.jar, libs/, res/, R.txt, AndroidManifest.xml, assets/)
  static void unpackAars(Path from, Path to) throws IOException {
    Files.createDirectories(to);
    Set<String> names = new HashSet<>();
    List<Path> files;
    try (Stream<Path> s = Files.list(from)) { files = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
    for (Path aar : files) {
      // The directory is named after the file, e.g. "core-1.9.0.aar" unpacks to "core-1.9.0".
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      names.add(name);
      Path dir = to.resolve(name), stamp = dir.resolve(".unpacked");
      // Size and mtime of the archive; when they equal the .unpacked stamp, the directory is left
      // as is.
      String sig = Files.size(aar) + " " + Files.getLastModifiedTime(aar).toMillis();
      if (Files.exists(stamp) && Files.readString(stamp).equals(sig)) continue;
      // The old directory goes first so entries dropped from a newer AAR do not survive.
      deleteTree(dir);
      try (ZipInputStream zi = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
        for (ZipEntry e; (e = zi.getNextEntry()) != null; ) {
          String n = e.getName();
          // Only the listed top-level files and the res, libs and assets trees are kept, and names
          // containing ".." are skipped.
          if (e.isDirectory() || n.contains("..") || !(n.equals("classes.jar") || n.equals("R.txt") || n.equals("AndroidManifest.xml")
              || n.startsWith("res/") || n.startsWith("libs/") || n.startsWith("assets/"))) continue;
          Path f = dir.resolve(n);
          Files.createDirectories(f.getParent());
          Files.copy(zi, f, StandardCopyOption.REPLACE_EXISTING);
        }
      }
      // Creates the directory even when no entry was kept, so the stamp can still be written.
      Files.createDirectories(dir);
      Files.writeString(stamp, sig);
    }
    try (Stream<Path> s = Files.list(to)) {                  // AARs no longer in the dependency list
      // Every entry of the target directory not named after a current AAR is removed.
      for (Path d : (Iterable<Path>) s::iterator) if (!names.contains(d.getFileName().toString())) deleteTree(d);
    }
  }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    // Reverse order puts each child before its parent, since a path sorts after its prefix, so
    // every directory is empty when Files.delete reaches it; d itself goes last.
    try (Stream<Path> s = Files.walk(d)) { for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p); }
  }

  // Maven resolves every scope of the whole build before its first goal runs, so a system-scope jar made
  // during the build fails resolution; the AAR classes therefore go into the main output directory.
  static void extractClasses(List<Path> aars, Path outDir, Path work) throws IOException {
    List<Path> jars = new ArrayList<>();
    for (Path aar : aars) {
      if (Files.exists(aar.resolve("classes.jar"))) jars.add(aar.resolve("classes.jar"));
      Path libs = aar.resolve("libs");
      // Per AAR, classes.jar comes before its libs jars (sorted), and that list order sets which
      // jar wins a duplicate name.
      if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
    }
    StringBuilder sig = new StringBuilder(outDir.toString()).append('\n');
    for (Path j : jars) sig.append(j).append(' ').append(Files.size(j)).append(' ').append(Files.getLastModifiedTime(j).toMillis()).append('\n');
    Files.createDirectories(work);
    Path sigFile = work.resolve("classes.stamp");
    // Extraction is also redone when outDir lacks androidx/ although the stamp still matches.
    if (Files.exists(sigFile) && Files.readString(sigFile).contentEquals(sig) && Files.isDirectory(outDir.resolve("androidx"))) return;
    Set<String> seen = new HashSet<>();
    for (Path j : jars) {
      try (ZipInputStream zi = new ZipInputStream(new BufferedInputStream(Files.newInputStream(j)))) {
        for (ZipEntry e; (e = zi.getNextEntry()) != null; ) {
          String n = e.getName();
          // Because && binds tighter than ||, META-INF entries are skipped except *.kotlin_module
          // and services files. module-info.class and names with ".." are always skipped.
          if (e.isDirectory() || n.startsWith("META-INF/") && !n.endsWith(".kotlin_module") && !n.startsWith("META-INF/services/")
              || n.endsWith("module-info.class") || n.contains("..")) continue;
          boolean first = seen.add(n);
          // The first jar to supply a name wins and later duplicates are dropped. Service files
          // are the exception: a later copy is appended after a newline, so a ServiceLoader sees
          // the providers of every jar.
          if (!first && !n.startsWith("META-INF/services/")) continue;
          Path f = outDir.resolve(n);
          Files.createDirectories(f.getParent());
          // REPLACE_EXISTING on the first copy resets a services file from an earlier run, so
          // appends do not pile up across runs.
          if (first) Files.copy(zi, f, StandardCopyOption.REPLACE_EXISTING);
          else try (OutputStream os = Files.newOutputStream(f, StandardOpenOption.APPEND)) { os.write('\n'); zi.transferTo(os); }
        }
      }
    }
    Files.writeString(sigFile, sig);
  }

  /**
   * Matches only <id name="x"/> or <id name="x"></id> with nothing but whitespace inside; a tag
   * with any other attribute is left unchanged.
   */
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
  /**
   * The opening tag of an attr whose name starts with "android:".
   */
  static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\b[^>]*\\bname=\"android:[^\"]+\"[^>]*>");
  static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");

  static void fixRes(Path res) throws IOException {
    List<Path> files;
    try (Stream<Path> s = Files.walk(res)) {
      // XML files directly in directories whose name starts with "values", e.g. values and
      // values-v21.
      files = s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).collect(Collectors.toList());
    }
    for (Path f : files) {
      String s = Files.readString(f);
      String t = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
      Matcher m = ANDROID_ATTR.matcher(t);
      StringBuilder sb = new StringBuilder();
      while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(FORMAT.matcher(m.group()).replaceAll("")));
      m.appendTail(sb);
      t = sb.toString();
      // Normalized files match neither pattern again, so a rerun rewrites nothing and their
      // mtimes, which the aapt fingerprint reads, stay put.
      if (!t.equals(s)) Files.writeString(f, t);
    }
  }

  static void writeIds(List<Path> resDirs, Path idsRes) throws IOException {
    Pattern p = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
    // The TreeSet drops duplicates and sorts, so the generated file is the same for the same
    // inputs.
    TreeSet<String> ids = new TreeSet<>();
    for (Path r : resDirs) {
      try (Stream<Path> s = Files.walk(r)) {
        for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml"))::iterator) {
          // ISO-8859-1 decodes any byte sequence without error, and the id pattern is plain ASCII.
          Matcher m = p.matcher(Files.readString(f, StandardCharsets.ISO_8859_1));
          while (m.find()) ids.add(m.group(1));
        }
      }
    }
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
    sb.append("</resources>\n");
    Path f = idsRes.resolve("values/ids.xml");
    Files.createDirectories(f.getParent());
    // The file is rewritten only when its content differs.
    if (!Files.exists(f) || !Files.readString(f).contentEquals(sb)) Files.writeString(f, sb);
  }

  static String fingerprint(List<Path> a, List<Path> b, Path manifest, List<Path> assets) throws IOException {
    StringBuilder sb = new StringBuilder();
    // The manifest is a single file, and Files.walk on a file yields just that file.
    List<Path> all = new ArrayList<>(a); all.addAll(b); all.addAll(assets); all.add(manifest);
    for (Path r : all) {
      try (Stream<Path> s = Files.walk(r)) {
        // Within each root, files are sorted so the same tree gives the same text, one "path size
        // mtime" line per file.
        for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile).sorted()::iterator)
          sb.append(f).append(' ').append(Files.size(f)).append(' ').append(Files.getLastModifiedTime(f).toMillis()).append('\n');
      }
    }
    return sb.toString();
  }

  // "type name" -> full R.txt line ("int id foo 0x7f0a0001" / "int[] styleable Foo { ... }")
  static Map<String, String> readSymbols(Path rtxt) throws IOException {
    Map<String, String> m = new HashMap<>();
    for (String l : Files.readAllLines(rtxt)) {
      // Splits into at most four fields, so the value keeps its spaces. For example, "int[]
      // styleable Foo { 0x1, 0x2 }" is stored under "styleable Foo".
      String[] f = l.trim().split("\\s+", 4);
      if (f.length == 4) m.put(f[1] + " " + f[2], l.trim());
    }
    return m;
  }

  static void writeLibR(String pkg, List<Path> libRtxts, Map<String, String> symbols, Path gen) throws IOException {
    TreeMap<String, List<String>> byType = new TreeMap<>();
    Set<String> seen = new HashSet<>();
    List<String> lines = new ArrayList<>();
    for (Path p : libRtxts) lines.addAll(Files.readAllLines(p));
    for (String l : lines) {
      String[] f = l.trim().split("\\s+", 4);
      // Only the type and name of a library line are used; its own value is ignored in favour of
      // the app R.txt.
      if (f.length < 3) continue;
      String full = symbols.get(f[1] + " " + f[2]);
      if (full == null || !seen.add(f[1] + " " + f[2])) continue;   // not in the final table, or already written
      String[] g = full.split("\\s+", 4);
      // g[3] exists because readSymbols kept only four-field lines. An array value such as "{ 0x1,
      // 0x2 }" becomes "new int[] { 0x1, 0x2 }".
      String value = g[3].startsWith("{") ? "new int[] " + g[3] : g[3];
      // Nested classes come out sorted by resource type, and within a type the fields follow R.txt
      // line order.
      byType.computeIfAbsent(g[1], k -> new ArrayList<>()).add("    public static " + g[0] + " " + g[2] + " = " + value + ";");
    }
    StringBuilder sb = new StringBuilder("/* generated by AndroidPrep from the AAR's R.txt */\npackage " + pkg + ";\n\npublic final class R {\n");
    for (Map.Entry<String, List<String>> e : byType.entrySet()) {
      sb.append("  public static final class ").append(e.getKey()).append(" {\n");
      for (String line : e.getValue()) sb.append(line).append('\n');
      sb.append("  }\n");
    }
    sb.append("}\n");
    // For example, package com.example.lib is written to genDir/com/example/lib/R.java.
    Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    if (!Files.exists(f) || !Files.readString(f).contentEquals(sb)) Files.writeString(f, sb);
  }
}
