/*
 * Turns a fragment's already-inflated view into a view-binding holder, chosen by the integer kind
 * given to the constructor, across 23 branches: kinds 0 to 21 and a fallback for every other
 * value. Each call to invoke reads the root with requireView, looks up the child views the chosen
 * holder needs by resource id in a fixed order, and passes them to that holder's constructor;
 * kinds 11 and 12 instead hand the root to TimelineEditorBinding.bind. A lookup that returns null
 * stops the walk and throws NullPointerException naming the missing id, and a root of the wrong
 * layout class throws ClassCastException wherever that branch casts it. Nothing is stored between
 * calls, so the same instance can be invoked again for each new view the fragment creates.
 */
package app.camera.ui

import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView
import com.fenriro.sdk.cameraui.ui.widget.ItemPickerView
import com.fenriro.sdk.cameraui.ui.widget.VideoDurationTimeline
import com.fenriro.sdk.cameraui.ui.widget.WeathermanOverlayView
import com.fenriro.sdk.core.ui.widget.AutoSizeEditText
import com.fenriro.sdk.core.ui.widget.CustomFrameLayout
import com.fenriro.sdk.core.ui.widget.EditorSearchView
import com.fenriro.sdk.core.ui.widget.RoundedConstraintLayout
import com.fenriro.sdk.core.ui.widget.ThrobberView
import com.fenriro.sdk.core.ui.widget.WaitDialogView
import com.fenriro.sdk.core.ui.widget.blur.BlurView
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2TextActionsView
import com.fenriro.sdk.veui.ui.widget.BoardView
import com.fenriro.sdk.veui.ui.widget.CursorPlaybackView
import com.fenriro.sdk.veui.ui.widget.EditorTextActionsView
import com.fenriro.sdk.veui.ui.widget.TemplateClipsView
import com.fenriro.sdk.veui.ui.widget.TrimmerView
import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerContainerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import com.google.android.material.tabs.TabLayout

import kotlin.jvm.internal.Lambda

import app.R
import app.camera.databinding.FragmentCameraBinding
import app.camera.databinding.GuidelineTextBinding
import app.camera.databinding.PipSettingsBinding
import app.camera.databinding.PlaceholderTextBinding
import app.camera.databinding.VideoTimelineBinding
import app.databinding.AudioSeekBinding
import app.databinding.CustomFrameBinding
import app.databinding.EditTrackBinding
import app.databinding.EditingPanelViewBinding
import app.databinding.EditorPanelBinding
import app.databinding.TextEditorPanelBinding as EditorTextBinding
import app.databinding.EditorTimelineBinding
import app.databinding.EditorViewBinding
import app.databinding.ImageListBinding
import app.databinding.ListItemBinding
import app.databinding.LoadingFragmentBinding
import app.databinding.PanelLayoutBinding
import app.databinding.ToolsPanelBinding
import app.databinding.RecyclerItemBinding as SearchMainPanelBinding
import app.databinding.SearchPanelBinding
import app.databinding.TemplateClipBinding
import app.databinding.TextPanelBinding
import app.databinding.TimelineEditorBinding
import app.ui2.AlbumsState
import app.ui2.BlurBinding
import app.ui2.ThrobberBinding

/**
 * Binds the view of a fragment to the view binding selected by [kind].
 */
