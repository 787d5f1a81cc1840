/*
 * Reads the id of every int field in R.java, grouped by the class it sits in, then walks res/ to
 * collect the names each resource type defines. It writes a public entry for each defined name
 * that R.java also lists. Names used as "@+id/..." in any XML file, but not declared as id items
 * in values, get their own id declarations and public entries too. Both output files are rewritten
 * inside res/values on each run.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Pins each resource that res/ defines to the id the committed R.java gives it, so the compiled
 * table and R.java agree: writes values/public.xml, and an id declaration for each "@+id" name
 * (aapt1 needs one for a public id). Run with: java build/PublicXml.java R.java resDir
 */
public class PublicXml {
    /**
     * Any line naming a class switches the current type, so nested classes such as "public static
     * final class string {" set the type for the fields that follow.
     */
    static final Pattern CLASS = Pattern.compile("class (\\w+) \\{");
    /**
     * Matches only plain int fields: "int[]" styleable arrays do not fit, as "int" must be
     * followed by a space.
     */
    static final Pattern FIELD = Pattern.compile("public static int (\\w+) = (\\d+);");
    static final Pattern VALUE = Pattern.compile(
            "<(string|color|dimen|style|string-array|integer-array|array|integer|bool|plurals|item)\\s[^>]*?name=\"([^\"]+)\"([^>]*)>");
    static final Pattern ITEM_TYPE = Pattern.compile("type=\"(\\w+)\"");
    static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

    public static void main(String[] args) throws IOException {
        Map<String, Map<String, Long>> ids = new TreeMap<>();
        String type = null;
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = FIELD.matcher(line);
            // A field seen before any class line is skipped, because type is still null.
            if (type != null && f.find())
                ids.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), Long.parseLong(f.group(2)));
        }

        Path res = Path.of(args[1]);
        Map<String, TreeSet<String>> defined = new TreeMap<>();
        TreeSet<String> newIds = new TreeSet<>();
        try (Stream<Path> files = Files.walk(res)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Qualifiers are cut off, so drawable-hdpi and drawable-v21 both count as
                // drawable.
                String dir = file.getParent().getFileName().toString().split("-")[0];
                String name = file.getFileName().toString();
                // Non-XML files get empty text, so they add no names from values and no @+id
                // names.
                String text = name.endsWith(".xml") ? Files.readString(file, StandardCharsets.UTF_8) : "";
                if (dir.equals("values")) {
                    Matcher v = VALUE.matcher(text);
                    while (v.find()) {
                        String kind = v.group(1);
                        if (kind.equals("item")) {
                            Matcher t = ITEM_TYPE.matcher(v.group(0));
                            // An item with no type attribute, such as an item inside a style, is
                            // skipped.
                            if (!t.find()) continue;
                            kind = t.group(1);
                        } else if (kind.endsWith("array")) {
                            // string-array and integer-array share the array type with array.
                            kind = "array";
                        }
                        defined.computeIfAbsent(kind, k -> new TreeSet<>()).add(v.group(2));
                    }
                } else {
                    // Other directories name resources by file: "btn.9.png" and "btn.png" both
                    // give btn.
                    defined.computeIfAbsent(dir, k -> new TreeSet<>()).add(name.replaceFirst("(\\.9)?\\.[^.]+$", ""));
                }
                Matcher n = NEW_ID.matcher(text);
                while (n.find()) newIds.add(n.group(1));
            }
        }
        // Ids already declared as id items in values are dropped here, so ids_declared.xml repeats
        // none of them; the rest then join the defined ids so they get public entries.
        newIds.removeAll(defined.getOrDefault("id", new TreeSet<>()));
        defined.computeIfAbsent("id", k -> new TreeSet<>()).addAll(newIds);

        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        defined.forEach((kind, names) -> {
            if (kind.equals("attr")) return; // aapt1 keeps attr at type 0x01; R.attr is unused
            Map<String, Long> known = ids.getOrDefault(kind, Map.of());
            for (String name : names) {
                // R.java spells dots as underscores, so a style named Theme.App is looked up as
                // Theme_App; a name R.java lacks gets no entry.
                Long id = known.get(name.replace('.', '_'));
                // An id of 2131034112 is written as 0x7f050000.
                if (id != null)
                    pub.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />%n", kind, name, id));
            }
        });
        pub.append("</resources>\n");
        Files.writeString(res.resolve("values/public.xml"), pub);

        StringBuilder decl = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String name : newIds) decl.append("    <item type=\"id\" name=\"").append(name).append("\" />\n");
        decl.append("</resources>\n");
        Files.writeString(res.resolve("values/ids_declared.xml"), decl);
    }
}
