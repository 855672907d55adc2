/*
 * Turns a byte array into a libphonenumber metadata collection by running readExternal over an
 * ObjectInputStream, and wraps the result so callers reach it through one final field.
 */
package unnamed;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadataCollection;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Phone number metadata decoded from the bytes it was serialized to (libphonenumber's
 * PhoneMetadataCollection in its externalized form).
 */
class DataDecoder {
	final PhoneMetadataCollection metadataCollection;

	private DataDecoder(PhoneMetadataCollection metadataCollection) {
		this.metadataCollection = metadataCollection;
	}

	static DataDecoder decode(byte[] bytes) throws IOException {
		PhoneMetadataCollection metadataCollection = new PhoneMetadataCollection();
		// The ObjectInputStream constructor reads a stream header at once, so bytes without one
		// throw IOException before readExternal runs.
		ObjectInputStream source = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			metadataCollection.readExternal(source);
		} finally {
			// Runs even when readExternal throws; the exception still reaches the caller.
			source.close();
		}
		return new DataDecoder(metadataCollection);
	}
}
