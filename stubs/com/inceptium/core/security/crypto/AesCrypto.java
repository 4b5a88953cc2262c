// Stand-in for the Inceptium library (not available): AES decryption of the activation key.
package com.inceptium.core.security.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    private SecretKeySpec chiave;

    // la password (16, 24 o 32 caratteri) e' la chiave AES
    public void setKeyPassword(String password) {
        chiave = new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "AES");
    }

    // testo cifrato in esadecimale -> testo in chiaro
    public String decryptFromHexString(String esadecimale) throws GeneralSecurityException {
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, chiave);
        return new String(aes.doFinal(HexFormat.of().parseHex(esadecimale)), StandardCharsets.UTF_8);
    }
}
