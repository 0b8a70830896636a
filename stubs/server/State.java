// Stand-in for the app's backend server: the state it keeps in its state folder as plain files
// (JSON arrays/objects, text logs), so a test can read what the server then holds.
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;

final class State {
    final File dir;
    final String secret;
    private final SecureRandom random = new SecureRandom();

    State(File dir) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        File secretFile = new File(dir, "secret.txt");
        if (!secretFile.exists()) {
            Files.write(secretFile.toPath(), randomHex(16).getBytes(StandardCharsets.UTF_8));
        }
        secret = new String(Files.readAllBytes(secretFile.toPath()), StandardCharsets.UTF_8).trim();
    }

    synchronized Object read(String name, Object empty) {
        File f = new File(dir, name);
        if (!f.exists()) {
            return empty;
        }
        try {
            return Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return empty;
        }
    }

    synchronized void write(String name, Object value) {
        writeBytes(name, Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    synchronized void writeBytes(String name, byte[] data) {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try {
            Files.write(f.toPath(), data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Appends one time-stamped line to a text log in the state folder. */
    synchronized void log(String name, String line) {
        try {
            Files.write(new File(dir, name).toPath(),
                    (now() + " " + line + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    int randomInt(int bound) {
        return random.nextInt(bound);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Lower-case hex MD5, the app's check-value hash. */
    static String md5(String s) {
        return digest("MD5", s);
    }

    static String sha256(String s) {
        return digest("SHA-256", s);
    }

    private static String digest(String algorithm, String s) {
        try {
            return hex(MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        return HexFormat.of().formatHex(b);
    }
}
