/*
 * Stores the resume point and saved values of a suspended CaptionsProcessor2.generateAudioFile
 * call. On resumption, invokeSuspend records the incoming value and calls generateAudioFile again,
 * passing itself so the call continues from label.
 */
package captions3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.track.VideoRecordRange;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

public final class CacheFilesContinuation extends ContinuationImpl {

    public int label;

    public Object result;

    public final CaptionsProcessor2 owner;

    public VideoRecordRange sourceFile;

    public File file;

    public File tempFile;

    public Collection files;

    public Object destination;

    public Iterator iterator;

    public CacheFilesContinuation(CaptionsProcessor2 owner, ContinuationImpl _completion) {
        super(_completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Flag the call as a resumption of the suspended method.
        label |= Integer.MIN_VALUE;
        // Every ordinary argument is null; only this continuation is real. Example: label 1
        // becomes 1 | Integer.MIN_VALUE = -2147483647, so the low bits are unchanged.
        return owner.generateAudioFile(null, this);
    }
}
