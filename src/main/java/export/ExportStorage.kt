package export

/**
 * The export storage that the editor module registers (DefinitionDispatcher kind 13); it holds no
 * state, and nothing in the program resolves it yet.
 */
class ExportStorage
