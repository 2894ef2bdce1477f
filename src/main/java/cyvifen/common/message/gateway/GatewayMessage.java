/*
 * GatewayMessage keeps one gateway message in the inherited json object and offers typed getters
 * and setters that read and write keys named by the Tag constants. Scalar getters fall back to a
 * default when a key is absent. Most getters for nested elements, such as results, errors, user
 * and key info, call the base lookup without a default and declare JSONException. Notification
 * getters instead return null. Messages cross process boundaries as text: deserialize expects a
 * root with one key naming a class in this package, creates that class reflectively and adopts the
 * inner object as its json. copy, clone and merge build new content from existing json.
 */
package cyvifen.common.message.gateway;

import cyvifen.common.database.backoffice.ParameterException;
import cyvifen.common.message.gateway.GatewayEnum.Command;
import cyvifen.common.message.gateway.GatewayEnum.ResultCode;
import cyvifen.common.message.gateway.GatewayMessageElement.ErrorInfo;
import cyvifen.common.message.gateway.GatewayMessageElement.KeyInfo;
import cyvifen.common.message.gateway.GatewayMessageElement.MessengerInfo;
import cyvifen.common.message.gateway.GatewayMessageElement.NotificationData;
import cyvifen.common.message.gateway.GatewayMessageElement.NotificationInfo;
import cyvifen.common.message.gateway.GatewayMessageElement.Result;
import cyvifen.common.message.gateway.GatewayMessageElement.SentryNotificationData;
import cyvifen.common.message.gateway.GatewayMessageElement.StatementLine;
import cyvifen.common.message.gateway.GatewayMessageElement.UserInfo;
import cyvifen.common.util.DbFoilException;
import cyvifen.common.util.LogEnum.Mode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message is its json content, so every accessor below reads or writes that shared object, and
 * the wrappers built by getters are created fresh on each call.
 */
public class GatewayMessage extends GatewayMessageBase {

    /* Tag ====================================================================*/

    public static class Tag {
        /**
         * Each constant's value is the literal JSON key, so changing a value changes what is
         * written and what older messages can be read back with; isPassThrough keeps its lowercase
         * spelling as the key.
         */
        public static final String ServiceId = "ServiceId";
        public static final String RequestTrace = "RequestTrace";
        public static final String OriginalMainTrace = "OriginalMainTrace";
        public static final String isPassThrough = "isPassThrough";
        public static final String OriginalTrace = "OriginalTrace";
        public static final String Command = "Command";
        public static final String UserInfo = "UserInfo";
        public static final String MessengerInfo = "MessengerInfo";
        public static final String ErrorInfo = "ErrorInfo";
        public static final String Result = "Result";
        public static final String OriginalResult = "OriginalResult";
        public static final String ResponderResult = "ResponderResult";
        public static final String ResponderServiceId = "ResponderServiceId";
        public static final String TestResponseDelay = "TestResponseDelay";
        public static final String NotificationInfo = "NotificationInfo";
        public static final String NotificationData = "NotificationData";
        public static final String SentryNotificationData = "SentryNotificationData";
        public static final String ResultNotification = "ResultNotification";
        public static final String PrepaidPINNotification = "PrepaidPINNotification";
        public static final String StatementLine = "StatementLine";
        public static final String TrangateMessage = "TrangateMessage";

        /**
         * These keys are top-level scalar fields for display and payment data, read through
         * getters that default to the empty string, except Amount, which has no default.
         */
        public static final String Name = "Name";
        public static final String Branding = "Branding";
        public static final String Link = "Link";
        public static final String Support = "Support";
        public static final String DisplayAmount = "DisplayAmount";
        public static final String PaymentReference = "PaymentReference";
        public static final String Amount = "Amount";
        public static final String Currency = "Currency";

        /**
         * KeyInfo is stored under its key explicitly by setKeyInfo rather than through the
         * one-argument setTag used by most other elements.
         */
        public static final String KeyInfo = "KeyInfo";

        public static final String Notify = "Notify";

    }

    /* Tag Functions ==========================================================*/

    /**
     * Returns the Message for logging.
     * 
     */
    public String toLog() {
        // Starts from the base class log text and runs dotoutValue with DotoutType.Complete on
        // each of the four keys PlainText, Password, PIN and Body before returning it.
        StringBuilder message = new StringBuilder(super.toLog());
        this.dotoutValue(message, "PlainText", DotoutType.Complete);
        this.dotoutValue(message, "Password", DotoutType.Complete);
        this.dotoutValue(message, "PIN", DotoutType.Complete);
        this.dotoutValue(message, "Body", DotoutType.Complete);

        return message.toString();
    }

