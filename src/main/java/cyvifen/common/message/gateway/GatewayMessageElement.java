/*
 * Defines the typed pieces that gateway messages are built from, each a thin view over a JSON
 * object. Every element class extends GatewayMessageBase, lists its key strings in a nested Tag
 * class, and maps its getters and setters onto the base's getString, getInt, getLong, getBoolean
 * and setTag calls. Each element can wrap JSON that already exists through its JSONObject
 * constructor, or build a new object through its other constructors. Enum-valued fields are stored
 * as text or ints and parsed back through the enum's get method, and several boolean flags are
 * written only when true. Account, card, application, key and TRSM elements collect repeated
 * children through addTag and rebuild them as wrapper arrays, while UserInfo and Result do real
 * work in their constructors.
 */
package cyvifen.common.message.gateway;

import cyvifen.common.database.backoffice.BackOfficeEnum;
import cyvifen.common.database.backoffice.CommonParameterHelper;
import cyvifen.common.database.backoffice.ParameterException;
import cyvifen.common.util.DbFoilException;
import cyvifen.common.util.LogEnum;
import cyvifen.common.util.LoggableException;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * Acts only as a namespace: it declares no fields or methods of its own, and every element type is
 * a static nested class that can be created without an outer instance.
 */
public class GatewayMessageElement {

	/**
	 * Messenger identity element: an integer ID plus a textual address, with optional process and
	 * type strings.
	 */
	public final static class MessengerInfo extends GatewayMessageBase {
		/**
		 * Key names written into and read back from the JSON object; changing a value changes both
		 * sides at once, so JSON produced with the old text would no longer match.
		 */
		public static class Tag {
			public final static String ID = "ID";
			public final static String Process = "Process";
			public final static String Type = "Type";
			public final static String Address = "Address";
		}

		/**
		 * Wraps JSON already built or received elsewhere; nothing is validated here, so a missing
		 * key only shows up when a getter runs.
		 */
		public MessengerInfo(JSONObject json) {
			super(json);
		}

		/**
		 * Sets only ID and Address; Process and Type stay absent, and their getters then return
		 * the empty-string fallback.
		 */
		public MessengerInfo(int id, String address) throws JSONException {
			setId(id);
			setAddress(address);
		}

		/**
		 * Full form; the four setters each write one key, and their order has no effect on what is
		 * read back.
		 */
		public MessengerInfo(int id, String process, String type,
				String address) throws JSONException {
			setId(id);
			setProcess(process);
			setType(type);
			setAddress(address);
		}

		/**
		 * Unlike getProcess and getType, ID and Address are read without a fallback value, so the
		 * base's one-argument getter decides what happens when the key is missing.
		 */
		public int getId() throws JSONException {
			return getInt(Tag.ID);
		}

		public void setId(int id) throws JSONException {
			setTag(Tag.ID, id);
		}

		public String getProcess() {
			return getString(Tag.Process, "");
		}

		public void setProcess(String value) throws JSONException {
			setTag(Tag.Process, value);
		}

		public String getType() {
			return getString(Tag.Type, "");
		}

		public void setType(String value) throws JSONException {
			setTag(Tag.Type, value);
		}

		public String getAddress() throws JSONException {
			return getString(Tag.Address);
		}

		public void setAddress(String value) throws JSONException {
			setTag(Tag.Address, value);
		}
	}

	/**
	 * One balance entry: a type stored as text, an abbreviation of at most three characters of
	 * that text, and either a raw long balance or a preformatted display string.
	 */
	public final static class BalanceInfo extends GatewayMessageBase {
		public static class Tag {
			public final static String Type = "Type";
			public final static String Balance = "Balance";
			public final static String DisplayBalance = "DisplayBalance";
			public final static String TypeAbbreviation = "TypeAbbreviation";
		}

		/**
		 * Wraps an existing balance object, as getBalanceInfoArray does for each child of an
		 * account, card or application element.
		 */
		public BalanceInfo(JSONObject json) {
			super(json);
		}

		/**
		 * Creates an empty balance; the getters then fall back to "" for text, 0 for Balance, and
		 * BalanceType.get("") for the type.
		 */
		public BalanceInfo() {
		}

		/**
		 * Stores the enum's toString under Type and derives the abbreviation from the same text.
		 * DisplayBalance is left empty, so a container's addBalanceInfo later fills it from this
		 * long balance and the container's currency.
		 */
		public BalanceInfo(BackOfficeEnum.BalanceType type, long balance)
				throws JSONException {
			setType(type);
			setTypeAbbreviation(type.toString());
			setBalance(balance);
		}

		/**
		 * Display-only variant: no Balance key is written, so getBalance returns 0, and a
		 * container's addBalanceInfo keeps this text because it is non-empty.
		 */
		public BalanceInfo(BackOfficeEnum.BalanceType type, String displayBalance)
				throws JSONException {
			setType(type);
			setTypeAbbreviation(type.toString());
			setDisplayBalance(displayBalance);
		}

		/**
		 * Stores free text as the type without converting it to the enum; getTypeText returns it
		 * unchanged, while getType passes it through BalanceType.get. The abbreviation is the
		 * first three characters, so "Savings" gives "Sav".
		 */
		public BalanceInfo(String typeText, String displayBalance)
				throws JSONException {
			setType(typeText);
			setTypeAbbreviation(typeText);
			setDisplayBalance(displayBalance);
		}

		/**
		 * Parses the stored text back into the enum; a missing Type reaches BalanceType.get as the
		 * empty string, so that lookup decides the result for an absent key.
		 */
		public BackOfficeEnum.BalanceType getType() {
			String typeText = getString(Tag.Type, "");
			return BackOfficeEnum.BalanceType.get(typeText);
		}

		public void setType(BackOfficeEnum.BalanceType type)
				throws JSONException {
			setTag(Tag.Type, type.toString());
		}

		/**
		 * Defaults to 0 when the key is absent, which is also what a display-only balance reports.
		 */
		public long getBalance() throws JSONException {
			return getLong(Tag.Balance, 0L);
		}

		public void setBalance(long balance) throws JSONException {
			setTag(Tag.Balance, balance);
		}

		public String getDisplayBalance() throws JSONException {
			return getString(Tag.DisplayBalance, "");
		}

		public void setDisplayBalance(String displayBalance)
				throws JSONException {
			setTag(Tag.DisplayBalance, displayBalance);
		}

		/**
		 * Returns the raw Type text without enum parsing, which matters when the text was set
		 * through setType(String) and may not name an enum constant.
		 */
		public String getTypeText() {
			return getString(Tag.Type, "");
		}

		/**
		 * Overload of setType that stores text as given; it does not update TypeAbbreviation, so
		 * call setTypeAbbreviation as well when the two must agree.
		 */
		public void setType(String type) throws JSONException {
			setTag(Tag.Type, type);
		}

		public String getTypeAbbreviated() {
			return getString(Tag.TypeAbbreviation, "");
		}

		/**
		 * Keeps at most the first three characters: "Current" becomes "Cur", while "ABC" or "AB"
		 * are stored unchanged. The argument must be non-null, since its length is read before
		 * anything is stored.
		 */
		public void setTypeAbbreviation(String type) throws JSONException {
			if (type.length() > 3) {
				type = type.substring(0, 3);
			}
			setTag(Tag.TypeAbbreviation, type);

		}
	}

	/**
	 * Chip-card transaction data carried entirely as strings. Every setter ignores null, so
	 * passing null leaves any earlier value in place rather than clearing it, and every getter
	 * falls back to "" when the key is absent; an unset field and an empty one therefore read the
	 * same.
	 */
	public final static class EMVInfo extends GatewayMessageBase {
		public static class Tag {
			public static final String AuthorisationRequestCryptogram = "AuthorisationRequestCryptogram";
			public static final String ApplicationIdentifier = "ApplicationIdentifier";
			public static final String ApplicationInterchangeProfile = "ApplicationInterchangeProfile";
			public static final String CardSequenceNumber = "CardSequenceNumber";
			public static final String ApplicationTransactionCounter = "ApplicationTransactionCounter";
			public static final String ApplicationVersion = "ApplicationVersion";
			public static final String CardHolderVerificationMethodResult = "CardHolderVerificationMethodResult";
			public static final String CryptogramInformationData = "CryptogramInformationData";
			public static final String IssuerApplicationData = "IssuerApplicationData";
			public static final String TerminalCapabilities = "TerminalCapabilities";
			public static final String TerminalType = "TerminalType";
			public static final String TransactionType = "TransactionType";
			public static final String TerminalVerificationResult = "TerminalVerificationResult";
			public static final String UnpredictableNumber = "UnpredictableNumber";
			public static final String TransactionStatusInformation = "TransactionStatusInformation";
			public static final String EMVResponseCode = "EMVResponseCode";
			public static final String IssuerAuthenticationData = "IssuerAuthenticationData";
			public static final String IssuerScriptTemplate1 = "IssuerScriptTemplate1";
			public static final String IssuerScriptTemplate2 = "IssuerScriptTemplate2";
		}

		/**
		 * Starts empty, so fields can be copied in one at a time, with each null source value
		 * simply skipped by its setter.
		 */
		public EMVInfo() {
			super();
		}

		public EMVInfo(JSONObject json) {
			super(json);
		}

		public String getAuthorisationRequestCryptogram() {
			return getString(EMVInfo.Tag.AuthorisationRequestCryptogram, "");
		}

		public void setAuthorisationRequestCryptogram(
				String authorisationRequestCryptogram) throws JSONException {
			// The null check lets a caller pass optional values straight through without testing
			// each one first; to clear a field, the key has to be removed from the JSON directly.
			if (authorisationRequestCryptogram != null) {
				setTag(EMVInfo.Tag.AuthorisationRequestCryptogram,
						authorisationRequestCryptogram);
			}
		}

