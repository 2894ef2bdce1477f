/*
 * Defines the fixed codes the gateway exchanges and translates between, as nested enums: commands,
 * provider types, result codes, TRSM methods and e-commerce indicators. Each enum carries an
 * integer code and has static get lookups that turn a raw value back into a constant. Command also
 * sorts each command into categories such as financial or notification, and maps it onto
 * back-office messaging and transaction types. Command's constructor fills the outer class's
 * static MAP with the provider types each command accepts, and getProviderTypes later reads them
 * back from it.
 */
package cyvifen.common.message.gateway;

import cyvifen.common.database.backoffice.BackOfficeEnum;
import cyvifen.common.util.LogEnum;
import cyvifen.common.util.LoggableException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Besides the nested enums, the class holds only the static MAP, which Command's constructors fill
 * while Command initialises and getProviderTypes reads afterwards.
 */
public class GatewayEnum {
    /******************************************************************************
   *** Map of the ProviderTypes required for each Command.
   ******************************************************************************/
  private static Map<Command, ArrayList<ProviderType>> MAP = new HashMap<Command, ArrayList<ProviderType>>();

  /********
   *** Gateway commands that can be executed.
   ********/
  public enum Command {
    /**
     * Handshake and Void use the one-argument constructor, so they get no MAP entry and
     * getProviderTypes returns null for them. Their isComposite is false and their
     * getProviderGroup is null.
     */
    Handshake  (-1),
    Void       ( 0),
    /**
     * The first argument is the code that get(int) searches for. Codes are unique but do not
     * follow declaration order: AccountCashPayment is 41, declared between codes 2 and 3. The
     * provider types that follow become this command's list in MAP.
     */
    AccountTransfer(1, true, BackOfficeEnum.ProviderGroup.Account,
                    ProviderType.MiBankDemo,
                    ProviderType.ZeeSwitch,
                    ProviderType.TranGate,
                    ProviderType.Abacus),
    AccountPayment(2, true, BackOfficeEnum.ProviderGroup.Account,
                   ProviderType.MiBankDemo,
                   ProviderType.ZeeSwitch,
                   ProviderType.TranGate,
                   ProviderType.Abacus),
    AccountCashPayment(41, true, BackOfficeEnum.ProviderGroup.Account,
                       ProviderType.MiBankDemo),
    AccountBillPayment(3, true, BackOfficeEnum.ProviderGroup.Account,
                       ProviderType.MiBankDemo,
                       ProviderType.ZeeSwitch),
    AccountBalance(4, true, BackOfficeEnum.ProviderGroup.Account,
                   ProviderType.MiBankDemo,
                   ProviderType.ZeeSwitch,
                   ProviderType.TranGate,
                   ProviderType.Abacus),
    /**
     * A command declared with a group but no provider types, such as this one, CardTransfer or
     * Balance, gets an empty list from getProviderTypes rather than null.
     */
    AccountAirtime(5, true, BackOfficeEnum.ProviderGroup.Account),
    AccountMiniStatement(6, false, BackOfficeEnum.ProviderGroup.Account,
                         ProviderType.MiBankDemo,
                         ProviderType.ZeeSwitch),
    AccountCreate(42, false, BackOfficeEnum.ProviderGroup.Account,
                  ProviderType.MiBankDemo,
                  ProviderType.TranGate,
                  ProviderType.Abacus),
    UserCreate(43, false, BackOfficeEnum.ProviderGroup.Null,
               ProviderType.MiBankDemo,
               ProviderType.TranGate,
               ProviderType.Abacus),
    CardTransfer(7, true, BackOfficeEnum.ProviderGroup.Card),
    CardPayment(8, true, BackOfficeEnum.ProviderGroup.Card),
    CardBalance(9, true, BackOfficeEnum.ProviderGroup.Card,
                ProviderType.MiCardDemo,
                ProviderType.Card),
    CardAirtime(10, true, BackOfficeEnum.ProviderGroup.Card),
    CardDebit(11, false, BackOfficeEnum.ProviderGroup.Card,
              ProviderType.MiCardDemo,
              ProviderType.Card),
    CardCredit(12, false, BackOfficeEnum.ProviderGroup.Card,
               ProviderType.MiCardDemo,
               ProviderType.Card),
    PrepaidAirtime(13, true, BackOfficeEnum.ProviderGroup.Prepaid,
                   ProviderType.AirtimeDemo,
                   ProviderType.DashenAirtime),
    SMS(14, false, BackOfficeEnum.ProviderGroup.Null,
        ProviderType.Modem,
        ProviderType.SMS),
    EMail(15, false, BackOfficeEnum.ProviderGroup.Null, ProviderType.EMail),
    CRM(16, false, BackOfficeEnum.ProviderGroup.Null, ProviderType.CRM),
    GetKey(17, false, BackOfficeEnum.ProviderGroup.Null, ProviderType.Key),
    SetKey(18, false, BackOfficeEnum.ProviderGroup.Null, ProviderType.Key),
    GetMissingKeyIndexes(19, false, BackOfficeEnum.ProviderGroup.Null, ProviderType.Key),
    SMSMaintenance(20, false, BackOfficeEnum.ProviderGroup.Null,
                   ProviderType.Modem,
                   ProviderType.SMS),
    USSDMaintenance(21, false, BackOfficeEnum.ProviderGroup.Null, ProviderType.Modem),
    ApplicationSale(22, false, BackOfficeEnum.ProviderGroup.Null, ProviderType.Gateway),
    ApplicationAuthorisedSale(23, false, BackOfficeEnum.ProviderGroup.Null, ProviderType.Gateway),
    ApplicationPayment(24, false, BackOfficeEnum.ProviderGroup.Null, ProviderType.Gateway),
    ApplicationRefund(25, false, BackOfficeEnum.ProviderGroup.Null, ProviderType.Gateway),
    ApplicationAuthorisation(26, false, BackOfficeEnum.ProviderGroup.Null, ProviderType.Gateway),
    ApplicationAuthorisationReversal(27, false, BackOfficeEnum.ProviderGroup.Null, ProviderType.Gateway),
    ApplicationBalance(28, false, BackOfficeEnum.ProviderGroup.Null, ProviderType.Gateway),
    PINSessionKey(29, false, BackOfficeEnum.ProviderGroup.Null, ProviderType.Gateway),
    Track2SessionKey(30, false, BackOfficeEnum.ProviderGroup.Null, ProviderType.Gateway),
    IKSN(31, false, BackOfficeEnum.ProviderGroup.Null, ProviderType.Gateway),
    TRSM(32, false, BackOfficeEnum.ProviderGroup.Null, ProviderType.TRSM),
    AccountRedeem(33, true, BackOfficeEnum.ProviderGroup.Account),
    CardRedeem(34, true, BackOfficeEnum.ProviderGroup.Card),
    CardToAccountPayment(35, true, BackOfficeEnum.ProviderGroup.Card),
    CardToAccountTransfer(36, true, BackOfficeEnum.ProviderGroup.Card),
    AccountToCardPayment(37, true, BackOfficeEnum.ProviderGroup.Account),
    AccountToCardTransfer(38, true, BackOfficeEnum.ProviderGroup.Account),
    Balance(39, true, BackOfficeEnum.ProviderGroup.Null),
    ApplicationAuthorisationTopup(40, false, BackOfficeEnum.ProviderGroup.Null, ProviderType.Gateway);

