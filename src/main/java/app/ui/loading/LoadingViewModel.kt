package app.ui.loading

/** Definition 1 of app.di7.DefinitionFactory; no caller in the tree reads its members yet. */
class LoadingViewModel
