package export

/**
 * The export defaults the editor module's export params factory is built from; one per process.
 */
class ExportDefaults private constructor() {
    companion object {
        val instance = ExportDefaults()
    }
}