    /**
     * For Handshake and Void, _isComposite and _providerGroup keep their defaults of false and
     * null, because the one-argument constructor never sets them.
     */
    private int _value;
    private boolean _isComposite;
    private BackOfficeEnum.ProviderGroup _providerGroup;

    private Command(int value) {
      _value = value;
    }

    /**
     * The varargs provider types are copied into a new ArrayList. Passing none still stores an
     * empty list, which keeps these commands apart from the null result of the one-argument
     * constructor.
     */
    private Command(int value, boolean isComposite, BackOfficeEnum.ProviderGroup providerGroup, ProviderType ... providerTypes) {
      _value = value;
      _isComposite = isComposite;
      _providerGroup = providerGroup;
      ArrayList<ProviderType> tempList = new ArrayList<ProviderType>();
      for (ProviderType pt: providerTypes)
        tempList.add(pt);
      // This works only because MAP is a static field of the outer class. Writing to it loads
      // GatewayEnum first, so MAP exists before any constant is built. If MAP were a static field
      // of Command, it would still be null while the enum constants run this constructor, and the
      // put would throw NullPointerException.
      MAP.put(this, tempList);
    }

    public int value() { return _value; }

    public boolean isComposite() { return _isComposite; }

    public BackOfficeEnum.ProviderGroup getProviderGroup() { return _providerGroup; }