		public String getApplicationIdentifier() {
			return getString(EMVInfo.Tag.ApplicationIdentifier, "");
		}

		public void setApplicationIdentifier(String applicationIdentifier)
				throws JSONException {
			if (applicationIdentifier != null) {
				setTag(EMVInfo.Tag.ApplicationIdentifier, applicationIdentifier);
			}
		}

		public String getApplicationInterchangeProfile() {
			return getString(EMVInfo.Tag.ApplicationInterchangeProfile, "");
		}

		public void setApplicationInterchangeProfile(
				String applicationInterchangeProfile) throws JSONException {
			if (applicationInterchangeProfile != null) {
				setTag(EMVInfo.Tag.ApplicationInterchangeProfile,
						applicationInterchangeProfile);
			}
		}

		public String getCardSequenceNumber() {
			return getString(EMVInfo.Tag.CardSequenceNumber, "");
		}

		public void setCardSequenceNumber(String cardSequenceNumber)
				throws JSONException {
			if (cardSequenceNumber != null) {
				setTag(EMVInfo.Tag.CardSequenceNumber, cardSequenceNumber);
			}
		}

		public String getApplicationTransactionCounter() {
			return getString(EMVInfo.Tag.ApplicationTransactionCounter, "");
		}

		public void setApplicationTransactionCounter(
				String applicationTransactionCounter) throws JSONException {
			if (applicationTransactionCounter != null) {
				setTag(EMVInfo.Tag.ApplicationTransactionCounter,
						applicationTransactionCounter);
			}
		}

		public String getApplicationVersion() {
			return getString(EMVInfo.Tag.ApplicationVersion, "");
		}

		public void setApplicationVersion(String applicationVersion)
				throws JSONException {
			if (applicationVersion != null) {
				setTag(EMVInfo.Tag.ApplicationVersion, applicationVersion);
			}
		}

		public String getCardHolderVerificationMethodResult() {
			return getString(EMVInfo.Tag.CardHolderVerificationMethodResult, "");
		}

		public void setCardHolderVerificationMethodResult(
				String cardHolderVerificationMethodResult) throws JSONException {
			if (cardHolderVerificationMethodResult != null) {
				setTag(EMVInfo.Tag.CardHolderVerificationMethodResult,
						cardHolderVerificationMethodResult);
			}
		}

		public String getCryptogramInformationData() {
			return getString(EMVInfo.Tag.CryptogramInformationData, "");
		}

		public void setCryptogramInformationData(
				String cryptogramInformationData) throws JSONException {
			if (cryptogramInformationData != null) {
				setTag(EMVInfo.Tag.CryptogramInformationData,
						cryptogramInformationData);
			}
		}

		public String getIssuerApplicationData() {
			return getString(EMVInfo.Tag.IssuerApplicationData, "");
		}

		public void setIssuerApplicationData(String issuerApplicationData)
				throws JSONException {
			if (issuerApplicationData != null) {
				setTag(EMVInfo.Tag.IssuerApplicationData, issuerApplicationData);
			}
		}

		public String getTerminalCapabilities() {
			return getString(EMVInfo.Tag.TerminalCapabilities, "");
		}

		public void setTerminalCapabilities(String terminalCapabilities)
				throws JSONException {
			if (terminalCapabilities != null) {
				setTag(EMVInfo.Tag.TerminalCapabilities, terminalCapabilities);
			}
		}

		public String getTerminalType() {
			return getString(EMVInfo.Tag.TerminalType, "");
		}

		public void setTerminalType(String terminalType) throws JSONException {
			if (terminalType != null) {
				setTag(EMVInfo.Tag.TerminalType, terminalType);
			}
		}

		public String getTransactionType() {
			return getString(EMVInfo.Tag.TransactionType, "");
		}

		public void setTransactionType(String transactionType)
				throws JSONException {
			if (transactionType != null) {
				setTag(EMVInfo.Tag.TransactionType, transactionType);
			}
		}

		public String getTerminalVerificationResult() {
			return getString(EMVInfo.Tag.TerminalVerificationResult, "");
		}

		public void setTerminalVerificationResult(
				String terminalVerificationResult) throws JSONException {
			if (terminalVerificationResult != null) {
				setTag(EMVInfo.Tag.TerminalVerificationResult,
						terminalVerificationResult);
			}
		}

		public String getUnpredictableNumber() {
			return getString(EMVInfo.Tag.UnpredictableNumber, "");
		}

		public void setUnpredictableNumber(String unpredictableNumber)
				throws JSONException {
			if (unpredictableNumber != null) {
				setTag(EMVInfo.Tag.UnpredictableNumber, unpredictableNumber);
			}
		}

		public String getTransactionStatusInformation() {
			return getString(EMVInfo.Tag.TransactionStatusInformation, "");
		}

		public void setTransactionStatusInformation(
				String transactionStatusInformation) throws JSONException {
			if (transactionStatusInformation != null) {
				setTag(EMVInfo.Tag.TransactionStatusInformation,
						transactionStatusInformation);
			}
		}

		/**
		 * The accessor spells Emv in mixed case while the key text is "EMVResponseCode"; the key
		 * string, not the method name, is what appears in the JSON.
		 */
		public String getEmvResponseCode() {
			return getString(EMVInfo.Tag.EMVResponseCode, "");
		}

		public void setEmvResponseCode(String emvResponseCode)
				throws JSONException {
			if (emvResponseCode != null) {
				setTag(EMVInfo.Tag.EMVResponseCode, emvResponseCode);
			}
		}

		public String getIssuerAuthenticationData() {
			return getString(EMVInfo.Tag.IssuerAuthenticationData, "");
		}

		public void setIssuerAuthenticationData(String issuerAuthenticationData)
				throws JSONException {
			if (issuerAuthenticationData != null) {
				setTag(EMVInfo.Tag.IssuerAuthenticationData,
						issuerAuthenticationData);
			}
		}

		public String getIssuerScriptTemplate1() {
			return getString(EMVInfo.Tag.IssuerScriptTemplate1, "");
		}

		public void setIssuerScriptTemplate1(String issuerScriptTemplate1)
				throws JSONException {
			if (issuerScriptTemplate1 != null) {
				setTag(EMVInfo.Tag.IssuerScriptTemplate1, issuerScriptTemplate1);
			}
		}

		public String getIssuerScriptTemplate2() {
			return getString(EMVInfo.Tag.IssuerScriptTemplate2, "");
		}

		public void setIssuerScriptTemplate2(String issuerScriptTemplate2)
				throws JSONException {
			if (issuerScriptTemplate2 != null) {
				setTag(EMVInfo.Tag.IssuerScriptTemplate2, issuerScriptTemplate2);
			}
		}
	}

	/**
	 * User element holding an integer ID, a Live or Test mode and optional profile text. Some
	 * constructors look the mode up through CommonParameterHelper, so they can throw
	 * ParameterException or DbFoilException and depend on the user and its group being found
	 * there.
	 */
	public final static class UserInfo extends GatewayMessageBase {
		/**
		 * Key strings do not always match the constant names: LanguageId writes "LanguageID" and
		 * MSISDN writes "Msisdn". JSON keys are case sensitive, so other code must use these
		 * constants rather than retyping the text.
		 */
		public static class Tag {
			public final static String ID = "ID";
			public final static String Name = "Name";
			public final static String Mode = "Mode";
			public final static String MessagingService = "MessagingService";
			public final static String AuthenticationData = "AuthenticationData";
			public final static String LanguageId = "LanguageID";
			public final static String FirstName = "FirstName";
			public final static String LastName = "LastName";
			public final static String MSISDN = "Msisdn";
			public final static String Number = "Number";
			public final static String BranchName = "BranchName";
		}

		public UserInfo(JSONObject json) {
			super(json);
		}

		/**
		 * Only when setMode is true does this consult the back office; with false the element
		 * carries just the ID and no Mode key, so a later getMode() reads a missing key.
		 */
		public UserInfo(int id, boolean setMode) throws ParameterException,
				JSONException, DbFoilException {
			setId(id);
			if (setMode) {
				LogEnum.Mode mode = getMode(id);
				setMode(mode);
			}
		}

		/**
		 * Always resolves the mode from the user's group, which costs a user lookup and a group
		 * lookup on every construction.
		 */
		public UserInfo(int id) throws ParameterException, JSONException,
				DbFoilException {
			setId(id);
			LogEnum.Mode mode = getMode(id);
			setMode(mode);
		}

		/**
		 * Writes -1 as the ID, so code reading getId() sees -1 for elements built from a mode
		 * alone.
		 */
		public UserInfo(LogEnum.Mode mode) throws JSONException {
			setId(-1);
			setMode(mode);
		}

		/**
		 * Takes the mode from the caller, so no back-office lookup happens and none of its
		 * exceptions can arise.
		 */
		public UserInfo(int id, LogEnum.Mode mode) throws JSONException {
			setId(id);
			setMode(mode);
		}

		/**
		 * Like the two-argument form, but also stores a name, which getName then returns instead
		 * of falling through to the no-fallback getter on a missing key.
		 */
		public UserInfo(int id, String name, LogEnum.Mode mode)
				throws JSONException {
			setId(id);
			setName(name);
			setMode(mode);
		}

		/**
		 * Chains to UserInfo(int), so the back-office mode lookup runs first and only then is the
		 * language ID added.
		 */
		public UserInfo(int id, int languageId) throws JSONException,
				ParameterException, DbFoilException {
			this(id);
			setLanguageId(languageId);
		}

		public int getId() throws JSONException {
			return getInt(Tag.ID);
		}

		public void setId(int id) throws JSONException {
			setTag(Tag.ID, id);
		}

		/**
		 * Name, AuthenticationData, LanguageID and Mode are read with the one-argument getter and
		 * no fallback, while the profile fields further down fall back to "".
		 */
		public String getName() throws JSONException {
			return getString(Tag.Name);
		}

