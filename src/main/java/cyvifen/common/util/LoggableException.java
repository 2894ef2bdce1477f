package cyvifen.common.util;

/**
 * An error whose message is fit for the log. The three-argument form names its severity and the
 * place it was raised, and both lead the message.
 */
public class LoggableException extends Exception {
	public LoggableException(String message) {
		super(message);
	}

	public LoggableException(LogEnum.SeverityLevel level, String source, String message) {
		super(level + " " + source + ": " + message);
	}
}
