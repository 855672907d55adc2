/*
 * Routes clicks from the crop screen's home and select views to the activity's static finish and
 * crop-and-save helpers; other view ids are ignored.
 */
package unnamed;

import android.view.View;

import com.welvatix.qugo.R;
import com.welvatix.qugo.croputils.ImageCropActivity;

public class CropClickListener implements View.OnClickListener {

	final ImageCropActivity activity ;
	
	public CropClickListener(ImageCropActivity activity) {
		this.activity = activity ;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.crop_home:
			ImageCropActivity.invokeFinishCrop(activity);
			break;
		case R.id.crop_select:
			ImageCropActivity.invokeCropAndSave(activity);
			break ;
		default:
			break;
		}
	}

}
