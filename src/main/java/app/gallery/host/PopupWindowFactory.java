/*
 * Builds a PopupWindow from an anchor view and a content view, given Function0 callbacks for
 * dismiss and show.
 */
package app.gallery.host;

import android.view.View;
import android.widget.PopupWindow;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface PopupWindowFactory {

    PopupWindow create(
            View anchor,
            View content,
            Function0<Unit> onDismiss,
            Function0<Unit> onShow
    );

}
