/*
 * Callback on EditorV2ViewModel chosen by kind: kinds 0, 1 and 3 return the preview to
 * PreviewState.DEFAULT, passing true as the second argument, while kind 2 and any unlisted kind
 * reset the editor state. It always returns Unit, so callers use it only for its side effect.
 */
package app.videoeditor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EditorActionSupplier implements Function0 {
    public final int kind;
    public final EditorV2ViewModel owner;

    public EditorActionSupplier(EditorV2ViewModel editorV2ViewModel, int i) {
        this.kind = i;
        this.owner = editorV2ViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        EditorV2ViewModel editorV2ViewModel = this.owner;
        switch (i) {
            case 0:
                PreviewState previewState = PreviewState.DEFAULT;
                editorV2ViewModel.setPreviewState(previewState, true);
                break;
            case 1:
                PreviewState previewState2 = PreviewState.DEFAULT;
                editorV2ViewModel.setPreviewState(previewState2, true);
                break;
            case 2:
                editorV2ViewModel.resetState();
                break;
            case 3:
                PreviewState previewState3 = PreviewState.DEFAULT;
                editorV2ViewModel.setPreviewState(previewState3, true);
                break;
            // Any kind above 3, or a negative one, falls here and behaves like kind 2.
            default:
                editorV2ViewModel.resetState();
                break;
        }
        return Unit.INSTANCE;
    }
}