    /**
     * Returns the list stored in MAP itself, so any change a caller makes to it shows up for every
     * later caller. It returns null for Handshake and Void.
     */
    public ArrayList<ProviderType> getProviderTypes() { return MAP.get(this); }

    /**
     * Scans values() one by one for a matching code. For example, get(43) returns UserCreate and
     * get(-1) returns Handshake; a code no command has returns null.
     */
    public static Command get(int value) {
      for (Command command: Command.values()) {
        if (command.value() == value)
          return command;
      }
      return null;
    }

    /**
     * Enum.valueOf needs the exact, case-sensitive constant name. An unknown name throws
     * IllegalArgumentException and a null name throws NullPointerException; no null is ever
     * returned.
     */
    public static Command get(String name) {
      return Command.valueOf(name);
    }

    /**
     * Only SMS and EMail are translated; every other messaging service gives null. A null argument
     * makes the switch throw NullPointerException.
     */
    public static Command get(BackOfficeEnum.MessagingService messagingService) {
      switch (messagingService) {
        case SMS: return SMS;
        case EMail: return EMail;
        default: return null;
      }
    }

    /**
     * Very close to the isFinancial set but not the same: PrepaidAirtime needs confirmation yet is
     * not financial, and AccountBillPayment is financial but needs no confirmation.
     */
    public boolean isConfirmRequired() {
      switch (this) {
        case AccountTransfer: return true;
        case CardTransfer: return true;

        case AccountPayment: return true;
        case AccountCashPayment: return true;
        case CardPayment: return true;

        case AccountAirtime: return true;
        case CardAirtime: return true;
        case PrepaidAirtime: return true;

        case CardDebit: return true;
        case CardCredit: return true;

        case AccountRedeem: return true;
        case CardRedeem: return true;

        case CardToAccountPayment: return true;
        case AccountToCardPayment: return true;
        case CardToAccountTransfer: return true;
        case AccountToCardTransfer: return true;

        case ApplicationSale: return true;
        case ApplicationAuthorisedSale: return true;
        case ApplicationPayment: return true;
        case ApplicationRefund: return true;
        case ApplicationAuthorisation: return true;
        case ApplicationAuthorisationReversal: return true;
        case ApplicationAuthorisationTopup: return true;

        default: return false;
      }
    }

    /**
     * True for the two SMS commands, USSDMaintenance and EMail. SMS and EMail are also the only
     * commands get(MessagingService) returns.
     */
    public boolean isNotification() {
      switch (this) {
        case SMS: return true;
        case SMSMaintenance: return true;
        case USSDMaintenance: return true;
        case EMail: return true;

        default: return false;
      }
    }

    /**
     * True only for the three commands served by ProviderType.Key.
     */
    public boolean isKeyManagement() {
      switch (this) {
        case SetKey: return true;
        case GetKey: return true;
        case GetMissingKeyIndexes: return true;

        default: return false;
      }
    }

    /**
     * Covers transfers, payments including bill and cash payments, account and card airtime, card
     * debit and credit, redeems, the card and account cross commands, and every Application
     * financial command except ApplicationBalance.
     */
    public boolean isFinancial() {
      switch (this) {
        case AccountTransfer: return true;
        case CardTransfer: return true;

        case AccountPayment: return true;
        case AccountCashPayment: return true;
        case CardPayment: return true;

        case AccountAirtime: return true;
        case CardAirtime: return true;

        case CardDebit: return true;
        case CardCredit: return true;

        case AccountRedeem: return true;
        case CardRedeem: return true;

        case CardToAccountPayment: return true;
        case AccountToCardPayment: return true;
        case CardToAccountTransfer: return true;
        case AccountToCardTransfer: return true;

        case ApplicationSale: return true;
        case ApplicationAuthorisedSale: return true;
        case ApplicationPayment: return true;
        case ApplicationRefund: return true;
        case ApplicationAuthorisation: return true;
        case ApplicationAuthorisationReversal: return true;
        case ApplicationAuthorisationTopup: return true;

        case AccountBillPayment: return true;
        default: return false;
      }
    }

