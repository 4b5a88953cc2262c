/*
 * A panel of ElementoGruppo tiles that works as a single-selection group. Each component passed to
 * add gets its own mouse listener. A press followed by a release, with no exit in between, calls
 * AzionaGruppo. AzionaGruppo stores the tile's tag and label, selects the tile whose index
 * matches, deselects the others, and then notifies the registered EventiContenitoreGruppo handler.
 * A handler should be registered through addEventiContenitoreGruppo before the first click,
 * because AzionaGruppo calls it directly.
 */
package bribelia.core;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

import garmefen.EventiContenitoreGruppo;

public class ContenitoreElementiGruppo extends JPanel {
    private EventiContenitoreGruppo eventiGruppo;
    protected long UltimoTagSelezionato;
    protected String EtichettaGruppoSelezionato;


    /**
     * @return the EtichettaGruppoSelezionato
     */
    public String getEtichettaGruppoSelezionato()
        {
        return EtichettaGruppoSelezionato;
        }

    /**
     * @param EtichettaGruppoSelezionato the EtichettaGruppoSelezionato to set
     */
    public void setEtichettaGruppoSelezionato(String EtichettaGruppoSelezionato)
        {
        this.EtichettaGruppoSelezionato = EtichettaGruppoSelezionato;
        }



/**
     * @return the UltimoTagSelezionato
     */
    public long getUltimoTagSelezionato() {
        return UltimoTagSelezionato;
    }

    /**
     * @param UltimoTagSelezionato the UltimoTagSelezionato to set
     */
    public void setUltimoTagSelezionato(int UltimoTagSelezionato) {
        this.UltimoTagSelezionato = UltimoTagSelezionato;
    }

    @Override
    public Component add(Component comp)  
    {
    // ClickMouse belongs to each listener instance, so a press on one tile never arms a release on
    // another.
    comp.addMouseListener(new MouseListener() {
private int ClickMouse=0;
        @Override
        public void mouseClicked(MouseEvent e) {      
        }

        @Override
        public void mousePressed(MouseEvent e) {     
        ClickMouse=1;
        }

        @Override
        public void mouseReleased(MouseEvent e) {          
        // Pressing, dragging out and coming back resets ClickMouse to 0 on exit, so that release
        // selects nothing.
        if (ClickMouse==1) CliccaMouseElemento(e);
        }

        @Override
        public void mouseEntered(MouseEvent e) {     
        }

        @Override
        public void mouseExited(MouseEvent e) {  
        ClickMouse=0;
        }
        
    });
    return super.add(comp);
    }
    

   
    public ContenitoreElementiGruppo()
        {
        initComponents();
        }

  private void CliccaMouseElemento(MouseEvent evt)
  {
  // The cast means every component added to this panel must be an ElementoGruppo.
  ElementoGruppo el=(ElementoGruppo) evt.getSource();
  AzionaGruppo(el);
  }

    public void AzionaGruppo(ElementoGruppo el)
        {
        UltimoTagSelezionato=el.getTag();
        EtichettaGruppoSelezionato=el.getEtichettaElemento();
        // The long index is narrowed to int to match the SelezionaGruppo parameter.
        SelezionaGruppo((int)el.getIndice());
        eventiGruppo.DopoSelezionatoGruppo();
        }


  public void addEventiContenitoreGruppo(EventiContenitoreGruppo evento)
    {
       eventiGruppo=evento;
    }


  /**
   * Tiles are matched by index. If several tiles share the index, all are selected and the last
   * one's tag and label are stored. If none match, all tiles are deselected and the stored values
   * stay as they were.
   */
  public void SelezionaGruppo(int Indice)
    {
    for(int i=0;i<getComponentCount();i++)
        {
        ElementoGruppo el=(ElementoGruppo) getComponent(i);
        if (el.getIndice()!=Indice) el.setSelezionato(false); else
                {
                el.setSelezionato(true);
                //memorizzo anche
                UltimoTagSelezionato=el.getTag();
                EtichettaGruppoSelezionato=el.getEtichettaElemento();
                }
        }
    }




    private void initComponents() {

        setPreferredSize(new Dimension(160, 63));
    }


}
