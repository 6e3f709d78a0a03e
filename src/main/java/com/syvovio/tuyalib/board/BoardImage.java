package com.syvovio.tuyalib.board;

/**
 * An image file in a BoardFolder.
 */
public class BoardImage {
    public String name;
    public String path;
    public long time;

    public BoardImage(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }
}
