// Stand-in for the Flutter engine: io.flutter.plugin.common.MethodCall.
package io.flutter.plugin.common;

/**
 * A method name with its arguments.
 */
public final class MethodCall {

    /** The method name. */
    public final String method;

    /** The arguments (a value the standard codec can carry), or null. */
    public final Object arguments;

    /**
     * Creates a call of method with arguments.
     */
    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
