package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;
import io.ion.app.R;

/**
 * Views of the V2 effects sheet (layout effects_v2_bottom_sheet): the touchable background above
 * the sheet, the header row (title, done, action) and the effects list.
 */
public final class EffectsV2BottomSheetBinding implements ViewBinding {

    /** The sheet's header row. */
    public static final class Header {
        public final View titleView;
        public final View doneButton;
        public final View actionButton;

        public Header(View titleView, View doneButton, View actionButton) {
            this.titleView = titleView;
            this.doneButton = doneButton;
            this.actionButton = actionButton;
        }
    }

    private final FrameLayout root;
    public final CustomFrameLayout backgroundView;
    public final Header header;
    public final RecyclerView recyclerView;

    public EffectsV2BottomSheetBinding(FrameLayout root, CustomFrameLayout backgroundView, Header header,
            RecyclerView recyclerView) {
        this.root = root;
        this.backgroundView = backgroundView;
        this.header = header;
        this.recyclerView = recyclerView;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static EffectsV2BottomSheetBinding bind(View view) {
        Header header = new Header(view.findViewById(R.id.sheetTitle), view.findViewById(R.id.sheetDoneButton),
                view.findViewById(R.id.sheetCancelButton));
        return new EffectsV2BottomSheetBinding((FrameLayout) view, view.findViewById(R.id.backgroundView), header,
                view.findViewById(R.id.recyclerView));
    }
}
