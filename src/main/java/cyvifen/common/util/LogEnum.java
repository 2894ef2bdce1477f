package cyvifen.common.util;

public class LogEnum {
  /********
   *** Whether a user works against live systems or test ones.
   ********/
  public enum Mode {
    Live,
    Test,
    None;

    /**
     * Matches the constant name, as setMode stores it with toString(). Unknown text and null give
     * None.
     */
    public static Mode get(String value) {
      for (Mode mode: Mode.values()) {
        if (mode.name().equals(value))
          return mode;
      }
      return None;
    }
  }

  public enum SeverityLevel {
    Error
  }
}
