// Stand-in for the native bridge of the au ID login library (aSTa-core), which no registry serves.
// Only the exception that the natives throw when the calling app's service type does not match.
package com.lanretix.android.ast.ASTaCore.internal;

final class aSTNative {
    private aSTNative() {
    }

    static class ServiceMismatchException extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }
}
