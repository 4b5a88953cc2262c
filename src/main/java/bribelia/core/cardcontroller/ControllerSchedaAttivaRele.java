/*
 * Drives the outputs of one network card over HTTP. When run, it first polls status.xml until the
 * card answers, to learn whether the card takes led or relay parameters. It then loops until
 * ControllerAttivo is cleared or FermaTuttiThread is set. On each pass it compares a 0/1 string of
 * msBridge.physical_Out[IndiceDa..IndiceA) with the state it last sent. On a change, or after
 * AggiornaScheda, it builds forms.htm GET requests covering every output in the range and queues
 * them in a BufferInvioRichieste, which does the sending. ProblemaInCorso and the shared
 * msBridge.ProblemiDiConnessione track whether the card is reachable, and the log gets one line
 * per change of that state.
 */
package bribelia.core.cardcontroller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import elvovio.msBridge;
import elvovio.msUtility;

public class ControllerSchedaAttivaRele extends Thread {

    private String IndirizzoScheda;
    /**
     * Half-open range of indexes into msBridge.physical_Out: IndiceDa is included and IndiceA is
     * not, so IndiceA must exceed IndiceDa for a request to be built.
     */
    private int IndiceDa;
    private int IndiceA;
    /**
     * True while this card is failing; log lines are written only when it flips, not on every
     * failed attempt.
     */
    private boolean ProblemaInCorso;
    /**
     * One '1' or '0' per index of the range, rebuilt by caricaStati after each sleep; it starts
     * empty.
     */
    private String stati = "";
    /**
     * Parameter style: "led" sends ledN=… parameters; any other value sends relayN=…, including
     * "??" when status.xml showed neither tag.
     */
    protected String CodiceRele;
    /**
     * Ends the retry loop in IniziaControllo once a status.xml read has answered 200.
     */
    private boolean ControlloTipoSchedaEffettuato = false;
    /**
     * Set by AggiornaScheda to force a full resend on the next pass even if no output changed; the
     * main loop clears it once read.
     */
    protected boolean AggiornamentiSchedaRele = false;
    /**
     * Queue that performs the HTTP calls; it is started only after the card type is known.
     */
    protected BufferInvioRichieste mioBufferRichieste;
    private boolean[] laststate;

    /**
     * Called from other threads, for example by the inputs controller when its card reconnects, so
     * the next pass of the main loop sends every output again.
     */
    public void AggiornaScheda() {
        this.AggiornamentiSchedaRele = true;
    }

    public String getCodiceRele() {
        return CodiceRele;
    }

    public void setCodiceRele(String CodiceRele) {
        this.CodiceRele = CodiceRele;
    }

    //metodi--------------------------------------------------------------------
    public ControllerSchedaAttivaRele(String IndirizzoScheda, int IndiceDa, int IndiceA) {
        this.IndirizzoScheda = IndirizzoScheda;
        this.IndiceDa = IndiceDa;
        this.IndiceA = IndiceA;
        // Registers the thread in the shared container; the constructor does not start it.
        msBridge.ContenitoreThread.add(this);
        // The buffer size comes from the settings; the buffer's own thread is not started here.
        mioBufferRichieste = new BufferInvioRichieste(msBridge.impostazioni.getBufferComandiScheda(), IndirizzoScheda);
    }// public ControllerSchedaAttivaRele( ... )

    @Override
    public void run() {
        if (this.IndirizzoScheda.equalsIgnoreCase("0.0.0.0")) {
            return;
        }
        this.IniziaControllo();
    }//public void run()

    private void caricaStati() {
        // Rebuilt from scratch each time; for example, outputs 4..7 with only output 5 on give
        // "0100".
        stati = "";
        for (int i = IndiceDa; i < IndiceA; i++) {
            stati += (msBridge.physical_Out[i].isReleAttivo() ? "1" : "0");
        }//for( int i = ...
    }//private void caricaStati()

    private boolean caricaStatiNew() {
        boolean rest = false;
        int conta = 0;
        for (int i = IndiceDa; i < IndiceA; i++) {
            if (laststate[conta] != msBridge.physical_Out[i].isReleAttivo()) {
                rest = true;
            }//if( laststate[conta] !
            laststate[conta] = msBridge.physical_Out[i].isReleAttivo();
            conta++;
        }//for( int i = ...
        if (AggiornamentiSchedaRele) {
            rest = true;
            AggiornamentiSchedaRele = false;
        }//if( AggiornamentiSchedaRele )
        return rest;
    }//private boolean caricaStatiNew()

    //metodi--------------------------------------------------------------------
    private void IniziaControllo() {
        boolean aggiornaSchede = false;
        // Default until ControllaTipoScheda runs, which first resets it to "??" and then sets led
        // or relay from the reply.
        CodiceRele = "led";
        // fare il ciclo del controllo
        while (!ControlloTipoSchedaEffettuato && !msBridge.FermaTuttiThread && msBridge.ControllerAttivo) {
            ControllaTipoScheda();
            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
                Logger.getLogger(ControllerSchedaAttivaRele.class.getName()).log(Level.SEVERE, null, ex);
            }// fine try catch
        }// while( !ControlloTipoSchedaEffettuato)

