/*
 * Runs the camera QR scan screen for device binding. It asks for camera permission and drives the
 * QRScanView through the activity lifecycle. It turns a decoded or manually typed serial into a
 * "barcode" extra, which goes back to the caller or on to SpecScanResultActivity. Input comes from
 * the live camera, a picked gallery image (request 6666) or ManualInputSnActivity (request 20008).
 * Before anything is returned, the serial is compared with the current Wi-Fi SSID so that a
 * device's own hotspot is refused. The SpecTag extra, read in initData, chooses how the result is
 * delivered and which help entries are shown.
 */
package com.syvovio.superapp.binddevice.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.base.util.Cst;
import com.syvovio.superapp.activity.SpecScanResultActivity;
import com.syvovio.scankit.QRScanView;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.thirdbind.ScanHelpActivity;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Crc16;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.PermissionUtil;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.widget.DialogUtil;
import com.ralrazo.utils.WifiConnect;
import com.hm.logutil.HmLogUtil;

import java.io.IOException;

public class ScanQrCodeActivity extends BaseActivity {

  private static final String TAG = "ScanQrCodeActivity";
  /**
   * Result code for the default case with no SpecTag, used on both the scan path and the
   * manual-entry path.
   */
  private final int RESULT_CODE = 16;
  private MediaPlayer mediaPlayer;
  /**
   * False when the ringer is not in normal mode, rechecked on every onStart; it gates both
   * creating the player and starting it.
   */
  private boolean playBeep;
  private boolean vibrate;
  private boolean isStartCamera;
  /**
   * Applied to both the left and right channels of the beep player.
   */
  private static final float BEEP_VOLUME = 0.10f;
  private static final long VIBRATE_DURATION = 200L;
  private LinearLayout mPermissionContainer;
  private TextView tv_need_help;
  private TextView manual;

  ImageView OpenLight;
  RelativeLayout QRLight;
  RelativeLayout QRGallery;
  private boolean isOpenLight = false;
  private QRScanView mQRScanView;

