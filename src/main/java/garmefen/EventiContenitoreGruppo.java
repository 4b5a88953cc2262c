package garmefen;

/**
 * Eventi del contenitore dei gruppi.
 */
public interface EventiContenitoreGruppo {

    // dopo la selezione di un gruppo
    void DopoSelezionatoGruppo();
}
