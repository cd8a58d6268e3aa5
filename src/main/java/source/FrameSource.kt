package source

/** Where the player controller takes the frames it draws from (player.PlayerController.frameSource). */
interface FrameSource
