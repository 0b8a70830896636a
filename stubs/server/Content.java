// Stand-in for the app's backend server: the content it holds, read from its data folder (page
// XML, native params, media list, html folders, config, tables). A "{base}" token in any text is
// replaced by the server's own base URL on output.
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Content {
    /** One line of media.tsv: a file the server generates (png, jpg or wav). */
    static final class MediaSpec {
        String name;
        String kind;
        int width;
        int height;
        String color;
        String folder;
    }

    final File dataDir;
    final String base;
    final Map<String, MediaSpec> media = new LinkedHashMap<>();
    private final List<Object> items = new ArrayList<>();
    private final String version;

    Content(File dataDir, String base) {
        this.dataDir = dataDir;
        this.base = base;
        for (String[] row : tsv("media.tsv")) {
            MediaSpec m = new MediaSpec();
            m.name = row[0];
            m.kind = row[1];
            m.width = Integer.parseInt(row[2]);
            m.height = Integer.parseInt(row[3]);
            m.color = row[4];
            m.folder = row.length > 5 ? row[5] : "-";
            media.put(m.name, m);
        }
        for (File plugin : list(new File(dataDir, "native"))) {
            for (File f : list(plugin)) {
                items.add(Json.obj("folder", "native", "plugin", plugin.getName(),
                        "name", f.getName().replace(".json", ""), "content", text(f)));
            }
        }
        for (File plugin : list(new File(dataDir, "pages"))) {
            for (File f : list(plugin)) {
                items.add(Json.obj("folder", "pages", "plugin", plugin.getName(),
                        "name", f.getName(), "content", text(f)));
            }
        }
        for (MediaSpec m : media.values()) {
            if (!"-".equals(m.folder)) {
                items.add(Json.obj("folder", m.folder, "name", m.name, "url", base + "/files/" + m.name));
            }
        }
        for (File plugin : list(new File(dataDir, "htmls"))) {
            items.add(Json.obj("folder", "htmls", "plugin", plugin.getName(),
                    "url", base + "/htmls/" + plugin.getName() + ".zip"));
        }
        if (config() != null) {
            items.add(Json.obj("folder", "config", "url", base + "/config.ini"));
        }
        // The version follows what is served, so a change of content or of base URL is a new one.
        version = "v" + State.md5(Json.write(items)).substring(0, 10);
    }

    String version() {
        return version;
    }

    List<Object> items() {
        return items;
    }

    /** The app's own bundled config.ini (the project root is the working dir), pointed at this server. */
    String config() {
        File f = new File(System.getProperty("server.config", "src/main/assets/config/config.ini"));
        return f.isFile() ? text(f).replace("http://127.0.0.1:${server.port}", base) : null;
    }

    /** The text of a data file with {base} replaced, or null when there is none. */
    String text(String relPath) {
        File f = new File(dataDir, relPath);
        try {
            if (!f.isFile() || !f.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return text(f);
    }

    String text(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{base}", base);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    Object json(String relPath, Object empty) {
        String text = text(relPath);
        return text == null ? empty : Json.parse(text);
    }

    /** Rows of a tab-separated file, blank lines and "#" comments left out; \t, \n, \\ unescaped. */
    List<String[]> tsv(String relPath) {
        List<String[]> rows = new ArrayList<>();
        String text = text(relPath);
        if (text == null) {
            return rows;
        }
        for (String line : text.split("\r?\n")) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            for (int i = 0; i < cells.length; i++) {
                cells[i] = unescape(cells[i]);
            }
            rows.add(cells);
        }
        return rows;
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                sb.append(n == 'n' ? '\n' : n == 't' ? '\t' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Zips data/htmls/<plugin>/ on the fly: entries are "<HtmlName>/<file>". */
    byte[] htmlZip(String plugin) throws IOException {
        File root = new File(new File(dataDir, "htmls"), plugin);
        if (!root.isDirectory()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            addToZip(zip, root, "");
        }
        return out.toByteArray();
    }

    private void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        for (File f : list(dir)) {
            String name = prefix + f.getName();
            if (f.isDirectory()) {
                zip.putNextEntry(new ZipEntry(name + "/"));
                zip.closeEntry();
                addToZip(zip, f, name + "/");
            } else {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(text(f).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
    }

    static List<File> list(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new ArrayList<>();
        }
        Arrays.sort(files);
        return new ArrayList<>(Arrays.asList(files));
    }
}
