package app.editor3;

/**
 * Holds one view model reference and nothing else.
 */
public final class ViewModelRef {
    public final EditorViewModel2 viewModel;

    public ViewModelRef(EditorViewModel2 editorViewModel2) {
        this.viewModel = editorViewModel2;
    }
}
