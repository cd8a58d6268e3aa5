package reflect.descriptor

/**
 * How a value class is laid out; InlineClassRepresentation is the one kind here. kotlin-reflect's class
 * of this name is sealed, so the representation here has its own base.
 */
abstract class ValueClassRepresentation
