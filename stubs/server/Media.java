// Stand-in for the app's backend server: the images and sounds it serves, generated at run time
// from media.tsv so that no binary is committed (a solid-colour PNG/JPEG with a darker frame, or a
// short sine-tone WAV).
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import javax.imageio.ImageIO;

final class Media {
    private Media() {
    }

    static byte[] generate(Content.MediaSpec m) throws IOException {
        if ("wav".equals(m.kind)) {
            return wav(m.width, m.height);
        }
        BufferedImage img = new BufferedImage(m.width, m.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color color = Color.decode(m.color.startsWith("#") ? m.color : "#" + m.color);
        g.setColor(color.darker());
        g.fillRect(0, 0, m.width, m.height);
        int frame = Math.max(1, Math.min(m.width, m.height) / 16);
        g.setColor(color);
        g.fillRect(frame, frame, m.width - 2 * frame, m.height - 2 * frame);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg".equals(m.kind) ? "jpg" : "png", out);
        return out.toByteArray();
    }

    /** A mono 16-bit 8 kHz PCM WAV of the given length (ms) and pitch (Hz). */
    static byte[] wav(int millis, int hz) {
        int rate = 8000;
        int samples = rate * millis / 1000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        }
        return b.array();
    }
}
