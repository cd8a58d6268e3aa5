// Stand-in for the measurement SDK's consent sources (internal to play-services-measurement, not
// public): where a consent setting came from, each with the one-character [code] it is written with.
package measurement

enum class ConsentSource(val code: Char) {
    UNSET('0'),
    MANIFEST('1'),
    INITIALIZATION('2'),
    API('3'),
    TCF('4'),
}
