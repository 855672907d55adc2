/*
 * Encrypts and decrypts strings with the password-based algorithm
 * PBEWITHSHA256AND256BITAES-CBC-BC, exchanges them as Base64 text, and checks a file's MD5 hex
 * digest against two expected values. At class load, the static block derives one shared key and
 * initialises a shared encrypt cipher and a shared decrypt cipher. The key's password is the text
 * from MqttMessagingClient.getKey, and its salt is the SHA-1 hex of a fixed phrase. encrypt and
 * decrypt reuse those two ciphers under the class lock. The WithIterations pair instead derives a
 * fresh key and cipher on every call, from the same password and a caller-given number. Strings
 * become bytes through the platform default charset, both on the way in and on the way back.
 */
package unnamed;

import android.util.Base64;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class EncryptionUtils {

    private static final String TAG = "EncryptionUtils";

    /**
     * FeatureFlags.isFlagB always returns false, so every log call guarded by this field is
     * skipped. The value is read once, at class load.
     */
    private static final boolean loggingEnabled = FeatureFlags.isFlagB();

    /**
     * generateMessageHash fills this with the 40-character SHA-1 hex that salts the shared key,
     * and getKeySpec computes it only while it is null.
     */
    private static String messageHash = null;
    /**
     * Cached spec for the shared key, using 10 iterations. getKeySpec builds it once and reuses it
     * afterwards. Local variables named keySpec in other methods shadow it.
     */
    private static KeySpec keySpec = null;
    /**
     * md5Hex uses this as a lookup: a 4-bit value from 0 to 15 indexes its lowercase hex digit.
     */
    private static char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
    /**
     * getSecretKey fills this cache and the static block clears it, so a later getSecretKey call
     * would derive the key again from the cached spec.
     */
    private static SecretKey secretKey = null;
    /**
     * Cipher objects keep state between calls, which is why encrypt and decrypt are synchronized.
     * doFinal returns the cipher to its initialised state, so the same instance can serve the next
     * call.
     */
    private static Cipher encryptCipher = null;
    private static Cipher decryptCipher = null;

    static {
        // This block comes after the field initialisers, which run in textual order, so the
        // ciphers assigned here are not overwritten by the null initialisers above. If generateKey
        // returns null, buildKeySpec throws, and the class fails to initialise.
        initCiphers();
        // The derived key is not kept once the ciphers are initialised.
        secretKey = null;
    }

    /**
     * Reads the stream to its end in 4096-byte chunks, passing each chunk's actual length to the
     * digest. It then turns the 16-byte MD5 into 32 lowercase hex characters. Any exception yields
     * the empty string.
     */
    private static String md5Hex (InputStream is) {
        String result= "";
        try {
            byte[] buf = new byte[4096];
            MessageDigest messageDigest = MessageDigest.getInstance ("MD5");
            int length;
            while ((length = is.read (buf)) != -1) {
                messageDigest.update (buf, 0, length);
            }
            byte[] digest = messageDigest.digest ();
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // The mask is needed because >> on a negative byte keeps the sign. For b = -1
                // (0xff), b >> 4 is -1, and & 0x0f turns it into 15, giving 'f'; the low digit is
                // also 'f', so the pair is "ff".
                sb.append (hexDigits [(b >> 4) & 0x0f]);
                sb.append (hexDigits [b & 0x0f]);
            }
            result = sb.toString ();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Encrypts with the shared cipher built at class load, then Base64-encodes the bytes.
     * Base64.DEFAULT wraps long output and ends it with a newline; trim removes that trailing
     * newline, but inner line breaks stay. A cipher failure is only printed, which leaves encbytes
     * null.
     */
    public synchronized static String encrypt(String toEncryptStr) {
        byte[] clearbytes = toEncryptStr.getBytes();
        byte[] encbytes = null;
        try {
            encbytes = encryptCipher.doFinal(clearbytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String encryptedString = Base64.encodeToString(encbytes, Base64.DEFAULT);
        if(loggingEnabled)
            Log.v(TAG, " Encryption value =  " + encryptedString);
        if(encryptedString!=null)
            encryptedString = encryptedString.trim();
        return encryptedString;
    }
    /**
     * The number is not an iteration count here: its decimal text becomes the salt, and the PBE
     * iteration count is always 150. For 42, the salt is the bytes of "42", and
     * decryptWithIterations needs the same 42 to recover the text.
     */
    public synchronized static String encryptWithIterations (String toEncryptStr, int numberOfIterations) {
        String keyStr = String.valueOf (numberOfIterations);
        return encryptWithSpec (toEncryptStr, buildKeySpec (keyStr, 150));
    }
    /**
     * Builds its own factory, key and cipher on each call, so it never touches the shared ciphers.
     * Every checked failure is printed and leaves encbytes null.
     */
    private static String encryptWithSpec(String toEncryptStr, KeySpec keySpec) {

        byte[] clearbytes = toEncryptStr.getBytes();
        byte[] encbytes = null;
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance ("PBEWITHSHA256AND256BITAES-CBC-BC");
            SecretKey secretKey = factory.generateSecret(keySpec);
            Cipher encryptCiphers = Cipher.getInstance ("PBEWITHSHA256AND256BITAES-CBC-BC");
            encryptCiphers.init (Cipher.ENCRYPT_MODE, secretKey);
            encbytes = encryptCiphers.doFinal(clearbytes);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        String encryptedString = Base64.encodeToString(encbytes, Base64.DEFAULT);
        if(loggingEnabled)
            Log.v(TAG, " Encryption value =  " + encryptedString);
        if(encryptedString!=null)
            encryptedString = encryptedString.trim();
        return encryptedString;
    }

    /**
     * Both ciphers get the same key from getSecretKey, which is what lets decrypt reverse encrypt.
     */
    private static Cipher initCiphers () {
        try {
            encryptCipher = Cipher.getInstance ("PBEWITHSHA256AND256BITAES-CBC-BC");
            decryptCipher = Cipher.getInstance ("PBEWITHSHA256AND256BITAES-CBC-BC");

            SecretKey secretKey = getSecretKey();

            encryptCipher.init (Cipher.ENCRYPT_MODE, secretKey);
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return encryptCipher;
    }

    /**
     * Logs only the encoded key's length, never its bytes.
     */
    private static void logKey(SecretKey seKey) {
        byte[] key = seKey.getEncoded();
        if(loggingEnabled)
            Log.v(TAG, " SecretKey length = " + key.length);
    }
    /**
     * Hashes the file at filePath and returns true when the hex digest equals md5Val or key2. The
     * comparison is case-sensitive against md5Hex's lowercase output. An unopenable path is caught
     * and returns false.
     */
    public static boolean checkMd5(String filePath, String md5Val, String key2) {
        boolean result = false;
        if(loggingEnabled)
            Log.v(TAG, " checkMd5 filePath = " + filePath);
        try {
            FileInputStream fileInputStream = new FileInputStream(filePath);
            String md5ChecksumStr = EncryptionUtils.md5Hex(fileInputStream);

            if(loggingEnabled)
                Log.v(TAG, " checkMd5 computed md5Checksum = " + md5ChecksumStr);
            result = md5ChecksumStr.equals(md5Val)||md5ChecksumStr.equals(key2);
        }
        catch (Exception e) {
            if(loggingEnabled)
                e.printStackTrace();
        }
        return result;
    }
    /**
     * Null or empty input returns null without touching the cipher. Base64.DEFAULT decoding skips
     * the line breaks that encrypt leaves in its output. A wrong key, corrupt input or bad padding
     * is caught and also yields null, the same result as missing input.
     */
    public synchronized static String decrypt (String toDecryptStr) {
        String decreptedString = null;
        if(loggingEnabled)
            Log.v(TAG, " decryptMessage toDecryptStr = " + toDecryptStr);
        if(toDecryptStr != null && toDecryptStr.length() != 0) {
            byte[] toDecryptByte = Base64.decode(toDecryptStr, Base64.DEFAULT);
            if (loggingEnabled)
                Log.v(TAG, " decryptMessage toDecryptByte = " + toDecryptByte);
            byte[] decryptedbytes = null;
            try {
                decryptedbytes = decryptCipher.doFinal(toDecryptByte);
            } catch (Exception e) {
                if (loggingEnabled)
                    Log.v(TAG, " decryptMessage exception ");
                e.printStackTrace();
            }
            if (loggingEnabled)
                Log.v(TAG, " decryptMessage decryptedbytes = " + decryptedbytes + " toDecryptStr = " + toDecryptStr);
            decreptedString = decryptedbytes != null ? new String(decryptedbytes) : null;
        }
        return decreptedString;
    }
    /**
     * Mirrors encryptWithIterations: the number's decimal text is the salt and the iteration count
     * is 150, so the number must match the one used to encrypt.
     */
    public synchronized static String decryptWithIterations (String toDecryptStr, int numberOfIterations) {
        String keyStr = String.valueOf (numberOfIterations);
        return decryptWithSpec (toDecryptStr, buildKeySpec (keyStr, 150));
    }

    /**
     * Unlike decrypt, this method has no null or empty check of its own. Any decryption failure is
     * printed and yields null.
     */
    private static String decryptWithSpec (String toDecryptStr, KeySpec keySpec) {

        String decreptedString = null;
        byte[] toDecryptByte = Base64.decode(toDecryptStr, Base64.DEFAULT);
        byte[] decryptedbytes = null;
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance ("PBEWITHSHA256AND256BITAES-CBC-BC");
            SecretKey secretKey = factory.generateSecret(keySpec);
            Cipher decryptCiphers = Cipher.getInstance ("PBEWITHSHA256AND256BITAES-CBC-BC");
            decryptCiphers.init (Cipher.DECRYPT_MODE, secretKey);
            decryptedbytes = decryptCiphers.doFinal(toDecryptByte);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        decreptedString = decryptedbytes != null ? new String(decryptedbytes) : null;
        return decreptedString;
    }

    /**
     * Stores the SHA-1 hex of a fixed phrase in messageHash. If SHA-1 is unavailable, the field
     * stays null.
     */
    private static void generateMessageHash() {
        try {
            messageHash = sha1Hex(" Quotes AND Gossips , Example Corp");
           if(loggingEnabled)
                Log.v(TAG, " *********generateMessageSHA1Hash************* MESSAGE_STRING_KEY_HASH = " + messageHash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hex-encodes the SHA-1 of the message's default-charset bytes, two lowercase digits per byte,
     * 40 characters in all.
     */
    public synchronized static String sha1Hex(String message) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA1");
        md.reset();
        md.update(message.getBytes());
        byte[] digest = md.digest();
        String sha1HexPasswd = "";
        for (int i = 0; i < digest.length; i++) {
            // Adding 0x100 forces three hex digits, so dropping the first keeps any leading zero.
            // For byte 0x0a: 10 + 256 = 266, which gives "10a" and then "0a".
            sha1HexPasswd += Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1);
        }
        return sha1HexPasswd;
    }

    /**
     * The salt hash must exist before the spec is built, so it is generated first when it is
     * missing.
     */
    private static KeySpec getKeySpec() {
        if(keySpec == null) {
            if(messageHash == null)
                generateMessageHash();
            keySpec = buildKeySpec(messageHash, 10);
        }
        return keySpec;
    }
    /**
     * The password is always the key text from generateKey. Only the salt and the iteration count
     * differ between the shared key and the per-call keys.
     */
    private static KeySpec buildKeySpec (String salt, int iterations) {
        KeySpec keySpec = new PBEKeySpec(generateKey().toCharArray(),salt.getBytes(),iterations);
        return keySpec;
    }
    /**
     * Always calls getKeySpec, even when a key is cached, and derives the key only while secretKey
     * is null.
     */
    private static SecretKey getSecretKey() {
        KeySpec keySpec = getKeySpec();
        if (secretKey == null) {
            try {
                SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWITHSHA256AND256BITAES-CBC-BC");
                secretKey = factory.generateSecret(keySpec);
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        logKey(secretKey);
        return secretKey;
    }

    /**
     * Fetches the key text named "key" from MqttMessagingClient. Only whether it is present is
     * logged, never its value.
     */
    private static String generateKey() {
        String key = MqttMessagingClient.getKey("key");
        if(loggingEnabled)
            Log.v(TAG,"generateKey present= "+(key != null));
        return key;
    }
}