    /* Constructor Functions ==================================================*/

    public GatewayMessage () {
        super();
    }

	/**
	 * The id is written at once through setServiceId, which swallows the JSONException, so this
	 * constructor declares none.
	 */
	public GatewayMessage(int serviceId) {
        super();
        this.setServiceId(serviceId);
    }

	/**
	 * Adopts the given JSON object as this message's content, as the element getters below do for
	 * nested sub-objects.
	 */
	public GatewayMessage(JSONObject json) {
        super(json);
    }

    /**
     * The command is stored as its toString() text under Command; see getCommand for reading it
     * back.
     */
    public GatewayMessage (Command command) throws JSONException {
        super();
        this.setCommand(command);
    }

    public GatewayMessage (Command command, int serviceID) throws JSONException {
        super();
        this.setCommand(command);
        this.setServiceId(serviceID);
    }

    /**
     * Clone function for this class.
     * 
     * @return copy of GatewayMessage
     */
    public GatewayMessage clone () {
        // Any failure in copy, including reflection errors, is turned into a null return, so
        // callers of clone must test for null rather than catch.
        GatewayMessage other;
        try {
            other = GatewayMessage.copy(this);
        } catch (Exception e) {
            other = null;
        }
    	return other;
    }

    /**
     * Copy this GatewayMessage.
     * 
     * @param other
     *            GatewayMessage to copy
     * @return new GatewayMessage
     * @throws JSONException
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws ClassCastException
     */
    public static GatewayMessage copy (GatewayMessage other) throws ClassCastException, InstantiationException, IllegalAccessException, JSONException {
        // Instantiates the runtime class of other, so a subclass is copied as that subclass; the
        // class needs an accessible no-argument constructor or newInstance throws.
        GatewayMessage copyObject = other.getClass().newInstance();
        // The org.json constructor that takes a name list copies only the top-level entries for
        // the given names into a new object, so nested objects and arrays stay shared between the
        // copy and the source.
        copyObject.json = new JSONObject(other.json, getJSONObjectNames(other.json));

    	return copyObject;
    }

    /**
     * Merge GatewayMessage.
     * 
     * @param other
     *            GatewayMessage to copy
     * @throws JSONException
     */
    public void merge (GatewayMessage other) throws JSONException {
        // Replaces this message's json with the object returned by the base merge of both
        // contents; other is read through json().
        json = merge(this.json, other.json());
    }

    /**
     * Creates a new instance of the specified class using the
     * default constructor
     * 
     * @param className
     *            Name of the class to create
     * @return GatewayMessage
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws ClassCastException
     * @throws ClassNotFoundException
     */
    private static GatewayMessage newInstance (String className) throws ClassNotFoundException, ClassCastException, InstantiationException, IllegalAccessException {
        // The simple class name is cut off the fully qualified name, leaving the package prefix
        // with its trailing dot. For example "GatewayMessage" becomes
        // "cyvifen.common.message.gateway.GatewayMessage". The class must therefore sit in this
        // package, have a public no-argument constructor and be a GatewayMessage, or the cast
        // fails.
        String baseClass = GatewayMessage.class.getName().substring(0, GatewayMessage.class.getName().length() - GatewayMessage.class.getSimpleName().length());
        return (GatewayMessage) Class.forName(baseClass + className).newInstance();

    }

    /**
     * Deserializes a message into a new GatewayMessage.
     * 
     * @param message
     *            Message to deserialize
     * @return new GatewayMessage object
     * @throws JSONException
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws ClassCastException
     * @throws ClassNotFoundException
     */
    public static GatewayMessage deserialize (String message) throws JSONException, ClassNotFoundException, ClassCastException, InstantiationException, IllegalAccessException {
        // A serialized message is wrapped in an outer object, for example
        // {"GatewayMessage":{"ServiceId":3}}, where the single key names the class and its value
        // is the content.
        JSONObject root = new JSONObject(message);
        GatewayMessage newObject;

        // Only the first key returned by the iterator is used, so the root must hold exactly one
        // key; an empty root makes next() throw NoSuchElementException.
        String className = root.keys().next();

        newObject = newInstance(className);
        // The inner value must be a JSON object; for the example above the new GatewayMessage gets
        // {"ServiceId":3} as its json.
        newObject.json = root.getJSONObject(className);

        return newObject;
    }

    /* Tag Functions ==========================================================*/

    public int getServiceId () {
        // Returns -1 when no ServiceId is present, which differs from getResponderServiceId's
        // default of 0.
        return this.getInt(Tag.ServiceId, -1);
    }

