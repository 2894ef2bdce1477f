package cyvifen.common.util;

/**
 * A failure of the data layer: the back office wraps every SQLException, and a settings file that
 * cannot be read, in it.
 */
public class DbFoilException extends Exception {
	public DbFoilException(Throwable cause) {
		super(cause);
	}
}
