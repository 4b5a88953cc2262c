package elvovio;

import java.awt.Image;

import javax.swing.ImageIcon;

import bribelia.log.mail_log;

/**
 * Funzioni di utilita' comuni.
 */
public class msUtility {

    /**
     * Messaggio di sistema: lo stampa, lo accoda al log (tipo 0) e, se richiesto, lo invia per
     * e-mail.
     */
    public static void ScriviLog(String testo) {
        System.out.println(testo);
        if (msBridge.schedulatore_log != null) {
            msBridge.schedulatore_log.inviaRichiesta(testo, 0, 0, 0d, "", 0, false, "");
        }
        if (msBridge.impostazioni != null && msBridge.impostazioni.isInviaNotificheEMAIL()) {
            new mail_log(testo).start();
        }
    }

    /**
     * Sostituisce i caratteri riservati di XML.
     */
    public static String formatStringToXML(String testo) {
        if (testo == null) {
            return "";
        }
        return testo.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * "48656c6c6f" diventa "Hello".
     */
    public static String getStringFromHexadecimalString(String esadecimale) {
        StringBuilder testo = new StringBuilder();
        for (int i = 0; i + 1 < esadecimale.length(); i += 2) {
            testo.append((char) Integer.parseInt(esadecimale.substring(i, i + 2), 16));
        }
        return testo.toString();
    }

    /**
     * Carica una sola volta le immagini degli elementi gruppo (A normale, B selezionato).
     */
    public static synchronized void CaricaImmaginiElementi() {
        if (msBridge.imgElementoGruppo == null) {
            msBridge.imgElementoGruppo = new ImmaginiElemento(CaricaImmagine("resource/GruppoA.png"), CaricaImmagine("resource/GruppoB.png"));
            msBridge.imgElementoGruppoProgetto = new ImmaginiElemento(CaricaImmagine("resource/GruppoProgettoA.png"), CaricaImmagine("resource/GruppoProgettoB.png"));
        }
    }

    private static Image CaricaImmagine(String risorsa) {
        return new ImageIcon(msBridge.class.getResource(risorsa)).getImage();
    }
}
