package effects

import androidx.room.RoomDatabase

/**
 * Access to the stored AR effects (the ArEffect table) of the effects database [db].
 */
class AudioMixer(val db: RoomDatabase)
