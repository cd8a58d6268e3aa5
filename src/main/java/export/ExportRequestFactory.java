package export;

import android.os.Parcelable;

import java.util.ArrayList;

public interface ExportRequestFactory {

    /**
     * Creates a request from the export input and any additional URIs.
     */
    Hf.G_2 createRequest(Parcelable input, ArrayList additionalUris);
}
