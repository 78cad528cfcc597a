/*
 * Stand-in for the JDK's com.sun.image.codec.jpeg codec, removed from the JDK since Java 7.
 * CaptchaRenderer and JCaptcha 1.0 call it; this one does the work with javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGCodec {

    public static JPEGImageEncoder createJPEGEncoder(final OutputStream out) {
        return new JPEGImageEncoder() {
            public void encode(BufferedImage image) throws IOException {
                if (!ImageIO.write(image, "jpg", out)) {
                    throw new ImageFormatException("No JPEG writer for image type " + image.getType());
                }
            }
        };
    }

    public static JPEGImageDecoder createJPEGDecoder(final InputStream in) {
        return new JPEGImageDecoder() {
            public BufferedImage decodeAsBufferedImage() throws IOException {
                BufferedImage image = ImageIO.read(in);
                if (image == null) {
                    throw new ImageFormatException("Not a JPEG stream");
                }
                return image;
            }
        };
    }
}
