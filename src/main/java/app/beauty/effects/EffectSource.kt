package app.beauty.effects

/** Where the photo editor's beauty effects are read from; made by the export's object factory (kind 26). */
class EffectSource
