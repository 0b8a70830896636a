// Stand-in for the app's backend server: the marketing events (Fun=event) defined in events.json.
// shake/scratch draw a prize by weight from the event's own prize list and record the draw in
// draws.json; shakeDone/scratchDone confirm it. upload describes a photo contest and uploadDone
// keeps the photo under uploads/<eventCode>/ and records it in uploads.json.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Events {
    private final Content content;
    private final State state;
    private final Apn apn;

    Events(Content content, State state, Apn apn) {
        this.content = content;
        this.state = state;
        this.apn = apn;
    }

    Map<String, Object> handle(Req r) {
        String op = r.get("op");
        apn.check(r, op);
        switch (op) {
            case "shake":
            case "scratch":
                return draw(r, op);
            case "shakeDone":
            case "scratchDone":
                return done(r, op.replace("Done", ""));
            case "upload":
                return upload(r);
            case "uploadDone":
                return uploadDone(r);
            default:
                return Json.obj("RetCode", 0, "Msg", "unknown event op " + op);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> event(String code, String type) {
        Map<String, Object> events = (Map<String, Object>) content.json("events.json", new LinkedHashMap<>());
        Map<String, Object> e = (Map<String, Object>) events.get(code);
        if (e == null || !type.equals(e.get("type"))) {
            return null;
        }
        String today = State.today();
        if (today.compareTo(String.valueOf(e.get("start"))) < 0 || today.compareTo(String.valueOf(e.get("end"))) > 0) {
            return null;
        }
        return e;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> draw(Req r, String type) {
        String code = r.get("eventCode");
        Map<String, Object> e = event(code, type);
        if (e == null) {
            return Json.obj("RetCode", 0, "Msg", "This event is not running.");
        }
        synchronized (state) {
            List<Object> draws = (List<Object>) state.read("draws.json", new ArrayList<>());
            int todayCount = 0;
            String today = State.today();
            for (Object o : draws) {
                Map<String, Object> d = (Map<String, Object>) o;
                if (code.equals(d.get("event")) && r.get("devCode").equals(d.get("devCode"))
                        && String.valueOf(d.get("time")).startsWith(today)) {
                    todayCount++;
                }
            }
            if (todayCount >= DbSync.num(e, "per_day", Long.MAX_VALUE)) {
                return Json.obj("RetCode", 0, "Msg", "No more chances today, come back tomorrow.");
            }
            Map<String, Object> prize = pick(DbSync.list(e, "prizes"));
            String drawCode = code + "-" + (draws.size() + 1);
            String qrc = Boolean.TRUE.equals(prize.get("coupon"))
                    ? drawCode + "-" + State.md5(drawCode + state.secret).substring(0, 6).toUpperCase() : "-";
            draws.add(Json.obj("draw", drawCode, "event", code, "type", type, "devCode", r.get("devCode"),
                    "member", r.get("member"), "prize", prize.get("name"), "qrc", qrc,
                    "status", "drawn", "time", State.now()));
            state.write("draws.json", draws);
            Map<String, Object> out = Json.obj("RetCode", 1, "code", drawCode, "name", prize.get("name"));
            for (String key : new String[] {"img_bg", "img_guide", "img_scratch", "pos_x", "pos_y", "pos2_x",
                    "pos2_y", "page_lbs"}) {
                if (e.containsKey(key)) {
                    out.put(key, e.get(key));
                }
            }
            out.put("img_assign", prize.get("img"));
            out.put("qrc", qrc);
            return out;
        }
    }

    /** A prize chosen at random in proportion to its "weight". */
    @SuppressWarnings("unchecked")
    private Map<String, Object> pick(List<Object> prizes) {
        long total = 0;
        for (Object p : prizes) {
            total += DbSync.num((Map<String, Object>) p, "weight", 1);
        }
        long n = state.randomInt((int) Math.max(1, total));
        for (Object p : prizes) {
            n -= DbSync.num((Map<String, Object>) p, "weight", 1);
            if (n < 0) {
                return (Map<String, Object>) p;
            }
        }
        return Json.obj("name", "", "img", "");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> done(Req r, String type) {
        synchronized (state) {
            List<Object> draws = (List<Object>) state.read("draws.json", new ArrayList<>());
            for (Object o : draws) {
                Map<String, Object> d = (Map<String, Object>) o;
                if (r.get("eventCode").equals(d.get("draw")) && type.equals(d.get("type"))
                        && r.get("devCode").equals(d.get("devCode"))) {
                    if (!"drawn".equals(d.get("status"))) {
                        return Json.obj("RetCode", 0, "Msg", "This prize was already taken.");
                    }
                    d.put("status", "done");
                    d.put("doneTime", State.now());
                    state.write("draws.json", draws);
                    return Json.obj("RetCode", 1);
                }
            }
        }
        return Json.obj("RetCode", 0, "Msg", "No such draw.");
    }

    private Map<String, Object> upload(Req r) {
        String code = r.get("eventCode");
        Map<String, Object> e = event(code, "upload");
        if (e == null) {
            return Json.obj("RetCode", 0, "Msg", "This event is not running.");
        }
        return Json.obj("RetCode", 1, "code", code, "name", e.get("name"),
                "img_bg", e.get("img_bg"), "img_guide", e.get("img_guide"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> uploadDone(Req r) {
        String code = r.get("eventCode");
        Map<String, Object> e = event(code, "upload");
        Req.Part photo = r.files.get("Upload");
        if (e == null) {
            return Json.obj("RetCode", 0, "Msg", "This event is not running.");
        }
        if (photo == null || photo.data.length == 0) {
            return Json.obj("RetCode", 0, "Msg", "No photo received.");
        }
        synchronized (state) {
            List<Object> uploads = (List<Object>) state.read("uploads.json", new ArrayList<>());
            String name = "uploads/" + code + "/" + (uploads.size() + 1) + "-"
                    + photo.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            state.writeBytes(name, photo.data);
            uploads.add(Json.obj("event", code, "devCode", r.get("devCode"), "member", r.get("member"),
                    "subject", r.get("Subj"), "content", r.get("Content"), "file", name,
                    "size", photo.data.length, "time", State.now()));
            state.write("uploads.json", uploads);
        }
        return Json.obj("RetCode", 1, "Msg", e.get("thanks"));
    }
}
