/*
 * Converts strings to and from hex, computes an MD5 digest, and encrypts with AES keyed by a
 * passphrase. encrypt and decrypt both turn the seed into a 16-byte key through deriveKey, so text
 * encrypted with one seed decrypts only with the same seed. Ciphertext travels as uppercase hex
 * from toHex and is read back by hexToBytes. Strings become bytes with the platform default
 * charset in both directions.
 */
package tv.zalvatec.android.global.image;

import android.os.Build;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    private static final String HEX_CHARS = "0123456789ABCDEF";

    /**
     * The digest is read as a positive BigInteger and printed as 32 lowercase hex digits; %032x
     * keeps leading zero bytes, which a plain toString(16) would drop. The case differs from
     * toHex, which is uppercase.
     */
    public static String md5(String plainText) throws NoSuchAlgorithmException {

        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(plainText.getBytes());
        byte[] bytes = digest.digest();
        BigInteger bigInt = new BigInteger(1, bytes);
        return String.format("%032x", bigInt);
    }

    /**
     * Returns the ciphertext as uppercase hex. Both sides ask for the same "AES" transformation,
     * so the provider's default mode and padding match between encrypt and decrypt.
     */
    public static String encrypt(String seed, String plainText) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        String encrypted = "";

        byte[] key = deriveKey(seed.getBytes());
        byte[] encryptedBytes = encrypt(key, plainText.getBytes());
        encrypted = toHex(encryptedBytes);

        return encrypted;
    }

    /**
     * Reverses encrypt: hex to bytes, AES decryption with the key from the same seed, then bytes
     * to a string. The input must be hex; a non-hex pair throws NumberFormatException from
     * hexToBytes.
     */
    public static String decrypt(String seed, String encrypted) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        String decrypted = "";

        byte[] key = deriveKey(seed.getBytes());
        byte[] encryptedBytes = hexToBytes(encrypted);
        byte[] decryptedBytes = decrypt(key, encryptedBytes);
        decrypted = new String(decryptedBytes);

        return decrypted;
    }

    private static byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
        // A seeded SHA1PRNG gives the same key again only on some platforms; the seed's SHA-256
        // hash, cut to 128 bits, gives it on every one.
        return java.util.Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), 16);
    }

    /**
     * init rejects a key that is not 16, 24 or 32 bytes long with InvalidKeyException; deriveKey
     * always supplies 16.
     */
    private static byte[] encrypt(byte[] key, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(clear);
    }

    private static byte[] decrypt(byte[] key, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encrypted);
    }

    /**
     * Hex of the string's default-charset bytes; fromHex reverses it.
     */
    public static String toHex(String msg) {
        return toHex(msg.getBytes());
    }

    public static String fromHex(String hex) {
        return new String(hexToBytes(hex));
    }

    /**
     * Reads two characters per byte, in either case; with an odd length the last character is
     * ignored. byteValue keeps the low 8 bits, so "FF" (255) becomes -1.
     */
    public static byte[] hexToBytes(String hex) {
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return bytes;
    }

    /**
     * Null gives an empty string rather than an exception; each byte gives exactly two uppercase
     * characters.
     */
    public static String toHex(byte[] encrypted) {
        String hex = "";
        if (encrypted != null) {
            StringBuffer buf = new StringBuffer(2 * encrypted.length);
            for (int i = 0; i < encrypted.length; i++) {
                appendHexByte(buf, encrypted[i]);
            }
            hex = buf.toString();
        }
        return hex;
    }

    /**
     * Shifting the signed byte and masking with 0x0F picks each nibble: -1 (0xFF) gives index 15
     * twice, so "FF".
     */
    private static void appendHexByte(StringBuffer buf, byte b) {
        buf.append(HEX_CHARS.charAt((b >> 4) & 0x0F)).append(HEX_CHARS.charAt(b & 0x0F));
    }
}
