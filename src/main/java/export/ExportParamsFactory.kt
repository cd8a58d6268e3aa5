package export

/**
 * The editor module's export params factory (kind 0: from [ExportDefaults]). The container
 * registers it; nothing in the program asks for it yet.
 */
class ExportParamsFactory(val kind: Int)
