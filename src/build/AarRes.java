// Build step (run by the pom's antrun): makes the unpacked AAR resources readable by Debian's aapt 1,
// copies the app's res with the same forward-id fix, and writes target/aapt.properties with the
// library packages that get an R class and the -S overlay arguments.
// Usage: java src/build/AarRes.java <aarsDir> <appResSrc> <appResOut> <propsOut> <skipRegex>
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * All state lives in locals of main and fixLibrary; the static helpers only read and write files
 * under the paths they are given.
 */
public class AarRes {
    /**
     * Matches a macro element whose value has no nested tags. Group 1 is the name and group 2 the
     * raw value; fixLibrary uses it both to collect macros and to strip their definitions.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    /**
     * Matches a dimen whose value is digits and dots ending in %, such as <dimen
     * name="w">50%</dimen>, which fixLibrary rewrites as a fraction item.
     */
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>");
    /**
     * Drops the format attribute from an attr named in the android: namespace. The first
     * alternative covers name before format and keeps group 1; the second covers format before
     * name and keeps groups 2 and 3.
     */
    static final Pattern ATTR_FORMAT = Pattern.compile("(<attr\\b[^>]*?name=\"android:[^\"]+\"[^>]*?)\\s+format=\"[^\"]*\"|(<attr\\b[^>]*?)\\s+format=\"[^\"]*\"([^>]*?name=\"android:)");
    /**
     * The leading whitespace stops a match inside a longer attribute name. Group 0 is the whole
     * attribute text, which is what the skip regex is tested against.
     */
    static final Pattern PACKAGE = Pattern.compile("\\spackage\\s*=\\s*\"([^\"]+)\"");

    public static void main(String[] a) throws IOException {
        Path aars = Paths.get(a[0]), appSrc = Paths.get(a[1]), appOut = Paths.get(a[2]);
        // The default "$^" never matches a non-empty attribute, so without a fifth argument no
        // package is skipped.
        Pattern skip = Pattern.compile(a.length > 4 ? a[4] : "$^");
        List<String> packages = new ArrayList<>(), resArgs = new ArrayList<>();
        List<Path> libs;
        // Sorting makes the -S order and the package order the same on every run.
        try (Stream<Path> s = Files.list(aars)) { libs = s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }
        for (Path lib : libs) {
            Path res = lib.resolve("res");
            // Every res directory is fixed in place and passed as -S, even when the library gets
            // no package entry.
            if (Files.isDirectory(res)) { fixLibrary(res); resArgs.add("-S " + res); }
            Path rtxt = lib.resolve("R.txt"), manifest = lib.resolve("AndroidManifest.xml");
            // Only a library with a non-empty R.txt and a manifest can add a package. A repeated
            // package keeps its first position.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0 && Files.exists(manifest)) {
                String m = Files.readString(manifest);
                Matcher pm = PACKAGE.matcher(m);
                if (pm.find() && !skip.matcher(pm.group(0)).find() && !packages.contains(pm.group(1))) packages.add(pm.group(1));
            }
        }
        // The output is wiped first, so files deleted from the app sources do not linger.
        deleteTree(appOut);
        Files.createDirectories(appOut);
        if (Files.isDirectory(appSrc)) copyTree(appSrc, appOut);
        // Only non-values directories get @id/ turned into @+id/, so a reference to an id declared
        // further down becomes a declaration.
        for (Path f : xmlFiles(appOut)) if (!f.getParent().getFileName().toString().startsWith("values")) rewrite(f, s -> s.replace("\"@id/", "\"@+id/"));
        // For example, "aar.packages=a.b:c.d" and "aar.res.args=-S x/res -S y/res".
        Files.writeString(Paths.get(a[3]), "aar.packages=" + String.join(":", packages) + "\naar.res.args=" + String.join(" ", resArgs) + "\n");
    }

    static void fixLibrary(Path res) throws IOException {
        try (Stream<Path> s = Files.list(res)) {
            // Removes qualifier directories such as values-v31 or drawable-v34.
            for (Path d : s.collect(Collectors.toList())) if (d.getFileName().toString().matches(".*-v3\\d.*")) deleteTree(d);
        }
        // Macros from every file are collected before any rewrite, so a reference may use a macro
        // defined in another file. If a name repeats, the last file walked wins.
        Map<String, String> macros = new HashMap<>();
        for (Path f : xmlFiles(res)) {
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : xmlFiles(res)) {
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            rewrite(f, s -> {
                if (values) {
                    s = s.replaceAll("<id\\s+name=", "<item type=\"id\" name=");
                    // quoteReplacement keeps any $ or \ in the kept text literal.
                    s = ATTR_FORMAT.matcher(s).replaceAll(r -> r.group(1) != null ? Matcher.quoteReplacement(r.group(1)) : Matcher.quoteReplacement(r.group(2) + r.group(3)));
                    s = PERCENT_DIMEN.matcher(s).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                    // Definitions are removed only after the collection above has read them.
                    s = MACRO.matcher(s).replaceAll("");
                } else {
                    s = s.replace("\"@id/", "\"@+id/");
                }
                // Up to three passes expand a macro whose value names another macro. A reference
                // is replaced only when followed by < or ", so the name must match in full.
                for (int i = 0; i < 3 && s.contains("@macro/"); i++)
                    for (Map.Entry<String, String> e : macros.entrySet()) s = s.replace("@macro/" + e.getKey() + "<", e.getValue() + "<").replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"");
                return s;
            });
        }
    }

    interface Edit { String apply(String s); }

    static void rewrite(Path f, Edit e) throws IOException {
        // The file is rewritten only when an edit changed it.
        String s = Files.readString(f, StandardCharsets.UTF_8), t = e.apply(s);
        if (!t.equals(s)) Files.writeString(f, t, StandardCharsets.UTF_8);
    }

    static List<Path> xmlFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                // The walk visits a directory before its contents, so each target directory exists
                // before files are copied into it.
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t); else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path d) throws IOException {
        if (!Files.exists(d)) return;
        try (Stream<Path> s = Files.walk(d)) {
            // Reverse order puts children before their parents, so each directory is empty when
            // deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
