/*
 * LiveData carrying ready signals, plus the thumbnail list and metadata, both null until set.
 */
package app.di8;

import androidx.lifecycle.MutableLiveData;

import com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta;

import java.util.List;

public final class ThumbsViewModel extends MutableLiveData {
    public List thumbnails;
    public ResultVideoThumbsMeta thumbsProvider;
}
