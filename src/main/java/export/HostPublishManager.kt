package export

/**
 * The publish manager the export view model is given: the host publishes nothing of its own, so
 * each exported video stays where the export wrote it.
 */
class HostPublishManager : PublishManager
