package app.services

/** Definition 6 of app.di7.DefinitionFactory; no caller in the tree reads its members yet. */
class ServiceDependencies
