package com.fenriro.sdk.cameraui.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * Views of the picture-in-picture settings sheet (layout fragment_pip_settings): the PiP layouts
 * to pick from and the list of PiP sources.
 */
public final class FragmentPipSettingsBinding implements ViewBinding {

    private final LinearLayout root;
    public final RecyclerView pipSettingActionsRecyclerView;
    public final RecyclerView settingsRecyclerView;

    public FragmentPipSettingsBinding(LinearLayout root, RecyclerView pipSettingActionsRecyclerView,
                                      RecyclerView settingsRecyclerView) {
        this.root = root;
        this.pipSettingActionsRecyclerView = pipSettingActionsRecyclerView;
        this.settingsRecyclerView = settingsRecyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static FragmentPipSettingsBinding bind(View view) {
        return new FragmentPipSettingsBinding((LinearLayout) view,
                view.findViewById(R.id.pipSettingActionsRecyclerView), view.findViewById(R.id.settingsRecyclerView));
    }
}
