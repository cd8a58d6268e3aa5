package export

/** Publishes the exported videos for the host; the export hands it each video of a success. */
interface PublishManager
