package app.config

/** Definition 25 of app.di7.DefinitionFactory; no caller in the tree reads its members yet. */
class EffectsConfig
