// Stand-in for SVGAPlayer (not served by any registry): the decoded animation. This replacement
// keeps the bitmaps found in the SVGA file and shows them in turn; it does not run the file's
// per-frame sprite layout.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SVGAVideoEntity {

    private final List<Bitmap> images;
    private final int fps;

    SVGAVideoEntity(List<Bitmap> images, int fps) {
        this.images = Collections.unmodifiableList(new ArrayList<>(images));
        this.fps = fps <= 0 ? 2 : fps;
    }

    public List<Bitmap> getImages() {
        return images;
    }

    public int getFPS() {
        return fps;
    }
}