	public void setServiceId(int serviceId) {
        try {
        	this.setTag(Tag.ServiceId, serviceId);
        } catch (JSONException e) {
        	// if serviceId is of type int, this exception won't occur
        }
    }

    public Boolean isPassThrough () {
        return this.getBoolean(Tag.isPassThrough, false);
    }

	public void setPassThrough(Boolean passThrough) throws JSONException {
        // A null argument throws NullPointerException on unboxing. False removes the key instead
        // of storing false, and since the getter defaults to false, absent and false read the
        // same.
        if (passThrough) {
        	this.setTag(Tag.isPassThrough, passThrough.booleanValue());
        } else {
        	json().remove(Tag.isPassThrough);
        }
    }

    public Boolean isResponseExpected () {
        // True only when RequestTrace is set to a non-empty string; an absent trace reads as ""
        // and gives false.
        return (getRequestTrace().length() > 0);
    }

    public String getRequestTrace () {
        return this.getString(Tag.RequestTrace, "");
    }

    public void setRequestTrace (String requestTrace) throws JSONException {
        this.setTag(Tag.RequestTrace, requestTrace);
    }

    public String getOriginalTrace () {
        return this.getString(Tag.OriginalTrace, "");
    }

    public void setOriginalTrace (String originalTrace) throws JSONException {
        this.setTag(Tag.OriginalTrace, originalTrace);
    }

    public String getOriginalMainTrace () {
        return this.getString(Tag.OriginalMainTrace, "");
    }

    public void setOriginalMainTrace (String originalMainTrace) throws JSONException {
        this.setTag(Tag.OriginalMainTrace, originalMainTrace);
    }
    
    public Integer getResponderServiceId () {
        // Defaults to 0 when absent, so an unset responder cannot be told apart from one set to 0.
        return getInt(Tag.ResponderServiceId, 0);
    }

	public void setResponderServiceId(Integer responderServiceId) throws JSONException {
        // A null argument throws NullPointerException from intValue(); the same holds for the
        // other Integer, Long and Boolean setters that unbox.
        this.setTag(Tag.ResponderServiceId, responderServiceId.intValue());
    }

    public Integer getTestResponseDelay () {
        // Defaults to -1 when absent, so callers can tell an unset delay from a set one only by
        // testing for -1.
        return getInt(Tag.TestResponseDelay, -1);
    }

	public void setTestResponseDelay(Integer msDelay) throws JSONException {
        this.setTag(Tag.TestResponseDelay, msDelay.intValue());
    }

    public Command getCommand () throws JSONException {
        // Reads Command without a default, so a missing key raises JSONException; the setter
        // stores command.toString(), so this relies on Command.get recognising that same text.
        return Command.get(this.getString(Tag.Command));
    }

	public void setCommand(Command command) throws JSONException {
        this.setTag(Tag.Command, command.toString());
    }

    public NotificationInfo getNotificationInfo () {
        // Unlike getUserInfo or getResult, an absent element gives null here rather than an
        // exception, and the same pattern holds for both notification data getters.
        JSONObject notificationInfo = this.getJSONObject(Tag.NotificationInfo, null);

    	return notificationInfo == null ? null : new NotificationInfo(notificationInfo);
    }

	public void setNotificationInfo(NotificationInfo notificationInfo) throws JSONException {
        this.setTag(notificationInfo);
    }

	public SentryNotificationData getSentryNotificationData() {
        JSONObject data;

        data = getJSONObject(Tag.SentryNotificationData, null);

        return data == null ? null : new SentryNotificationData(data);
    }

	public void setSentryNotificationData(SentryNotificationData data) throws JSONException {
        this.setTag(data);
    }

    public NotificationData getNotificationData() {
        JSONObject data;

        data = getJSONObject(Tag.NotificationData, null);

        return data == null ? null : new NotificationData(data);
    }

	public void setNotificationData(NotificationData data) throws JSONException {
        this.setTag(data);
    }


    /**
     * The nested message is stored as a sub-object and always comes back as a plain
     * GatewayMessage, whatever subclass was passed to the setter.
     */
    public GatewayMessage getResultNotification() {
        JSONObject data;

        data = getJSONObject(Tag.ResultNotification, null);

        return data == null ? null : new GatewayMessage(data);
    }

	public void setResultNotification(GatewayMessage resultNotification) throws JSONException {
        // Stored under an explicit key because a whole message, not an element type, is being
        // nested; setPrepaidPinNotification works the same way.
        this.setTag(Tag.ResultNotification, resultNotification);
    }

