/*
 * Wraps AES in ECB mode with PKCS5 padding around one fixed key. encode turns UTF-8 text into
 * Base64 ciphertext and decrypt reverses it, so decrypt(encode(s)) returns s.
 */
package app.renvovik.common.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the request values sent to the server and decrypts the server's resource list, with
 * AES and Base64 text. The server side uses the same key.
 */
public class DeviceInfo {
    public static final DeviceInfo INSTANCE = new DeviceInfo();

    public final SecretKeySpec key = new SecretKeySpec("renvovik-app-key".getBytes(StandardCharsets.UTF_8), "AES");

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String encode(String plain) throws GeneralSecurityException {
        // A new Cipher is created on every call, so the shared INSTANCE holds only the key and
        // concurrent calls share no cipher state.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public String decrypt(String encrypted) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Malformed Base64 throws IllegalArgumentException rather than GeneralSecurityException.
        // Text encrypted under another key usually fails with BadPaddingException.
        return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
    }
}
