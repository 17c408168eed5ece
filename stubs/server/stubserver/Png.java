/*
 * stubserver: a stand-in for the app's backend, written for this project (not the real server);
 * its state is in memory, seeded from seed.json.
 * Png.java: the pictures the seed data names. /paopaotang/img/NAME.png is a solid PNG whose colour
 * comes from NAME (so different goods look different) and whose size is a trailing _WxH in the
 * name (goods_1001_400x400.png is 400 x 400), else 200 x 200.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

final class Png {

    static final int DEFAULT_SIZE = 200;
    static final int MAX_SIDE = 2000;
    /** Names a picture may have: letters, digits, '_', '-', '.', ending in .png. */
    static final Pattern NAME = Pattern.compile("[A-Za-z0-9_\\-.]{1,120}\\.png");
    private static final Pattern SIZE = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.png$");

    private static final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    private Png() {
    }

    /** The picture for a name, or null when the name is not one the server makes. */
    static byte[] forName(String name) {
        if (name == null || !NAME.matcher(name).matches()) {
            return null;
        }
        return cache.computeIfAbsent(name, Png::make);
    }

    private static byte[] make(String name) {
        int w = DEFAULT_SIZE;
        int h = DEFAULT_SIZE;
        String stem = name.substring(0, name.length() - 4);
        Matcher m = SIZE.matcher(name);
        if (m.find()) {
            w = clamp(Integer.parseInt(m.group(1)));
            h = clamp(Integer.parseInt(m.group(2)));
            stem = name.substring(0, m.start());
        }
        return solid(w, h, colour(stem));
    }

    private static int clamp(int side) {
        return Math.max(1, Math.min(MAX_SIDE, side));
    }

    /** A soft colour picked by the name's hash: hue from the hash, fixed saturation and brightness. */
    static int colour(String stem) {
        int hash = stem.hashCode() * 0x9E3779B1;
        float hue = ((hash >>> 8) % 360) / 360f;
        float sat = 0.35f + ((hash & 0xFF) % 30) / 100f;
        return hsb(hue, sat, 0.90f);
    }

    private static int hsb(float hue, float sat, float bri) {
        float h6 = (hue - (float) Math.floor(hue)) * 6f;
        float f = h6 - (float) Math.floor(h6);
        float p = bri * (1 - sat);
        float q = bri * (1 - sat * f);
        float t = bri * (1 - sat * (1 - f));
        float r, g, b;
        switch ((int) h6) {
            case 0: r = bri; g = t; b = p; break;
            case 1: r = q; g = bri; b = p; break;
            case 2: r = p; g = bri; b = t; break;
            case 3: r = p; g = q; b = bri; break;
            case 4: r = t; g = p; b = bri; break;
            default: r = bri; g = p; b = q; break;
        }
        return (Math.round(r * 255) << 16) | (Math.round(g * 255) << 8) | Math.round(b * 255);
    }

    /** An RGB PNG of one colour. */
    static byte[] solid(int w, int h, int rgb) {
        try {
            byte[] row = new byte[1 + w * 3]; // filter byte 0, then the pixels
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat, new Deflater(Deflater.BEST_COMPRESSION))) {
                for (int y = 0; y < h; y++) {
                    z.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.writeByte(8); // bit depth
            hd.writeByte(2); // colour type RGB
            hd.writeByte(0); // deflate
            hd.writeByte(0); // adaptive filtering
            hd.writeByte(0); // no interlace
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", idat.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
