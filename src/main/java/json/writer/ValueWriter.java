/*
 * A chainable sink for numeric values: each write returns a ValueWriter, and close and flush come
 * from Closeable and Flushable.
 */
package json.writer;

import java.io.Closeable;
import java.io.Flushable;
import java.math.BigInteger;

public interface ValueWriter extends Closeable, Flushable {
    ValueWriter writeLong(long _long);
    ValueWriter writeDouble(double _double);
    ValueWriter writeInt(int _int);
    ValueWriter writeFloat(float _float);
    ValueWriter writeBigInteger(BigInteger _bigInteger);
}
