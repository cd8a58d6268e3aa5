package app.ui.observers

/** The defaults of a host channel's messages, by [kind]; made by the export's object factory (kind 20). */
class PigeonDefaults(val kind: Int)
