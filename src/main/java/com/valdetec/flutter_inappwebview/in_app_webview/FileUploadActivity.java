/*
 * Bridges a WebView file-chooser request to a system chooser. The static getFilePathCallback
 * stores the callback, and starting this activity then checks for a camera app and the CAMERA
 * permission before launching ActivityResultCameraPhotoPickerContract. The camera is offered only
 * when IMAGE_EXTRA is true and the camera is available and permitted. The stored callback is
 * shared static state: it must be set before the activity starts, or onCreate finishes at once.
 * The result handler passes the URIs, or null, to the callback, clears it and finishes.
 */
package com.valdetec.flutter_inappwebview.in_app_webview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.fragment.app.FragmentActivity;

public class FileUploadActivity extends FragmentActivity {

  public static final String IMAGE_EXTRA = "IMAGE_EXTRA";
  public static final String VIDEO_EXTRA = "VIDEO_EXTRA";

  private static ValueCallback<Uri[]> mUploadMessageArray;

  private boolean mIsAcceptImage;

  /**
   * Must be called before this activity is started, since onCreate checks the stored callback.
   */
  public static void getFilePathCallback(ValueCallback<Uri[]> uploadMessage, WebChromeClient.FileChooserParams fileChooserParams) {
    mUploadMessageArray = uploadMessage;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mIsAcceptImage = getIntent().getBooleanExtra(IMAGE_EXTRA, false);

    if (mUploadMessageArray != null) {
      checkPermission();
    } else {
      finish();
    }
  }

  private void checkPermission() {
    // Without an exported camera activity the chooser opens with documents only, and no permission
    // is requested.
    if (!isCameraAvailable()) {
      showFileChooser(false);
    } else {
      String[] permissions = new String[]{Manifest.permission.CAMERA};
      if (isPermissionGranted(permissions))
        showFileChooser(true);
      else
        requestPermissions(permissions, PERMISSION_REQUEST_CODE);
    }
  }

  private static final int PERMISSION_REQUEST_CODE = 2;

  @Override
  public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    switch (requestCode) {
      case PERMISSION_REQUEST_CODE:
        // A denial or an empty result still opens the chooser, only without the camera.
        showFileChooser(permissions.length > 0 && isPermissionGranted(permissions));
        break;
    }
  }

  private boolean isCameraAvailable() {
    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    ActivityInfo activityInfo = takePictureIntent.resolveActivityInfo(getPackageManager(), 0);
    // A camera activity that is not exported is treated as unavailable.
    return activityInfo != null && activityInfo.exported;
  }

  private boolean isPermissionGranted(final String[] permissions) {
    for (String permission : permissions) {
      if (androidx.core.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  /**
   * Registered in a field initializer, so registration happens before the activity is started, as
   * registerForActivityResult requires.
   */
  androidx.activity.result.ActivityResultLauncher<Intent> actionChooserLauncher = registerForActivityResult(new ActivityResultCameraPhotoPickerContract(), uris -> {

    // uris may be null on cancel, and null is passed to the callback as is.
    mUploadMessageArray.onReceiveValue(uris);
    mUploadMessageArray = null;
    finish();

  });

  public void showFileChooser(boolean isShowCamera) {
    Intent intent = new Intent(Intent.ACTION_CHOOSER);
    // The camera needs both an available, permitted camera and the image flag; e.g. permission
    // granted but IMAGE_EXTRA false gives false.
    boolean isCapture = isShowCamera && mIsAcceptImage;

    intent.putExtra(ActivityResultCameraPhotoPickerContract.isShowCameraKey, isCapture);

    actionChooserLauncher.launch(intent);
  }

}
