package garmefen.properties;

/**
 * Note di un elemento V4.
 */
public class msElementNote {
}
