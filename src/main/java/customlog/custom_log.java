package customlog;

/**
 * Log dedicato di un elemento.
 */
public class custom_log {
}
