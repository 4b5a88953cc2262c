package bribelia.srvlc;

/**
 * Token di un comando ricevuto.
 */
public class classe_token {
}
