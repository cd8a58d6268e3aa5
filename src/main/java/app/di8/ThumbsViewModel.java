package app.di8;

import androidx.lifecycle.V_2;

import com.fenriro.sdk.ve.thumbs.j_2;

import java.util.List;

/**
 * Holds the latest thumbnail list and provider. ThumbsStateCallback sets both.
 */
public final class ThumbsViewModel extends V_2 {
    public List thumbnails;
    public ResultVideoThumbsMeta thumbsProvider;
}
