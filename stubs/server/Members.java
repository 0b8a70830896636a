// Stand-in for the app's backend server: the member API at memberUrl over a members store kept in
// members.json (seeded from data/members.json). The SMS and mails it would send are written to
// outbox.log; the SMS and mail gateways are hosts that are not rebuilt.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Members {
    private static final String MOBILE = "\\+?[0-9]{6,15}";
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private static final List<String> RESERVED = Arrays.asList("seq", "userid", "passwd", "photo", "code", "points");

    private final Content content;
    private final State state;
    private final Apn apn;
    private final Map<String, Object> policy;

    @SuppressWarnings("unchecked")
    Members(Content content, State state, Apn apn) {
        this.content = content;
        this.state = state;
        this.apn = apn;
        this.policy = (Map<String, Object>) content.json("members.json", new LinkedHashMap<>());
        synchronized (state) {
            Map<String, Object> store = store();
            if (DbSync.list(store, "members").isEmpty()) {
                for (Object o : DbSync.list(policy, "seed")) {
                    Map<String, Object> seed = new LinkedHashMap<>((Map<String, Object>) o);
                    add(store, seed, (String) seed.remove("passwd"));
                }
                save(store);
            }
        }
    }

    Map<String, Object> handle(Req r) {
        String op = r.get("op");
        apn.check(r, op);
        synchronized (state) {
            Map<String, Object> store = store();
            Map<String, Object> out = op(store, r, op);
            save(store);
            return out;
        }
    }

    private Map<String, Object> op(Map<String, Object> store, Req r, String op) {
        Map<String, Object> m;
        switch (op) {
            case "login":
                m = find(store, r.get("userid"));
                if (m == null || !hash(r.get("passwd")).equals(m.get("_passwd"))) {
                    return fail("Wrong account or password.");
                }
                return session(store, m);
            case "register":
                return register(store, r);
            case "meminfo":
                m = bySession(store, r);
                return m == null ? fail("Please log in again.") : info(m);
            case "update":
                m = bySession(store, r);
                if (m == null) {
                    return fail("Please log in again.");
                }
                if (r.files.containsKey("photo")) {
                    savePhoto(m, r.files.get("photo"));
                } else {
                    for (String field : fieldNames()) {
                        if (!RESERVED.contains(field) && r.has(field) && !bound(m, field)) {
                            m.put(field, r.get(field));
                        }
                    }
                }
                return Json.obj("RetCode", 1, "meminfo", meminfo(m));
            case "chgpasswd":
                m = r.get("userid").isEmpty() ? bySession(store, r) : find(store, r.get("userid"));
                if (m == null || !hash(r.get("oldpasswd")).equals(m.get("_passwd"))) {
                    return fail("The old password is wrong.");
                }
                if (r.get("newpasswd").isEmpty()) {
                    return fail("The new password is empty.");
                }
                m.put("_passwd", hash(r.get("newpasswd")));
                return Json.obj("RetCode", 1);
            case "getsmscode":
                m = member(store, r);
                if (m == null) {
                    return fail("Please log in again.");
                }
                if (!r.get("mobile").matches(MOBILE)) {
                    return fail("Please enter a valid mobile number.");
                }
                String code = String.format("%06d", state.randomInt(1000000));
                m.put("_sms", Json.obj("mobile", r.get("mobile"), "code", code));
                state.log("outbox.log", "SMS to " + r.get("mobile") + ": your verification code is " + code);
                return Json.obj("RetCode", 1);
            case "chksmscode":
                m = member(store, r);
                Map<String, Object> sms = m == null ? null : DbSync.map(m, "_sms");
                if (sms == null || !r.get("mobile").equals(sms.get("mobile")) || !r.get("smscode").equals(sms.get("code"))) {
                    return fail("The verification code is wrong.");
                }
                m.remove("_sms");
                m.put("mobile", r.get("mobile"));
                m.put("_bindedPhone", 1);
                return Json.obj("RetCode", 1);
            case "emailverify":
                m = member(store, r);
                if (m == null) {
                    return fail("Please log in again.");
                }
                if (!r.get("email").matches(EMAIL)) {
                    return fail("Please enter a valid e-mail address.");
                }
                String token = state.randomHex(12);
                m.put("_mail", Json.obj("email", r.get("email"), "token", token));
                state.log("outbox.log", "MAIL to " + r.get("email") + ": confirm your e-mail address at "
                        + content.base + "/member?v=1&op=emailconfirm&token=" + token);
                return Json.obj("RetCode", 1);
            default:
                return fail("Unknown op " + op);
        }
    }

    /** Pages opened in a browser: op=forgot (form, then a new password by mail) and op=emailconfirm. */
    String page(Req r) {
        synchronized (state) {
            Map<String, Object> store = store();
            String body;
            if (r.get("op").equals("emailconfirm")) {
                body = "This link is not valid any more.";
                for (Object o : DbSync.list(store, "members")) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> m = (Map<String, Object>) o;
                    Map<String, Object> mail = DbSync.map(m, "_mail");
                    if (!r.get("token").isEmpty() && r.get("token").equals(mail.get("token"))) {
                        m.put("email", mail.get("email"));
                        m.put("_bindedEmail", 1);
                        m.remove("_mail");
                        body = "Your e-mail address " + mail.get("email") + " is confirmed.";
                    }
                }
            } else if (r.get("userid").isEmpty()) {
                body = "<form method='post' action='" + content.base + "/member?v=1&op=forgot'>"
                        + "Account: <input name='userid'/> <input type='submit' value='Send a new password'/></form>";
            } else {
                Map<String, Object> m = find(store, r.get("userid"));
                if (m == null) {
                    body = "There is no such account.";
                } else {
                    String passwd = state.randomHex(4);
                    m.put("_passwd", hash(passwd));
                    String email = String.valueOf(m.getOrDefault("email", ""));
                    state.log("outbox.log", (email.isEmpty() ? "SMS to " + m.get("mobile") : "MAIL to " + email)
                            + ": your new password for " + m.get("userid") + " is " + passwd);
                    body = "A new password was sent to you.";
                }
            }
            save(store);
            return "<html><head><meta charset='utf-8'><title>Member</title></head><body><p>" + body + "</p></body></html>";
        }
    }

    private Map<String, Object> register(Map<String, Object> store, Req r) {
        String userid = r.get("userid").trim();
        boolean social = r.get("fb_yn").equals("1");
        if (userid.isEmpty() || (!social && r.get("passwd").isEmpty())) {
            return fail("Account and password are required.");
        }
        long uidType = DbSync.num(param(), "uid_type", 0);
        if (!social && uidType == 1 && !userid.matches(EMAIL)) {
            return fail("The account must be an e-mail address.");
        }
        if (!social && uidType == 2 && !userid.matches(MOBILE)) {
            return fail("The account must be a mobile number.");
        }
        Map<String, Object> m = find(store, userid);
        if (m != null && !social) {
            return fail("This account is already registered.");
        }
        if (m == null) {
            m = add(store, Json.obj("userid", userid), social ? null : r.get("passwd"));
            if (uidType == 1) {
                m.put("email", userid);
            }
        }
        List<String> fields = social ? null : fieldNames();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!RESERVED.contains(e.getKey()) && !e.getValue().isEmpty()
                    && (social || fields.contains(e.getKey()))) {
                m.put(e.getKey(), e.getValue());
            }
        }
        m.keySet().removeAll(Arrays.asList("op", "devCode", "chk", "fb_yn", "v"));
        return session(store, m);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> add(Map<String, Object> store, Map<String, Object> m, String passwd) {
        long seq = DbSync.num(store, "nextSeq", 1);
        store.put("nextSeq", seq + 1);
        Map<String, Object> member = Json.obj("seq", String.valueOf(seq), "userid", m.get("userid"),
                "name", "", "code", String.format("MB%06d", seq), "points", 0, "photo", "", "email", "", "mobile", "");
        member.putAll(m);
        member.put("_passwd", passwd == null ? "" : hash(passwd));
        member.put("_registered", State.now());
        ((List<Object>) store.computeIfAbsent("members", k -> new ArrayList<>())).add(member);
        return member;
    }

    /** A bound mobile number or e-mail address changes only through its verification. */
    private static boolean bound(Map<String, Object> m, String field) {
        return (field.equals("mobile") && DbSync.num(m, "_bindedPhone", 0) == 1)
                || (field.equals("email") && DbSync.num(m, "_bindedEmail", 0) == 1);
    }

    private void savePhoto(Map<String, Object> m, Req.Part photo) {
        String ext = photo.fileName.contains(".") ? photo.fileName.substring(photo.fileName.lastIndexOf('.')) : ".png";
        String name = m.get("seq") + "-" + state.randomHex(4) + ext.replaceAll("[^A-Za-z0-9.]", "");
        state.writeBytes("photos/" + name, photo.data);
        m.put("photo", "{base}/photos/" + name);
    }

    private Map<String, Object> session(Map<String, Object> store, Map<String, Object> m) {
        String token = state.randomHex(16);
        Map<String, Object> sessions = DbSync.map(store, "sessions");
        sessions.put(token, m.get("userid"));
        store.put("sessions", sessions);
        Map<String, Object> out = info(m);
        out.put("logininfo", token);
        return out;
    }

    private Map<String, Object> info(Map<String, Object> m) {
        return Json.obj("RetCode", 1, "meminfo", meminfo(m), "Verify", Json.obj(
                "BindPhone", DbSync.num(policy, "BindPhone", 0), "BindedPhone", DbSync.num(m, "_bindedPhone", 0),
                "BindEmail", DbSync.num(policy, "BindEmail", 0), "BindedEmail", DbSync.num(m, "_bindedEmail", 0)));
    }

    /** The member as the app sees it: no "_" keys, and the photo URL on this server's base. */
    private Map<String, Object> meminfo(Map<String, Object> m) {
        Map<String, Object> out = Apn.strip(m);
        out.put("photo", String.valueOf(out.get("photo")).replace("{base}", content.base));
        return out;
    }

    /** The member a request is about: by its session, else by its userid. */
    private Map<String, Object> member(Map<String, Object> store, Req r) {
        Map<String, Object> m = bySession(store, r);
        return m != null ? m : find(store, r.get("userid"));
    }

    private Map<String, Object> bySession(Map<String, Object> store, Req r) {
        Object userid = DbSync.map(store, "sessions").get(r.get("logininfo"));
        return userid == null ? null : find(store, userid.toString());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> find(Map<String, Object> store, String userid) {
        for (Object o : DbSync.list(store, "members")) {
            if (userid.equals(((Map<String, Object>) o).get("userid"))) {
                return (Map<String, Object>) o;
            }
        }
        return null;
    }

    /** The member param the app reads ([Member] plugin, param "member"). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> param() {
        return (Map<String, Object>) content.json("native/member/member.json", new LinkedHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private List<String> fieldNames() {
        List<String> names = new ArrayList<>();
        for (Object f : DbSync.list(param(), "fields")) {
            names.add(String.valueOf(((Map<String, Object>) f).get("field_name")));
        }
        return names;
    }

    private String hash(String passwd) {
        return State.sha256(passwd + ":" + state.secret);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> store() {
        return (Map<String, Object>) state.read("members.json", new LinkedHashMap<>());
    }

    private void save(Map<String, Object> store) {
        state.write("members.json", store);
    }

    private static Map<String, Object> fail(String msg) {
        return Json.obj("RetCode", 0, "Msg", msg);
    }
}
