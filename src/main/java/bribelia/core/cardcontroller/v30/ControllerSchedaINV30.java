/*
 * Polls one card's inputs and copies them into a range of msBridge.physical_In. With a paired
 * output controller it shares that controller's driver, waits for its ready flag and leaves init,
 * reconnection and exit to it. Otherwise it creates its own driver by class name and initialises,
 * reconnects and closes it itself. Each pass reads the driver and, on success, copies every input;
 * a failed read raises the global connection flag, and the next good read asks the paired output
 * controller for a full resend. Passes are spaced by the driver's poll time or tempo_pooling.
 */
package bribelia.core.cardcontroller.v30;

import java.util.logging.Level;
import java.util.logging.Logger;

import lccontrollerv30.LCControllerInterface;
import lccontrollerv30.LCControllerProperties;
import lccontrollerv30.LCControllerStatusResponse;

import elvovio.msBridge;
import elvovio.msUtility;

public class ControllerSchedaINV30 extends Thread{
    
    private String IndirizzoScheda;
    /**
     * Half-open range [IndiceDa, IndiceA) of msBridge.physical_In, matched to the driver's inputs
     * from index 0.
     */
    private int IndiceDa;
    private int IndiceA;
    private int IndiceDaRele;
    private int IndiceARele;
    private int inizio;
    private int inizioRele;
    /**
     * True from a failed read until the next successful one.
     */
    private boolean ProblemaInCorso = false;
    protected ControllerSchedaAttivaOUTV30 ctrlAttivaRele;
    protected LCControllerInterface cardController;
    protected boolean RFID = false;
    /**
     * Pause between reads in milliseconds, used when the driver reports a poll time of 0.
     */
    protected long tempo_pooling = 0;
    protected String DescrizioneScheda = "";
    /**
     * When set, its driver is shared and this thread only reads through it; ctrlAttivaRele holds
     * the same reference.
     */
    protected ControllerSchedaAttivaOUTV30 controllerSchedaOUTRelazionata = null;    
    protected int ID_Scheda;
    public int getID_Scheda() {
        return ID_Scheda;
    }

    public void setID_Scheda(int ID_Scheda) {
        this.ID_Scheda = ID_Scheda;
        // For a shared driver the output controller passes the properties, so only a driver owned
        // here gets them.
        if (controllerSchedaOUTRelazionata == null && cardController != null) cardController.onCreateCardProperties(new LCControllerProperties(ID_Scheda));
    }

    public LCControllerInterface getCardController() {
        return cardController;
    }

    public void setCardController(LCControllerInterface cardController) {
        this.cardController = cardController;
    }

    public String getDescrizioneScheda() {
        return DescrizioneScheda;
    }

    public void setDescrizioneScheda(String DescrizioneScheda) {
        this.DescrizioneScheda = DescrizioneScheda;
    }

    public String getIndirizzoScheda() {
        return IndirizzoScheda;
    }

    public boolean isProblemaInCorso() {
        return ProblemaInCorso;
    }

    public long getTempo_pooling() {
        return tempo_pooling;
    }

    public void setTempo_pooling(long tempo_pooling) {
        // 0 selects the global card refresh setting; until this setter runs the field stays 0.
        if (tempo_pooling==0){
            this.tempo_pooling = msBridge.impostazioni.getFrequenzaAggiornamentoSchede();
        }else{
            this.tempo_pooling = tempo_pooling;
        }
    }

    @Override
    public void run() {
        if (cardController != null){
            if (IndirizzoScheda.equalsIgnoreCase("0.0.0.0")) return;
            ControllaIngressi();
        }else{
            System.out.println("BribeLia: Card " + this.getName() + " Not Found. Controller Closed!!!");
        }
    
    }
    
