/*
 * Shows a modal dialog listing the relays of the shared msBridge.physical_Out array that no group
 * element uses, and reports which one the user picked. The constructor builds the widgets, then
 * caricaTabella marks used relays from the Lista_Elementi_Gruppo table, fills the grid with the
 * free ones and records in ReleLiberi the array index behind each grid row. The buttons store a
 * row index, -1 or -100 in id_ReleSelezionato and hide the dialog. Because the dialog is modal,
 * the caller's setVisible(true) returns only then, after which getId_ReleSelezionato translates
 * the row back to a physical_Out index.
 */
package garmefen;

import java.awt.Color;
import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import libreriacpsoft.FunzioniVarie;

import elvovio.msBridge;

/**
 * Simple form to select a physical_Out from the list of the real free physical_Outs of the system
 */
public class SelezionaRele extends javax.swing.JDialog {
    /**
     * This is the Id_Physical_Out selected by the User. It can be: number 0 to xx identify a physical_Out, -1 if "none" button was pressed or -100 
     * if "escape" button was pressed
     */
    protected int id_ReleSelezionato=0;

    /**
     * This is a service array to translate the ID from 0-.. to a value that correspond to the real ID in the general Physical_Out array (msBridge.physical_Out)
     */
    int[] ReleLiberi;
            
    /**
     * @return the relay selected by the user
     */
    public int getId_ReleSelezionato() {
        // A grid row index is turned into a physical_Out index through ReleLiberi, while -1 and
        // -100 pass through unchanged. Example: free relays at array positions 2, 5 and 9 give
        // ReleLiberi {2, 5, 9}, so choosing grid row 1 returns 5.
        int Restituisci=0;
        if((id_ReleSelezionato!=-1)&(id_ReleSelezionato!=-100)){
            Restituisci=ReleLiberi[id_ReleSelezionato];
        } else Restituisci=id_ReleSelezionato;
        
        return Restituisci;
    }

    /**
     * Creates new form SelezionaRele
     */
    public SelezionaRele() {
        // initComponents must run before caricaTabella, which reads jTable1's model and column
        // model. setSize after the pack in initComponents replaces the packed size, and centring
        // comes last so it uses the final 800x600 size.
        initComponents();
        setIconImage(msBridge.IconaLetoCrono.getImage());
        caricaTabella();
        setSize(800,600);
        FunzioniVarie.CentraFinestra(this);
    }

