package component

/** The creation flow's component that the video editor's activity resolves when it leaves the flow. */
interface CreationComponent