    public GatewayMessage getPrepaidPinNotification () {
        JSONObject data;

        data = getJSONObject(Tag.PrepaidPINNotification, null);

        return data == null ? null : new GatewayMessage(data);
    }

	public void setPrepaidPinNotification(GatewayMessage voucherNotification) throws JSONException {
        this.setTag(Tag.PrepaidPINNotification, voucherNotification);
    }

    public UserInfo getUserInfo () throws JSONException {
        return new UserInfo(getJSONObject(Tag.UserInfo));
    }

    public UserInfo getUserInfo (boolean required) throws JSONException {
    	// With required true a missing UserInfo raises JSONException through the other overload;
    	// with false it gives null.
    	if (required) {
    		return getUserInfo();
    	}
    	else {
    		JSONObject user = getJSONObject(Tag.UserInfo, null);
    		return user == null ? null : new UserInfo(user);
    	}
    }

	public void setUserInfo(UserInfo userInfo) throws JSONException {
        this.setTag(userInfo);
    }

	public UserInfo setUserInfo(Integer userId) throws JSONException, ParameterException, DbFoilException {
        // The only setter here whose element constructor declares ParameterException and
        // DbFoilException, so callers of this overload must handle both.
        UserInfo userInfo = new UserInfo(userId.intValue());

        this.setTag(userInfo);

        return userInfo;
    }

	public UserInfo setUserInfo(Mode mode) throws JSONException {
        UserInfo userInfo = new UserInfo(mode);

        this.setTag(userInfo);

        return userInfo;
    }

	public UserInfo setUserInfo(Integer userId, Mode mode) throws JSONException {
        UserInfo userInfo = new UserInfo(userId.intValue(), mode);

        this.setTag(userInfo);

        return userInfo;
    }

	public UserInfo setUserInfo(Integer userId, String userName, Mode mode) throws JSONException {
        UserInfo userInfo = new UserInfo(userId.intValue(), userName, mode);

        this.setTag(userInfo);

        return userInfo;
    }

    public Result getOriginalResult () throws JSONException {
        return new Result(getJSONObject(Tag.OriginalResult));
    }

	public void setOriginalResult(Result result) throws JSONException {
        // The key is passed explicitly because a Result also goes under Result through the
        // one-argument setTag in setResult; OriginalResult and ResponderResult are kept apart only
        // by these keys.
        this.setTag(Tag.OriginalResult, result);
    }

    public Result getResponderResult () throws JSONException {
        return new Result(getJSONObject(Tag.ResponderResult));
    }

	public void setResponderResult(Result result) throws JSONException {
        this.setTag(Tag.ResponderResult, result);
    }

    public Result getResult () throws JSONException {
        return new Result(getJSONObject(Tag.Result));
    }

    public ResultCode getResultCode () throws JSONException {
        // Same as getResult().getCode(), and likewise throws JSONException when no Result element
        // is present.
        return new Result(getJSONObject(Tag.Result)).getCode();
    }

	public void setResult(Result result) throws JSONException {
        this.setTag(result);
    }

	public Result setResult() throws JSONException {
        // The created Result is returned after being stored, so callers get the element that was
        // written; the other returning setResult, setUserInfo and setErrorInfo overloads follow
        // the same steps.
        Result resultInfo = new Result();

        this.setTag(resultInfo);

        return resultInfo;
    }

	public Result setResult(ResultCode code, String source) throws JSONException {
        Result resultInfo = new Result(code, source);

        this.setTag(resultInfo);

        return resultInfo;
    }

	public Result setResult(ResultCode code, String source, String description) throws JSONException {
        Result resultInfo = new Result(code, source, description);

        this.setTag(resultInfo);

        return resultInfo;
    }

    public ErrorInfo getErrorInfo () throws JSONException {
        return new ErrorInfo(getJSONObject(Tag.ErrorInfo));
    }

    public String getErrorInfoCommand() throws JSONException {
        // Each of these two helpers builds a fresh ErrorInfo from the stored element and throws
        // JSONException when no ErrorInfo is present.
        return new ErrorInfo(getJSONObject(Tag.ErrorInfo)).getCommand();
    }

    public String getErrorInfoDescription() throws JSONException {
        return new ErrorInfo(getJSONObject(Tag.ErrorInfo)).getDescription();
    }

	public void setErrorInfo(ErrorInfo errorInfo) throws JSONException {
        this.setTag(errorInfo);
    }

	public ErrorInfo setErrorInfo(String command) throws JSONException {
        ErrorInfo errorInfo = new ErrorInfo(command);

        this.setTag(errorInfo);

        return errorInfo;
    }

