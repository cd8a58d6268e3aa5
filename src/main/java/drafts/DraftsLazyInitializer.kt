package drafts

import app.effects.media.ImageLoader
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

/**
 * The drafts screen's lazies: 0 is the owner of the activity-wide view model (the activity), any
 * other kind the drafts list's adapter (a tap picks the draft, the options button opens its popup).
 */
class DraftsLazyInitializer(private val fragment: DraftsFragment, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> fragment.requireActivity()
        else -> {
            val viewModel = fragment.viewModel
            DraftsAdapter(
                fragment.get<ImageLoader> { parametersOf(fragment) },
                viewModel.durationFormatter,
                viewModel.draftNameProvider,
                viewModel::pickDraft,
                DraftOptionsFunction(fragment),
            )
        }
    }
}
