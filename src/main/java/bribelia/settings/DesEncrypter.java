package bribelia.settings;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Decifra con DES un testo Base64; la chiave viene dalla frase.
 */
public class DesEncrypter {

    private Cipher dcipher;

    public DesEncrypter(String passPhrase) {
        try {
            byte[] chiave = Arrays.copyOf(MessageDigest.getInstance("MD5").digest(passPhrase.getBytes("UTF8")), 8);
            dcipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            dcipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(chiave)));
        } catch (Exception ex) {
            System.out.println("DesEncrypter: " + ex.getMessage());
        }
    }

    /**
     * Il testo in chiaro, vuoto quando non si puo' decifrare.
     */
    public String decrypt(String str) {
        try {
            return new String(dcipher.doFinal(Base64.getDecoder().decode(str)), "UTF8");
        } catch (Exception ex) {
            return "";
        }
    }
}
