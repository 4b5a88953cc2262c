// Stand-in for the Inceptium library (not available): string helper for the crypto keys.
package com.inceptium.core.security.crypto;

public class cpString {

    // porta il testo a esattamente "lunghezza" caratteri: tagliato o completato con '0'
    public static String setAndChangeToBitString(String testo, int lunghezza) {
        StringBuilder risultato = new StringBuilder(testo);
        while (risultato.length() < lunghezza) risultato.append('0');
        return risultato.substring(0, lunghezza);
    }
}
