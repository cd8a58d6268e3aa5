/*
 * Lists the frame pixel formats and derives each constant's properties from its own name in the
 * constructor. The RGBA constant gets PixelFormat.RGBA and 4 bytes per pixel. YUV constants get a
 * color standard and a range but leave pixelFormat null and bytesPerPixel 0.
 */
package video.pixelformat;

import com.fenriro.sdk.effect_player.ColorRange;
import com.fenriro.sdk.effect_player.ColorStd;
import com.fenriro.sdk.types.PixelFormat;

public enum PixelFormatSpec {
    BPC8_RGBA(false),
    I420_BT601_FULL(true),
    I420_BT601_VIDEO(true),
    I420_BT709_FULL(true),
    I420_BT709_VIDEO(true);

    public final int bytesPerPixel;
    public final ColorRange colorRange;
    public final ColorStd colorStandard;
    public final boolean isYuv;
    public final PixelFormat pixelFormat;

    private PixelFormatSpec(boolean yuv) {
        this.isYuv = yuv;
        PixelFormat pf = null;
        int bpp = 0;
        ColorStd cs = null;
        ColorRange cr = null;
        if (yuv) {
            // The enum name is set before the constructor body, so toString returns it here. For
            // example, I420_BT709_VIDEO gives BT709 with the VIDEO range.
            cs = this.toString().contains("BT601") ? ColorStd.BT601 : ColorStd.BT709;
            cr = this.toString().contains("VIDEO") ? ColorRange.VIDEO : ColorRange.FULL;
        } else {
            if (this.toString().contains("RGBA")) {
                pf = PixelFormat.RGBA;
                bpp = 4;
            }
        }
        this.pixelFormat = pf;
        this.bytesPerPixel = bpp;
        this.colorStandard = cs;
        this.colorRange = cr;
    }
}
