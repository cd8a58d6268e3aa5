package builder

/** The receiver of a builder block. */
interface BuilderScope