    /**
     * A narrower set than isFinancial. It leaves out CardDebit, CardCredit, the two redeems and
     * all Application commands.
     */
    public boolean isCheckingFinancialHistory() {
      switch (this) {
        case AccountTransfer: return true;
        case CardTransfer: return true;

        case AccountPayment: return true;
        case AccountCashPayment: return true;
        case CardPayment: return true;

        case AccountAirtime: return true;
        case CardAirtime: return true;

        case CardToAccountPayment: return true;
        case AccountToCardPayment: return true;
        case CardToAccountTransfer: return true;
        case AccountToCardTransfer: return true;

        case AccountBillPayment: return true;
        default: return false;
      }
    }

    /**
     * Several commands share a type here: AccountBillPayment and AccountAirtime both give
     * AccountPayment, CardAirtime gives CardPayment, and AccountCashPayment gives CashWithdrawal.
     * CardDebit, CardCredit and any non-financial command reach the default and give null, so
     * callers must handle null.
     */
    public BackOfficeEnum.MessagingType getFinancialMessagingType() {
      switch (this) {
        case AccountTransfer: return BackOfficeEnum.MessagingType.AccountTransfer;
        case CardTransfer: return BackOfficeEnum.MessagingType.CardTransfer;

        case AccountPayment: return BackOfficeEnum.MessagingType.AccountPayment;
        case AccountBillPayment: return BackOfficeEnum.MessagingType.AccountPayment;
        case AccountAirtime: return BackOfficeEnum.MessagingType.AccountPayment;
        case AccountCashPayment: return BackOfficeEnum.MessagingType.CashWithdrawal;
        case CardPayment: return BackOfficeEnum.MessagingType.CardPayment;
        case CardAirtime: return BackOfficeEnum.MessagingType.CardPayment;

        case AccountRedeem: return BackOfficeEnum.MessagingType.AccountRedeem;
        case CardRedeem: return BackOfficeEnum.MessagingType.CardRedeem;

        case CardToAccountPayment: return BackOfficeEnum.MessagingType.CardToAccountPayment;
        case AccountToCardPayment: return BackOfficeEnum.MessagingType.AccountToCardPayment;
        case CardToAccountTransfer: return BackOfficeEnum.MessagingType.CardToAccountTransfer;
        case AccountToCardTransfer: return BackOfficeEnum.MessagingType.AccountToCardTransfer;

        case ApplicationSale:
        case ApplicationAuthorisedSale:
        case ApplicationPayment:
        case ApplicationRefund:
        case ApplicationAuthorisation:
        case ApplicationAuthorisationReversal:
        case ApplicationAuthorisationTopup: return BackOfficeEnum.MessagingType.ApplicationFinancial;

        default: return null;
      }
    }

    /**
     * The same three commands for which getPrepaidMessagingType returns a value; for any other
     * command that method gives null.
     */
    public boolean isPrepaid() {
      switch (this) {
        case AccountAirtime: return true;
        case CardAirtime: return true;
        case PrepaidAirtime: return true;

        default: return false;
      }
    }

    public BackOfficeEnum.MessagingType getPrepaidMessagingType() {
      switch (this) {
        case AccountAirtime: return BackOfficeEnum.MessagingType.AccountAirtime;
        case CardAirtime: return BackOfficeEnum.MessagingType.CardAirtime;
        case PrepaidAirtime: return BackOfficeEnum.MessagingType.PrepaidAirtime;
        default: return null;
      }
    }

