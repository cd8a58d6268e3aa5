package export

/** The export's settings, handed to the export view model as its error parser. */
class ExportSettings
