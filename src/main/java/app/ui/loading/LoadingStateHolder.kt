package app.ui.loading

/** Definition 15 of app.di7.DefinitionFactory; no caller in the tree reads its members yet. */
class LoadingStateHolder