    /**
     * Unlike getFinancialMessagingType, airtime commands keep their own types here and
     * AccountCashPayment gives AccountPayment rather than CashWithdrawal. Balance enquiries are
     * also covered, and AccountMiniStatement shares AccountBalance. CardDebit and any command not
     * listed give null.
     */
    public BackOfficeEnum.MessagingType getMessagingType() {
      switch (this) {
        case AccountTransfer: return BackOfficeEnum.MessagingType.AccountTransfer;
        case CardTransfer: return BackOfficeEnum.MessagingType.CardTransfer;

        case AccountPayment: return BackOfficeEnum.MessagingType.AccountPayment;
        case AccountCashPayment: return BackOfficeEnum.MessagingType.AccountPayment;
        case AccountBillPayment: return BackOfficeEnum.MessagingType.AccountPayment;
        case CardPayment: return BackOfficeEnum.MessagingType.CardPayment;

        case AccountAirtime: return BackOfficeEnum.MessagingType.AccountAirtime;
        case CardAirtime: return BackOfficeEnum.MessagingType.CardAirtime;
        case PrepaidAirtime: return BackOfficeEnum.MessagingType.PrepaidAirtime;

        case CardCredit: return BackOfficeEnum.MessagingType.CardCredit;

        case AccountRedeem: return BackOfficeEnum.MessagingType.AccountRedeem;
        case CardRedeem: return BackOfficeEnum.MessagingType.CardRedeem;

        case CardToAccountPayment: return BackOfficeEnum.MessagingType.CardToAccountPayment;
        case AccountToCardPayment: return BackOfficeEnum.MessagingType.AccountToCardPayment;
        case CardToAccountTransfer: return BackOfficeEnum.MessagingType.CardToAccountTransfer;
        case AccountToCardTransfer: return BackOfficeEnum.MessagingType.AccountToCardTransfer;

        case ApplicationSale:
        case ApplicationAuthorisedSale:
        case ApplicationPayment:
        case ApplicationRefund:
        case ApplicationAuthorisation:
        case ApplicationAuthorisationReversal:
        case ApplicationAuthorisationTopup: return BackOfficeEnum.MessagingType.ApplicationFinancial;

        case AccountBalance: return BackOfficeEnum.MessagingType.AccountBalance;
        case AccountMiniStatement: return BackOfficeEnum.MessagingType.AccountBalance;
        case CardBalance: return BackOfficeEnum.MessagingType.CardBalance;
        case Balance: return BackOfficeEnum.MessagingType.Balance;
        case ApplicationBalance: return BackOfficeEnum.MessagingType.ApplicationBalance;
        default: return null;
      }
    }

    /**
     * Only Application commands have a transaction type here, and ApplicationBalance maps to
     * ApplicationBalanceEnquiry. Every other command, ApplicationAuthorisationReversal among them,
     * returns null.
     */
    public BackOfficeEnum.TransactionType getTransactionType() {
      switch (this) {
          case ApplicationSale: return BackOfficeEnum.TransactionType.ApplicationSale;
          case ApplicationAuthorisedSale: return BackOfficeEnum.TransactionType.ApplicationAuthorisedSale;
          case ApplicationPayment: return BackOfficeEnum.TransactionType.ApplicationPayment;
          case ApplicationRefund: return BackOfficeEnum.TransactionType.ApplicationRefund;
          case ApplicationAuthorisation: return BackOfficeEnum.TransactionType.ApplicationAuthorisation;
          case ApplicationAuthorisationTopup: return BackOfficeEnum.TransactionType.ApplicationAuthorisationTopup;

          case ApplicationBalance: return BackOfficeEnum.TransactionType.ApplicationBalanceEnquiry;
        default: return null;
      }
    }
  }

  /********
   *** Types of Providers that are required to handle the Gateway Commands.
   ********/
  public enum ProviderType {
    /**
     * Null is the fallback that both get methods return instead of a null reference.
     */
    Null(0, ""),
    MiBankDemo(1, "MIBANKDEMO"),
    MiCardDemo(2, "MICARDDEMO"),
    AirtimeDemo(3, "AIRTIMEDEMO"),
    Modem(4, "MODEM"),
    EMail(5, "EMAIL"),
    Composite(6, "COMPOSITE"),
    Key(7, "KEY"),
    CRM(8, "CRM"),
    Card(9, "CARD"),
    ZeeSwitch(10, "ZEESWITCH"),
    Gateway(11, "GATEWAY"),
    DashenAirtime (12, "DASHENAIRTIME"),
    TRSM(13, "TRSM"),
    TranGate(14, "TRANGATE"),
    SMS(15, "SMS"),
    Abacus(16, "ABACUS");

    /**
     * value is the numeric code searched by get(int); key is the text searched by get(String).
     */
    private final int value;
    private final String key;

    private ProviderType(int value, String key) {
      this.value = value;
      this.key = key;
    }

    public int value() { return value; }

