/*
 * A group tile that paints one of two images from the shared msBridge image sets, with its label
 * centered on top. Design mode (Progettazione) picks the set and the label height. Selection picks
 * image B over image A. The label text is black when the tile is selected or in design mode, and
 * white otherwise. Tag and Indice identify the tile to the container that selects it and reads its
 * tag. The setters for selection, font and label call repaint, so changes show on the next paint.
 */
package bribelia.core;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import elvovio.msBridge;
import elvovio.msUtility;

public class ElementoGruppo extends JPanel implements java.beans.Customizer
{
    private Image ImmagineA;
    private Image ImmagineB;
    protected String EtichettaElemento;
    protected Font FontEtichetta;
    protected boolean Selezionato;
    /**
     * Reported to the container as the last selected tag.
     */
    protected long Tag;
    /**
     * The container compares this value to choose which tile is selected.
     */
    protected long Indice;
    private boolean Progettazione;
    private javax.swing.JLabel jLabel1;

    public boolean isProgettazione() {
      return Progettazione;
    }

    /**
     * Changing the mode reloads the image pair and resizes the label, so the new look shows right
     * away.
     */
    public void setProgettazione(boolean Progettazione) {
      this.Progettazione = Progettazione;
       caricaImmagini();
    }




   /**
     * @return the Indice
     */
    public long getIndice()
        {
        return Indice;
        }

    /**
     * @param Indice the Indice to set
     */
    public void setIndice(long Indice)
        {
        this.Indice = Indice;
        }


    
    /**
     * @return the Tag
     */
    public long getTag() {
        return Tag;
    }

    /**
     * @param Tag the Tag to set
     */
    public void setTag(long Tag) {
        this.Tag = Tag;
    }

    /**
     * @return the Selezionato
     */
    public boolean isSelezionato() {
        return Selezionato;
    }

    /**
     * @param Selezionato the Selezionato to set
     */
    public void setSelezionato(boolean Selezionato) {
        this.Selezionato = Selezionato;
        repaint();
    }

    /**
     * @return the FontEtichetta
     */
    public Font getFontEtichetta() {
        return FontEtichetta;
    }

    /**
     * @param FontEtichetta the FontEtichetta to set
     */
    public void setFontEtichetta(Font FontEtichetta) {
        this.FontEtichetta = FontEtichetta;
        repaint();
    }

    /**
     * @return the EtichettaElemento
     */
    public String getEtichettaElemento() {
        return EtichettaElemento;
    }

    /**
     * @param EtichettaElemento the EtichettaElemento to set
     */
    public void setEtichettaElemento(String EtichettaElemento) {
        this.EtichettaElemento = EtichettaElemento;
        repaint();
    }

    /**
     * initComponents must run before caricaImmagini, because caricaImmagini uses jLabel1. This
     * constructor calls msUtility.CaricaImmaginiElementi before reading the msBridge image sets.
     */
    public ElementoGruppo() {
        initComponents();
        msUtility.CaricaImmaginiElementi();
        EtichettaElemento="Elemento";
        caricaImmagini();
    }

     /**
      * Unlike the no-argument constructor, this one reads the msBridge image sets without calling
      * msUtility.CaricaImmaginiElementi first.
      */
     public ElementoGruppo(String Etichetta) {
        initComponents();
        EtichettaElemento=Etichetta;
        caricaImmagini();
    }

 
    private void caricaImmagini()
    {
    //gestisco labels
    jLabel1.setLocation(16, 18);

    if (Progettazione) 
        {
        ImmagineA=msBridge.imgElementoGruppoProgetto.getImmagineA();
        ImmagineB=msBridge.imgElementoGruppoProgetto.getImmagineB();
        // Design tiles get a label 60 pixels tall instead of 20, leaving room for more wrapped
        // lines.
        jLabel1.setSize(106, 60);
        }
        else
        {
        ImmagineA=msBridge.imgElementoGruppo.getImmagineA();
        ImmagineB=msBridge.imgElementoGruppo.getImmagineB();
        jLabel1.setSize(106, 20);
        }
    repaint();
    }
   
   /**
    * Besides drawing, painting also sets the label's color and text, so those changes take effect
    * at paint time.
    */
   @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        

        if (Selezionato)
            {
            jLabel1.setForeground(Color.BLACK);

            // Images are drawn at (0, 0) at their own size, with no scaling to the panel.
            g.drawImage(ImmagineB, 0, 0, this);
            } else
                {
                if (Progettazione)
                    {
                    jLabel1.setForeground(Color.BLACK);
                    }
                    else
                    {
                    jLabel1.setForeground(Color.WHITE);
                    }

                g.drawImage(ImmagineA, 0, 0, this);
                }
        g.setFont(FontEtichetta);
         if (EtichettaElemento != null)
        {
            // Wrapping the text in an HTML paragraph lets the JLabel center it and break long
            // labels across lines within its width.
            jLabel1.setText("<html><p align='center'>" + EtichettaElemento + "</p></html>");
        }   
        
    }
    
    

    @Override
    public void setObject(Object bean) {
        
    }


    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();

        setBackground(new java.awt.Color(255, 255, 255));
        setMaximumSize(new java.awt.Dimension(200, 200));
        setPreferredSize(new java.awt.Dimension(160, 63));
        // Each mouse event is forwarded to a form handler.
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                formMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                formMouseReleased(evt);
            }
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                formMouseClicked(evt);
            }
        });
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                formMouseDragged(evt);
            }
        });
        // With a null layout, the label keeps only the bounds that are set explicitly.
        setLayout(null);

        jLabel1.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("jLabel1");
        jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        add(jLabel1);
        jLabel1.setBounds(0, 0, 110, 30);
    }

    private void formMousePressed(java.awt.event.MouseEvent evt) {

    }

    private void formMouseReleased(java.awt.event.MouseEvent evt) {

    }

    private void formMouseDragged(java.awt.event.MouseEvent evt) {

    }

        /**
         * A click only repaints the tile. Selection is handled by the container's listener.
         */
        private void formMouseClicked(java.awt.event.MouseEvent evt) {

            repaint();

        }

     

       

}
