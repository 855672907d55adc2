package com.welvatix.qugo.camerautils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.welvatix.qugo.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AvatarCustomizer;
import unnamed.DateFormatUtil;
import unnamed.FeatureFlags;
import unnamed.AvatarCustomizers;
import unnamed.StorageSpaceUtils;

/**
 * Base activity that starts the camera with a predefined output file and then works out which URI
 * holds the photo. The capture state is held in static fields, so every instance in the process
 * shares it. It is also written to the saved-state bundle so it can be restored after the activity
 * is recreated.
 */
@SuppressWarnings("deprecation")
public class CameraIntentHelperActivity extends FragmentActivity {

    /**
     * Cleared in handleCameraResult when it equals either result URI. Otherwise it is converted to
     * a file URI.
     */
    protected static Uri originalUri = null; // original intent data
    /* Uri saving of intent image */
    protected static Uri photoUri = null;
    /* store the given (pre defined) camera uri in extra output */
    protected static Uri cameraPicUri = null;
    protected static Date captureDate = null;
    protected static int rotateDegrees = 0;
    private boolean debugLogging = FeatureFlags.isCameraDebugEnabled();

    protected Toast toast;

    /**
     * Returns null when storage is not mounted (after showing the toast) or when no file can be
     * created. Type 2 always gives null, because createImageFile returns null for flag 2.
     */
    private Uri getOutputUri(int type) {
        Uri result = null;
        if (StorageSpaceUtils.isExternalStorageMounted()) {
            File imageFile = createImageFile(type);
            if (imageFile != null) {
                result = Uri.fromFile(imageFile);
            }
        } else {
            showSdCardNotMountedError();
        }
        return result;
    }

