/*
 * A static factory that returns a new MessageCodec on every call.
 */
package unnamed;

/**
 * Hands out codecs by format. Format 1, the only one, is JSON. Each call builds a new codec.
 */
public final class CodecFactory {

	private CodecFactory() {}

	public static MessageCodec create(int format) {
		return new MessageCodec();
	}
}
