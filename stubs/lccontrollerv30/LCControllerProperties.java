// Stand-in for the lccontrollerv30 card-driver API (not available): the properties handed to a
// card driver when it is created.
package lccontrollerv30;

public class LCControllerProperties {

    private final int id_card;

    public LCControllerProperties(int id_card) {
        this.id_card = id_card;
    }

    public int getId_card() {
        return id_card;
    }
}
