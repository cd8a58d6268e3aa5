package loader

/** The companion of the loading sheet (app.loading.LoadingFragment), which its show listener names. */
interface LoadingFragmentCompanion
