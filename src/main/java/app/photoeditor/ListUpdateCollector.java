/*
 * Flow collector that pushes each emitted value into one of the photo editor view model's LiveData
 * holders. The index given at construction picks the target. Collection never suspends, so each
 * emit returns Unit straight away.
 */
package app.photoeditor;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.Unit;
import app.di.ListUiData;
import app.di.ToolbarState;

public final class ListUpdateCollector implements FlowCollector {
    public final int index;
    public final PhotoEditorViewModel viewModel;

    public ListUpdateCollector(PhotoEditorViewModel photoeditorviewmodel, int index) {
        this.index = index;
        this.viewModel = photoeditorviewmodel;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // 0 goes to fade items, 1 to slider labels (a ToolbarState), 2 to retouch items, 3 to all
        // items, and any other index to the retouch LiveData. The casts are unchecked, so a value
        // of the wrong type throws ClassCastException.
        switch (this.index) {
            case 0:
                List<ListUiData> items = (List) obj;
                this.viewModel.getFadeItems().setValue((List) items);
                return Unit.INSTANCE;
            case 1:
                ToolbarState label = (ToolbarState) obj;
                this.viewModel.getSliderLabels().setValue(label);
                return Unit.INSTANCE;
            case 2:
                List<ListUiData> items2 = (List) obj;
                this.viewModel.getRetouchItems().setValue((List) items2);
                return Unit.INSTANCE;
            case 3:
                List<ListUiData> items3 = (List) obj;
                this.viewModel.getAllItems().setValue((List) items3);
                return Unit.INSTANCE;
            default:
                List<ListUiData> items4 = (List) obj;
                this.viewModel.getRetouchLiveData().setValue((List) items4);
                return Unit.INSTANCE;
        }
    }
}
