package bribelia.core.cardcontroller;

import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import bribelia.WebConnect.ConnessioneWEB;

import elvovio.msBridge;
import elvovio.msUtility;

/**
 * Buffer dei comandi per le schede v1: i produttori accodano gli indirizzi GET con addRequest e
 * questo thread li invia in ordine.
 */
public class BufferInvioRichieste extends Thread {

    protected String[] richieste;
    protected int maxNumRichieste = 0;
    protected Lock semaforoAggiungi = new ReentrantLock();
    protected Semaphore semaforoEsegui = new Semaphore(0, true);
    protected int posizioneCorrenteBuffer = 0;
    private boolean ProblemaInCorso;
    private String IndirizzoScheda;

    public BufferInvioRichieste(int maxNumRichieste, String IndirizzoScheda) {
        this.maxNumRichieste = maxNumRichieste;
        richieste = new String[maxNumRichieste];
        this.IndirizzoScheda = IndirizzoScheda;
        msBridge.ContenitoreThread.add(this);
    }

    /**
     * Accoda l'indirizzo; false quando il buffer e' pieno.
     */
    public boolean addRequest(String url) {
        semaforoAggiungi.lock();
        try {
            if (posizioneCorrenteBuffer > maxNumRichieste - 1) {
                System.out.println("BribeLia: command buffer is full -> " + IndirizzoScheda);
                return false;
            }// fine if
            richieste[posizioneCorrenteBuffer] = url;
            posizioneCorrenteBuffer++;
        } finally {
            semaforoAggiungi.unlock();
        }
        // sveglia il thread solo se non ha gia' un permesso
        if (semaforoEsegui.availablePermits() == 0) {
            semaforoEsegui.release();
        }// fine if
        return true;
    }

    @Override
    public void run() {
        while ((!msBridge.FermaTuttiThread) && (msBridge.ControllerAttivo)) {
            try {
                // attesa breve, per rileggere i flag di chiusura
                if (!semaforoEsegui.tryAcquire(200, TimeUnit.MILLISECONDS)) {
                    continue;
                }// fine if
                String[] daInviare;
                semaforoAggiungi.lock();
                try {
                    daInviare = Arrays.copyOf(richieste, posizioneCorrenteBuffer);
                    posizioneCorrenteBuffer = 0;
                } finally {
                    semaforoAggiungi.unlock();
                }
                for (String url : daInviare) {
                    if (!InviaRichiesta(url) && msBridge.impostazioni.isSvuotaBuffer()) {
                        // svuoto il buffer: anche le richieste arrivate nel frattempo
                        semaforoAggiungi.lock();
                        try {
                            posizioneCorrenteBuffer = 0;
                        } finally {
                            semaforoAggiungi.unlock();
                        }
                        break;
                    }// fine if
                }// fine for
            } catch (InterruptedException ex) {
                Logger.getLogger(BufferInvioRichieste.class.getName()).log(Level.SEVERE, null, ex);
            }// fine try - catch
        }// fine while
        System.out.println("BribeLia: controller buffer command closed !!!" + IndirizzoScheda);
    }

    /**
     * Invia una richiesta; la perdita e il ritorno della scheda vanno nel log una sola volta.
     */
    private boolean InviaRichiesta(String Percorso) {
        boolean inviata = new ConnessioneWEB().InviaRichiestaHTTP(Percorso, "").equals("200");
        if (inviata) {
            if (this.ProblemaInCorso) {
                msUtility.ScriviLog("Scheda " + IndirizzoScheda + " connessa!!!");
            }// fine if
            msBridge.ProblemiDiConnessione = false;
            this.ProblemaInCorso = false;
        } else {
            if (!this.ProblemaInCorso) {
                msUtility.ScriviLog("Scheda " + IndirizzoScheda + " errore di invio dati");
            }// fine if
            msBridge.ProblemiDiConnessione = true;
            this.ProblemaInCorso = true;
        }// fine if
        return inviata;
    }
}