        // stati is still empty here because caricaStati has not run yet, so the first pass sends
        // nothing unless AggiornaScheda was called. After the first sleep stati becomes, say,
        // "0100", which differs from the empty momStato, so the full state goes out on the second
        // pass.
        String momStato = stati;
        String invia = "";

        // partiamo il buffer codici
        this.mioBufferRichieste.start();

        while (msBridge.ControllerAttivo && !msBridge.FermaTuttiThread) {
            try {
                aggiornaSchede = false;
                // Reads and clears the flag in one place; a call to AggiornaScheda made after this
                // point is kept for the next pass.
                if (AggiornamentiSchedaRele) {
                    aggiornaSchede = true;
                    AggiornamentiSchedaRele = false;
                }
                // The comparison is on the whole string, so a change in any single output resends
                // the entire range.
                if (!momStato.equalsIgnoreCase(stati)) {
                    aggiornaSchede = true;
                }// fine if

                boolean spezza = false;

                // invio i comandi alla scheda
                if (aggiornaSchede) {
                    // Remembers what is being sent so the same state is not queued again on the
                    // next pass.
                    momStato = stati;
                    invia = "";
                    // More than 8 outputs are sent as several requests of at most 8 parameters
                    // each.
                    if ((this.IndiceA - this.IndiceDa) > 8) {
                        spezza = true;
                    } // fine if se passa il massimo di comandi
                    else {
                        spezza = false;
                    }// fine else

                    int conta = 0;
                    for (int i = IndiceDa; i < IndiceA; i++) {
                        if (msBridge.physical_Out[i].isReleAttivo()) {
                            // Every output in the range is sent, on or off, not only those that
                            // changed. In led style the name uses getNumeroReleStringa as it is;
                            // in relay style it uses getNumeroRele plus one, so 3 gives relay4.
                            if (CodiceRele.equalsIgnoreCase("led")) {
                                // attiva led
                                invia += "led" + msBridge.physical_Out[i].getNumeroReleStringa() + "=1&";
                            }
                            else {
                                // attiva rele
                                invia += "relay" + String.valueOf(msBridge.physical_Out[i].getNumeroRele() + 1) + "=1&";
                            }// fine else
                        } else {
                            if (CodiceRele.equalsIgnoreCase("led")) {
                                // disattiva led
                                invia += "led" + msBridge.physical_Out[i].getNumeroReleStringa() + "=0&";
                            }
                            else {
                                // disattiva rele
                                invia += "relay" + String.valueOf(msBridge.physical_Out[i].getNumeroRele() + 1) + "=0&";
                            }// fine else
                        }// fine else
                        conta++;
                        // Every 8 parameters are split off, and the last group goes in the final
                        // request. For example 20 outputs give requests with 8, 8 and 4.
                        if (spezza && conta == 8 && i < IndiceA - 1) {
                            // The i < IndiceA - 1 test keeps the final group for the request after
                            // the loop. With 16 outputs the split fires at the 8th output but not
                            // at the 16th, giving two requests of 8 and never an empty one. The
                            // substring drops the trailing '&'.
                            invia = "http://" + IndirizzoScheda + "/forms.htm?" + invia.substring(0, invia.length() - 1);
                            mioBufferRichieste.addRequest(invia);
                            invia = "";                            
                            // Restarts the count so the next group is split after another 8
                            // parameters.
                            conta = 0;
                        }// fine if             
                    }// fine for
                    // Sends the last or only group; stripping the final '&' needs at least one
                    // parameter in invia.
                    invia = "http://" + IndirizzoScheda + "/forms.htm?" + invia.substring(0, invia.length() - 1);
                    mioBufferRichieste.addRequest(invia);
                }// fine if
                // UsoCPU sets the pause between passes, so it bounds how quickly a change reaches
                // the queue.
                Thread.sleep(msBridge.UsoCPU);
                // Reloaded after the sleep, so the next pass compares this snapshot against
                // momStato.
                caricaStati();
            } catch (InterruptedException ex) {
                // An interrupt is only logged; the loop goes on until the shared flags stop it.
                Logger.getLogger("ControllerSchedaRele").log(Level.SEVERE, null, ex);
            }
        }// fine while
        System.out.println("BribeLia: Relay Controller  -> " + this.IndirizzoScheda + " closed");
    }//private void IniziaControllo()

    /**
     * Fetches status.xml and picks "led" or "relay" from the start of each line; the last matching
     * line wins, and a shorter or blank line matches neither. ControlloTipoSchedaEffettuato becomes
     * true only on a 200 answer.
     */
    private void ControllaTipoScheda() {
        // Reset before each attempt, so a failed read leaves the flag false and CodiceRele at
        // "??", and the caller tries again.
        this.ControlloTipoSchedaEffettuato = false;
        CodiceRele = "??";
        HttpURLConnection cnnHTTP = null;
        try {
            URL SitoCamere = new URL("http://" + this.IndirizzoScheda + "/status.xml");
            cnnHTTP = (HttpURLConnection) SitoCamere.openConnection();
            cnnHTTP.setRequestMethod("GET");
            cnnHTTP.setDoInput(true);
            cnnHTTP.setDoOutput(true);
            cnnHTTP.setUseCaches(false);
            // TempoAttesaCnn is used as both the connect and the read timeout, in milliseconds.
            cnnHTTP.setConnectTimeout(msBridge.TempoAttesaCnn);
            cnnHTTP.setReadTimeout(msBridge.TempoAttesaCnn);
            cnnHTTP.connect();
            int code = cnnHTTP.getResponseCode();
            if (code == 200) {
                BufferedReader in = new BufferedReader(new InputStreamReader(cnnHTTP.getInputStream()));
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    if (inputLine != null) {
                        if (inputLine.startsWith("<led")) {
                            CodiceRele = "led";
                        }// fine if
                        if (inputLine.startsWith("<rel")) {
                            CodiceRele = "relay";
                        }// fine if
                    }//if( inputLine != null )
                }//while( (inputLine = in.readLine())
                in.close();
                // Logged only when recovering from a failure this thread had recorded.
                if (this.ProblemaInCorso) {
                    msUtility.ScriviLog("Scheda " + IndirizzoScheda + " connessa!!!");
                }// fine if
                // This flag is shared by all controllers, so the thread that reports last decides
                // its value.
                msBridge.ProblemiDiConnessione = false;
                this.ProblemaInCorso = false;
                this.ControlloTipoSchedaEffettuato = true;
            } else {
                // Logs only the first failure in a row.
                if (!this.ProblemaInCorso) {
                    msUtility.ScriviLog("Scheda " + IndirizzoScheda + " Impossibile connettersi");
                }//if( ProblemaInCorso
                this.ProblemaInCorso = true;
                msBridge.ProblemiDiConnessione = true;
            }//if( code == 200 )
        } catch (MalformedURLException e) {
            msBridge.ProblemiDiConnessione = true;
            if (!this.ProblemaInCorso) {
                msUtility.ScriviLog("Scheda " + IndirizzoScheda + " errore di invio dati");
            }//if( ProblemaInCorso
            this.ProblemaInCorso = true;
        } catch (IOException e) {
            msBridge.ProblemiDiConnessione = true;
            if (!this.ProblemaInCorso) {
                msUtility.ScriviLog("Scheda " + IndirizzoScheda + " errore di invio dati");
            }//if( ProblemaInCorso
            this.ProblemaInCorso = true;
        } catch (Exception ex) {
            // Any other exception also counts as a failed attempt, so the retry loop keeps going.
            msBridge.ProblemiDiConnessione = true;
            if (!this.ProblemaInCorso) {
                msUtility.ScriviLog("Scheda " + IndirizzoScheda + " errore di invio dati");
            }//if( ProblemaInCorso
            this.ProblemaInCorso = true;
        } finally {
            // Also on an exception, so no connection is left open between retries.
            if (cnnHTTP != null) cnnHTTP.disconnect();
        }//try - catch
    }//private void ControllaTipoScheda(...

    //metodi--------------------------------------------------------------------
    private void AttivaRele(String Percorso) {
        try {
            URL SitoCamere = new URL(Percorso);
            HttpURLConnection cnnHTTP = (HttpURLConnection) SitoCamere.openConnection();
            cnnHTTP.setRequestMethod("GET");
            cnnHTTP.setDoInput(true);
            cnnHTTP.setDoOutput(true);
            cnnHTTP.setUseCaches(false);
            cnnHTTP.setConnectTimeout(msBridge.TempoAttesaCnn);
            cnnHTTP.setReadTimeout(msBridge.TempoAttesaCnn);
            cnnHTTP.connect();
            int code = cnnHTTP.getResponseCode();
            if (code == 200) {
                BufferedReader in = new BufferedReader(new InputStreamReader(cnnHTTP.getInputStream()));
                String Letto = null,
                        inputLine;

                while ((inputLine = in.readLine()) != null) {
                    Letto = inputLine;
                }//while( (inputLine = in.readLine())
                in.close();
                this.ProblemaInCorso = false;
                msBridge.ProblemiDiConnessione = false;
            } else {
                msBridge.ProblemiDiConnessione = true;
                if (!this.ProblemaInCorso) {
                    msUtility.ScriviLog("Scheda " + IndirizzoScheda + " impossibile inizializzare");
                }//if( ProblemaInCorso
                this.ProblemaInCorso = true;
            }//if( code == 200 )
            cnnHTTP.disconnect();
        } catch (MalformedURLException e) {
            msBridge.ProblemiDiConnessione = true;
            this.ProblemaInCorso = true;
        } catch (IOException e) {
            msBridge.ProblemiDiConnessione = true;
            this.ProblemaInCorso = true;
        } catch (Exception ex) {
            msBridge.ProblemiDiConnessione = true;
            this.ProblemaInCorso = true;
        }//try - catch
    }//private void AttivaRele(String Percorso)
}// fine class
