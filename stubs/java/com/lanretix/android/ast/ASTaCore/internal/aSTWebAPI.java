// Stand-in for the web API types of the au ID login library (aSTa-core), which no registry serves.
// The library's natives answer with a Result and report to a ProcessCallback.
package com.lanretix.android.ast.ASTaCore.internal;

public final class aSTWebAPI {
    private aSTWebAPI() {
    }

    public static class Result {
    }

    public interface ProcessCallback<T> {
    }
}
