/*
 * Plain data holder describing one I/O card: its address, output and input counts, refresh rate,
 * description, controller class name and id. Only the description is set by the constructor. The
 * controller class name starts null, the numeric fields start at zero and IP_Schede starts null,
 * and each stays that way until its setter runs.
 */
package io;

public class CardObject {

    protected String IP_Schede;
    protected int n_out;
    protected int n_input;
    protected long refreshRate;
    protected String cardDescription = "";
    /**
     * Null until setClassCardController is called.
     */
    protected String classCardController = null;
    /**
     * Zero until setId_card is called.
     */
    protected int id_card;

    public int getId_card() {
        return id_card;
    }

    public void setId_card(int id_card) {
        this.id_card = id_card;
    }

    public String getClassCardController() {
        return classCardController;
    }

    public void setClassCardController(String classCardController) {
        this.classCardController = classCardController;
    }

    public String getCardDescription() {
        return cardDescription;
    }

    public void setCardDescription(String cardDescription) {
        this.cardDescription = cardDescription;
    }

    public long getRefreshRate() {
        return refreshRate;
    }

    public void setRefreshRate(long refreshRate) {
        this.refreshRate = refreshRate;
    }

    public int getN_out() {
        return n_out;
    }

    public void setN_out(int n_out) {
        this.n_out = n_out;
    }

    public int getN_input() {
        return n_input;
    }

    public void setN_input(int n_input) {
        this.n_input = n_input;
    }

    public String getIP_Schede() {
        return IP_Schede;
    }

    public void setIP_Schede(String IP_Schede) {
        this.IP_Schede = IP_Schede;
    }

    public CardObject(String Descrizione) {
        cardDescription = Descrizione;
    }

}