    /**
     * Rebuilds the in-use flags on the shared msBridge.physical_Out array, so other code reading
     * those flags sees the result. All flags are cleared first, so only the rows read now mark a
     * relay as used; when the rows can't be read, every relay is marked used.
     */
    private void caricaTabella() {
        // i walks physical_Out; o counts rows added to the grid and is reset to 0 again just
        // before the fill loop.
        int i,o=0;
        //Inizializzazione
        for (i=0;i<msBridge.physical_Out.length;i++) msBridge.physical_Out[i].setUtilizzato(false);

        // Consulta Tabella Lista_Elementi_Gruppo per capire quali rele sono in uso..
        try (Statement lettore=msBridge.cnn_GeneraleTemp.createStatement()) {
            // Rows of types 5, 7 and 12 and rows with no CampoTestoA never mark a relay;
            // CampoTestoA is read as text and then used as an index into physical_Out.
            ResultSet rs=lettore.executeQuery("Select * from Lista_Elementi_Gruppo"
                    + " where (tipo<>5 and tipo<>7 and tipo<>12) and CampoTestoA is not null");
            while(rs.next()){
                // The text "-1" marks no relay and is skipped, and an index at or beyond the array
                // length is ignored instead of indexing out of range. A relay listed by several
                // rows is simply marked used again.
                if(!rs.getString("CampoTestoA").equalsIgnoreCase("-1")&&rs.getInt("CampoTestoA")<msBridge.physical_Out.length){
                    msBridge.physical_Out[rs.getInt("CampoTestoA")].setUtilizzato(true);
                }
            }
            rs.close();
        } catch (SQLException ex) {Logger.getLogger(SelezionaRele.class.getName()).log(Level.SEVERE, null, ex);
            // Rows not read may hold relays in use, so no relay is offered as free.
            for (i=0;i<msBridge.physical_Out.length;i++) msBridge.physical_Out[i].setUtilizzato(true);
        }
               
        // Verifica quanti rele sono liberi
        int tot=0,NumReleLiberi=0;
        // Counting first sizes ReleLiberi to exactly the number of free relays, which is also the
        // number of grid rows; with no free relay both are empty.
        for (i=0;i<msBridge.physical_Out.length;i++) if(!msBridge.physical_Out[i].isUtilizzato()) NumReleLiberi++;
        ReleLiberi=new int[NumReleLiberi];
        tot=msBridge.physical_Out.length;
        String momTesto[]=new String[5];
        // The cast holds because initComponents installs a DefaultTableModel subclass; rows are
        // only appended here, so the grid is expected to start empty.
        DefaultTableModel dati=(DefaultTableModel) jTable1.getModel();
        
        // Sistema la Grandezza delle Colonne
        TableColumn colonna;
        // Column indexes 0 to 4 follow the header order Scheda, N. Out, Prog Univoco, Type,
        // Descrizione: the two numeric columns get 20 pixels, board and type 100, description 200.
        colonna = jTable1.getColumnModel().getColumn(2);
        colonna.setPreferredWidth(20);
        colonna.setWidth(20);
        colonna = jTable1.getColumnModel().getColumn(1);
        colonna.setPreferredWidth(20);
        colonna.setWidth(20);
        colonna = jTable1.getColumnModel().getColumn(0);
        colonna.setPreferredWidth(100);
        colonna.setWidth(100);
        colonna = jTable1.getColumnModel().getColumn(3);
        colonna.setPreferredWidth(100);
        colonna.setWidth(100);
        colonna = jTable1.getColumnModel().getColumn(4);
        colonna.setPreferredWidth(200);
        colonna.setWidth(200);
        
        // Crea la tabella con i rele non utilizzati
        o=0;
        // o advances only when a free relay is added, so ReleLiberi[o] holds the array index
        // behind grid row o. For instance with relays 0 and 1 used and 2 free, row 0 maps to index
        // 2.
        for (i=0;i<tot;i++){
            if(!msBridge.physical_Out[i].isUtilizzato()){
                ReleLiberi[o]=i;
                
                momTesto[0]=msBridge.physical_Out[i].getEtichettaScheda();
                momTesto[1]=String.valueOf(msBridge.physical_Out[i].getNumeroRele());
                momTesto[2]=String.valueOf(msBridge.physical_Out[i].getId_Rele());
                momTesto[3]=String.valueOf(msBridge.physical_Out[i].getOutputType());
                momTesto[4]=String.valueOf(msBridge.physical_Out[i].getDescriptionOutputType());
                // addRow copies the array's values into a new row, so reusing momTesto for the
                // next relay does not alter rows already added.
                dati.addRow(momTesto);
                o=o+1;
            }
        }
    }

