/*
 * Declares an empty, package-private class with no fields or methods.
 */
package com.sysazo.libra.helper;

class HelperMarker {

}
