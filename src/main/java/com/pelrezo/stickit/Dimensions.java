package com.pelrezo.stickit;

public final class Dimensions {
    public int width;
    public int height;

    Dimensions(byte byteValue)
    {
        this.width = 8;
        this.height = 10;
    }

    Dimensions()
    {

    }
}
