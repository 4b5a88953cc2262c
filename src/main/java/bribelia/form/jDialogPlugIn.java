/*
 * Shows a caller-supplied configuration panel inside a framed dialog with a title header and a
 * bottom row of choice buttons, then records which button closed it. The state constructor first
 * builds the fixed layout in initComponents. It then adds a jpanelChoose whose listener stores the
 * clicked choice and hides the dialog. setTitlePlugIn and setjPanelConfig write into components
 * that initComponents creates, so they are meant for instances built by that constructor. Once the
 * dialog is hidden, getChooseConfigPanelSelected returns the clicked choice, or null if no button
 * was clicked.
 */
package bribelia.form;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import lccontrollerv30.configurationgui.LCChooseConfigPanelState;

import libreriacpsoft.ElementiGrafici.TestataFinestreLight;
import libreriacpsoft.ElementiGrafici.cpPictureBox;

import elvovio.msBridge;

import org.jdesktop.layout.GroupLayout;

public class jDialogPlugIn extends JDialog {

    private String titlePlugIn;
    /**
     * Stays null until a choice button is clicked; only the listener set up in the state
     * constructor writes it.
     */
    private LCChooseConfigPanelState chooseConfigPanelSelected;
    /**
     * Lets the anonymous listener reach the dialog, since inside it `this` refers to the listener.
     */
    private jDialogPlugIn me = this;
    /**
     * The caller's panel; it lives in the CENTER of jPanelPreferenceContainer, between the
     * transparent margins.
     */
    private JPanel jPanelConfig;
    private cpPictureBox cpPictureBox1;
    private JLabel jLabelTitle;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanelPreferenceContainer;
    private TestataFinestreLight testataFinestreLight1;

    /**
     * Returns the panel last given to setjPanelConfig, or null if none was given.
     */
    public JPanel getjPanelPreference() {
        return jPanelConfig;
    }

    /**
     * A null argument is stored but adds nothing, so a panel added earlier stays on screen. A
     * non-null panel needs jPanelPreferenceContainer, which exists only after initComponents has
     * run.
     */
    public void setjPanelConfig(JPanel jPanelConfig) {
        this.jPanelConfig = jPanelConfig;
        if (jPanelConfig != null) {
            jPanelPreferenceContainer.add(jPanelConfig, BorderLayout.CENTER);
        }
    }

    /**
     * Builds no components, so setTitlePlugIn and setjPanelConfig with a non-null panel need an
     * instance from the other constructor.
     */
    public jDialogPlugIn() {
    }

    public String getTitlePlugIn() {
        return titlePlugIn;
    }

    /**
     * Replaces the header's default label text with the given title.
     */
    public void setTitlePlugIn(String titlePlugIn) {
        this.titlePlugIn = titlePlugIn;
        jLabelTitle.setText(titlePlugIn);
    }

    public LCChooseConfigPanelState getChooseConfigPanelSelected() {
        return chooseConfigPanelSelected;
    }

    /**
     * The given state decides which buttons the chooser shows; see jpanelChoose.createPanel.
     */
    public jDialogPlugIn(LCChooseConfigPanelState configPanelStateToShow) {

        // Must run first: jPanel1, which receives the chooser below, is created here.
        initComponents();

        //Crea il Panel di Scelta
        jpanelChoose panel = new jpanelChoose(configPanelStateToShow);
        // In the SOUTH slot of a BorderLayout only the preferred height of 45 counts; the width
        // stretches to the dialog's width.
        panel.setPreferredSize(new Dimension(100, 45));
        panel.addJpanelChooseEvent(new jpanelChooseEvent() {

            @Override
            public void onClickChoose(LCChooseConfigPanelState choose) {
                // The choice is stored before the dialog is hidden, so code that continues after
                // the dialog closes already sees it.
                chooseConfigPanelSelected = choose;
                me.setVisible(false);
            }
        });
        // This is added after initComponents has called pack, so the dialog's packed size does not
        // yet include this row.
        jPanel1.add(panel, BorderLayout.SOUTH);
    }

