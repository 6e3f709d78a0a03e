/*
 * State of one sketch: drawn strokes, placed photos and a redo list of strokes, optional
 * background and thumbnail bitmaps, and the current stroke type and edit mode as int codes.
 */
package com.syvovio.tuyalib.board;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class BoardSketchData {

    public List<BoardStrokeRecord> strokeRecordList = new ArrayList<>();
    public List<BoardPhotoRecord> photoRecordList = new ArrayList<>();
    /**
     * Holds strokes kept apart from strokeRecordList so they can be restored; it starts empty.
     */
    public List<BoardStrokeRecord> strokeRedoList = new ArrayList<>();

    public Bitmap backgroundBM = null;
    public Bitmap thumbnailBM = null;

    public int strokeType = 2;
    public int editMode = 1;
}