    public ControllerSchedaINV30(String indirizzoScheda,String classCardController, int indiceDa, int indiceA, int indiceDaRele, int indiceARele, ControllerSchedaAttivaOUTV30 controllerAttivaRele) {
        controllerSchedaOUTRelazionata = controllerAttivaRele;
        IndirizzoScheda = indirizzoScheda;
	IndiceDa = indiceDa;
	IndiceA = indiceA;
	IndiceDaRele = indiceDaRele;
	IndiceARele = indiceARele;
        ctrlAttivaRele = controllerAttivaRele;
        if (controllerAttivaRele != null){
            // The shared driver comes from the paired output controller; otherwise a new one is
            // created by class name.
            cardController = controllerAttivaRele.getCardController();
        }else{
            cardController = msBridge.contenitore_card_controller.getNewIstanceFromCardName(classCardController);
            // driver non trovato: run() avvisa e chiude il controllore
            if (cardController != null) {
                cardController.setControllerAddress(IndirizzoScheda);
                cardController.setControllerDescription(DescrizioneScheda);
                // ID_Scheda and DescrizioneScheda still hold their defaults here, because no setter
                // can run before the constructor ends; setID_Scheda passes the configured ID later.
                LCControllerProperties pro = new LCControllerProperties(ID_Scheda);
                cardController.onCreateCardProperties(pro);
            }
        }
        if (cardController != null){
            // Applies to shared and owned drivers alike, and registers this controller with the
            // driver.
            cardController.setControllerAddress(IndirizzoScheda);
            cardController.setControllerDescription(DescrizioneScheda);
            cardController.setControllerSchedaINV30(this);
        }
        msBridge.ContenitoreThread.add(this);
        // Binds each input in the range to this driver.
        for (int i = IndiceDa; i < IndiceA; i++) {
            msBridge.physical_In[i].setCardcontroller(cardController);
        }        
    }
    
