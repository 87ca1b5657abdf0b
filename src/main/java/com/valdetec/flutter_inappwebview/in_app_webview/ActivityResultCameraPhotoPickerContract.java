/*
 * Turns a chooser intent into a picker for image documents and, when the input carries
 * isShowCameraKey set to true, also a camera capture that writes to a new cache file exposed
 * through a FileProvider. It then maps the activity result back to content URIs. createIntent must
 * run before parseResult, because it stores the context and, for camera requests, the output
 * fileUri. parseResult returns the captured file if it has a nonzero size; otherwise it returns
 * the URIs from the document picker, taking persistable read permission on each.
 */
package com.valdetec.flutter_inappwebview.in_app_webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import androidx.activity.result.contract.ActivityResultContract;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityResultCameraPhotoPickerContract extends ActivityResultContract<Intent, Uri[]> {

  /**
   * Boolean extra on the input intent; when true, a camera intent is added as the chooser's only
   * initial intent.
   */
  protected static final String isShowCameraKey = "isShowCameraKey";

  private Context context;

  private Intent createCameraIntent() {
    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // Sets fileUri as a side effect for parseResult to check later; if the file cannot be created,
    // the camera intent is still returned, just without EXTRA_OUTPUT.
    fileUri = getCameraOutputFilename();
    if (fileUri != null) {
      takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
    }
    return takePictureIntent;
  }

  /**
   * Creates a uniquely named temp file in the cache's "dpc_webview_temp_files" directory.
   */
  private File createCapturedFile(Context context, String fileName, String fileSuffix) throws IOException {
    // The second-resolution timestamp and createTempFile's own generated part keep names distinct;
    // prefix "image-" becomes "image-_" followed by the timestamp.
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    String newFileName = fileName + "_" + timeStamp;

    String cachePath = context.getCacheDir().getAbsolutePath() + "/dpc_webview_temp_files";
    File fileExists = new File(cachePath);
    // createTempFile needs an existing directory, so it is created here when absent.
    if (!fileExists.exists() || !fileExists.isDirectory()) {
      fileExists.mkdir();
    }

    return File.createTempFile(
            newFileName,  /* prefix */
            fileSuffix,       /* suffix */
            new File(context.getCacheDir(), "dpc_webview_temp_files")      /* directory */
    );
  }

  private Intent createDocumentIntent() {
    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
    intent.setType("image/*");
    return intent;
  }

  /**
   * Set only by createCameraIntent and never cleared here, so it keeps the last camera output URI
   * across later createIntent calls.
   */
  private Uri fileUri;

  private Uri getCameraOutputFilename() {
    String packageName = context.getPackageName();
    File capturedFile = null;
    try {
      capturedFile = createCapturedFile(context, "image-", ".jpg");
      // On IOException the error is logged and null is returned, leaving the camera intent without
      // an output target.
      return FileProvider.getUriForFile(context, packageName + ".fileprovider", capturedFile);
    } catch (IOException e) {
      Log.e("CameraPhotoContract", "The capture file could not be created. " + e);
    }
    return null;
  }

  private long getFileSize(Uri fileUri) {
    // Reads OpenableColumns.SIZE from the first row, closing the cursor in finally; a null or
    // empty cursor gives 0, which parseResult treats as nothing captured.
    Cursor returnCursor = context.getContentResolver().query(fileUri, null, null, null, null);
    if (returnCursor != null) {
      try {
        if (returnCursor.moveToFirst()) {
          int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
          return returnCursor.getLong(sizeIndex);
        }
      } finally {
        returnCursor.close();
      }
    }

    return 0;
  }

  private Uri[] getSelectedFiles(Context context, Intent data) {
    // A single pick arrives as the intent data and yields a one-element array; multiple picks
    // arrive as ClipData, collected in order; each URI gets persistable read permission, and with
    // neither the result is null.
    if (data.getData() != null) {
      String dataString = data.getDataString();
      context.getApplicationContext().getContentResolver().takePersistableUriPermission(Uri.parse(dataString), Intent.FLAG_GRANT_READ_URI_PERMISSION);
      if (dataString != null) {
        return new Uri[]{Uri.parse(dataString)};
      }
    }
    if (data.getClipData() != null) {
      int count = data.getClipData().getItemCount();
      Uri[] result = new Uri[count];
      for (int i = 0; i < count; i++) {
        result[i] = data.getClipData().getItemAt(i).getUri();
        // Remember to release these permissions
        context.getContentResolver().takePersistableUriPermission(result[i], Intent.FLAG_GRANT_READ_URI_PERMISSION);
      }
      return result;
    }
    return null;
  }

  @NonNull
  @Override
  public Intent createIntent(@NonNull Context context, @NonNull Intent input) {
    // Also keeps the context for parseResult and getFileSize, which have no other access to it.
    boolean isCapture = input.getBooleanExtra(isShowCameraKey, false);
    this.context = context;

    List<Intent> allIntents = new ArrayList<>();

    if (isCapture) {
      allIntents.add(createCameraIntent());
    }

    Intent documentIntent = createDocumentIntent();

    // The list holds at most the camera intent, so this array has zero or one element.
    Intent[] allIntentsArray = allIntents.toArray(new Intent[allIntents.size()]);

    // The input, an ACTION_CHOOSER intent from FileUploadActivity, is modified and returned: the
    // document picker becomes the main target and the camera an extra choice.
    input.putExtra(Intent.EXTRA_INTENT, documentIntent);
    input.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntentsArray);

    return input;
  }

  @Nullable
  @Override
  public Uri[] parseResult(int resultCode, @Nullable Intent intent) {
    if (resultCode == Activity.RESULT_OK) {
      // Checked before the returned intent because a camera capture writes to fileUri and may
      // bring back no data; a size of 0 falls through to the picker result.
      if (fileUri != null && getFileSize(fileUri) > 0) {
        return new Uri[]{fileUri};
      }
      if (context != null && intent != null) {
        return getSelectedFiles(context, intent);
      }
    }
    // Any result other than RESULT_OK, such as a cancel, yields null.
    return null;
  }
}