    /**
     * A linear search by code. For example, get(14) returns TranGate and get(99) returns Null.
     */
    public static ProviderType get(int value) {
      for (ProviderType pt: ProviderType.values()) {
        if (pt.value == value)
          return pt;
      }
      return Null;
    }

    /**
     * Compares key() ignoring case, so "trangate" returns TranGate. A null argument never matches,
     * because equalsIgnoreCase(null) is false, so the result is Null.
     */
    public static ProviderType get(String value) {
      for (ProviderType pt: ProviderType.values()) {
        if (pt.key.equalsIgnoreCase(value))
          return pt;
      }
      return Null;
    }

    public String key() { return key; }
  }

  /********
   *** Returns Gateway response codes.
   ********/
  public enum ResultCode {
    // Special code for an unset result.
    NotSet(-256, "Not set"),

    // Internal responses
    GeneralError(-255, "General error"),
    /**
     * The groups in this list cover gateway-internal codes, codes tied to external networks and
     * switches, and Successful, which is the only code that is not negative.
     */
    ExternalTimeout(-254, "Timeout waiting for external system response"),
    DailyLimitExceeded(-253, "Daily limit exceed"),
    AirtimeUnavailable(-252, "Airtime Unavailable"),

    // Visa responses
    WithdrawalDeniedWarning(-21, "Approved but cash denied Warning"),
    DevicePinKeyExpired(-20, "Device PIN Key expired"),

    IncorrectPin(-19, "Incorrect PIN"),
    AuthorisationCode(-18, "Invalid authorisation code"),
    DuplicateTransaction(-17, "Duplicate Transaction"),

    // Switch responses
    CardDate(-16, "Invalid expiry date or invalid card period"),
    Track2(-15, "Invalid track2"),
    CardNumber(-14, "Invalid card number"),
    StopVoid(-13, "Stop Void"),
    BudgetPeriod(-12, "Invalid budget period"),
    Amount(-11, "Invalid amount"),
    CardBlocked(-10, "Card Blocked"),

    // BASE24 responses
    UnableToProcess(-9, "Unable to process"),
    CardType(-8, "Card Type not accepted"),
    CardSecurityCode(-7, "Card Security Code failure"),
    CardAddress(-6, "Card Address failure"),

    // ASCIILee responses
    PleaseCall(-5, "Please call your Acquirer"),

    // PostBridge responses
    Denied(-4, "Denied"),
    HotCard(-3, "HotCard"),

    // Internal responses
    UnableToRoute(-2, "Unable to route request"),
    Timeout(-1, "Timeout waiting for response"), // Socket timeout - no rollback is required after this
    Successful(0, "");

    private int value;
    private String description;

    /**
     * The description falls back to the constant's name when none is given.
     */
    private ResultCode(int value, String description) {
      this.value = value;
      this.description = description == null ? name() : description;
    }

    public int value() {
      return value;
    }

    /**
     * An unknown code gives GeneralError, not null. For example, get(5) returns GeneralError,
     * while get(-1) returns Timeout.
     */
    public static ResultCode get(int id) {
      for (ResultCode code : ResultCode.values()) {
        if (code.value == id)
          return code;
      }
      return GeneralError;
    }

    /**
     * Enum.valueOf is case-sensitive and throws IllegalArgumentException for an unknown name.
     */
    public static ResultCode get(String id) {
      return ResultCode.valueOf(id);
    }

    /**
     * Maps a different numbering onto gateway codes. Here -1 becomes ExternalTimeout, which
     * isFailRollbackRequired treats as needing rollback, whereas get(-1) gives Timeout, which does
     * not. Any code not listed, such as -5, becomes Denied.
     */
    public static ResultCode getByEnterpriseResultStatusCode(int id) {
      switch (id) {
        case -255:
          return GeneralError;
        case -13:
          return StopVoid;
        case -9:
          return UnableToProcess;
        case -1:
          return ExternalTimeout;
        case 0:
          return Successful;
        default:
          return Denied;
      }
    }

    public String description() {
      return description;
    }

    /**
     * Every constant except Successful has a negative value, so NotSet also counts as a failure.
     */
    public boolean isFail() {
      return value < 0;
    }

    /**
     * Only GeneralError and ExternalTimeout return true. Every other failure, Timeout among them,
     * returns false.
     */
    public boolean isFailRollbackRequired() {
      switch (this) {
        case GeneralError: return true;
        case ExternalTimeout: return true;
        default: return false;
      }
    }
  }

