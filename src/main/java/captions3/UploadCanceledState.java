/*
 * An UploadState for a canceled upload, shared through INSTANCE, although the public constructor
 * still allows more instances.
 */
package captions3;

public final class UploadCanceledState extends UploadState {

    public static final UploadCanceledState INSTANCE = new UploadCanceledState();

    public UploadCanceledState() {
    }

    @Override
    public String toString() {
        return "UploadState.Canceled";
    }
}
