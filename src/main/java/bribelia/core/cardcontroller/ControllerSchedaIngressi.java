/*
 * Polls one card's status.xml every tempo_pooling milliseconds until ControllerAttivo is cleared
 * or FermaTuttiThread is set, copying what it reads into the shared arrays. Lines are matched by
 * their opening tag and fill slots in the order they appear. When an outputs controller is linked,
 * led and relay lines record the real state of msBridge.physical_Out from IndiceDaRele up to
 * IndiceARele. Button, digital, analog, temperature and RFID lines fill msBridge.physical_In from
 * IndiceDa up to IndiceA. When the card answers again after a failure, the linked
 * ControllerSchedaAttivaRele is asked to resend every output. An RFID code that has stayed on the
 * card for more than 900 ms is cleared with a separate request.
 */
package bribelia.core.cardcontroller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import elvovio.msBridge;
import elvovio.msUtility;

/**
 * Classe che modella ogni controller dell'hardware a fornirmi ingressi
 */
public class ControllerSchedaIngressi extends Thread {
    private String IndirizzoScheda;
    /**
     * Half-open slice of msBridge.physical_In for this card; an IndiceDa of -1 turns input parsing
     * off, because inizio copies it on each poll.
     */
    private int IndiceDa;
    private int IndiceA;
    /**
     * Half-open slice of msBridge.physical_Out whose real state is read back from the card.
     */
    private int IndiceDaRele;
    private int IndiceARele;
    /**
     * Next free slot in each slice while one reply is parsed. Both are reset at the start of each
     * successful read, and tags beyond the end of a slice are ignored.
     */
    private int inizio;
    private int inizioRele;
    /**
     * True while the card is failing; log lines are written only when it flips.
     */
    private boolean ProblemaInCorso = false;
    /**
     * Linked outputs controller; null means led and relay lines are not read and no resend is
     * requested after a reconnection.
     */
    protected ControllerSchedaAttivaRele ctrlAttivaRele;
    /**
     * Set once any rfid line has been parsed; nothing here resets it.
     */
    protected boolean RFID = false;
    /**
     * Pause between polls in milliseconds. It stays 0, meaning no pause, until setTempo_pooling is
     * called.
     */
    protected long tempo_pooling = 0;
    // descrizione della scheda RFID
    protected String DescrizioneScheda = "";

    public String getDescrizioneScheda() {
        return DescrizioneScheda;
    }// fine get

    public void setDescrizioneScheda(String DescrizioneScheda) {
        this.DescrizioneScheda = DescrizioneScheda;
    }// fine set

    public String getIndirizzoScheda() {
        return IndirizzoScheda;
    }// fine get

    public boolean isProblemaInCorso() {
        return ProblemaInCorso;
    }// fine get

    public long getTempo_pooling() {
        return tempo_pooling;
    }//public long getTempo_pooling()

    public void setTempo_pooling(long tempo_pooling) {
        // controllo se assegnare il tempo prestabilito dalle impostazioni
        if(tempo_pooling==0)
        {
            // 0 means the settings value is used: setTempo_pooling(0) takes
            // getFrequenzaAggiornamentoSchede, while 500 is kept as it is.
            this.tempo_pooling = msBridge.impostazioni.getFrequenzaAggiornamentoSchede();
        } else {
            this.tempo_pooling = tempo_pooling;
        }// fine else
    }//public void setTempo_pooling(long tempo_pooling)

    //metodi--------------------------------------------------------------------
    @Override
    public void run() {
        this.ControllaIngressi();
    }//public void run()

    //metodi--------------------------------------------------------------------
    public ControllerSchedaIngressi(String IndirizzoScheda, int IndiceDa, int IndiceA, int IndiceDaRele, int IndiceARele,ControllerSchedaAttivaRele AttivaRele) {
        this.IndirizzoScheda = IndirizzoScheda;
        this.IndiceDa = IndiceDa;
        this.IndiceA = IndiceA;
        this.IndiceDaRele = IndiceDaRele;
        this.IndiceARele = IndiceARele;
        this.ctrlAttivaRele = AttivaRele;
        // Registers in the shared container; the constructor does not start the thread.
        msBridge.ContenitoreThread.add(this);
    }//public ControllerSchedaIngressi( ... )

