/*
 * Keeps a list of Element25 objects and, on its own thread, calls ScriviLog on each one about
 * every 100 ms until interrupt() is called or msBridge.FermaTuttiThread is set. A fair
 * single-permit semaphore guards the list, so Add_Elementi and Remove_Elementi called from other
 * threads wait while a pass runs. The run loop also keeps the permit during its 100 ms sleep.
 */
package bribelia.log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

import garmefen.Element25;

import elvovio.msBridge;

public class Controller_Log extends Thread {

    private Semaphore semaforo;
    ArrayList<Element25> ContenitoreElementi;
    private boolean esci = false;

    public void Add_Elementi(Element25 el) {
        try {
            semaforo.acquire();
        } catch (InterruptedException ex) {
            Logger.getLogger(Controller_Log.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
        // Elements whose getTempoLog() is 0 or negative are never added.
        if (el.getTempoLog() > 0) {
            ContenitoreElementi.add(el);
        }
        semaforo.release();
    }

    public void Remove_Elementi(Element25 el) {
        try {
            semaforo.acquire();
        } catch (InterruptedException ex) {
            Logger.getLogger(Controller_Log.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
        ContenitoreElementi.remove(el);
        semaforo.release();
    }

    public Controller_Log() {
        ContenitoreElementi = new ArrayList<>();
        semaforo = new Semaphore(1, true);
    }

    @Override
    public void interrupt() {
        super.interrupt();
        esci = true;
    }

    @Override
    public void run() {
        while (!esci && !msBridge.FermaTuttiThread) {
            try {
                semaforo.acquireUninterruptibly();
                Iterator<Element25> it = ContenitoreElementi.iterator();
                while (it.hasNext()) {
                    Element25 elemento25 = it.next();
                    elemento25.ScriviLog();
                }
                sleep(100);
            } catch (InterruptedException ex) {
                Logger.getLogger(Controller_Log.class.getName()).log(Level.SEVERE, null, ex);
                semaforo.release();
                continue;
            }
            semaforo.release();            
        }

    }
}
