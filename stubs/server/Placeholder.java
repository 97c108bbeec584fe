// Stand-in for the museum's backend: the plain image it serves for every picture the seed names.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** A solid-colour PNG, 160 x 120, made once in code. */
final class Placeholder {

    private static final int WIDTH = 160;
    private static final int HEIGHT = 120;
    private static final int[] RGB = {0x9f, 0xb8, 0xd6};

    private static byte[] png;

    private Placeholder() {
    }

    static synchronized byte[] png() {
        if (png == null) {
            try {
                png = make();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return png;
    }

    private static byte[] make() throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < HEIGHT; y++) {
                z.write(0); // filter: none
                for (int x = 0; x < WIDTH; x++) {
                    z.write(RGB[0]);
                    z.write(RGB[1]);
                    z.write(RGB[2]);
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(WIDTH);
        h.writeInt(HEIGHT);
        h.writeByte(8); // bit depth
        h.writeByte(2); // colour type: RGB
        h.writeByte(0);
        h.writeByte(0);
        h.writeByte(0);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(d, "IHDR", header.toByteArray());
        chunk(d, "IDAT", pixels.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt(data.length);
        d.write(name);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
