package elvovio;

import java.awt.Image;

/**
 * Le due immagini di un elemento: A normale, B selezionato.
 */
public class ImmaginiElemento {

    private final Image ImmagineA;
    private final Image ImmagineB;

    public ImmaginiElemento(Image ImmagineA, Image ImmagineB) {
        this.ImmagineA = ImmagineA;
        this.ImmagineB = ImmagineB;
    }

    public Image getImmagineA() {
        return ImmagineA;
    }

    public Image getImmagineB() {
        return ImmagineB;
    }
}
