/*
 * A full-screen sketch pad. Toolbar buttons switch between the colour, line width and background
 * panels and the eraser, while undo, redo and clear act on a BoardSketchView that holds one
 * BoardSketchData. Each swatch carries its value in its text colour or text size, and picking a
 * swatch updates the sketch view. Done writes the drawing as a JPEG into the app cache folder,
 * copies it to the album and finishes with result 104 and the file path in the paintPath extra.
 * The back arrow finishes with 105.
 */
package com.syvovio.superapp.devcontrol.pain;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.base.util.SaveUtils;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.tuyalib.board.BoardSketchData;
import com.syvovio.tuyalib.board.BoardSketchView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FridgeMsgPainActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mPainColor;
    private ImageView mPainLine;
    private ImageView mPainBg;
    private ImageView mPainEraser;
    private ImageView mPainEraserAll;

    private BoardSketchView mSketchView;
    /**
     * Holds the single sketch data created in initView.
     */
    private List<BoardSketchData> mSketchDataList = new ArrayList<BoardSketchData>();

    private LinearLayout mPainColorLayout;
    private LinearLayout mLineLayout;
    private LinearLayout mBgLayout;

    private TextView mDone;
    private ImageView mUndo;
    private ImageView mRedo;
    private ImageView iv_paint_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fridge_msg_pain_p);
        initView();
    }


    /**
     * Listeners are attached before mSketchView is looked up; they only touch it when clicked, so
     * the lookup must stay in this method, ahead of the default selection at the end, which calls
     * the view directly.
     */
    private void initView() {

        mPainColorLayout = (LinearLayout) findViewById(R.id.painColorLayout);
        mLineLayout = (LinearLayout) findViewById(R.id.lineLayout);
        mBgLayout = (LinearLayout) findViewById(R.id.bgLayout);

        mPainColor = (ImageView) findViewById(R.id.colorBtn);
        mPainLine = (ImageView) findViewById(R.id.lineBtn);
        mPainBg = (ImageView) findViewById(R.id.bgBtn);
        mPainEraser = (ImageView) findViewById(R.id.eraserBtn);
        mPainEraserAll = (ImageView) findViewById(R.id.delBtn);
        mDone = (TextView) findViewById(R.id.done);
        mUndo = (ImageView) findViewById(R.id.undo);
        mRedo = (ImageView) findViewById(R.id.redo);


        iv_paint_back = (ImageView) findViewById(R.id.iv_paint_back);



        mPainColor.setOnClickListener(this);
        mPainLine.setOnClickListener(this);
        mPainBg.setOnClickListener(this);
        mPainEraser.setOnClickListener(this);
        mPainEraserAll.setOnClickListener(this);
        mDone.setOnClickListener(this);
        mUndo.setOnClickListener(this);
        mRedo.setOnClickListener(this);


        // Back leaves without saving and returns result code 105.
        iv_paint_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(105);
                finish();
            }
        });

        // For colour swatches, a click on an unselected swatch clears the selection across the
        // row, selects that swatch and uses its text colour as the stroke colour. Clicking the
        // swatch that is already selected does nothing.
        final int painColorLayoutChildCount = mPainColorLayout.getChildCount();
        for (int i = 0; i < painColorLayoutChildCount; i++) {
            // Each child is cast, so this row must contain only PainCircleImageView children.
            final PainCircleImageView item = (PainCircleImageView) mPainColorLayout.getChildAt(i);
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!item.isSelected()) {
                        for (int j = 0; j < painColorLayoutChildCount; j++) {
                            mPainColorLayout.getChildAt(j).setSelected(false);
                        }
                        item.setSelected(true);
                        mSketchView.setStrokeColor(item.getCurrentTextColor());
                    }
                }
            });
        }

        final int painSizeLayoutChildCount = mLineLayout.getChildCount();
        for (int i = 0; i < painSizeLayoutChildCount; i++) {
            // Every child here must be a PainLineImageView; its text size, cut to an int, becomes
            // the drawing stroke width, so 8.5 px gives 8.
            final PainLineImageView item = (PainLineImageView) mLineLayout.getChildAt(i);
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!item.isSelected()) {
                        for (int j = 0; j < painSizeLayoutChildCount; j++) {
                            mLineLayout.getChildAt(j).setSelected(false);
                        }
                        item.setSelected(true);
                        mSketchView.setSize((int) item.getTextSize(), BoardSketchView.STROKE_TYPE_DRAW);
                    }
                }
            });
        }

        final int bgColorLayoutChildCount = mBgLayout.getChildCount();
        for (int i = 0; i < bgColorLayoutChildCount; i++) {
            final PainCircleImageView item = (PainCircleImageView) mBgLayout.getChildAt(i);
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!item.isSelected()) {
                        for (int j = 0; j < bgColorLayoutChildCount; j++) {
                            mBgLayout.getChildAt(j).setSelected(false);
                        }
                        item.setSelected(true);
                        // The background is set from a 1x1 bitmap filled with the swatch's text
                        // colour.
                        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(item.getCurrentTextColor());
                        mSketchView.setBackgroundByBitmap(bitmap);
                    }
                }
            });
        }

        mSketchView = (BoardSketchView) findViewById(R.id.sketch_view);
        BoardSketchData sketchData = new BoardSketchData();
        mSketchDataList.add(sketchData);
        mSketchView.setSketchData(sketchData);
        // Starting state: the colour panel is open and the first colour, first width and first
        // background are selected; the eraser width is fixed at 12.
        mPainColor.setSelected(true);
        mPainColorLayout.setVisibility(View.VISIBLE);
        mLineLayout.setVisibility(View.INVISIBLE);
        mBgLayout.setVisibility(View.INVISIBLE);

        PainCircleImageView item = (PainCircleImageView) mPainColorLayout.getChildAt(0);
        item.setSelected(true);
        mSketchView.setStrokeColor(item.getCurrentTextColor());
        PainLineImageView item2 = (PainLineImageView) mLineLayout.getChildAt(0);
        item2.setSelected(true);
        mSketchView.setSize((int) item2.getTextSize(), BoardSketchView.STROKE_TYPE_DRAW);
        mSketchView.setSize(12, BoardSketchView.STROKE_TYPE_ERASER);



        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        PainCircleImageView item3 = (PainCircleImageView) mBgLayout.getChildAt(0);
        item3.setSelected(true);
        bitmap.eraseColor(item3.getCurrentTextColor());
        mSketchView.setBackgroundByBitmap(bitmap);
    }

    /**
     * Deselects every menu button except the one with this id, shows only the panel that belongs
     * to it and sets the stroke type. For lineBtn, the colour, background and eraser buttons are
     * cleared, only the line panel shows and strokes go back to DRAW. The eraser and clear buttons
     * hide all panels, and any id other than the eraser's restores DRAW.
     */
    private void intiOtherPainMenuUI(int id) {
        if (id != mPainColor.getId()) {
            mPainColor.setSelected(false);
        } else {
            mPainColorLayout.setVisibility(View.VISIBLE);
            mLineLayout.setVisibility(View.INVISIBLE);
            mBgLayout.setVisibility(View.INVISIBLE);
        }

        if (id != mPainLine.getId()) {
            mPainLine.setSelected(false);
        } else {
            mPainColorLayout.setVisibility(View.INVISIBLE);
            mLineLayout.setVisibility(View.VISIBLE);
            mBgLayout.setVisibility(View.INVISIBLE);
        }

        if (id != mPainBg.getId()) {
            mPainBg.setSelected(false);
        } else {
            mPainColorLayout.setVisibility(View.INVISIBLE);
            mLineLayout.setVisibility(View.INVISIBLE);
            mBgLayout.setVisibility(View.VISIBLE);
        }

        // The stroke type changes only here, so leaving the eraser takes a click on another menu
        // button or on clear.
        if (id != mPainEraser.getId()) {
            mPainEraser.setSelected(false);
            mSketchView.setStrokeType(BoardSketchView.STROKE_TYPE_DRAW);
        } else {
            mSketchView.setStrokeType(BoardSketchView.STROKE_TYPE_ERASER);
            mPainColorLayout.setVisibility(View.INVISIBLE);
            mLineLayout.setVisibility(View.INVISIBLE);
            mBgLayout.setVisibility(View.INVISIBLE);
        }

        if (id == mPainEraserAll.getId()) {
            mPainColorLayout.setVisibility(View.INVISIBLE);
            mLineLayout.setVisibility(View.INVISIBLE);
            mBgLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Menu buttons act only when they are not already selected, so a second tap leaves the panels
     * as they are; clear, done, undo and redo act on every tap.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.colorBtn) {
            if (!mPainColor.isSelected()) {
                intiOtherPainMenuUI(id);
                mPainColor.setSelected(true);
            }
        } else if (id == R.id.lineBtn) {
            if (!mPainLine.isSelected()) {
                intiOtherPainMenuUI(id);
                mPainLine.setSelected(true);
            }
        } else if (id == R.id.bgBtn) {
            if (!mPainBg.isSelected()) {
                intiOtherPainMenuUI(id);
                mPainBg.setSelected(true);
            }
        } else if (id == R.id.eraserBtn) {
            if (!mPainEraser.isSelected()) {
                intiOtherPainMenuUI(id);
                mPainEraser.setSelected(true);
            }
        } else if (id == R.id.delBtn) {
            // Clear first resets the menu, which also deselects the eraser and returns to drawing,
            // and then erases the sketch.
            intiOtherPainMenuUI(id);
            mSketchView.erase();
        } else if (id == R.id.done) {
            // Quality 70 is passed; a null path means saving failed, and the activity then stays
            // open.
            String paintPicPath = saveInOI(SaveUtils.appCacheZhiHuiJiaDir(this).getAbsolutePath(), "picture_" + getCurrentDate(), 70);
            if (paintPicPath == null) {
                return;
            }
            SaveUtils.saveImgFileToAlbum(this, new File(paintPicPath), null);
            // The intent that launched this activity is reused as the result data, so its extras
            // go back to the caller together with paintPath.
            Intent data = getIntent();
            data.putExtra("paintPath", paintPicPath);
            setResult(104, data);
            finish();
        } else if (id == R.id.undo) {
            mSketchView.undo();
        } else if (id == R.id.redo) {
            mSketchView.redo();
        }
    }

    /**
     * 保存图片
     *
     * @param url 保存的路径
     * @return 返回保存路径
     */
    public String saveInOI(String url, String fileName, int quality) {

        // Adds .jpg unless the name already contains it anywhere, so a name such as a.jpg.png is
        // kept as it is.
        if (!fileName.contains(".jpg")) {
            fileName += ".jpg";
        }
        Bitmap bitmap = mSketchView.getResultBitmap();
        try {
            File path = new File(url);
            if (!path.exists()) {
                path.mkdirs();
            }
            // A file with the same name is deleted and the stream below creates it again, so a
            // repeated name replaces the old picture.
            File filePath = new File(url, fileName);
            if (!filePath.exists()) {
                filePath.createNewFile();
            } else {
                filePath.delete();
            }
            FileOutputStream fos = new FileOutputStream(filePath);
            // A quality outside 1 to 100 falls back to 80.
            if (quality >= 1 && quality <= 100) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            }
            fos.close();
            // The result bitmap is recycled once it is written, so it must not be used afterwards.
            bitmap.recycle();
            return filePath.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取当前日期
     */
    private String getCurrentDate() {
        // Names go down to the second, so two saves within the same second get the same name and
        // the later one replaces the earlier.
        return new SimpleDateFormat("yyyy_MM_dd_HHmmss").format(new Date(
                System.currentTimeMillis()));
    }

}
