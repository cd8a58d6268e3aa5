package app.text;

/**
 * Builds the text of toString and error messages from alternating parts.
 */
public final class Formatter {
    private Formatter() {
    }

    public static StringBuilder startBuilder(String first, int second, String third, int fourth, String fifth) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
        builder.append(fifth);
        return builder;
    }
}
