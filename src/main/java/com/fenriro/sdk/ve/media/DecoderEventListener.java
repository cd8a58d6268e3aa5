/*
 * Decoder callbacks for parameter changes, finished seeks and decoded frames, plus a getter that
 * supplies FormatDrawParams.
 */
package com.fenriro.sdk.ve.media;

import ue.MediaTimeRange;

public interface DecoderEventListener {

    void onParamsChanged(DecodeParams params);

    void onSeekPerformed(long us);

    void onFrameDecoded(MediaTimeRange mediaTimeRange, int n);

    FormatDrawParams getOutput();
}
