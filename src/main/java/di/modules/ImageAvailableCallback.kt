package di.modules

/** Definition 9 of di.modules.DefinitionFactory; no caller in the tree reads its members yet. */
class ImageAvailableCallback
