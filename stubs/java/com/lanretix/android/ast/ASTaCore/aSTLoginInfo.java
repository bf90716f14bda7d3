// Stand-in for the login information holder of the au ID login library (aSTa-core), which no
// registry serves. The library's native code fills it; the stand-in natives fill nothing.
package com.lanretix.android.ast.ASTaCore;

public class aSTLoginInfo {
}
