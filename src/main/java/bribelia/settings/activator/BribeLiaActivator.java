/*
 * Activates a product against a remote cloud service and hands the result back through a
 * BribeLiaActivateEvent listener. activeSoftwareOnLine opens an authenticated SSL session, loads a
 * remote app and asks it to activate this device. It then reads the device and activation records
 * and decrypts the stored key with a password built from msBridge.ChiaveUnivocaSistema plus the
 * product code. The decrypted key is written into the shared msBridge.finestrafunzionale field,
 * while the listener receives the still-encrypted key. Progress and outcomes go through the
 * listener, and each call to it is skipped when the listener is null.
 */
package bribelia.settings.activator;

import com.inceptium.core.security.crypto.AesCrypto;
import com.inceptium.core.security.crypto.cpString;
import com.inceptium.httpclient.INHTTPClient;
import com.inceptium.httpclient.INHTTPClientConfig;
import com.inceptium.httpclient.INHTTPClientCredential;
import com.inceptium.util.INJSonUtility;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import elvovio.msBridge;

import net.sf.json.JSONArray;

public class BribeLiaActivator {

    /**
     * May be null; every use is guarded, so with no listener activation runs without reporting,
     * apart from the shared field, standard output and the log.
     */
    BribeLiaActivateEvent event;

    /**
     * Example: <br/>
     * BribeLiaActivator cloud = new BribeLiaActivator(new
     * BribeLiaActivateEvent() { <br/>
     *
     * @Override<br>
     * public void onKeyGenerated(String activetionKey, String info) {
     * <br>
     * System.out.println("Successful !!!!! " + activetionKey);<br>
     *}<br>
     *
     * @Override<br>
     * public void onKeyGeneratedError(String errore) {<br>
     * System.out.println("Error: " + errore);<br>
     *} </br>
     *
     *@Override
     * public void onConsoleOutput(String output) {
     * System.out.println(output);
     * }
     * });
     */
    public BribeLiaActivator(BribeLiaActivateEvent event) {
        this.event = event;
    }

    /**
     * Routes progress text to onConsoleOutput; nothing is shown when no listener is set.
     */
    private void writeMonitor(String text) {
        if (event != null) {
            event.onConsoleOutput(text);
        }

    }

