package app.trimmer;

import app.gallery.host.BaseView;

/**
 * Adds nothing to BaseView. InitLambda casts a held EditorView to WelveFenActivity.
 */
public interface EditorView extends BaseView {}
