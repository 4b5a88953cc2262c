/*
 * Drives a range of global physical outputs onto one card through a driver loaded by class name.
 * The constructor binds the outputs to the driver and creates a BufferInvioRichiesteV30 for it.
 * run initialises the driver with retries, starts the buffer thread and raises ready, which a
 * paired input controller waits for. Then it polls: when any output differs from the last
 * snapshot, or a full refresh is forced, it copies every value into portIO and queues it. A failed
 * buffered send forces such a refresh on the next pass.
 */
package bribelia.core.cardcontroller.v30;

import io.InputOutputContainer;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import lccontrollerv30.LCControllerInterface;
import lccontrollerv30.LCControllerProperties;
import lccontrollerv30.LCControllerStatusResponse;

import elvovio.msBridge;

public class ControllerSchedaAttivaOUTV30 extends Thread {

    /**
     * Half-open range [IndiceDa, IndiceA) of msBridge.physical_Out; its length must not exceed the
     * driver's output count.
     */
    private int IndiceDa = 0;
    private int IndiceA = 0;
    private boolean ProblemaInCorso;
    private String stati = "";
    protected String CodiceRele;
    private boolean ControlloTipoSchedaEffettuato = false;
    /**
     * Makes the next caricaStati report a change so the full state is resent; set at start, by
     * AggiornaScheda and after a send error.
     */
    protected boolean AggiornamentiSchedaRele = false;
    protected BufferInvioRichiesteV30 mioBufferRichieste;
    protected LCControllerInterface cardController;
    protected InputOutputContainer portIO;
    /**
     * Last values sent for each output, indexed from 0 within the range, used to detect changes.
     */
    protected boolean[] laststate;
    protected double[] lastDoubleValue;
    protected String[] lastStringValue;
    /**
     * Becomes true once the driver is initialised and the buffer thread started; a paired input
     * controller waits on it.
     */
    protected AtomicBoolean ready = new AtomicBoolean(false);

    

    protected String descrizioneScheda = "";
    protected int id_scheda = 0;

    public int getId_scheda() {
        return id_scheda;
    }

    public void setId_scheda(int id_scheda) {
        this.id_scheda = id_scheda;
        // Passes the ID to the driver as card properties when a driver exists.
        LCControllerProperties pro = new LCControllerProperties(id_scheda);
        if (cardController != null) cardController.onCreateCardProperties(pro);
    }

    public String getDescrizioneScheda() {
        return descrizioneScheda;
    }

    public void setDescrizioneScheda(String descrizioneScheda) {
        this.descrizioneScheda = descrizioneScheda;
    }

    public AtomicBoolean getReady() {
        return ready;
    }

    public LCControllerInterface getCardController() {
        return cardController;
    }

    public void setCardController(LCControllerInterface cardController) {
        this.cardController = cardController;
    }

    protected String IndirizzoScheda = "";

    /**
     * Permette di Settare il flag di aggiornamento dei Rele
     */
    public void AggiornaScheda() {
        // Called by the paired input controller after its card answers again.
        AggiornamentiSchedaRele = true;
    }

    /**
     * @return the CodiceRele
     */
    public String getCodiceRele() {
        return CodiceRele;
    }

    /**
     * @param CodiceRele the CodiceRele to set
     */
    public void setCodiceRele(String CodiceRele) {
        this.CodiceRele = CodiceRele;
    }

    public ControllerSchedaAttivaOUTV30(String classController, String IndirizzoScheda, int indiceDa, int indiceA) {
    	this.IndirizzoScheda = IndirizzoScheda;
    	// The thread is registered before the null check below, so a missing driver is still
    	// tracked and run reports it.
    	cardController = msBridge.contenitore_card_controller.getNewIstanceFromCardName(classController);
    	if (cardController != null) cardController.setControllerAddress(IndirizzoScheda);
        IndiceDa = indiceDa;
        IndiceA = indiceA;
        msBridge.ContenitoreThread.add(this);
        // driver non trovato: run() avvisa e chiude il controllore
        if (cardController == null) return;
    	// portIO and the snapshot arrays are sized to the driver's output count.
    	portIO = new InputOutputContainer(cardController.getOutputValue().size());
        laststate = new boolean[cardController.getOutputValue().size()];
        lastDoubleValue = new double[cardController.getOutputValue().size()];
        lastStringValue = new String[cardController.getOutputValue().size()];
        
        // Buffer capacity comes from the global settings.
        mioBufferRichieste = new BufferInvioRichiesteV30(msBridge.impostazioni.getBufferComandiScheda(), IndirizzoScheda, cardController);                
        int pos=0;
        // Maps each global output to a driver output and tags it with its global index. Example:
        // IndiceDa 16 and IndiceA 24 map physical_Out 16 to 23 onto driver outputs 0 to 7.
        for (int i = IndiceDa; i < IndiceA; i++) {            
            msBridge.physical_Out[i].setCardcontroller(cardController);
            cardController.getOutputValue().get(pos).setBribeLiaID(i);
            pos++;
        }        
    }

