package cyvifen.common.database.backoffice;

import cyvifen.common.util.LoggableException;

/**
 * A back-office row that a call needs and cannot find, such as an unknown currency.
 */
public class BackOfficeException extends LoggableException {
	public BackOfficeException(String message) {
		super(message);
	}
}
