/*
 * Wraps a gateway JSON message with typed accessors for banking fields: caller and destination
 * numbers, notification and recipient user data, purchase and acquirer references, the voucher
 * PIN, and account, card and airtime elements. Each accessor reads or writes one key named in the
 * nested Tag class through the inherited getString, getJSONObject, setTag and addTag helpers; the
 * class declares no fields, so all state lives in the parent's JSON. Element getters wrap stored
 * JSONObjects in GatewayMessageElement types, and toLog extends the parent's log text by passing
 * sensitive values through dotoutValue.
 */
package cyvifen.common.message.gateway;

import cyvifen.common.database.backoffice.ParameterException;
import cyvifen.common.util.DbFoilException;
import cyvifen.common.util.LogEnum;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.Timestamp;

public class BankingMessage extends GatewayMessage {

    /**
     * Key names of the banking fields in the JSON message; the accessors below pass these
     * constants, so a read and a write of the same field always use the same key.
     */
    public static class Tag {
        public final static String MSISDN = "MSISDN";
        public final static String DestinationMSISDN = "DestinationMSISDN";

        public final static String ToNotify = "ToNotify";
        public final static String ToUserInfo = "ToUserInfo";
        public final static String PurchaseIdentifier = "PurchaseIdentifier";
        public final static String TransactionReference = "TransactionReference";
        public final static String Acquirer = "Acquirer";
        public final static String AcquirerDateTime = "AcquirerDateTime";
        public final static String AcquirerReference = "AcquirerReference";
        public final static String ExternalIdentifier = "ExternalIdentifier";
        public final static String AdditionalAcquirerReference = "AdditionalAcquirerReference";
        public final static String AdditionalExternalIdentifier = "AdditionalExternalIdentifier";

        public final static String VoucherPIN = "VoucherPIN";

        public final static String AccountInfo = "AccountInfo";
        public final static String FromAccountInfo = "FromAccountInfo";
        public final static String ToAccountInfo = "ToAccountInfo";
        public final static String CardInfo = "CardInfo";
        public final static String FromCardInfo = "FromCardInfo";
        public final static String ToCardInfo = "ToCardInfo";
        public final static String AirtimeInfo = "AirtimeInfo";
    }

    @Override
    public String toLog() {
        // Masking is applied to the parent's complete log text, so fields the parent already
        // writes are covered as well.
        StringBuilder log = new StringBuilder(super.toLog());

        dotoutValue(log, "Password", GatewayMessageBase.DotoutType.Complete);
        dotoutValue(log, "PIN", GatewayMessageBase.DotoutType.Complete);
        dotoutValue(log, "Body", GatewayMessageBase.DotoutType.Complete);
        // The voucher PIN uses the VoucherNo dotout type, while the password, PIN and body above
        // use Complete.
        dotoutValue(log, BankingMessage.Tag.VoucherPIN, GatewayMessageBase.DotoutType.VoucherNo);

        return log.toString();
    }

    /**
     * Each constructor only delegates to GatewayMessage; no banking tag is set at construction.
     */
    public BankingMessage() {
        super();
    }

    public BankingMessage(int serviceId) {
        super(serviceId);
    }

    public BankingMessage(JSONObject message) {
        super(message);
    }

    public BankingMessage(GatewayEnum.Command command) throws JSONException {
        super(command);
    }

    public BankingMessage(GatewayEnum.Command command, int serviceId) throws JSONException {
        super(command, serviceId);
    }

    /**
     * An absent tag reads as false.
     */
    public Boolean getToNotify() {
        return getBoolean(BankingMessage.Tag.ToNotify, false);
    }
    /**
     * toNotify must be non-null, because booleanValue() on null throws NullPointerException before
     * anything is stored.
     */
    public void setToNotify(Boolean toNotify) throws JSONException {
        setTag(BankingMessage.Tag.ToNotify, toNotify.booleanValue());
    }
    /**
     * Uses the getJSONObject form without a default, which declares JSONException; the overload
     * below is the one that tolerates a missing tag.
     */
    public GatewayMessageElement.UserInfo getToUserInfo() throws JSONException {
        return new GatewayMessageElement.UserInfo(getJSONObject(BankingMessage.Tag.ToUserInfo));
    }
    /**
     * With include true this delegates to the strict getter; with include false a missing
     * ToUserInfo tag yields null instead of a wrapped element.
     */
    public GatewayMessageElement.UserInfo getToUserInfo(boolean include) throws JSONException {
        if (include) {
            return getToUserInfo();
        }
        JSONObject message = getJSONObject(BankingMessage.Tag.ToUserInfo, null);
        return message == null ? null : new GatewayMessageElement.UserInfo(message);
    }

