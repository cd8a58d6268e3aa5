package app.util2;

/**
 * A label paired with a boolean flag.
 */
public final class Descriptor {

	/** The flag. */
	public final boolean enabled;

	/** The label. */
	public final String label;

	/**
	 * Constructs a descriptor.
	 *
	 * @param enabled {@link #enabled}
	 * @param label {@link #label}
	 * @param kind {@link #kind}
	 */
	public Descriptor(boolean enabled, String label, int kind) {
		// Both constructors set the same fields; only the parameter order differs.
		this.kind = kind;
		this.enabled = enabled;
		this.label = label;
	}

	/**
	 * Constructs a descriptor.
	 *
	 * @param label {@link #label}
	 * @param enabled {@link #enabled}
	 * @param kind {@link #kind}
	 */
	public Descriptor(String label, boolean enabled, int kind) {
		this.kind = kind;
		this.label  = label;
		this.enabled = enabled;
	}

	/** Selects the format of {@link #toString()}. */
	public final int kind;

	@Override
	public String toString() {
		String text;
		switch(this.kind) {
		case 0:
			String label = this.label;
			// Capacity is the label length plus 7. For example, label "ab" and true give
			// "{ab}true", and a null label prints as "null".
			text = new StringBuilder(String.valueOf(label).length() + 7).append("{").append(label).append("}").append(this.enabled).toString();
			break;
		default:
			// Any kind other than 0 uses Object's default string.
			text = super.toString();
		}

		return text;
	}
}
