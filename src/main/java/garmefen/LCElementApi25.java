package garmefen;

/**
 * Elemento 25 visto da un IO (InputOutputValue).
 */
public interface LCElementApi25 {
}
