package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Placeholder pictures for the stand-in web services: a PNG of one solid colour, the colour taken
 * from a name so that different names give different colours.
 */
public final class SolidPng {
    private SolidPng() {
    }

    /** A size x size PNG filled with the colour of name. */
    public static byte[] of(String name, int size) throws IOException {
        float hue = (name.hashCode() & 0xffff) / 65536f;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(hue, 0.55f, 0.75f);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