		public void setName(String name) throws JSONException {
			setTag(Tag.Name, name);
		}

		public String getAuthenticationData() throws JSONException {
			return getString(Tag.AuthenticationData);
		}

		public void setAuthenticationData(String authenticationData)
				throws JSONException {
			setTag(Tag.AuthenticationData, authenticationData);
		}

		/**
		 * A missing key reaches MessagingService.get as the empty string, so the enum's own lookup
		 * decides the result for an absent value.
		 */
		public BackOfficeEnum.MessagingService getMessagingService()
				throws JSONException {
			String textValue = getString(Tag.MessagingService, "");
			return BackOfficeEnum.MessagingService.get(textValue);
		}

		/**
		 * value must be non-null, because toString is called on it before anything is stored.
		 */
		public void setMessagingService(BackOfficeEnum.MessagingService value)
				throws JSONException {
			setTag(Tag.MessagingService, value.toString());
		}

		/**
		 * Static lookup, independent of any instance: fetches the user by ID, then that user's
		 * group through UG_ID(), and maps UG_isLive() to a mode. Only exactly 1 gives Live; 0, 2
		 * or any other value gives Test.
		 */
		public static LogEnum.Mode getMode(int userId) throws ParameterException,
				DbFoilException {
			return CommonParameterHelper.getUserGroup(
					CommonParameterHelper.getUser(userId).UG_ID()).UG_isLive() == 1 ? LogEnum.Mode.Live
					: LogEnum.Mode.Test;
		}

		/**
		 * Reads the stored text and parses it with LogEnum.Mode.get; this is the instance
		 * counterpart of the static getMode(int) and does not touch the back office.
		 */
		public LogEnum.Mode getMode() throws JSONException {
			return LogEnum.Mode.get(getString(Tag.Mode));
		}

		/**
		 * Stores the mode's toString, the same text that getMode() later hands to
		 * LogEnum.Mode.get; mode must be non-null.
		 */
		public void setMode(LogEnum.Mode mode) throws JSONException {
			setTag(Tag.Mode, mode.toString());
		}

		public int getLanguageId() throws JSONException {
			return getInt(Tag.LanguageId);
		}

		public void setLanguageId(int id) throws JSONException {
			setTag(Tag.LanguageId, id);
		}

		/**
		 * Profile getters from here on return "" when their key is absent, so callers can
		 * concatenate them without null checks.
		 */
		public String getFirstName() throws JSONException {
			return getString(Tag.FirstName, "");
		}

		public void setFirstName(String value) throws JSONException {
			setTag(Tag.FirstName, value);
		}

		public String getLastName() throws JSONException {
			return getString(Tag.LastName, "");
		}

		public void setLastName(String value) throws JSONException {
			setTag(Tag.LastName, value);
		}

		public String getNumber() throws JSONException {
			return getString(Tag.Number, "");
		}

		public void setNumber(String value) throws JSONException {
			setTag(Tag.Number, value);
		}

		public String getBranchName() throws JSONException {
			return getString(Tag.BranchName, "");
		}

		public void setBranchName(String value) throws JSONException {
			setTag(Tag.BranchName, value);
		}
	}

	/**
	 * Outcome element: every constructor except the JSON one writes the code, but Source and
	 * Description are written only when that code is a failure.
	 */
	public static final class Result extends GatewayMessageBase {
		public static class Tag {
			public static final String Code = "Code";
			public static final String Source = "Source";
			public static final String Description = "Description";
		}

		public Result(JSONObject json) {
			super(json);
		}

		/**
		 * A no-argument Result is successful: it holds the Successful code and nothing else.
		 */
		public Result() throws JSONException {
			setCode(GatewayEnum.ResultCode.Successful);
		}

		/**
		 * Delegates with a null description, so a failing result gets the code's own description
		 * text.
		 */
		public Result(GatewayEnum.ResultCode value, String source)
				throws JSONException {
			this(value, source, null);
		}

		/**
		 * Success codes return before Source and Description are written, so getSource and
		 * getDescription then yield "". For a failure, a null or whitespace-only description is
		 * replaced by value.description(); for example "   " trims to length 0 and is replaced,
		 * while " Timeout " is kept with its spaces.
		 */
		public Result(GatewayEnum.ResultCode value, String source,
				String description) throws JSONException {
			setCode(value);
			if (!value.isFail()) {
				return;
			}
			setSource(source);
			setDescription((null == description || 0 == description.trim()
					.length()) ? value.description() : description);
		}

		/**
		 * Derived from the stored code on each call: true exactly when isFail() is false for the
		 * parsed code.
		 */
		public boolean isSuccessful() throws JSONException {
			return !getCode().isFail();
		}

		/**
		 * The code is stored as its int value and mapped back through ResultCode.get, so a round
		 * trip depends on value() and get agreeing for every code.
		 */
		public GatewayEnum.ResultCode getCode() throws JSONException {
			int value = getInt(Tag.Code);
			return GatewayEnum.ResultCode.get(value);
		}

		public void setCode(GatewayEnum.ResultCode value) throws JSONException {
			// Writes value.value(), an int, not the enum name; value must be non-null.
			setTag(Tag.Code, value.value());
		}

		public String getSource() {
			return getString(Tag.Source, "");
		}

		public void setSource(String value) throws JSONException {
			setTag(Tag.Source, value);
		}

		public String getDescription() {
			return getString(Tag.Description, "");
		}

		public void setDescription(String value) throws JSONException {
			setTag(Tag.Description, value);
		}
	}

	/**
	 * Error detail element: description text plus optional command, line number and source. Each
	 * constructor sets only the fields it is given, so the other keys stay absent.
	 */
	public final static class ErrorInfo extends GatewayMessageBase {
		public static class Tag {
			public final static String Command = "Command";
			public final static String Description = "Description";
			public final static String LineNo = "LineNo";
			public final static String Source = "Source";
		}

		public ErrorInfo(JSONObject json) {
			super(json);
		}

		public ErrorInfo() throws JSONException {
		}

		/**
		 * Description-only form; Command then reads as "" and LineNo and Source go through the
		 * no-fallback getters.
		 */
		public ErrorInfo(String value) throws JSONException {
			setDescription(value);
		}

		public ErrorInfo(String command, String description)
				throws JSONException {
			setCommand(command);
			setDescription(description);
		}

		/**
		 * Line-number variant; no Command is written, so getCommand returns "".
		 */
		public ErrorInfo(int lineNo, String description) throws JSONException {
			setLineNo(lineNo);
			setDescription(description);
		}

		public String getCommand() {
			return getString(Tag.Command, "");
		}

		public void setCommand(String value) throws JSONException {
			setTag(Tag.Command, value);
		}

		public String getDescription() {
			return getString(Tag.Description, "");
		}

		public void setDescription(String value) throws JSONException {
			setTag(Tag.Description, value);
		}

		/**
		 * LineNo and Source have no fallback, unlike Command and Description, which return "" when
		 * absent.
		 */
		public int getLineNo() throws JSONException {
			return getInt(Tag.LineNo);
		}

		public void setLineNo(int value) throws JSONException {
			setTag(Tag.LineNo, value);
		}

		public String getSource() throws JSONException {
			return getString(Tag.Source);
		}

		public void setSource(String value) throws JSONException {
			setTag(Tag.Source, value);
		}
	}

	/**
	 * Voucher element: the non-JSON constructors that take arguments always set number and PIN,
	 * while amount, display amount, provider, voucher ID, instructions and key ID are optional.
	 */
	public final static class AirtimeInfo extends GatewayMessageBase {
		public static class Tag {
			public final static String Amount = "Amount";
			public final static String DisplayAmount = "DisplayAmount";
			public final static String VoucherID = "VoucherID";
			public final static String VoucherNo = "VoucherNo";
			public final static String Provider = "Provider";
			public final static String PIN = "PIN";
			public final static String Instructions = "Instructions";
			public final static String KeyID = "KeyID";
		}

		public AirtimeInfo(JSONObject json) {
			super(json);
		}

		public AirtimeInfo() throws JSONException {
		}

		/**
		 * The int index is boxed and passed to setKeyID, which therefore always stores it here;
		 * the two-argument constructor leaves KeyID absent, which getKeyID reports as -1.
		 */
		public AirtimeInfo(String voucherNo, String pin, int index)
				throws JSONException {
			setVoucherNo(voucherNo);
			setPIN(pin);
			setKeyID(index);
		}

		public AirtimeInfo(String voucherNo, String pin) throws JSONException {
			setVoucherNo(voucherNo);
			setPIN(pin);
		}

		/**
		 * Read without a fallback, and the base's long result is returned boxed.
		 */
		public Long getAmount() throws JSONException {
			return getLong(Tag.Amount);
		}

		/**
		 * The cast unboxes value, so null is not accepted here, unlike setKeyID, which skips null.
		 */
		public void setAmount(Long value) throws JSONException {
			setTag(Tag.Amount, (long) value);
		}

		public String getDisplayAmount() throws JSONException {
			return getString(Tag.DisplayAmount);
		}

		public void setDisplayAmount(String value) throws JSONException {
			setTag(Tag.DisplayAmount, value);
		}

		public String getVoucherID() throws JSONException {
			return getString(Tag.VoucherID);
		}

		public void setVoucherID(String value) throws JSONException {
			setTag(Tag.VoucherID, value);
		}

		public String getVoucherNo() throws JSONException {
			return getString(Tag.VoucherNo);
		}

		public void setVoucherNo(String voucherNo) throws JSONException {
			setTag(Tag.VoucherNo, voucherNo);
		}

		public String getProvider() throws JSONException {
			return getString(Tag.Provider);
		}

		public void setProvider(String value) throws JSONException {
			setTag(Tag.Provider, value);
		}

		public String getPIN() throws JSONException {
			return getString(Tag.PIN);
		}

		public void setPIN(String value) throws JSONException {
			setTag(Tag.PIN, value);
		}

