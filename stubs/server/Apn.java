// Stand-in for the app's backend server: the device handshake (op=token, op=register) on every
// salted URL, and the push ops on apnUrl: msglist (messages.json since the device's tick), lbs
// (the messages of one store) and the QR coupon dialog (op=qrc&id=..., coupons.json).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Apn {
    private final Content content;
    private final State state;

    Apn(Content content, State state) {
        this.content = content;
        this.state = state;
    }

    /** The same salt for a device on every URL and across restarts. */
    String salt(String devCode) {
        return State.md5(devCode + state.secret).substring(0, 16);
    }

    /** Logs a check value that does not match; the server does not refuse the request. */
    void check(Req r, String op) {
        String expected = State.md5(r.get("devCode") + salt(r.get("devCode")) + op).substring(0, 6);
        if (!expected.equals(r.get("chk"))) {
            state.log("server.log", "chk mismatch op=" + op + " devCode=" + r.get("devCode"));
        }
    }

    Map<String, Object> token() {
        return Json.obj("RetCode", 1, "token", state.randomHex(8));
    }

    /** Device registration: remembers the device type and push token, returns the salt. */
    @SuppressWarnings("unchecked")
    Map<String, Object> registerDevice(Req r) {
        String devCode = r.get("devCode");
        if (!State.md5(devCode + "EXAMPLE,INC." + r.get("token")).substring(0, 6).equals(r.get("chk"))) {
            state.log("server.log", "chk mismatch op=register devCode=" + devCode);
        }
        synchronized (state) {
            Map<String, Object> devices = (Map<String, Object>) state.read("devices.json", new LinkedHashMap<>());
            Map<String, Object> device = (Map<String, Object>) devices.get(devCode);
            if (device == null) {
                device = Json.obj("registered", State.now());
                devices.put(devCode, device);
            }
            device.put("devType", r.get("devType"));
            if (!r.get("apnToken").isEmpty()) {
                device.put("apnToken", r.get("apnToken"));
            }
            device.put("lastSeen", State.now());
            state.write("devices.json", devices);
        }
        return Json.obj("RetCode", 1, "salt", salt(devCode));
    }

    Map<String, Object> msglist(Req r) {
        check(r, "msglist");
        long since = DbSync.tick(r);
        long tick = since;
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : messages()) {
            long t = DbSync.num(m, "_tick", 1);
            tick = Math.max(tick, t);
            if (t > since && !m.containsKey("_store")) {
                out.add(0, strip(m));
            }
        }
        return Json.obj("RetCode", 1, "tick", String.valueOf(tick), "Content", out);
    }

    Map<String, Object> lbs(Req r) {
        check(r, "lbs");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : messages()) {
            if (m.containsKey("_store") && String.valueOf(m.get("_store")).equals(r.get("lbs"))) {
                out.add(strip(m));
            }
        }
        return Json.obj("RetCode", 1, "Content", out);
    }

    /** The coupon dialog: each device gets its own code for a coupon, recorded once. */
    @SuppressWarnings("unchecked")
    Map<String, Object> coupon(Req r) {
        check(r, "qrc");
        Map<String, Object> coupons = (Map<String, Object>) content.json("coupons.json", new LinkedHashMap<>());
        Map<String, Object> c = (Map<String, Object>) coupons.get(r.get("id"));
        if (c == null) {
            return Json.obj("RetCode", 0, "Msg", "This coupon is no longer available.");
        }
        String devCode = r.get("devCode");
        String code = c.get("prefix") + State.md5(devCode + r.get("id") + state.secret).substring(0, 8).toUpperCase();
        synchronized (state) {
            List<Object> issued = (List<Object>) state.read("coupons.json", new ArrayList<>());
            boolean known = false;
            for (Object o : issued) {
                known |= code.equals(((Map<String, Object>) o).get("qrc"));
            }
            if (!known) {
                issued.add(Json.obj("id", r.get("id"), "devCode", devCode, "qrc", code, "time", State.now()));
                state.write("coupons.json", issued);
            }
        }
        return Json.obj("RetCode", 1, "Delegate", "pushQRCode", "Data", Json.obj("qrc", code, "item", c.get("item")));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> messages() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : (List<Object>) content.json("messages.json", new ArrayList<>())) {
            out.add((Map<String, Object>) o);
        }
        return out;
    }

    /** Drops the server's own "_" keys. */
    static Map<String, Object> strip(Map<String, Object> m) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : m.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }
}
