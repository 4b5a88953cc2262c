// Stand-in for the libreriacpsoft library (not available): the light header panel of the windows.
package libreriacpsoft.ElementiGrafici;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import javax.swing.JPanel;

public class TestataFinestreLight extends JPanel {

    // sfondo sfumato dal bianco al grigio chiaro
    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setPaint(new GradientPaint(0, 0, Color.WHITE, 0, getHeight(), new Color(220, 220, 220)));
        g2.fillRect(0, 0, getWidth(), getHeight());
    }
}
