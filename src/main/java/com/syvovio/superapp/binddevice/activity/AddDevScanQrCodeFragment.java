/*
 * Runs the QR-code scanning tab of AddDevActivity and hands each decoded serial number to that
 * activity. The camera preview is paused and resumed from setUserVisibleHint, onResume and onStop,
 * and isVisible decides whether the preview restarts and whether a result is passed on. Decoded
 * text arrives through the scan result listener, which pauses the scanner, queues a delayed
 * restart, beeps and vibrates, and calls setAddResult with mode 2. A second input path asks for
 * storage permission, opens the image picker with request code 6666, resolves the chosen image to
 * a file path in onActivityResult and asks the scanner to decode that file. The beep player is
 * prepared in onResume and released in onDestroy.
 */
package com.syvovio.superapp.binddevice.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.syvovio.base.util.Cst;
import com.syvovio.scankit.QRScanView;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.thirdbind.ScanHelpActivity;
import com.syvovio.superapp.binddevice.utils.GatewayUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.PermissionUtil;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.hm.logutil.HmLogUtil;

import java.io.IOException;

public class AddDevScanQrCodeFragment extends Fragment {

  private static final String TAG = "AddDevScanQrCodeFragment";

  private QRScanView mQRScanView;

  /**
   * Set in onAttach and used by every click handler and permission call, so it is valid only while
   * the fragment is attached.
   */
  AddDevActivity mActivity;
  private ImageView imgLight;
  /**
   * Flash state shown by the light icon and sent to toggleFlashLight; it starts off and changes
   * only through the light button.
   */
  private boolean isOpenLight = false;

  /**
   * Set by startScan and cleared on a forwarded result, in stopCameraScan and in onDestroy;
   * startScan is its only reader.
   */
  boolean isStartCamera;
  /**
   * Mirrors the last setUserVisibleHint value and starts false, so scan results are ignored until
   * the tab has been shown once.
   */
  boolean isVisible = false;
  private LinearLayout mPermissionContainer;
  /**
   * Becomes true on the first camera denial and is never reset here, so the fragment will not
   * prompt again and onResume shows the permission notice instead.
   */
  private boolean isPermissionRejected = false;

  public AddDevScanQrCodeFragment() {
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast throws ClassCastException if the fragment is attached to any other host.
    this.mActivity = (AddDevActivity) context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.fragment_add_dev_scan_qrcode, null);
    mPermissionContainer = rootView.findViewById(R.id.ll_need_permission);

    // Opens the system permission settings for this app, which is the only way back after the
    // in-app request has been denied.
    rootView.findViewById(R.id.tv_goto_auth_camera)
      .setOnClickListener(view -> Kits.Permission.openAppPermissionSetting(mActivity));

    rootView.findViewById(R.id.rl_back).setOnClickListener(v -> mActivity.finish());
    rootView.findViewById(R.id.rl_gallery).setOnClickListener(v -> checkStoragePermission());

    rootView.findViewById(R.id.rl_help).setOnClickListener(v -> mActivity.goToNetPairHelp(0));
    imgLight = rootView.findViewById(R.id.img_light);
    rootView.findViewById(R.id.rl_light).setOnClickListener(view -> {

      // Without camera permission the flash state and icon stay unchanged.
      if (!Kits.Permission.hasPermission(mActivity, Manifest.permission.CAMERA)) {
        ToastUtils.show("请先打开摄像头权限");
        return;
      }

      if (isOpenLight) {
        // 关闭闪光灯
        isOpenLight = false;
        imgLight.setImageDrawable(getResources().getDrawable(R.drawable.ic_light_off));
      } else {
        // 打开
        isOpenLight = true;
        imgLight.setImageDrawable(getResources().getDrawable(R.drawable.ic_light_on));

      }
      // The new state is applied after the icon changes; e.g. when isOpenLight is false it becomes
      // true, the on icon is shown and toggleFlashLight(true) is called.
      mQRScanView.toggleFlashLight(isOpenLight);
    });

    // 手动输入SN号添加
    rootView.findViewById(R.id.tv_manual).setOnClickListener(view ->
      startActivityForResult(new Intent(mActivity, ManualInputSnActivity.class), 20008));

    // 需要帮助
    rootView.findViewById(R.id.tv_need_help).setOnClickListener(view ->
      startActivityForResult(new Intent(mActivity, ScanHelpActivity.class), Cst.ADD_MANUAL));

    mQRScanView = rootView.findViewById(R.id.qr_scan_view);

    // An empty result shows a failure toast and records error info, but the pause and delayed
    // restart below run for empty and non-empty results alike.
    mQRScanView.setScanResultListener(s -> {
      if (TextUtils.isEmpty(s)) {
        ToastUtils.show("识别失败");
        InNetStatUtil.get().setErrorInfo("Autodiscover", "1");
      }
      // The preview stays paused for 500 ms; it resumes then only if the tab is still visible,
      // otherwise it stays paused until the next show.
      mQRScanView.onPause();
      //识别完成要重新开始的时候调用此方法
      mQRScanView.postDelayed(() -> {
        if (isVisible) {
          mQRScanView.onResume();
        }
      }, 500);

      // Only a visible tab passes a non-empty result on. The SN is taken from the raw text and
      // sent with mode 2.
      if (isVisible && !TextUtils.isEmpty(s)) {
        HmLogUtil.d(TAG, "识别结果: " + s);
        isStartCamera = false;
        // The beep plays only if initBeepSound prepared a player, while the vibration always runs.
        playBeepSoundAndVibrate();
        mActivity.setAddResult(Kits.QrUitl.getSn(s), 2);
      }
    });

