/*
 * Observer that unwraps a OnceValue event through peekContent and casts the content to
 * TimelineEffect, with no further action.
 */
package app.music.editor;

import androidx.lifecycle.Observer;
import app.gallery.host.OnceValue;
import effect.timeline.TimelineEffect;

public final class ResultObserver implements Observer {
    @Override
    public final void onChanged(Object obj) {
        Object orNull;
        TimelineEffect editorEffect;
        OnceValue onceValue = (OnceValue) obj;
        // A null event or null content short-circuits before the cast. Non-null content of another
        // type throws ClassCastException.
        if (onceValue == null || (orNull = onceValue.peekContent()) == null || (editorEffect = (TimelineEffect) orNull) == null) {
        }
    }
}
