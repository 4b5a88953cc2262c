/*
 * Builds a row of choice buttons from a requested layout state. Each button carries its choice
 * value; when clicked, it records that value and passes it to the one registered listener. Before
 * any click, getConfigPanelStateChoose returns a default picked in createPanel. That default is
 * the close, cancel or no option, or OK when only OK is shown.
 */
package bribelia.form;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import lccontrollerv30.configurationgui.LCChooseConfigPanelState;

import libreriacpsoft.BottoniApplicazioni.cpBottoneStandart;

public class jpanelChoose extends JPanel {

    private LCChooseConfigPanelState configPanelStateToShow;
    private LCChooseConfigPanelState configPanelStateChoose;
    private jpanelChooseEvent eventChoose;

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void addJpanelChooseEvent(jpanelChooseEvent evt) {
        eventChoose = evt;
    }

    /**
     * Before any click this is the default set in createPanel; after a click it is the value of
     * the last button clicked.
     */
    public LCChooseConfigPanelState getConfigPanelStateChoose() {
        return configPanelStateChoose;
    }

    public jpanelChoose(LCChooseConfigPanelState configPanelState) {

        initComponents();
        // The state must be stored before createPanel, which switches on it.
        configPanelStateToShow = configPanelState;
        createPanel();
    }

    private void createPanel() {
        // A null state throws NullPointerException in this switch. A state with no case here adds
        // no buttons and leaves the choice null.
        switch (configPanelStateToShow) {
            case SHOW_CLOSE:
                add(getNewcpBottone(LCChooseConfigPanelState.CHOOSE_CLOSE, "Chiudi"));
                configPanelStateChoose = LCChooseConfigPanelState.CHOOSE_CLOSE;
                break;
            case SHOW_SAVE_CANCEL:
                add(getNewcpBottone(LCChooseConfigPanelState.CHOOSE_SAVE, "Salva"));
                add(getNewcpBottone(LCChooseConfigPanelState.CHOOSE_CANCEL, "Annulla"));
                // The default is cancel even though save is offered first, so reading the choice
                // without a click gives the non-saving answer.
                configPanelStateChoose = LCChooseConfigPanelState.CHOOSE_CANCEL;
                break;
            case SHOW_YES_NO:
                add(getNewcpBottone(LCChooseConfigPanelState.CHOOSE_YES, "Si"));
                add(getNewcpBottone(LCChooseConfigPanelState.CHOOSE_NO, "No"));
                // Here and for SHOW_YES_NO_CANCEL the default is no.
                configPanelStateChoose = LCChooseConfigPanelState.CHOOSE_NO;
                break;
            case SHOW_YES_NO_CANCEL:
                add(getNewcpBottone(LCChooseConfigPanelState.CHOOSE_YES, "Si"));
                add(getNewcpBottone(LCChooseConfigPanelState.CHOOSE_NO, "No"));
                add(getNewcpBottone(LCChooseConfigPanelState.CHOOSE_CANCEL, "Annulla"));
                configPanelStateChoose = LCChooseConfigPanelState.CHOOSE_NO;
                break;
            case SHOW_OK:
                add(getNewcpBottone(LCChooseConfigPanelState.CHOOSE_OK,"Ok"));
                configPanelStateChoose = LCChooseConfigPanelState.CHOOSE_OK;
                break;
        }
    }

    /**
     * The choice is stored in the button via setVarObject; the listener reads it back and casts it
     * to LCChooseConfigPanelState.
     */
    public cpBottoneStandart getNewcpBottone(LCChooseConfigPanelState type, String name) {
        cpBottoneStandart cpButton = new cpBottoneStandart();
        cpButton.setPreferredSize(new Dimension(80, 30));
        cpButton.addActionListener(new EventButtonPlugIn(cpButton));
        cpButton.setVarObject(type);
        cpButton.setTitolo(name);
        return cpButton;
    }

    /**
     * Creates new form jpanelChoose
     */
    public jpanelChoose() {
        // An instance built this way has no buttons and no state, and its choice stays null.
        initComponents();
    }

    // Listener dei bottoni: memorizza la scelta e la notifica all'evento registrato
    private class EventButtonPlugIn implements ActionListener {

        cpBottoneStandart buttonref;

        public EventButtonPlugIn(cpBottoneStandart bottone) {
            buttonref = bottone;
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // The cast is valid because getNewcpBottone always stores an LCChooseConfigPanelState
            // in the button.
            configPanelStateChoose = (LCChooseConfigPanelState) buttonref.getVarObject();
            // Clicking with no listener registered still updates the stored choice.
            if (eventChoose != null) {
                eventChoose.onClickChoose(configPanelStateChoose);
            }
        }
    }

    private void initComponents() {
    }
}
