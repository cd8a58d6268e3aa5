package export

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import kotlinx.coroutines.CoroutineScope

/**
 * The export request of ExportStarter, the bundle provider used when no session data goes with the
 * export: the host's feature parameters under "export_input".
 */
internal class ExportStartBlock(private val featureParams: Parcelable?) : suspend (CoroutineScope) -> Bundle {
    override suspend fun invoke(scope: CoroutineScope): Bundle = bundleOf("export_input" to featureParams)
}