		/**
		 * Returns -1 when KeyID is missing, so -1 stands for no key index having been set.
		 */
		public Integer getKeyID() throws JSONException {
			return getInt(Tag.KeyID, -1);
		}

		/**
		 * Null is ignored and leaves any earlier KeyID unchanged.
		 */
		public void setKeyID(Integer value) throws JSONException {
			if (null != value) {
				setTag(Tag.KeyID, (int) value);
			}
		}

		public String getInstructions() throws JSONException {
			return getString(Tag.Instructions);
		}

		public void setInstructions(String value) throws JSONException {
			setTag(Tag.Instructions, value);
		}
	}

	/**
	 * One printable statement row: description, date and amount, all stored as already formatted
	 * strings with no fallback on read.
	 */
	public final static class StatementLine extends GatewayMessageBase {
		public static class Tag {
			public static final String Description = "Description";
			public static final String DisplayDate = "DisplayDate";
			public static final String DisplayAmount = "DisplayAmount";
		}

		public StatementLine(JSONObject json) {
			super(json);
		}

		/**
		 * Empty row; the three setters or the three-argument constructor must fill it before its
		 * getters are used.
		 */
		public StatementLine() {
		}

		public StatementLine(String description, String displayDate,
				String displayAmount) throws JSONException {
			setDescription(description);
			setDisplayDate(displayDate);
			setDisplayAmount(displayAmount);
		}

		public String getDescription() throws JSONException {
			return getString(Tag.Description);
		}

		public void setDescription(String value) throws JSONException {
			setTag(Tag.Description, value);
		}

		public String getDisplayDate() throws JSONException {
			return getString(Tag.DisplayDate);
		}

		public void setDisplayDate(String value) throws JSONException {
			setTag(Tag.DisplayDate, value);
		}

		public String getDisplayAmount() throws JSONException {
			return getString(Tag.DisplayAmount);
		}

		public void setDisplayAmount(String value) throws JSONException {
			setTag(Tag.DisplayAmount, value);
		}

		/**
		 * Builds the display date as month/day hour:minute with two digits each, from the
		 * calendar's own field values. Calendar.MONTH counts from 0, hence the +1: 5 March at
		 * 09:07 has MONTH 2 and yields "03/05 09:07". No year or seconds are included.
		 */
		public static String formatDisplayDate(Calendar value)
				throws JSONException {

			int month = 1 + value.get(Calendar.MONTH);
			int date = value.get(Calendar.DATE);
			int hours = value.get(Calendar.HOUR_OF_DAY);
			int minutes = value.get(Calendar.MINUTE);

			return pad("00", month) + "/" + pad("00", date) + " "
					+ pad("00", hours) + ":" + pad("00", minutes);
		}

		/**
		 * Left-pads the decimal digits of value with the leading characters of pad until the
		 * result is as long as pad. With pad "00": 7 gives "0" + "7" = "07"; 12 and 123 are
		 * already long enough and come back unchanged.
		 */
		private static String pad(String pad, int value) {
			String number = Integer.toString(value);
			if (number.length() >= pad.length()) {
				return number;
			}
			return pad.substring(0, pad.length() - number.length()) + number;
		}

	}

	/**
	 * Account element with number, alias, type, service ID and currency, plus a list of
	 * BalanceInfo children under the BalanceInfo key. The key name it reports through getKeyName
	 * depends on which constructor built it.
	 */
	public final static class AccountInfo extends GatewayMessageBase {
		public static class Tag {
			public final static String Number = "Number";
			public final static String Type = "Type";
			public final static String TypeServiceId = "TypeServiceId";
			public final static String Currency = "Currency";
			public final static String Alias = "Alias";
			public final static String BalanceInfo = "BalanceInfo";
		}

		public AccountInfo(JSONObject json) {
			super(json);
		}

		/**
		 * Full constructor; the key name stays "Number" because keyTag keeps its field
		 * initializer.
		 */
		public AccountInfo(String number, String alias,
				BackOfficeEnum.AccountType type, int serviceId, String currency)
				throws JSONException {
			setNumber(number);
			setAlias(alias);
			setType(type);
			setTypeServiceId(serviceId);
			setCurrency(currency);
		}

		/**
		 * Alias-only account: keyTag is switched to "Alias" before anything is stored. Field
		 * initializers run before the constructor body, so this assignment overrides the default
		 * "Number" even though the field is declared further down.
		 */
		public AccountInfo(String alias) throws JSONException {
			keyTag = Tag.Alias;
			setAlias(alias);
		}

		public String getNumber() throws JSONException {
			return getString(Tag.Number);
		}

		public void setNumber(String number) throws JSONException {
			setTag(Tag.Number, number);
		}

		public String getCurrency() throws JSONException {
			return getString(Tag.Currency);
		}

		public void setCurrency(String currency) throws JSONException {
			setTag(Tag.Currency, currency);
		}

		public String getAlias() throws JSONException {
			return getString(Tag.Alias);
		}

		public void setAlias(String alias) throws JSONException {
			setTag(Tag.Alias, alias);
		}

		/**
		 * A missing Type reaches AccountType.get as the empty string.
		 */
		public BackOfficeEnum.AccountType getType() {
			String textValue = getString(Tag.Type, "");
			return BackOfficeEnum.AccountType.get(textValue);
		}

		/**
		 * Stores the enum's toString, which getType parses back with AccountType.get; type must be
		 * non-null.
		 */
		public void setType(BackOfficeEnum.AccountType type)
				throws JSONException {
			setTag(Tag.Type, type.toString());
		}

		public int getTypeServiceId() throws JSONException {
			return getInt(Tag.TypeServiceId);
		}

		public void setTypeServiceId(int value) throws JSONException {
			setTag(Tag.TypeServiceId, value);
		}

		/**
		 * Per-instance name of the identifying tag, not its value; only the alias constructor
		 * changes it.
		 */
		private String keyTag = Tag.Number;

		/**
		 * Returns the tag name held in keyTag, not the account number or alias itself.
		 */
		@Override
		public String getKeyName() {
			return keyTag;
		}

		/**
		 * Fills an empty DisplayBalance by formatting the raw balance with this account's
		 * Currency, then appends the child. This changes the caller's BalanceInfo and reads
		 * Currency at that moment, so set the currency before adding balances. A balance built
		 * with a display string is appended as it is.
		 */
		public void addBalanceInfo(GatewayMessageElement.BalanceInfo value)
				throws LoggableException, JSONException, DbFoilException {
			if (0 == value.getDisplayBalance().length()) {
				value.setDisplayBalance(formatDisplayAmount(value.getBalance()));
			}
			addTag(Tag.BalanceInfo, value);
		}

		/**
		 * Wraps each stored child object in a BalanceInfo, keeping the stored order; an empty
		 * stored array gives an empty result.
		 */
		public BalanceInfo[] getBalanceInfoArray() throws JSONException {
			JSONObject[] array = getJSONObjectArray(Tag.BalanceInfo);
			BalanceInfo[] result = new BalanceInfo[array.length];
			for (int index = 0; index < array.length; index++) {
				result[index] = new BalanceInfo(array[index]);
			}
			return result;
		}

		/**
		 * Delegates to GatewayMessageUtil.formatSymbolAmount with this element's Currency; the
		 * declared exceptions come from that utility and from reading Currency.
		 */
		public String formatDisplayAmount(long value) throws DbFoilException,
				LoggableException, JSONException {
			return GatewayMessageUtil.formatSymbolAmount(getCurrency(), value);
		}
	}

	/**
	 * Card element that mirrors AccountInfo (type, service ID, currency, balances and a switchable
	 * key name) and adds display number, expiry date and key ID.
	 */
	public final static class CardInfo extends GatewayMessageBase {
		public static class Tag {
			public static final String Number = "Number";
			public static final String DisplayNumber = "DisplayNumber";
			public static final String Alias = "Alias";
			public static final String ExpiryDate = "ExpiryDate";
			public static final String Currency = "Currency";
			public final static String Type = "Type";
			public final static String TypeServiceId = "TypeServiceId";
			public final static String BalanceInfo = "BalanceInfo";
			public final static String KeyID = "KeyID";
		}

		public CardInfo(JSONObject json) {
			super(json);
		}

		/**
		 * index is boxed into setKeyID, so a card built here always carries a KeyID.
		 */
		public CardInfo(String number, String alias,
				BackOfficeEnum.AccountType type, int serviceId,
				String currency, String expiryDate, int index)
				throws JSONException {
			setNumber(number);
			setAlias(alias);
			setType(type);
			setTypeServiceId(serviceId);
			setCurrency(currency);
			setExpiryDate(expiryDate);
			setKeyID(index);
		}

		/**
		 * As with the AccountInfo alias constructor, this assignment overrides keyTag's
		 * initializer, so the reported key name is "Alias".
		 */
		public CardInfo(String alias) throws JSONException {
			keyTag = Tag.Alias;
			setAlias(alias);
		}

		public String getNumber() throws JSONException {
			return getString(Tag.Number);
		}

		public void setNumber(String number) throws JSONException {
			setTag(Tag.Number, number);
		}

		/**
		 * Returns -1 when absent, matching AirtimeInfo.getKeyID.
		 */
		public Integer getKeyID() throws JSONException {
			return getInt(Tag.KeyID, -1);
		}

		public void setKeyID(Integer value) throws JSONException {
			if (null != value) {
				setTag(Tag.KeyID, (int) value);
			}
		}

		public String getAlias() throws JSONException {
			return getString(Tag.Alias);
		}

		public void setAlias(String alias) throws JSONException {
			setTag(Tag.Alias, alias);
		}

		/**
		 * No non-JSON constructor sets DisplayNumber; it is present only if setDisplayNumber was
		 * called or the wrapped JSON already had it.
		 */
		public String getDisplayNumber() throws JSONException {
			return getString(Tag.DisplayNumber);
		}

