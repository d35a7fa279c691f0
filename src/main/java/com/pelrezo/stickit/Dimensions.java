/*
 * Mutable width and height pair; the no-argument constructor leaves both zero.
 */
package com.pelrezo.stickit;

public final class Dimensions {
    public int width;
    public int height;

    Dimensions(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    Dimensions()
    {

    }
}
