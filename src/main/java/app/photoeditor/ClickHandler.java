/*
 * Button listener for the photo editor. On each click it fetches the fragment's view model and
 * launches one coroutine in that view model's scope. Which coroutine it launches depends on the
 * kind given at construction.
 */
package app.photoeditor;

import android.view.View;

import androidx.lifecycle.ViewModelKt;
import coroutines.Launchers;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final PhotoEditorFragment fragment;

    public ClickHandler(PhotoEditorFragment photoeditorfragment, int kind) {
        this.kind = kind;
        this.fragment = photoeditorfragment;
    }

    @Override
    public void onClick(View view) {
        // Kind 0 launches PlayerInitCoroutine, and every other kind launches ReleaseCoroutine.
        if (this.kind != 0) {
            PhotoEditorViewModel viewModel = this.fragment.getViewModel();
            viewModel.getClass();
            Launchers.launch(ViewModelKt.getViewModelScope(viewModel), null, null, new ReleaseCoroutine(viewModel, null), 3);
        } else {
            PhotoEditorViewModel viewModel2 = this.fragment.getViewModel();
            viewModel2.getClass();
            Launchers.launch(ViewModelKt.getViewModelScope(viewModel2), null, null, new PlayerInitCoroutine(viewModel2, null), 3);
        }
    }
}
