package garmefen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Per i test: guida da un altro thread le finestre modali che si aprono.
 */
public class Guida {

    /** Attende (al piu' 10 s) un componente k in una finestra visibile e gli applica azione nel thread di Swing. */
    public static <T> void su(Class<T> k, Consumer<T> azione) {
        try {
            long fine = System.currentTimeMillis() + 10000;
            T c = null;
            while (c == null) {
                if (System.currentTimeMillis() > fine) throw new IllegalStateException("manca " + k.getName());
                Thread.sleep(100);
                for (Window w : Window.getWindows()) if (c == null && w.isShowing()) c = trova(w, k, x -> true);
            }
            Thread.sleep(300);
            T x = c;
            SwingUtilities.invokeLater(() -> azione.accept(x));
            SwingUtilities.invokeAndWait(() -> {});
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> T trova(Component c, Class<T> k, Predicate<T> p) {
        if (k.isInstance(c) && p.test(k.cast(c))) return k.cast(c);
        if (c instanceof Container) for (Component f : ((Container) c).getComponents()) {
            T t = trova(f, k, p);
            if (t != null) return t;
        }
        return null;
    }

    public static void clic(Component c, String testo) {
        trova(c, AbstractButton.class, b -> testo.equals(b.getText())).doClick();
    }
}
