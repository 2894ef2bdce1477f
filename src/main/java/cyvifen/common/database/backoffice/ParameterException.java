package cyvifen.common.database.backoffice;

/**
 * A back-office parameter, such as a user or a user group, that is not there.
 */
public class ParameterException extends Exception {
	public ParameterException(String message) {
		super(message);
	}
}
