package captions3;

/**
 * Five shared TranscribeState2 constants with kinds 0 to 4, sitting beside RequestedState under
 * the same parent type. The class does not override equals, so a new TranscribeState(2) is a
 * separate object from InProgress, although both print the same text.
 */
public final class TranscribeState extends TranscribeState2 {

    public static final TranscribeState Default = new TranscribeState(0);
    public static final TranscribeState Failure = new TranscribeState(1);
    public static final TranscribeState InProgress = new TranscribeState(2);
    public static final TranscribeState NoInternetConnection = new TranscribeState(3);
    public static final TranscribeState NotFound = new TranscribeState(4);
    public final int kind;

    public TranscribeState(int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0: {
                return "TranscribeState.Default";
            }
            case 1: {
                return "TranscribeState.Failure";
            }
            case 2: {
                return "TranscribeState.InProgress";
            }
            case 3: {
                return "TranscribeState.NoInternetConnection";
            }
            case 4:
            // Kinds outside 0–3, for example 9 or -1, all print as TranscribeState.NotFound.
            default: {
                return "TranscribeState.NotFound";
            }
        }
    }
}
