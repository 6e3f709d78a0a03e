/*
 * A folder of board images. equals and hashCode use only path, so two folders with the same path,
 * including two with null paths, count as equal.
 */
package com.syvovio.tuyalib.board;

import android.text.TextUtils;

import java.util.List;

public class BoardFolder {
    public String name;
    public String path;
    public BoardImage cover;
    public List<BoardImage> images;

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        try {
            // An argument of another type throws ClassCastException here, and the fallback below
            // then compares identity, which returns false.
            BoardFolder other = (BoardFolder) o;
            return TextUtils.equals(other.path, this.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
