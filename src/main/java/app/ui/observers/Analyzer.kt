package app.ui.observers

/** An analyzer whose outcomes come back as [AnalysisResult]s. */
interface Analyzer
