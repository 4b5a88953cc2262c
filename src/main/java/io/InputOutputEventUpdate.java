package io;

/**
 * questo evento si verifica quando i dati di input o output vengono modificati
 */
public interface InputOutputEventUpdate {
    
    /**
     * Runs on the caller's thread inside UpdateInputLetoCrono or UpdateOutputLetoCrono.
     */
    public void onUpdateInputOutput();
    
}
