/*
 * Repeats a demo check while msBridge.ChiaveDemo equals the fixed key it is tested against. Each
 * time, it waits for ModificheInCorso to clear, logs a notice, unticks checkBoxFromControll when
 * Swing is in use, and sets ControllerAttivo false, which ends the card controller loops. It then
 * waits ten minutes and checks again. With any other key the thread ends after one check.
 */
package bribelia.core.cardcontroller;

import java.util.logging.Level;
import java.util.logging.Logger;

import elvovio.msBridge;
import elvovio.msUtility;

public class ControlloreParallelo extends Thread {

    @Override
    public void run() {
        boolean mioContinuo = true;
        while(mioContinuo && msBridge.FermaTuttiThread == false) {
            try {              
                if(msBridge.ChiaveDemo.equalsIgnoreCase("87EDAA642B8B5094C73DF2C157779502C3E9D6B0B457724020DD2F3C08B983E4E8B135DF12E5C4E1846E77B05D1C6A646B729AFA2A6156C0C46FB8AB98F6496B"))
                {
                    // attendo se ci sono modifiche in corso
                    while(msBridge.ModificheInCorso == true) {
                        // Checks once a second; the notice and the shutdown wait until
                        // ModificheInCorso is false.
                        Thread.sleep(1000);
                    }// fine while
                    msUtility.ScriviLog("---------------------------------------\nQuesta è la versione demo!!!\nPer sapere come acquistarlo scrivi a \ninfo@negozio.example\n---------------------------------------");
                    if(msBridge.noSwing==false) {
                        msBridge.checkBoxFromControll.setSelected(false);
                    }
                    msBridge.ControllerAttivo = false;
                    // fermo il controllore per 10 minuti
                    Thread.sleep(600000);
                }// fine if
                else
                {
                    mioContinuo = false;
                }// fine else
            } catch (InterruptedException ex) {
                Logger.getLogger(ControlloreParallelo.class.getName()).log(Level.SEVERE, null, ex);
            }//try - catch
        }// fine while
    }//public void run()
}// fine class
