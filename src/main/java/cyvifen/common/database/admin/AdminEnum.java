package cyvifen.common.database.admin;

public class AdminEnum {
  /********
   *** External systems a gateway provider talks to.
   ********/
  public enum GatewayProviderSystemName {
    Null,
    PostBridge,
    BASE24,
    ASCIILee;

    /**
     * Matches the constant name, as CardinalMessage stores it with toString(). Empty or unknown
     * text gives Null.
     */
    public static GatewayProviderSystemName get(String value) {
      for (GatewayProviderSystemName name: GatewayProviderSystemName.values()) {
        if (name.name().equals(value))
          return name;
      }
      return Null;
    }
  }
}
