/*
 * Feeds the two inputs of a ThumbsViewModel, chosen by index: index 0 stores the thumbnail list
 * and any other index stores the thumbs metadata. After either store, the view model posts a new
 * OnceValue if the list is non-empty and the metadata is set. The two inputs can therefore arrive
 * in either order.
 */
package app.di8;

import app.gallery.host.OnceValue;

import com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ThumbsStateCallback implements Function1 {
    public final int index;
    public final ThumbsViewModel viewModel;

    public ThumbsStateCallback(ThumbsViewModel viewModel, int index) {
        this.index = index;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.index) {
            case 0: {
                List list = (List) p0;
                ThumbsViewModel viewModel = this.viewModel;
                viewModel.thumbnails = list;
                // Each later call that finds both inputs ready posts again, so observers may see
                // more than one OnceValue.
                if (!list.isEmpty() && viewModel.thumbsProvider != null) {
                    viewModel.setValue(new OnceValue(Unit.INSTANCE));
                }
                return Unit.INSTANCE;
            }
            default: {
                ResultVideoThumbsMeta provider = (ResultVideoThumbsMeta) p0;
                ThumbsViewModel viewModel = this.viewModel;
                viewModel.thumbsProvider = provider;
                if (viewModel.thumbnails != null && !viewModel.thumbnails.isEmpty() && viewModel.thumbsProvider != null) {
                    viewModel.setValue(new OnceValue(Unit.INSTANCE));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
