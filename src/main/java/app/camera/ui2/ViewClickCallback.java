/*
 * Callback that receives the clicked view; implementers decide what the click does.
 */
package app.camera.ui2;

import android.view.View;

public interface ViewClickCallback {
    void onViewClicked(View view);
}
