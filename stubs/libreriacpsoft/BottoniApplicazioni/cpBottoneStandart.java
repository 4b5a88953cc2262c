// Stand-in for the libreriacpsoft library (not available): the standard button of the windows.
package libreriacpsoft.BottoniApplicazioni;

import javax.swing.JButton;

public class cpBottoneStandart extends JButton {

    // oggetto libero legato al bottone
    private Object varObject;

    public void setTitolo(String titolo) {
        setText(titolo);
    }

    // 0 = nessun effetto al passaggio del mouse
    public void setEffetto(int effetto) {
        setRolloverEnabled(effetto != 0);
    }

    public Object getVarObject() {
        return varObject;
    }

    public void setVarObject(Object varObject) {
        this.varObject = varObject;
    }
}
