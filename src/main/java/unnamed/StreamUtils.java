/*
 * Provides static stream helpers. readStreamBytes drains an ObjectInputStream chunk by chunk into
 * memory and hands the collected bytes to DataDecoder.decode. The private constructor prevents
 * instances.
 */
package unnamed;

import com.google.i18n.phonenumbers.ShortNumbersRegionCodeSet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

class StreamUtils
{

 
  
    // Static -------------------------------------------------------
    private static final Logger logger=Logger.getLogger(StreamUtils.class.getName());
 
    private final static Map<Integer, CacheEntry> integerIdCache=Collections.synchronizedMap(new HashMap<Integer, CacheEntry>());
    private final static Map<String, CacheEntry> nameCache=Collections.synchronizedMap(new HashMap<String, CacheEntry>());
    private final static Set<Integer> intIdSet = ResultCodes.buildCodeSet();
    private final static Set<String> nameSet = ShortNumbersRegionCodeSet.getRegionCodeSet();
    // Constructors -------------------------------------------------
    private StreamUtils()
    {
    }

    /**
     * Keeps reading until read returns -1, so the whole rest of the stream is buffered. chunckSize
     * must be positive and only sets the buffer size. The stream is left open for the caller to
     * close. Example: 2,500 bytes with chunckSize 1024 take reads of up to 1024, 1024 and 452
     * bytes.
     */
    static DataDecoder readStreamBytes(ObjectInputStream inputStream, int chunckSize) throws IOException {
    	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

    	byte[] buffer = new byte[chunckSize];
    	int length;
    	while ((length = inputStream.read(buffer, 0, chunckSize)) != -1) {
    	    outputStream.write(buffer, 0, length);
    	}

    	outputStream.flush();

    	return DataDecoder.decode(outputStream.toByteArray());
    }

}
