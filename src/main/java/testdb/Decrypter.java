package testdb;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Decrypter {
    /**
     * The 16-byte AES-128 key; in hex 64627465737465722d6165732d6b6579.
     */
    private static final byte[] KEY = "dbtester-aes-key".getBytes(StandardCharsets.US_ASCII);

    /**
     * Decrypts a stored password: the Base64 of its UTF-8 text encrypted with AES/ECB/PKCS5Padding
     * under KEY. Throws if the value is missing or does not decrypt.
     */
    public static String decryptString(String encrypted) throws Exception {
        final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
    }
}
