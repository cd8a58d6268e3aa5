/*
 * Serves as one shared function for many unrelated callbacks, with the kind fixed at construction
 * choosing the case. Some cases only check the argument's type and return Unit. Others test views,
 * build query text from columns and sort orders, map cursors, or measure view edges. Kind 13
 * registers the media dependencies in a Koin module. Each case casts its argument, so a value of
 * the wrong type throws ClassCastException.
 */
package app.camera.ui2

import android.database.Cursor
import android.graphics.drawable.Drawable
import android.view.View
import app.di.MediaDefinitions
import gallery2.GalleryViewModel
import gallery.preview.PreviewViewModel
import app.library.LibraryInteractor
import app.library.LibraryRepository
import app.media.ColumnValue
import app.media.GalleryRepository
import app.media.MediaUpdate
import app.mediastore.MediaStoreCursors
import app.mediastore.MediaStoreService
import app.gallery.host.SessionHandler
import app.query.QueryField
import app.sort.SortOrder
import app.storage.StorageRepository
import app.util.NumberUtils
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.veui.data.captions.Segment
import app.effects.model.ObjectEffect
import org.koin.core.definition.Definition
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import kotlin.math.ceil

internal class DispatchFunction(val kind: Int) : Function1<Any?, Any?> {

    /**
     * The owner argument is discarded; only the kind is kept.
     */
    constructor(kind: Int, owner: Any?) : this(kind)

    override fun invoke(value: Any?): Any? {
        // Kinds 11 and 22 both return the effect's name, and any kind above 23 or below 0 treats
        // the value as a Segment and returns its word.
        return when (kind) {
            // Kinds 0, 2, 14, 16, 18 and 23 only type-check the value and return Unit; kind 23
            // also accepts null.
            0 -> {
                value as Int
                Unit
            }
            1 -> (value as View) is TimelineSegmentView
            2 -> {
                value as BordersParams
                Unit
            }
            3 -> {
                // Builds "name : value" from the column's name. For example, a field named size
                // with value 10 gives "size : 10". The column must be a QueryField.
                val item = value as ColumnValue
                "${(item.column as QueryField).name} : ${item.value}"
            }
            4 -> {
                // Kinds 4, 7, 8 and 9 require a String, ignore its content and return "?".
                value as String
                "?"
            }
            5 -> {
                val order = value as SortOrder
                // For example, column date with ascending false yields "date desc".
                val direction = if (order.ascending) "asc" else "desc"
                "${order.column} $direction"
            }
            6 -> {
                // The map needs a String under "column" and a Boolean under "isAsc", and a missing
                // key makes the cast throw. For example, column name with isAsc true gives "name
                // ASC".
                val map = value as Map<*, *>
                val column = map["column"] as String
                val isAsc = map["isAsc"] as Boolean
                "$column ${if (isAsc) "ASC" else "DESC"}"
            }
            7 -> {
                value as String
                "?"
            }
            8 -> {
                value as String
                "?"
            }
            9 -> {
                value as String
                "?"
            }
            // A null value passes the cast and yields "media_type = null".
            10 -> "media_type = ${value as Int?}"
            11 -> (value as ArEffect).name
            12 -> GalleryRepository.fromCursor(value as Cursor)
            13 -> {
                // Registers the media dependencies in the given module
                val module = value as Module
                // Koin single definitions give one shared instance per container, while the
                // factory definitions below build a new instance on every request.
                module.single<MediaStoreService>(
                    definition = MediaDefinitions(0) as Definition<MediaStoreService>
                )
                module.single<GalleryRepository>(
                    definition = MediaDefinitions(1) as Definition<GalleryRepository>
                )
                module.single<LibraryRepository>(
                    definition = MediaDefinitions(2) as Definition<LibraryRepository>
                )
                module.factory<GalleryViewModel>(
                    definition = MediaDefinitions(3) as Definition<GalleryViewModel>
                )
                module.single<StorageRepository>(
                    definition = MediaDefinitions(4) as Definition<StorageRepository>
                )
                module.factory<PreviewViewModel>(
                    definition = MediaDefinitions(5) as Definition<PreviewViewModel>
                )
                // Both SessionHandler factories share one type, so only their named qualifiers
                // tell them apart.
                module.factory<SessionHandler>(
                    named("mediaDataProvider"),
                    definition = MediaDefinitions(6) as Definition<SessionHandler>
                )
                module.factory<SessionHandler>(
                    named("openFromGalleryMediaDataProvider"),
                    definition = MediaDefinitions(7) as Definition<SessionHandler>
                )
                module.factory<LibraryInteractor>(
                    definition = MediaDefinitions(8) as Definition<LibraryInteractor>
                )
                Unit
            }
            14 -> {
                value as Boolean
                Unit
            }
            15 -> MediaStoreCursors.read(value as Cursor)
            16 -> {
                value as Drawable
                Unit
            }
            17 -> {
                val view = value as View
                // Returns the view paired with the effect it is tagged with, or null when it has none.
                (view.getTag(io.ion.app.R.id.board_view_effect_tag) as? ObjectEffect)?.let { Pair(view, it) }
            }
            18 -> {
                value as Int
                Unit
            }
            19 -> {
                val view = value as View
                // Gives the view's right edge in its parent, which is x plus its measured width,
                // rounded through NumberUtils.
                NumberUtils.round(view.x + view.measuredWidth)
            }
            20 -> {
                val view = value as View
                // Rounds the right edge up. For example, x 10.2 with width 50 gives ceil(60.2) =
                // 61.
                ceil(view.x + view.measuredWidth).toInt()
            }
            21 -> (value as View).visibility == View.VISIBLE
            22 -> (value as ArEffect).name
            23 -> {
                value as MediaUpdate?
                Unit
            }
            else -> (value as Segment).word
        }
    }
}
