/*
 * Four shared UploadResult constants with no fields and no equals or toString of their own, so
 * code can tell them apart only by reference.
 */
package captions3;

public final class SimpleUploadState extends UploadResult {

    public static final SimpleUploadState NoInternetConnection = new SimpleUploadState();
    public static final SimpleUploadState NotFound = new SimpleUploadState();
    public static final SimpleUploadState Failure = new SimpleUploadState();
    public static final SimpleUploadState Error = new SimpleUploadState();

    public SimpleUploadState() {
    }
}
