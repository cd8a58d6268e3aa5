/*
 * Shows the photo gallery screen: a three-column grid of photos and an album list that can be
 * opened and closed, both backed by GalleryViewModel. onCreateView builds binding. onViewCreated
 * wires the adapters, click listeners and observers on the view model's albums, title and content
 * LiveData. onDestroyView detaches the adapters and clears binding. Loading work is handed to
 * Launchers.launch with the view model's scope and Dispatchers.IO: from onResume once permissions
 * are granted, and from toggleAlbumsVisibility when the album list opens.
 */
package gallery

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.host.BaseFragment as ScreenFragment
import bindings.PhotoGalleryBinding
import com.fenriro.sdk.pe.CalraNixActivity
import coroutines.Launchers
import androidx.lifecycle.ViewModelLazy
import permissions.Permissions as PermissionChecks
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.editor.SpacingItemDecoration
import kotlinx.coroutines.Dispatchers

public class PhotoGalleryFragment : ScreenFragment() {
  /**
   * Set in onCreateView and cleared in onDestroyView; the methods that read it with !! throw if
   * called outside that window.
   */
  var binding: PhotoGalleryBinding? = null

  var photoActivity: CalraNixActivity? = null

  /**
   * Adapters are created on first use and kept for the fragment's lifetime, so they outlive each
   * view and are attached again to new RecyclerViews.
   */
  val photosAdapter: Lazy<GalleryAdapter> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, GalleryProducer(this, 0))

  val albumsAdapter: Lazy<AlbumAdapter> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, GalleryProducer(this, 1))

  val gridHelper: Any

  val viewModelLazy: ViewModelLazy<GalleryViewModel>

  /**
   * ViewModelLazy is given the class, a factory from factoryProducer, and a store and creation
   * extras that ViewModelExtrasFunction reads from the lazily produced owner; none of these run
   * until viewModel is first read.
   */
  init {
    val mode = LazyThreadSafetyMode.NONE
    gridHelper = lazy(mode, GalleryProducer<Any>(this, 2))
    val factoryProducer = GalleryProducer<Any>(this, 3)
    val ownerProducer = ProxyFunction(0, this)
    val ownerLazy = lazy(mode, ProxyFunction(1, ownerProducer))
    val viewModelClass = GalleryViewModel::class
    val storeProducer = ViewModelExtrasFunction(ownerLazy, 0)
    val extrasProducer = ViewModelExtrasFunction(ownerLazy, 1)
    viewModelLazy = ViewModelLazy(viewModelClass, { storeProducer() as ViewModelStore },
        { factoryProducer() as ViewModelProvider.Factory }, { extrasProducer() as CreationExtras })
  }

  override fun getScreenName(): String = "photo_editor_gallery"

  val viewModel: GalleryViewModel
    get() = viewModelLazy.value as GalleryViewModel

  override fun onResume() {
    super.onResume()
    // albums are loaded only when the required permissions are granted
    if (PermissionChecks.isGranted(requireActivity() as CalraNixActivity,
        PermissionChecks.requiredPermissions)) {
      val viewModel = viewModel
      val parentAlbumTitle = requireContext().getString(2131952148)
      val scope = viewModel.viewModelScope
      // read for its static initialization
      Dispatchers.Default
      // viewModelScope cancels its jobs when the view model is cleared, not when the view goes
      // away.
      Launchers.launch(scope, Dispatchers.IO, null,
          AlbumsLoadCoroutine(viewModel, parentAlbumTitle, null), 2)
    }
  }

  fun toggleAlbumsVisibility() {
    val binding = binding!!
    val arrowButton: View = binding.albumsArrowButton as ImageButton
    // The arrow's selected state serves as the open/closed flag: selected shows the album list,
    // and unselected removes it from the layout.
    arrowButton.isSelected = !arrowButton.isSelected
    val albumsRecyclerView: View = binding.albumsRecyclerView as RecyclerView
    albumsRecyclerView.visibility = if (arrowButton.isSelected) View.VISIBLE else View.GONE
    if (albumsRecyclerView.visibility == View.VISIBLE) {
      val viewModel = viewModel
      val scope = viewModel.viewModelScope
      // read for its static initialization
      Dispatchers.Default
      // Each opening of the list runs PicturesResolveCoroutine again.
      Launchers.launch(scope, Dispatchers.IO, null,
          PicturesResolveCoroutine(viewModel, null), 2)
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The cast throws ClassCastException if the fragment is hosted by another activity type.
    photoActivity = activity as CalraNixActivity
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val view = inflater.inflate(2131558508, container, false)
    // the id looked up last is reported when a required view is missing
    var missingId = 2131361892
    val arrowButton = com.bumptech.glide.c_2.j(view, 2131361892) as ImageButton?
    if (arrowButton != null) {
      missingId = 2131361894
      val albumsList = com.bumptech.glide.c_2.j(view, 2131361894) as RecyclerView?
      if (albumsList != null) {
        missingId = 2131361975
        val iconView = com.bumptech.glide.c_2.j(view, 2131361975) as ImageView?
        if (iconView != null) {
          missingId = 2131362130
          val firstLabel = com.bumptech.glide.c_2.j(view, 2131362130) as TextView?
          if (firstLabel != null) {
            missingId = 2131362320
            val secondLabel = com.bumptech.glide.c_2.j(view, 2131362320) as TextView?
            if (secondLabel != null) {
              missingId = 2131362452
              val photosList = com.bumptech.glide.c_2.j(view, 2131362452) as RecyclerView?
              if (photosList != null) {
                missingId = 2131362456
                // The LinearLayout and Guideline are only checked for presence; the binding keeps
                // the root layout and six views.
                if ((com.bumptech.glide.c_2.j(view, 2131362456) as LinearLayout?) != null) {
                  missingId = 2131362471
                  if ((com.bumptech.glide.c_2.j(view, 2131362471) as Guideline?) != null) {
                    val layout = view as ConstraintLayout
                    binding = PhotoGalleryBinding(layout, arrowButton, albumsList, iconView,
                        firstLabel, secondLabel, photosList)
                    return layout
                  }
                }
              }
            }
          }
        }
      }
    }
    // getResourceName turns the numeric id into its resource name for the message.
    val resourceName = view.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: " + resourceName)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val binding = binding!!
    val photosList = binding.galleryRecyclerView as RecyclerView
    photosList.layoutManager = GridLayoutManager(photosList.context, 3)
    photosList.adapter = photosAdapter.value
    // gridHelper is a Lazy created in init; its value, the spacing decoration, is made on first
    // access here.
    photosList.addItemDecoration((gridHelper as Lazy<*>).value as SpacingItemDecoration)
    (binding.albumsRecyclerView as RecyclerView).adapter = albumsAdapter.value
    binding.albumsTitleView.setOnClickListener(GalleryClickListener(this, 0))
    (binding.albumsArrowButton as ImageButton).setOnClickListener(GalleryClickListener(this, 1))
    (binding.actionIconView as ImageView).setOnClickListener(GalleryClickListener(this, 2))
    val viewModel = viewModel
    // Observing with viewLifecycleOwner ties each observer to the current view, so it is dropped
    // when the view is destroyed and observers do not pile up when the view is recreated.
    viewModel.albumsLiveData.observe(viewLifecycleOwner, ObserverAdapter(0, GalleryStateHandler(this, 2)))
    viewModel.titleLiveData.observe(viewLifecycleOwner, ObserverAdapter(0, GalleryStateHandler(this, 3)))
    viewModel.contentLiveData.observe(viewLifecycleOwner, ObserverAdapter(0, GalleryStateHandler(this, 4)))
  }

  override fun onDestroyView() {
    super.onDestroyView()
    val binding = binding!!
    (binding.galleryRecyclerView as RecyclerView).adapter = null
    val currentBinding = this.binding!!
    (currentBinding.albumsRecyclerView as RecyclerView).adapter = null
    this.binding = null
  }
}
