/*
 * Listener for online activation: receives the key and info on success, an error text, or progress
 * messages.
 */
package bribelia.settings.activator;

public abstract class BribeLiaActivateEvent {

    public abstract void onKeyGenerated(String activetionKey,String info);

    public abstract void onKeyGeneratedError(String errore);
    
    public abstract void onConsoleOutput(String output);

}
