/*
 * Wraps one Jackson ObjectMapper that every method shares, configured once in the constructor. The
 * encoders catch only IOException and the decoders catch any Exception; either way the trace is
 * printed and null is returned. Only the File overload lets errors through.
 */
package unnamed;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvatix.common.messages.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * JSON codec of the wire and storage objects (messages, requests, replies), over Jackson. Encoding
 * or decoding that fails gives null; callers check for it.
 */
public class MessageCodec {

	private final ObjectMapper mapper;

	MessageCodec() {
		mapper = new ObjectMapper();
		// Without this, a field present in the JSON but absent from the target class would make
		// readValue throw, and the decoder would return null.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/**
	 * The object as a JSON string, written as the given type.
	 */
	public String encode(Object object, Class<?> type) {
		try {
			// writerFor writes the object as the given root type rather than working it out from
			// the runtime class.
			return mapper.writerFor(type).writeValueAsString(object);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The message as UTF-8 JSON bytes, as stored in conversation rows and sent in NormalMessages.
	 */
	public byte[] encode(Message message) {
		try {
			// Jackson writes byte output as UTF-8, so decode(byte[]) reads it back directly.
			return mapper.writeValueAsBytes(message);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public Message decode(byte[] messageBytes) {
		// The same as decode(bytes, Message.class), so bad input gives null here too.
		return decode(messageBytes, Message.class);
	}

	public <T> T decode(byte[] json, Class<T> type) {
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public <T> T decode(String json, Class<T> type) {
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public <T> T decode(InputStream json, Class<T> type) {
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The file's JSON as a tree; read errors are thrown.
	 */
	public JsonNode decode(File jsonFile) throws IOException {
		return mapper.readTree(jsonFile);
	}
}
