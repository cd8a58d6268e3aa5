/*
 * Coroutine body that loads one thumbnail bitmap through a BitmapLoader, using an image's source
 * URI and a requested size. It can run as a normal coroutine through the two-argument invoke, or
 * directly through the no-argument invoke with no continuation. In both cases the result of
 * loadBitmap is returned as is.
 */
package app.photoeditor;

import kotlin.coroutines.Continuation;
import suspendlambdas.SuspendBlock;
import app.imaging.BitmapLoader;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.di.ImageInfo;
import kotlinx.coroutines.CoroutineScope;

public final class ThumbnailLoader extends SuspendBlock implements Function2 {
    public final BitmapLoader repository;
    public final ImageInfo request;
    public final int thumbnailSize;

    public ThumbnailLoader(BitmapLoader bitmaploader, ImageInfo imageinfo, int thumbnailSize, Continuation continuation) {
        super(2, continuation);
        this.repository = bitmaploader;
        this.request = imageinfo;
        this.thumbnailSize = thumbnailSize;
    }

    /** A load run at once on the calling thread, with no completion to resume (see invoke()). */
    public ThumbnailLoader(BitmapLoader bitmaploader, ImageInfo imageinfo, int thumbnailSize) {
        this(bitmaploader, imageinfo, thumbnailSize, null);
    }

    @Override
    public Continuation create(Continuation continuation, Object obj) {
        // Each run gets a fresh body with the same loader, image and size. The second argument is
        // ignored.
        return new ThumbnailLoader(repository, request, thumbnailSize, continuation);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // obj2 is the completion continuation. The scope in obj is only cast and is not used.
        return ((ThumbnailLoader) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
    }

    /** The loaded bitmap. */
    public Object invoke() {
        return invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        // When resumed with a failure, this rethrows it before any load starts. Unit passes
        // through.
        ResultKt.throwOnFailure(result);
        return repository.loadBitmap(request.getSourceUri(), thumbnailSize, 0);
    }
}
