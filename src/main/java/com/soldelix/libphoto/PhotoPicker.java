/*
 * Starts camera capture or gallery picking from an activity and keeps the resulting Uri in a
 * process-wide singleton. takePhoto and pickPhoto first request any missing runtime permission,
 * using request code 1 or 3. The host must forward onRequestPermissionsResult, which retries the
 * same action once permission is granted. The host must also forward onActivityResult, which
 * records the picked or captured Uri. After that, isPickRequest and isCameraRequest tell the
 * requests apart before getPickedUri or getCameraUri is read.
 */
package com.soldelix.libphoto;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.base.display.AppProperties;
import com.soldelix.tonot.uibase.util.ToastHelper;

import java.io.File;
import java.util.List;

public class PhotoPicker {
    private Uri cameraUri;
    private File tempFile;
    private Uri pickedUri;

    private PhotoPicker() {
    }

    private static volatile PhotoPicker instance = null;

    private Uri createTempUri(Context context) {
        // The file is named by epoch seconds: 1234567890123 ms gives "1234567890.jpg". Two
        // captures within the same second therefore reuse one file name.
        tempFile = new File(context.getCacheDir(), System.currentTimeMillis() / 1000 + ".jpg");
        Uri uri;
        // file uris can't be shared with the camera app from Android N on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The package name serves as the FileProvider authority.
            uri = FileProvider.getUriForFile(context, AppProperties.getInstance().getPackageName(),
                    tempFile);
        } else {
            uri = Uri.fromFile(tempFile);
        }
        return uri;
    }

    /**
     * Double-checked lazy creation; the volatile field makes the constructed instance visible to
     * other threads.
     */
    public static PhotoPicker getInstance() {
        if (instance == null) {
            synchronized (PhotoPicker.class) {
                if (instance == null) {
                    instance = new PhotoPicker();
                }
            }
        }
        return instance;
    }

    public void takePhoto(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            // The target Uri is kept so the capture result can be found after the camera returns.
            cameraUri = createTempUri(activity);
            if (cameraUri == null) {
                ToastHelper.getInstance().show(activity, StringResIds.take_photo_fail);
                return;
            }
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            activity.startActivityForResult(intent, 1);
        }
    }

    public void pickPhoto(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    3);
        } else {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(pickIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // The pick intent is launched only when some app can handle it; otherwise a toast is
            // shown instead of letting the launch throw.
            if (resolveInfos != null && !resolveInfos.isEmpty()) {
                activity.startActivityForResult(pickIntent, 3);
            } else {
                ToastHelper.getInstance().show(activity, StringResIds.take_photo_permission_fail);
            }
        }
    }

    public Uri getCameraUri() {
        return cameraUri;
    }

    /**
     * Retries the pending action and returns true when the first result is a grant. An empty array
     * or a denial returns false.
     */
    public boolean onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 3) {
                pickPhoto(activity);
            } else if (requestCode == 1) {
                takePhoto(activity);
            }
            return true;
        } else {
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the stored Uris as they were. A camera result
        // replaces cameraUri with a file Uri for the temp file, even on N and later, where a
        // content Uri was handed to the camera.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 3 && data != null) {
                    pickedUri = data.getData();
                } else if (requestCode == 1 || requestCode == 2) {
                    cameraUri = Uri.fromFile(tempFile);
                }
                break;
            default:
        }
    }

    public Uri getPickedUri() {
        return pickedUri;
    }

    public boolean isPickRequest(int requestCode) {
        return requestCode == 3;
    }

    public boolean isCameraRequest(int requestCode) {
        return requestCode == 1 || requestCode == 2;
    }
}