  /********
   *** Methods for TRSM communications.
   ********/
  public enum TRSMMethod{
    /**
     * The codes skip 2, so get(2) returns null.
     */
    Activate(0, "ACTIVATE"),
    Create(1, "CREATE"),
    Deactivate(3, "DEACTIVATE"),
    Decrypt(4, "DECRYPT"),
    DecryptSMID(5, "DECRYPTSMID"),
    Delete(6, "DELETE"),
    DeleteMidlet(7, "DELETEMIDLET"),
    Encrypt(8, "ENCRYPT"),
    GetActivationCode(9, "GETACTIVATIONCODE"),
    GetCOD(10, "GETCOD"),
    /**
     * The key of this constant does not spell its name, which matters because get(String) searches
     * names, not keys.
     */
    GetJAD(11, "GETJOD"),
    GetMidlet(12, "GETMIDLET"),
    HasBDK(13, "HASBDK"),
    List(14, "LIST"),
    Search(15, "SEARCH"),
    Unlock(16, "UNLOCK"),
    Update(17, "UPDATE"),
    UpdateBDK(18, "UPDATEBDK"),
    UpdateJarFile(19, "UPDATEJARFILE"),
    View(20, "VIEW");

    private final String key;
    private final int value;

    private TRSMMethod(int value, String key){
      this.value = value;
      this.key = key;
    }
    public int value(){ return value; }

    public String key(){ return key; }

    /**
     * A linear search by code that returns null when no code matches.
     */
    public static TRSMMethod get(int value){
      for (TRSMMethod code : TRSMMethod.values()){
        if (code.value == value){
          return code;
        }
      }
      return null;
    }

    /**
     * Matches name() ignoring case, not key(). So get("getjad") returns GetJAD, but looking up
     * GetJAD's key finds nothing and returns null. A null argument returns null.
     */
    public static TRSMMethod get(String key){
      for (TRSMMethod code : TRSMMethod.values()){
        if (code.name().equalsIgnoreCase(key)){
          return code;
        }
      }
      return null;
    }
  }

  /**
   * Unlike the other enums here, both lookups throw LoggableException for unknown input instead of
   * returning null or a fallback.
   */
  public enum ElectronicCommerceIndicator{
    NotSpecified(0),
    ThreeDSecure(1),
    ThreeDSecureAttempted(2),
    SecureChannel(3),
    ClearChannel(4),
    Moto(5);


    /**
     * Callers read the code through this public final field, because there is no value() accessor.
     */
    public final int value;
    private ElectronicCommerceIndicator(int value){
      this.value = value;
    }

    /**
     * For example, get(5) returns Moto, while get(6) throws a LoggableException that carries Error
     * severity and the rejected value.
     */
    public static ElectronicCommerceIndicator get(int value) throws LoggableException {
      for(ElectronicCommerceIndicator indicator : ElectronicCommerceIndicator.values()){
        if (indicator.value == value) return indicator;
      }
      throw new LoggableException(LogEnum.SeverityLevel.Error,
          "GatewayEnum.ElectronicCommerceIndicator@get",
          "Invalid ElectronicCommerceIndicator value (" + value + ")");
    }



    /**
     * A null argument throws NullPointerException at value.length(). Otherwise the text is
     * compared, ignoring case, with toString(), which here is the constant name, so "moto" returns
     * Moto.
     */
    public static ElectronicCommerceIndicator get(String value) throws LoggableException{
      if(value.length() == 0) return NotSpecified; // Empty text means not specified

      for(ElectronicCommerceIndicator indicator : ElectronicCommerceIndicator.values()){
        if (indicator.toString().equalsIgnoreCase(value)){
          return indicator;
        }
      }
      throw new LoggableException(LogEnum.SeverityLevel.Error,
          "GatewayEnum.ElectronicCommerceIndicator@get",
          "Invalid ElectronicCommerceIndicator (" + value + ")");
    }

    /**
     * NotSpecified is written out as zero-length text and every other constant as its name.
     * Because get(String) reads zero-length input back as NotSpecified, get(x.text()) returns x
     * for every constant.
     */
    public String text() {return (this == NotSpecified) ? "" : this.toString(); }

  }
}