    private void reinitController(){
        // An owned driver gets beforeControllerStart and then InitController once a second until
        // CONTROLLER_OK; status lines print only in the first 10 seconds.
        if (controllerSchedaOUTRelazionata == null){
            cardController.beforeControllerStart();
            long statTime = System.currentTimeMillis();
            LCControllerStatusResponse currentStatus = cardController.InitController(msBridge.bribelia_card_controller_ip, msBridge.bribelia_port);
            while (currentStatus != LCControllerStatusResponse.CONTROLLER_OK){
                try {
                    if (!msBridge.FermaTuttiThread){
                        currentStatus = cardController.InitController(msBridge.bribelia_card_controller_ip, msBridge.bribelia_port);
                        if (System.currentTimeMillis()-statTime<10000){
                           System.out.println("BribeLia: card controller status -> " + cardController.getControllerAddress() + " is " + currentStatus);
                        }
                        Thread.sleep(1000);
                    }else{
                        break;
                    }
                } catch (InterruptedException ex) {
                    Logger.getLogger(ControllerSchedaAttivaOUTV30.class.getName()).log(Level.SEVERE, null, ex);
                }
            }            
        }else{
            // Shared driver: checks once a second until the output controller raises ready or all
            // threads are told to stop.
            long statTime = System.currentTimeMillis();
            while (!controllerSchedaOUTRelazionata.getReady().get()){
                try {
                    if (!msBridge.FermaTuttiThread){
                        if (System.currentTimeMillis()-statTime<10000){
                           System.out.println("BribeLia: waiting for card controller status -> " + cardController.getControllerAddress() + " when is ready");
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
    }
    
    /**
     * Calls InitController once a second until CONTROLLER_OK or a stop request. Unlike
     * reinitController it skips beforeControllerStart, and it prints only during the first 10
     * seconds of each call.
     */
    private void tryConnection(){
        long statTime = System.currentTimeMillis();
        LCControllerStatusResponse currentStatus = LCControllerStatusResponse.CONTROLLER_UNREACHABLE;
        while( true){
            try {
                if (!msBridge.FermaTuttiThread){
                    if (System.currentTimeMillis()-statTime<10000){
                       System.out.println("BribeLia: waiting for card controller status -> " + cardController.getControllerAddress() + " when is ready");
                    }
                    currentStatus = cardController.InitController(msBridge.bribelia_card_controller_ip, msBridge.bribelia_port);
                    if (currentStatus == LCControllerStatusResponse.CONTROLLER_OK){
                        break;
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
    
    private void ControllaIngressi() {        
        int conta=0;
        LCControllerStatusResponse cardStatus;
        ProblemaInCorso = false;
        // Must finish before the first read, so the driver is initialised or the paired controller
        // is ready.
        reinitController();

        while ((msBridge.ControllerAttivo) && (!msBridge.FermaTuttiThread)) {
            try {
                    cardStatus = cardController.ReadCurrentInputValue();
                    if (cardStatus == LCControllerStatusResponse.CONTROLLER_OK){
                        // First good read after a failure: the paired output controller is asked
                        // to resend its full state, the recovery is logged, and the global
                        // ProblemiDiConnessione flag is cleared.
                        if (ProblemaInCorso) {
                            
                            if (controllerSchedaOUTRelazionata!=null) {
                                controllerSchedaOUTRelazionata.AggiornaScheda();
                            }
                            msUtility.ScriviLog("Card IN" + cardController.getControllerAddress() + " " + cardStatus);
                            System.out.println("BribeLia: Card IN " + cardController.getControllerAddress() + " " + cardStatus);
                            ProblemaInCorso = false;
                            msBridge.ProblemiDiConnessione = false;
                        }
                        conta=0;
                        // Driver input conta feeds physical_In[IndiceDa + conta]; the double value
                        // goes to both the analogue and the double field.
                        for (int i=IndiceDa; i < IndiceA; i++){
                            msBridge.physical_In[i].getIngressoChiuso().set(cardController.getInputValue().get(conta).getBooleanValue().get());
                            msBridge.physical_In[i].setValoreAnalogico(cardController.getInputValue().get(conta).getDoubleValue());
                            msBridge.physical_In[i].getAtomicLongValue().set(cardController.getInputValue().get(conta).getLongValue().get());
                            msBridge.physical_In[i].setValoreStringa(cardController.getInputValue().get(conta).getStringValue());
                            msBridge.physical_In[i].setDoubleValue(cardController.getInputValue().get(conta).getDoubleValue());
                            msBridge.physical_In[i].setInputType(cardController.getInputValue().get(conta).getType());
                            conta++;
                        }
                    } else {
                        // A loss is logged only on the first failing read. The thread then stays
                        // in tryConnection until the card answers; a shared card is initialised
                        // by its output thread only, so here it is just read again.
                        if (!ProblemaInCorso){
                            msBridge.ProblemiDiConnessione = true;
                            ProblemaInCorso = true;
                            msUtility.ScriviLog("Card IN " + cardController.getControllerAddress() + " " + cardStatus);
                            System.out.println("BribeLia: Card IN " + cardController.getControllerAddress() + " " + cardStatus);
                        }
                        if (controllerSchedaOUTRelazionata == null) tryConnection();
                } 
            } catch (Exception e) {
                // Any other exception in a pass is logged and the loop goes on to its pause.
                Logger.getLogger(ControllerSchedaINV30.class.getName()).log(Level.SEVERE, null, e);
            }
            try {
                
                // A nonzero driver poll time takes precedence over tempo_pooling. Example: a
                // driver poll time of 0 with tempo_pooling 200 gives a 200 ms pause.
                if (cardController.getTimePoolling()==0){
                    Thread.sleep(tempo_pooling);
                }else{
                    Thread.sleep(cardController.getTimePoolling());
                }
            } catch (InterruptedException ex) {
                System.out.println("ControllerSchedaINV30.ControllaIngressi(): " + ex.getMessage());
            }
                
        }
        // Only an owned driver is closed here; a shared one is closed by its output thread.
        if (controllerSchedaOUTRelazionata==null){
            cardController.onExitLetoCrono();    
        }
    }

}
