/*
 * Base for music editor actions that passes a label, icon resource and required permission
 * unchanged to the timeline effect action it extends.
 */
package app.music.config;

import editor.effects.TimelineEffectEditorAction;

public abstract class BaseEditorItem extends TimelineEffectEditorAction {
  public BaseEditorItem(int label, int iconRes, int requiredPermission) {
    super(label, iconRes, requiredPermission);
  }
}
