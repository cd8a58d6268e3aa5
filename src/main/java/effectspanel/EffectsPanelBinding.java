package effectspanel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * Views of the effects panel (layout effects_panel): the group of its category lists, hidden while
 * the list of another category is shown (ViewActionHandler kind 11).
 */
public final class EffectsPanelBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final Group effectsRecyclers;

    public EffectsPanelBinding(ConstraintLayout root, Group effectsRecyclers) {
        this.root = root;
        this.effectsRecyclers = effectsRecyclers;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static EffectsPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View view = inflater.inflate(R.layout.effects_panel, parent, attach);
        return bind(view);
    }

    public static EffectsPanelBinding bind(View view) {
        return new EffectsPanelBinding((ConstraintLayout) view, view.findViewById(R.id.effectsRecyclers));
    }
}
