/*
 * Declares a single method that hands callers an int value.
 */
package api;

public interface NumberProvider {
    int getNumber();
}