    GatewayUtils.initSavedWiFiView(getActivity(), rootView, true);
    return rootView;
  }

  /**
   * Prompts at most once per fragment instance; on a grant the preview resumes without checking
   * isVisible.
   */
  private void requestCameraPermission() {
    if (isPermissionRejected){
      return;
    }

    PermissionUtil.requestPermission(mActivity, Manifest.permission.CAMERA,
      (granted, showRationale) -> {
        if (granted) {
          HmLogUtil.d(TAG, "requestCameraPermission onResume");
          mQRScanView.onResume();
        } else {
          isPermissionRejected = true;
        }
      });
  }

  /**
   * On a grant the gallery picker opens with request code 6666, which onActivityResult handles; on
   * a denial nothing happens.
   */
  private void checkStoragePermission() {
    PermissionUtil.requestPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE, true,
      (granted, showRationale) -> {
        if (granted) {
          startActivityForResult(
            new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            , 6666
          );
        }
      });
  }

  // 切换当前tab页面，停止和启动相机扫码
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    HmLogUtil.d(TAG, "setUserVisibleHint "+ isVisibleToUser);
    // Stored before the preview is started or stopped, so the delayed restart and the result
    // listener see the new visibility.
    isVisible = isVisibleToUser;

    if (isVisibleToUser) {
      // Visible with permission resumes the preview; visible without it asks once, and hidden
      // always pauses.
      if (Kits.Permission.hasPermission(mActivity, Manifest.permission.CAMERA)) {
        HmLogUtil.d(TAG, "setUserVisibleHint onResume");
        mQRScanView.onResume();
      } else {
        requestCameraPermission();
      }
    } else {
      stopCameraScan();
    }
  }

  /**
   * Only the first call logs and sets the flag; later calls return early until a result,
   * stopCameraScan or onDestroy clears isStartCamera.
   */
  private void startScan(int delayMillis) {
    if (isStartCamera) {
      return;
    }
    isStartCamera = true;
    HmLogUtil.d(TAG, "scanQr----startScan-----");

  }

  @Override
  public void onResume() {
    super.onResume();


    HmLogUtil.d(TAG, "onResume");
    // With permission the notice is hidden and the preview resumes only for the visible tab;
    // without it, the notice appears 300 ms later, and only if a denial has been recorded by then.
    if (Kits.Permission.hasPermission(mActivity, Manifest.permission.CAMERA)){
      mPermissionContainer.setVisibility(View.GONE);
      if (isVisible) {
        mQRScanView.onResume();
      }
    } else {
      mPermissionContainer.postDelayed(()->{
        if (isPermissionRejected){
          mPermissionContainer.setVisibility(View.VISIBLE);
        }
      }, 300);
    }

    // Runs on every resume but builds the player only when none exists, so the ringer mode is
    // rechecked each time.
    initBeepSound();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    //记得在对应的生命周期销毁对象
    if (null != mQRScanView) {
      // Releases the scanner together with its view, so it must not be used after onDestroyView.
      mQRScanView.onDestroy();
    }
  }

  /**
   * Null-checked because it runs from onStop and from tab hiding, which may come before the view
   * exists.
   */
  private void stopCameraScan() {
    HmLogUtil.d(TAG, "stopCameraScan");
    isStartCamera = false;
    if (null != mQRScanView) {
      mQRScanView.onPause();
    }
  }

  @Override
  public void onStop() {
    //记得在对应的生命周期暂停对象
    stopCameraScan();
    super.onStop();
  }

  @Override
  public void onDestroy() {
    isStartCamera = false;
    // Frees the player's native resources; a later resume would build a new one.
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    super.onDestroy();
  }

  //============================= 扫码声音反馈 ==============================
  private MediaPlayer mediaPlayer;
  private boolean playBeep;

  private void initBeepSound() {
    AudioManager audioService = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
    // The beep is enabled only in normal ringer mode, so silent or vibrate mode leaves playBeep
    // false and creates no player.
    playBeep = audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;

    if (playBeep && mediaPlayer == null) {
      // Lets the hardware volume keys control the music stream that the beep plays on.
      mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      // Rewinds after each playback so the next start plays the sound from the beginning.
      mediaPlayer.setOnCompletionListener(player -> player.seekTo(0));
      AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);

      try {
        mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
        file.close();
        mediaPlayer.setVolume(0.10f, 0.10f);
        mediaPlayer.prepare();

      } catch (IOException e) {
        // If loading fails the player is dropped and scans only vibrate until a later resume
        // builds a new one.
        mediaPlayer = null;
      }
    }
  }

  private void playBeepSoundAndVibrate() {
    if (playBeep && mediaPlayer != null) {
      try {
        mediaPlayer.start();
      } catch (IllegalStateException e) {
        // A player in a bad state is released and cleared, and the next onResume prepares a new
        // one.
        mediaPlayer.release();
        mediaPlayer = null;
      }
    }

    Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
    // Vibrates for 100 ms whatever the ringer mode.
    vibrator.vibrate(100);
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A null result, as when the picker is cancelled, is ignored.
    if (null == data) {
      return;
    }
    switch (requestCode) {
      case 6666:
        Uri uri = data.getData();
        if (uri != null) {
          // The DATA column holds the file path of the picked image, which decodePath needs.
          String[] filePathColumn = {MediaStore.Images.Media.DATA};

          ContentResolver contentResolver = mActivity.getContentResolver();
          Cursor cursor = contentResolver.query(uri,
            filePathColumn, null, null, null);
          if (cursor != null) {
            // The file path is taken from the DATA column of the first row, if present, and the
            // scanner decodes the image at that path.
            String picturePath = null;
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (columnIndex >= 0 && cursor.moveToFirst()) {
              picturePath = cursor.getString(columnIndex);
            }
            cursor.close();

            if (picturePath != null) {
              mQRScanView.decodePath(picturePath);
            }
          }
        }
        break;
    }
  }
}