    /**
     * Sent base64-encoded with the activation request; on UnknownHostException the error is logged
     * and the fixed text "Unknown Computer" is returned instead.
     */
    private String getComputerName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException ex) {
            Logger.getLogger(BribeLiaActivator.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "Unknown Computer";
    }

    /**
     * Runs synchronously on the calling thread: it sleeps, waits on a remote task and makes
     * several blocking requests, so a UI thread calling it stays blocked until it ends. Each
     * outcome reaches the listener except these: a device or activation reply that does not start
     * with "[", or an empty activation list. In those cases the method just returns.
     */
    public void activeSoftwareOnLine(String productCode, String account, String password, String serialdevice) {

        try {

            String pass ="";

            // Decryption password: the system's personal code concatenated with the product code,
            // so another product code on the same system gives a different password.
            pass = msBridge.ChiaveUnivocaSistema + productCode;

            writeMonitor("Connessione al cloud in corso ....");
            Thread.sleep(500);

            INHTTPClientCredential cre = new INHTTPClientCredential();
            cre.setInceptiumID("YOUR_INCEPTIUM_ID");
            cre.setLogin(account);
            cre.setPassword(password);
            INHTTPClientConfig conf = new INHTTPClientConfig(null);
            conf.setInceptiumCredential(cre);
            conf.setServerIP("cloud-service.example");
            conf.setReversePath("inapi/");
            conf.setServerPort("443");
            conf.setSsl_mode(true);
            INHTTPClient cli = new INHTTPClient(conf, "");
            // The session result doubles as a status: text beginning with "STATUS CODE:" means the
            // session failed, and anything else is taken as a valid session.
            String sessString = cli.getNewWebSession(true, true);

            if (!sessString.startsWith("STATUS CODE:")) {
                System.out.println("letocrono.impostazioni.AttivaSoftwareCloud.cpBottoneStandart1ActionPerformed()->" + sessString);
                writeMonitor("cerco prodotto  ....");
                // The remote app must be loaded and its task awaited (waitTaskEND is given 15 as
                // its limit) before commands are sent to it.
                String tokenApp = cli.loadInceptiumApp("com.incappmyshelter.IncAppBribeLia", true);
                cli.waitTaskEND(tokenApp, 15);

                // Parameters travel as key=value pairs joined by "::"; the computer name is
                // base64-encoded, e.g. host "pc1" goes out as computername.b64=cGMx. The returned
                // status is compared case-insensitively below.
                String status = cli.sendCommandExecuteMethod("com.incappmyshelteradmin.data.mydevice.MyDevice",
                        "_activeDevice",
                        "personalcode=" + msBridge.ChiaveUnivocaSistema + "::softwarecode=" + productCode + "::serialdevice=" + serialdevice + "::computername.b64=" + INJSonUtility.getNewInstance().getBase64String(getComputerName()), true, true);

                /* PRODUCT_ACTIVATED and PRODUCT_ALREADY_ACTIVE: read the encrypted key from
                 * MyDeviceActivations and decrypt it with the personal code + product code.
                 * Any other status is reported as an error. */
                if (status.equalsIgnoreCase("PRODUCT_ACTIVATED")) {

                    writeMonitor("attivo prodotto...");
                    // Only the first MyDevice record matching the product code is used; a reply is
                    // parsed only if it starts with "[", i.e. looks like a JSON array.
                    String record = cli.sendCommandGetRecord("com.incappmyshelteradmin.data.mydevice.MyDevice", "softwareCode='" + productCode + "'", "", true, true);
                    if (record.startsWith("[")) {
                        JSONArray jarr = INJSonUtility.getNewInstance().getJSONArrayFromStringFiltering(record);
                        if (jarr.size() > 0) {

                            if (jarr != null) {

                                writeMonitor("cerco la chiave...");
                                // Looks up the activation for that device id and this system's
                                // personal code; the first row's cryptoKey is the encrypted key as
                                // a hex string.
                                String activa = cli.sendCommandGetRecord("com.incappmyshelteradmin.data.mydevice.MyDeviceActivations", "id_MyDevice='" + jarr.getJSONObject(0).getString("id_MyDevice") + "' and personalCode='" + msBridge.ChiaveUnivocaSistema + "'", "", true, true);

                                if (activa.startsWith("[")) {
                                    JSONArray activations = INJSonUtility.getNewInstance().getJSONArrayFromStringFiltering(activa);
                                    if (activations.size() > 0) {

                                        writeMonitor("chiave trovata ....");

                                        String serverKey = activations.getJSONObject(0).getString("cryptoKey");

                                        AesCrypto aes = new AesCrypto();
                                        // The password is passed through
                                        // cpString.setAndChangeToBitString with 32 before being
                                        // set as the AES key; any exception from decryption is
                                        // handled by the catch at the end.
                                        aes.setKeyPassword(cpString.setAndChangeToBitString(pass, 32));
                                        String chiavefunzionale = aes.decryptFromHexString(serverKey);

                                        writeMonitor("Prodotto attivato correttamente!!!");
                                        // The decrypted key is kept only in this shared static
                                        // field; the listener receives serverKey, the encrypted
                                        // hex form, plus the device type description.
                                        msBridge.finestrafunzionale = chiavefunzionale;
                                        if (event != null) {
                                            event.onKeyGenerated(serverKey, jarr.getJSONObject(0).getString("deviceTypeDescription"));
                                        }

                                    }
                                }
                            }

                        } else {
                            // An empty MyDevice result after activation is reported as the product
                            // being active on another account.
                            writeMonitor("Prodotto gia attivo su un'altro account!!!");
                            if (event != null) {
                                event.onKeyGeneratedError("Prodotto gia attivo su un'altro account!!!");
                            }
                        }

                    }
                } else if (status.equalsIgnoreCase("PRODUCT_ALREADY_ACTIVE")) {

                    // Same lookup and decryption as the activation branch, with fewer progress
                    // messages; an empty device list again reports the other-account error.
                    writeMonitor("prodotto già attivo cerco la chiave ....");

                    String record = cli.sendCommandGetRecord("com.incappmyshelteradmin.data.mydevice.MyDevice", "softwareCode='" + productCode + "'", "", true, true);
                    if (record.startsWith("[")) {
                        JSONArray jarr = INJSonUtility.getNewInstance().getJSONArrayFromStringFiltering(record);
                         if (jarr.size() > 0) {
                        if (jarr != null) {

                            String activa = cli.sendCommandGetRecord("com.incappmyshelteradmin.data.mydevice.MyDeviceActivations", "id_MyDevice='" + jarr.getJSONObject(0).getString("id_MyDevice") + "' and personalCode='" + msBridge.ChiaveUnivocaSistema + "'", "", true, true);

                            if (activa.startsWith("[")) {
                                JSONArray activations = INJSonUtility.getNewInstance().getJSONArrayFromStringFiltering(activa);
                                if (activations.size() > 0) {

                                    String serverKey = activations.getJSONObject(0).getString("cryptoKey");

                                    AesCrypto aes = new AesCrypto();
                                    aes.setKeyPassword(cpString.setAndChangeToBitString(pass, 32));
                                    String chiavefunzionale = aes.decryptFromHexString(serverKey);

                                    writeMonitor("chiave trovata ....");
                                    msBridge.finestrafunzionale = chiavefunzionale;
                                    if (event != null) {
                                        event.onKeyGenerated(serverKey, jarr.getJSONObject(0).getString("deviceTypeDescription"));
                                    }

                                }
                            }
                        }
                         }else{
                             writeMonitor("Prodotto gia attivo su un'altro account!!!");
                            if (event != null) {
                                event.onKeyGeneratedError("Prodotto gia attivo su un'altro account!!!");
                            }
                         }
                    }

                } else {
                    // Any other status text from _activeDevice is passed unchanged to the listener
                    // as the error.
                    writeMonitor("info: " + status);
                    if (event != null) {
                        event.onKeyGeneratedError(status);
                    }

                }

            } else if (sessString.startsWith("STATUS CODE: 401")) {
                // HTTP 401 on session creation means bad credentials; the raw session text is
                // appended after a blank line.
                writeMonitor("Nome utente o Password errati !!!");
                if (event != null) {
                    event.onKeyGeneratedError("Nome utente o Password errati !!!" + "\n\n" + sessString);
                }
            } else {

                // Other failed session statuses reach the listener as the raw status text.
                if (event != null) {
                    event.onKeyGeneratedError(sessString);
                }

            }

        } catch (Exception ex) {
            // Any exception, from the sleep through JSON access to decryption, is reported with
            // one fixed invalid-key message; the actual cause reaches only the log.
            writeMonitor("errore durante l'attivazione....");
            if (event != null) {
                event.onKeyGeneratedError("Chiave di Attivazione non Valida");
            }
            Logger.getLogger(BribeLiaActivator.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
}
