package captions

/** The editor screen the editor tools are listed for: some tools exist only on the V2 editor. */
enum class ScreenType {
    EDITOR_V2,
    TEMPLATE,
}
