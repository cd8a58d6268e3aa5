package app.photo

/** The photo editor's helper; made by the export's object factory (kind 22). */
class CalraNixHelper