		public void setDisplayNumber(String number) throws JSONException {
			setTag(Tag.DisplayNumber, number);
		}

		public String getCurrency() throws JSONException {
			return getString(Tag.Currency);
		}

		public void setCurrency(String currency) throws JSONException {
			setTag(Tag.Currency, currency);
		}

		public String getExpiryDate() throws JSONException {
			return getString(Tag.ExpiryDate);
		}

		public void setExpiryDate(String expiryDate) throws JSONException {
			setTag(Tag.ExpiryDate, expiryDate);
		}

		public BackOfficeEnum.AccountType getType() {
			String textValue = getString(Tag.Type, "");
			return BackOfficeEnum.AccountType.get(textValue);
		}

		public void setType(BackOfficeEnum.AccountType type)
				throws JSONException {
			setTag(Tag.Type, type.toString());
		}

		public int getTypeServiceId() throws JSONException {
			return getInt(Tag.TypeServiceId);
		}

		public void setTypeServiceId(int value) throws JSONException {
			setTag(Tag.TypeServiceId, value);
		}

		/**
		 * Per-instance tag name, "Number" unless the alias constructor replaced it.
		 */
		private String keyTag = Tag.Number;

		@Override
		public String getKeyName() {
			return keyTag;
		}

		/**
		 * Same fill-then-append rule as AccountInfo.addBalanceInfo, formatted with the card's
		 * Currency, so set the currency first.
		 */
		public void addBalanceInfo(GatewayMessageElement.BalanceInfo value)
				throws LoggableException, JSONException, DbFoilException {
			if (0 == value.getDisplayBalance().length()) {
				value.setDisplayBalance(formatDisplayAmount(value.getBalance()));
			}
			addTag(Tag.BalanceInfo, value);
		}

		public BalanceInfo[] getBalanceInfoArray() throws JSONException {
			JSONObject[] array = getJSONObjectArray(Tag.BalanceInfo);
			BalanceInfo[] result = new BalanceInfo[array.length];
			for (int index = 0; index < array.length; index++) {
				result[index] = new BalanceInfo(array[index]);
			}
			return result;
		}

		public String formatDisplayAmount(long value) throws DbFoilException,
				LoggableException, JSONException {
			return GatewayMessageUtil.formatSymbolAmount(getCurrency(), value);
		}

	}

	/**
	 * Application element identified by a string ID; its key name is fixed to "ID" for every
	 * instance, unlike AccountInfo and CardInfo.
	 */
	public final static class ApplicationInfo extends GatewayMessageBase {
		public static class Tag {
			public final static String ID = "ID";
			public final static String Alias = "Alias";
			public final static String Currency = "Currency";
			public final static String BalanceInfo = "BalanceInfo";
			public final static String Mode = "Mode";
			public final static String Description = "Description";
			public final static String ProductType = "ProductType";
		}

		/**
		 * Static and final, so no constructor can change it.
		 */
		private final static String keyTag = Tag.ID;

		/**
		 * Returns the tag name "ID", not the stored ID value, so that arrays of ApplicationInfo are
		 * kept as key-value entries under their ID. Use getId() for the value.
		 */
		@Override
		public String getKeyName() {
			return keyTag;
		}

		public ApplicationInfo(JSONObject json) {
			super(json);
		}

		/**
		 * The pan argument is stored under the ID key, so getId() returns it.
		 */
		public ApplicationInfo(String pan, String alias, String currency)
				throws JSONException {
			setId(pan);
			setAlias(alias);
			setCurrency(currency);
		}

		/**
		 * Descriptive variant: no Alias or Currency is set, so addBalanceInfo would format with a
		 * missing Currency unless setCurrency is called first.
		 */
		public ApplicationInfo(String id, String mode, String description,
				String productType) throws JSONException {
			setId(id);
			setMode(mode);
			setDescription(description);
			setProductType(productType);
		}

		public String getId() throws JSONException {
			return getString(Tag.ID);
		}

		public void setId(String id) throws JSONException {
			setTag(Tag.ID, id);
		}

		public String getAlias() throws JSONException {
			return getString(Tag.Alias);
		}

		public void setAlias(String alias) throws JSONException {
			setTag(Tag.Alias, alias);
		}

		public String getCurrency() throws JSONException {
			return getString(Tag.Currency);
		}

		public void setCurrency(String currency) throws JSONException {
			setTag(Tag.Currency, currency);
		}

		/**
		 * Mode here is free text, not the LogEnum.Mode used by UserInfo.
		 */
		public String getMode() throws JSONException {
			return getString(Tag.Mode);
		}

		public void setMode(String mode) throws JSONException {
			setTag(Tag.Mode, mode);
		}

		public String getDescription() throws JSONException {
			return getString(Tag.Description);
		}

		public void setDescription(String description) throws JSONException {
			setTag(Tag.Description, description);
		}

		public String getProductType() throws JSONException {
			return getString(Tag.ProductType);
		}

		public void setProductType(String productType) throws JSONException {
			setTag(Tag.ProductType, productType);
		}

		/**
		 * Same fill-then-append rule as AccountInfo.addBalanceInfo, formatted with this
		 * application's Currency.
		 */
		public void addBalanceInfo(GatewayMessageElement.BalanceInfo value)
				throws LoggableException, JSONException, DbFoilException {
			if (0 == value.getDisplayBalance().length()) {
				value.setDisplayBalance(formatDisplayAmount(value.getBalance()));
			}
			addTag(Tag.BalanceInfo, value);
		}

		public BalanceInfo[] getBalanceInfoArray() throws JSONException {
			JSONObject[] array = getJSONObjectArray(Tag.BalanceInfo);
			BalanceInfo[] result = new BalanceInfo[array.length];
			for (int index = 0; index < array.length; index++) {
				result[index] = new BalanceInfo(array[index]);
			}
			return result;
		}

		public String formatDisplayAmount(long value) throws DbFoilException,
				LoggableException, JSONException {
			return GatewayMessageUtil.formatSymbolAmount(getCurrency(), value);
		}
	}

	/**
	 * Key element: an encrypted key string, its hash, and one or more key indexes stored as a
	 * repeated value.
	 */
	public final static class KeyInfo extends GatewayMessageBase {
		public static class Tag {
			public final static String EncryptedKey = "EncryptedKey";
			public final static String KeyHash = "KeyHash";
			public final static String KeyIndex = "KeyIndex";
		}

		public KeyInfo(JSONObject json) {
			super(json);
		}

		public KeyInfo() {
		}

		/**
		 * Writes the key and hash, then adds the first index; indexes are only ever added through
		 * addKeyIndex, so later calls add to the list rather than replace it.
		 */
		public KeyInfo(String key, int keyIndex, String hash)
				throws JSONException, LoggableException, DbFoilException {
			setEncryptedKey(key);
			setKeyHash(hash);
			addKeyIndex(keyIndex);
		}

		/**
		 * No EncryptedKey is written, so getEncryptedKey returns "".
		 */
		public KeyInfo(int keyIndex, String hash) throws JSONException,
				LoggableException, DbFoilException {
			addKeyIndex(keyIndex);
			setKeyHash(hash);
		}

		public String getEncryptedKey() {
			return getString(Tag.EncryptedKey, "");
		}

		public void setEncryptedKey(String key) throws JSONException {
			setTag(Tag.EncryptedKey, key);
		}

		public String getKeyHash() {
			return getString(Tag.KeyHash, "");
		}

		public void setKeyHash(String value) throws JSONException {
			setTag(Tag.KeyHash, value);
		}

		/**
		 * Goes through addTag rather than setTag, so indexes collect under KeyIndex and are read
		 * back together by getKeyIndexArray.
		 */
		public void addKeyIndex(int value) throws LoggableException,
				JSONException, DbFoilException {
			addTag(Tag.KeyIndex, value);
		}

		public int[] getKeyIndexArray() throws JSONException {
			return getIntArray(Tag.KeyIndex);
		}
	}

	/**
	 * Outgoing notification element: addresses, subject and body text, optional binary PDU data
	 * with ports, and a content type.
	 */
	public final static class NotificationInfo extends GatewayMessageBase {
		public static class Tag {
			public static final String isBinaryData = "isBinaryData";
			public static final String FromAddress = "FromAddress";
			public static final String ToAddress = "ToAddress";
			public static final String Subject = "Subject";
			public static final String Body = "Body";
			public static final String DisplayBody = "DisplayBody";
			public static final String PduData = "PduData";
			public static final String FromPort = "FromPort";
			public static final String ToPort = "ToPort";
			public static final String ContentType = "ContentType";
		}

		public NotificationInfo(JSONObject json) {
			super(json);
		}

		public NotificationInfo() {
		}

		/**
		 * An absent key reads as false, which is how setBinaryData(false) is represented.
		 */
		public boolean isBinaryData() throws JSONException {
			return getBoolean(Tag.isBinaryData, false);
		}

		/**
		 * true is written, while false removes the key instead of storing false, so a false flag
		 * adds nothing to the JSON. The if unboxes the Boolean, so null must not be passed.
		 */
		public void setBinaryData(Boolean value) throws JSONException {
			if (value) {
				setTag(Tag.isBinaryData, value.booleanValue());
			} else {
				json().remove(Tag.isBinaryData);
			}
		}

		public String getFromAddress() throws JSONException {
			return getString(Tag.FromAddress);
		}

		public void setFromAddress(String value) throws JSONException {
			setTag(Tag.FromAddress, value);
		}

		public String getToAddress() throws JSONException {
			return getString(Tag.ToAddress);
		}

		public void setToAddress(String value) throws JSONException {
			setTag(Tag.ToAddress, value);
		}

		public String getSubject() throws JSONException {
			return getString(Tag.Subject);
		}

		public void setSubject(String value) throws JSONException {
			setTag(Tag.Subject, value);
		}

