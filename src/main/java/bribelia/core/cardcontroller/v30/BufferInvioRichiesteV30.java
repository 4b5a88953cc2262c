/*
 * Queues output requests for one card in a fixed set of preallocated slots and writes them to the
 * card driver from its own thread. addRequest copies a caller's container into the next free slot
 * under semaforoAggiungi and wakes run through semaforoEsegui. run reads the fill position, writes
 * each enabled slot in order, then rewinds both indices to 0 once nothing newer is queued. A
 * failed write raises errorOnSend, and so does a buffer found filled to capacity, so the owning
 * output controller can resend its whole state.
 */
package bribelia.core.cardcontroller.v30;

import io.InputOutputContainer;
import io.InputOutputValue;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import lccontrollerv30.LCControllerInterface;
import lccontrollerv30.LCControllerStatusResponse;

import bribelia.core.cardcontroller.BufferInvioRichieste;

import elvovio.msBridge;

public class BufferInvioRichiesteV30 extends Thread {

    /**
     * One container per slot, allocated once; a slot's enabled flag marks a request that has not
     * been written yet.
     */
    protected ArrayList<InputOutputContainer> richieste;
    /**
     * Per slot, the milliseconds since the previous add, or 0 for slot 0. Example: adds at 1000 ms
     * and 1250 ms store 0 and 250.
     */
    protected long[] tempoRichieste;
    protected int maxNumRichieste = 0;
    /**
     * Guards posizioneCorrenteBuffer and the slot contents between addRequest and run.
     */
    protected Lock semaforoAggiungi = new ReentrantLock();
    /**
     * Fair semaphore that starts with no permits, so run blocks in acquire until the first request
     * arrives.
     */
    protected Semaphore semaforoEsegui = new Semaphore(0, true);
    /**
     * Index of the next free slot; run rewinds it to 0 after draining.
     */
    protected int posizioneCorrenteBuffer = 0;
    /**
     * Time of the last accepted add and the gap since the one before, used to fill tempoRichieste.
     */
    long momTempo = 0;
    long momAttesa = 0;
    private boolean ProblemaInCorso;

    private String IndirizzoScheda;

    /**
     * Shared with the owning output controller, which reads and clears this flag to force a full
     * resend.
     */
    public AtomicBoolean getErrorOnSend() {
        return errorOnSend;
    }
    private boolean esci = false;
    protected LCControllerInterface controllerV30 = null;
    protected int numeroPermessi = 0;

    private AtomicBoolean errorOnSend = new AtomicBoolean(false);

    /**
     * The driver must be stored before caricaArray, which sizes each slot from its output count.
     * The thread is registered globally but not started; the output controller starts it after the
     * card is initialised.
     */
    public BufferInvioRichiesteV30(int maxNumRichieste, String indirizzoScheda, LCControllerInterface cardController) {
        this.maxNumRichieste = maxNumRichieste;
        controllerV30 = cardController;
        caricaArray();
        tempoRichieste = new long[maxNumRichieste];
        IndirizzoScheda = indirizzoScheda;
        msBridge.ContenitoreThread.add(this);
        inizializzaVariabili();
    }

    /**
     * Builds maxNumRichieste disabled slots with one value per driver output, so adding a request
     * allocates nothing.
     */
    private void caricaArray() {
        richieste = new ArrayList<>(maxNumRichieste);
        for (int i = 0; i < maxNumRichieste; i++) {
            InputOutputContainer arrayList = new InputOutputContainer(controllerV30.getOutputValue().size());
            arrayList.getAtomicEnabled().set(false);
            richieste.add(arrayList);
        }

    }

    /**
     * Disables every slot and zeroes its timing; run calls it under semaforoAggiungi to drop
     * queued requests after a failed send.
     */
    private void inizializzaVariabili() {
        for (int i = 0; i < maxNumRichieste; i++) {
            richieste.get(i).getAtomicEnabled().set(false);
            tempoRichieste[i] = 0;
        }
    }

    /**
     * Returns true once the request is copied into the next slot, or false when all
     * maxNumRichieste slots are taken or an exception is caught. Values are copied, so the caller
     * may reuse its container. Example with 4 slots: the fourth add fills slot 3 and the fifth is
     * refused.
     */
    public boolean addRequest(InputOutputContainer richiesta) {
        boolean rest = false;
        try {

            momAttesa = 0;
            semaforoAggiungi.lock();
            try {
                if (posizioneCorrenteBuffer > maxNumRichieste - 1) {
                    System.out.println("BribeLia: command buffer is full -> " + IndirizzoScheda);
                    return false;
                }
                if (posizioneCorrenteBuffer > 0) {
                    momAttesa = System.currentTimeMillis() - momTempo;
                }
                momTempo = System.currentTimeMillis();
                InputOutputContainer _momarr = richieste.get(posizioneCorrenteBuffer);
                _momarr.getAtomicEnabled().set(true);
                // Copies value by value by position, so richiesta needs at least as many entries
                // as the slot holds.
                int pos=0;
                for (InputOutputValue i : _momarr) {
                    i.loadValueFromAnotherInputOutputValue(richiesta.get(pos));                    
                    pos++;
                }
                tempoRichieste[posizioneCorrenteBuffer] = momAttesa;
                posizioneCorrenteBuffer++;
            } finally {
                semaforoAggiungi.unlock();
            }

            // A permit is released only when none is waiting, so several adds made before run
            // wakes are handled in one pass.
            if (semaforoEsegui.availablePermits() == 0) {
                semaforoEsegui.release();
            }

            rest = true;
        } catch (Exception ex) {
            Logger.getLogger(BufferInvioRichieste.class.getName()).log(Level.SEVERE, null, ex);
        }
        return rest;
    }

