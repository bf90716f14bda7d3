/*
 * Stores a name with a value wrapped in a ValueSource, as one kind of CustomDimensionData. Only
 * int and String have constructors here, so the wrapped value is an IntValue or a StringValue.
 * ValueSource declares no methods, so callers must cast to the concrete inner class to read the
 * value.
 */
package analytics2;

import java.util.Date;

/**
 * 名前と値のpair的class
 */
public class NamedValue implements CustomDimensionData {

    private String name;
    private ValueSource value;

    public NamedValue(String name, int value) {
        this.name = name;
        this.value = new IntValue(value);
    }

    public NamedValue(String name, String value) {
        this.name = name;
        this.value = new StringValue(value);
    }

    public class DoubleValue implements ValueSource<Double> {

        double value;

        public Double getValue() {
            return value;
        }
    }

    public class DateValue implements ValueSource<Date> {

        Date value;

        public Date getValue() {
            return value;
        }
    }

    public class IntValue implements ValueSource<Integer> {

        int value;

        IntValue(int value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }
    }

    public class StringValue implements ValueSource<String> {

        String value;

        StringValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Returned as a raw type. The concrete class is IntValue or StringValue, and both are inner
     * classes tied to this NamedValue instance.
     */
    public ValueSource getValue() {
        return value;
    }

    public interface ValueSource<T> {}

}
