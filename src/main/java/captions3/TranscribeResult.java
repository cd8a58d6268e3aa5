package captions3;

/**
 * Three shared ProcessingResult constants, told apart by kind 0, 1 and 2. The constructor is
 * public, and the class does not override equals, so only reference checks against these constants
 * identify them.
 */
public final class TranscribeResult extends ProcessingResult {

    public static final TranscribeResult NoContent = new TranscribeResult(0);
    public static final TranscribeResult NoInternetConnection = new TranscribeResult(1);
    public static final TranscribeResult NotFound = new TranscribeResult(2);
    public final int kind;

    public TranscribeResult(int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0: {
                return "TranscribeResult.NoContent";
            }
            case 1: {
                return "TranscribeResult.NoInternetConnection";
            }
            case 2:
            // Any kind other than 0 or 1 lands here; for example, new TranscribeResult(7) prints
            // as NotFound.
            default: {
                return "TranscribeResult.NotFound";
            }
        }
    }
}