	public ErrorInfo setErrorInfo(String command, String description) throws JSONException {
        ErrorInfo errorInfo = new ErrorInfo(command, description);

        this.setTag(errorInfo);

        return errorInfo;
    }

    public MessengerInfo getMessengerInfo () throws JSONException {
        return new MessengerInfo(getJSONObject(Tag.MessengerInfo));
    }

	public void setMessengerInfo(MessengerInfo messengerInfo) throws JSONException {
        this.setTag(messengerInfo);
    }

	public void setKeyInfo(KeyInfo keyInfo) throws JSONException {
		setTag(Tag.KeyInfo, keyInfo);
	}

    public KeyInfo getKeyInfo () throws JSONException {
        return new KeyInfo(getJSONObject(Tag.KeyInfo));
    }

    public void setName (String name) throws JSONException {
        this.setTag(Tag.Name, name);
    }

    public String getName () {
        return this.getString(Tag.Name, "");
    }

    public void setBranding (String branding) throws JSONException {
        this.setTag(Tag.Branding, branding);
    }

    public String getBranding () {
        return this.getString(Tag.Branding, "");
    }

    public void setLink (String link) throws JSONException {
        this.setTag(Tag.Link, link);
    }

    public String getLink () {
        return this.getString(Tag.Link, "");
    }
    
    public void setSupport (String support) throws JSONException {
        this.setTag(Tag.Support, support);
    }

    public String getSupport () {
        return this.getString(Tag.Support, "");
    }

    public void setPaymentReference (String paymentReference) throws JSONException {
        this.setTag(Tag.PaymentReference, paymentReference);
    }

    public String getPaymentReference () {
        return this.getString(Tag.PaymentReference, "");
    }

    public String getDisplayAmount () throws JSONException {
        return this.getString(Tag.DisplayAmount, "");
    }

	public void setDisplayAmount(String displayAmount) throws JSONException {
        this.setTag(Tag.DisplayAmount, displayAmount);
    }

    public Long getAmount () throws JSONException {
        // Unlike the string getters there is no default, so an absent Amount raises JSONException.
        return this.getLong(Tag.Amount);
    }

	public void setAmount(Long amount) throws JSONException {
        this.setTag(Tag.Amount, amount.longValue());
    }

    public String getCurrency () {
        return this.getString(Tag.Currency, "");
    }

	public void setCurrency(String currency) throws JSONException {
        // A null currency is ignored, leaving any earlier value in place; the getter still returns
        // "" when none was ever set.
        if (currency != null) {
            this.setTag(Tag.Currency, currency);
        }
    }

    public Boolean getNotify() {
        // Defaults to true, so a message with no Notify key is treated as asking for notification.
        return this.getBoolean(Tag.Notify, true);
    }

	public void setNotify(Boolean notify) throws JSONException {
        this.setTag(Tag.Notify, notify.booleanValue());
    }

    /*
     * Statements
     */

	public void addStatementLine(StatementLine statementLine) throws JSONException {
        // Uses addTag rather than setTag, and getStatementLineArray reads the same key back as an
        // array of objects, so repeated calls are meant to build a list.
        this.addTag(Tag.StatementLine, statementLine);
    }
    
    public StatementLine[] getStatementLineArray() throws JSONException {
    	// Each stored object is wrapped in a StatementLine in the same order, so the result has
    	// one entry per stored line.
    	JSONObject statementLine[] = this.getJSONObjectArray(Tag.StatementLine);
    	StatementLine statement[] = new StatementLine[statementLine.length];
    	for (int i = 0; i < statementLine.length; i++) {
    		statement[i] = new StatementLine(statementLine[i]);
    	}
    	
        return statement;
    }
    
	public GatewayMessage getElement(String name, GatewayMessage defaultValue) {
        // defaultValue must not be null because its json() is taken before the lookup; the result
        // is always a new GatewayMessage around either the found object or the default's json.
        JSONObject message = this.getJSONObject(name, defaultValue.json());
        
        return new GatewayMessage(message);
    }    

	public GatewayMessage getElement(String name) throws JSONException {
        // Without a default, a missing or non-object value under name raises JSONException.
        JSONObject message = this.getJSONObject(name);
        
        return new GatewayMessage(message);
    }
    
	public GatewayMessage[] getElementArray(String name) throws JSONException {
        // Wraps each object of the array under name in its own GatewayMessage, keeping order and
        // length.
        JSONObject message[] = this.getJSONObjectArray(name);
        GatewayMessage messages[] = new GatewayMessage[message.length];
        
        for (int i = 0; i < message.length; i++) {
        	messages[i] = new GatewayMessage(message[i]);
        }
        return messages;
    }
}
