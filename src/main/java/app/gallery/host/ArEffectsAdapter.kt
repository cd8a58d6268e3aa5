/*
 * Feeds a list in one of two modes fixed by the constructor. Mode 0 shows AR effect items in
 * ArEffectHolder rows built from the caller's layout, with hash-based stable ids. Mode 1 shows
 * audio category covers in TrackItemHolder rows built from cover_item. getItemId,
 * onCreateViewHolder and onBindViewHolder each branch on mode, and their casts need list items of
 * the matching kind. A mode 0 bind resolves a preview URI and animates the effect image's scale; a
 * mode 1 bind loads a sized cover image and sets a click action that carries the category.
 */
package app.gallery.host

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.R
import audio.track.CategoryItem
import app.garnerex.ItemDiffCallback
import app.garnerex.TrackItemHolder
import app.camera.util.CameraImageUtils
import app.databinding.CoverItemBinding
import inflation.getInflater
import app.editor.session.SessionJsonWriteAction
import audio.track.AudioContentCategory
import app.effects.media.ImageLoader
import app.ui.GroupedAdapter
import app.ui.RecyclerViewHolder
import app.utils.LogConfig
import app.view.ViewUtils
import com.fenriro.sdk.core.effects.g_2
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import java.io.File

class ArEffectsAdapter : GroupedAdapter<Any, RecyclerViewHolder> {
    /**
     * 0 or 1, set only by whichever constructor runs; every override branches on it.
     */
    val mode: Int
    /**
     * In mode 1 this holds a drawable rather than a layout, and the bind reads it through the
     * holder's listener as the cover placeholder.
     */
    val layoutRes: Int
    var imageLoader: ImageLoader? = null
    /**
     * Mode 0 casts this to EffectListener? when creating holders, so there it must be null or an
     * EffectListener; the mode 0 constructor leaves it null. Mode 1 stores the category callback
     * here.
     */
    var onClick: Any? = null

    /**
     * Stable ids are switched on only in this mode 0 constructor, matching the hash-based ids
     * getItemId returns for mode 0.
     */
    constructor(layoutRes: Int) : super(DefaultsHolder.defaultConfig) {
        mode = 0
        this.layoutRes = layoutRes
        setHasStableIds(true)
    }

    constructor(imageLoader: ImageLoader, onClick: (AudioContentCategory) -> Unit) : super(ItemDiffCallback.albumDiff) {
        mode = 1
        this.imageLoader = imageLoader
        layoutRes = R.drawable.ic_album_cover
        this.onClick = onClick
    }

    /**
     * Returns the first item whose b flag is true, or null when no item has it or the list is
     * empty. Every item is cast to g_2, so this fits only mode 0 lists.
     */
    fun getSelectedEffect(): g_2? {
        var obj: Any? = null
        for (item in currentList) {
            if ((item as g_2).b) {
                obj = item
                break
            }
        }
        return obj as g_2?
    }

