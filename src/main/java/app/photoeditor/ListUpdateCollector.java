package app.photoeditor;

import java.util.List;

import continuation.Continuation;
import app.captions.FlowCollectorAdapter;
import kotlin.Unit;
import app.di.ListUiData;
import app.di.ToolbarState;

/**
 * Forwards each emitted value to one view model holder chosen by index: 0 fade, 1 slider labels, 2
 * retouch, 3 all items, and anything else to retouchLiveData.
 */
public final class ListUpdateCollector implements FlowCollectorAdapter {
    public final int index;
    public final PhotoEditorViewModel viewModel;

    public ListUpdateCollector(PhotoEditorViewModel photoeditorviewmodel, int index) {
        this.index = index;
        this.viewModel = photoeditorviewmodel;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // A value of the wrong type for its index throws ClassCastException.
        switch (this.index) {
            case 0:
                List<ListUiData> items = (List) obj;
                this.viewModel.fadeItems.i(items);
                return Unit.a;
            case 1:
                ToolbarState label = (ToolbarState) obj;
                this.viewModel.sliderLabels.i(label);
                return Unit.a;
            case 2:
                List<ListUiData> items2 = (List) obj;
                this.viewModel.retouchItems.i(items2);
                return Unit.a;
            case 3:
                List<ListUiData> items3 = (List) obj;
                this.viewModel.allItems.i(items3);
                return Unit.a;
            default:
                List<ListUiData> items4 = (List) obj;
                this.viewModel.retouchLiveData.i(items4);
                return Unit.a;
        }
    }
}
