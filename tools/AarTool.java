// Build step (run by exec-maven-plugin in generate-sources): puts the AARs' classes on the class path,
// jetifies the one pre-AndroidX library, makes the R classes and the resource package with aapt, and
// makes the TLS key of the backend stand-in. Args: <project dir> <aapt> <framework-res.apk>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AarTool {
    static final Map<String, String> JETIFIER = new HashMap<>();

    public static void main(String[] args) throws Exception {
        // Reads the test AAR list as the full set and the main list as a subset: every AAR is
        // unpacked, but only main ones feed classes, resources and extra R packages, since the
        // main loop skips the rest after unpacking.
        Path base = Paths.get(args[0]), target = base.resolve("target");
        List<String> main = list(target.resolve("aars-main.txt"));
        List<String> extraPackages = new ArrayList<>();
        List<String> resDirs = new ArrayList<>();
        for (String aar : list(target.resolve("aars-test.txt"))) {
            String name = Paths.get(aar).getFileName().toString().replace(".aar", "");
            Path out = target.resolve("aar").resolve(name);
            // Only AARs whose file name starts with "onboarder" are jetified; the type map is
            // loaded once, on the first such AAR, so a build without one never needs it.
            boolean jetify = name.startsWith("onboarder");
            if (jetify && JETIFIER.isEmpty()) loadJetifierMap();
            Path classes = target.resolve(main.contains(aar) ? "classes" : "test-classes");
            // The ".done" marker is written after the last entry, so an interrupted unpack is
            // redone on the next run, while a finished one is skipped; the res and R.txt checks
            // below still run each time, so aapt always gets the full set.
            if (!Files.exists(out.resolve(".done"))) unpack(aar, out, classes, jetify);
            if (!main.contains(aar)) continue;
            if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res").toString());
            Path rTxt = out.resolve("R.txt");
            // An empty or absent R.txt means the library declares no resources, so no R class is
            // asked for its package.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(out.resolve("AndroidManifest.xml")));
                if (m.find()) extraPackages.add(m.group(1));
            }
        }
        extraPackages.add("app.payment.resources");
        // -m writes R.java under package directories in the -J folder, -F writes the compiled
        // resource package, and --auto-add-overlay lets the later -S folders add resources the
        // app's own res folder lacks; the app's folder comes first, so it is the base the others
        // overlay.
        List<String> cmd = new ArrayList<>(List.of(args[1], "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[2],
                "-J", target.resolve("generated-sources/aapt").toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String dir : resDirs) { cmd.add("-S"); cmd.add(dir); }
        cmd.add("--extra-packages");
        // aapt takes the packages as one colon-joined value and makes an R class in each with the
        // app's resource IDs.
        cmd.add(String.join(":", extraPackages));
        // aapt writes R.java into this folder and is not relied on to create it.
        Files.createDirectories(target.resolve("generated-sources/aapt"));
        run(cmd);
        makeKeys(target.resolve("stub-tls"));
    }

    static List<String> list(Path file) throws IOException {
        String s = Files.exists(file) ? Files.readString(file).trim() : "";
        // An absent or blank file gives an empty, mutable list; otherwise entries split on the
        // platform path separator, which is ';' on Windows and ':' elsewhere.
        return s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split(File.pathSeparator)));
    }

    static void unpack(String aar, Path out, Path classes, boolean jetify) throws IOException {
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                if (e.isDirectory()) continue;
                byte[] data = zip.getInputStream(e).readAllBytes();
                String n = e.getName();
                // Both the main jar and bundled jars in libs/ are flattened into one class folder;
                // anything outside these and res/, R.txt and the manifest is dropped.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unjar(data, classes, jetify);
                } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    // Layouts and the manifest name support-library view and component classes in
                    // text, so XML is rewritten with dots, unlike the class files.
                    if (jetify && n.endsWith(".xml")) data = jetifyText(new String(data, "UTF-8")).getBytes("UTF-8");
                    write(out.resolve(n), data);
                }
            }
        }
        write(out.resolve(".done"), new byte[0]);
    }

    static void unjar(byte[] jar, Path classes, boolean jetify) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // META-INF is skipped so manifests and signatures of many jars don't overwrite
                // each other in the shared folder.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                byte[] data = in.readAllBytes();
                if (jetify && e.getName().endsWith(".class")) data = jetifyClass(data);
                write(classes.resolve(e.getName()), data);
            }
        }
    }

    static void write(Path p, byte[] data) throws IOException {
        Files.createDirectories(p.getParent());
        Files.write(p, data);
    }

    /** The support-library to AndroidX type map that jetifier-core ships (its "map" section). */
    static void loadJetifierMap() throws Exception {
        Path jar = Paths.get(System.getProperty("user.home"), ".m2/repository/com/android/tools/build/jetifier/jetifier-core/1.0.0-beta10/jetifier-core-1.0.0-beta10.jar");
        if (!Files.exists(jar)) run(List.of("mvn", "-q", "dependency:get", "-Dartifact=com.android.tools.build.jetifier:jetifier-core:1.0.0-beta10"));
        String cfg;
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            cfg = new String(zip.getInputStream(zip.getEntry("default.generated.config")).readAllBytes(), "UTF-8");
        }
        // Cutting to the text between the "map" and "proGuardMap" keys keeps the regex below from
        // picking up ProGuard rule entries, which come later.
        cfg = cfg.substring(cfg.indexOf("\"map\""), cfg.indexOf("\"proGuardMap\""));
        Matcher m = Pattern.compile("\"(android/[^\"]+)\"\\s*:\\s*\"([^\"]+)\"").matcher(cfg);
        while (m.find()) JETIFIER.put(m.group(1), m.group(2));
    }

    static String mapType(String type) {
        int inner = type.indexOf('$');
        // Nested types are looked up by their outer name: for "a/B$C", "a/B" is looked up, and if
        // it maps to "x/Y" the result is "x/Y$C"; unmapped names come back unchanged.
        String outer = inner < 0 ? type : type.substring(0, inner);
        String mapped = JETIFIER.get(outer);
        return mapped == null ? type : mapped + (inner < 0 ? "" : type.substring(inner));
    }

    static String jetifyText(String s) {
        Matcher m = Pattern.compile("android\\.(support|arch)\\.[A-Za-z0-9_.]+").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(mapType(m.group().replace('.', '/')).replace('/', '.')));
        return m.appendTail(sb).toString();
    }

    /** Rewrites the support-library type names in a class file's UTF-8 constants. */
    static byte[] jetifyClass(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Copies the magic number, then the minor and major version, untouched.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        Pattern type = Pattern.compile("android/(support|arch)/[A-Za-z0-9_/$]+");
        // Constant pool slots run from 1 to count-1; since only UTF-8 text changes and no entry is
        // added or removed, every index elsewhere in the class stays valid.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: {
                    Matcher m = type.matcher(in.readUTF());
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(mapType(m.group())));
                    out.writeUTF(m.appendTail(sb).toString());
                    break;
                }
                // Class, String, MethodType, Module and Package entries hold one 2-byte index.
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                // Long and Double entries fill two pool slots, so the slot counter skips one.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                // The remaining tags (Integer, Float, the ref kinds, NameAndType and the dynamic
                // kinds) each hold exactly four bytes.
                default: out.writeInt(in.readInt()); break;
            }
        }
        // Everything after the pool refers to it only by index, so it is copied byte for byte.
        in.transferTo(out);
        out.flush();
        return bytes.toByteArray();
    }

    /** The backend stand-in's TLS key (not committed): a keystore for the server, a trust store for the app's JVM. */
    static void makeKeys(Path dir) throws Exception {
        // The trust store is made last, so its presence means a previous run finished; an existing
        // keystore is reused and only its certificate is exported and imported again.
        if (Files.exists(dir.resolve("truststore.p12"))) return;
        Files.createDirectories(dir);
        String ks = dir.resolve("keystore.p12").toString(), cert = dir.resolve("shop.crt").toString();
        String san = "SAN=dns:backend.example,dns:api.example,dns:store.example,dns:store-api.example,dns:shop-api.example,"
                + "dns:shop.example,dns:api.onestore.example,dns:localhost";
        if (!Files.exists(Paths.get(ks))) run(List.of("keytool", "-genkeypair", "-alias", "shop", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=shop.example", "-ext", san, "-storetype", "PKCS12", "-keystore", ks,
                "-storepass", "changeit", "-keypass", "changeit"));
        run(List.of("keytool", "-exportcert", "-alias", "shop", "-keystore", ks, "-storepass", "changeit", "-file", cert));
        run(List.of("keytool", "-importcert", "-noprompt", "-alias", "shop", "-file", cert, "-storetype", "PKCS12",
                "-keystore", dir.resolve("truststore.p12").toString(), "-storepass", "changeit"));
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // Output goes straight to the build log, and a nonzero exit throws so the build stops at
        // the failing command.
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }
}
