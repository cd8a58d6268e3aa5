package app.di7

import org.koin.core.scope.Scope

/** Definition 16 of app.di7.DefinitionFactory: keeps the scope it was resolved from. */
class PrireNixDataSource(val scope: Scope)
