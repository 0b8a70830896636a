// Stand-in for the app's backend server: the data-database sync at a SyncUrl (/sync/<db>):
// dbinit, dbsql, dbword, dbcache, dbsync (one table, paged by tick) and dbsync2 (several tables),
// built from data/db/<db>/db.json and one <table>.tsv per table (header row = columns; an
// optional "_tick" column says from which tick on a row is sent, default 1).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DbSync {
    /** Rows per dbsync page; SQLite takes at most 500 in one compound select. */
    static final int PAGE_SIZE = 100;

    private final Content content;
    private final State state;

    DbSync(Content content, State state) {
        this.content = content;
        this.state = state;
    }

    Map<String, Object> handle(Req r, String dbName) {
        Map<String, Object> db = def(dbName);
        if (db == null) {
            return Json.obj("stat", 0, "Msg", "unknown database " + dbName);
        }
        String op = r.get("op");
        String salt = salt(dbName);
        if (!op.equals("dbinit")) {
            String expected = State.md5(op + "SIGN_SALT_PLACEHOLDER" + salt).substring(1, 9);
            if (!expected.equals(r.get("chk"))) {
                state.log("server.log", "chk mismatch on /sync/" + dbName + " op=" + op);
            }
        }
        switch (op) {
            case "dbinit":
                return ok(Json.obj("dbname", dbName, "dbversion", num(db, "dbversion", 1),
                        "tick_cache", num(db, "cache_tick", 1), "tables", list(db, "sync"),
                        "tables_cache", list(db, "sync2"), "interval_sync", num(db, "interval_sync", 60),
                        "interval_cache", num(db, "interval_cache", 60),
                        "word_version", num(db, "word_version", 0), "sid", state.randomHex(8),
                        "salt", salt, "files", new LinkedHashMap<>(), "is_auth", 0));
            case "dbsql":
                return ok(schema(db, r));
            case "dbword":
                return ok(emptyAsList(map(db, "words")));
            case "dbcache": {
                long cacheTick = num(db, "cache_tick", 1);
                Object data = tick(r) < cacheTick ? emptyAsList(map(db, "cache")) : new ArrayList<>();
                return Json.obj("stat", 1, "Data", data, "tick", cacheTick);
            }
            case "dbsync":
                return syncTable(dbName, r.get("table"), tick(r), Math.max(1, (int) parse(r.get("page"), 1)));
            case "dbsync2":
                return syncTables(dbName, db, tick(r));
            default:
                return Json.obj("stat", 0, "Msg", "unknown op " + op);
        }
    }

    String salt(String dbName) {
        return State.md5(dbName + state.secret).substring(0, 12);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> def(String dbName) {
        return (Map<String, Object>) content.json("db/" + dbName + "/db.json", null);
    }

    /** DDL for every table; none when the app already holds the current schema version. */
    private List<Object> schema(Map<String, Object> db, Req r) {
        List<Object> sql = new ArrayList<>();
        if (r.has("dbversion") && parse(r.get("dbversion"), 0) == num(db, "dbversion", 1)) {
            return sql;
        }
        for (Map.Entry<String, Object> t : map(db, "tables").entrySet()) {
            sql.add("CREATE TABLE IF NOT EXISTS " + t.getKey() + " (" + t.getValue() + ")");
        }
        return sql;
    }

    private Map<String, Object> syncTable(String dbName, String table, long since, int page) {
        List<String[]> lines = tsv(dbName, table);
        List<Map<String, Object>> rows = rows(lines, since);
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(rows.size(), from + PAGE_SIZE);
        return Json.obj("stat", 1, "next", to < rows.size() ? 1 : 0,
                "Data", new ArrayList<Object>(rows.subList(from, to)), "tick", tableTick(lines));
    }

    /** dbsync2 answers in one page (the app does not reset its page between runs). */
    private Map<String, Object> syncTables(String dbName, Map<String, Object> db, long since) {
        Map<String, Object> data = new LinkedHashMap<>();
        long tick = since;
        for (Object t : list(db, "sync2")) {
            List<String[]> lines = tsv(dbName, (String) t);
            List<Map<String, Object>> rows = rows(lines, since);
            if (!rows.isEmpty()) {
                data.put((String) t, rows);
            }
            tick = Math.max(tick, tableTick(lines));
        }
        return Json.obj("stat", 1, "next", 0, "Data", data.isEmpty() ? Boolean.FALSE : data, "tick", tick);
    }

    /** Rows of a table whose tick is above the app's, in file order, without the "_" columns. */
    List<Map<String, Object>> rows(String dbName, String table, long since) {
        return rows(tsv(dbName, table), since);
    }

    private List<String[]> tsv(String dbName, String table) {
        return content.tsv("db/" + dbName + "/" + table + ".tsv");
    }

    private static List<Map<String, Object>> rows(List<String[]> lines, long since) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (lines.isEmpty()) {
            return out;
        }
        String[] header = lines.get(0);
        for (String[] line : lines.subList(1, lines.size())) {
            Map<String, Object> row = new LinkedHashMap<>();
            long rowTick = 1;
            for (int i = 0; i < header.length; i++) {
                String value = i < line.length ? line[i] : "";
                if (header[i].equals("_tick")) {
                    rowTick = parse(value, 1);
                } else if (!header[i].startsWith("_")) {
                    row.put(header[i], value);
                }
            }
            if (rowTick > since) {
                out.add(row);
            }
        }
        return out;
    }

    private static long tableTick(List<String[]> lines) {
        long tick = 0;
        if (lines.isEmpty()) {
            return tick;
        }
        int col = java.util.Arrays.asList(lines.get(0)).indexOf("_tick");
        for (String[] line : lines.subList(1, lines.size())) {
            tick = Math.max(tick, col >= 0 && col < line.length ? parse(line[col], 1) : 1);
        }
        return tick;
    }

    private static Map<String, Object> ok(Object data) {
        return Json.obj("stat", 1, "Data", data);
    }

    private static Object emptyAsList(Map<String, Object> map) {
        return map.isEmpty() ? new ArrayList<>() : map;
    }

    static long tick(Req r) {
        return parse(r.get("tick"), 0);
    }

    static long parse(String s, long dflt) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static long num(Map<String, Object> m, String key, long dflt) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).longValue() : dflt;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof List ? (List<Object>) v : new ArrayList<>();
    }
}
