// Stand-in for the measurement SDK's consent types (internal to play-services-measurement, not
// public): what a consent is given for.
package measurement

enum class ConsentType {
    AD_STORAGE,
    ANALYTICS_STORAGE,
}
