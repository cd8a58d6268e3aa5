/*
 * Coroutine body over a captured source stream and target file that runs to completion in one
 * step, with no suspension point. create ignores the scope and builds a fresh instance over the
 * same pair, and invoke runs that instance's body. FileOutputStream creates or truncates the file,
 * and the count is returned boxed as a Long.
 */
package app.streams;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.io.CloseableKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.io.ByteStreamsKt;

import kotlin.ResultKt;

/** Copies an input stream into a file, closing both, and returns the number of bytes copied. */
public final class StreamToFileCopier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File $file;
    public final InputStream $this_copyToFileAsync;

    public StreamToFileCopier(InputStream inputStream, File file, Continuation continuation) {
        super(2, continuation);
        this.$this_copyToFileAsync = inputStream;
        this.$file = file;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StreamToFileCopier(this.$this_copyToFileAsync, this.$file, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((StreamToFileCopier) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            // A failed resume result is rethrown before the file is opened.
            ResultKt.throwOnFailure(obj);
            InputStream inputStream = this.$this_copyToFileAsync;
            File file = this.$file;
            Long copied;
            // Both streams are closed, also when copying fails.
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                long count;
                try {
                    // Reads at most 8192 bytes at a time until end of stream; a 20000-byte source
                    // takes at least three reads, such as 8192, 8192 and 3616, and returns 20000.
                    count = ByteStreamsKt.copyTo(inputStream, outputStream, 8192);
                } catch (Throwable e) {
                    CloseableKt.closeFinally(outputStream, e);
                    throw e;
                }
                // Output closes before input; if this close throws, the outer handler still closes
                // the input.
                outputStream.close();
                copied = count;
            } catch (Throwable e) {
                CloseableKt.closeFinally(inputStream, e);
                throw e;
            }
            inputStream.close();
            return copied;
        } catch (Throwable e) {
            // sneakyThrow always throws, so this throw is never reached, and the caught Throwable
            // leaves unchanged.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
