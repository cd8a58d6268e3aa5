/*
 * Holds the photos to show in the gallery and a flag telling whether the album changed, as one
 * GalleryState value that equals and hashCode compare field by field.
 */
package gallery

import gallerymedia.GalleryPhoto
import java.util.ArrayList

public class GalleryContent(
  picturesList: ArrayList<GalleryPhoto>,
  isAlbumChanged: Boolean
) : GalleryState() {
  public val isAlbumChanged: Boolean = isAlbumChanged

  public val picturesList: ArrayList<GalleryPhoto> = picturesList

  override fun equals(other: Any?): Boolean {
    if (this !== other) {
      if (other is GalleryContent) {
        if (isAlbumChanged == other.isAlbumChanged && picturesList == other.picturesList) {
          return true
        }
      }
      return false
    }
    return true
  }

  override fun hashCode(): Int {
    // For isAlbumChanged true, Boolean's hash of 1231 times 31 gives 38161, which is then added to
    // the list's hash.
    val result = isAlbumChanged.hashCode() * 31
    return picturesList.hashCode() + result
  }

  override fun toString(): String =
      "Content(isAlbumChanged=" + isAlbumChanged + ", picturesList=" + picturesList + ")"
}
