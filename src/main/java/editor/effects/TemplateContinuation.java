/*
 * Continuation for TemplateEditorManager.loadTemplate with slots for a manager and a Template.
 * When resumed it stores the result, sets label's sign bit and calls loadTemplate again with null
 * and this object.
 */
package editor.effects;

import com.fenriro.sdk.veui.data.templates.Template;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TemplateContinuation extends ContinuationImpl {
    public TemplateEditorManager L$0;
    public Template L$1;
    public int label;
    public Object result;
    public final TemplateEditorManager this$0;

    public TemplateContinuation(TemplateEditorManager templateEditorManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = templateEditorManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadTemplate(null, this);
    }
}
