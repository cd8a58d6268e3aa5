/*
 * Starts deferred work that yields a Bundle from an input and extra videos.
 */
package export;

import android.os.Parcelable;

import java.util.ArrayList;

public interface ExportRequestFactory {

    kotlinx.coroutines.Deferred<android.os.Bundle> createRequest(Parcelable input, ArrayList<app.parcel.VideoInfo> additionalUris);
}