    public void setToUserInfo(GatewayMessageElement.UserInfo userInfo) throws JSONException {
        setTag(BankingMessage.Tag.ToUserInfo, userInfo);
    }
    /**
     * Builds a UserInfo from the id, stores it under ToUserInfo and returns it; only this overload
     * declares ParameterException and DbFoilException, which come from that UserInfo constructor.
     */
    public GatewayMessageElement.UserInfo setToUserInfo(Integer userId) throws JSONException, ParameterException, DbFoilException {
        GatewayMessageElement.UserInfo userInfo = new GatewayMessageElement.UserInfo(userId);
        setTag(BankingMessage.Tag.ToUserInfo, userInfo);
        return userInfo;
    }
    public GatewayMessageElement.UserInfo setToUserInfo(LogEnum.Mode mode) throws JSONException {
        GatewayMessageElement.UserInfo userInfo = new GatewayMessageElement.UserInfo(mode);
        setTag(BankingMessage.Tag.ToUserInfo, userInfo);
        return userInfo;
    }
    public GatewayMessageElement.UserInfo setToUserInfo(Integer userId, LogEnum.Mode mode) throws JSONException {
        GatewayMessageElement.UserInfo userInfo = new GatewayMessageElement.UserInfo(userId, mode);
        setTag(BankingMessage.Tag.ToUserInfo, userInfo);
        return userInfo;
    }
    public GatewayMessageElement.UserInfo setToUserInfo(Integer userId, String userName, LogEnum.Mode mode) throws JSONException {
        GatewayMessageElement.UserInfo userInfo = new GatewayMessageElement.UserInfo(userId, userName, mode);
        setTag(BankingMessage.Tag.ToUserInfo, userInfo);
        return userInfo;
    }
    /**
     * An absent tag reads as an empty string rather than null; the other reference getters below
     * follow the same rule.
     */
    public String getPurchaseIdentifier() {
        return getString(BankingMessage.Tag.PurchaseIdentifier, "");
    }
    public void setPurchaseIdentifier(String purchaseIdentifier) throws JSONException {
        setTag(BankingMessage.Tag.PurchaseIdentifier, purchaseIdentifier);
    }
    public String getTransactionReference() {
        return getString(BankingMessage.Tag.TransactionReference, "");
    }
    public void setTransactionReference(String transactionReference) throws JSONException {
        setTag(BankingMessage.Tag.TransactionReference, transactionReference);
    }
    public String getAcquirer() {
        return getString(BankingMessage.Tag.Acquirer, "");
    }
    public void setAcquirer(String acquirer) throws JSONException {
        // A null acquirer returns early, so an earlier value stays in place instead of being
        // cleared.
        if (acquirer == null) return;
        setTag(BankingMessage.Tag.Acquirer, acquirer);
    }
    /**
     * When the tag is absent, the current time's string form is used and parsed back, so the
     * result is "now". A stored value not in Timestamp's yyyy-mm-dd hh:mm:ss[.f] form makes
     * Timestamp.valueOf throw IllegalArgumentException, which is unchecked.
     */
    public Timestamp getAcquirerDateTime() {
        return Timestamp.valueOf(this.getString(BankingMessage.Tag.AcquirerDateTime, new Timestamp(System.currentTimeMillis()).toString()));
    }
    /**
     * Accepts the date only as exactly eight characters after trimming, read as YYYYMMDD; null or
     * any other length returns without touching the tag. The time is read as HHMMSS; null becomes
     * midnight, a shorter time is right-padded with zeros, so "0930" becomes "093000", and a
     * longer one is read by its first six characters.
     */
    public void setAcquirerDateTime(String pDate, String pTime) throws JSONException {
        if (pDate == null) return;
        pDate = pDate.trim();
        // A date of seven or nine characters after trimming is silently ignored rather than
        // rejected with an exception.
        if (pDate.length() != 8) return;

        if (pTime == null) {
            pTime = "000000";
        } else {
            pTime = pTime.trim();
            // An empty time after trimming becomes "000000", since substring(0) returns the whole
            // padding string.
            if (pTime.length() < 6)
                pTime = pTime + "000000".substring(pTime.length());
        }

        // Reassembles the compact fields into Timestamp's escape format, for example "YYYYMMDD"
        // with "093000" becomes "YYYY-MM-DD 09:30:00". Non-digit characters make valueOf throw an
        // unchecked IllegalArgumentException, which is not covered by the declared JSONException.
        Timestamp transDateTime = Timestamp.valueOf(pDate.substring(0, 4)
                + '-' + pDate.substring(4, 6)
                + '-' + pDate.substring(6, 8)
                + ' ' + pTime.substring(0, 2)
                + ':' + pTime.substring(2, 4)
                + ':' + pTime.substring(4, 6)
        );

        // Stored as Timestamp.toString(), which getAcquirerDateTime can parse back with
        // Timestamp.valueOf.
        setTag(BankingMessage.Tag.AcquirerDateTime, transDateTime.toString());
    }
    public String getVoucherPIN() throws JSONException {
        // No default is given here, unlike the reference getters, so the getString form that
        // declares JSONException is used.
        return getString(BankingMessage.Tag.VoucherPIN);
    }
    public void setVoucherPIN(String voucherPIN) throws JSONException {
        setTag(BankingMessage.Tag.VoucherPIN, voucherPIN);
    }
    public String getAcquirerReference() {
        return getString(BankingMessage.Tag.AcquirerReference, "");
    }
    public void setAcquirerReference(String acquirerReference) throws JSONException {
        // As with setAcquirer, null leaves any existing reference untouched.
        if (acquirerReference == null) return;
        setTag(BankingMessage.Tag.AcquirerReference, acquirerReference);
    }
    public String getAdditionalAcquirerReference() {
        return getString(BankingMessage.Tag.AdditionalAcquirerReference, "");
    }
    public void setAdditionalAcquirerReference(String additionalAcquirerReference) throws JSONException {
        if (additionalAcquirerReference == null) return;
        setTag(BankingMessage.Tag.AdditionalAcquirerReference, additionalAcquirerReference);
    }
    public String getExternalIdentifier() {
        return getString(BankingMessage.Tag.ExternalIdentifier, "");
    }
    /**
     * Stores the two parts joined by a colon, so "app" and "123" become "app:123"; the getter
     * returns that joined string without splitting it. A null application is concatenated as the
     * text "null", while a null identifier returns before anything is stored.
     */
    public void setExternalIdentifier(String application, String externalIdentifier) throws JSONException {
        if (externalIdentifier == null) return;
        setTag(BankingMessage.Tag.ExternalIdentifier, application + ':' + externalIdentifier);
    }
    public String getAdditionalExternalIdentifier() {
        return getString(BankingMessage.Tag.AdditionalExternalIdentifier, "");
    }
    public void setAdditionalExternalIdentifier(String application, String additionalExternalIdentifier) throws JSONException {
        if (additionalExternalIdentifier == null) return;
        setTag(BankingMessage.Tag.AdditionalExternalIdentifier, application + ':' + additionalExternalIdentifier);
    }
    /**
     * Unlike the array overload, no tag name is passed here; which key the element lands under is
     * decided inside addTag.
     */
    public void addAccountInfo(GatewayMessageElement.AccountInfo accountInfo) throws JSONException {
        addTag(accountInfo);
    }
    public void addAccountInfo(GatewayMessageElement.AccountInfo[] accountInfo) throws JSONException {
        addTag(BankingMessage.Tag.AccountInfo, accountInfo);
    }
    /**
     * Wraps each stored JSONObject in an AccountInfo, keeping array order; an empty stored array
     * gives an empty result array.
     */
    public GatewayMessageElement.AccountInfo[] getAccountInfoArray() throws JSONException {
        JSONObject[] message = getJSONObjectArray(BankingMessage.Tag.AccountInfo);
        GatewayMessageElement.AccountInfo[] accountInfo = new GatewayMessageElement.AccountInfo[message.length];

        for (int i = 0 ; i < message.length;i++){
            accountInfo[i] = new GatewayMessageElement.AccountInfo(message[i]);
        }
        return accountInfo;
    }
    public void setFromAccountInfo(GatewayMessageElement.AccountInfo fromAccountInfo) throws JSONException {
        setTag(BankingMessage.Tag.FromAccountInfo, fromAccountInfo);
    }
    public GatewayMessageElement.AccountInfo getFromAccountInfo() throws JSONException {
        // Strict read of FromAccountInfo; there is no null-returning variant like
        // getToUserInfo(false).
        return new GatewayMessageElement.AccountInfo(getJSONObject(BankingMessage.Tag.FromAccountInfo));
    }