		public String getBody() throws JSONException {
			return getString(Tag.Body);
		}

		public void setBody(String value) throws JSONException {
			setTag(Tag.Body, value);
		}

		public String getDisplayBody() throws JSONException {
			return getString(Tag.DisplayBody);
		}

		public void setDisplayBody(String value) throws JSONException {
			setTag(Tag.DisplayBody, value);
		}

		public String getPduData() throws JSONException {
			return getString(Tag.PduData);
		}

		public void setPduData(String value) throws JSONException {
			setTag(Tag.PduData, value);
		}

		/**
		 * FromPort and ToPort are read without a fallback and returned boxed.
		 */
		public Integer getFromPort() throws JSONException {
			return getInt(Tag.FromPort);
		}

		/**
		 * The cast unboxes value, so pass a non-null port.
		 */
		public void setFromPort(Integer value) throws JSONException {
			setTag(Tag.FromPort, (int) value);
		}

		public Integer getToPort() throws JSONException {
			return getInt(Tag.ToPort);
		}

		public void setToPort(Integer value) throws JSONException {
			setTag(Tag.ToPort, (int) value);
		}

		/**
		 * Falls back to "text/html" rather than "" when no content type was set.
		 */
		public String getContentType() throws JSONException {
			return getString(Tag.ContentType, "text/html");
		}

		public void setContentType(String value) throws JSONException {
			setTag(Tag.ContentType, value);
		}
	}

	/**
	 * Credential values attached to a notification; only PIN has a "" fallback, while Password and
	 * SystemId are read without one.
	 */
	public final static class NotificationData extends GatewayMessageBase {
		public static class Tag {
			public static final String PIN = "PIN";
			public static final String Password = "Password";
			public static final String SystemId = "SystemId";
		}

		public NotificationData(JSONObject json) {
			super(json);
		}

		public NotificationData() {
		}

		public String getPin() throws JSONException {
			return getString(Tag.PIN, "");
		}

		public void setPin(String pin) throws JSONException {
			setTag(Tag.PIN, pin);
		}

		public String getPassword() throws JSONException {
			return getString(Tag.Password);
		}

		public void setPassword(String value) throws JSONException {
			setTag(Tag.Password, value);
		}

		public String getSystemId() throws JSONException {
			return getString(Tag.SystemId);
		}

		public void setSystemId(String value) throws JSONException {
			setTag(Tag.SystemId, value);
		}
	}

	/**
	 * Monitoring notice with service, label, up flag, status, duration, time, message and reply
	 * code, each stored and read as a string with no fallback.
	 */
	public final static class SentryNotificationData extends GatewayMessageBase {
		public static class Tag {
			public static final String Service = "Service";
			public static final String Label = "Label";
			public static final String IsUp = "IsUp";
			public static final String Status = "Status";
			public static final String Duration = "Duration";
			public static final String Time = "Time";
			public static final String Message = "Message";
			public static final String ReplyCode = "ReplyCode";
		}

		public SentryNotificationData(JSONObject json) {
			super(json);
		}

		public SentryNotificationData() {
		}

		public String getService() throws JSONException {
			return getString(Tag.Service);
		}

		public void setService(String value) throws JSONException {
			setTag(Tag.Service, value);
		}

		public String getLabel() throws JSONException {
			return getString(Tag.Label);
		}

		public void setLabel(String value) throws JSONException {
			setTag(Tag.Label, value);
		}

		/**
		 * The up flag is kept as text, not a boolean, so callers compare strings.
		 */
		public String getIsUP() throws JSONException {
			return getString(Tag.IsUp);
		}

		public void setIsUp(String value) throws JSONException {
			setTag(Tag.IsUp, value);
		}

		public String getStatus() throws JSONException {
			return getString(Tag.Status);
		}

		public void setStatus(String value) throws JSONException {
			setTag(Tag.Status, value);
		}

		public String getDuration() throws JSONException {
			return getString(Tag.Duration);
		}

		public void setDuration(String value) throws JSONException {
			setTag(Tag.Duration, value);
		}

		public String getTime() throws JSONException {
			return getString(Tag.Time);
		}

		public void setTime(String value) throws JSONException {
			setTag(Tag.Time, value);
		}

		public String getMessage() throws JSONException {
			return getString(Tag.Message);
		}

		public void setMessage(String value) throws JSONException {
			setTag(Tag.Message, value);
		}

		public String getReplyCode() throws JSONException {
			return getString(Tag.ReplyCode);
		}

		public void setReplyCode(String value) throws JSONException {
			setTag(Tag.ReplyCode, value);
		}
	}

	/**
	 * Security-module request element: a method selector plus string fields for identifiers, key
	 * material and codes, a list of TerminalInfo children, and single nested TerminalKeyInfo and
	 * SMIDInfo objects. Text getters fall back to "", except TRSMMethod, which like UserId is read
	 * without a fallback.
	 */
	public final static class TRSMInfo extends GatewayMessageBase {
		public static class Tag {
			public static final String TRSMMethod = "TRSMMethod";
			public static final String SMID = "SMID";
			public static final String PlainText = "PlainText";
			public static final String CipherText = "CipherText";
			public static final String UserId = "UserId";
			public static final String MSISDN = "MSISDN";
			public static final String Terminal = "Terminal";
			public static final String PhoneType = "PhoneType";
			public static final String Mode = "Mode";
			public static final String GatewayIKSN = "GatewayIKSN";
			public static final String BDK1 = "BDK1";
			public static final String BDK2 = "BDK2";
			public static final String MAC = "MAC";
			public static final String hasBDK = "hasBDK";
			public static final String Key = "Key";
			public static final String Signature = "Signature";
			public static final String ActivationCode = "ActivationCode";
			public static final String StreamData = "StreamData";
			public static final String SMIDInfo = "SMIDInfo";
			public static final String TerminalInfo = "TerminalInfo";
			public static final String TerminalKeyInfo = "TerminalKeyInfo";
		}

		public TRSMInfo() {
		}

		/**
		 * Sets only the method; the caller adds the other fields afterwards.
		 */
		public TRSMInfo(GatewayEnum.TRSMMethod value) throws JSONException {
			setTRSMMethod(value);
		}

		public TRSMInfo(JSONObject json) {
			super(json);
		}

		/**
		 * Stored as the enum's toString and mapped back with TRSMMethod.get.
		 */
		public GatewayEnum.TRSMMethod getTRSMMethod() throws JSONException {
			String value = getString(Tag.TRSMMethod);
			return GatewayEnum.TRSMMethod.get(value);
		}

		public void setTRSMMethod(GatewayEnum.TRSMMethod value)
				throws JSONException {
			setTag(Tag.TRSMMethod, value.toString());
		}

		public String getSMID() {
			return getString(Tag.SMID, "");
		}

		public void setSMID(String value) throws JSONException {
			setTag(Tag.SMID, value);
		}

		public String getPlainText() {
			return getString(Tag.PlainText, "");
		}

		public void setPlainText(String value) throws JSONException {
			setTag(Tag.PlainText, value);
		}

		public String getCipherText() {
			return getString(Tag.CipherText, "");
		}

		public void setCipherText(String value) throws JSONException {
			setTag(Tag.CipherText, value);
		}

		public Long getUserId() throws JSONException {
			return getLong(Tag.UserId);
		}

		/**
		 * Takes a primitive long, while getUserId returns a boxed Long.
		 */
		public void setUserId(long value) throws JSONException {
			setTag(Tag.UserId, value);
		}

		public String getMSISDN() throws JSONException {
			return getString(Tag.MSISDN, "");
		}

		public void setMSISDN(String value) throws JSONException {
			setTag(Tag.MSISDN, value);
		}

		public String getTerminal() throws JSONException {
			return getString(Tag.Terminal, "");
		}

		public void setTerminal(String value) throws JSONException {
			setTag(Tag.Terminal, value);
		}

		public String getPhoneType() throws JSONException {
			return getString(Tag.PhoneType, "");
		}

		public void setPhoneType(String value) throws JSONException {
			setTag(Tag.PhoneType, value);
		}

		public String getMode() throws JSONException {
			return getString(Tag.Mode, "");
		}

		public void setMode(String value) throws JSONException {
			setTag(Tag.Mode, value);
		}

		public String getGatewayIKSN() throws JSONException {
			return getString(Tag.GatewayIKSN, "");
		}

		public void setGatewayIKSN(String value) throws JSONException {
			setTag(Tag.GatewayIKSN, value);
		}

		public String getBDK1() {
			return getString(Tag.BDK1, "");
		}

		public void setBDK1(String value) throws JSONException {
			setTag(Tag.BDK1, value);
		}

		public String getBDK2() {
			return getString(Tag.BDK2, "");
		}

		public void setBDK2(String value) throws JSONException {
			setTag(Tag.BDK2, value);
		}

		public String getMAC() {
			return getString(Tag.MAC, "");
		}

		public void setMAC(String value) throws JSONException {
			setTag(Tag.MAC, value);
		}

		/**
		 * Returns false when the flag is absent; setHasBDK(false) removes the key, so absent and
		 * false are the same state.
		 */
		public Boolean hasBDK() throws JSONException {
			return getBoolean(Tag.hasBDK, false);
		}

		/**
		 * value must be non-null, since the condition unboxes it.
		 */
		public void setHasBDK(Boolean value) throws JSONException {
			if (value) {
				setTag(Tag.hasBDK, value.booleanValue());
			} else {
				json().remove(Tag.hasBDK);
			}
		}

		public String getKey() {
			return getString(Tag.Key, "");
		}

		public void setKey(String value) throws JSONException {
			setTag(Tag.Key, value);
		}

		public String getSignature() {
			return getString(Tag.Signature, "");
		}

		public void setSignature(String value) throws JSONException {
			setTag(Tag.Signature, value);
		}

		public String getStreamData() {
			return getString(Tag.StreamData, "");
		}