    @Override
    public void run() {
        if (IndirizzoScheda.equalsIgnoreCase("0.0.0.0")) return;
        if (cardController != null) {
            // Makes the first pass send every output.
            AggiornamentiSchedaRele = true;
            cardController.setControllerDescription(descrizioneScheda);
            cardController.beforeControllerStart();
            IniziaControllo();
        } else {
            System.out.println("BribeLia: Card " + this.getName() + " Not Found. Controller Closed!!!");
        }
    }

    /**
     * Permette di Copiare lo stato dei Rele in un Array interno per la
     * valutazione del cambiamento dello stato
     *
     * @return Cambiamento dello stato dei Rele
     */
    private boolean caricaStati() {        
        // Changes are detected on relay state, on exact double equality and on case-insensitive
        // string comparison, where a null and a text differ. The snapshot is updated during the
        // comparison, and the force flag is consumed.
        boolean rest = false;
        int conta=0;
        for (int i = IndiceDa; i < IndiceA; i++) {
            try {
                if (laststate[conta] != msBridge.physical_Out[i].isReleAttivo()) {
                    rest = true;
                }
                if (lastDoubleValue[conta] != msBridge.physical_Out[i].getDoubleValue()) rest = true;
                if (lastStringValue[conta] == null ? msBridge.physical_Out[i].getStringValue() != null
                        : !lastStringValue[conta].equalsIgnoreCase(msBridge.physical_Out[i].getStringValue())) rest = true;
                laststate[conta] = msBridge.physical_Out[i].isReleAttivo();
                lastDoubleValue[conta]=msBridge.physical_Out[i].getDoubleValue();
                lastStringValue[conta]=msBridge.physical_Out[i].getStringValue();
                conta++;
            } catch (Exception e) {
                Logger.getLogger("ControllerSchedaRele").log(Level.SEVERE, null, e);
            }
        }
        if (AggiornamentiSchedaRele) {
            rest = true;
            AggiornamentiSchedaRele = false;
        }
        return rest;
    }

    public void InizializzaCardControllerRelazionato() {

    }

    /**
     * Retries InitController once a second until it returns CONTROLLER_OK or all threads are told
     * to stop. Status lines print only during the first 10 seconds; an interrupted sleep is logged
     * and the retries go on.
     */
    private void reinitController(){
        long statTime = System.currentTimeMillis();
        LCControllerStatusResponse currentStatus = cardController.InitController(msBridge.bribelia_card_controller_ip, msBridge.bribelia_port);
        while (currentStatus != LCControllerStatusResponse.CONTROLLER_OK){
            try {
                if (!msBridge.FermaTuttiThread){
                    currentStatus = cardController.InitController(msBridge.bribelia_card_controller_ip, msBridge.bribelia_port);
                    if (System.currentTimeMillis()-statTime<10000){
                       System.out.println("BribeLia: card controller OUT status -> " + cardController.getControllerAddress() + " is " + currentStatus);
                    }
                    Thread.sleep(1000);
                }else{
                    break;
                }
            } catch (InterruptedException ex) {
                Logger.getLogger(ControllerSchedaAttivaOUTV30.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    private void IniziaControllo() {
            // The driver is initialised before the buffer thread can write through it, and ready
            // is raised only after both steps, which releases a waiting input controller.
            reinitController();
        mioBufferRichieste.start();
        ready.set(true);        
        while ((msBridge.ControllerAttivo) && (!msBridge.FermaTuttiThread)) {
            try {
                // A failed buffered send becomes a forced resend of the whole range; clearing the
                // flag makes it act once per error.
                if (mioBufferRichieste.getErrorOnSend().get()){
                AggiornamentiSchedaRele=true;
                mioBufferRichieste.getErrorOnSend().set(false);
                }
               
                // portIO is reused on each pass; addRequest copies it into a slot, so overwriting
                // it later leaves queued requests unchanged.
                if (caricaStati()) {  
                    int conta=0;
                    for (int i=IndiceDa;i<IndiceA;i++){
                        portIO.get(conta).getBooleanValue().set(msBridge.physical_Out[i].isReleAttivo());
                        portIO.get(conta).setDoubleValue(msBridge.physical_Out[i].getDoubleValue());
                        portIO.get(conta).setStringValue(msBridge.physical_Out[i].getStringValue());
                        portIO.get(conta).setObjectValue(msBridge.physical_Out[i].getVarObject());
                        conta++;
                    }
                    mioBufferRichieste.addRequest(portIO);                    
                }
                // Pauses UsoCPU milliseconds between scans.
                Thread.sleep(msBridge.UsoCPU);
            } catch (InterruptedException ex) {
                Logger.getLogger("ControllerSchedaRele").log(Level.SEVERE, null, ex);                
            } 
                     
        }
        
        // Runs the driver's exit hook once the loop ends; the input controller skips this for a
        // driver it shares.
        cardController.onExitLetoCrono();
        System.out.println("BribeLia: Card Controller OUT  -> " + cardController.getControllerAddress() + " closed");

    }

}