    public void setToAccountInfo(GatewayMessageElement.AccountInfo toAccountInfo) throws JSONException {
        setTag(BankingMessage.Tag.ToAccountInfo, toAccountInfo);
    }
    public GatewayMessageElement.AccountInfo getToAccountInfo() throws JSONException {
        return new GatewayMessageElement.AccountInfo(getJSONObject(BankingMessage.Tag.ToAccountInfo));
    }

    public void addCardInfo(GatewayMessageElement.CardInfo cardInfo) throws JSONException {
        addTag(cardInfo);
    }
    public void addCardInfo(GatewayMessageElement.CardInfo[] cardInfo) throws JSONException {
        addTag(BankingMessage.Tag.CardInfo, cardInfo);
    }
    /**
     * Same wrapping as getAccountInfoArray, applied to the CardInfo tag.
     */
    public GatewayMessageElement.CardInfo[] getCardInfoArray() throws JSONException {
        JSONObject[] message = getJSONObjectArray(BankingMessage.Tag.CardInfo);
        GatewayMessageElement.CardInfo[] cardInfo = new GatewayMessageElement.CardInfo[message.length];

        for (int i = 0 ; i < message.length;i++){
            cardInfo[i] = new GatewayMessageElement.CardInfo(message[i]);
        }
        return cardInfo;
    }
    public void setFromCardInfo(GatewayMessageElement.CardInfo cardInfo) throws JSONException {
        setTag(BankingMessage.Tag.FromCardInfo, cardInfo);
    }
    public GatewayMessageElement.CardInfo getFromCardInfo() throws JSONException {
        return new GatewayMessageElement.CardInfo(getJSONObject(BankingMessage.Tag.FromCardInfo));
    }
    public void setToCardInfo(GatewayMessageElement.CardInfo cardInfo) throws JSONException {
        setTag(BankingMessage.Tag.ToCardInfo, cardInfo);
    }
    public GatewayMessageElement.CardInfo getToCardInfo() throws JSONException {
        return new GatewayMessageElement.CardInfo(getJSONObject(BankingMessage.Tag.ToCardInfo));
    }

