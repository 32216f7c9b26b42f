package model;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption shared with the server. Scheme: AES ("AES/ECB/PKCS5Padding")
 * with the fixed 16-byte key KEY over the UTF-8 bytes of the text; the
 * ciphertext travels as java.util.Base64 (basic alphabet) text. The client
 * code is Encrypt(lower-case hex SHA-256 of the value's UTF-8 bytes).
 */
public class SecurityUtilities {

	/**
	 * the AES key shared with the server (16 bytes)
	 */
	private static final byte[] KEY = "wthr-app-aes-key"
			.getBytes(StandardCharsets.UTF_8);

	/**
	 * ECB with PKCS5 padding gives whole 16-byte blocks, e.g. 64 bytes in give 80 out, which is
	 * 108 Base64 characters.
	 */
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * @return the Base64 text of the encrypted value, or null if encryption
	 *         failed
	 */
	public static String Encrypt(String plain) {
		// Only GeneralSecurityException is caught; a null plain throws NullPointerException to the
		// caller.
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			byte[] encrypted = cipher.doFinal(plain
					.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(encrypted);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return the plain text of a value made by Encrypt, or null if the value
	 *         is not valid Base64 or does not decrypt
	 */
	public static String Decrypt(String encoded) {
		// Any Exception is caught, so bad Base64, a wrong length or bad padding all return null.
		try {
			byte[] encrypted = Base64.getDecoder().decode(encoded);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return the encrypted lower-case hex SHA-256 hash of the value, or null
	 *         if hashing failed
	 */
	public static String generateEncryptedHashedCodeForValue(String value) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest(value.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < hash.length; i++) {
				// & 0xff maps a negative byte to 0..255, e.g. -1 to 255, printed "ff"; the 32 hash
				// bytes give 64 characters.
				hex.append(String.format("%02x", hash[i] & 0xff));
			}
			return Encrypt(hex.toString());
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return null;
		}
	}
}
