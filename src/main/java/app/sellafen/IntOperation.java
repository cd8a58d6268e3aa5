package app.sellafen;

/*
 * IntOperation - functional interface for int operations
 */
public interface IntOperation {
    /**
     * Implementations decide how a and b combine into one int.
     */
    int apply(int a, int b);
}
