package captions3;

/**
 * Three shared ApiResult constants with kinds 0, 1 and 2.
 */
public final class TranscribeStatus extends ApiResult {

    public static final TranscribeStatus NoContent = new TranscribeStatus(0);
    public static final TranscribeStatus NoInternetConnection = new TranscribeStatus(1);
    public static final TranscribeStatus NotFound = new TranscribeStatus(2);
    public final int kind;

    public TranscribeStatus(int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0: {
                // These names have no class prefix, unlike TranscribeResult's toString, which
                // prints the same three names prefixed with TranscribeResult.
                return "NoContent";
            }
            case 1: {
                return "NoInternetConnection";
            }
            case 2:
            // Any unknown kind falls through to NotFound.
            default: {
                return "NotFound";
            }
        }
    }
}
