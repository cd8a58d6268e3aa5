package render.looper;

/*
 * ColorMatrices - RGB to YUV color conversion matrices (BT.601, BT.709)
 */
public abstract class ColorMatrices {
    // BT.601 limited range (16-235 Y, 16-240 UV)
    public static final float[] bt601LimitedMatrix = {
            0.256788f, 0.504129f, 0.0979059f, 0.0627451f,
            -0.148223f, -0.290993f, 0.439216f, 0.501961f,
            0.439216f, -0.367788f, -0.0714274f, 0.501961f
    };

    // BT.601 full range (0-255)
    public static final float[] bt601FullMatrix = {
            0.299f, 0.587f, 0.114f, 0.0f,
            -0.16873589f, -0.3312641f, 0.5f, 0.5f,
            0.5f, -0.41868758f, -0.08131241f, 0.5f
    };

    // BT.709 limited range (16-235 Y, 16-240 UV)
    public static final float[] bt709LimitedMatrix = {
            0.18258588f, 0.6142306f, 0.06200706f, 0.0627451f,
            -0.10064373f, -0.33857197f, 0.4392157f, 0.5019608f,
            0.4392157f, -0.39894217f, -0.040273525f, 0.5019608f
    };

    // BT.709 full range (0-255)
    public static final float[] bt709FullMatrix = {
            0.2126f, 0.7152f, 0.0722f, 0.0f,
            -0.11457211f, -0.3854279f, 0.5f, 0.5019608f,
            0.5f, -0.4541529f, -0.04584709f, 0.5019608f
    };

    // The same matrices by colour standard and range, as the frame readers pick them: BT.601, or any other
    // standard (BT.709).
    public static final float[] BT601_LIMITED = bt601LimitedMatrix;
    public static final float[] BT601_FULL = bt601FullMatrix;
    public static final float[] OTHER_LIMITED = bt709LimitedMatrix;
    public static final float[] OTHER_FULL = bt709FullMatrix;
}