    public void addAirtimeInfo(GatewayMessageElement.AirtimeInfo airtimeInfo) throws JSONException {
        addTag(airtimeInfo);
    }

    public void addAirtimeInfo(GatewayMessageElement.AirtimeInfo[] airtimeInfo) throws JSONException {
        addTag(BankingMessage.Tag.AirtimeInfo, airtimeInfo);
    }

    /**
     * Same wrapping as getAccountInfoArray, applied to the AirtimeInfo tag.
     */
    public GatewayMessageElement.AirtimeInfo[] getAirtimeInfoArray() throws JSONException {
        JSONObject[] message = getJSONObjectArray(BankingMessage.Tag.AirtimeInfo);
        GatewayMessageElement.AirtimeInfo[] airtimeInfo = new GatewayMessageElement.AirtimeInfo[message.length];

        for (int i = 0 ; i < message.length;i++){
            airtimeInfo[i] = new GatewayMessageElement.AirtimeInfo(message[i]);
        }
        return airtimeInfo;
    }

    public String getDestinationMSISDN() throws JSONException {
        // Like getVoucherPIN, this uses the getString form without a default, which declares
        // JSONException.
        return getString(BankingMessage.Tag.DestinationMSISDN);
    }

    public void setDestinationMSISDN(String destinationMSISDN) throws JSONException {
        setTag(BankingMessage.Tag.DestinationMSISDN, destinationMSISDN);
    }

    /**
     * Reads the MSISDN key through the form without a default, as getDestinationMSISDN does.
     */
    public String getMSISDN() throws JSONException {
        return getString(BankingMessage.Tag.MSISDN);
    }

    public void setMSISDN(String msisdn) throws JSONException {
        setTag(BankingMessage.Tag.MSISDN, msisdn);
    }

    /**
     * defaultValue must not be null, since its JSON is read even when the named element exists.
     */
    public BankingMessage getElement(String name, BankingMessage defaultValue) {
        return new BankingMessage(getJSONObject(name, defaultValue.json()));
    }

    @Override
    public BankingMessage getElement(String name) throws JSONException {
        return new BankingMessage(getJSONObject(name));
    }

    @Override
    public BankingMessage[] getElementArray(String name) throws JSONException {
        JSONObject[] message = getJSONObjectArray(name);
        BankingMessage[] messages = new BankingMessage[message.length];

        for (int i = 0; i < message.length; i++){
            messages[i] = new BankingMessage(message[i]);
        }

        return messages;
    }
}
