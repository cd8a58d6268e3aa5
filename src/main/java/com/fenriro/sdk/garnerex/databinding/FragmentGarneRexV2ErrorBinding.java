package com.fenriro.sdk.garnerex.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * Views of the music library's error page (layout fragment_audio_browser_v2_error): the error
 * message.
 */
public final class FragmentGarneRexV2ErrorBinding implements ViewBinding {

    private final FrameLayout root;
    public final TextView errorText;

    public FragmentGarneRexV2ErrorBinding(FrameLayout root, TextView errorText) {
        this.root = root;
        this.errorText = errorText;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static FragmentGarneRexV2ErrorBinding bind(View view) {
        return new FragmentGarneRexV2ErrorBinding((FrameLayout) view, view.findViewById(R.id.errorText));
    }
}
