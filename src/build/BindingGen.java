// Build-time view-binding generator: writes the <pkg>.databinding.<Name>Binding classes that Android's
// build would make from res/layout/, but only the ones the sources name, in the package they name them
// from (plus the bindings of <include>d layouts). Bindings already in srcRoot as source are left alone;
// a binding whose layout (or included layout) is not written yet is skipped and counted.
//
// Usage: java src/build/BindingGen.java <srcRoot> <resDir> <outDir>   (outDir is wiped and rewritten)
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BindingGen {
  static final String ANDROID = "http://schemas.android.com/apk/res/android";
  static final String TOOLS = "http://schemas.android.com/tools";
  static final Pattern USE = Pattern.compile(
      "\\b([a-z]\\w*(?:\\.[a-z_]\\w*)*)\\.databinding\\.([A-Z]\\w*)Binding\\b");
  static final Set<String> VIEW_PKG = Set.of("View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView");

  /** One bound view: the id, its field, its class, and for an include the binding it wraps. */
  record Bound(String id, String field, String type, String include, boolean includeMerge, boolean isRoot) {}

  static Path src, res, out;
  static final Map<String, String> layouts = new HashMap<>(); // PascalCase name -> layout file name
  static final Set<String> existing = new TreeSet<>();        // FQNs of classes in srcRoot
  static final Map<String, Boolean> done = new HashMap<>();   // binding FQN -> generated (or present)
  static int generated;

  public static void main(String[] args) throws Exception {
    if (args.length != 3) {
      System.err.println("usage: java BindingGen.java <srcRoot> <resDir> <outDir>");
      System.exit(2);
    }
    src = Path.of(args[0]).toAbsolutePath().normalize();
    res = Path.of(args[1]).toAbsolutePath().normalize();
    out = Path.of(args[2]).toAbsolutePath().normalize();
    if (src.startsWith(out) || res.startsWith(out)) {
      throw new IllegalArgumentException("outDir must not contain srcRoot or resDir: " + out);
    }
    Path layoutDir = res.resolve("layout");
    if (Files.isDirectory(layoutDir)) {
      try (Stream<Path> s = Files.list(layoutDir)) {
        s.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".xml")).sorted()
            .map(n -> n.substring(0, n.length() - 4)).forEach(n -> layouts.putIfAbsent(pascal(n), n));
      }
    }
    Set<String> wanted = new TreeSet<>(); // "pkg Name"
    try (Stream<Path> s = Files.walk(src)) {
      for (Path p : s.filter(p -> p.toString().endsWith(".kt") || p.toString().endsWith(".java")).toList()) {
        String rel = src.relativize(p).toString().replace('\\', '/');
        existing.add(rel.substring(0, rel.lastIndexOf('.')).replace('/', '.'));
        Matcher m = USE.matcher(Files.readString(p));
        while (m.find()) {
          if (!m.group(1).startsWith("android")) wanted.add(m.group(1) + " " + m.group(2));
        }
      }
    }
    if (Files.exists(out)) {
      try (Stream<Path> s = Files.walk(out)) {
        for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
      }
    }
    Files.createDirectories(out);
    int skipped = 0;
    for (String w : wanted) {
      String[] pn = w.split(" ");
      if (!generate(pn[0], pn[1])) skipped++;
    }
    System.out.println("BindingGen: " + generated + " bindings generated, " + skipped
        + " skipped (no layout yet, or viewBindingIgnore)");
  }

  /** Writes pkg.databinding.NameBinding unless it is in the tree; false if its layout is missing. */
  static boolean generate(String pkg, String name) throws Exception {
    String fqn = pkg + ".databinding." + name + "Binding";
    if (existing.contains(fqn)) return true;
    if (done.containsKey(fqn)) return done.get(fqn);
    done.put(fqn, false);
    String layout = layouts.get(name);
    if (layout == null) return false;
    Element root = parse(layout);
    if ("true".equals(root.getAttributeNS(TOOLS, "viewBindingIgnore"))) return false;

    boolean merge = root.getTagName().equals("merge");
    String rootType = merge ? "android.view.View" : viewClass(root);
    Map<String, Bound> byId = new LinkedHashMap<>();
    List<Element> all = new ArrayList<>();
    collect(root, all);
    for (Element e : all) {
      String id = id(e);
      if (id == null) continue;
      String type, include = null;
      boolean includeMerge = false;
      if (e.getTagName().equals("include")) {
        String target = e.getAttribute("layout").replaceFirst("^@layout/", "");
        include = pascal(target);
        if (!generate(pkg, include)) return false;
        includeMerge = layouts.containsKey(include) && parse(target).getTagName().equals("merge");
        type = pkg + ".databinding." + include + "Binding";
      } else {
        type = viewClass(e);
      }
      Bound b = new Bound(id, field(id), type, include, includeMerge, e == root);
      Bound old = byId.putIfAbsent(id, b);
      if (old != null && !old.type.equals(type) && old.include == null) {
        byId.put(id, new Bound(id, old.field, "android.view.View", null, false, old.isRoot));
      }
    }
    List<Bound> views = new ArrayList<>(byId.values());
    views.sort(Comparator.comparing(Bound::field));
    write(pkg, name, layout, merge, rootType, views);
    done.put(fqn, true);
    generated++;
    return true;
  }

  static Element parse(String layout) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    Path file = res.resolve("layout/" + layout + ".xml");
    return f.newDocumentBuilder().parse(file.toFile()).getDocumentElement();
  }

  static void collect(Element e, List<Element> all) {
    all.add(e);
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element c) collect(c, all);
    }
  }

  /** The id name of @+id/x or @id/x; ids of the android namespace are not bound. */
  static String id(Element e) {
    String v = e.getAttributeNS(ANDROID, "id");
    return v.startsWith("@+id/") || v.startsWith("@id/") ? v.substring(v.indexOf('/') + 1) : null;
  }

  static String viewClass(Element e) {
    String override = e.getAttributeNS(TOOLS, "viewBindingType");
    if (!override.isEmpty()) return qualify(override);
    String tag = e.getTagName();
    if (tag.equals("view") && !e.getAttribute("class").isEmpty()) return qualify(e.getAttribute("class"));
    if (tag.equals("fragment") || tag.equals("view")) return "android.view.View";
    return qualify(tag);
  }

  static String qualify(String tag) {
    if (tag.contains(".")) return tag.replace('$', '.');
    if (VIEW_PKG.contains(tag)) return "android.view." + tag;
    if (tag.equals("WebView")) return "android.webkit.WebView";
    return "android.widget." + tag;
  }

  /** Layout name to class-name stem, as Android does: app_common_item_24 -> AppCommonItem24. */
  static String pascal(String s) {
    StringBuilder b = new StringBuilder();
    for (String part : s.split("[^A-Za-z0-9]+")) {
      if (!part.isEmpty()) b.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
    }
    return b.toString();
  }

  /** Id to field name: iv_enlarge_map -> ivEnlargeMap, titleBar -> titleBar. */
  static String field(String id) {
    String p = pascal(id);
    return Character.toLowerCase(p.charAt(0)) + p.substring(1);
  }

  static void write(String pkg, String name, String layout, boolean merge, String rootType,
      List<Bound> views) throws IOException {
    String cls = name + "Binding", bpkg = pkg + ".databinding";
    // Simple names in use; a class whose simple name is taken is written fully qualified instead.
    Map<String, String> names = new HashMap<>();
    names.put(cls, bpkg + "." + cls);
    for (Bound v : views) if (v.include != null) names.putIfAbsent(v.include + "Binding", v.type);
    Set<String> imports = new TreeSet<>();
    Function<String, String> ref = fq -> {
      String simple = fq.substring(fq.lastIndexOf('.') + 1);
      String have = names.putIfAbsent(simple, fq);
      if (have != null && !have.equals(fq)) return fq;
      if (!fq.substring(0, fq.lastIndexOf('.')).equals(bpkg)) imports.add(fq);
      return simple;
    };
    String inflaterT = ref.apply("android.view.LayoutInflater");
    String viewT = ref.apply("android.view.View");
    String groupT = ref.apply("android.view.ViewGroup");
    String nonNull = "@" + ref.apply("androidx.annotation.NonNull");
    String nullable = merge ? null : "@" + ref.apply("androidx.annotation.Nullable");
    String bindingT = ref.apply("androidx.viewbinding.ViewBinding");
    String r = ref.apply(pkg + ".R");
    String rootT = ref.apply(rootType);
    Map<String, String> types = new HashMap<>();
    for (Bound v : views) types.put(v.id, ref.apply(v.type));
    // An id named rootView or id would clash with the generated code's own names.
    String rootV = views.stream().anyMatch(v -> v.field.equals("rootView")) ? "rootView_" : "rootView";
    String idV = views.stream().anyMatch(v -> v.field.equals("id")) ? "id_" : "id";

    StringBuilder o = new StringBuilder("package " + bpkg + ";\n");
    for (String group : new String[] {"android.", "androidx.", ""}) {
      List<String> g = imports.stream().filter(i -> group.isEmpty()
          ? !i.startsWith("android.") && !i.startsWith("androidx.") : i.startsWith(group)).toList();
      if (!g.isEmpty()) o.append('\n');
      for (String i : g) o.append("import " + i + ";\n");
    }
    o.append("\n/**\n * Binding for R.layout." + layout
        + ", generated by src/build/BindingGen.java. Do not edit.\n */\n");
    o.append("public final class " + cls + " implements " + bindingT + " {\n");
    o.append("  " + nonNull + "\n  private final " + rootT + " " + rootV + ";\n");
    List<String> params = new ArrayList<>(List.of(nonNull + " " + rootT + " " + rootV));
    for (Bound v : views) {
      o.append("\n  " + nonNull + "\n  public final " + types.get(v.id) + " " + v.field + ";\n");
      params.add(nonNull + " " + types.get(v.id) + " " + v.field);
    }
    o.append('\n').append(wrap("  private " + cls + "(", params, ") {"));
    o.append("    this." + rootV + " = " + rootV + ";\n");
    for (Bound v : views) o.append("    this." + v.field + " = " + v.field + ";\n");
    o.append("  }\n\n  @Override\n  " + nonNull + "\n  public " + rootT + " getRoot() {\n");
    o.append("    return " + rootV + ";\n  }\n\n");

    String inflater = nonNull + " " + inflaterT + " inflater";
    if (merge) {
      // A <merge> layout can only be inflated into a parent, and binds to that parent.
      o.append("  " + nonNull + "\n").append(wrap("  public static " + cls + " inflate(",
          List.of(inflater, nonNull + " " + groupT + " parent"), ") {"));
      o.append("    if (parent == null) {\n      throw new NullPointerException(\"parent\");\n    }\n");
      o.append("    inflater.inflate(" + r + ".layout." + layout + ", parent);\n");
      o.append("    return bind(parent);\n  }\n\n");
    } else {
      o.append("  " + nonNull + "\n")
          .append(wrap("  public static " + cls + " inflate(", List.of(inflater), ") {"));
      o.append("    return inflate(inflater, null, false);\n  }\n\n");
      o.append("  " + nonNull + "\n").append(wrap("  public static " + cls + " inflate(",
          List.of(inflater, nullable + " " + groupT + " parent", "boolean attachToParent"), ") {"));
      o.append("    " + viewT + " root = inflater.inflate(" + r + ".layout." + layout
          + ", parent, false);\n");
      o.append("    if (attachToParent) {\n      parent.addView(root);\n    }\n");
      o.append("    return bind(root);\n  }\n\n");
    }

    o.append("  " + nonNull + "\n").append(wrap("  public static " + cls + " bind(",
        List.of(nonNull + " " + viewT + " " + rootV), ") {"));
    boolean lookups = views.stream().anyMatch(v -> !v.isRoot && !v.includeMerge);
    String in = lookups ? "      " : "    ";
    List<String> args = new ArrayList<>(List.of(merge ? rootV : "(" + rootT + ") " + rootV));
    StringBuilder body = new StringBuilder();
    for (Bound v : views) {
      String t = types.get(v.id), local = v.include != null ? "binding_" + v.field : v.field;
      if (v.isRoot) {
        body.append(in + t + " " + local + " = (" + t + ") " + rootV + ";\n\n");
      } else if (v.includeMerge) {
        // The id of an <include> of a <merge> layout is lost; its views sit in this layout's root.
        body.append(in + t + " " + local + " = " + t + ".bind(" + rootV + ");\n\n");
      } else {
        String varT = v.include != null ? viewT : t;
        body.append(in + idV + " = " + r + ".id." + v.id + ";\n");
        body.append(in + varT + " " + v.field + " = " + rootV + ".findViewById(" + idV + ");\n");
        body.append(in + "if (" + v.field + " == null) {\n" + in + "  break missingId;\n" + in + "}\n");
        if (v.include != null) body.append(in + t + " " + local + " = " + t + ".bind(" + v.field + ");\n");
        body.append('\n');
      }
      args.add(local);
    }
    String ret = wrap(in + "return new " + cls + "(", args, ");");
    if (!lookups) {
      o.append(body.toString().replaceFirst("\n\n$", "\n")).append(ret).append("  }\n}\n");
    } else {
      o.append("    // The body of this method is generated in a way you would not otherwise write.\n");
      o.append("    // This is done to optimize the compiled bytecode for size and performance.\n");
      o.append("    int " + idV + ";\n    missingId: {\n").append(body).append(ret).append("    }\n");
      o.append("    String missingId = " + rootV + ".getResources().getResourceName(" + idV + ");\n");
      o.append("    throw new NullPointerException(\"Missing required view with ID: \".concat(missingId));\n");
      o.append("  }\n}\n");
    }
    Path file = out.resolve(bpkg.replace('.', '/')).resolve(cls + ".java");
    Files.createDirectories(file.getParent());
    Files.writeString(file, o.toString());
  }

  /** head + items joined by ", " + tail, wrapped with a 4-space continuation like the checked-in ones. */
  static String wrap(String head, List<String> items, String tail) {
    int limit = tail.equals(") {") ? 97 : 100; // parameter lists wrap a little earlier
    String indent = head.substring(0, head.length() - head.stripLeading().length()) + "    ";
    StringBuilder all = new StringBuilder(), line = new StringBuilder(head);
    boolean first = true;
    for (int i = 0; i < items.size(); i++) {
      String piece = items.get(i) + (i == items.size() - 1 ? tail : ",");
      if (!first && line.length() + 1 + piece.length() > limit) {
        all.append(line).append('\n');
        line = new StringBuilder(indent);
        first = true;
      }
      line.append(first ? "" : " ").append(piece);
      first = false;
    }
    if (items.isEmpty()) line.append(tail);
    return all.append(line).append('\n').toString();
  }
}
