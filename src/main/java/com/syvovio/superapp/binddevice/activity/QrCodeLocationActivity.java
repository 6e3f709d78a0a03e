package com.syvovio.superapp.binddevice.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.utility.cache.SharedPref;

/**
 * Shows where the QR code sits on each kind of appliance. Shown once before the first scan
 * (MainBusiness.scanQr), and as help from the scan screen. With "I know" ticked, Next stores
 * IS_CHECK_READ_QRCODE so the first-scan showing is skipped from then on; on the first showing
 * it goes on to the add-device screen's scan tab.
 */
public class QrCodeLocationActivity extends BaseActivity {
    /** ADD_TYPE of the add-device screen that opens its QR scan tab (as MainBusiness.scanQr(true, 1)). */
    private static final int ADD_TYPE_SCAN = 1;

    @BindView(R.id.ll_image)
    LinearLayout mLlImage;
    @BindView(R.id.rg_category)
    RadioGroup mRgCategory;
    @BindView(R.id.cb_know)
    CheckBox mCbKnow;
    @BindView(R.id.bt_next)
    Button mBtNext;
    @BindView(R.id.tv_type)
    TextView mTvType;
    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;
    /** Bound by the view binding (ids parent and scrollView). */
    LinearLayout mParent;
    ScrollView mScrollView;

    /** The QR-code places, in the order of the category buttons. */
    private final int[] mLocationImages = {R.drawable.qrcode_location_ac, R.drawable.qrcode_location_fridge,
            R.drawable.qrcode_location_washer, R.drawable.qrcode_location_other};
    private final int[] mLocationTexts = {R.string.qrcode_location_ac, R.string.qrcode_location_fridge,
            R.string.qrcode_location_washer, R.string.qrcode_location_other};
    /** Whether this is the showing before the first scan. */
    private boolean mIsFirstShow;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_code_location;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(R.string.qrcode_location_title);
        mIsFirstShow = !SharedPref.getInstance().getBoolean("IS_CHECK_READ_QRCODE", false);
        mRgCategory.setOnCheckedChangeListener((group, checkedId) -> showCategory(checkedId));
        mCbKnow.setOnCheckedChangeListener((buttonView, isChecked) -> mBtNext.setEnabled(isChecked));
        mBtNext.setEnabled(mCbKnow.isChecked());
        mBtNext.setOnClickListener(v -> {
            SharedPref.getInstance().putBoolean("IS_CHECK_READ_QRCODE", true);
            if (mIsFirstShow) {
                android.content.Intent intent = new android.content.Intent(this, AddDevActivity.class);
                intent.putExtra("ADD_TYPE", ADD_TYPE_SCAN);
                startActivity(intent);
            }
            finish();
        });
        mRgCategory.check(R.id.rb_category_ac);
        showCategory(R.id.rb_category_ac);
        loadingComplete();
    }

    private void showCategory(int checkedId) {
        int index = mRgCategory.indexOfChild(mRgCategory.findViewById(checkedId));
        if (index < 0 || index >= mLocationImages.length) {
            index = 0;
        }
        RadioButton button = (RadioButton) mRgCategory.getChildAt(index);
        mTvType.setText(getString(mLocationTexts[index], button.getText()));
        ImageView imageView = (ImageView) mLlImage.getChildAt(0);
        imageView.setImageResource(mLocationImages[index]);
        mScrollView.scrollTo(0, 0);
    }
}