    private class RenderizzaCella extends JLabel implements TableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            setBackground(Color.red);
            return this;
        }
    }

    private void initComponents() {

        testataFinestreLight1 = new libreriacpsoft.ElementiGrafici.TestataFinestreLight();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        jPanel1 = new javax.swing.JPanel();
        cpBottoneNessuno = new libreriacpsoft.BottoniApplicazioni.cpBottoneStandart();
        cpBottoneStandart1 = new libreriacpsoft.BottoniApplicazioni.cpBottoneStandart();
        cpBottoneStandart2 = new libreriacpsoft.BottoniApplicazioni.cpBottoneStandart();

        // The modality type set next replaces the one setModal sets; with toolkit modality the
        // caller's setVisible(true) blocks until a button hides the dialog, and other windows of
        // the same toolkit are blocked meanwhile.
        setAlwaysOnTop(true);
        setModal(true);
        setModalityType(java.awt.Dialog.ModalityType.TOOLKIT_MODAL);

        testataFinestreLight1.setPreferredSize(new java.awt.Dimension(340, 30));

        jLabel1.setText("Seleziona il rel\u00e8 da utilizzare");

        javax.swing.GroupLayout testataFinestreLight1Layout = new javax.swing.GroupLayout(testataFinestreLight1);
        testataFinestreLight1.setLayout(testataFinestreLight1Layout);
        testataFinestreLight1Layout.setHorizontalGroup(
            testataFinestreLight1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(testataFinestreLight1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 540, Short.MAX_VALUE)
                .addContainerGap())
        );
        testataFinestreLight1Layout.setVerticalGroup(
            testataFinestreLight1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(testataFinestreLight1Layout.createSequentialGroup()
                .addGap(9, 9, 9)
                .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(11, 11, 11))
        );

        getContentPane().add(testataFinestreLight1, java.awt.BorderLayout.NORTH);

        // Every cell is read-only, so the grid serves only for choosing a row; the column classes
        // listed here steer how JTable renders each column.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Scheda", "N. Out", "Prog Univoco", "Type", "Descrizione"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.Integer.class, java.lang.Integer.class, java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(jTable1);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel1.setPreferredSize(new java.awt.Dimension(340, 30));
        jPanel1.setLayout(new java.awt.GridLayout(1, 0));

        cpBottoneNessuno.setEffetto(0);
        cpBottoneNessuno.setTitolo("Nessuno");
        cpBottoneNessuno.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cpBottoneNessunoActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout cpBottoneNessunoLayout = new javax.swing.GroupLayout(cpBottoneNessuno);
        cpBottoneNessuno.setLayout(cpBottoneNessunoLayout);
        cpBottoneNessunoLayout.setHorizontalGroup(
            cpBottoneNessunoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 184, Short.MAX_VALUE)
        );
        cpBottoneNessunoLayout.setVerticalGroup(
            cpBottoneNessunoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 30, Short.MAX_VALUE)
        );

        jPanel1.add(cpBottoneNessuno);

        cpBottoneStandart1.setEffetto(0);
        cpBottoneStandart1.setTitolo("Esci");
        cpBottoneStandart1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cpBottoneStandart1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout cpBottoneStandart1Layout = new javax.swing.GroupLayout(cpBottoneStandart1);
        cpBottoneStandart1.setLayout(cpBottoneStandart1Layout);
        cpBottoneStandart1Layout.setHorizontalGroup(
            cpBottoneStandart1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 184, Short.MAX_VALUE)
        );
        cpBottoneStandart1Layout.setVerticalGroup(
            cpBottoneStandart1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 30, Short.MAX_VALUE)
        );

        jPanel1.add(cpBottoneStandart1);

        cpBottoneStandart2.setEffetto(0);
        cpBottoneStandart2.setTitolo("Seleziona");
        cpBottoneStandart2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cpBottoneStandart2ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout cpBottoneStandart2Layout = new javax.swing.GroupLayout(cpBottoneStandart2);
        cpBottoneStandart2.setLayout(cpBottoneStandart2Layout);
        cpBottoneStandart2Layout.setHorizontalGroup(
            cpBottoneStandart2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 184, Short.MAX_VALUE)
        );
        cpBottoneStandart2Layout.setVerticalGroup(
            cpBottoneStandart2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 30, Short.MAX_VALUE)
        );

        jPanel1.add(cpBottoneStandart2);

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

        pack();
    }

    /**
     * getSelectedRow returns -1 when nothing is selected, the same code the Nessuno button uses,
     * so the dialog stays open and asks for a row instead of closing as if no relay were chosen.
     */
    private void cpBottoneStandart2ActionPerformed(java.awt.event.ActionEvent evt) {
        id_ReleSelezionato=jTable1.getSelectedRow();
        if (id_ReleSelezionato==-1){
            JOptionPane.showMessageDialog(this, "Selezionare prima un rel\u00e8...");
        } else {
            setVisible(false);
        }
    }

    private void cpBottoneStandart1ActionPerformed(java.awt.event.ActionEvent evt) {
        // -100 tells the caller the dialog was left without a choice; getId_ReleSelezionato
        // returns it without looking it up in ReleLiberi.
        id_ReleSelezionato=-100;
        setVisible(false);
    }

    private void cpBottoneNessunoActionPerformed(java.awt.event.ActionEvent evt) {
        // -1 means the user chose no relay; it too bypasses the ReleLiberi lookup.
        id_ReleSelezionato=-1;
        setVisible(false);
    }

    /**
     * Widgets created in initComponents; jTable1 is the one that caricaTabella and the Seleziona
     * handler read.
     */
    private libreriacpsoft.BottoniApplicazioni.cpBottoneStandart cpBottoneNessuno;
    private libreriacpsoft.BottoniApplicazioni.cpBottoneStandart cpBottoneStandart1;
    private libreriacpsoft.BottoniApplicazioni.cpBottoneStandart cpBottoneStandart2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTable1;
    private libreriacpsoft.ElementiGrafici.TestataFinestreLight testataFinestreLight1;
    // End of variables declaration
}
