package app.security.crypto;

import java.security.GeneralSecurityException;

/**
 * Stand-in for the app's string cipher. It decodes nothing: each cipher text is resolved through the
 * system property "CipherUtils." + cipher text, which the start and the tests set to an address on
 * this machine.
 */
public class CipherUtils {
    public static String decrypt(String key, String cipherText) throws GeneralSecurityException {
        String value = System.getProperty("CipherUtils." + cipherText);
        if (value == null) {
            throw new GeneralSecurityException("No setting for this cipher text");
        }
        return value;
    }
}
