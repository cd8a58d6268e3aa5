// Stand-in for androidx.credentials' FrameworkClassParsingException (not in the build): a type string
// that no known exception class parses.
package parsing

class UnknownTypeException : Exception()
