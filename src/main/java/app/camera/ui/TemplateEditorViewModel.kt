package app.camera.ui

/**
 * Base of the camera's content sources (ContentSource: content picked by its Uri).
 */
abstract class TemplateEditorViewModel
