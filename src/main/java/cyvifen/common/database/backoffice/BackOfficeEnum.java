package cyvifen.common.database.backoffice;

public class BackOfficeEnum {
  /********
   *** Provider groups a gateway command belongs to.
   ********/
  public enum ProviderGroup {
    Null,
    Account,
    Card,
    Prepaid
  }

  /********
   *** Services a notification is sent through; value() is the MS_ID column.
   ********/
  public enum MessagingService {
    Null(0),
    SMS(1),
    EMail(2);

    private final int value;

    private MessagingService(int value) {
      this.value = value;
    }

    public int value() { return value; }

    /**
     * Unknown numbers give Null.
     */
    public static MessagingService get(int value) {
      for (MessagingService ms: MessagingService.values()) {
        if (ms.value == value)
          return ms;
      }
      return Null;
    }

    /**
     * Matches the constant name, as UserInfo stores it with toString(). Unknown text gives Null.
     */
    public static MessagingService get(String value) {
      for (MessagingService ms: MessagingService.values()) {
        if (ms.name().equals(value))
          return ms;
      }
      return Null;
    }
  }

  /********
   *** Template contexts; value() is the MC_ID column and key() the MC_Key column.
   ********/
  public enum MessagingContext {
    Successful(1, "SUCCESSFUL"),
    Failed(2, "FAILED"),
    Information(3, "INFORMATION");

    private final int value;
    private final String key;

    private MessagingContext(int value, String key) {
      this.value = value;
      this.key = key;
    }

    public int value() { return value; }

    public String key() { return key; }
  }

  /********
   *** Template types; value() is the MT_ID column and key() the MT_Key column.
   ********/
  public enum MessagingType {
    AccountTransfer(1),
    CardTransfer(2),
    AccountPayment(3),
    CashWithdrawal(4),
    CardPayment(5),
    AccountAirtime(6),
    CardAirtime(7),
    PrepaidAirtime(8),
    CardCredit(9),
    AccountRedeem(10),
    CardRedeem(11),
    CardToAccountPayment(12),
    AccountToCardPayment(13),
    CardToAccountTransfer(14),
    AccountToCardTransfer(15),
    ApplicationFinancial(16),
    AccountBalance(17),
    CardBalance(18),
    Balance(19),
    ApplicationBalance(20);

    private final int value;

    private MessagingType(int value) {
      this.value = value;
    }

    public int value() { return value; }

    /**
     * The constant name in capitals, for example ACCOUNTPAYMENT.
     */
    public String key() { return name().toUpperCase(); }
  }

  /********
   *** How a template key's value is formatted; the number is the MMF_ID column.
   ********/
  public enum MessagingMapFormat {
    Null(0),
    AccountCurrency(1),
    CardCurrency(2);

    private final int value;

    private MessagingMapFormat(int value) {
      this.value = value;
    }

    /**
     * Unknown numbers give Null, so a switch over the result never meets a Java null.
     */
    public static MessagingMapFormat get(int value) {
      for (MessagingMapFormat mmf: MessagingMapFormat.values()) {
        if (mmf.value == value)
          return mmf;
      }
      return Null;
    }
  }

  /********
   *** Transaction types of the Application commands.
   ********/
  public enum TransactionType {
    ApplicationSale,
    ApplicationAuthorisedSale,
    ApplicationPayment,
    ApplicationRefund,
    ApplicationAuthorisation,
    ApplicationAuthorisationTopup,
    ApplicationBalanceEnquiry
  }

  public enum AccountType {
    Null,
    Cheque,
    Savings,
    Credit;

    /**
     * Matches the constant name, as the elements store it with toString(). Unknown text gives
     * Null.
     */
    public static AccountType get(String value) {
      for (AccountType at: AccountType.values()) {
        if (at.name().equals(value))
          return at;
      }
      return Null;
    }
  }

  public enum BalanceType {
    Null,
    Available,
    Ledger;

    /**
     * Matches the constant name, as BalanceInfo stores it with toString(). Unknown text gives
     * Null.
     */
    public static BalanceType get(String value) {
      for (BalanceType bt: BalanceType.values()) {
        if (bt.name().equals(value))
          return bt;
      }
      return Null;
    }
  }
}
