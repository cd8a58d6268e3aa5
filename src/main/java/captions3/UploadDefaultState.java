package captions3;

/**
 * Two shared UploadState constants, Default (kind 0) and InProgress (kind 1).
 */
public final class UploadDefaultState extends UploadState {

    public static final UploadDefaultState Default = new UploadDefaultState(0);
    public static final UploadDefaultState InProgress = new UploadDefaultState(1);
    public final int kind;

    public UploadDefaultState(int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0: {
                return "UploadState.Default";
            }
            case 1:
            // Any kind other than 0, for example 5, prints as UploadState.InProgress.
            default: {
                return "UploadState.InProgress";
            }
        }
    }
}