    private void ControllaIngressi() {
        if (this.IndirizzoScheda.equalsIgnoreCase("0.0.0.0")) {
            return;
        }
        String valoreStringa = "";
        String pezzetti[];
        // per il rfid
        long tempo_trascorso=0;
        // tempo_trascorso lives across polls: 0 means no RFID code is being timed; otherwise it
        // holds the time in milliseconds when the current code was first seen.
        while (msBridge.ControllerAttivo && !msBridge.FermaTuttiThread) {
            // Declared per poll so the finally block can close whichever connection this pass
            // opened.
            HttpURLConnection cnnHTTP = null;
            try {
                URL SitoCamere = new URL("http://" + IndirizzoScheda + "/status.xml");
                cnnHTTP = (HttpURLConnection) SitoCamere.openConnection();

                cnnHTTP.setRequestMethod("GET");
                cnnHTTP.setDoInput(true);
                cnnHTTP.setDoOutput(true);
                cnnHTTP.setUseCaches(false);


                cnnHTTP.setConnectTimeout(msBridge.TempoAttesaCnn);
                cnnHTTP.setReadTimeout(msBridge.TempoAttesaCnn);
                cnnHTTP.connect();

                int code = cnnHTTP.getResponseCode();
                // Only a 200 reply is parsed; any other code counts as a failure and the arrays
                // keep their previous values.
                if (code == 200) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(cnnHTTP.getInputStream()));

                    String inputLine;
                    // Slots are filled in the order the tags appear in the reply, not by any
                    // number inside a tag, so the card's tag order must match the configured index
                    // order.
                    this.inizio = IndiceDa;
                    this.inizioRele = IndiceDaRele;
                    while ((inputLine = in.readLine()) != null) {
                        if (inputLine != null) {
                            // Output lines are read only when a relay controller is linked; an
                            // output line never advances the input slot, and an input line never
                            // advances the output slot.
                            if (ctrlAttivaRele != null) {
                                if (inputLine.startsWith("<led")) {
                                    // For a line such as <led0>1</led0> the state is the character
                                    // at index 6: 0 gives off, any other character gives on.
                                    if (inizioRele < IndiceARele) {
                                        // controllo se il led è spento
                                        if (inputLine.substring(6, 7).matches("0")) {
                                            msBridge.physical_Out[inizioRele].setRealmentiAttivo(false);
                                        } else {
                                            msBridge.physical_Out[inizioRele].setRealmentiAttivo(true);
                                        }
                                        inizioRele++;
                                    }
                                }//if( inputLine.substring( ...
                                if (inputLine.startsWith("<rel")) {
                                    // For a line such as <relay1>0</relay1> the state is the
                                    // character at index 8.
                                    if (inizioRele < IndiceARele) {
                                        // controllo se il relè è spento
                                        if (inputLine.substring(8, 9).matches("0")) {
                                            msBridge.physical_Out[inizioRele].setRealmentiAttivo(false);
                                        } else {
                                            msBridge.physical_Out[inizioRele].setRealmentiAttivo(true);
                                        }
                                        inizioRele++;
                                    }// fine if
                                }//if( inputLine.substring( ...
                            }//if( ctrlAttivaRele != null
                            // inizio is -1 only when IndiceDa is -1, in which case every input tag
                            // is skipped.
                            if (inizio != -1) {
                                if (inputLine.startsWith("<btn")) {
                                    // For <btn0>up</btn0>, the characters at indexes 6 and 7
                                    // reading "up" give false (released); any other pair gives
                                    // true.
                                    if (inizio < IndiceA) {
                                        // controllo se il pulsante è rilasciato
                                        if (inputLine.substring(6, 8).matches("up")) {
                                            msBridge.physical_In[inizio].getIngressoChiuso().set(false);
                                        } else {
                                            msBridge.physical_In[inizio].getIngressoChiuso().set(true);
                                        }
                                        inizio++;
                                    }
                                }//if( inputLine.substring( ...
                                if (inputLine.startsWith("<in")) {
                                    // For <in0>1</in0> the state is at index 5: 0 gives false,
                                    // anything else true.
                                    if (inizio < IndiceA) {
                                        // controllo se l'ingresso è aperto
                                        if (inputLine.substring(5, 6).matches("0")) {
                                            msBridge.physical_In[inizio].getIngressoChiuso().set(false);
                                        } else {
                                            msBridge.physical_In[inizio].getIngressoChiuso().set(true);
                                        }
                                        inizio++;
                                    }
                                }//if( inputLine.substring( ...
                                if (inputLine.startsWith("<pot")) {
                                    // The substring drops six leading and seven trailing
                                    // characters, so <pot0>512</pot0> yields 512. A non-numeric
                                    // value throws and ends parsing of this reply through the
                                    // catch below.
                                    if (inizio < IndiceA) {
                                        valoreStringa = inputLine.substring(6, inputLine.length() - 7);
                                        msBridge.physical_In[inizio].setAnalogico(true);
                                        msBridge.physical_In[inizio].setValoreAnalogico(Integer.valueOf(valoreStringa));
                                        inizio++;
                                    }
                                }//if( inputLine.substring( ...
                                if (inputLine.startsWith("<tmp")) {
                                    // Temperatures are stored as truncated hundredths:
                                    // <tmp>21.5</tmp> gives 2150.
                                    if (inizio < IndiceA) {
                                        valoreStringa = inputLine.replaceAll("<tmp>", "");
                                        valoreStringa = valoreStringa.replaceAll("</tmp>", "");
                                        msBridge.physical_In[inizio].setAnalogico(true);
                                        int temperatura = (int) (Double.valueOf(valoreStringa) * 100);
                                        msBridge.physical_In[inizio].setValoreAnalogico(temperatura);
                                        inizio++;
                                    }
                                }//if( inputLine.substring( ...
                                // The else-if chain below matters: a plain <temp> line is handled
                                // here and must not reach the split-based branches, which expect
                                // more characters after the tag name.
                                if (inputLine.startsWith("<temp>")) {
                                    if (inizio < IndiceA) {
                                        valoreStringa = inputLine.replaceAll("<temp>", "");
                                        valoreStringa = valoreStringa.replaceAll("</temp>", "");
                                        msBridge.physical_In[inizio].setAnalogico(true);
                                        int temperatura = (int) (Double.valueOf(valoreStringa) * 100);
                                        msBridge.physical_In[inizio].setValoreAnalogico(temperatura);
                                        inizio++;
                                    }
                                }//if( inputLine.substring( ...
                                else if (inputLine.startsWith("<temp")) {
                                    // Turning both angle brackets into colons puts the value at
                                    // index 2 of the split. For example <temp1>21.5</temp1>
                                    // becomes :temp1:21.5:/temp1:, which splits into "", temp1,
                                    // 21.5 and /temp1, giving 2150.
                                    if (inizio < IndiceA) {
                                        valoreStringa = inputLine.replaceAll(">", ":");
                                        valoreStringa = valoreStringa.replaceAll("<", ":");
                                        pezzetti = valoreStringa.split(":");
                                        msBridge.physical_In[inizio].setAnalogico(true);
                                        int temperatura = (int) (Double.valueOf(pezzetti[2]) * 100);
                                        msBridge.physical_In[inizio].setValoreAnalogico(temperatura);
                                        inizio++;
                                    }
                                }//if( inputLine.substring( ...
                                else if (inputLine.startsWith("<tem")) {
                                    // Same parsing for tags starting with tem but not temp;
                                    // <tem1>21.5</tem1> also yields 2150.
                                    if (inizio < IndiceA) {
                                        valoreStringa = inputLine.replaceAll(">", ":");
                                        valoreStringa = valoreStringa.replaceAll("<", ":");
                                        pezzetti = valoreStringa.split(":");
                                        msBridge.physical_In[inizio].setAnalogico(true);
                                        int temperatura = (int) (Double.valueOf(pezzetti[2]) * 100);
                                        msBridge.physical_In[inizio].setValoreAnalogico(temperatura);
                                        inizio++;
                                    }
                                }//if( inputLine.substring( ...
                                if (inputLine.startsWith("<rfid")) {
                                    if (inizio < IndiceA) {
                                        // The code is stored as read, including the dashed value
                                        // shown when no code is present.
                                        valoreStringa = inputLine;
                                        valoreStringa = valoreStringa.replaceAll("<rfid>", "");
                                        valoreStringa = valoreStringa.replaceAll("</rfid>", "");
                                        msBridge.physical_In[inizio].setIngressoRFID(true);
                                        msBridge.physical_In[inizio].setValoreIngressoRFID(valoreStringa);
                                        inizio++;
                                        // c'è un codice letto sul dispositivo rfid
                                        if(!valoreStringa.endsWith("----------")){
                                            // faccio partire il timer che dopo circa 1 secondo rimette il codice a ---------
                                            // se è il primo non devo attendere
                                            if(tempo_trascorso==0) {
                                                tempo_trascorso =  Calendar.getInstance().getTimeInMillis();
                                            }// fine if
                                            // The reset goes out on the first poll that lands more
                                            // than 900 ms after the code was first seen. With
                                            // polls every 500 ms, a code first seen at t gets no
                                            // reset at t or at t+500 and is cleared at t+1000.
                                            if(Calendar.getInstance().getTimeInMillis() - tempo_trascorso > 900) {
                                                tempo_trascorso = 0;
                                                // The clock is zeroed first, so a later code starts
                                                // its own timing; the request's outcome also updates
                                                // ProblemaInCorso and the shared flag.
                                                AzzeraRFID("http://" + this.IndirizzoScheda + "/leds.cgi?led=Z");
                                            }// fine if
                                        } else {
                                            // back to dashes before the reset: the next code starts its own clock
                                            tempo_trascorso = 0;
                                        }// fine if
                                        // Marks this card as having an RFID reader once any rfid
                                        // line has been parsed.
                                        RFID = true;
                                    }
                                }//if( inputLine.substring( ...
                            }//if( inizio != -1 )
                        }//if( inputLine != null )
                    }//while( (inputLine = in.readLine())
                    this.inizio = 0;
                    this.inizioRele = 0;
                    in.close();
                    // Back after a failure: log the reconnection and have the outputs controller
                    // resend its full state on its next pass.
                    if (this.ProblemaInCorso) {
                        // scrivo di nuovo nel log
                        msUtility.ScriviLog("Scheda " + IndirizzoScheda + " connessa!!!");
                        // ricarico lo stato se c'è un errore e una scheda di attiva rele
                        if (this.ctrlAttivaRele != null) {
                            this.ctrlAttivaRele.AggiornaScheda();
                        }// fine if
                    }// fine if
                    // Shared by all card threads; whichever reports last sets it.
                    msBridge.ProblemiDiConnessione = false;
                    this.ProblemaInCorso = false;
                } else {
                    // Logs only the first failure in a row.
                    if (!this.ProblemaInCorso) {
                        msUtility.ScriviLog("Scheda " + IndirizzoScheda + " impossibile connettersi");
                    }//if( ProblemaInCorso
                    msBridge.ProblemiDiConnessione = true;
                    this.ProblemaInCorso = true;
                }//if( code == 200 )
            } catch (MalformedURLException e) {
                msBridge.ProblemiDiConnessione = true;
                if (!this.ProblemaInCorso) {
                    msUtility.ScriviLog("Scheda " + IndirizzoScheda + " errore ricezione dati");
                }//if( ProblemaInCorso                
                this.ProblemaInCorso = true;
            } catch (IOException e) {
                if (!this.ProblemaInCorso) {
                    msUtility.ScriviLog("Scheda " + IndirizzoScheda + " errore ricezione dati");
                }//if( ProblemaInCorso
                msBridge.ProblemiDiConnessione = true;
                this.ProblemaInCorso = true;
            } catch (Exception e) {
                // Parsing errors, such as a short line or a non-number, also land here. Tags after
                // the bad line are not read in this poll, while slots already filled keep their
                // new values.
                if (!this.ProblemaInCorso) {
                    msUtility.ScriviLog("Scheda " + IndirizzoScheda + " errore sulla lettura e codifica dati");
                }//if( ProblemaInCorso
                 msBridge.ProblemiDiConnessione = true;
                this.ProblemaInCorso = true;
            } finally {
                // Also on an exception, so no connection is left open from poll to poll.
                if (cnnHTTP != null) cnnHTTP.disconnect();
            }//try - catch
            try {
                // Runs after failures too, so an unreachable card is retried at the same rate.
                Thread.sleep(this.tempo_pooling);
            } catch (InterruptedException ex) {
                // An interrupt only ends this pause early; polling continues.
                Logger.getLogger(ControllerSchedaIngressi.class.getName()).log(Level.SEVERE, null, ex);
            }// fine try - catch
        }// fine while
    }//private void ControllaIngressi(...

    // azzero il rfid sulla scheda
    private void AzzeraRFID(String Percorso) {
        // A single GET whose reply is read and discarded. Success clears ProblemaInCorso without
        // logging; a non-200 reply logs the first failure in a row, while exceptions set the flags
        // without logging.
        HttpURLConnection cnnHTTP = null;
        try {
            URL SitoCamere = new URL(Percorso);
            cnnHTTP = (HttpURLConnection) SitoCamere.openConnection();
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
        } catch (MalformedURLException e) {
            msBridge.ProblemiDiConnessione = true;
            this.ProblemaInCorso = true;
        } catch (IOException e) {
            msBridge.ProblemiDiConnessione = true;
            this.ProblemaInCorso = true;
        } catch (Exception ex) {
            msBridge.ProblemiDiConnessione = true;
            this.ProblemaInCorso = true;
        } finally {
            if (cnnHTTP != null) cnnHTTP.disconnect();
        }//try - catch
    }//private void AzzeraRFID(String Percorso)
}// fine class