  /**
   * Set once the camera request is denied; it makes requestPermission return early and lets
   * onResume show the permission panel.
   */
  private boolean isPermissionRejected = false;
  /**调用方传入的特殊标识
   * <br> 为 "SpecTag" 或 "UIPackage" 时隐藏手动输入与帮助入口 <br>
   * 为 "UIPackage" 时结果以 RESULT_OK 回传<br>*/
  private String SpecTag;

  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start; after a denial the flag makes this return at once without asking again.
    requestPermission();
    playBeep = true;
    AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    // In silent or vibrate mode the beep is turned off, so initBeepSound creates no player.
    if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
      playBeep = false;
    }
    initBeepSound();
    vibrate = true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // onPause releases the player, so it is built again here when it is null.
    initBeepSound();
    if (Kits.Permission.hasPermission(this, Manifest.permission.CAMERA)) {
      mPermissionContainer.setVisibility(View.GONE);
      if (mQRScanView != null) {
        mQRScanView.onResume();
      }
    } else {
      // The check runs 300 ms later, so a denial recorded by the permission callback within that
      // time still shows the panel; with no denial the panel is left unchanged.
      mPermissionContainer.postDelayed(() -> {
        if (isPermissionRejected) {
          mPermissionContainer.setVisibility(View.VISIBLE);
        }
      }, 300);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    isStartCamera = false;
    if (mQRScanView != null) {
      mQRScanView.onPause();
    }
    // Frees the player while the screen is hidden; onResume builds a new one.
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    isStartCamera = false;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  private void requestPermission() {
    if (isPermissionRejected) {
      return;
    }
    // On grant the scan view is resumed here, because onResume skips resuming it while the
    // permission is missing.
    PermissionUtil.requestPermission(this, Manifest.permission.CAMERA, (granted, denied) -> {
      if (granted) {
        mQRScanView.onResume();
      } else {
        isPermissionRejected = true;
      }
    });
  }

  public void handleDecode(String result, Bitmap barcode) {
    playBeepSoundAndVibrate();
    Intent resultIntent = new Intent();
    // Starts from the launching intent's extras, so they travel back with the result alongside
    // "barcode".
    Bundle bundle = getIntent().getExtras();
    if (bundle == null) {
      bundle = new Bundle();
    }
    WifiConnect mWifiMgr = new WifiConnect(this);
    String barCode = Kits.QrUitl.getSn(result);
    // Compares the raw scanned text, not the extracted serial, with the joined SSID; on a match
    // nothing is returned and the dialog's retry resumes scanning.
    if (isSwitchSuccessed(result, mWifiMgr)) {
      DialogUtil.buttonHorizontalDialog(this, "对不起当前热点为设备自带wifi，请到系统设置中更换其他wifi", "重试",
          v -> {
            DialogUtil.dh.dismiss();
            mQRScanView.onResume();
          });
      return;
    }

    // Only text longer than 24 characters is searched for an sn query parameter; text of 24
    // characters or fewer is passed through unchanged.
    if (barCode.length() >= 24 && barCode.length() != 24) {
      String sn = Kits.StringUtil.getParamByUrl(barCode, "sn");
      if (!TextUtils.isEmpty(sn)) {
        // A 24-character sn is used as it is; a 28-character sn is treated as 24 characters
        // followed by a 4-character check.
        if (sn.length() == 24) {
          bundle.putString("barcode", sn);
        } else if (sn.length() == 28) {
          // Example: for a 28-character sn, keyNew is characters 24–27 and valueNew is characters
          // 0–23; valueNew is kept only when Crc16.ComputeChecksum(valueNew) equals keyNew,
          // otherwise "-1" becomes the barcode.
          String keyNew = sn.substring(sn.length() - 4, sn.length());
          String valueNew = sn.substring(0, sn.length() - 4);
          if (Crc16.ComputeChecksum(valueNew).equals(keyNew)) {
            bundle.putString("barcode", valueNew);
          } else {
            //校验码错误
            bundle.putString("barcode", "-1");
          }
        } else {
          // Any other sn length falls back to the whole extracted text.
          bundle.putString("barcode", barCode);
        }
      } else {
        bundle.putString("barcode", barCode);
      }
    } else {
      bundle.putString("barcode", barCode);
    }

    resultIntent.putExtras(bundle);

    // A SpecTag of "SpecTag" (electronic manuals) opens the scan result screen with the barcode.
    if (TextUtils.isEmpty(SpecTag)) { // 通用
      // A SpecTag other than these three values sets no result and starts nothing, yet the screen
      // still finishes below.
      setResult(RESULT_CODE, resultIntent);
    } else if (SpecTag.equals("UIPackage")) { // UI wifi回传RESULT_OK
      setResult(RESULT_OK, resultIntent);
    } else if (SpecTag.equals("SpecTag")) {
      startActivity(resultIntent.setClass(this, SpecScanResultActivity.class));
    }
    finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back returns RESULT_CANCELED with an empty barcode, the same as the back icon in initView,
    // so callers can read the extra on cancel too.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      Intent resultIntent = new Intent();
      resultIntent.putExtra("barcode", "");
      setResult(RESULT_CANCELED, resultIntent);
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private void initBeepSound() {
    // A non-null player is kept as it is; a failed load leaves it null, so no beep plays until a
    // later call loads it.
    if (playBeep && mediaPlayer == null) {
      // The hardware volume keys then adjust the music stream that the beep plays on.
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      // Rewinding on completion lets the same prepared player play again on the next start call.
      mediaPlayer.setOnCompletionListener(mp -> mp.seekTo(0));
      AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
      try {
        mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
            file.getLength());
        file.close();
        mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
        mediaPlayer.prepare();
      } catch (IOException e) {
        mediaPlayer = null;
      }
    }
  }

  private void playBeepSoundAndVibrate() {
    if (playBeep && mediaPlayer != null) {
      try {
        mediaPlayer.start();
      } catch (IllegalStateException e) {
        mediaPlayer.release();
        mediaPlayer = null;
      }
    }
    // Vibrates for 200 ms on every call, since onStart always sets vibrate.
    if (vibrate) {
      Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
      vibrator.vibrate(VIBRATE_DURATION);
    }
  }

  void initView() {
    RelativeLayout lastpage = (RelativeLayout) findViewById(R.id.backicon);
    // One listener serves all three views and dispatches on the clicked id.
    View.OnClickListener onClickListener = v -> {
      Intent resultIntent;
      int id = v.getId();
      if (id == R.id.backicon) {
        resultIntent = new Intent();
        resultIntent.putExtra("barcode", "");
        setResult(RESULT_CANCELED, resultIntent);
        finish();
      } else if (id == R.id.tv_manual) {
        resultIntent = new Intent(this, ManualInputSnActivity.class);
        resultIntent.putExtra("GetSn", true);
        // Manual entry comes back under request 20008, which onActivityResult handles.
        startActivityForResult(resultIntent, 20008);
      } else if (id == R.id.tv_need_help) {
        // The help screen's Cst.ADD_MANUAL is matched in onActivityResult on the result code, not
        // the request code.
        startActivityForResult(new Intent(this, ScanHelpActivity.class), Cst.ADD_MANUAL);
      }
    };
    tv_need_help.setOnClickListener(onClickListener);
    manual.setOnClickListener(onClickListener);
    lastpage.setOnClickListener(onClickListener);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    HmLogUtil.d(TAG, "onActivityResult---requestCode---" + requestCode + ",resulrCode---"
        + resultCode);
    // The manual path applies the same SSID check as a scan, but skips the 28-character checksum
    // handling and upper-cases the serial.
    if (requestCode == 20008 && resultCode == RESULT_OK && null != intent) {
      String sn = Kits.QrUitl.getSn(intent.getStringExtra("SN"));
      if (!TextUtils.isEmpty(sn)) {
        WifiConnect mWifiMgr = new WifiConnect(this);
        if (isSwitchSuccessed(sn, mWifiMgr)) {
          // Unlike the scan path, dismissing this dialog does not resume the camera.
          DialogUtil.buttonHorizontalDialog(this, "对不起当前热点为设备自带wifi，请到系统设置中更换其他wifi", "重试", v -> DialogUtil.dh.dismiss());
          return;
        }
        Intent resultIntent = new Intent();
        // These extras come from the manual-entry result, not from this screen's launching intent.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
          bundle = new Bundle();
        }
        bundle.putString("barcode", sn.toUpperCase());
        resultIntent.putExtras(bundle);

        if (TextUtils.isEmpty(SpecTag)) { // 通用
          setResult(RESULT_CODE, resultIntent);
        } else if (SpecTag.equals("UIPackage")) { // UI wifi回传RESULT_OK
          // For UIPackage only the raw SN extra, upper-cased, is returned, without the other
          // extras and without Kits.QrUitl.getSn applied.
          Bundle bundles = new Bundle();
          bundles.putString("barcode", intent.getStringExtra("SN").toUpperCase());
          Intent it = new Intent();
          it.putExtras(bundles);
          setResult(RESULT_OK, it);
        }

        finish();
      }
    } else if (requestCode == 6666) {
      if (intent == null) {
        return;
      }
      Uri uri = intent.getData();
      if (uri != null) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
          String picturePath = null;
          int columnIndex = cursor.getColumnIndex(proj[0]);
          // A missing column or an empty cursor leaves picturePath null, so nothing is decoded.
          if (columnIndex >= 0 && cursor.moveToFirst()) {
            picturePath = cursor.getString(columnIndex);
          }
          cursor.close();
          if (picturePath != null) {
            mQRScanView.decodePath(picturePath);
          }
        }
      }
    } else if (resultCode == Cst.ADD_MANUAL) {
      Intent it = new Intent();
      setResult(Cst.ADD_MANUAL, it);
      finish();
    }
  }

  /**
   * 比较扫描的SN码是否与当前热点名相同，若相同则为设备自带wifi热点，不让配置设备
   */
  boolean isSwitchSuccessed(String SN, WifiConnect mWifiMgr) {
    boolean flag = false;
    String currentSSID = mWifiMgr.getCurrentSSID();
    // Quotes are stripped only when the SSID starts and ends with the same character; e.g.
    // "\"ABC\"" becomes ABC before the exact, case-sensitive comparison with SN.
    if (Character.valueOf(currentSSID.charAt(0))
        .equals(Character.valueOf(currentSSID.charAt(currentSSID.length() - 1)))) {
      currentSSID = currentSSID.replaceAll("\"", "");
    }
    if (currentSSID.equals(SN)) {
      flag = true;
    }
    return flag;
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // Closes at once when ActivityUtils reports no main activity, before any view is looked up.
    if (ActivityUtils.noMainActivity()) {
      finish();
      return;
    }
    mPermissionContainer = findViewById(R.id.ll_need_permission);

    findViewById(R.id.tv_goto_auth_camera)
        .setOnClickListener(v -> {
          Kits.Permission.openAppPermissionSetting(this);
        });

    tv_need_help = (TextView) findViewById(R.id.tv_need_help);
    manual = (TextView) findViewById(R.id.tv_manual);
    QRLight = (RelativeLayout) findViewById(R.id.qr_light);
    QRGallery = (RelativeLayout) findViewById(R.id.qr_gallery);
    OpenLight = (ImageView) findViewById(R.id.img_light);

    mQRScanView = (QRScanView) findViewById(R.id.qr_scan_view);

    // Read before initView and before any result arrives, so both the hidden entries and the
    // result delivery use it.
    SpecTag = getIntent().getStringExtra("SpecTag");
    if (SpecTag != null) {
      if (SpecTag.equals("SpecTag") || SpecTag.equals("UIPackage")) {
        manual.setVisibility(View.GONE);
        tv_need_help.setVisibility(View.GONE);
      }
    }

    loadingComplete();
    new WifiConnect(this).startScan();
    initView();
    // The torch needs camera permission; the flag and the icon flip together before the scan view
    // is told the new state.
    QRLight.setOnClickListener(v -> {
      if (!Kits.Permission.hasPermission(this, Manifest.permission.CAMERA)) {
        ToastUtils.show("请先打开摄像头权限");
        return;
      }

      if (isOpenLight) {
        isOpenLight = false;
        OpenLight.setImageDrawable(getResources().getDrawable(R.drawable.ic_light_off));
      } else {
        isOpenLight = true;
        OpenLight.setImageDrawable(getResources().getDrawable(R.drawable.ic_light_on));
      }
      mQRScanView.toggleFlashLight(isOpenLight);
    });
    QRGallery.setOnClickListener(v -> {
      // Storage read permission is requested on each tap; the picked image comes back under
      // request 6666.
      PermissionUtil.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE,
          true, (granted, denied) -> {
            if (granted) {
              Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
              startActivityForResult(getAlbum, 6666);
            }
          });

    });
    // The scan view is paused before handleDecode runs; an empty result only shows a toast and
    // does not pause the view.
    mQRScanView.setScanResultListener(result -> {
      isStartCamera = false;
      HmLogUtil.d(TAG, "onScanQRCodeSuccess---" + result);
      if (!TextUtils.isEmpty(result)) {
        mQRScanView.onPause();
        handleDecode(result, null);
      } else {
        ToastUtils.show("识别失败");
      }
    });
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_scan_qrcode;
  }
}
