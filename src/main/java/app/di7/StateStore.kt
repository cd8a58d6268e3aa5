package app.di7

/** Definition kind 1 of app.di6.KoinDefinition; no caller in the tree reads its members yet. */
class StateStore
