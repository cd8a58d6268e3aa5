package tools

/**
 * An entry of the tool list shown for a selected visual effect: its [icon] and [title] resources,
 * the [type] of tool it opens, and whether it is [enabled]. The digit names the effect's drawable
 * type the entry belongs to (1: type 0, 2: type 4, 3: type 1).
 */
abstract class ToolItemBase(val icon: Int, val title: Int, val type: Int, var enabled: Boolean = false)

class ToolItem1(icon: Int, title: Int, type: Int) : ToolItemBase(icon, title, type, true)
class ToolItem2(icon: Int, title: Int, type: Int) : ToolItemBase(icon, title, type, true)
class ToolItem3(icon: Int, title: Int, type: Int) : ToolItemBase(icon, title, type, true)
class ToolCheckItem1(icon: Int, title: Int, type: Int) : ToolItemBase(icon, title, type)
class ToolCheckItem2(icon: Int, title: Int, type: Int) : ToolItemBase(icon, title, type)
class ToolCheckItem3(icon: Int, title: Int, type: Int) : ToolItemBase(icon, title, type)
class ToolSwatchItem1(icon: Int, title: Int, type: Int) : ToolItemBase(icon, title, type)
class ToolSwatchItem2(icon: Int, title: Int, type: Int) : ToolItemBase(icon, title, type)
class ToolSwatchItem3(icon: Int, title: Int, type: Int) : ToolItemBase(icon, title, type)
