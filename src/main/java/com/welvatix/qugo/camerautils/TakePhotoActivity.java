package com.welvatix.qugo.camerautils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.welvatix.qugo.R;

import unnamed.FeatureFlags;

/**
 * Starts the camera and returns the found photo uri to the calling activity.
 */
public class TakePhotoActivity extends CameraIntentHelperActivity {

    /**
     * Separate from the private flag in the base class, which is not visible here.
     */
    private boolean debugLogging = FeatureFlags.isCameraDebugEnabled();
    
    private void closeActivity()
    {
    	finish();
    }
    
    /* (non-Javadoc)
     * @see com.welvatix.qugo.camerautils.CameraIntentHelperActivity#onPhotoUriFound()
     */
    @Override
    protected void onPhotoUriFound()
    {
       
    	// The result goes back by reusing the launching intent, with the photo as its data and
    	// request code 1001 as an extra.
    	Intent data = getIntent();
        if (debugLogging) {
            Log.d("CameraIntentHelperActivity",
                    "onPhotoUriFound photoUri:" + photoUri.getPath());
        }
       
        data.putExtra("requestCode", 1001);
        data.setData(photoUri);

        setResult(RESULT_OK, data);        
        closeActivity();  
       
        if (debugLogging)
            Log.d("CameraIntentHelperActivity", "finish:");
    }

    /* (non-Javadoc)
     * @see com.welvatix.qugo.camerautils.CameraIntentHelperActivity#onPhotoUriNotFound()
     */
    @Override
    protected void onPhotoUriNotFound()
    {
        super.onPhotoUriNotFound();

        // IMPORTANT: This is an error and should never happen in real app:
        // Always check and make sure the photoUri object you use is not
        // null, which means, no photo was found.
        if(toast != null) {
        	toast.cancel();
    	}
        // No setResult is called on this path, so the caller receives RESULT_CANCELED when the
        // activity closes.
        toast = Toast.makeText(this, getString(R.string.uri_not_found),
                Toast.LENGTH_SHORT);
        	toast.show();

        if (debugLogging)
            Log.d("CameraIntentHelperActivity", "finish:");
        closeActivity();
    }

    /* (non-Javadoc)
     * @see com.welvatix.qugo.camerautils.CameraIntentHelperActivity#onCameraCanceled()
     */
    @Override
    protected void onCameraCanceled()
    {
    	closeActivity();
    }

    /**
     * Handles back button press
     */
    @Override
    public void onBackPressed() 
	{
		super.onBackPressed();
	}

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (debugLogging)
            Log.e("CameraIntentHelperActivity", "OnCreate");

       
        // The camera starts on a fresh launch. After recreation it starts only if the saved state
        // lacks CameraLaunched=true, which prevents a second camera from opening while the first
        // is still running.
        if (savedInstanceState != null) {
            if (!savedInstanceState.getBoolean("CameraLaunched")) {
                startCameraIntent();
            }
        } else {

            startCameraIntent();
        }


    }

	
}
