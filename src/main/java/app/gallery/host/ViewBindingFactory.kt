/*
 * Turns a fragment's inflated root view into a view-binding object, with the integer variant fixed
 * at construction choosing one of thirty branches. Because the class extends Lambda with the given
 * arity and implements Function1<Any, Any>, an instance can be passed wherever a one-argument
 * function is expected. invoke casts its argument to Fragment and calls requireView(). Most
 * branches then pass each child that c_2.j returns for a resource ID, after a cast, into the
 * binding's constructor; a few hand the whole view to a binding's own bind method. A null child
 * stops the call with notFoundNpe's NullPointerException, and a child or root of the wrong class
 * stops it with a ClassCastException.
 */
package app.gallery.host

import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CaptionsPanelBinding
import app.databinding.ColorPickerBinding
import app.databinding.CustomFrameBinding2
import app.databinding.AudioVolumeSheetBinding
import app.databinding.EditorPanelBinding
import app.databinding.EditorV2Binding
import app.databinding.ScreenBinding
import app.databinding.ListOnlyBinding
import app.databinding.OverlayBinding
import app.databinding.OverlayRowBinding
import app.databinding.PanelBinding
import app.databinding.PreviewEditorBinding
import app.databinding.ProgressBinding
import app.databinding.RecyclerPanelBinding
import app.databinding.SeekBarPanelBinding
import app.databinding.ThumbnailPickerScreenBinding
import app.databinding.TimelineEditorBinding
import app.databinding.TimelinePanelBinding
import app.databinding.TrackCutBinding2
import app.databinding.TrackCutBinding
import app.databinding.TripleTextBinding
import app.databinding.VideoScreenBinding
import app.garnerex.databinding.GarneRexBinding
import garnerex.GridBinding
import garnerex.LabelBinding
import garnerex.ListHeaderBinding
import garnerex.ListProgressBinding
import garnerex.MusicLibraryBinding
import garnerex.SearchListBinding
import garnerex.TrackHeaderBinding
import com.bumptech.glide.c_2
import com.fenriro.sdk.garnerex.ui.musiclibrary.widget.MusicLibrarySearchView
import com.fenriro.sdk.core.ui.widget.AutoSizeEditText
import com.fenriro.sdk.core.ui.widget.CustomFrameLayout
import com.fenriro.sdk.core.ui.widget.EditorSearchView
import com.fenriro.sdk.core.ui.widget.RoundedConstraintLayout
import com.fenriro.sdk.core.ui.widget.ThrobberView
import com.fenriro.sdk.core.ui.widget.TitledImageView
import com.fenriro.sdk.core.ui.widget.TrackCutView
import com.fenriro.sdk.core.ui.widget.WaitDialogView
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2TextActionsView
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View
import com.fenriro.sdk.veui.ui.widget.BoardView
import com.fenriro.sdk.veui.ui.widget.ColorSeekBar
import com.fenriro.sdk.veui.ui.widget.DrawView
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView
import com.fenriro.sdk.veui.ui.widget.PhotoshopColorPickerView
import com.fenriro.sdk.veui.ui.widget.PipetteView
import com.fenriro.sdk.veui.ui.widget.ThumbnailPickerView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.fenriro.sdk.core.ui.databinding.FragmentDialogAlertBinding
import dialog.TwoTextBinding
import kotlin.jvm.internal.Lambda
import status.StatusBinding

/**
 * Builds a view binding from a fragment's root view; [variant] selects which
 * binding is built.
 */
class ViewBindingFactory(arity: Int, @JvmField val variant: Int) : Lambda<Any>(arity), Function1<Any, Any> {

    /**
     * Declared as returning Nothing, so it can sit on the right of ?: and the compiler treats the
     * value on the left as non-null from then on. The message names the ID through
     * getResourceName, which gives the package:type/entry form. If the ID itself is unknown to the
     * view's Resources, getResourceName throws Resources.NotFoundException instead, and that
     * exception escapes in place of this NullPointerException. In the nested lookups of variant 10
     * the view passed here is the nested root, so the name comes from that view's Resources.
     */
    private fun notFoundNpe(view: View, id: Int): Nothing =
        throw NullPointerException(
            "Missing required view with ID: " + view.getResources().getResourceName(id),
        )

