package com.ixvano.android.ocsplib;

/**
 * Helpers for inspecting exception chains.
 */
class ExceptionUtil {

    private ExceptionUtil() {
    }

    /**
     * Tells whether the throwable or any of its causes is an instance of the given class.
     *
     * @param throwable the exception to inspect, may be null
     * @param causeClass the class looked for
     * @return true when found in the cause chain
     */
    static boolean containsCause(Throwable throwable, Class<? extends Throwable> causeClass) {
        Throwable current = throwable;
        while (current != null) {
            if (causeClass.isInstance(current)) {
                return true;
            }
            if (current.getCause() == current) {
                break;
            }
            current = current.getCause();
        }
        return false;
    }
}
