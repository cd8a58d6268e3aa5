package app.ui.observers

/** The outcome of one analysis: [error] is set when it failed. */
class AnalysisResult(val error: Throwable?) {
    val isFailure: Boolean get() = error != null
}
