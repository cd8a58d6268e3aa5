package app.effects.error

/** The player's state (PlayerStatus) as the editor's effects collector reads it. */
typealias ProcessState = PlayerStatus
