package app.common

/** The state collector's name for one of the AI clipping screen's no-op animation callbacks. */
typealias AnimationStartCallback = ui.prirenix.ConstantUnitFunction