		public void setStreamData(String value) throws JSONException {
			setTag(Tag.StreamData, value);
		}

		public String getActivationCode() {
			return getString(Tag.ActivationCode, "");
		}

		public void setActivationCode(String value) throws JSONException {
			setTag(Tag.ActivationCode, value);
		}

		/**
		 * Adds one terminal per call under the TerminalInfo key; getTerminalInfoArray reads them
		 * all back.
		 */
		public void addTerminalInfo(GatewayMessageElement.TerminalInfo value)
				throws LoggableException, JSONException, DbFoilException {
			addTag(Tag.TerminalInfo, value);
		}

		/**
		 * One TerminalInfo wrapper per stored object, in stored order.
		 */
		public TerminalInfo[] getTerminalInfoArray() throws JSONException {
			JSONObject[] array = getJSONObjectArray(Tag.TerminalInfo);
			TerminalInfo[] result = new TerminalInfo[array.length];
			for (int index = 0; index < array.length; index++) {
				result[index] = new TerminalInfo(array[index]);
			}
			return result;
		}

		/**
		 * Wraps whatever getJSONObject returns for the TerminalKeyInfo key, with no check before
		 * wrapping.
		 */
		public TerminalKeyInfo getTerminalKeyInfo() throws JSONException {
			JSONObject json = getJSONObject(Tag.TerminalKeyInfo);
			return new TerminalKeyInfo(json);
		}

		/**
		 * Uses the one-argument setTag, which receives the element itself and no key name;
		 * getTerminalKeyInfo reads under "TerminalKeyInfo", so the two round-trip only if setTag
		 * stores the element under that name.
		 */
		public void setTerminalKeyInfo(TerminalKeyInfo value)
				throws JSONException {
			setTag(value);
		}

		public SMIDInfo getSMIDInfo() throws JSONException {
			JSONObject json = getJSONObject(Tag.SMIDInfo);
			return new SMIDInfo(json);
		}

		/**
		 * Same one-argument setTag as setTerminalKeyInfo, while getSMIDInfo reads the "SMIDInfo"
		 * key.
		 */
		public void setSMIDInfo(SMIDInfo value) throws JSONException {
			setTag(value);
		}
	}

	/**
	 * Terminal record with MSISDN, user ID, mode, terminal, phone type and three flags. Each flag
	 * is written only when true and removed when false, and its getter reads absence as false.
	 */
	public final static class TerminalInfo extends GatewayMessageBase {
		public static class Tag {
			public static final String MSISDN = "MSISDN";
			public static final String UserId = "UserId";
			public static final String Mode = "Mode";
			public static final String doDebitCard = "doDebitCard";
			public static final String Terminal = "Terminal";
			public static final String isActive = "isActive";
			public static final String PhoneType = "PhoneType";
			public static final String isActivated = "isActivated";
		}

		public TerminalInfo(JSONObject json) {
			super(json);
		}

		/**
		 * userId is unboxed into setUserId(long) and the three Booleans are tested in if
		 * statements, so none of these four may be null.
		 */
		public TerminalInfo(String msisdn, Long userId, String mode,
				Boolean doDebitCard, String terminal, Boolean isActive,
				String phoneType, Boolean isActivated) throws JSONException {
			setMSISDN(msisdn);
			setUserId(userId);
			setMode(mode);
			setDebitCard(doDebitCard);
			setTerminal(terminal);
			setActive(isActive);
			setPhoneType(phoneType);
			setActivated(isActivated);
		}

		public String getMSISDN() throws JSONException {
			return getString(Tag.MSISDN, "");
		}

		public void setMSISDN(String value) throws JSONException {
			setTag(Tag.MSISDN, value);
		}

		public Long getUserId() throws JSONException {
			return getLong(Tag.UserId);
		}

		public void setUserId(long value) throws JSONException {
			setTag(Tag.UserId, value);
		}

		public String getMode() throws JSONException {
			return getString(Tag.Mode, "");
		}

		public void setMode(String value) throws JSONException {
			setTag(Tag.Mode, value);
		}

		/**
		 * The getter is named doDebitCard while the setter is setDebitCard; both use the
		 * doDebitCard key.
		 */
		public Boolean doDebitCard() throws JSONException {
			return getBoolean(Tag.doDebitCard, false);
		}

		/**
		 * true is stored, false removes the key, and the condition unboxes value, so null is not
		 * accepted.
		 */
		public void setDebitCard(Boolean value) throws JSONException {
			if (value) {
				setTag(Tag.doDebitCard, value.booleanValue());
			} else {
				json().remove(Tag.doDebitCard);
			}
		}

		public String getTerminal() throws JSONException {
			return getString(Tag.Terminal, "");
		}

		public void setTerminal(String value) throws JSONException {
			setTag(Tag.Terminal, value);
		}

		public Boolean isActive() throws JSONException {
			return getBoolean(Tag.isActive, false);
		}

		public void setActive(Boolean value) throws JSONException {
			if (value) {
				setTag(Tag.isActive, value.booleanValue());
			} else {
				json().remove(Tag.isActive);
			}
		}

		public String getPhoneType() throws JSONException {
			return getString(Tag.PhoneType, "");
		}

		public void setPhoneType(String value) throws JSONException {
			setTag(Tag.PhoneType, value);
		}

		public Boolean isActivated() throws JSONException {
			return getBoolean(Tag.isActivated, false);
		}

		public void setActivated(Boolean value) throws JSONException {
			if (value) {
				setTag(Tag.isActivated, value.booleanValue());
			} else {
				json().remove(Tag.isActivated);
			}
		}
	}

	/**
	 * Key and code bundle for a terminal: eleven string values, all set together by the full
	 * constructor and each read with a "" fallback.
	 */
	public final static class TerminalKeyInfo extends GatewayMessageBase {
		public static class Tag {
			public static final String MessageIPEK = "MessageIPEK";
			public static final String MessageIKSN = "MessageIKSN";
			public static final String PINIPEK = "PINIPEK";
			public static final String PINIKSN = "PINIKSN";
			public static final String ActivationSeed = "ActivationSeed";
			public static final String ActivationCode = "ActivationCode";
			public static final String UnlockCode = "UnlockCode";
			public static final String UnlockKey = "UnlockKey";
			public static final String PINSeed = "PINSeed";
			public static final String PINSignature = "PINSignature";
			public static final String DBKey = "DBKey";
		}

		public TerminalKeyInfo(JSONObject json) {
			super(json);
		}

		/**
		 * Arguments map one-to-one to the keys in declaration order; swapping two of these
		 * same-typed strings compiles without complaint, so match positions carefully.
		 */
		public TerminalKeyInfo(String messageIPEK, String messageIKSN,
				String pinIPEK, String pinIKSN, String activationSeed,
				String activationCode, String unlockCode, String unlockKey,
				String pinSeed, String pinSignature, String dbKey)
				throws JSONException {
			setMessageIPEK(messageIPEK);
			setMessageIKSN(messageIKSN);
			setPINIPEK(pinIPEK);
			setPINIKSN(pinIKSN);
			setActivationSeed(activationSeed);
			setActivationCode(activationCode);
			setUnlockCode(unlockCode);
			setUnlockKey(unlockKey);
			setPINSeed(pinSeed);
			setPINSignature(pinSignature);
			setDBKey(dbKey);
		}

		public String getMessageIPEK() throws JSONException {
			return getString(Tag.MessageIPEK, "");
		}

		public void setMessageIPEK(String value) throws JSONException {
			setTag(Tag.MessageIPEK, value);
		}

		public String getMessageIKSN() throws JSONException {
			return getString(Tag.MessageIKSN, "");
		}

		public void setMessageIKSN(String value) throws JSONException {
			setTag(Tag.MessageIKSN, value);
		}

		public String getPINIPEK() throws JSONException {
			return getString(Tag.PINIPEK, "");
		}

		public void setPINIPEK(String value) throws JSONException {
			setTag(Tag.PINIPEK, value);
		}

		public String getPINIKSN() throws JSONException {
			return getString(Tag.PINIKSN, "");
		}

		public void setPINIKSN(String value) throws JSONException {
			setTag(Tag.PINIKSN, value);
		}

		public String getActivationSeed() throws JSONException {
			return getString(Tag.ActivationSeed, "");
		}

		public void setActivationSeed(String value) throws JSONException {
			setTag(Tag.ActivationSeed, value);
		}

		public String getActivationCode() throws JSONException {
			return getString(Tag.ActivationCode, "");
		}

		public void setActivationCode(String value) throws JSONException {
			setTag(Tag.ActivationCode, value);
		}

		public String getUnlockCode() throws JSONException {
			return getString(Tag.UnlockCode, "");
		}

		public void setUnlockCode(String value) throws JSONException {
			setTag(Tag.UnlockCode, value);
		}

		public String getUnlockKey() throws JSONException {
			return getString(Tag.UnlockKey, "");
		}

		public void setUnlockKey(String value) throws JSONException {
			setTag(Tag.UnlockKey, value);
		}

		public String getPINSeed() throws JSONException {
			return getString(Tag.PINSeed, "");
		}

		public void setPINSeed(String value) throws JSONException {
			setTag(Tag.PINSeed, value);
		}

		public String getPINSignature() throws JSONException {
			return getString(Tag.PINSignature, "");
		}

		public void setPINSignature(String value) throws JSONException {
			setTag(Tag.PINSignature, value);
		}

		public String getDBKey() throws JSONException {
			return getString(Tag.DBKey, "");
		}

		public void setDBKey(String value) throws JSONException {
			setTag(Tag.DBKey, value);
		}

	}

	/**
	 * Identifier details: version text, an int type, MSISDN and a long encryption counter.
	 */
	public final static class SMIDInfo extends GatewayMessageBase {
		public static class Tag {
			public static final String Version = "Version";
			public static final String Type = "Type";
			public static final String MSISDN = "MSISDN";
			public static final String EncryptionCounter = "EncryptionCounter";
		}