    override fun getItemId(position: Int): Long {
        return when (mode){
            // Items with equal hash codes get the same id, so duplicates or hash collisions in a
            // mode 0 list share one stable id.
            0 -> getItem(position).hashCode().toLong()
            else -> super.getItemId(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        when (mode){
            0 -> {
                val formatter = holder as ArEffectHolder
                val item = getItem(position)
                val checkable = item as g_2
                val effectView = formatter.view
                val parent = formatter.itemView
                // The effect is stored as the row's tag, so code that reads itemView.tag gets the
                // bound item.
                parent.tag = checkable
                val uri: Uri
                val arEffect = checkable.a
                // A network URL preview is parsed as it is; otherwise typeId decides how the
                // string becomes a URI, and any other typeId gives Uri.EMPTY. For example, a
                // preview of /data/x.png with typeId 1001 becomes a file URI, while the same
                // string with typeId 7 falls back to the none-filter icon.
                if (URLUtil.isNetworkUrl(arEffect.preview)) {
                    val preview2 = arEffect.preview
                    uri = if (preview2 != null) {
                        Uri.parse(preview2) ?: Uri.EMPTY
                    } else {
                        Uri.EMPTY
                    }
                } else {
                    val preview2 = arEffect.preview
                    uri = if (preview2 != null) {
                        val typeId = arEffect.typeId
                        // Type 1000 keeps its preview as a URI string, type 1001 as a file path
                        val path: Uri? = if (typeId != 1000) {
                            if (typeId != 1001) {
                                Uri.EMPTY
                            } else {
                                Uri.fromFile(File(preview2))
                            }
                        } else {
                            Uri.parse(preview2)
                        }
                        path ?: Uri.EMPTY
                    } else {
                        Uri.EMPTY
                    }
                }
                val base = parent.findViewById<BorderedImageView>(R.id.clip_preview_iv)
                val contain = parent.findViewById<CircularProgressIndicator>(R.id.clip_contain)
                val imageView = parent.findViewById<ImageView>(R.id.download_clip_iv)
                // Uri.EMPTY shows the fixed none-filter icon. Otherwise the preview loads only if
                // an imageLoader has been assigned, because the mode 0 constructor leaves it null.
                if (uri == Uri.EMPTY) {
                    base.setImageResource(R.drawable.legacy_none_filter_icon)
                } else {
                    formatter.adapter.imageLoader?.let {
                        LogConfig.loadImage(it, base, uri, R.drawable.effect_preview_placeholder, null, null, 496)
                    }
                }
                // The effect is assigned before it is read back, so the exception below is reached
                // only if the view's getter returns null after this assignment.
                effectView.effect = checkable
                val englishCollator2 = effectView.effectImageView
                val animity = englishCollator2.animate()
                // An unset effect is reported with a lateinit-style exception rather than a plain NPE.
                val checkableArEffect = effectView.effect
                    ?: throw UninitializedPropertyAccessException(
                        "lateinit property checkableArEffect has not been initialized"
                    )
                // The selected scale applies only when b is true and d is false. Every other
                // combination, including b and d both true, animates to the default scale over 200
                // ms, and this runs again on each bind.
                val fl = if (checkableArEffect.b && !checkableArEffect.d) effectView.selectedScale else effectView.defaultScale
                animity.scaleX(fl)
                animity.scaleY(fl)
                animity.setDuration(200L).start()
                // Download indicators appear only when the effect's uri is a network URL. When d
                // is true the progress indicator shows and the download icon hides, and when d is
                // false it is the reverse. Local effects hide both.
                if (URLUtil.isNetworkUrl(arEffect.uri)) {
                    contain.visibility = if (checkable.d) View.VISIBLE else View.GONE
                    if (checkable.d) {
                        imageView.visibility = View.GONE
                    } else {
                        imageView.visibility = View.VISIBLE
                    }
                } else {
                    imageView.visibility = View.GONE
                    contain.visibility = View.GONE
                }
            }
            else -> {
                // Mode 1 rows take their image loader and placeholder from the holder's listener
                // rather than from this adapter directly.
                val formatter2 = holder as TrackItemHolder
                val item = currentList[position]
                val category2 = item as CategoryItem
                val binding = formatter2.binding
                val listener = formatter2.listener
                binding.titleView.text = category2.data.title
                val cover = binding.coverView
                val coverArtUrl = category2.data.imageUrl
                val root2 = binding.root
                val dimes = root2.resources.getDimensionPixelSize(R.dimen.track_cover_size)
                val placeHOlder = listener.layoutRes
                // The cover URL gets size parameters of 450. An EMPTY result shows the listener's
                // placeholder drawable instead of loading an image.
                val uri2 = CameraImageUtils.appendSizeParams(450, coverArtUrl)
                if (uri2 == Uri.EMPTY) {
                    cover.setImageResource(placeHOlder)
                } else {
                    LogConfig.loadImage(
                        listener.imageLoader!!, // mode 1: its constructor sets the loader
                        cover,
                        uri2,
                        R.drawable.song_placeholder_icon,
                        width = dimes,
                    )
                }
                // Row clicks go through SessionJsonWriteAction with code 17, carrying the listener
                // and the category.
                ViewUtils.setClickListener(root2, SessionJsonWriteAction(17, listener, category2))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val view3: RecyclerViewHolder

        when (mode){
            0 -> {
                val item2 = parent.context.getInflater()
                val view = item2.inflate(layoutRes, parent, false)
                // Every holder shares this adapter and the cast listener; an onClick that is not
                // an EffectListener throws ClassCastException here.
                val listener = onClick as EffectListener?
                view3 = ArEffectHolder(this, view, listener)
            }
            else -> {
                val view2 = LayoutInflater.from(parent.context).inflate(R.layout.cover_item, parent, false)
                // missingId always names the view about to be looked up, so the exception reports
                // whichever of cover or title was not found first.
                var missingId = R.id.cover
                // Looks up a child view by its id
                val cover = com.bumptech.glide.c_2.j(view2, R.id.cover) as AppCompatImageView?
                if (cover != null) {
                    missingId = R.id.title
                    val title = com.bumptech.glide.c_2.j(view2, R.id.title) as AppCompatTextView?
                    if (title != null) {
                        val layout = view2 as ConstraintLayout
                        // The ConstraintLayout root, cover and title form the binding that
                        // TrackItemHolder keeps.
                        return TrackItemHolder(this, CoverItemBinding(layout, cover, title))
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view2.resources.getResourceName(missingId)
                )
            }
        }
        // Only mode 0 reaches this line, because mode 1 returns or throws inside its own branch.
        return view3
    }
}
