package app.camera.effects

/**
 * Definition 26 of app.di6.KoinDefinition (built with 0) and 20 of app.di3.DefinitionFactory;
 * no caller in the tree reads its members yet.
 */
class CameraAdapter(val kind: Int)