		public SMIDInfo(JSONObject json) {
			super(json);
		}

		/**
		 * encryptionCounter is a primitive, boxed into setEncryptionCounter(Long) and unboxed
		 * again by its cast.
		 */
		public SMIDInfo(String version, int type, String msisdn,
				long encryptionCounter) throws JSONException {
			setVersion(version);
			setType(type);
			setMSISDN(msisdn);
			setEncryptionCounter(encryptionCounter);
		}

		public String getVersion() throws JSONException {
			return getString(Tag.Version, "");
		}

		public void setVersion(String value) throws JSONException {
			setTag(Tag.Version, value);
		}

		public int getType() throws JSONException {
			return getInt(Tag.Type);
		}

		public void setType(int value) throws JSONException {
			setTag(Tag.Type, value);
		}

		public String getMSISDN() throws JSONException {
			return getString(Tag.MSISDN, "");
		}

		public void setMSISDN(String value) throws JSONException {
			setTag(Tag.MSISDN, value);
		}

		public Long getEncryptionCounter() throws JSONException {
			return getLong(Tag.EncryptionCounter);
		}

		/**
		 * The cast unboxes value, so null is not allowed.
		 */
		public void setEncryptionCounter(Long value) throws JSONException {
			setTag(Tag.EncryptionCounter, (long) value);
		}
	}

	/**
	 * Command name with an optional CRM keyword, both read without a fallback; unlike most element
	 * types here, this class is not final.
	 */
	public static class CommandInfo extends GatewayMessageBase {
		public static class Tag {
			public static final String Command = "Command";
			public static final String CRMKeyword = "CRMKeyword";
		}

		public CommandInfo(JSONObject json) {
			super(json);
		}

		public CommandInfo(String command) throws JSONException {
			setCommand(command);
		}

		public CommandInfo(String command, String crmKeyword)
				throws JSONException {
			setCommand(command);
			setCRMKeyword(crmKeyword);
		}

		public String getCommand() throws JSONException {
			return getString(Tag.Command);
		}

		public void setCommand(String value) throws JSONException {
			setTag(Tag.Command, value);
		}

		public String getCRMKeyword() throws JSONException {
			return getString(Tag.CRMKeyword);
		}

		public void setCRMKeyword(String value) throws JSONException {
			setTag(Tag.CRMKeyword, value);
		}
	}

	/**
	 * Modem identity: a string ID with an optional MSISDN, both read without a fallback.
	 */
	public static class ModemInfo extends GatewayMessageBase {
		public static class Tag {
			public static final String ID = "ID";
			public static final String MSISDN = "MSISDN";
		}

		public ModemInfo(JSONObject json) {
			super(json);
		}

		public ModemInfo(String id) throws JSONException {
			setID(id);
		}

		public ModemInfo(String id, String msisdn) throws JSONException {
			setID(id);
			setMSISDN(msisdn);
		}

		public String getID() throws JSONException {
			return getString(Tag.ID);
		}

		public void setID(String value) throws JSONException {
			setTag(Tag.ID, value);
		}

		public String getMSISDN() throws JSONException {
			return getString(Tag.MSISDN);
		}

		public void setMSISDN(String value) throws JSONException {
			setTag(Tag.MSISDN, value);
		}
	}

	/**
	 * File metadata: name, upload name, capture date, file type and service, all strings read
	 * without a fallback.
	 */
	public static class FileInfo extends GatewayMessageBase {
		public static class Tag {
			public static final String Name = "Name";
			public static final String UploadName = "UploadName";
			public static final String CaptureDate = "CaptureDate";
			public static final String FileType = "FileType";
			public static final String Service = "Service";
		}

		public FileInfo(JSONObject json) {
			super(json);
		}

		public FileInfo() throws JSONException {
		}

		public FileInfo(String value) throws JSONException {
			setName(value);
		}

		public String getName() throws JSONException {
			return getString(Tag.Name);
		}

		public void setName(String value) throws JSONException {
			setTag(Tag.Name, value);
		}

		public String getUploadName() throws JSONException {
			return getString(Tag.UploadName);
		}

		public void setUploadName(String value) throws JSONException {
			setTag(Tag.UploadName, value);
		}

		public String getCaptureDate() throws JSONException {
			return getString(Tag.CaptureDate);
		}

		public void setCaptureDate(String value) throws JSONException {
			setTag(Tag.CaptureDate, value);
		}

		public String getFileType() throws JSONException {
			return getString(Tag.FileType);
		}

		public void setFileType(String value) throws JSONException {
			setTag(Tag.FileType, value);
		}

		public String getService() throws JSONException {
			return getString(Tag.Service);
		}

		public void setService(String value) throws JSONException {
			setTag(Tag.Service, value);
		}
	}

	/**
	 * Text exchange tied to an MSISDN, with an integer transaction state.
	 */
	public static class TwoPhaseTransactionInfo extends GatewayMessageBase {
		public static class Tag {
			public final static String MSISDN = "MSISDN";
			public final static String Text = "Text";
			public static final String TransactionState = "TransactionState";
		}

		public TwoPhaseTransactionInfo(JSONObject json) {
			super(json);
		}

		public TwoPhaseTransactionInfo() throws JSONException {
		}

		/**
		 * state may be null; setState then writes nothing and getState reports 0.
		 */
		public TwoPhaseTransactionInfo(String msisdn, String text,
				Integer state) throws JSONException {
			setMSISDN(msisdn);
			setText(text);
			setState(state);
		}

		public String getMSISDN() throws JSONException {
			return getString(Tag.MSISDN);
		}

		public void setMSISDN(String value) throws JSONException {
			setTag(Tag.MSISDN, value);
		}

		public String getText() throws JSONException {
			return getString(Tag.Text);
		}

		public void setText(String value) throws JSONException {
			setTag(Tag.Text, value);
		}

		/**
		 * Returns 0 when TransactionState is absent, so a null state and an explicit 0 read the
		 * same.
		 */
		public Integer getState() {
			return getInt(Tag.TransactionState, 0);
		}

		public void setState(Integer value) throws JSONException {
			if (null != value) {
				setTag(Tag.TransactionState, (int) value);
			}
		}
	}

	/**
	 * Delivery method, device fingerprint and billing details, each an optional string. As in
	 * EMVInfo, null input is skipped and absent keys read as "".
	 */
	public static final class CyberSourceInfo extends GatewayMessageBase {
		public static class Tag {
			public static final String DeliveryMethod = "DeliveryMethod";
			public static final String DeviceFingerprintID = "DeviceFingerprintID";
			public static final String BillTo_FirstName = "BillTo_FirstName";
			public static final String BillTo_LastName = "BillTo_LastName";
			public static final String BillTo_Street1 = "BillTo_Street1";
			public static final String BillTo_City = "BillTo_City";
			public static final String BillTo_PostalCode = "BillTo_PostalCode";
			public static final String BillTo_Country = "BillTo_Country";
			public static final String BillTo_Email = "BillTo_Email";
			public static final String BillTo_IPAddress = "BillTo_IPAddress";
		}

		public CyberSourceInfo() {
		}

		public CyberSourceInfo(JSONObject json) {
			super(json);
		}

		public String getDeliveryMethod() {
			return getString(Tag.DeliveryMethod, "");
		}

		/**
		 * Skipping null leaves any earlier value in place; the other setters of this class follow
		 * the same rule.
		 */
		public void setDeliveryMethod(String value) throws JSONException {
			if (value != null) {
				setTag(Tag.DeliveryMethod, value);
			}
		}

		public String getDeviceFingerprintID() {
			return getString(Tag.DeviceFingerprintID, "");
		}

		public void setDeviceFingerprintID(String value) throws JSONException {
			if (value != null) {
				setTag(Tag.DeviceFingerprintID, value);
			}
		}

		public String getBillTo_FirstName() {
			return getString(Tag.BillTo_FirstName, "");
		}

		public void setBillTo_FirstName(String value) throws JSONException {
			if (value != null) {
				setTag(Tag.BillTo_FirstName, value);
			}
		}

		public String getBillTo_LastName() {
			return getString(Tag.BillTo_LastName, "");
		}

		public void setBillTo_LastName(String value) throws JSONException {
			if (value != null) {
				setTag(Tag.BillTo_LastName, value);
			}
		}

		public String getBillTo_Street1() {
			return getString(Tag.BillTo_Street1, "");
		}

		public void setBillTo_Street1(String value) throws JSONException {
			if (value != null) {
				setTag(Tag.BillTo_Street1, value);
			}
		}

		public String getBillTo_City() {
			return getString(Tag.BillTo_City, "");
		}

		public void setBillTo_City(String value) throws JSONException {
			if (value != null) {
				setTag(Tag.BillTo_City, value);
			}
		}

		public String getBillTo_PostalCode() {
			return getString(Tag.BillTo_PostalCode, "");
		}

		public void setBillTo_PostalCode(String value) throws JSONException {
			if (value != null) {
				setTag(Tag.BillTo_PostalCode, value);
			}
		}

		public String getBillTo_Country() {
			return getString(Tag.BillTo_Country, "");
		}

		public void setBillTo_Country(String value) throws JSONException {
			if (value != null) {
				setTag(Tag.BillTo_Country, value);
			}
		}

		public String getBillTo_Email() {
			return getString(Tag.BillTo_Email, "");
		}

		public void setBillTo_Email(String value) throws JSONException {
			if (value != null) {
				setTag(Tag.BillTo_Email, value);
			}
		}

		public String getBillTo_IPAddress() {
			return getString(Tag.BillTo_IPAddress, "");
		}

		public void setBillTo_IPAddress(String value) throws JSONException {
			if (value != null) {
				setTag(Tag.BillTo_IPAddress, value);
			}
		}
	}
}
