package app.editor

import app.gallery.host.ActionItem

// The V2 editor's tool-panel actions that its event handler tells apart: selecting an item of a
// tool, picking one from its list, and closing the tool, for the colour, visual-effect and mask
// tools. Each panel item that offers one of these is an ActionItem of that kind.
abstract class ColorSelectAction : ActionItem()
abstract class ColorPickAction : ActionItem()
abstract class ColorCloseAction : ActionItem()
abstract class VisualSelectAction : ActionItem()
abstract class VisualPickAction : ActionItem()
abstract class VisualCloseAction : ActionItem()
abstract class MaskSelectAction : ActionItem()
abstract class MaskPickAction : ActionItem()
abstract class MaskCloseAction : ActionItem()
