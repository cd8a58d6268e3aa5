package captions3;

/**
 * This class defines no fields or equals of its own; the four constants differ only by reference.
 */
public final class SimpleUploadState extends UploadResult {

    public static final SimpleUploadState first = new SimpleUploadState();
    public static final SimpleUploadState second = new SimpleUploadState();
    public static final SimpleUploadState third = new SimpleUploadState();
    public static final SimpleUploadState fourth = new SimpleUploadState();

    public SimpleUploadState() {
    }
}
