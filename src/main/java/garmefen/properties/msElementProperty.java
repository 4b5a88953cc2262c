package garmefen.properties;

/**
 * Proprieta' di un elemento V4.
 */
public class msElementProperty {
}
