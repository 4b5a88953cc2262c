package customweb;

/**
 * Subclasses pair a match test on the request text with the response text. Instances are collected
 * through container_web_command.addCommand.
 */
public abstract class custom_web_command {


	/**
	 * deve analizare il testo di richiesta del web server se il comando e compatibile ritorna true
	 * @param comando
	 * @return
	 */
	public abstract boolean  Command_Equals(String comando);

	/**
	 * ritorna il testo di risposta dell analisi del comando
	 * @return
	 */
	public abstract String getResponseToSend();
        /**
         * indica il tipo di uscita attiva
         * @return
         */
        public abstract int getTypeOfExit();

        /**
         * indica sono gli stringhe del comando della richiesta web che attivano
         * questa routine
         * @return
         */
        public abstract String it_contains();

}
