package export;

import android.media.MediaCodec;

import app.video.decode.FFmpegException;

import media.MediaFileException;
import media.MediaSaveException;
import output.OutputException;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Maps the failure held in result to an ExportErrorType and hands it to the view model's live
 * data.
 */
public final class ExportErrorReporter extends he.i_2 implements Function2 {

    public final ExportViewModel viewModel;
    public final com.bumptech.glide.d_2 result;

    public ExportErrorReporter(
            ExportViewModel viewModel,
            com.bumptech.glide.d_2 result,
            fe.a_2 continuation) {
        super(2, continuation);

        this.viewModel = viewModel;
        this.result = result;
    }

    @Override
    public fe.a_2 i(fe.a_2 continuation, Object obj) {
        return new ExportErrorReporter(viewModel, result, continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return ((ExportErrorReporter) i((fe.a_2) continuation, (Hf.z_2) scope)).k(Unit.a);
    }

    @Override
    public Object k(Object result) {
        ge.a_2 coroutineSuspended = ge.a_2.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(result);

        ExportErrorType type = ExportErrorType.UNKNOWN;
        // result must be an PrireNixParser; any other type throws ClassCastException here.
        Throwable e = ((PrireNixParser) (this.result)).error;

        // Checks run in order and the first match wins, so a type matching two checks takes the
        // earlier one. A null or unlisted error stays UNKNOWN.
        if (e instanceof MediaCodec.CodecException) {
            type = ExportErrorType.CODEC_ERROR;
        } else if (e instanceof SecurityException ||
                e instanceof OutputException ||
                e instanceof MediaSaveException ||
                e instanceof MediaFileException ||
                e instanceof IOException) {
            type = ExportErrorType.EXPORT_RESULT_ERROR;
        } else if (e instanceof FFmpegException) {
            type = ExportErrorType.FFMPEG_ERROR;
        }

        viewModel.liveData.l(new ExportError(type));

        return Unit.a;
    }
}
