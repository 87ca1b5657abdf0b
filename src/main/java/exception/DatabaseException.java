package exception;

/**
 * A database read or write that failed.
 */
public class DatabaseException extends RuntimeException {

    /**
     * @param message what failed
     * @param cause   the underlying error, may be null
     */
    public DatabaseException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
