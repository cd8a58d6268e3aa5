/*
 * An UploadState for failure, shared through INSTANCE, with a fixed toString.
 */
package captions3;

public final class UploadFailureState extends UploadState {

    public static final UploadFailureState INSTANCE = new UploadFailureState();

    public UploadFailureState() {
    }

    @Override
    public String toString() {
        return "UploadState.Failure";
    }
}
