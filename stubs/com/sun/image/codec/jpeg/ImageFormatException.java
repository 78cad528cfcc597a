/*
 * Stand-in for the JDK's com.sun.image.codec.jpeg codec (see JPEGCodec): thrown for an image that
 * can't be written or read as JPEG.
 */
package com.sun.image.codec.jpeg;

public class ImageFormatException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ImageFormatException(String message) {
        super(message);
    }
}
