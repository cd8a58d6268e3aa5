/*
 * An UploadState for a failure with no internet connection, shared through INSTANCE. The public
 * constructor still allows more instances.
 */
package captions3;

public final class UploadNoInternetConnectionFailureState extends UploadState {

    public static final UploadNoInternetConnectionFailureState INSTANCE = new UploadNoInternetConnectionFailureState();

    public UploadNoInternetConnectionFailureState() {
    }

    @Override
    public String toString() {
        return "UploadState.NoInternetConnectionFailure";
    }
}