class PrireNixPresenter(arity: Int, val kind: Int) : Lambda<Any>(arity), Function1<Fragment, Any> {
    /**
     * Returns the holder built for kind, typed only as Any, so a caller has to cast it to the
     * class that kind produces. Fragment.requireView throws IllegalStateException when the
     * fragment has no view, so this is usable only while the fragment's view exists, that is after
     * onCreateView has returned a view and before onDestroyView. No result is cached: every call
     * looks all views up again from the current root, so a fragment that recreates its view gets a
     * holder for the new views.
     */
    override fun invoke(fragment: Fragment): Any = when (kind) {
        // Kind 0 builds FragmentCameraBinding from four children plus the root, checked in the
        // order backgroundSurfaceView, cropImageView, previewSurfaceView, pipSurfaceView. The
        // first absent id decides the exception. Example: with both cropImageView and
        // pipSurfaceView missing, the message names cropImageView, and previewSurfaceView and
        // pipSurfaceView are never looked up.
        0 -> {
            val root = fragment.requireView()
            val id = R.id.backgroundSurfaceView
            // ViewBindings.findChildViewById searches below the given root for the id and returns
            // null, rather than throwing, when no match exists; each null is turned into the
            // NullPointerException in the matching else branch. The type parameter names the class
            // this code expects under the id, here CameraOverlayView.
            val backgroundSurfaceView = ViewBindings.findChildViewById<CameraOverlayView>(root, id)
            if (backgroundSurfaceView != null) {
                // The root is cast once the first child is found, so a missing
                // backgroundSurfaceView is reported ahead of a root of the wrong class, while a
                // root that is not a ConstraintLayout is reported before cropImageView,
                // previewSurfaceView or pipSurfaceView are checked.
                val camera = root as ConstraintLayout
                val id = R.id.cropImageView
                // The id cropImageView is expected to hold a WaitDialogView, and the holder
                // receives it as one; kind 21 expects the same class under its waitView id.
                val cropImageView = ViewBindings.findChildViewById<WaitDialogView>(root, id)
                if (cropImageView != null) {
                    val id = R.id.previewSurfaceView
                    // The view with id previewSurfaceView is kept under the name largeSurfaceView
                    // and goes into the fourth constructor slot; kinds 14 and 15 read the same id
                    // as a SurfaceView too.
                    val largeSurfaceView = ViewBindings.findChildViewById<SurfaceView>(root, id)
                    if (largeSurfaceView != null) {
                        val id = R.id.pipSurfaceView
                        // The id pipSurfaceView is expected to hold a WeathermanOverlayView, and
                        // this is the last lookup of the branch; once it passes, the holder is
                        // built.
                        val pipSurfaceView = ViewBindings.findChildViewById<WeathermanOverlayView>(root, id)
                        if (pipSurfaceView != null) {
                            // Arguments follow the holder's parameter order, with the root
                            // ConstraintLayout second, between the background view and the crop
                            // view, not first as in several other kinds.
                            FragmentCameraBinding(backgroundSurfaceView, camera, cropImageView, largeSurfaceView, pipSurfaceView)
                        } else {
                            val id = R.id.pipSurfaceView
                            // Each failure branch reads its own id again rather than reusing an
                            // outer value, so the message names the id whose lookup just returned
                            // null. Resources.getResourceName gives the full package:type/entry
                            // form, so this message ends in id/pipSurfaceView.
                            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))
                        }
                    } else {
                        val id = R.id.previewSurfaceView
                        throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))
                    }
                } else {
                    val id = R.id.cropImageView
                    throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))
                }
            } else {
                val id = R.id.backgroundSurfaceView
                // The first check of the branch: if backgroundSurfaceView is absent this throws
                // before the root is cast, so a wrong root class is not reported in that case.
                throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))
            }
        }
        // Kind 1 casts the root to ConstraintLayout before any lookup, so a root of another class
        // fails with ClassCastException even when child ids are missing as well. After this bare
        // cast rootView is smart-cast, which is why it can be passed directly as the holder's
        // first argument without a second variable.
        1 -> {
            val rootView = fragment.requireView()
            rootView as ConstraintLayout
            val id = R.id.durationTextView
            // The id durationTextView is expected to hold an AppCompatButton, whatever its name
            // suggests, and the holder receives it with that class.
            val durationTextView = ViewBindings.findChildViewById<AppCompatButton>(rootView, id)
            if (durationTextView != null) {
                val id = R.id.durationTimeline
                // durationTimeline is expected to be a VideoDurationTimeline; it is the second of
                // nine lookups in this branch.
                val durationTimeline = ViewBindings.findChildViewById<VideoDurationTimeline>(rootView, id)
                if (durationTimeline != null) {
                    val id = R.id.durationTitle
                    val durationTitle = ViewBindings.findChildViewById<TextView>(rootView, id)
                    if (durationTitle != null) {
                        val id = R.id.durationValuesLayout
                        // durationValuesLayout is a constraint Group, a layout helper that still
                        // has an id and must be present like any other view.
                        val durationValuesLayout = ViewBindings.findChildViewById<Group>(rootView, id)
                        if (durationValuesLayout != null) {
                            val id = R.id.durationValuesTitle
                            // durationValuesTitle is only tested for presence and then dropped:
                            // VideoTimelineBinding gets no slot for it, yet a layout without it
                            // still fails here with the missing-view message.
                            if (ViewBindings.findChildViewById<TextView>(rootView, id) != null) {
                                val id = R.id.fullDurationText
                                val fullDurationText = ViewBindings.findChildViewById<TextView>(rootView, id)
                                if (fullDurationText != null) {
                                    val id = R.id.resultDuration
                                    val resultDuration = ViewBindings.findChildViewById<TextView>(rootView, id)
                                    if (resultDuration != null) {
                                        val id = R.id.speeds_picker
                                        // The id speeds_picker is expected to hold an
                                        // ItemPickerView; it is the eighth lookup, so its failure
                                        // means all seven earlier ids were found.
                                        val speedsPicker = ViewBindings.findChildViewById<ItemPickerView>(rootView, id)
                                        if (speedsPicker != null) {
                                            val id = R.id.top_separator
                                            // top_separator is looked up as a plain View, so the
                                            // layout may use any view class under this id.
                                            val topSeparator = ViewBindings.findChildViewById<View>(rootView, id)
                                            if (topSeparator != null) {
                                                // Nine arguments: the root and eight of the nine
                                                // looked-up children in lookup order, leaving out
                                                // durationValuesTitle.
                                                VideoTimelineBinding(rootView, durationTextView, durationTimeline, durationTitle, durationValuesLayout, fullDurationText, resultDuration, speedsPicker, topSeparator)
                                            } else {
                                                val id = R.id.top_separator
                                                // Example: with every id up to speeds_picker present
                                                // and top_separator missing, this branch runs and
                                                // the message ends in id/top_separator.
                                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                            }
                                        } else {
                                            val id = R.id.speeds_picker
                                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                        }
                                    } else {
                                        val id = R.id.resultDuration
                                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                    }
                                } else {
                                    val id = R.id.fullDurationText
                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                }
                            } else {
                                val id = R.id.durationValuesTitle
                                // Reached only when durationValuesTitle is absent, even though the
                                // view would not have been kept; the presence check is as strict
                                // as the kept lookups.
                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                            }
                        } else {
                            val id = R.id.durationValuesLayout
                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                        }
                    } else {
                        val id = R.id.durationTitle
                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                    }
                } else {
                    val id = R.id.durationTimeline
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                }
            } else {
                val id = R.id.durationTextView
                // The first child check of kind 1; since the root was already cast above, reaching
                // this line also means the root is a ConstraintLayout.
                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
            }
        }
        // Kind 2 checks adapterIcon, adapterTitle, insideRecyclerView and outsideTitle in that
        // order and only then the root class. So with a root of the wrong class and all four
        // children present the result is ClassCastException, but with one child also missing it is
        // NullPointerException for that child.
        2 -> {
            val rootView = fragment.requireView()
            val id = R.id.adapterIcon
            val adapterIcon = ViewBindings.findChildViewById<ImageView>(rootView, id)
            if (adapterIcon != null) {
                val id = R.id.adapterTitle
                val adapterTitle = ViewBindings.findChildViewById<TextView>(rootView, id)
                if (adapterTitle != null) {
                    val id = R.id.insideRecyclerView
                    // insideRecyclerView must be a RecyclerView; it is the third lookup, after the
                    // icon and title.
                    val insideRecyclerView = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
                    if (insideRecyclerView != null) {
                        val id = R.id.outsideTitle
                        val outsideTitle = ViewBindings.findChildViewById<TextView>(rootView, id)
                        if (outsideTitle != null) {
                            // The value of this cast is not kept, since ListItemBinding takes no
                            // root argument, but the cast still requires the root to be a
                            // ConstraintLayout.
                            rootView as ConstraintLayout
                            // Four arguments, in the same order as the lookups.
                            ListItemBinding(adapterIcon, adapterTitle, insideRecyclerView, outsideTitle)
                        } else {
                            val id = R.id.outsideTitle
                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                        }
                    } else {
                        val id = R.id.insideRecyclerView
                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                    }
                } else {
                    val id = R.id.adapterTitle
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                }
            } else {
                val id = R.id.adapterIcon
                // The first check of kind 2; a missing adapterIcon stops the branch before the
                // title, list or root are examined.
                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
            }
        }
        // Kind 3 builds EditorViewBinding from six children and the root. The root is cast after
        // reloadButton and before text, so a wrong root class is reported ahead of a missing text
        // view but after any missing earlier child.
        3 -> {
            val rootView = fragment.requireView()
            val id = R.id.bottomText
            val bottomText = ViewBindings.findChildViewById<TextView>(rootView, id)
            if (bottomText != null) {
                val id = R.id.bottomTitle
                val bottomTitle = ViewBindings.findChildViewById<TextView>(rootView, id)
                if (bottomTitle != null) {
                    val id = R.id.buttonLayout
                    // The id buttonLayout is expected to hold a ViewPager and the id text, further
                    // down, a RecyclerView; those classes, not the names, are what this branch
                    // relies on.
                    val buttonLayout = ViewBindings.findChildViewById<ViewPager>(rootView, id)
                    if (buttonLayout != null) {
                        val id = R.id.icon
                        // The id icon is read as an ImageView, the fourth of six lookups.
                        val icon = ViewBindings.findChildViewById<ImageView>(rootView, id)
                        if (icon != null) {
                            val id = R.id.reloadButton
                            // reloadButton is looked up as a FrameLayout and passed to the holder
                            // as one.
                            val reloadButton = ViewBindings.findChildViewById<FrameLayout>(rootView, id)
                            if (reloadButton != null) {
                                // The cast value is kept as root and passed as the sixth argument.
                                val root = rootView as ConstraintLayout
                                val id = R.id.text
                                val text = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
                                if (text != null) {
                                    // The root is the sixth of seven arguments here rather than
                                    // the first, so its position must match the EditorViewBinding
                                    // constructor.
                                    EditorViewBinding(bottomText, bottomTitle, buttonLayout, icon, reloadButton, root, text)
                                } else {
                                    val id = R.id.text
                                    // Reached only after the root cast has passed, so a missing
                                    // text view is reported only for a ConstraintLayout root.
                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                }
                            } else {
                                val id = R.id.reloadButton
                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                            }
                        } else {
                            val id = R.id.icon
                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                        }
                    } else {
                        val id = R.id.buttonLayout
                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                    }
                } else {
                    val id = R.id.bottomTitle
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                }
            } else {
                val id = R.id.bottomText
                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
            }
        }
        // Kind 4 needs seven child ids, four list texts, the title and two guidelines, and casts
        // the root after listItemTitle. Only the four list texts, the title view and the root
        // reach GuidelineTextBinding; the guidelines are checked and then dropped.
        4 -> {
            val rootView = fragment.requireView()
            val id = R.id.listItemText
            // listItemText is shared with kind 5, which reads the same id as a TextView and passes
            // it second as well.
            val listItemText = ViewBindings.findChildViewById<TextView>(rootView, id)
            if (listItemText != null) {
                val id = R.id.listItemTitle
                val listItemTitle = ViewBindings.findChildViewById<TextView>(rootView, id)
                if (listItemTitle != null) {
                    // A bare cast: rootView is smart-cast to ConstraintLayout from here on, which
                    // lets it fill the first constructor slot later.
                    rootView as ConstraintLayout
                    val id = R.id.listPickerText
                    val listPickerText = ViewBindings.findChildViewById<TextView>(rootView, id)
                    if (listPickerText != null) {
                        val id = R.id.listPickerTitle
                        val listPickerTitle = ViewBindings.findChildViewById<TextView>(rootView, id)
                        if (listPickerTitle != null) {
                            val id = R.id.title
                            // The view with id title is kept under the name sign and becomes the
                            // last constructor argument.
                            val sign = ViewBindings.findChildViewById<TextView>(rootView, id)
                            if (sign != null) {
                                val id = R.id.topGuideline
                                // topGuideline and topGuideline2 are only checked to exist as
                                // Guideline views; neither is passed on, yet removing either from
                                // the layout makes this branch throw.
                                if (ViewBindings.findChildViewById<Guideline>(rootView, id) != null) {
                                    val id = R.id.topGuideline2
                                    if (ViewBindings.findChildViewById<Guideline>(rootView, id) != null) {
                                        // Six arguments: the smart-cast root, the four list texts
                                        // in lookup order, then the title view.
                                        GuidelineTextBinding(rootView, listItemText, listItemTitle, listPickerText, listPickerTitle, sign)
                                    } else {
                                        val id = R.id.topGuideline2
                                        // Reached only when topGuideline2 is absent; at this point
                                        // every other id of kind 4 has been found.
                                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                    }
                                } else {
                                    val id = R.id.topGuideline
                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                }
                            } else {
                                val id = R.id.title
                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                            }
                        } else {
                            val id = R.id.listPickerTitle
                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                        }
                    } else {
                        val id = R.id.listPickerText
                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                    }
                } else {
                    val id = R.id.listItemTitle
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                }
            } else {
                val id = R.id.listItemText
                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
            }
        }
        // Kind 5 reads listItemText and listItemSubtitle, casts the root, checks that title exists
        // without keeping it, then reads topSeparator and topSeparator2. Both separators are plain
        // View lookups, so the layout may use any view class for them.
        5 -> {
            val rootView = fragment.requireView()
            val id = R.id.listItemText
            val listItemText = ViewBindings.findChildViewById<TextView>(rootView, id)
            if (listItemText != null) {
                val id = R.id.listItemSubtitle
                val listItemSubtitle = ViewBindings.findChildViewById<TextView>(rootView, id)
                if (listItemSubtitle != null) {
                    // Like kind 4, the root is cast after the second text, so a missing first or
                    // second text is reported before a wrong root class.
                    rootView as ConstraintLayout
                    val id = R.id.title
                    // title is a presence check only; PlaceholderTextBinding receives no view for
                    // it.
                    if (ViewBindings.findChildViewById<TextView>(rootView, id) != null) {
                        val id = R.id.topSeparator
                        val topSeparator = ViewBindings.findChildViewById<View>(rootView, id)
                        if (topSeparator != null) {
                            val id = R.id.topSeparator2
                            val topSeparator2 = ViewBindings.findChildViewById<View>(rootView, id)
                            if (topSeparator2 != null) {
                                // Five arguments: root first, then the two texts and the two
                                // separators in lookup order.
                                PlaceholderTextBinding(rootView, listItemText, listItemSubtitle, topSeparator, topSeparator2)
                            } else {
                                val id = R.id.topSeparator2
                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                            }
                        } else {
                            val id = R.id.topSeparator
                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                        }
                    } else {
                        val id = R.id.title
                        // Example: a ConstraintLayout root with both list texts but no title
                        // throws here, and neither separator is looked up.
                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                    }
                } else {
                    val id = R.id.listItemSubtitle
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                }
            } else {
                val id = R.id.listItemText
                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
            }
        }
        // Kind 6 reads the ids loadingBottomText and loadingBottomTitle but keeps them as
        // bottomText and bottomTitle, then reads progress and topTitle. The root must be a
        // ConstraintLayout, checked only after all four children are found.
        6 -> {
            val rootView = fragment.requireView()
            val id = R.id.loadingBottomText
            val bottomText = ViewBindings.findChildViewById<TextView>(rootView, id)
            if (bottomText != null) {
                val id = R.id.loadingBottomTitle
                val bottomTitle = ViewBindings.findChildViewById<TextView>(rootView, id)
                if (bottomTitle != null) {
                    val id = R.id.progress
                    // The id progress is expected to hold an AppCompatSeekBar, and the holder
                    // receives it as one, so the layout needs that class or a subclass under this
                    // id.
                    val progress = ViewBindings.findChildViewById<AppCompatSeekBar>(rootView, id)
                    if (progress != null) {
                        val id = R.id.topTitle
                        val topTitle = ViewBindings.findChildViewById<TextView>(rootView, id)
                        if (topTitle != null) {
                            // The value of this cast is dropped; LoadingFragmentBinding receives
                            // only the four children.
                            rootView as ConstraintLayout
                            // Four arguments in lookup order.
                            LoadingFragmentBinding(bottomText, bottomTitle, progress, topTitle)
                        } else {
                            val id = R.id.topTitle
                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                        }
                    } else {
                        val id = R.id.progress
                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                    }
                } else {
                    val id = R.id.loadingBottomTitle
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                }
            } else {
                val id = R.id.loadingBottomText
                // The first check of kind 6; messages for this branch name the loading ids, not
                // the bottomText names used for the local values.
                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
            }
        }
        // Kind 7 needs two RecyclerViews, main_speeds_picker then toolbox_speeds_picker, a
        // ConstraintLayout root and a speeds_picker_title text. The root cast falls between the
        // second list and the title check, so a wrong root class is reported before a missing
        // title.
        7 -> {
            val rootView = fragment.requireView()
            val id = R.id.main_speeds_picker
            // Both pickers are read as RecyclerView, unlike kind 1, whose speeds_picker id is an
            // ItemPickerView.
            val mainSpeedsPicker = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
            if (mainSpeedsPicker != null) {
                val id = R.id.toolbox_speeds_picker
                val toolboxSpeedsPicker = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
                if (toolboxSpeedsPicker != null) {
                    rootView as ConstraintLayout
                    val id = R.id.speeds_picker_title
                    // speeds_picker_title is checked but not kept; PipSettingsBinding gets only
                    // the smart-cast root and the two lists.
                    if (ViewBindings.findChildViewById<TextView>(rootView, id) != null) {
                        // Three arguments: root first, then the main and toolbox lists.
                        PipSettingsBinding(rootView, mainSpeedsPicker, toolboxSpeedsPicker)
                    } else {
                        val id = R.id.speeds_picker_title
                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                    }
                } else {
                    val id = R.id.toolbox_speeds_picker
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                }
            } else {
                val id = R.id.main_speeds_picker
                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
            }
        }
        // Kind 8 reads image1, image2, imgListRecyclerView and titleText and casts the root last.
        // Three of these ids, image1, image2 and titleText, reappear in kind 9 with the same
        // classes.
        8 -> {
            val rootView = fragment.requireView()
            val id = R.id.image1
            val image1 = ViewBindings.findChildViewById<ImageView>(rootView, id)
            if (image1 != null) {
                val id = R.id.image2
                val image2 = ViewBindings.findChildViewById<ImageView>(rootView, id)
                if (image2 != null) {
                    val id = R.id.imgListRecyclerView
                    // imgListRecyclerView is a RecyclerView lookup and the only one of the four
                    // ids not shared with kind 9.
                    val imgListRecyclerView = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
                    if (imgListRecyclerView != null) {
                        val id = R.id.titleText
                        val titleText = ViewBindings.findChildViewById<TextView>(rootView, id)
                        if (titleText != null) {
                            // The cast result is not kept; ImageListBinding takes no root, so this
                            // only enforces the root class.
                            rootView as ConstraintLayout
                            // Four arguments in lookup order.
                            ImageListBinding(image1, image2, imgListRecyclerView, titleText)
                        } else {
                            val id = R.id.titleText
                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                        }
                    } else {
                        val id = R.id.imgListRecyclerView
                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                    }
                } else {
                    val id = R.id.image2
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                }
            } else {
                val id = R.id.image1
                // Example: a layout lacking both image1 and titleText throws here for image1,
                // because image1 is checked first.
                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
            }
        }
        // Kind 9 has eighteen lookups under the root, five of which, mute_separator, pan_chip,
        // panel_top_divider2, panel_top_volume_divider and speed_gl_line, are presence checks
        // only. The thirteen kept views go to EditTrackBinding, and the root is cast to
        // ConstraintLayout only after trimmer_container_view is found.
        9 -> {
            val rootView = fragment.requireView()
            val id = R.id.mute_chip
            // mute_chip is the first lookup and also the first constructor argument.
            val muteChip = ViewBindings.findChildViewById<TextView>(rootView, id)
            if (muteChip != null) {
                val id = R.id.mute_separator
                // mute_separator must exist, but its view is not kept.
                if (ViewBindings.findChildViewById<TextView>(rootView, id) != null) {
                    val id = R.id.mute_volume_range
                    // mute_volume_range, pan_volume_range and speed_volume_range further down are
                    // all read as SeekBar.
                    val muteVolumeRange = ViewBindings.findChildViewById<SeekBar>(rootView, id)
                    if (muteVolumeRange != null) {
                        val id = R.id.pan_chip
                        // pan_chip is checked but not kept, unlike mute_chip, which is passed to
                        // the holder.
                        if (ViewBindings.findChildViewById<TextView>(rootView, id) != null) {
                            val id = R.id.pan_separator
                            // pan_separator is kept, while mute_separator above was only checked.
                            val panSeparator = ViewBindings.findChildViewById<TextView>(rootView, id)
                            if (panSeparator != null) {
                                val id = R.id.pan_volume_range
                                val panVolumeRange = ViewBindings.findChildViewById<SeekBar>(rootView, id)
                                if (panVolumeRange != null) {
                                    val id = R.id.panel_top_divider2
                                    // panel_top_divider2 is a presence check only.
                                    if (ViewBindings.findChildViewById<TextView>(rootView, id) != null) {
                                        val id = R.id.panel_top_mute_tv
                                        // panel_top_mute_tv and panel_top_pan_tv are kept as the
                                        // fifth and sixth arguments.
                                        val panelTopMuteTv = ViewBindings.findChildViewById<TextView>(rootView, id)
                                        if (panelTopMuteTv != null) {
                                            val id = R.id.panel_top_pan_tv
                                            val panelTopPanTv = ViewBindings.findChildViewById<TextView>(rootView, id)
                                            if (panelTopPanTv != null) {
                                                val id = R.id.speed_volume_range
                                                val speedVolumeRange = ViewBindings.findChildViewById<SeekBar>(rootView, id)
                                                if (speedVolumeRange != null) {
                                                    val id = R.id.image1
                                                    // image1, image2 and titleText use the same ids and
                                                    // classes as in kind 8 and are kept in that order.
                                                    val image1 = ViewBindings.findChildViewById<ImageView>(rootView, id)
                                                    if (image1 != null) {
                                                        val id = R.id.image2
                                                        val image2 = ViewBindings.findChildViewById<ImageView>(rootView, id)
                                                        if (image2 != null) {
                                                            val id = R.id.titleText
                                                            val titleText = ViewBindings.findChildViewById<TextView>(rootView, id)
                                                            if (titleText != null) {
                                                                val id = R.id.panel_top_volume_divider
                                                                // panel_top_volume_divider is a presence check only;
                                                                // panel_top_volume_tv after it is kept.
                                                                if (ViewBindings.findChildViewById<TextView>(rootView, id) != null) {
                                                                    val id = R.id.panel_top_volume_tv
                                                                    val panelTopVolumeTv = ViewBindings.findChildViewById<TextView>(rootView, id)
                                                                    if (panelTopVolumeTv != null) {
                                                                        val id = R.id.position_barrier
                                                                        // The id position_barrier is read as a constraint
                                                                        // Group, not a Barrier, and passed on as the twelfth
                                                                        // argument.
                                                                        val positionBarrier = ViewBindings.findChildViewById<Group>(rootView, id)
                                                                        if (positionBarrier != null) {
                                                                            val id = R.id.speed_gl_line
                                                                            // speed_gl_line must be present as a Guideline; it
                                                                            // is not passed on.
                                                                            if (ViewBindings.findChildViewById<Guideline>(rootView, id) != null) {
                                                                                val id = R.id.trimmer_container_view
                                                                                // trimmer_container_view is expected to hold a
                                                                                // MediaTrimmerContainerView and is the last lookup
                                                                                // and last argument.
                                                                                val trimmerContainerView = ViewBindings.findChildViewById<MediaTrimmerContainerView>(rootView, id)
                                                                                if (trimmerContainerView != null) {
                                                                                    // The root cast comes after all eighteen lookups, so
                                                                                    // a wrong root class shows only when every id is
                                                                                    // present.
                                                                                    rootView as ConstraintLayout
                                                                                    // Thirteen arguments: the eighteen lookups in order
                                                                                    // minus the five presence-only ids; no root view is
                                                                                    // passed.
                                                                                    EditTrackBinding(muteChip, muteVolumeRange, panSeparator, panVolumeRange,
                                                                                        panelTopMuteTv, panelTopPanTv, speedVolumeRange, image1, image2, titleText,
                                                                                        panelTopVolumeTv, positionBarrier, trimmerContainerView)
                                                                                } else {
                                                                                    val id = R.id.trimmer_container_view
                                                                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                                                }
                                                                            } else {
                                                                                val id = R.id.speed_gl_line
                                                                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                                            }
                                                                        } else {
                                                                            val id = R.id.position_barrier
                                                                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                                        }
                                                                    } else {
                                                                        val id = R.id.panel_top_volume_tv
                                                                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                                    }
                                                                } else {
                                                                    val id = R.id.panel_top_volume_divider
                                                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                                }
                                                            } else {
                                                                val id = R.id.titleText
                                                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                            }
                                                        } else {
                                                            val id = R.id.image2
                                                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                        }
                                                    } else {
                                                        val id = R.id.image1
                                                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                    }
                                                } else {
                                                    val id = R.id.speed_volume_range
                                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                }
                                            } else {
                                                val id = R.id.panel_top_pan_tv
                                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                            }
                                        } else {
                                            val id = R.id.panel_top_mute_tv
                                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                        }
                                    } else {
                                        val id = R.id.panel_top_divider2
                                        // Reached only when panel_top_divider2 is absent, even
                                        // though its view would not have been kept.
                                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                    }
                                } else {
                                    val id = R.id.pan_volume_range
                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                }
                            } else {
                                val id = R.id.pan_separator
                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                            }
                        } else {
                            val id = R.id.pan_chip
                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                        }
                    } else {
                        val id = R.id.mute_volume_range
                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                    }
                } else {
                    val id = R.id.mute_separator
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                }
            } else {
                val id = R.id.mute_chip
                // Example: kind 9 with a layout lacking only mute_chip throws here on the first
                // lookup, and none of the other seventeen ids are examined.
                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
            }
        }
        // Kind 10 reads seekbar, seekbar_title, seekbar_value, seek_bar_stub and slide_stub, then
        // requires a ConstraintLayout root. The seek bar is an AppCompatSeekBar lookup and both
        // stubs are AppCompatImageView lookups.
        10 -> {
            val rootView = fragment.requireView()
            val id = R.id.seekbar
            val seekbar = ViewBindings.findChildViewById<AppCompatSeekBar>(rootView, id)
            if (seekbar != null) {
                val id = R.id.seekbar_title
                val seekbarTitle = ViewBindings.findChildViewById<TextView>(rootView, id)
                if (seekbarTitle != null) {
                    val id = R.id.seekbar_value
                    val seekbarValue = ViewBindings.findChildViewById<TextView>(rootView, id)
                    if (seekbarValue != null) {
                        val id = R.id.seek_bar_stub
                        // seek_bar_stub and slide_stub share one class; their order in the lookups
                        // matches their order in the constructor.
                        val seekBarStub = ViewBindings.findChildViewById<AppCompatImageView>(rootView, id)
                        if (seekBarStub != null) {
                            val id = R.id.slide_stub
                            val slideStub = ViewBindings.findChildViewById<AppCompatImageView>(rootView, id)
                            if (slideStub != null) {
                                // The value of this cast is not passed on; AudioSeekBinding
                                // receives only the five children.
                                rootView as ConstraintLayout
                                // Five children in lookup order.
                                AudioSeekBinding(seekbar, seekbarTitle,
                                    seekbarValue, seekBarStub, slideStub)
                            } else {
                                val id = R.id.slide_stub
                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                            }
                        } else {
                            val id = R.id.seek_bar_stub
                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                        }
                    } else {
                        val id = R.id.seekbar_value
                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                    }
                } else {
                    val id = R.id.seekbar_title
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                }
            } else {
                val id = R.id.seekbar
                // The first check of kind 10; a missing seekbar stops the branch before the title,
                // value or stubs are looked up.
                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
            }
        }
        // Kinds 11 and 12 take the same path: the root is handed to TimelineEditorBinding.bind,
        // and whatever checks that method makes take the place of the inline lookups the other
        // kinds use.
        11 -> {
            val vi_timeline_editor = fragment.requireView()
            // No root cast or lookup happens here, so any exception for this kind comes from
            // requireView or from bind itself.
            TimelineEditorBinding.bind(vi_timeline_editor)
        }
        // Same code as kind 11; either value returns what the same bind call returns for the
        // current root.
        12 -> {
            val vi_timeline_editor = fragment.requireView()
            TimelineEditorBinding.bind(vi_timeline_editor)
        }
        // Kind 13 binds a two-level layout: search_border and search_main_panel under the root,
        // then search_back_button, search_close_btn and search_title under search_main_panel,
        // which become a nested SearchMainPanelBinding before the remaining root children are
        // read. The root must be a LinearLayout, checked last.
        13 -> {
            val rootView = fragment.requireView()
            val id = R.id.search_border
            // search_border is looked up as a FrameLayout and becomes the first argument of
            // SearchPanelBinding.
            val searchBorder = ViewBindings.findChildViewById<FrameLayout>(rootView, id)
            if (searchBorder != null) {
                val id = R.id.search_main_panel
                // search_main_panel is read as a plain View because it is searched again below and
                // cast to ConstraintLayout only once its own children are found.
                val searchMainPanel = ViewBindings.findChildViewById<View>(rootView, id)
                if (searchMainPanel != null) {
                    val id = R.id.search_back_button
                    // These three lookups search under searchMainPanel rather than rootView, so
                    // the ids must sit inside that panel; a search_title placed elsewhere under
                    // the root does not satisfy this check.
                    if (ViewBindings.findChildViewById<TextView>(searchMainPanel, id) != null) {
                        val id = R.id.search_close_btn
                        // search_close_btn is a Button lookup and the only panel child kept.
                        val searchCloseBtn = ViewBindings.findChildViewById<Button>(searchMainPanel, id)
                        if (searchCloseBtn != null) {
                            val id = R.id.search_title
                            if (ViewBindings.findChildViewById<TextView>(searchMainPanel, id) != null) {
                                // SearchMainPanelBinding is the alias for RecyclerItemBinding
                                // imported above. It receives the panel as ConstraintLayout and
                                // the close button only, since the back button and title are
                                // presence checks. It is built before search_panel_title is looked
                                // up, so a wrong panel class surfaces ahead of any missing root
                                // child.
                                val searchMainPanelBinding = SearchMainPanelBinding(searchMainPanel as ConstraintLayout, searchCloseBtn)
                                val id = R.id.search_panel_title
                                val searchPanelTitle = ViewBindings.findChildViewById<TextView>(rootView, id)
                                if (searchPanelTitle != null) {
                                    val id = R.id.search_panel_view
                                    // search_panel_view is a RecyclerView lookup under the root,
                                    // after the nested binding is complete.
                                    val searchPanelView = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
                                    if (searchPanelView != null) {
                                        val id = R.id.search_view
                                        // search_view is expected to hold an EditorSearchView and
                                        // is the last lookup of the branch.
                                        val searchView = ViewBindings.findChildViewById<EditorSearchView>(rootView, id)
                                        if (searchView != null) {
                                            // Unlike most kinds, this root is cast to
                                            // LinearLayout, and it goes last in the constructor
                                            // rather than first.
                                            val searchPanel = rootView as LinearLayout
                                            // Six arguments: border, nested panel binding, title,
                                            // list, search view, then root.
                                            SearchPanelBinding(searchBorder, searchMainPanelBinding, searchPanelTitle, searchPanelView, searchView, searchPanel)
                                        } else {
                                            val id = R.id.search_view
                                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                        }
                                    } else {
                                        val id = R.id.search_panel_view
                                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                    }
                                } else {
                                    val id = R.id.search_panel_title
                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                }
                            } else {
                                val id = R.id.search_title
                                // Failures for ids inside the panel take their resources from
                                // searchMainPanel instead of rootView.
                                throw NullPointerException("Missing required view with ID: ".plus(searchMainPanel.resources.getResourceName(id)))
                            }
                        } else {
                            val id = R.id.search_close_btn
                            throw NullPointerException("Missing required view with ID: ".plus(searchMainPanel.resources.getResourceName(id)))
                        }
                    } else {
                        val id = R.id.search_back_button
                        throw NullPointerException("Missing required view with ID: ".plus(searchMainPanel.resources.getResourceName(id)))
                    }
                } else {
                    val id = R.id.search_main_panel
                    // Reached when search_main_panel itself is absent; the panel's children are
                    // then never looked up.
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                }
            } else {
                val id = R.id.search_border
                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
            }
        }
        // Kind 14 assembles EditingPanelViewBinding from direct children, the values returned by
        // PanelLayoutBinding.bind and PanelLayoutBinding.bindPanel, one value from
        // ViewBindingFactory, and two bindings built inline for the transform panel and the text
        // editor. Each inline group is searched under its own container, and a failure there names
        // the id using that container's resources.
        14 -> {
            val rootView = fragment.requireView()
            val id = R.id.addStickerView
            // addStickerView is a RecyclerView lookup and boardView a BoardView lookup; both go
            // straight into the constructor.
            val addStickerView = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
            if (addStickerView != null) {
                val id = R.id.boardView
                val boardView = ViewBindings.findChildViewById<BoardView>(rootView, id)
                if (boardView != null) {
                    val id = R.id.closeToolsPanelWidget
                    // closeToolsPanelWidget is looked up as a plain View because it is only handed
                    // on to PanelLayoutBinding.bind.
                    val closeToolsPanelWidget = ViewBindings.findChildViewById<View>(rootView, id)
                    if (closeToolsPanelWidget != null) {
                        // PanelLayoutBinding.bind runs as soon as the widget is found, so any
                        // exception it raises comes before the editorPanel lookup.
                        val closeToolsPanel = PanelLayoutBinding.bind(closeToolsPanelWidget)
                        val id = R.id.editorPanel
                        // editorPanel is read as a plain View and handed to a ViewBindingFactory
                        // built with the arguments 1 and 21; the call's result is cast to
                        // EditorPanelBinding.
                        val editorPanelView = ViewBindings.findChildViewById<View>(rootView, id)
                        if (editorPanelView != null) {
                            // The editor panel is bound before the root cast, so an exception from
                            // its binding surfaces ahead of a wrong root type.
                            val editorPanel = app.gallery.host.ViewBindingFactory(1, 21)(editorPanelView) as EditorPanelBinding
                            // The root is cast here, after editorPanel is bound and before
                            // transformPanel is looked up, and kept as root for the first and
                            // sixth constructor arguments.
                            val root = rootView as ConstraintLayout
                            val id = R.id.transformPanel
                            // transformPanel is read as a plain View and searched for
                            // effectsVerticalTextView, previewPlayButton and textTransformSeekBar
                            // before being cast to ConstraintLayout.
                            val transformPanelView = ViewBindings.findChildViewById<View>(rootView, id)
                            if (transformPanelView != null) {
                                val id = R.id.effectsVerticalTextView
                                // This lookup and the next two search under transformPanelView,
                                // not rootView.
                                val effectsVerticalTextView = ViewBindings.findChildViewById<TextView>(transformPanelView, id)
                                if (effectsVerticalTextView != null) {
                                    val id = R.id.previewPlayButton
                                    // The id previewPlayButton is read as an AppCompatImageButton
                                    // and held as finishTransformTextView; kind 15 reads the same
                                    // id as an ImageView from its own root, and
                                    // AppCompatImageButton is an ImageView subclass.
                                    val finishTransformTextView = ViewBindings.findChildViewById<AppCompatImageButton>(transformPanelView, id)
                                    if (finishTransformTextView != null) {
                                        val id = R.id.textTransformSeekBar
                                        val textTransformSeekBar = ViewBindings.findChildViewById<AppCompatSeekBar>(transformPanelView, id)
                                        if (textTransformSeekBar != null) {
                                            // This PanelLayoutBinding comes from its constructor
                                            // with four values, unlike closeToolsPanel above,
                                            // which came from PanelLayoutBinding.bind.
                                            val transformPanel = PanelLayoutBinding(transformPanelView as ConstraintLayout, effectsVerticalTextView, finishTransformTextView, textTransformSeekBar)
                                            val id = R.id.transparentSurfaceView
                                            // transparentSurfaceView is a RoundedConstraintLayout
                                            // lookup, the same class the fallback branch expects
                                            // under selectedBackgroundLayout.
                                            val transparentSurfaceView = ViewBindings.findChildViewById<RoundedConstraintLayout>(rootView, id)
                                            if (transparentSurfaceView != null) {
                                                val id = R.id.transparentSurfaceViewPreview
                                                val transparentSurfaceViewPreview = ViewBindings.findChildViewById<ImageView>(rootView, id)
                                                if (transparentSurfaceViewPreview != null) {
                                                    val id = R.id.previewSurfaceView
                                                    // previewSurfaceView is stored as
                                                    // transparentSurfaceViewVideo; kinds 0 and 15 read
                                                    // this id as a SurfaceView as well.
                                                    val transparentSurfaceViewVideo = ViewBindings.findChildViewById<SurfaceView>(rootView, id)
                                                    if (transparentSurfaceViewVideo != null) {
                                                        val id = R.id.vi_editor_text
                                                        // vi_editor_text is a container whose six children
                                                        // are read next, each searched under it rather than
                                                        // under rootView.
                                                        val viEditorText = ViewBindings.findChildViewById<View>(rootView, id)
                                                        if (viEditorText != null) {
                                                            val id = R.id.etLabelView
                                                            // etLabelView is a TextView here; kind 20 reads the
                                                            // same id as an ImageView from its own root.
                                                            val etLabelView = ViewBindings.findChildViewById<TextView>(viEditorText, id)
                                                            if (etLabelView != null) {
                                                                val id = R.id.etTextSticker
                                                                // etTextSticker is expected to hold an
                                                                // AutoSizeEditText, the class kind 17 expects under
                                                                // textEditText.
                                                                val etTextSticker = ViewBindings.findChildViewById<AutoSizeEditText>(viEditorText, id)
                                                                if (etTextSticker != null) {
                                                                    val id = R.id.scrollLayout
                                                                    val scrollLayout = ViewBindings.findChildViewById<NestedScrollView>(viEditorText, id)
                                                                    if (scrollLayout != null) {
                                                                        val id = R.id.textActionsTabLayoutPanel
                                                                        // textActionsTabLayoutPanel is expected to hold an
                                                                        // EditorV2TextActionsView; kind 17 uses the same
                                                                        // local name for an EditorTextActionsView under
                                                                        // textActionsView.
                                                                        val textActionsTabLayoutPanel = ViewBindings.findChildViewById<EditorV2TextActionsView>(viEditorText, id)
                                                                        if (textActionsTabLayoutPanel != null) {
                                                                            val id = R.id.textFontsView
                                                                            val textFontsView = ViewBindings.findChildViewById<RecyclerView>(viEditorText, id)
                                                                            if (textFontsView != null) {
                                                                                val id = R.id.textStyleRecyclerView
                                                                                val textStyleRecyclerView = ViewBindings.findChildViewById<RecyclerView>(viEditorText, id)
                                                                                if (textStyleRecyclerView != null) {
                                                                                    // TextPanelBinding receives the container cast to
                                                                                    // ConstraintLayout and its six children in lookup
                                                                                    // order; the cast happens only once all six are
                                                                                    // found.
                                                                                    val editorText = TextPanelBinding(viEditorText as ConstraintLayout, etLabelView,
                                                                                        etTextSticker, scrollLayout, textActionsTabLayoutPanel, textFontsView, textStyleRecyclerView)
                                                                                    val id = R.id.vi_search_panel
                                                                                    val viSearchPanel = ViewBindings.findChildViewById<View>(rootView, id)
                                                                                    if (viSearchPanel != null) {
                                                                                        // The search panel goes through bindPanel, the same
                                                                                        // call kinds 15 and 16 make with their
                                                                                        // vi_search_panel view.
                                                                                        val searchPanel = PanelLayoutBinding.bindPanel(viSearchPanel)
                                                                                        val id = R.id.vi_editing_panel
                                                                                        // vi_editing_panel is a RecyclerView lookup and the
                                                                                        // last check of this branch.
                                                                                        val editingPanel = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
                                                                                        if (editingPanel != null) {
                                                                                            // root fills both the first and the sixth position;
                                                                                            // the other eleven arguments are the children and
                                                                                            // nested bindings in the order they were produced.
                                                                                            EditingPanelViewBinding(root, addStickerView, boardView, closeToolsPanel, editorPanel,
                                                                                                root, transformPanel, transparentSurfaceView, transparentSurfaceViewPreview,
                                                                                                transparentSurfaceViewVideo, editorText, searchPanel, editingPanel)
                                                                                        } else {
                                                                                            val id = R.id.vi_editing_panel
                                                                                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                                                        }
                                                                                    } else {
                                                                                        val id = R.id.vi_search_panel
                                                                                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                                                    }
                                                                                } else {
                                                                                    val id = R.id.textStyleRecyclerView
                                                                                    // Failures for ids inside vi_editor_text take their
                                                                                    // resources from viEditorText, matching where the
                                                                                    // lookup searched.
                                                                                    throw NullPointerException("Missing required view with ID: ".plus(viEditorText.resources.getResourceName(id)))
                                                                                }
                                                                            } else {
                                                                                val id = R.id.textFontsView
                                                                                throw NullPointerException("Missing required view with ID: ".plus(viEditorText.resources.getResourceName(id)))
                                                                            }
                                                                        } else {
                                                                            val id = R.id.textActionsTabLayoutPanel
                                                                            throw NullPointerException("Missing required view with ID: ".plus(viEditorText.resources.getResourceName(id)))
                                                                        }
                                                                    } else {
                                                                        val id = R.id.scrollLayout
                                                                        throw NullPointerException("Missing required view with ID: ".plus(viEditorText.resources.getResourceName(id)))
                                                                    }
                                                                } else {
                                                                    val id = R.id.etTextSticker
                                                                    throw NullPointerException("Missing required view with ID: ".plus(viEditorText.resources.getResourceName(id)))
                                                                }
                                                            } else {
                                                                val id = R.id.etLabelView
                                                                throw NullPointerException("Missing required view with ID: ".plus(viEditorText.resources.getResourceName(id)))
                                                            }
                                                        } else {
                                                            val id = R.id.vi_editor_text
                                                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                        }
                                                    } else {
                                                        val id = R.id.previewSurfaceView
                                                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                    }
                                                } else {
                                                    val id = R.id.transparentSurfaceViewPreview
                                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                }
                                            } else {
                                                val id = R.id.transparentSurfaceView
                                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                            }
                                        } else {
                                            val id = R.id.textTransformSeekBar
                                            // Failures for ids inside the transform panel take
                                            // their resources from transformPanelView.
                                            throw NullPointerException("Missing required view with ID: ".plus(transformPanelView.resources.getResourceName(id)))
                                        }
                                    } else {
                                        val id = R.id.previewPlayButton
                                        throw NullPointerException("Missing required view with ID: ".plus(transformPanelView.resources.getResourceName(id)))
                                    }
                                } else {
                                    val id = R.id.effectsVerticalTextView
                                    throw NullPointerException("Missing required view with ID: ".plus(transformPanelView.resources.getResourceName(id)))
                                }
                            } else {
                                val id = R.id.transformPanel
                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                            }
                        } else {
                            val id = R.id.editorPanel
                            // Reached only if editorPanel is absent, in which case
                            // ViewBindingFactory is never called and the root is never cast.
                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                        }
                    } else {
                        val id = R.id.closeToolsPanelWidget
                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                    }
                } else {
                    val id = R.id.boardView
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                }
            } else {
                val id = R.id.addStickerView
                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
            }
        }
        // Kind 15 builds TemplateClipBinding from ten direct lookups, the last of which,
        // vi_search_panel, is handed to PanelLayoutBinding.bindPanel. The root is cast after
        // musicTrimTopTitle and passed twice, in the first and eighth positions.
        15 -> {
            val rootView = fragment.requireView()
            val id = R.id.continueButton
            // continueButton is looked up as a Button and is the second constructor argument.
            val continueButton = ViewBindings.findChildViewById<Button>(rootView, id)
            if (continueButton != null) {
                val id = R.id.musicTrimAudioTemplateClipsView
                // The clips view and the cursor are expected as TemplateClipsView and
                // CursorPlaybackView and keep their lookup order in the constructor.
                val musicTrimAudioTemplateClipsView = ViewBindings.findChildViewById<TemplateClipsView>(rootView, id)
                if (musicTrimAudioTemplateClipsView != null) {
                    val id = R.id.musicTrimAudioTemplateCursor
                    val musicTrimAudioTemplateCursor = ViewBindings.findChildViewById<CursorPlaybackView>(rootView, id)
                    if (musicTrimAudioTemplateCursor != null) {
                        val id = R.id.effectsVerticalTextView
                        // The id effectsVerticalTextView is read as a TextView and stored as
                        // musicTrimAudioTemplateName; kind 14 reads the same id inside its
                        // transform panel.
                        val musicTrimAudioTemplateName = ViewBindings.findChildViewById<TextView>(rootView, id)
                        if (musicTrimAudioTemplateName != null) {
                            val id = R.id.musicTrimFileName
                            val musicTrimFileName = ViewBindings.findChildViewById<TextView>(rootView, id)
                            if (musicTrimFileName != null) {
                                val id = R.id.musicTrimTopTitle
                                val musicTrimTopTitle = ViewBindings.findChildViewById<TextView>(rootView, id)
                                if (musicTrimTopTitle != null) {
                                    // The cast value is kept as previewLayout; a root of another
                                    // class fails here after six children have been found.
                                    val previewLayout = rootView as ConstraintLayout
                                    val id = R.id.previewPlayButton
                                    // previewPlayButton is an ImageView lookup here, while kind 14
                                    // reads it as AppCompatImageButton.
                                    val previewPlayButton = ViewBindings.findChildViewById<ImageView>(rootView, id)
                                    if (previewPlayButton != null) {
                                        val id = R.id.progressBar
                                        // The id progressBar is stored as previewProgressBar; kind
                                        // 16 reads the same id as a ProgressBar.
                                        val previewProgressBar = ViewBindings.findChildViewById<ProgressBar>(rootView, id)
                                        if (previewProgressBar != null) {
                                            val id =
                                                R.id.previewSurfaceView
                                            val previewSurfaceView = ViewBindings.findChildViewById<SurfaceView>(rootView, id)
                                            if (previewSurfaceView != null) {
                                                val id = R.id.vi_search_panel
                                                val viSearchPanel = ViewBindings.findChildViewById<View>(rootView, id)
                                                if (viSearchPanel != null) {
                                                    // bindPanel runs only after every other lookup of
                                                    // this branch has passed, so any exception it raises
                                                    // comes last.
                                                    val searchPanel = PanelLayoutBinding.bindPanel(viSearchPanel)
                                                    // Twelve arguments, with previewLayout both first
                                                    // and eighth and the bindPanel result last.
                                                    TemplateClipBinding(previewLayout, continueButton,
                                                        musicTrimAudioTemplateClipsView, musicTrimAudioTemplateCursor,
                                                        musicTrimAudioTemplateName, musicTrimFileName,
                                                        musicTrimTopTitle, previewLayout, previewPlayButton, previewProgressBar,
                                                        previewSurfaceView, searchPanel)
                                                } else {
                                                    val id = R.id.vi_search_panel
                                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                }
                                            } else {
                                                val id = R.id.previewSurfaceView
                                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                            }
                                        } else {
                                            val id = R.id.progressBar
                                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                        }
                                    } else {
                                        val id = R.id.previewPlayButton
                                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                    }
                                } else {
                                    val id = R.id.musicTrimTopTitle
                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                }
                            } else {
                                val id = R.id.musicTrimFileName
                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                            }
                        } else {
                            val id = R.id.effectsVerticalTextView
                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                        }
                    } else {
                        val id = R.id.musicTrimAudioTemplateCursor
                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                    }
                } else {
                    val id = R.id.musicTrimAudioTemplateClipsView
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                }
            } else {
                val id = R.id.continueButton
                // The first check of kind 15; a missing continueButton ends the branch before any
                // other id is examined.
                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
            }
        }
        // Kind 16 passes closeToolsPanelWidget to PanelLayoutBinding.bind before anything else,
        // then casts the root, then reads progressBar and toolsList and hands vi_search_panel to
        // bindPanel. The root fills two constructor slots, first and third.
        16 -> {
            val rootView = fragment.requireView()
            val id = R.id.closeToolsPanelWidget
            val closeToolsPanelWidget = ViewBindings.findChildViewById<View>(rootView, id)
            if (closeToolsPanelWidget != null) {
                val closeToolsPanel = PanelLayoutBinding.bind(closeToolsPanelWidget)
                // The cast comes before progressBar is looked up, so with a root of the wrong
                // class a missing progressBar is not reported.
                val root = rootView as ConstraintLayout
                val id = R.id.progressBar
                val progressBar = ViewBindings.findChildViewById<ProgressBar>(rootView, id)
                if (progressBar != null) {
                    val id = R.id.toolsList
                    // toolsList is a RecyclerView lookup, the fifth constructor argument.
                    val toolsList = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
                    if (toolsList != null) {
                        val id = R.id.vi_search_panel
                        val viSearchPanel = ViewBindings.findChildViewById<View>(rootView, id)
                        if (viSearchPanel != null) {
                            val searchPanel = PanelLayoutBinding.bindPanel(viSearchPanel)
                            // Six arguments: root, the bind result, root again, progress bar,
                            // list, then the bindPanel result.
                            ToolsPanelBinding(root, closeToolsPanel, root,
                                progressBar, toolsList, searchPanel)
                        } else {
                            val id = R.id.vi_search_panel
                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                        }
                    } else {
                        val id = R.id.toolsList
                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                    }
                } else {
                    val id = R.id.progressBar
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                }
            } else {
                val id = R.id.closeToolsPanelWidget
                // Reached before any cast or bind call, so an absent closeToolsPanelWidget is the
                // first error this kind can report.
                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
            }
        }
        // Kind 17 names its root vi_editor_text, as kind 14 names a nested container, and builds
        // EditorTextBinding, the alias for TextEditorPanelBinding, from eight children. Two
        // caption views, textColorCaptionView and textFontsCaptionView, are checked but not kept,
        // and the root cast after textEditorLineShape only enforces the class.
        17 -> {
            val vi_editor_text = fragment.requireView()
            val id = R.id.barrier
            // barrier is a constraint Barrier kept as the first argument, unlike the three
            // barriers in kind 21, which are only checked.
            val barrier = ViewBindings.findChildViewById<Barrier>(vi_editor_text, id)
            if (barrier != null) {
                val id = R.id.textActionsView
                // The id textActionsView is read as EditorTextActionsView and held under the name
                // textActionsTabLayoutPanel.
                val textActionsTabLayoutPanel = ViewBindings.findChildViewById<EditorTextActionsView>(vi_editor_text, id)
                if (textActionsTabLayoutPanel != null) {
                    val id = R.id.textColorCaptionView
                    // textColorCaptionView is a presence check only.
                    if (ViewBindings.findChildViewById<TextView>(vi_editor_text, id) != null) {
                        val id = R.id.textColorRecyclerButton
                        // textColorRecyclerButton and textFontsRecyclerButton are LinearLayout
                        // lookups, paired with the RecyclerViews that follow each.
                        val textColorRecyclerButton = ViewBindings.findChildViewById<LinearLayout>(vi_editor_text, id)
                        if (textColorRecyclerButton != null) {
                            val id = R.id.textColorsRecyclerView
                            val textColorsRecyclerView = ViewBindings.findChildViewById<RecyclerView>(vi_editor_text, id)
                            if (textColorsRecyclerView != null) {
                                val id = R.id.textEditText
                                val textEditText = ViewBindings.findChildViewById<AutoSizeEditText>(vi_editor_text, id)
                                if (textEditText != null) {
                                    val id = R.id.textEditorLineShape
                                    // textEditorLineShape is a Space, a view that draws nothing,
                                    // yet it is still required and passed on.
                                    val textEditorLineShape = ViewBindings.findChildViewById<Space>(vi_editor_text, id)
                                    if (textEditorLineShape != null) {
                                        // The value of this cast is not used; EditorTextBinding
                                        // takes no root argument.
                                        vi_editor_text as ConstraintLayout
                                        val id = R.id.textFontsCaptionView
                                        // textFontsCaptionView is a presence check only, mirroring
                                        // textColorCaptionView above.
                                        if (ViewBindings.findChildViewById<TextView>(vi_editor_text, id) != null) {
                                            val id = R.id.textFontsRecyclerButton
                                            val textFontsRecyclerButton = ViewBindings.findChildViewById<LinearLayout>(vi_editor_text, id)
                                            if (textFontsRecyclerButton != null) {
                                                val id = R.id.textFontsRecyclerView
                                                val textFontsRecyclerView = ViewBindings.findChildViewById<RecyclerView>(vi_editor_text, id)
                                                if (textFontsRecyclerView != null) {
                                                    // Eight arguments in lookup order, with both
                                                    // captions left out.
                                                    EditorTextBinding(barrier, textActionsTabLayoutPanel,
                                                        textColorRecyclerButton, textColorsRecyclerView, textEditText, textEditorLineShape, textFontsRecyclerButton, textFontsRecyclerView)
                                                } else {
                                                    val id = R.id.textFontsRecyclerView
                                                    throw NullPointerException("Missing required view with ID: ".plus(vi_editor_text.resources.getResourceName(id)))
                                                }
                                            } else {
                                                val id = R.id.textFontsRecyclerButton
                                                throw NullPointerException("Missing required view with ID: ".plus(vi_editor_text.resources.getResourceName(id)))
                                            }
                                        } else {
                                            val id = R.id.textFontsCaptionView
                                            throw NullPointerException("Missing required view with ID: ".plus(vi_editor_text.resources.getResourceName(id)))
                                        }
                                    } else {
                                        val id = R.id.textEditorLineShape
                                        throw NullPointerException("Missing required view with ID: ".plus(vi_editor_text.resources.getResourceName(id)))
                                    }
                                } else {
                                    val id = R.id.textEditText
                                    throw NullPointerException("Missing required view with ID: ".plus(vi_editor_text.resources.getResourceName(id)))
                                }
                            } else {
                                val id = R.id.textColorsRecyclerView
                                throw NullPointerException("Missing required view with ID: ".plus(vi_editor_text.resources.getResourceName(id)))
                            }
                        } else {
                            val id = R.id.textColorRecyclerButton
                            throw NullPointerException("Missing required view with ID: ".plus(vi_editor_text.resources.getResourceName(id)))
                        }
                    } else {
                        val id = R.id.textColorCaptionView
                        throw NullPointerException("Missing required view with ID: ".plus(vi_editor_text.resources.getResourceName(id)))
                    }
                } else {
                    val id = R.id.textActionsView
                    throw NullPointerException("Missing required view with ID: ".plus(vi_editor_text.resources.getResourceName(id)))
                }
            } else {
                val id = R.id.barrier
                // The first check of kind 17; messages here take resources from the root under its
                // vi_editor_text name.
                throw NullPointerException("Missing required view with ID: ".plus(vi_editor_text.resources.getResourceName(id)))
            }
        }
        // Kind 18 reads errorMessage and throbberContainer, casts the root, then reads
        // throbberMessage and throbberView. The root goes third in ThrobberBinding, between the
        // container and the message view.
        18 -> {
            val rootView = fragment.requireView()
            val id = R.id.errorMessage
            val errorMessage = ViewBindings.findChildViewById<TextView>(rootView, id)
            if (errorMessage != null) {
                val id = R.id.throbberContainer
                // throbberContainer is looked up as a LinearLayout.
                val throbberContainer = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
                if (throbberContainer != null) {
                    val root = rootView as ConstraintLayout
                    val id = R.id.throbberMessage
                    // throbberMessage is a RecyclerView lookup whatever its name suggests, and the
                    // holder receives it with that class.
                    val throbberMessage = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
                    if (throbberMessage != null) {
                        val id = R.id.throbberView
                        // throbberView is expected to hold a ThrobberView and is the last lookup.
                        val throbberView = ViewBindings.findChildViewById<ThrobberView>(rootView, id)
                        if (throbberView != null) {
                            // Five arguments; the root keeps its place from the lookup order,
                            // after the first two children.
                            ThrobberBinding(errorMessage, throbberContainer,
                                root, throbberMessage, throbberView)
                        } else {
                            val id = R.id.throbberView
                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                        }
                    } else {
                        val id = R.id.throbberMessage
                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                    }
                } else {
                    val id = R.id.throbberContainer
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                }
            } else {
                val id = R.id.errorMessage
                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
            }
        }
        // Kind 19 produces AlbumsState from twenty direct lookups and the root. Eleven ids are
        // checked before the root cast and nine after, so a root of the wrong class keeps any
        // missing id from cameraButtonCaptionView onward from being reported.
        19 -> {
            val rootView = fragment.requireView()
            val id = R.id.albumsCaptionView
            val albumsCaptionView = ViewBindings.findChildViewById<TextView>(rootView, id)
            if (albumsCaptionView != null) {
                val id = R.id.albumsCloseButton
                // albumsCloseButton, cameraButton and confirmSelectionButton below are all
                // LinearLayout lookups.
                val albumsCloseButton = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
                if (albumsCloseButton != null) {
                    val id = R.id.albumsCloseCaptionView
                    val albumsCloseCaptionView = ViewBindings.findChildViewById<TextView>(rootView, id)
                    if (albumsCloseCaptionView != null) {
                        val id = R.id.albumsMediaMultiSelectionCaptionView
                        val albumsMediaMultiSelectionCaptionView = ViewBindings.findChildViewById<TextView>(rootView, id)
                        if (albumsMediaMultiSelectionCaptionView != null) {
                            val id = R.id.albumsRecyclerView
                            // albumsRecyclerView is the first of two RecyclerView lookups in this
                            // branch; mediaHeaderSelectedCaptionView is the other.
                            val albumsRecyclerView = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
                            if (albumsRecyclerView != null) {
                                val id = R.id.cameraButton
                                val cameraButton = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
                                if (cameraButton != null) {
                                    val id = R.id.confirmSelectionButton
                                    val confirmSelectionButton = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
                                    if (confirmSelectionButton != null) {
                                        val id = R.id.confirmSelectionIcon
                                        val confirmSelectionIcon = ViewBindings.findChildViewById<ImageView>(rootView, id)
                                        if (confirmSelectionIcon != null) {
                                            val id = R.id.cameraButtonTextView
                                            // cameraButtonTextView is an AppCompatTextView lookup,
                                            // the only one in this file.
                                            val cameraButtonTextView = ViewBindings.findChildViewById<AppCompatTextView>(rootView, id)
                                            if (cameraButtonTextView != null) {
                                                val id = R.id.cameraButtonLayout
                                                // cameraButtonLayout is a FrameLayout and
                                                // cameraButtonIcon an AppCompatImageView.
                                                val cameraButtonLayout = ViewBindings.findChildViewById<FrameLayout>(rootView, id)
                                                if (cameraButtonLayout != null) {
                                                    val id = R.id.cameraButtonIcon
                                                    val cameraButtonIcon = ViewBindings.findChildViewById<AppCompatImageView>(rootView, id)
                                                    if (cameraButtonIcon != null) {
                                                        // The cast value is kept as cameraRootLayout, placed
                                                        // between cameraButtonIcon and
                                                        // cameraButtonCaptionView in the constructor just as
                                                        // in the lookup order.
                                                        val cameraRootLayout = rootView as ConstraintLayout
                                                        val id = R.id.cameraButtonCaptionView
                                                        val cameraButtonCaptionView = ViewBindings.findChildViewById<TextView>(rootView, id)
                                                        if (cameraButtonCaptionView != null) {
                                                            val id = R.id.folderSelectTabLayout
                                                            // folderSelectTabLayout is a TabLayout lookup and
                                                            // folderSelectTextView after it an ImageView.
                                                            val folderSelectTabLayout = ViewBindings.findChildViewById<TabLayout>(rootView, id)
                                                            if (folderSelectTabLayout != null) {
                                                                val id = R.id.folderSelectTextView
                                                                val folderSelectTextView = ViewBindings.findChildViewById<ImageView>(rootView, id)
                                                                if (folderSelectTextView != null) {
                                                                    val id = R.id.folderSelectTitleView
                                                                    val folderSelectTitleView = ViewBindings.findChildViewById<TextView>(rootView, id)
                                                                    if (folderSelectTitleView != null) {
                                                                        val id = R.id.mediaBottomLayout
                                                                        val mediaBottomLayout = ViewBindings.findChildViewById<LinearLayout>(rootView, id)
                                                                        if (mediaBottomLayout != null) {
                                                                            val id = R.id.mediaContentLayout
                                                                            // mediaContentLayout is a ViewPager2, the only
                                                                            // ViewPager2 lookup in this file; kind 3 uses
                                                                            // ViewPager.
                                                                            val mediaContentLayout = ViewBindings.findChildViewById<ViewPager2>(rootView, id)
                                                                            if (mediaContentLayout != null) {
                                                                                val id = R.id.mediaHeaderLayout
                                                                                // mediaHeaderLayout is a RelativeLayout lookup.
                                                                                val mediaHeaderLayout = ViewBindings.findChildViewById<RelativeLayout>(rootView, id)
                                                                                if (mediaHeaderLayout != null) {
                                                                                    val id = R.id.mediaHeaderSelectedCaptionView
                                                                                    val mediaHeaderSelectedCaptionView = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
                                                                                    if (mediaHeaderSelectedCaptionView != null) {
                                                                                        val id = R.id.mediaHeaderTitleView
                                                                                        val mediaHeaderTitleView = ViewBindings.findChildViewById<TextView>(rootView, id)
                                                                                        if (mediaHeaderTitleView != null) {
                                                                                            // Twenty-one arguments in lookup order, with the
                                                                                            // root as cameraRootLayout in the twelfth slot.
                                                                                            AlbumsState(albumsCaptionView, albumsCloseButton, albumsCloseCaptionView, albumsMediaMultiSelectionCaptionView, albumsRecyclerView, cameraButton, confirmSelectionButton, confirmSelectionIcon, cameraButtonTextView, cameraButtonLayout, cameraButtonIcon, cameraRootLayout, cameraButtonCaptionView, folderSelectTabLayout, folderSelectTextView, folderSelectTitleView,
                                                                                                mediaBottomLayout, mediaContentLayout, mediaHeaderLayout, mediaHeaderSelectedCaptionView, mediaHeaderTitleView)
                                                                                        } else {
                                                                                            val id = R.id.mediaHeaderTitleView
                                                                                            // Reached only when all nineteen earlier ids and the
                                                                                            // root cast have passed.
                                                                                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                                                        }
                                                                                    } else {
                                                                                        val id = R.id.mediaHeaderSelectedCaptionView
                                                                                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                                                    }
                                                                                } else {
                                                                                    val id = R.id.mediaHeaderLayout
                                                                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                                                }
                                                                            } else {
                                                                                val id = R.id.mediaContentLayout
                                                                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                                            }
                                                                        } else {
                                                                            val id = R.id.mediaBottomLayout
                                                                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                                        }
                                                                    } else {
                                                                        val id = R.id.folderSelectTitleView
                                                                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                                    }
                                                                } else {
                                                                    val id = R.id.folderSelectTextView
                                                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                                }
                                                            } else {
                                                                val id = R.id.folderSelectTabLayout
                                                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                            }
                                                        } else {
                                                            val id = R.id.cameraButtonCaptionView
                                                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                        }
                                                    } else {
                                                        val id = R.id.cameraButtonIcon
                                                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                    }
                                                } else {
                                                    val id = R.id.cameraButtonLayout
                                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                }
                                            } else {
                                                val id = R.id.cameraButtonTextView
                                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                            }
                                        } else {
                                            val id = R.id.confirmSelectionIcon
                                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                        }
                                    } else {
                                        val id = R.id.confirmSelectionButton
                                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                    }
                                } else {
                                    val id = R.id.cameraButton
                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                }
                            } else {
                                val id = R.id.albumsRecyclerView
                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                            }
                        } else {
                            val id = R.id.albumsMediaMultiSelectionCaptionView
                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                        }
                    } else {
                        val id = R.id.albumsCloseCaptionView
                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                    }
                } else {
                    val id = R.id.albumsCloseButton
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                }
            } else {
                val id = R.id.albumsCaptionView
                // The first check of kind 19; an absent albumsCaptionView stops the branch before
                // any other id or the root class is examined.
                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
            }
        }
        // Kind 20 is the only branch whose root must be a CustomFrameLayout, and it casts before
        // any lookup, so a root of another class fails with ClassCastException at once.
        20 -> {
            val rootView = fragment.requireView()
            val root = rootView as CustomFrameLayout
            val id = R.id.container
            // The id container is looked up as an ImageView, the first constructor argument after
            // the root.
            val container = ViewBindings.findChildViewById<ImageView>(rootView, id)
            if (container != null) {
                val id = R.id.contentLayout
                // contentLayout is a ConstraintLayout lookup under the root.
                val contentLayout = ViewBindings.findChildViewById<ConstraintLayout>(rootView, id)
                if (contentLayout != null) {
                    val id = R.id.etLabelView
                    // The id etLabelView is read as an ImageView and stored as logo; kind 14 reads
                    // etLabelView as a TextView under its vi_editor_text container.
                    val logo = ViewBindings.findChildViewById<ImageView>(rootView, id)
                    if (logo != null) {
                        val id = R.id.packInfoView
                        // packInfoView and packListView are both RecyclerView lookups and keep
                        // this order in the constructor.
                        val packInfoView = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
                        if (packInfoView != null) {
                            val id = R.id.packListView
                            val packListView = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
                            if (packListView != null) {
                                val id = R.id.progressView
                                // progressView is a plain View lookup stored as progress, so any
                                // view class passes.
                                val progress = ViewBindings.findChildViewById<View>(rootView, id)
                                if (progress != null) {
                                    // Seven arguments: the root, then the six children in lookup
                                    // order.
                                    CustomFrameBinding(root, container, contentLayout,
                                        logo, packInfoView, packListView, progress)
                                } else {
                                    val id = R.id.progressView
                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                }
                            } else {
                                val id = R.id.packListView
                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                            }
                        } else {
                            val id = R.id.packInfoView
                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                        }
                    } else {
                        val id = R.id.etLabelView
                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                    }
                } else {
                    val id = R.id.contentLayout
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                }
            } else {
                val id = R.id.container
                // Reached only for a CustomFrameLayout root, since the cast above runs first.
                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
            }
        }
        // Kind 21 builds EditorTimelineBinding with seventeen arguments from nineteen lookups.
        // Three barriers, full_settings_barrier, full_trimmer_barrier and full_timeline_barrier,
        // are presence checks, and the root cast falls after the third of them.
        21 -> {
            val rootView = fragment.requireView()
            val id = R.id.trimmerDurationText
            // The ids trimmerDurationText and trimmerDurationTitle are kept as durationTextView
            // and durationTitle, names kind 1 uses for other ids and classes.
            val durationTextView = ViewBindings.findChildViewById<TextView>(rootView, id)
            if (durationTextView != null) {
                val id = R.id.trimmerDurationTitle
                val durationTitle = ViewBindings.findChildViewById<TextView>(rootView, id)
                if (durationTitle != null) {
                    val id = R.id.trimmerView
                    // trimmerView is expected to hold a TrimmerView.
                    val trimmerView = ViewBindings.findChildViewById<TrimmerView>(rootView, id)
                    if (trimmerView != null) {
                        val id = R.id.editor_audio_panel_trimmer_play_stub
                        // The play stub is an AppCompatImageView, and
                        // editor_audio_panel_trimmer_progress after it is an AppCompatImageButton.
                        val editorAudioPanelTrimmerPlayStub = ViewBindings.findChildViewById<AppCompatImageView>(rootView, id)
                        if (editorAudioPanelTrimmerPlayStub != null) {
                            val id = R.id.editor_audio_panel_trimmer_progress
                            val editorAudioPanelTrimmerProgress = ViewBindings.findChildViewById<AppCompatImageButton>(rootView, id)
                            if (editorAudioPanelTrimmerProgress != null) {
                                val id = R.id.editor_audio_panel_trimmer_progress_surface_view
                                // This SurfaceView lookup is the sixth argument.
                                val editorAudioPanelTrimmerProgressSurfaceView = ViewBindings.findChildViewById<SurfaceView>(rootView, id)
                                if (editorAudioPanelTrimmerProgressSurfaceView != null) {
                                    val id = R.id.editor_audio_panel_trimmer_value
                                    val editorAudioPanelTrimmerValue = ViewBindings.findChildViewById<TextView>(rootView, id)
                                    // The value and value_end views are TextViews kept in that
                                    // order.
                                    if (editorAudioPanelTrimmerValue != null) {
                                        val id = R.id.editor_audio_panel_trimmer_value_end
                                        val editorAudioPanelTrimmerValueEnd = ViewBindings.findChildViewById<TextView>(rootView, id)
                                        if (editorAudioPanelTrimmerValueEnd != null) {
                                            val id = R.id.full_settings_barrier
                                            // full_settings_barrier is checked between value_end
                                            // and thumbnail_sequence_recycler_view and then
                                            // dropped.
                                            if (ViewBindings.findChildViewById<Barrier>(rootView, id) != null) {
                                                val id = R.id.thumbnail_sequence_recycler_view
                                                val thumbnailSequenceRecyclerView = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
                                                if (thumbnailSequenceRecyclerView != null) {
                                                    val id = R.id.full_trimmer_barrier
                                                    // full_trimmer_barrier and full_timeline_barrier are
                                                    // presence checks as well; all three barriers must
                                                    // exist even though none reaches the holder.
                                                    if (ViewBindings.findChildViewById<Barrier>(rootView, id) != null) {
                                                        val id = R.id.full_timeline_barrier
                                                        if (ViewBindings.findChildViewById<Barrier>(rootView, id) != null) {
                                                            // The cast follows the last barrier check and
                                                            // precedes full_trimmer_container; root becomes the
                                                            // tenth argument.
                                                            val root = rootView as ConstraintLayout
                                                            val id = R.id.full_trimmer_container
                                                            // full_trimmer_container is a FrameLayout lookup.
                                                            val fullTrimmerContainer = ViewBindings.findChildViewById<FrameLayout>(rootView, id)
                                                            if (fullTrimmerContainer != null) {
                                                                val id = R.id.full_trimmer_title
                                                                val fullTrimmerTitle = ViewBindings.findChildViewById<TextView>(rootView, id)
                                                                if (fullTrimmerTitle != null) {
                                                                    val id = R.id.full_trimmer_recycler_view
                                                                    // full_trimmer_recycler_view and
                                                                    // full_timeline_recycler_view are both RecyclerViews
                                                                    // and keep this order in the constructor.
                                                                    val fullTrimmerRecyclerView = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
                                                                    if (fullTrimmerRecyclerView != null) {
                                                                        val id = R.id.full_timeline_recycler_view
                                                                        val fullTimelineRecyclerView = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
                                                                        if (fullTimelineRecyclerView != null) {
                                                                            val id = R.id.timeline_container_view
                                                                            // timeline_container_view is expected to hold a
                                                                            // TimelineContainerView.
                                                                            val timelineContainerView = ViewBindings.findChildViewById<TimelineContainerView>(rootView, id)
                                                                            if (timelineContainerView != null) {
                                                                                val id = R.id.trimmer_audios_view
                                                                                val trimmerAudiosView = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
                                                                                if (trimmerAudiosView != null) {
                                                                                    val id = R.id.waitView
                                                                                    // waitView is a WaitDialogView, the class kind 0
                                                                                    // expects under cropImageView.
                                                                                    val waitView = ViewBindings.findChildViewById<WaitDialogView>(rootView, id)
                                                                                    if (waitView != null) {
                                                                                        // Seventeen arguments: the sixteen kept children in
                                                                                        // lookup order, with the root inserted tenth.
                                                                                        EditorTimelineBinding(durationTextView, durationTitle, trimmerView,
                                                                                            editorAudioPanelTrimmerPlayStub, editorAudioPanelTrimmerProgress, editorAudioPanelTrimmerProgressSurfaceView, editorAudioPanelTrimmerValue, editorAudioPanelTrimmerValueEnd, thumbnailSequenceRecyclerView, root, fullTrimmerContainer, fullTrimmerTitle, fullTrimmerRecyclerView, fullTimelineRecyclerView, timelineContainerView, trimmerAudiosView, waitView)
                                                                                    } else {
                                                                                        val id = R.id.waitView
                                                                                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                                                    }
                                                                                } else {
                                                                                    val id = R.id.trimmer_audios_view
                                                                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                                                }
                                                                            } else {
                                                                                val id = R.id.timeline_container_view
                                                                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                                            }
                                                                        } else {
                                                                            val id = R.id.full_timeline_recycler_view
                                                                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                                        }
                                                                    } else {
                                                                        val id = R.id.full_trimmer_recycler_view
                                                                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                                    }
                                                                } else {
                                                                    val id = R.id.full_trimmer_title
                                                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                                }
                                                            } else {
                                                                val id = R.id.full_trimmer_container
                                                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                            }
                                                        } else {
                                                            val id = R.id.full_timeline_barrier
                                                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                        }
                                                    } else {
                                                        val id = R.id.full_trimmer_barrier
                                                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                    }
                                                } else {
                                                    val id = R.id.thumbnail_sequence_recycler_view
                                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                                }
                                            } else {
                                                val id = R.id.full_settings_barrier
                                                // Reached only when full_settings_barrier is absent,
                                                // even though the barrier would not have been kept.
                                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                            }
                                        } else {
                                            val id = R.id.editor_audio_panel_trimmer_value_end
                                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                        }
                                    } else {
                                        val id = R.id.editor_audio_panel_trimmer_value
                                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                    }
                                } else {
                                    val id = R.id.editor_audio_panel_trimmer_progress_surface_view
                                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                                }
                            } else {
                                val id = R.id.editor_audio_panel_trimmer_progress
                                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                            }
                        } else {
                            val id = R.id.editor_audio_panel_trimmer_play_stub
                            throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                        }
                    } else {
                        val id = R.id.trimmerView
                        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                    }
                } else {
                    val id = R.id.trimmerDurationTitle
                    throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
                }
            } else {
                val id = R.id.trimmerDurationText
                // The first check of kind 21; a missing trimmerDurationText stops the branch
                // before any other id or the root class is examined.
                throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
            }
        }
        else -> {
            // Every kind outside 0 to 21, including negative values, lands here and builds
            // BlurBinding. Such a kind raises no error by itself; it fails only when the
            // fragment's layout lacks the blur ids below, starting with blurredBackgroundName.
            val fragmentView = fragment.requireView()
            val id = R.id.blurredBackgroundName
            val blurredBackgroundName = ViewBindings.findChildViewById<TextView>(fragmentView, id)
            if (blurredBackgroundName != null) {
                val id = R.id.blurredBackgroundView
                // blurredBackgroundView is expected to hold a BlurView.
                val blurredBackgroundView = ViewBindings.findChildViewById<BlurView>(fragmentView, id)
                if (blurredBackgroundView != null) {
                    val id = R.id.selectedBackgroundLayout
                    // selectedBackgroundLayout is a RoundedConstraintLayout lookup, the class kind
                    // 14 expects under transparentSurfaceView.
                    val selectedBackgroundLayout = ViewBindings.findChildViewById<RoundedConstraintLayout>(fragmentView, id)
                    if (selectedBackgroundLayout != null) {
                        val id = R.id.selectedBackgroundView
                        // selectedBackgroundView and selectedBackgroundViewVideo pair an ImageView
                        // with a SurfaceView.
                        val selectedBackgroundView = ViewBindings.findChildViewById<ImageView>(fragmentView, id)
                        if (selectedBackgroundView != null) {
                            val id = R.id.selectedBackgroundViewVideo
                            val selectedBackgroundViewVideo = ViewBindings.findChildViewById<SurfaceView>(fragmentView, id)
                            if (selectedBackgroundViewVideo != null) {
                                // The root cast comes last, after all five children are found.
                                val root = fragmentView as ConstraintLayout
                                // Six arguments: the root first, then the five children in lookup
                                // order.
                                BlurBinding(root, blurredBackgroundName, blurredBackgroundView,
                                    selectedBackgroundLayout, selectedBackgroundView, selectedBackgroundViewVideo)
                            } else {
                                val id = R.id.selectedBackgroundViewVideo
                                throw NullPointerException("Missing required view with ID: ".plus(fragmentView.resources.getResourceName(id)))
                            }
                        } else {
                            val id = R.id.selectedBackgroundView
                            throw NullPointerException("Missing required view with ID: ".plus(fragmentView.resources.getResourceName(id)))
                        }
                    } else {
                        val id = R.id.selectedBackgroundLayout
                        throw NullPointerException("Missing required view with ID: ".plus(fragmentView.resources.getResourceName(id)))
                    }
                } else {
                    val id = R.id.blurredBackgroundView
                    throw NullPointerException("Missing required view with ID: ".plus(fragmentView.resources.getResourceName(id)))
                }
            } else {
                val id = R.id.blurredBackgroundName
                // The first check of the fallback branch; messages here take resources from
                // fragmentView.
                throw NullPointerException("Missing required view with ID: ".plus(fragmentView.resources.getResourceName(id)))
            }
        }
    }
}
