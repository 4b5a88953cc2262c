package bribelia.msElementV4.form;

import javax.swing.JPanel;

/**
 * Pannello di un elemento V4.
 */
public class msEleventV4Panel extends JPanel {
}