    @Override
    public void interrupt() {
        // super.interrupt makes a blocked acquire throw, which run logs; esci then ends the loop,
        // and the extra permit lets a later acquire return at once.
        super.interrupt();
        esci = true;
        semaforoEsegui.release();
    }

    @Override
    public void run() {
        // Counts consecutive failed writes so only the first five are printed; a successful write
        // resets it.
        int contaErr=0;
        LCControllerStatusResponse cardStatus = LCControllerStatusResponse.CONTROLLER_OK;
        // pos is the next slot to send and finoA the fill position read under the lock; slots
        // added after that read wait for the next pass.
        int pos = 0;
        int finoA = 0;
        while (!esci) {

            try {
                // When all threads are told to stop or the controller is switched off, the loop
                // breaks and the thread ends.
                if ((!msBridge.FermaTuttiThread) && (msBridge.ControllerAttivo)) {

                    semaforoEsegui.acquire();
                    semaforoAggiungi.lock();                    
                    try {
                        finoA = posizioneCorrenteBuffer;
                    } finally {
                        semaforoAggiungi.unlock();
                    }

                    // A buffer that has filled to capacity is not sent. The else branch resets
                    // both indices to 0 and asks the output controller for a full resend.
                    if (posizioneCorrenteBuffer < maxNumRichieste) {
                        for (int i = pos; i < finoA; i++) {
                            if (richieste.get(i).getAtomicEnabled().get()) {
                                    cardStatus = controllerV30.WriteCurrentOutputValues(richieste.get(i));
                                    
                                    if (cardStatus != LCControllerStatusResponse.CONTROLLER_OK) {
                                        if (contaErr<5){
                                        System.out.println("BribeLia: buffer card status -> " + controllerV30.getControllerDescription() + " is " + cardStatus);
                                        }
                                        contaErr++;
                                        ProblemaInCorso = true;
                                        errorOnSend.set(true);
                                        // With SvuotaBuffer on, the first failure ends the pass
                                        // and the branch below discards every queued slot; with it
                                        // off, the failing request is dropped and sending goes on.
                                        if (msBridge.impostazioni.isSvuotaBuffer()) {
                                            break;
                                        }
                                        ProblemaInCorso = false;
                                    } else {
                                        ProblemaInCorso = false;
                                        contaErr=0;
                                    }
                                richieste.get(i).getAtomicEnabled().set(false);
                            }
                        }
                        if (ProblemaInCorso) {
                            semaforoAggiungi.lock();
                            try {
                                if (pos < maxNumRichieste)
                                {
                                    inizializzaVariabili();
                                    posizioneCorrenteBuffer = 0;
                                    pos = 0;
                                }
                            } finally {
                                semaforoAggiungi.unlock();
                            }
                        } else {
                            // After a clean pass, if slot finoA received nothing since the read,
                            // both indices rewind to 0. Example: slots 0 to 2 sent, pos becomes 3;
                            // a disabled slot 3 rewinds to 0, an enabled one keeps pos at 3 for
                            // the next pass.
                            pos = finoA;
                            semaforoAggiungi.lock();
                            try {
                                if (pos < maxNumRichieste) {
                                    if (!richieste.get(pos).getAtomicEnabled().get()) {
                                        posizioneCorrenteBuffer = 0;
                                        pos = 0;
                                    }
                                }
                            } finally {
                                semaforoAggiungi.unlock();
                            }
                        }
                    } else {
                        semaforoAggiungi.lock();
                        try {
                            posizioneCorrenteBuffer = 0;
                            pos = 0;
                            errorOnSend.set(true);
                        } finally {
                            semaforoAggiungi.unlock();
                        }
                    }

                } else {
                    break;
                }

            } catch (InterruptedException ex) {
                // An interrupt, as raised by interrupt(), ends up here; the loop then checks esci.
                Logger.getLogger(BufferInvioRichieste.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

        System.out.println("BribeLia: controller buffer v30 command closed !!!" + IndirizzoScheda);

    }

    /**
     * @return the maxNumRichieste
     */
    public int getMaxNumRichieste() {
        return maxNumRichieste;
    }

    /**
     * @param maxNumRichieste the maxNumRichieste to set
     */
    public void setMaxNumRichieste(int maxNumRichieste) {
        // Only the limit changes; the slot list and timing array keep the size set in the
        // constructor.
        this.maxNumRichieste = maxNumRichieste;
    }

}
