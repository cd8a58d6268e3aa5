/*
 * No-argument supplier bound to a categories fragment, whose integer kind chooses the value it
 * returns. Kind 0 returns a value derived from the activity's base context, kind 1 the optional
 * "category" parcelable, and any other kind the required "type" argument.
 */
package app.garnerex;

import android.os.Bundle;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;

import util.ViewUtils;
import audio.track.AudioContentType;
import audio.track.AudioContentCategory;

public final class FragmentArgumentProvider implements Function0 {
    public final int index;
    public final CategoriesFragment fragment;
    public FragmentArgumentProvider(CategoriesFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        int index = this.index;
        Object contentType = null;
        CategoriesFragment fragment = this.fragment;
        switch(index){
            case 0:
                return ViewUtils.fromContext(fragment.requireActivity().getBaseContext());
            case 1: {
                Bundle arguments = fragment.getArguments();
                return arguments != null ? (AudioContentCategory) arguments.getParcelable("category") : contentType;
            }
            default: {
                Bundle arguments = fragment.getArguments();
                Serializable serializable;
                if (arguments != null) {
                    serializable = arguments.getSerializable("type");
                } else {
                    serializable = null;
                }

                // A missing bundle, a missing key or a serializable of another type all leave
                // contentType null and end in the exception below, so this kind never returns
                // null.
                if (serializable instanceof AudioContentType) {
                    contentType = (AudioContentType) serializable;
                }

                if (contentType == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }

                return contentType;
            }
        }
    }

}
