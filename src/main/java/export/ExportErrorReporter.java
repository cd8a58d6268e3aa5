/*
 * Maps the error of a failed export to an ExportErrorType and publishes it as an ExportError on
 * the view model's liveData. create() builds a new lambda with the same view model and failure for
 * each continuation. invoke() runs that lambda at once with Unit, and the body finishes without
 * suspending.
 */
package export;

import android.media.MediaCodec;

import app.video.decode.FFmpegException;

import media.MediaFileException;
import media.MediaSaveException;
import output.OutputException;

import java.io.IOException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ExportErrorReporter extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ExportViewModel viewModel;
    public final ExportFailure result;

    public ExportErrorReporter(
            ExportViewModel viewModel,
            ExportFailure result,
            Continuation continuation) {
        super(2, continuation);

        this.viewModel = viewModel;
        this.result = result;
    }

    @Override
    public Continuation create(Object obj, Continuation continuation) {
        return new ExportErrorReporter(viewModel, result, continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return ((ExportErrorReporter) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed value is a failed Result, before any state is published.
        ResultKt.throwOnFailure(result);

        // Stays UNKNOWN when no check below matches, and that includes a null error, since
        // instanceof is false for null.
        ExportErrorType type = ExportErrorType.UNKNOWN;
        // result must be the failed export.
        Throwable e = this.result.getError();

        // The checks run in order and the first match wins; e.g. a MediaCodec.CodecException is
        // reported as CODEC_ERROR and an IOException as EXPORT_RESULT_ERROR.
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

        viewModel.liveData.setValue(new ExportError(type));

        return Unit.INSTANCE;
    }
}
