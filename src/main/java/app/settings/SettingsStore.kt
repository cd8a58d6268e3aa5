package app.settings

/** Definition 11 of app.di7.DefinitionFactory; no caller in the tree reads its members yet. */
class SettingsStore
