package app.music.editor;

import androidx.lifecycle.Observer;
import app.gallery.host.OnceValue;
import editor.effects.EditorEffect;

/**
 * A null value, null content or null effect each end the check with no further action.
 */
public final class ResultObserver implements Observer {
    @Override
    public final void onChanged(Object obj) {
        Object orNull;
        EditorEffect editorEffect;
        OnceValue onceValue = (OnceValue) obj;
        if (onceValue == null || (orNull = onceValue.peekContent()) == null || (editorEffect = (EditorEffect) orNull) == null) {
        }
    }
}
