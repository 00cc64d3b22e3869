/*
 * Keeps one progress view visible while any caller still wants it, by counting show requests
 * against hide requests. Each call changes the count under the object's lock and then posts the
 * matching visibility change to the activity's UI thread, so callers may run on any thread.
 */
package de.lanrovel.mobile.android.util;

import android.app.Activity;
import android.view.View;

public class ProgressIndicatorManager {

    private int showIndicatorRequests = 0;
    private View progressIndicator;
    private Activity activity;
    
    public ProgressIndicatorManager(Activity activity, View progressIndicatorView) {
        this.activity = activity;
        this.progressIndicator = progressIndicatorView;
    }
    
    public synchronized void showProgressIndicator(){
        showIndicatorRequests++;
        indicatorRequestsChanged();
    }
    
    public synchronized void hideProgressIndicator(){
        showIndicatorRequests--;
        // Clamping stops surplus hides from pushing the count negative. For example, the sequence
        // hide, hide, show gives counts 0, 0, 1, so the view appears again.
        if(showIndicatorRequests <= 0){
            showIndicatorRequests = 0;
        }
        indicatorRequestsChanged();
    }
    
    private synchronized void indicatorRequestsChanged(){
        if(showIndicatorRequests < 1){
            activity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    progressIndicator.setVisibility(View.GONE);
                }
            });
        } else{
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progressIndicator.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
