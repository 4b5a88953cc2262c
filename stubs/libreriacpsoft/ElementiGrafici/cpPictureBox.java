// Stand-in for the libreriacpsoft library (not available): a panel painting the image of a URL.
package libreriacpsoft.ElementiGrafici;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class cpPictureBox extends JPanel {

    private Image immagine;
    private boolean ridimensiona = false;
    private boolean autoSize = false;

    public void setImmagineDaVisualizzare(URL indirizzo) {
        immagine = new ImageIcon(indirizzo).getImage();
        repaint();
    }

    // immagine stirata su tutto il pannello
    public void setRidimensiona(boolean ridimensiona) {
        this.ridimensiona = ridimensiona;
        repaint();
    }

    // il pannello prende la misura dell'immagine (se non ridimensionata)
    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    public void setNonSelezionabile(boolean nonSelezionabile) {
        setFocusable(!nonSelezionabile);
    }

    @Override
    public Dimension getPreferredSize() {
        if (autoSize && !ridimensiona && immagine != null) {
            return new Dimension(immagine.getWidth(this), immagine.getHeight(this));
        }// fine if
        return super.getPreferredSize();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (immagine == null) return;
        if (ridimensiona) {
            g.drawImage(immagine, 0, 0, getWidth(), getHeight(), this);
        } else {
            g.drawImage(immagine, 0, 0, this);
        }// fine if
    }
}