    /**
     * jPanel1 carries the header in NORTH and a picture box in CENTER. The picture box holds the
     * preference container in its CENTER and a transparent 15-pixel spacer on each of its four
     * sides.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        testataFinestreLight1 = new TestataFinestreLight();
        jLabelTitle = new JLabel();
        cpPictureBox1 = new cpPictureBox();
        jPanelPreferenceContainer = new JPanel();
        jPanel4 = new JPanel();
        jPanel3 = new JPanel();
        jPanel2 = new JPanel();
        jPanel5 = new JPanel();

        setAlwaysOnTop(true);

        // The grey only shows where no child covers jPanel1.
        jPanel1.setBackground(new Color(204, 204, 204));
        jPanel1.setLayout(new BorderLayout());

        testataFinestreLight1.setPreferredSize(new Dimension(361, 44));

        // Style 0 is Font.PLAIN.
        jLabelTitle.setFont(new Font("Arial", 0, 18));
        jLabelTitle.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelTitle.setText("Configura PugIn");

        GroupLayout testataFinestreLight1Layout = new GroupLayout(testataFinestreLight1);
        testataFinestreLight1.setLayout(testataFinestreLight1Layout);
        // The header prefers a width of 400. The label sits between two equal gaps that each
        // prefer 135 and can grow, so it stays centred horizontally.
        testataFinestreLight1Layout.setHorizontalGroup(
                testataFinestreLight1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 400, Short.MAX_VALUE)
                .add(testataFinestreLight1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(testataFinestreLight1Layout.createSequentialGroup()
                .add(0, 135, Short.MAX_VALUE)
                .add(jLabelTitle)
                .add(0, 135, Short.MAX_VALUE)))
        );
        // The same scheme applies vertically: the header prefers a height of 44, with equal
        // flexible gaps of 11 above and below the label.
        testataFinestreLight1Layout.setVerticalGroup(
                testataFinestreLight1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 44, Short.MAX_VALUE)
                .add(testataFinestreLight1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(testataFinestreLight1Layout.createSequentialGroup()
                .add(0, 11, Short.MAX_VALUE)
                .add(jLabelTitle)
                .add(0, 11, Short.MAX_VALUE)))
        );

        jPanel1.add(testataFinestreLight1, BorderLayout.NORTH);

        cpPictureBox1.setAutoSize(true);
        // The path is resolved relative to msBridge's package.
        cpPictureBox1.setImmagineDaVisualizzare(msBridge.class.getResource("resource/Fondo.png"));
        cpPictureBox1.setNonSelezionabile(true);
        cpPictureBox1.setRidimensiona(true);

        cpPictureBox1.setLayout(new java.awt.BorderLayout());

        // Not opaque, so the background image of the picture box shows through around the config
        // panel.
        jPanelPreferenceContainer.setOpaque(false);
        jPanelPreferenceContainer.setLayout(new BorderLayout());
        cpPictureBox1.add(jPanelPreferenceContainer, java.awt.BorderLayout.CENTER);

        // Left margin, 15 pixels wide; BorderLayout uses only its preferred width.
        jPanel4.setOpaque(false);
        jPanel4.setPreferredSize(new Dimension(15, 10));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 15, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 226, Short.MAX_VALUE));

        cpPictureBox1.add(jPanel4, BorderLayout.WEST);

        // Right margin, matching jPanel4; BorderLayout sizes it from its preferred size, not from
        // setSize.
        jPanel3.setOpaque(false);
        jPanel3.setPreferredSize(new java.awt.Dimension(15, 10));
        jPanel3.setSize(new java.awt.Dimension(10, 10));

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 15, Short.MAX_VALUE));
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 226, Short.MAX_VALUE));

        cpPictureBox1.add(jPanel3, BorderLayout.EAST);

        // Top margin, 15 pixels high; its width is stretched by the BorderLayout.
        jPanel2.setOpaque(false);
        jPanel2.setPreferredSize(new Dimension(413, 15));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 400, Short.MAX_VALUE));
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 15, Short.MAX_VALUE));

        cpPictureBox1.add(jPanel2, BorderLayout.PAGE_START);

        // Bottom margin, 15 pixels high.
        jPanel5.setOpaque(false);
        jPanel5.setPreferredSize(new Dimension(10, 15));

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 400, Short.MAX_VALUE));
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 15, Short.MAX_VALUE));

        cpPictureBox1.add(jPanel5, BorderLayout.SOUTH);

        jPanel1.add(cpPictureBox1, BorderLayout.CENTER);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        // Sizes the dialog from the components present at this point, before the chooser and any
        // config panel are added.
        pack();
    }
}
