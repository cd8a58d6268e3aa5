package app.photoeditor;

import continuation.Continuation;
import coroutines.SuspendLambda;
import app.imaging.BitmapLoader;
import intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.di.ImageInfo;
import app.handlers.CoroutineScope;

/**
 * Loads one thumbnail for the given image at thumbnailSize. The load runs inside invokeSuspend
 * with no suspension point of its own.
 */
public final class ThumbnailLoader extends SuspendLambda implements Function2 {
    public final BitmapLoader repository;
    public final ImageInfo request;
    public final int thumbnailSize;

    public ThumbnailLoader(BitmapLoader bitmaploader, ImageInfo imageinfo, int thumbnailSize, Continuation continuation) {
        super(2, continuation);
        this.repository = bitmaploader;
        this.request = imageinfo;
        this.thumbnailSize = thumbnailSize;
    }

    @Override
    public Continuation create(Continuation continuation, Object obj) {
        return new ThumbnailLoader(repository, request, thumbnailSize, continuation);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((ThumbnailLoader) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.a);
    }

    @Override
    public Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(result);
        return repository.loadBitmap(request.sourceUri, thumbnailSize, 0);
    }
}