    /**
     * Nothing is cached between calls: each inline branch ends in a constructor call, so calling
     * invoke twice on one fragment constructs two bindings over the same views. The result is
     * typed Any, so callers must cast it to the class that matches the variant. The call throws
     * ClassCastException if owner is not a Fragment, IllegalStateException from requireView when
     * the fragment has no view yet or any more, and NullPointerException from notFoundNpe when a
     * required child is null.
     */
    override fun invoke(owner: Any): Any {
        // Variants 0 to 28 each have a branch; any other value, for example 29 or -1, falls into
        // the else branch and yields a StatusBinding. Two numbers can lead to the same binding: 12
        // and 24 both return CaptionsPanelBinding.bind, and 14 and 19 both return
        // RecyclerPanelBinding.bind.
        when (variant) {
            0 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                // This is the pattern used throughout. The result of c_2.j is cast with as T?,
                // which lets null through to the elvis, so a null child raises notFoundNpe. A
                // non-null child of another class fails at the cast with ClassCastException before
                // the elvis is reached.
                val firstText = c_2.j(view, 2131361898) as TextView? ?: notFoundNpe(view, 2131361898)
                // The root is cast between child lookups. When a child is null and the root is
                // also of the wrong class, the check written first decides the error. Here a null
                // first text gives the NullPointerException before the root cast can fail.
                val root = view as ConstraintLayout
                val secondText = c_2.j(view, 2131361911) as TextView? ?: notFoundNpe(view, 2131361911)
                return TwoTextBinding(firstText, secondText)
            }
            1 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                val firstText = c_2.j(view, 2131361898) as TextView? ?: notFoundNpe(view, 2131361898)
                val secondText = c_2.j(view, 2131361900) as TextView? ?: notFoundNpe(view, 2131361900)
                val thirdText = c_2.j(view, 2131361901) as TextView? ?: notFoundNpe(view, 2131361901)
                val root = view as ConstraintLayout
                val fourthText = c_2.j(view, 2131361903) as TextView? ?: notFoundNpe(view, 2131361903)
                val fifthText = c_2.j(view, 2131361907) as TextView? ?: notFoundNpe(view, 2131361907)
                // The result is not stored, but the elvis still makes this Guideline a required
                // child. A layout without a child at this ID fails here even though the binding
                // never receives it.
                c_2.j(view, 2131362604) as Guideline? ?: notFoundNpe(view, 2131362604)
                // Unlike variant 0, this binding takes the root first. The five texts follow in
                // the order they were fetched.
                return FragmentDialogAlertBinding(root, firstText, secondText, thirdText, fourthText, fifthText)
            }
            2 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                // Twelve children reach GarneRexBinding in fetch order. The plain ImageView at
                // 2131361938 and the Barrier at 2131363052 are still required, so removing them
                // from the layout breaks this branch.
                val container = c_2.j(view, 2131361937) as ConstraintLayout? ?: notFoundNpe(view, 2131361937)
                c_2.j(view, 2131361938) as ImageView? ?: notFoundNpe(view, 2131361938)
                val firstText = c_2.j(view, 2131361939) as TextView? ?: notFoundNpe(view, 2131361939)
                val secondText = c_2.j(view, 2131361940) as TextView? ?: notFoundNpe(view, 2131361940)
                val firstIcon = c_2.j(view, 2131361941) as AppCompatImageView? ?: notFoundNpe(view, 2131361941)
                val button = c_2.j(view, 2131361942) as Button? ?: notFoundNpe(view, 2131361942)
                val throbber = c_2.j(view, 2131361943) as ThrobberView? ?: notFoundNpe(view, 2131361943)
                val linearLayout = c_2.j(view, 2131361944) as LinearLayout? ?: notFoundNpe(view, 2131361944)
                val secondIcon = c_2.j(view, 2131361945) as AppCompatImageView? ?: notFoundNpe(view, 2131361945)
                val label = c_2.j(view, 2131361946) as AppCompatTextView? ?: notFoundNpe(view, 2131361946)
                val list = c_2.j(view, 2131361947) as RecyclerView? ?: notFoundNpe(view, 2131361947)
                val searchView = c_2.j(view, 2131361948) as EditorSearchView? ?: notFoundNpe(view, 2131361948)
                val thirdText = c_2.j(view, 2131362332) as TextView? ?: notFoundNpe(view, 2131362332)
                c_2.j(view, 2131363052) as Barrier? ?: notFoundNpe(view, 2131363052)
                val root = view as ConstraintLayout
                // When a child is added to or removed from this layout, the same change is needed
                // here and in the GarneRexBinding constructor, because arguments are matched by
                // position.
                return GarneRexBinding(container, firstText, secondText, firstIcon, button, throbber, linearLayout, secondIcon, label, list, searchView, thirdText)
            }
            3 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                c_2.j(view, 2131362438) as FrameLayout? ?: notFoundNpe(view, 2131362438)
                val icon = c_2.j(view, 2131362638) as AppCompatImageView? ?: notFoundNpe(view, 2131362638)
                val title = c_2.j(view, 2131362639) as TextView? ?: notFoundNpe(view, 2131362639)
                // For children typed only as View, the type argument is given to c_2.j directly
                // instead of a cast. The only failure is then a null result, and any view class is
                // accepted at that ID.
                val firstBackground = c_2.j<View>(view, 2131362662) ?: notFoundNpe(view, 2131362662)
                val group = c_2.j(view, 2131362663) as Group? ?: notFoundNpe(view, 2131362663)
                c_2.j(view, 2131362664) as TextView? ?: notFoundNpe(view, 2131362664)
                c_2.j(view, 2131362665) as TextView? ?: notFoundNpe(view, 2131362665)
                val secondBackground = c_2.j<View>(view, 2131362897) ?: notFoundNpe(view, 2131362897)
                val button = c_2.j(view, 2131363121) as AppCompatButton? ?: notFoundNpe(view, 2131363121)
                val root = view as ConstraintLayout
                // Six of the nine children are passed on, in fetch order. The FrameLayout and the
                // two TextViews at 2131362664 and 2131362665 are required but not stored.
                return ListHeaderBinding(icon, title, firstBackground, group, secondBackground, button)
            }
            4 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                val list = c_2.j(view, 2131362072) as RecyclerView? ?: notFoundNpe(view, 2131362072)
                // Variants 4, 6 and 8 all require a Group at 2131362764, a
                // CircularProgressIndicator at 2131362765 and a plain View at 2131362766. A change
                // to that block in one of their layouts has to be made in all three branches.
                val group = c_2.j(view, 2131362764) as Group? ?: notFoundNpe(view, 2131362764)
                c_2.j(view, 2131362765) as CircularProgressIndicator? ?: notFoundNpe(view, 2131362765)
                val background = c_2.j<View>(view, 2131362766) ?: notFoundNpe(view, 2131362766)
                val root = view as ConstraintLayout
                // Only the list, the group and the background reach ListProgressBinding, in that
                // order.
                return ListProgressBinding(list, group, background)
            }
            5 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                c_2.j(view, 2131361961) as AppCompatImageView? ?: notFoundNpe(view, 2131361961)
                // LabelBinding keeps only this text. The icon above must still be present, or the
                // branch fails before the label is fetched.
                val label = c_2.j(view, 2131361962) as AppCompatTextView? ?: notFoundNpe(view, 2131361962)
                val root = view as ConstraintLayout
                return LabelBinding(label)
            }
            6 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                // This has the same progress block as variant 4, plus a container before the list
                // and a label after the background. The five values are passed in fetch order.
                val container = c_2.j(view, 2131362322) as LinearLayout? ?: notFoundNpe(view, 2131362322)
                val list = c_2.j(view, 2131362568) as RecyclerView? ?: notFoundNpe(view, 2131362568)
                val group = c_2.j(view, 2131362764) as Group? ?: notFoundNpe(view, 2131362764)
                c_2.j(view, 2131362765) as CircularProgressIndicator? ?: notFoundNpe(view, 2131362765)
                val background = c_2.j<View>(view, 2131362766) ?: notFoundNpe(view, 2131362766)
                val label = c_2.j(view, 2131362848) as AppCompatTextView? ?: notFoundNpe(view, 2131362848)
                val root = view as ConstraintLayout
                return SearchListBinding(container, list, group, background, label)
            }
            7 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                // Among variants 3 to 9, only this branch gives its binding the root, as
                // MusicLibraryBinding's first argument.
                c_2.j(view, 2131362657) as AppCompatTextView? ?: notFoundNpe(view, 2131362657)
                val group = c_2.j(view, 2131362658) as Group? ?: notFoundNpe(view, 2131362658)
                c_2.j(view, 2131362850) as AppCompatImageView? ?: notFoundNpe(view, 2131362850)
                val progressBar = c_2.j(view, 2131362851) as ProgressBar? ?: notFoundNpe(view, 2131362851)
                val list = c_2.j(view, 2131362852) as RecyclerView? ?: notFoundNpe(view, 2131362852)
                val searchView = c_2.j(view, 2131362853) as MusicLibrarySearchView? ?: notFoundNpe(view, 2131362853)
                val root = view as ConstraintLayout
                // The root cast happens after every child lookup. A null child is therefore
                // reported before a root that is not a ConstraintLayout.
                return MusicLibraryBinding(root, group, progressBar, list, searchView)
            }
            8 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                // This is identical to variant 4 apart from the list's ID and the resulting
                // GridBinding class.
                val list = c_2.j(view, 2131362411) as RecyclerView? ?: notFoundNpe(view, 2131362411)
                val group = c_2.j(view, 2131362764) as Group? ?: notFoundNpe(view, 2131362764)
                c_2.j(view, 2131362765) as CircularProgressIndicator? ?: notFoundNpe(view, 2131362765)
                val background = c_2.j<View>(view, 2131362766) ?: notFoundNpe(view, 2131362766)
                val root = view as ConstraintLayout
                return GridBinding(list, group, background)
            }
            9 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                c_2.j(view, 2131362090) as AppCompatTextView? ?: notFoundNpe(view, 2131362090)
                // Four children in this branch are plain Views fetched with c_2.j<View>, so any
                // view class is accepted at those IDs.
                val firstView = c_2.j<View>(view, 2131362121) ?: notFoundNpe(view, 2131362121)
                val secondView = c_2.j<View>(view, 2131362159) ?: notFoundNpe(view, 2131362159)
                val firstLabel = c_2.j(view, 2131363008) as AppCompatTextView? ?: notFoundNpe(view, 2131363008)
                val thirdView = c_2.j<View>(view, 2131363058) ?: notFoundNpe(view, 2131363058)
                val firstIcon = c_2.j(view, 2131363061) as AppCompatImageView? ?: notFoundNpe(view, 2131363061)
                val secondIcon = c_2.j(view, 2131363062) as AppCompatImageView? ?: notFoundNpe(view, 2131363062)
                val fourthView = c_2.j<View>(view, 2131363063) ?: notFoundNpe(view, 2131363063)
                val thirdIcon = c_2.j(view, 2131363064) as AppCompatImageView? ?: notFoundNpe(view, 2131363064)
                // Variant 18 requires a TrackCutView at this same ID, 2131363065.
                val trackCutView = c_2.j(view, 2131363065) as TrackCutView? ?: notFoundNpe(view, 2131363065)
                val secondLabel = c_2.j(view, 2131363069) as AppCompatTextView? ?: notFoundNpe(view, 2131363069)
                val thirdLabel = c_2.j(view, 2131363079) as AppCompatTextView? ?: notFoundNpe(view, 2131363079)
                val fourthLabel = c_2.j(view, 2131363081) as AppCompatTextView? ?: notFoundNpe(view, 2131363081)
                val root = view as ConstraintLayout
                // Twelve arguments follow fetch order, leaving out only the AppCompatTextView at
                // 2131362090.
                return TrackHeaderBinding(firstView, secondView, firstLabel, thirdView, firstIcon, secondIcon, fourthView, thirdIcon, trackCutView, secondLabel, thirdLabel, fourthLabel)
            }
            10 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                // This is the largest branch that mixes direct and nested children. It binds two
                // children with PanelBinding, one with OverlayRowBinding.bindImageItem, and two
                // headers with bindTitles. It also builds TrackCutBinding, AudioVolumeSheetBinding
                // and ScreenBinding from the children of three nested roots, all before the
                // VideoScreenBinding constructor runs.
                val image = c_2.j(view, 2131361923) as ImageView? ?: notFoundNpe(view, 2131361923)
                val firstView = c_2.j<View>(view, 2131361924) ?: notFoundNpe(view, 2131361924)
                val progressIndicator = c_2.j(view, 2131361925) as CircularProgressIndicator? ?: notFoundNpe(view, 2131361925)
                val relativeLayout = c_2.j(view, 2131361926) as RelativeLayout? ?: notFoundNpe(view, 2131361926)
                val firstText = c_2.j(view, 2131361927) as TextView? ?: notFoundNpe(view, 2131361927)
                val group = c_2.j(view, 2131361997) as Group? ?: notFoundNpe(view, 2131361997)
                val secondView = c_2.j<View>(view, 2131362103) ?: notFoundNpe(view, 2131362103)
                val secondText = c_2.j(view, 2131362188) as TextView? ?: notFoundNpe(view, 2131362188)
                // In variant 2 this same ID, 2131362332, is cast to TextView. Here it is handed
                // whole to PanelBinding.bindPanel, so each variant's layout decides what the ID
                // holds.
                val panelView = c_2.j<View>(view, 2131362332) ?: notFoundNpe(view, 2131362332)
                val panel = PanelBinding.bindPanel(panelView)
                val rowView = c_2.j<View>(view, 2131362559) ?: notFoundNpe(view, 2131362559)
                // bindImageItem receives the child view at 2131362559, not the fragment root.
                val row = OverlayRowBinding.bindImageItem(rowView)
                val root = view as ConstraintLayout
                val button = c_2.j(view, 2131362735) as AppCompatImageButton? ?: notFoundNpe(view, 2131362735)
                val linearLayout = c_2.j(view, 2131362744) as LinearLayout? ?: notFoundNpe(view, 2131362744)
                // Nested layout: missing children are reported against the nested root
                val trackCutRoot = c_2.j<View>(view, 2131362776) ?: notFoundNpe(view, 2131362776)
                // Both trackCutRoot and seekBarsRoot are given to c_2.j together with ID
                // 2131361993. Each result becomes a header through OverlayRowBinding.bindTitles,
                // so both nested layouts need their own child at that ID.
                val trackCutHeaderView = c_2.j<View>(trackCutRoot, 2131361993) ?: notFoundNpe(trackCutRoot, 2131361993)
                val trackCutHeader = OverlayRowBinding.bindTitles(trackCutHeaderView)
                val trackCutTitle = c_2.j(trackCutRoot, 2131362775) as TextView? ?: notFoundNpe(trackCutRoot, 2131362775)
                val trackCutView = c_2.j(trackCutRoot, 2131362777) as TrackCutView? ?: notFoundNpe(trackCutRoot, 2131362777)
                val trackCutInnerView = c_2.j<View>(trackCutRoot, 2131362778) ?: notFoundNpe(trackCutRoot, 2131362778)
                val trackCutLabel = c_2.j(trackCutRoot, 2131362779) as AppCompatTextView? ?: notFoundNpe(trackCutRoot, 2131362779)
                val trackCutIcon = c_2.j(trackCutRoot, 2131362780) as AppCompatImageView? ?: notFoundNpe(trackCutRoot, 2131362780)
                val trackCutSecondText = c_2.j(trackCutRoot, 2131362781) as TextView? ?: notFoundNpe(trackCutRoot, 2131362781)
                val trackCutSecondLabel = c_2.j(trackCutRoot, 2131362782) as AppCompatTextView? ?: notFoundNpe(trackCutRoot, 2131362782)
                c_2.j(trackCutRoot, 2131362783) as TextView? ?: notFoundNpe(trackCutRoot, 2131362783)
                // The nested root is cast only after all its children are checked. A null child is
                // therefore reported before a nested root that is not a ConstraintLayout.
                val trackCutLayout = trackCutRoot as ConstraintLayout
                // There are nine arguments, with the nested layout first, then the header and the
                // seven children in fetch order. The TextView at 2131362783 is required but not
                // passed.
                val trackCutPanel = TrackCutBinding(trackCutLayout, trackCutHeader, trackCutTitle, trackCutView, trackCutInnerView, trackCutLabel, trackCutIcon, trackCutSecondText, trackCutSecondLabel)
                val secondImage = c_2.j(view, 2131362786) as ImageView? ?: notFoundNpe(view, 2131362786)
                val titledImage = c_2.j(view, 2131362789) as TitledImageView? ?: notFoundNpe(view, 2131362789)
                val seekBarsRoot = c_2.j<View>(view, 2131362790) ?: notFoundNpe(view, 2131362790)
                val seekBarsHeaderView = c_2.j<View>(seekBarsRoot, 2131361993) ?: notFoundNpe(seekBarsRoot, 2131361993)
                val seekBarsHeader = OverlayRowBinding.bindTitles(seekBarsHeaderView)
                // The seek-bar children come in triples of bar, title and value, taken under
                // seekBarsRoot.
                val firstSeekBar = c_2.j(seekBarsRoot, 2131362791) as AppCompatSeekBar? ?: notFoundNpe(seekBarsRoot, 2131362791)
                val firstSeekBarTitle = c_2.j(seekBarsRoot, 2131362792) as TextView? ?: notFoundNpe(seekBarsRoot, 2131362792)
                val firstSeekBarValue = c_2.j(seekBarsRoot, 2131362793) as TextView? ?: notFoundNpe(seekBarsRoot, 2131362793)
                val secondSeekBar = c_2.j(seekBarsRoot, 2131362794) as AppCompatSeekBar? ?: notFoundNpe(seekBarsRoot, 2131362794)
                val secondSeekBarTitle = c_2.j(seekBarsRoot, 2131362795) as TextView? ?: notFoundNpe(seekBarsRoot, 2131362795)
                val secondSeekBarValue = c_2.j(seekBarsRoot, 2131362797) as TextView? ?: notFoundNpe(seekBarsRoot, 2131362797)
                val seekBarsLayout = seekBarsRoot as ConstraintLayout
                // There are eight arguments: the nested layout, the header, then the first and
                // second seek-bar triples.
                val seekBarsPanel = AudioVolumeSheetBinding(seekBarsLayout, seekBarsHeader, firstSeekBar, firstSeekBarTitle, firstSeekBarValue, secondSeekBar, secondSeekBarTitle, secondSeekBarValue)
                val itemsRoot = c_2.j<View>(view, 2131362798) ?: notFoundNpe(view, 2131362798)
                // The four children of the items panel are fetched with itemsRoot, not view, as
                // the parent. A null here is reported against itemsRoot.
                val itemsView = c_2.j<View>(itemsRoot, 2131362784) ?: notFoundNpe(itemsRoot, 2131362784)
                val itemsList = c_2.j(itemsRoot, 2131362785) as RecyclerView? ?: notFoundNpe(itemsRoot, 2131362785)
                val itemsFirstImage = c_2.j(itemsRoot, 2131362788) as ImageView? ?: notFoundNpe(itemsRoot, 2131362788)
                val itemsSecondImage = c_2.j(itemsRoot, 2131362796) as ImageView? ?: notFoundNpe(itemsRoot, 2131362796)
                val itemsLayout = itemsRoot as ConstraintLayout
                // The argument order differs from the lookup order: itemsView comes first,
                // itemsLayout fourth and the list last. Keep this order in step with the
                // ScreenBinding constructor.
                val itemsPanel = ScreenBinding(itemsView, itemsFirstImage, itemsSecondImage, itemsLayout, itemsList)
                // After the nested panels, the remaining direct children are again fetched with
                // the fragment's root view as the parent.
                val roundedLayout = c_2.j(view, 2131362939) as RoundedConstraintLayout? ?: notFoundNpe(view, 2131362939)
                val surface = c_2.j(view, 2131362941) as SurfaceView? ?: notFoundNpe(view, 2131362941)
                val list = c_2.j(view, 2131363001) as RecyclerView? ?: notFoundNpe(view, 2131363001)
                c_2.j(view, 2131363002) as TextView? ?: notFoundNpe(view, 2131363002)
                // The same ID, 2131363051, is bound with PanelBinding.bindInlinePanel in variant
                // 26.
                val inlinePanelView = c_2.j<View>(view, 2131363051) ?: notFoundNpe(view, 2131363051)
                val inlinePanel = PanelBinding.bindInlinePanel(inlinePanelView)
                // There are twenty-three arguments, mostly in fetch order, with each nested
                // binding placed where its root was fetched. Keep them in step with
                // VideoScreenBinding's constructor.
                return VideoScreenBinding(root, image, firstView, progressIndicator, relativeLayout, firstText, group, secondView, secondText, panel, row, root, button, linearLayout, trackCutPanel, secondImage, titledImage, seekBarsPanel, itemsPanel, roundedLayout, surface, list, inlinePanel)
            }
            11 -> {
                val fragment = owner as Fragment
                // Variants 11, 12, 14, 19 and 24 delegate to the binding's own bind with the
                // fragment root, so this class fetches no children for them.
                return TimelineEditorBinding.bind(fragment.requireView())
            }
            12 -> {
                val fragment = owner as Fragment
                // This is the same call as variant 24.
                return CaptionsPanelBinding.bind(fragment.requireView())
            }
            13 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                // Only the three texts reach TripleTextBinding. The two Guidelines and the
                // TextView at 2131362982 are required but not passed.
                val firstText = c_2.j(view, 2131361895) as TextView? ?: notFoundNpe(view, 2131361895)
                val secondText = c_2.j(view, 2131361896) as TextView? ?: notFoundNpe(view, 2131361896)
                val thirdText = c_2.j(view, 2131361897) as TextView? ?: notFoundNpe(view, 2131361897)
                c_2.j(view, 2131362539) as Guideline? ?: notFoundNpe(view, 2131362539)
                val root = view as ConstraintLayout
                c_2.j(view, 2131362825) as Guideline? ?: notFoundNpe(view, 2131362825)
                c_2.j(view, 2131362982) as TextView? ?: notFoundNpe(view, 2131362982)
                return TripleTextBinding(firstText, secondText, thirdText)
            }
            14 -> {
                val fragment = owner as Fragment
                // This is the same call as variant 19.
                return RecyclerPanelBinding.bind(fragment.requireView())
            }
            15 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                // There are twelve arguments in fetch order, with the root seventh. The TextViews
                // at 2131362391 and 2131362397 and the RoundedConstraintLayout at 2131362399 are
                // required but not passed.
                val firstText = c_2.j(view, 2131362387) as TextView? ?: notFoundNpe(view, 2131362387)
                val secondText = c_2.j(view, 2131362388) as TextView? ?: notFoundNpe(view, 2131362388)
                val firstView = c_2.j<View>(view, 2131362389) ?: notFoundNpe(view, 2131362389)
                val thirdText = c_2.j(view, 2131362390) as TextView? ?: notFoundNpe(view, 2131362390)
                c_2.j(view, 2131362391) as TextView? ?: notFoundNpe(view, 2131362391)
                val fourthText = c_2.j(view, 2131362392) as TextView? ?: notFoundNpe(view, 2131362392)
                val image = c_2.j(view, 2131362393) as ImageView? ?: notFoundNpe(view, 2131362393)
                val root = view as ConstraintLayout
                val surface = c_2.j(view, 2131362395) as SurfaceView? ?: notFoundNpe(view, 2131362395)
                val thumbnailPicker = c_2.j(view, 2131362396) as ThumbnailPickerView? ?: notFoundNpe(view, 2131362396)
                c_2.j(view, 2131362397) as TextView? ?: notFoundNpe(view, 2131362397)
                val waitDialog = c_2.j(view, 2131362398) as WaitDialogView? ?: notFoundNpe(view, 2131362398)
                c_2.j(view, 2131362399) as RoundedConstraintLayout? ?: notFoundNpe(view, 2131362399)
                val secondView = c_2.j<View>(view, 2131362400) ?: notFoundNpe(view, 2131362400)
                val thirdView = c_2.j<View>(view, 2131362401) ?: notFoundNpe(view, 2131362401)
                return ThumbnailPickerScreenBinding(firstText, secondText, firstView, thirdText, fourthText, image, root, surface, thumbnailPicker, waitDialog, secondView, thirdView)
            }
            16 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                // Here ID 2131362765 must be a ProgressBar, while variants 4, 6 and 8 cast it to
                // CircularProgressIndicator.
                val image = c_2.j(view, 2131361976) as AppCompatImageView? ?: notFoundNpe(view, 2131361976)
                val root = view as ConstraintLayout
                val list = c_2.j(view, 2131362174) as RecyclerView? ?: notFoundNpe(view, 2131362174)
                c_2.j(view, 2131362175) as TextView? ?: notFoundNpe(view, 2131362175)
                val text = c_2.j(view, 2131362319) as TextView? ?: notFoundNpe(view, 2131362319)
                val progressBar = c_2.j(view, 2131362765) as ProgressBar? ?: notFoundNpe(view, 2131362765)
                return ProgressBinding(image, root, list, text, progressBar)
            }
            17 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                // This is the only branch that casts its root to FrameLayout. OverlayBinding
                // receives the overlay view first and the root second.
                val overlayView = c_2.j(view, 2131362260) as EditorOverlayView? ?: notFoundNpe(view, 2131362260)
                val root = view as FrameLayout
                return OverlayBinding(overlayView, root)
            }
            18 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                // TrackCutBinding2 takes the root first even though it is cast midway, then the
                // two labels and the text, the header and the TrackCutView. The LinearLayoutCompat
                // and the RelativeLayout are required but not passed.
                val firstLabel = c_2.j(view, 2131361876) as AppCompatTextView? ?: notFoundNpe(view, 2131361876)
                c_2.j(view, 2131361878) as LinearLayoutCompat? ?: notFoundNpe(view, 2131361878)
                val text = c_2.j(view, 2131361879) as TextView? ?: notFoundNpe(view, 2131361879)
                val secondLabel = c_2.j(view, 2131361881) as AppCompatTextView? ?: notFoundNpe(view, 2131361881)
                val root = view as ConstraintLayout
                val headerView = c_2.j<View>(view, 2131361993) ?: notFoundNpe(view, 2131361993)
                val header = OverlayRowBinding.bindTitles(headerView)
                c_2.j(view, 2131361995) as RelativeLayout? ?: notFoundNpe(view, 2131361995)
                val trackCutView = c_2.j(view, 2131363065) as TrackCutView? ?: notFoundNpe(view, 2131363065)
                return TrackCutBinding2(root, firstLabel, text, secondLabel, header, trackCutView)
            }
            19 -> {
                val fragment = owner as Fragment
                // This is the same call as variant 14.
                return RecyclerPanelBinding.bind(fragment.requireView())
            }
            20 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                // Variants 20 to 23, 25 and 28 share one shape: a CustomFrameLayout root, a header
                // at 2131361993 bound with bindTitles, and a ConstraintLayout at 2131362116. The
                // root is cast before any lookup, so a wrong root class fails first in these
                // branches.
                val root = view as CustomFrameLayout
                val headerView = c_2.j<View>(view, 2131361993) ?: notFoundNpe(view, 2131361993)
                val header = OverlayRowBinding.bindTitles(headerView)
                val colorSeekBar = c_2.j(view, 2131362107) as ColorSeekBar? ?: notFoundNpe(view, 2131362107)
                c_2.j(view, 2131362116) as ConstraintLayout? ?: notFoundNpe(view, 2131362116)
                val colorPicker = c_2.j(view, 2131362463) as PhotoshopColorPickerView? ?: notFoundNpe(view, 2131362463)
                // ID 2131362897 is fetched as a plain View in variants 3, 20, 21 and 23 and in the
                // else branch.
                val bottomView = c_2.j<View>(view, 2131362897) ?: notFoundNpe(view, 2131362897)
                return ColorPickerBinding(root, header, colorSeekBar, colorPicker, bottomView)
            }
            21 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                val root = view as CustomFrameLayout
                val headerView = c_2.j<View>(view, 2131361993) ?: notFoundNpe(view, 2131361993)
                val header = OverlayRowBinding.bindTitles(headerView)
                // There are seventeen arguments, led by the root and the header and then in fetch
                // order. Only the LinearLayout at 2131362109 is left out.
                val firstText = c_2.j(view, 2131362093) as TextView? ?: notFoundNpe(view, 2131362093)
                val firstImage = c_2.j(view, 2131362106) as ImageView? ?: notFoundNpe(view, 2131362106)
                c_2.j(view, 2131362109) as LinearLayout? ?: notFoundNpe(view, 2131362109)
                val firstList = c_2.j(view, 2131362110) as RecyclerView? ?: notFoundNpe(view, 2131362110)
                val container = c_2.j(view, 2131362116) as ConstraintLayout? ?: notFoundNpe(view, 2131362116)
                val secondList = c_2.j(view, 2131362547) as RecyclerView? ?: notFoundNpe(view, 2131362547)
                val secondText = c_2.j(view, 2131362681) as TextView? ?: notFoundNpe(view, 2131362681)
                // Here ID 2131362733 must be an AppCompatImageView, but in variant 26 it must be a
                // PipetteView.
                val icon = c_2.j(view, 2131362733) as AppCompatImageView? ?: notFoundNpe(view, 2131362733)
                val thirdText = c_2.j(view, 2131362767) as TextView? ?: notFoundNpe(view, 2131362767)
                // The ImageView and FrameLayout pairs at 2131362808/2131362809 and
                // 2131363127/2131363128 appear again, with the same types, in variant 26.
                val secondImage = c_2.j(view, 2131362808) as ImageView? ?: notFoundNpe(view, 2131362808)
                val firstFrame = c_2.j(view, 2131362809) as FrameLayout? ?: notFoundNpe(view, 2131362809)
                val seekBar = c_2.j(view, 2131362868) as AppCompatSeekBar? ?: notFoundNpe(view, 2131362868)
                val fourthText = c_2.j(view, 2131362893) as TextView? ?: notFoundNpe(view, 2131362893)
                val bottomView = c_2.j<View>(view, 2131362897) ?: notFoundNpe(view, 2131362897)
                val thirdImage = c_2.j(view, 2131363127) as ImageView? ?: notFoundNpe(view, 2131363127)
                val secondFrame = c_2.j(view, 2131363128) as FrameLayout? ?: notFoundNpe(view, 2131363128)
                return EditorPanelBinding(root, header, firstText, firstImage, firstList, container, secondList, secondText, icon, thirdText, secondImage, firstFrame, seekBar, fourthText, bottomView, thirdImage, secondFrame)
            }
            22 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                val root = view as CustomFrameLayout
                val headerView = c_2.j<View>(view, 2131361993) ?: notFoundNpe(view, 2131361993)
                val header = OverlayRowBinding.bindTitles(headerView)
                // Variants 20, 23 and 28 only check the ConstraintLayout at 2131362116. This
                // branch keeps it and passes it third.
                val container = c_2.j(view, 2131362116) as ConstraintLayout? ?: notFoundNpe(view, 2131362116)
                val firstText = c_2.j(view, 2131362211) as TextView? ?: notFoundNpe(view, 2131362211)
                c_2.j(view, 2131363172) as LinearLayout? ?: notFoundNpe(view, 2131363172)
                c_2.j(view, 2131363174) as ImageView? ?: notFoundNpe(view, 2131363174)
                val seekBar = c_2.j(view, 2131363175) as AppCompatSeekBar? ?: notFoundNpe(view, 2131363175)
                val secondText = c_2.j(view, 2131363176) as TextView? ?: notFoundNpe(view, 2131363176)
                // The LinearLayout at 2131363172 and the ImageView at 2131363174 are required but
                // not passed.
                return SeekBarPanelBinding(root, header, container, firstText, seekBar, secondText)
            }
            23 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                val root = view as CustomFrameLayout
                val headerView = c_2.j<View>(view, 2131361993) ?: notFoundNpe(view, 2131361993)
                val header = OverlayRowBinding.bindTitles(headerView)
                c_2.j(view, 2131362116) as ConstraintLayout? ?: notFoundNpe(view, 2131362116)
                // ListOnlyBinding takes just the root, the header, the list and the bottom view.
                val list = c_2.j(view, 2131362315) as RecyclerView? ?: notFoundNpe(view, 2131362315)
                val bottomView = c_2.j<View>(view, 2131362897) ?: notFoundNpe(view, 2131362897)
                return ListOnlyBinding(root, header, list, bottomView)
            }
            24 -> {
                val fragment = owner as Fragment
                // This is the same call as variant 12.
                return CaptionsPanelBinding.bind(fragment.requireView())
            }
            25 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                val root = view as CustomFrameLayout
                val headerView = c_2.j<View>(view, 2131361993) ?: notFoundNpe(view, 2131361993)
                val header = OverlayRowBinding.bindTitles(headerView)
                val container = c_2.j(view, 2131362116) as ConstraintLayout? ?: notFoundNpe(view, 2131362116)
                // The TextView at 2131363041 is required here but not passed. The else branch
                // fetches the same ID as a TextView and keeps it.
                val list = c_2.j(view, 2131362804) as RecyclerView? ?: notFoundNpe(view, 2131362804)
                c_2.j(view, 2131363041) as TextView? ?: notFoundNpe(view, 2131363041)
                return CustomFrameBinding2(root, header, container, list)
            }
            26 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                // This is the widest branch, with thirty-five constructor arguments, twelve of
                // them RecyclerViews. When children are added or removed, keep their positions in
                // step with EditorV2Binding's constructor.
                val firstList = c_2.j(view, 2131361936) as RecyclerView? ?: notFoundNpe(view, 2131361936)
                val firstGroup = c_2.j(view, 2131361981) as Group? ?: notFoundNpe(view, 2131361981)
                val secondList = c_2.j(view, 2131362067) as RecyclerView? ?: notFoundNpe(view, 2131362067)
                val text = c_2.j(view, 2131362162) as TextView? ?: notFoundNpe(view, 2131362162)
                val thirdList = c_2.j(view, 2131362184) as RecyclerView? ?: notFoundNpe(view, 2131362184)
                val drawView = c_2.j(view, 2131362185) as DrawView? ?: notFoundNpe(view, 2131362185)
                val firstView = c_2.j<View>(view, 2131362197) ?: notFoundNpe(view, 2131362197)
                c_2.j(view, 2131362199) as NestedScrollView? ?: notFoundNpe(view, 2131362199)
                val secondGroup = c_2.j(view, 2131362201) as Group? ?: notFoundNpe(view, 2131362201)
                val editText = c_2.j(view, 2131362204) as AutoSizeEditText? ?: notFoundNpe(view, 2131362204)
                val textActions = c_2.j(view, 2131362274) as EditorV2TextActionsView? ?: notFoundNpe(view, 2131362274)
                val timeline = c_2.j(view, 2131362295) as TimelineContainerV2View? ?: notFoundNpe(view, 2131362295)
                val fourthList = c_2.j(view, 2131362311) as RecyclerView? ?: notFoundNpe(view, 2131362311)
                val imageButton = c_2.j(view, 2131362312) as ImageButton? ?: notFoundNpe(view, 2131362312)
                val fifthList = c_2.j(view, 2131362313) as RecyclerView? ?: notFoundNpe(view, 2131362313)
                // This is where variant 26 differs from variant 21, which needs an
                // AppCompatImageView at 2131362733.
                val pipette = c_2.j(view, 2131362733) as PipetteView? ?: notFoundNpe(view, 2131362733)
                val sixthList = c_2.j(view, 2131362734) as RecyclerView? ?: notFoundNpe(view, 2131362734)
                // Variants 10 and 27 also require an AppCompatImageButton at 2131362735.
                val firstCompatButton = c_2.j(view, 2131362735) as AppCompatImageButton? ?: notFoundNpe(view, 2131362735)
                val secondCompatButton = c_2.j(view, 2131362760) as AppCompatImageButton? ?: notFoundNpe(view, 2131362760)
                val firstImage = c_2.j(view, 2131362808) as ImageView? ?: notFoundNpe(view, 2131362808)
                val firstFrame = c_2.j(view, 2131362809) as FrameLayout? ?: notFoundNpe(view, 2131362809)
                val seventhList = c_2.j(view, 2131362931) as RecyclerView? ?: notFoundNpe(view, 2131362931)
                c_2.j(view, 2131362939) as RoundedConstraintLayout? ?: notFoundNpe(view, 2131362939)
                val eighthList = c_2.j(view, 2131362970) as RecyclerView? ?: notFoundNpe(view, 2131362970)
                val ninthList = c_2.j(view, 2131362972) as RecyclerView? ?: notFoundNpe(view, 2131362972)
                val tenthList = c_2.j(view, 2131362981) as RecyclerView? ?: notFoundNpe(view, 2131362981)
                val secondView = c_2.j<View>(view, 2131363016) ?: notFoundNpe(view, 2131363016)
                val board = c_2.j(view, 2131363032) as BoardView? ?: notFoundNpe(view, 2131363032)
                val panelView = c_2.j<View>(view, 2131363051) ?: notFoundNpe(view, 2131363051)
                val panel = PanelBinding.bindInlinePanel(panelView)
                val eleventhList = c_2.j(view, 2131363107) as RecyclerView? ?: notFoundNpe(view, 2131363107)
                val secondImage = c_2.j(view, 2131363127) as ImageView? ?: notFoundNpe(view, 2131363127)
                val secondFrame = c_2.j(view, 2131363128) as FrameLayout? ?: notFoundNpe(view, 2131363128)
                // The root is cast near the end, so any null child above is reported before a root
                // of the wrong class.
                val root = view as ConstraintLayout
                val surface = c_2.j(view, 2131363142) as SurfaceView? ?: notFoundNpe(view, 2131363142)
                val twelfthList = c_2.j(view, 2131363167) as RecyclerView? ?: notFoundNpe(view, 2131363167)
                val thirdCompatButton = c_2.j(view, 2131363168) as AppCompatImageButton? ?: notFoundNpe(view, 2131363168)
                return EditorV2Binding(root, firstList, firstGroup, secondList, text, thirdList, drawView, firstView, secondGroup, editText, textActions, timeline, fourthList, imageButton, fifthList, pipette, sixthList, firstCompatButton, secondCompatButton, firstImage, firstFrame, seventhList, eighthList, ninthList, tenthList, secondView, board, panel, eleventhList, secondImage, secondFrame, root, surface, twelfthList, thirdCompatButton)
            }
            27 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                // There are nine arguments in fetch order, with the root last, matching where it
                // is cast.
                val firstImageButton = c_2.j(view, 2131361975) as AppCompatImageButton? ?: notFoundNpe(view, 2131361975)
                val firstButton = c_2.j(view, 2131362196) as AppCompatButton? ?: notFoundNpe(view, 2131362196)
                val secondButton = c_2.j(view, 2131362652) as AppCompatButton? ?: notFoundNpe(view, 2131362652)
                val secondImageButton = c_2.j(view, 2131362735) as AppCompatImageButton? ?: notFoundNpe(view, 2131362735)
                val seekBar = c_2.j(view, 2131362740) as AppCompatSeekBar? ?: notFoundNpe(view, 2131362740)
                val label = c_2.j(view, 2131362741) as AppCompatTextView? ?: notFoundNpe(view, 2131362741)
                // Variant 10 also requires a SurfaceView at 2131362941.
                val surface = c_2.j(view, 2131362941) as SurfaceView? ?: notFoundNpe(view, 2131362941)
                val board = c_2.j(view, 2131363024) as BoardView? ?: notFoundNpe(view, 2131363024)
                val root = view as ConstraintLayout
                return PreviewEditorBinding(firstImageButton, firstButton, secondButton, secondImageButton, seekBar, label, surface, board, root)
            }
            28 -> {
                val fragment = owner as Fragment
                val view = fragment.requireView()
                val root = view as CustomFrameLayout
                val headerView = c_2.j<View>(view, 2131361993) ?: notFoundNpe(view, 2131361993)
                val header = OverlayRowBinding.bindTitles(headerView)
                c_2.j(view, 2131362116) as ConstraintLayout? ?: notFoundNpe(view, 2131362116)
                // Variant 10 also requires a TextView at 2131362188.
                val text = c_2.j(view, 2131362188) as TextView? ?: notFoundNpe(view, 2131362188)
                // Variant 26 requires a TimelineContainerV2View at another ID, 2131362295.
                val timeline = c_2.j(view, 2131363015) as TimelineContainerV2View? ?: notFoundNpe(view, 2131363015)
                return TimelinePanelBinding(root, header, text, timeline)
            }
            else -> {
                // This branch is reached by every variant outside 0 to 28. An out-of-range number
                // therefore produces a StatusBinding rather than an error, unless the fragment's
                // layout lacks these children.
                val fragment = owner as Fragment
                val view = fragment.requireView()
                val list = c_2.j(view, 2131362316) as RecyclerView? ?: notFoundNpe(view, 2131362316)
                val firstText = c_2.j(view, 2131362321) as TextView? ?: notFoundNpe(view, 2131362321)
                val root = view as ConstraintLayout
                val secondText = c_2.j(view, 2131362717) as TextView? ?: notFoundNpe(view, 2131362717)
                val thirdText = c_2.j(view, 2131362870) as TextView? ?: notFoundNpe(view, 2131362870)
                val bottomView = c_2.j<View>(view, 2131362897) ?: notFoundNpe(view, 2131362897)
                val fourthText = c_2.j(view, 2131363041) as TextView? ?: notFoundNpe(view, 2131363041)
                // There are six arguments in fetch order, with the root left out.
                return StatusBinding(list, firstText, secondText, thirdText, bottomView, fourthText)
            }
        }
    }
}
