/*
 * Holds a fixed reference to one EditorViewModel, set at construction.
 */
package app.editor3;

public final class ViewModelRef {
    public final EditorViewModel viewModel;

    public ViewModelRef(EditorViewModel editorViewModel) {
        this.viewModel = editorViewModel;
    }
}
