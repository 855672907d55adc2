/*
 * Maps a boxed Number to one of seven constants and back. fromNumber picks the constant from the
 * value's runtime class, and toNumber narrows a double into that class.
 */
package unnamed;

import java.math.BigDecimal;

/**
 * The boxed number type a RangeSeekBar works in, so a normalized double can be turned back into
 * the caller's type.
 */
public enum NumberType {
	LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

	/**
	 * The checks run in declared order, and any other Number subclass, such as AtomicInteger,
	 * throws.
	 */
	public static <E extends Number> NumberType fromNumber(E value) throws IllegalArgumentException {
		if (value instanceof Long) {
			return LONG;
		}
		if (value instanceof Double) {
			return DOUBLE;
		}
		if (value instanceof Integer) {
			return INTEGER;
		}
		if (value instanceof Float) {
			return FLOAT;
		}
		if (value instanceof Short) {
			return SHORT;
		}
		if (value instanceof Byte) {
			return BYTE;
		}
		if (value instanceof BigDecimal) {
			return BIG_DECIMAL;
		}
		throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
	}

	/**
	 * Integral types narrow by cast, truncating toward zero: 2.9 becomes 2 as INTEGER. A byte cast
	 * wraps, so 300.0 becomes 44.
	 */
	public Number toNumber(double value) {
		switch (this) {
		case LONG:
			return Long.valueOf((long) value);
		case DOUBLE:
			return value;
		case INTEGER:
			return Integer.valueOf((int) value);
		case FLOAT:
			return Float.valueOf((float) value);
		case SHORT:
			return Short.valueOf((short) value);
		case BYTE:
			return Byte.valueOf((byte) value);
		case BIG_DECIMAL:
			return BigDecimal.valueOf(value);
		}
		// Reached only if a constant is added without a matching case above.
		throw new InstantiationError("can't convert " + this + " to a Number object");
	}
}
