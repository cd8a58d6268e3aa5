/*
 * Holds the suspended state of CameraViewModel.processResources: k stores the value it is resumed
 * with, sets the top bit of label and calls processResources again with null arguments and this
 * object. Its public fields are not set here.
 */
package app.camera.ui;

import app.editor2.CheckableSimpleGalleryResource;
import app.effects.media.ImageLoader;
import java.util.Iterator;

public final class LoadStateContinuation extends he.c_2 {
    public Iterator iterator;
    public CheckableSimpleGalleryResource item;
    public int label;
    public final CameraViewModel owner;
    public Object result;
    public CameraViewModel repository;
    public ImageLoader request;

    public LoadStateContinuation(CameraViewModel cameraViewModel, he.c_2 continuation) {
        super(continuation);
        this.owner = cameraViewModel;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        // Only the sign bit changes; the lower bits of label are kept.
        this.label |= Integer.MIN_VALUE;
        return CameraViewModel.processResources(this.owner, null, null, this);
    }
}
