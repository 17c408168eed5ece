/*
 * stubserver: a stand-in for the app's backend, written for this project (not the real server);
 * its state is in memory, seeded from seed.json.
 * Png.java: the pictures the seed data names. /paopaotang/img/NAME.png is a solid PNG whose colour
 * comes from NAME (so different goods look different) and whose size is a trailing _WxH in the
 * name (goods_1001_400x400.png is 400 x 400), else 200 x 200.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class Png {

    /** Names a picture may have: letters, digits, '_', '-', '.', ending in .png. */
    static final Pattern NAME = Pattern.compile("[A-Za-z0-9_\\-.]{1,120}\\.png");
    private static final Pattern SIZE = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.png$");

    private Png() {
    }

    /** The picture for a name, or null when the name is not one the server makes. */
    static byte[] forName(String name) {
        if (name == null || !NAME.matcher(name).matches()) {
            return null;
        }
        int w = 200;
        int h = 200;
        String stem = name.substring(0, name.length() - 4);
        Matcher m = SIZE.matcher(name);
        if (m.find()) {
            w = Math.max(1, Integer.parseInt(m.group(1)));
            h = Math.max(1, Integer.parseInt(m.group(2)));
            stem = name.substring(0, m.start());
        }
        // a soft colour: hue from the name's hash, fixed saturation and brightness
        int rgb = Color.HSBtoRGB(((stem.hashCode() * 0x9E3779B1) >>> 8) % 360 / 360f, 0.45f, 0.9f);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
