// Build-time helper: runs Room's annotation processor over the compiled @Database classes (they are Kotlin, and
// kapt can't see the AAR classes that AndroidPrep puts in the output directory), so that Room's generated
// *_Impl classes are compiled into the same output directory.
// Usage (exec-maven-plugin, process-classes): java src/build/RoomPrep.java CLASSES_DIR GEN_DIR CLASSPATH
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import javax.tools.*;

public class RoomPrep {
  public static void main(String[] args) throws Exception {
    Path classes = Paths.get(args[0]), gen = Paths.get(args[1]);
    String classpath = args[2];
    List<String> databases = new ArrayList<>();
    try (Stream<Path> s = Files.walk(classes)) {
      for (Path f : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".class") && !p.toString().contains("$"))::iterator) {
        String rel = classes.relativize(f).toString();
        if (rel.startsWith("androidx/") || rel.startsWith("com/google/")) continue;
        String bytes = new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1);
        if (bytes.contains("Landroidx/room/Database;")) databases.add(rel.replaceAll("\\.class$", "").replace('/', '.'));
      }
    }
    if (databases.isEmpty()) { System.out.println("RoomPrep: no @Database class"); return; }
    Files.createDirectories(gen);
    List<String> opts = new ArrayList<>(List.of("-processor", "androidx.room.RoomProcessor", "-nowarn",
        "-Aroom.incremental=false", "-classpath", classpath, "-s", gen.toString(), "-d", classes.toString(),
        "--release", "17", "-implicit:none"));
    opts.addAll(databases);
    JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
    int rc = javac.run(null, null, null, opts.toArray(new String[0]));
    if (rc != 0) { System.err.println("RoomPrep: Room processor failed for " + databases); System.exit(1); }
    System.out.println("RoomPrep: Room code generated for " + databases);
  }
}