    /**
     * Converts a content URI to a file URI using its DATA column. Null stays null. If anything
     * throws on the way, such as a null cursor, no row or a missing column, the URI is returned
     * unchanged.
     */
    private Uri toFileUri(Uri uri) {
        try {
            // Checks weather the uri is from other content providers or not
            if (uri != null && uri.toString().startsWith("content")) {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, proj, null,
                        null, null);
                cursor.moveToFirst();

                int columnIndex = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                uri = Uri.fromFile(new File(cursor.getString(columnIndex)));
            }
        } catch (Exception e) {
            // Nothing to do
        }
        return uri;
    }

    /**
     * Flag 1 puts the file in a directory named after the current user id and creates that
     * directory if needed. Flag 2 and any other value return null. A failed mkdirs also returns
     * null.
     */
    private File createImageFile(int flag) {
        File image = null;
        File dstFile = null;
        if (StorageSpaceUtils.isExternalStorageMounted()) {
            final AvatarCustomizer customizerService = AvatarCustomizers
                    .getService(CameraIntentHelperActivity.this);
            if (flag == 1) {
                dstFile = new File(customizerService.getCurrentUserId());
            } else if (flag == 2) {
                dstFile = null;
            }

            if (dstFile == null) {
                return null;
            }

            if (dstFile != null && !dstFile.exists()) {
                if (!dstFile.mkdirs()) {
                    if (debugLogging) {
                        Log.d("QugoImages", "failed to create directory");
                    }
                    return null;
                }
            }

            // create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date());

            if (flag == 1) {
                image = new File(dstFile.getPath() + File.separator + "IMG_"
                        + timeStamp + ".jpg");
            }
        }
        return image;
    }

    /**
     * Starts the camera app.
     */
    protected void startCameraIntent() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            try {
                Intent cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // Recorded before launching the camera so onSaveInstanceState can persist it.
                this.captureDate = new Date();

                cameraPicUri = getOutputUri(1);
                // Without an output file the activity finishes without starting the camera. A
                // toast is shown only when storage is unmounted.
                if (cameraPicUri == null) {
                    finishActivity();
                    return;
                }
                // Reset so that handleCameraResult resolves this capture instead of keeping a URI
                // left over from an earlier one.
                photoUri = null;
                if (debugLogging) {
                    Log.d("CameraIntentHelperActivity",
                            "startCameraIntent preDefinedCameraUri:"
                                    + cameraPicUri.getPath());
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPicUri);
                // The request code 1001 must match the case in onActivityResult.
                startActivityForResult(cameraIntent, 1001);

            } catch (ActivityNotFoundException e) {
                logException(e);
                showCouldNotTakePhotoError();
            }

        } else {
            showSdCardNotMountedError();
        }
    }

    /**
     * Handles the result of the CameraActivity
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected void handleCameraResult(int requestCode, int resultCode,
                                      Intent data) {
        if (resultCode == RESULT_OK) {
            // Even though we can add the camera uri as extra,
            // the result callback does not always return with
            // the right data in all scenarios. Instead we save
            // our picture by default
            if (photoUri == null) {
                try {
                    photoUri = data.getData();
                } catch (Exception e) {
                    // ignore here
                }
            }

            if (photoUri == null) {
                photoUri = cameraPicUri;
            }
            try {
                if (photoUri != null) {
                    File file = new File(photoUri.getPath());
                    // File.length() is 0 for a missing or empty file, and also for a content URI
                    // path. In that case the predefined camera file becomes photoUri and the other
                    // URI moves to cameraPicUri.
                    if (file.length() <= 0 && cameraPicUri != null) {
                        Uri temp = photoUri;
                        photoUri = cameraPicUri;
                        cameraPicUri = temp;
                    }
                }
            } catch (Exception e) {
                // ignore here
            }
            // Both are converted after the swap, so the comparisons against originalUri below use
            // file URIs.
            photoUri = toFileUri(photoUri);
            cameraPicUri = toFileUri(cameraPicUri);
            // check for the original
            try {
                if (originalUri != null) {
                    if (!originalUri.equals(photoUri) && !originalUri
                            .equals(cameraPicUri)) {
                        originalUri = toFileUri(originalUri);
                    } else {
                        originalUri = null;
                    }
                }
            } catch (Exception e) {
                // ignore here
            }

            if (photoUri != null) {
                onPhotoUriFound();
            } else {
                onPhotoUriNotFound();
            }
        } else if (resultCode == RESULT_CANCELED) {
            onCameraCanceled();
        } else {
            onCameraCanceled();
        }
    }

    /**
     * Logs an exception.
     *
     * @param e the exception.
     */
    protected void logException(Exception e)
    {
        logDebug(e.toString());
    }

    /**
     * Logs a debug message.
     *
     * @param message
     */
    protected void logDebug(String message)
    {
        if (debugLogging)
           Log.d(getClass().getName(), message);
    }

    /**
     * We have found a valid photo uri.
     */
    protected void onPhotoUriFound()
    {
        logDebug("Your photo is stored under: " + photoUri.toString());
    }

    /**
     * We could not found a valid source for the photo image.
     */
    protected void onPhotoUriNotFound()
    {
        logDebug("Could not find a photoUri that is != null");
    }

    /**
     * Override this method if you want to show a custom message to the user.
     */
    protected void showCouldNotTakePhotoError()
    {   
    	if(toast != null) {
    		toast.cancel();
    	}
    	toast = Toast.makeText(this,
                getString(R.string.error_could_not_take_photo), Toast.LENGTH_SHORT);
        toast.show();	
    }

    /**
     * Override this method if you want to show a custom message to the user.
     */
    protected void showSdCardNotMountedError()
    {
    	if(toast != null) {
    		toast.cancel();
    	}
    	toast = Toast.makeText(this,
                getString(R.string.error_sd_card_not_mounted), Toast.LENGTH_SHORT);
        toast.show();	
    }

    /**
     * Finishes the activity. Used for error handling.
     * <p/>
     * Override this method to close the activity or nullify the called camera task
     */
    protected void finishActivity()
    {
        finish();
    }

    /**
     * This method is called after the user clicked the cancel button in any
     * way. Override this method to add custom close procedures.
     */
    protected void onCameraCanceled()
    {
        logDebug("Camera Intent was canceled");
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
            case 1001:
                handleCameraResult(requestCode, resultCode, data);
                break;

            default:
                break;
        }
	}
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("de.ecotastic.android.camerautil.example.TakePhotoActivity.dateCameraIntentStarted")) {
            captureDate = DateFormatUtil.parseDate(savedInstanceState.getString("de.ecotastic.android.camerautil.example.TakePhotoActivity.dateCameraIntentStarted"));
        }

        if (savedInstanceState.containsKey("de.ecotastic.android.camerautil.example.TakePhotoActivity.CAMERA_PIC_URI_STATE")) {
            cameraPicUri = Uri.parse(savedInstanceState.getString("de.ecotastic.android.camerautil.example.TakePhotoActivity.CAMERA_PIC_URI_STATE"));
        }

        if (savedInstanceState.containsKey("de.ecotastic.android.camerautil.example.TakePhotoActivity.PHOTO_URI_STATE")) {
            photoUri = Uri.parse(savedInstanceState.getString("de.ecotastic.android.camerautil.example.TakePhotoActivity.PHOTO_URI_STATE"));
        }

        // Defaults to 0 when the key is absent.
        rotateDegrees = savedInstanceState.getInt("de.ecotastic.android.camerautil.example.TakePhotoActivity.ROTATE_X_DEGREES_STATE");
        savedInstanceState.putBoolean("CameraLaunched", false);
    }

    /**
     * Saves the camera state so the photo can still be found after the
     * activity is recreated.
     *
     * @param outState the bundle
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // the date is stored as a formatted string
        if (captureDate != null) {
            outState.putString("de.ecotastic.android.camerautil.example.TakePhotoActivity.dateCameraIntentStarted",
                    DateFormatUtil.formatDate(captureDate));
        }

        if (cameraPicUri != null) {
            outState.putString("de.ecotastic.android.camerautil.example.TakePhotoActivity.CAMERA_PIC_URI_STATE", cameraPicUri.toString());
        }

        if (photoUri != null) {
            outState.putString("de.ecotastic.android.camerautil.example.TakePhotoActivity.PHOTO_URI_STATE", photoUri.toString());
        }

        outState.putInt("de.ecotastic.android.camerautil.example.TakePhotoActivity.ROTATE_X_DEGREES_STATE", rotateDegrees);
        // Tells TakePhotoActivity.onCreate not to launch the camera again when the activity is
        // recreated. The keys here must match the ones read in onRestoreInstanceState.
        outState.putBoolean("CameraLaunched", true);
    }
    
}
