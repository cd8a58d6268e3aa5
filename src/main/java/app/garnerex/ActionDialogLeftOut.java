package app.garnerex;

import android.content.Context;

import dialogs.BaseEditorDialog;
import dialogs.DialogWindow;
import app.videoeditor.OptionsSheetFragment;
import app.editortext.TextEditorFragment;
import app.editor.LayerChangeListener;
import app.effects.model.TextEffect;
import app.di8.EffectEditorViewModel;
import kotlin.Lazy;

/**
 * The kinds of ActionDialog that can't compile, moved here unchanged (see the README's files left
 * out): kind 3's owner class is held by no file of the tree, and the default kind's owner, the text
 * editor, is no dialog; nothing constructs either kind.
 */
final class ActionDialog extends DialogWindow {
    public final int type;
    public final BaseEditorDialog owner;

    public ActionDialog(BaseEditorDialog owner, Context context, int themeResId, int type) {
        super(context, themeResId);
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onBackPressed() {
        int type = this.type;
        BaseEditorDialog owner = this.owner;
        switch (type) {
            case 3:
                ((OptionsSheetFragment)owner).handleBackPress();
                return;
            default: {
                // Reports the selected effect before closing. A null effect or listener skips the
                // report, but the editor still closes.
                TextEditorFragment editorFragment = (TextEditorFragment)owner;
                TextEffect selectedEffect = ((EffectEditorViewModel) ((Lazy) editorFragment.viewModel).getValue()).selectedEffect;
                if(selectedEffect != null) {
                    LayerChangeListener listener = editorFragment.layerChangeListener;
                    if(listener != null) {
                        listener.onEffectSelected(selectedEffect);
                    }
                }

                editorFragment.closeEditor();
                return;
            }
        }
    }
}
