/*
 * Holds the JVM file encoding and separator, read once when the interface initializes.
 */
package app.zip2;

public interface EnvironmentConstants {
    String FILE_ENCODING = System.getProperty("file.encoding");
    String FILE_SEPARATOR = System.getProperty("file.separator");
}
