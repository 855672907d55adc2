/*
 * Collects per-frame values sent as RECORD_FRAME messages in arg1. One second after the first
 * value of a batch, a CALC_FPS message averages the batch. The list, the pending flag and the view
 * reference are static, so every instance shares one batch and one view. The average is shown in
 * the attached TextView in large red text, or logged if no view was ever attached. The batch is
 * then cleared and pending re-armed, so the next recorded value starts a new one-second window.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.welvatix.controller.helper.internal.AppGLRenderer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FpsCounter extends Handler {
    static ArrayList<Integer> frameTimes = new ArrayList<Integer>();
    /**
     * True means no calculation is queued; scheduleCalculate sets it to false so that only one
     * CALC_FPS message is outstanding per batch.
     */
    static boolean pending = true;
    static WeakReference<TextView> fpsView = null;
   
        private void scheduleCalculate() {
            if (pending) {
                pending = false;
                sendMessageDelayed(obtainMessage(CALC_FPS), 1000);
            }
        }
        private void recordFrame(int dt) {
            frameTimes.add(dt);
            scheduleCalculate();
        }
        
        private void setFpsView(TextView view) {
        	fpsView =new WeakReference<TextView> (view);
        }
        
        /**
         * Because fpsView is static, attaching through any instance replaces the view for all of
         * them.
         */
        public static void attachView(FpsCounter controller, TextView view) {
        	controller.setFpsView(view);
        }

        private void computeFps() {
            // sum the recorded values
            double total = 0.0;
            int size = frameTimes.size();
            for (int n = 0; n < size; n++) {
                total += frameTimes.get(n).intValue();
            }

            // average of the recorded values
            double fps = total / size;
            frameTimes.clear();
            if(fpsView !=null)
            {
            	TextView view = fpsView.get();
            	if(view!=null)
            	{
                    view.setText(""+((int)fps));
                    view.setTextColor(0xffff0000);
                    view.setTextSize(50.0f);
            	}
            }
            else{
            	
            	if(AppGLRenderer.DEBUG) Log.e("AppGLRenderer", "FPS Rendering Speed:" + fps);
                if(AppGLRenderer.DEBUG) Log.e("AppGLRenderer", "FPS System Throughput:" + size);
            }
            pending = true;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CALC_FPS :
                    computeFps();
                    break;
                case RECORD_FRAME :
                    recordFrame(msg.arg1);
                    break;
            }
        }

        static final int CALC_FPS = 1;
        static final int RECORD_FRAME = 0;
    }
