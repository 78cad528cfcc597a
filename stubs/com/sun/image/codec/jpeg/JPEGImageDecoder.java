/*
 * Stand-in for the JDK's com.sun.image.codec.jpeg codec (see JPEGCodec); JCaptcha's ImageCaptcha
 * reads its serialized image with it.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageDecoder {

    BufferedImage decodeAsBufferedImage() throws IOException;
}
