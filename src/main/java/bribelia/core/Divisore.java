package bribelia.core;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.TransferHandler;

public class Divisore extends JPanel {
protected String ElementoCheSposto;

    /**
     * @return the ElementoCheSposto
     */
    public String getElementoCheSposto() {
        return ElementoCheSposto;
    }

    /**
     * @param ElementoCheSposto the ElementoCheSposto to set
     */
    public void setElementoCheSposto(String ElementoCheSposto) {
        this.ElementoCheSposto = ElementoCheSposto;
        System.out.println("hai spostato");
    }

    /**
     * The TransferHandler uses the bean property elementoCheSposto, so a drop sets the value
     * through getElementoCheSposto/setElementoCheSposto. Renaming them breaks drag and drop.
     */
    public Divisore()
    {
     initComponents();
     //gestisco TransferHandlerDnD
     setTransferHandler(new TransferHandler("elementoCheSposto"));
    }

    /**
     * Preferred size is fixed at 8x105. The group layout holds only gaps, with preferred sizes of
     * 20 and 76, that can stretch without limit.
     */
    private void initComponents() {

        setBackground(new Color(255, 255, 204));
        setPreferredSize(new Dimension(8, 105));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 20, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 76, Short.MAX_VALUE)
        );
    }

}
