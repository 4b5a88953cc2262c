package bribelia.core.cardcontroller;

/**
 * run only calls Thread.run, so the thread ends at once.
 */
public class cache_attivaRele extends Thread {
   String[] comandi = new String[1000];
   @Override
   public void run() {
      super.run();
   }//public void run(...
}// fine class
