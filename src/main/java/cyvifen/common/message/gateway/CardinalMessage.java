/*
 * Wraps a gateway message's JSON object in typed accessors for card, device, key, acquirer and
 * merchant fields. Each value is read and written under a constant key from the nested Tag class,
 * through getters and setters inherited from GatewayMessage. Most setters skip a null argument, so
 * an earlier value stays in place. Most getters pass a fallback, so an absent key yields a default
 * instead of an error. Nested data such as EMV, TRSM and CyberSource details are wrapped in
 * GatewayMessageElement types built over sub-objects, and toLog extends the parent's log text by
 * passing sensitive fields through dotoutValue.
 */
package cyvifen.common.message.gateway;

import cyvifen.common.database.admin.AdminEnum;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.Timestamp;

public class CardinalMessage extends GatewayMessage
{
	/**
	 * Starts from the parent's log text and calls dotoutValue once per sensitive key, each call
	 * working on the builder the previous call left. PANData gets DotoutType.PANData, while the
	 * security code, PIN, track 2 and PAN blocks and the four literal keys get
	 * DotoutType.Complete. A new sensitive field is only handled if a call for it is added to this
	 * list.
	 */
	@Override
	public String toLog()
	{
		final StringBuilder rtnValue = new StringBuilder(super.toLog());
		dotoutValue(rtnValue, Tag.PANData, DotoutType.PANData);
		dotoutValue(rtnValue, Tag.CardSecurityCode, DotoutType.Complete);
		dotoutValue(rtnValue, Tag.PINBlock, DotoutType.Complete);
		dotoutValue(rtnValue, Tag.Track2Block, DotoutType.Complete);
		dotoutValue(rtnValue, Tag.PANBlock, DotoutType.Complete);
		// These four keys are matched by literal name; none of them has a Tag constant or an
		// accessor in this class.
		dotoutValue(rtnValue, "PlainText", DotoutType.Complete);
		dotoutValue(rtnValue, "Password", DotoutType.Complete);
		dotoutValue(rtnValue, "PIN", DotoutType.Complete);
		dotoutValue(rtnValue, "Body", DotoutType.Complete);
		
		return rtnValue.toString();
	}
	
	/**
	 * Each constructor only forwards to the matching GatewayMessage constructor; no field is set
	 * here.
	 */
	public CardinalMessage()
	{
		super();
	}

	public CardinalMessage(int serviceId)
	{
		super(serviceId);
	}

	/**
	 * Wraps an existing JSON object; getElement and getElementArray use this to turn nested
	 * objects into CardinalMessage views.
	 */
	public CardinalMessage(JSONObject json)
	{
		super(json);
	}
		
	/**
	 * The command forms declare JSONException, passed on from the parent constructor.
	 */
	public CardinalMessage(GatewayEnum.Command command) throws JSONException
	{
		super(command);
	}
	
	public CardinalMessage(GatewayEnum.Command command, int serviceId) throws JSONException
	{
		super(command, serviceId);
	}
	
	/**
	 * Key names for the JSON fields; every accessor below goes through one of these, so changing a
	 * value changes the key written to and read from the JSON.
	 */
	public static class Tag
	{
		public static final String MerchantReference = "MerchantReference";
		public static final String AuthorisationCode = "AuthorisationCode";
		
		public static final String BudgetPeriod = "BudgetPeriod";
		
		public static final String DeviceId = "DeviceId";
		
		public static final String PANData = "PANData";
		public static final String PANMode = "PANMode";
		public static final String PANType = "PANType";
		public static final String DottedPAN = "DottedPAN";
		public static final String ExpiryYear = "ExpiryYear";
		public static final String ExpiryMonth = "ExpiryMonth";
		public static final String CardSecurityCode = "CardSecurityCode";
		public static final String Track2Block = "Track2Block";
		public static final String PANBlock = "PANBlock";
		
		public static final String DeviceSerialNumber = "DeviceSerialNumber";
		public static final String DeviceMake = "DeviceMake";
		public static final String DeviceModel = "DeviceModel";
		public static final String DeviceBatchNumber = "DeviceBatchNumber";
		public static final String PANAccountType = "PANAccountType";
		
		public static final String PINBlock = "PINBlock";
		public static final String KeySerialNumber = "KeySerialNumber";
		public static final String Track2KeySerialNumber = "Track2KeySerialNumber";
		public static final String PANKeySerialNumber = "PANKeySerialNumber";
		public static final String TransactionIndex = "TransactionIndex";
		public static final String TransactionDateTime = "TransactionDateTime";
		
		public static final String MerchantName = "MerchantName";
		public static final String MerchantUSN = "MerchantUSN";
		public static final String Acquirer = "Acquirer";
		public static final String AcquirerDate = "AcquirerDate";
		public static final String AcquirerReference = "AcquirerReference";
		public static final String PosAcquirerReference = "PosAcquirerReference";
		public static final String AcquirerTime = "AcquirerTime";
		public static final String TipAmount = "TipAmount";
		public static final String CashAmount = "CashAmount";
		public static final String PurchaseDate = "PurchaseDate";
		public static final String PurchaseTime = "PurchaseTime";
		public static final String Terminal = "Terminal";
		public static final String MobileMoneyID = "MobileMoneyID";
		public static final String CardHolderAuthenticationData = "CardHolderAuthenticationData";
		public static final String CardHolderAuthenticationID = "CardHolderAuthenticationID";
		public static final String ElectronicCommerceIndicator = "ElectronicCommerceIndicator";

		public static final String PINSessionKey = "PINSessionKey";
		public static final String Track2SessionKey = "Track2SessionKey";

		public static final String IKSN = "IKSN";
		public static final String BIN = "BIN";

		public static final String MerchantProfile = "MerchantProfile";
		public static final String CardinalWebsite = "CardinalWebsite";
		
		public static final String TransactionType = "TransactionType";
		
		/**
		 * The only key here starting in lower case; isStored and setStored use it.
		 */
		public static final String isStored = "isStored";
		
		public static final String GatewayProviderSystemName = "GatewayProviderSystemName";

		public static final String ApplicationInfo = "ApplicationInfo";
		
		public static final String TRSMInfo = "TRSMInfo";

		public static final String EMVInfo = "EMVInfo";

		public static final String CyberSourceInfo = "CyberSourceInfo";
	}

	public void setApplicationInfo(GatewayMessageElement.ApplicationInfo applicationInfo) throws JSONException
	{
		setTag(applicationInfo);
	}
	/**
	 * Returns null when no ApplicationInfo object is present, unlike getEMVInfo and
	 * getCyberSourceInfo, which create one.
	 */
	public GatewayMessageElement.ApplicationInfo getApplicationInfo() throws JSONException
	{
		final JSONObject rtnValue = getJSONObject(Tag.ApplicationInfo, null);
		return (rtnValue == null ? null : new GatewayMessageElement.ApplicationInfo(rtnValue));
	}
	/**
	 * Both add forms go through addTag rather than setTag, and getApplicationInfoArray reads the
	 * key back as an array of objects.
	 */
	public void addApplicationInfo(GatewayMessageElement.ApplicationInfo applicationInfo) throws JSONException
	{
		addTag(applicationInfo);
	}
	public void addApplicationInfo(GatewayMessageElement.ApplicationInfo[] applicationInfos) throws JSONException
	{
		addTag(Tag.ApplicationInfo, applicationInfos);
	}
	/**
	 * Wraps each object from getJSONObjectArray in a new ApplicationInfo in the same order, so the
	 * result has the same length as the source and an empty source gives an empty array.
	 */
	public GatewayMessageElement.ApplicationInfo[] getApplicationInfoArray() throws JSONException
	{
		final JSONObject[] applicationInfos = getJSONObjectArray(Tag.ApplicationInfo);
		final GatewayMessageElement.ApplicationInfo[] rtnValue = new GatewayMessageElement.ApplicationInfo[applicationInfos.length];
		for (int index = 0 ; index < applicationInfos.length ; ++index)
			rtnValue[index] = new GatewayMessageElement.ApplicationInfo(applicationInfos[index]);
		return rtnValue;
	}

	public void setTRSMInfo(GatewayMessageElement.TRSMInfo trsmInfo) throws JSONException
	{
		setTag(trsmInfo);
	}
	/**
	 * Like getApplicationInfo, a missing TRSMInfo object yields null rather than a new element.
	 */
	public GatewayMessageElement.TRSMInfo getTRSMInfo() throws JSONException
	{
		final JSONObject rtnValue = getJSONObject(Tag.TRSMInfo, null);	
		return (rtnValue == null ? null : new GatewayMessageElement.TRSMInfo(rtnValue));
	}

	
	public void setEMVInfo(GatewayMessageElement.EMVInfo emvInfo) throws JSONException
	{
		setTag(emvInfo);
	}
	/**
	 * Returns a non-null element: on a message without EMVInfo, even this read leaves an empty
	 * EMVInfo object in the message's JSON.
	 */
	public GatewayMessageElement.EMVInfo getEMVInfo() throws JSONException
	{
		final JSONObject rtnValue = getJSONObject(Tag.EMVInfo, null);	
		// Adds an empty element when none is present, then reads it back
		if (rtnValue == null)
		{
			this.setTag(new GatewayMessageElement.EMVInfo());
			// The second call finds the element just stored and returns through the non-null
			// branch.
			return getEMVInfo();
		}
		return new GatewayMessageElement.EMVInfo(rtnValue);
	}

	public void setCyberSourceInfo(GatewayMessageElement.CyberSourceInfo cyberSourceInfo) throws JSONException
	{
		setTag(cyberSourceInfo);
	}
	/**
	 * Same create-on-read pattern as getEMVInfo, so callers get a non-null element and the message
	 * gains an empty CyberSourceInfo object if it had none.
	 */
	public GatewayMessageElement.CyberSourceInfo getCyberSourceInfo() throws JSONException
	{
		final JSONObject rtnValue = getJSONObject(Tag.CyberSourceInfo, null);	
		// Adds an empty element when none is present, then reads it back
		if (rtnValue == null)
		{
			this.setTag(new GatewayMessageElement.CyberSourceInfo());
			return getCyberSourceInfo();
		}
		return new GatewayMessageElement.CyberSourceInfo(rtnValue);
	}

	/**
	 * String getters pass an empty-string default, so a caller cannot tell an absent key from a
	 * stored empty value.
	 */
	public String getMerchantProfile()
	{
		return getString(Tag.MerchantProfile, "");
	}

	/**
	 * String setters ignore null and leave any earlier value in place, so these setters give no
	 * way to clear a field.
	 */
	public void setMerchantProfile(String merchantProfile) throws JSONException
	{
		if (merchantProfile != null)
			setTag(Tag.MerchantProfile, merchantProfile);
	}

	public String getCardinalWebsite()
	{
		return getString(Tag.CardinalWebsite, "");
	}

	public void setCardinalWebsite(String cardinalWebsite) throws JSONException
	{
		if (cardinalWebsite != null)
			setTag(Tag.CardinalWebsite, cardinalWebsite);
	}

	public String getMerchantReference()
	{
		return getString(Tag.MerchantReference, "");
	}

	public void setMerchantReference(String merchantReference) throws JSONException
	{
		if (merchantReference != null)
			setTag(Tag.MerchantReference, merchantReference);
	}

	public String getAuthorisationCode()
	{
		return getString(Tag.AuthorisationCode, "");
	}

	public void setAuthorisationCode(String authorisationCode) throws JSONException
	{
		if (authorisationCode != null)
			setTag(Tag.AuthorisationCode, authorisationCode);
	}

	/**
	 * Numeric getters default to 0, except DeviceId, PANType and ExpiryYear, which default to -1
	 * so that a stored 0 there can be told apart from absence.
	 */
	public Integer getBudgetPeriod()
	{
		return getInt(Tag.BudgetPeriod, 0);
	}

	/**
	 * The null check comes before intValue, so a null Integer leaves the field as it was instead
	 * of failing on unboxing.
	 */
	public void setBudgetPeriod(Integer budgetPeriod) throws JSONException
	{
		if (budgetPeriod != null)
			setTag(Tag.BudgetPeriod, budgetPeriod.intValue());
	}

	/**
	 * -1 stands for an absent device id here; a stored id of 0 reads back as 0.
	 */
	public Integer getDeviceId()
	{
		return getInt(Tag.DeviceId, -1);
	}
	
	public void setDeviceId(Integer deviceId) throws JSONException
	{
		if (deviceId != null)
			setTag(Tag.DeviceId, deviceId.intValue());
	}
	
	/**
	 * Returns the stored PAN data as is; within this class only toLog passes it through
	 * dotoutValue.
	 */
	public String getPANData()
	{
		return getString(Tag.PANData, "");
	}

	public void setPANData(String panData) throws JSONException
	{
		if (panData != null)
			setTag(Tag.PANData, panData);
	}

	/**
	 * DottedPAN is stored separately from PANData; neither setter derives one from the other.
	 */
	public String getDottedPAN()
	{
		return getString(Tag.DottedPAN, "");
	}

	public void setDottedPAN(String dottedPAN) throws JSONException
	{
		if (dottedPAN != null)
			setTag(Tag.DottedPAN, dottedPAN);
	}

	public Integer getPANMode()
	{
		return getInt(Tag.PANMode, 0);
	}

	public void setPANMode(Integer panMode) throws JSONException
	{
		if (panMode != null)
			setTag(Tag.PANMode, panMode.intValue());
	}

	/**
	 * Defaults to -1 when absent, as noted at getBudgetPeriod.
	 */
	public Integer getPANType()
	{
		return getInt(Tag.PANType, -1);
	}

	public void setPANType(Integer panType) throws JSONException
	{
		if (panType != null)
			setTag(Tag.PANType, panType.intValue());
	}

	/**
	 * Defaults to -1, so a missing year can be told apart from year 0.
	 */
	public Integer getExpiryYear()
	{
		return getInt(Tag.ExpiryYear, -1);
	}

	public void setExpiryYear(Integer expiryYear) throws JSONException
	{
		if (expiryYear != null)
			setTag(Tag.ExpiryYear, expiryYear.intValue());
	}

	public Integer getExpiryMonth()
	{
		return getInt(Tag.ExpiryMonth, 0);
	}

	public void setExpiryMonth(Integer expiryMonth) throws JSONException
	{
		if (expiryMonth != null)
			setTag(Tag.ExpiryMonth, expiryMonth.intValue());
	}

	/**
	 * Kept as a string, so leading zeros in the code are preserved.
	 */
	public String getCardSecurityCode()
	{
		return getString(Tag.CardSecurityCode, "");
	}

	public void setCardSecurityCode(String cardSecurityCode) throws JSONException
	{
		if (cardSecurityCode != null)
			setTag(Tag.CardSecurityCode, cardSecurityCode);
	}

	public String getTrack2Block()
	{
		return getString(Tag.Track2Block, "");
	}

	public void setTrack2Block(String track2Block) throws JSONException
	{
		if (track2Block != null)
			setTag(Tag.Track2Block, track2Block);
	}

	public String getPANBlock()
	{
		return getString(Tag.PANBlock, "");
	}

	public void setPANBlock(String panBlock) throws JSONException
	{
		if (panBlock != null)
			setTag(Tag.PANBlock, panBlock);
	}

	public String getDeviceSerialNumber()
	{
		return getString(Tag.DeviceSerialNumber, "");
	}

	public void setDeviceSerialNumber(String deviceSerialNumber) throws JSONException
	{
		if (deviceSerialNumber != null)
			setTag(Tag.DeviceSerialNumber, deviceSerialNumber);
	}

	public String getDeviceMake()
	{
		return getString(Tag.DeviceMake, "");
	}

	public void setDeviceMake(String deviceMake) throws JSONException
	{
		if (deviceMake != null)
			setTag(Tag.DeviceMake, deviceMake);
	}

	public String getDeviceModel()
	{
		return getString(Tag.DeviceModel, "");
	}

	public void setDeviceModel(String deviceModel) throws JSONException
	{
		if (deviceModel != null)
			setTag(Tag.DeviceModel, deviceModel);
	}

	/**
	 * Takes and returns a primitive int, so unlike the boxed setters it always writes a value and
	 * has no skip-on-null path.
	 */
	public int getDeviceBatchNumber()
	{
		return getInt(Tag.DeviceBatchNumber, 0);
	}

	public void setDeviceBatchNumber(int deviceBatchNumber) throws JSONException
	{
		setTag(Tag.DeviceBatchNumber, deviceBatchNumber);
	}

	public Integer getPANAccountType()
	{
		return getInt(Tag.PANAccountType, 0);
	}

	public void setPANAccountType(Integer panAccountType) throws JSONException
	{
		if (panAccountType != null)
			setTag(Tag.PANAccountType, panAccountType.intValue());
	}

	/**
	 * Like PAN data, the PIN block is returned as stored; only toLog masks it.
	 */
	public String getPINBlock()
	{
		return getString(Tag.PINBlock, "");
	}

	public void setPINBlock(String pinBlock) throws JSONException
	{
		if (pinBlock != null)
			setTag(Tag.PINBlock, pinBlock);
	}

	public String getKeySerialNumber()
	{
		return getString(Tag.KeySerialNumber, "");
	}

	public void setKeySerialNumber(String keySerialNumber) throws JSONException
	{
		if (keySerialNumber != null)
			setTag(Tag.KeySerialNumber, keySerialNumber);
	}

	public String getTrack2KeySerialNumber()
	{
		return getString(Tag.Track2KeySerialNumber, "");
	}

	public void setTrack2KeySerialNumber(String track2KeySerialNumber) throws JSONException
	{
		if (track2KeySerialNumber != null)
			setTag(Tag.Track2KeySerialNumber, track2KeySerialNumber);
	}

	public String getPANKeySerialNumber()
	{
		return getString(Tag.PANKeySerialNumber, "");
	}

	public void setPANKeySerialNumber(String panKeySerialNumber) throws JSONException
	{
		if (panKeySerialNumber != null)
			setTag(Tag.PANKeySerialNumber, panKeySerialNumber);
	}

	public String getTransactionIndex()
	{
		return getString(Tag.TransactionIndex, "");
	}

	public void setTransactionIndex(String transactionIndex) throws JSONException
	{
		if (transactionIndex != null)
			setTag(Tag.TransactionIndex, transactionIndex);
	}

	/**
	 * Parses the stored text with Timestamp.valueOf, which accepts the yyyy-[m]m-[d]d
	 * hh:mm:ss[.f...] form that Timestamp.toString produces, so a value written by
	 * setTransactionDateTime reads back equal. Unlike the other getters it passes no fallback
	 * value, and text in another format makes valueOf throw IllegalArgumentException.
	 */
	public Timestamp getTransactionDateTime() throws JSONException
	{
		return Timestamp.valueOf(getString(Tag.TransactionDateTime));
	}

	/**
	 * Stores the Timestamp.toString text rather than a number; getTransactionDateTime depends on
	 * that form.
	 */
	public void setTransactionDateTime(Timestamp transactionDateTime) throws JSONException
	{
		if (transactionDateTime != null)
			setTag(Tag.TransactionDateTime, transactionDateTime.toString());
	}

	public String getMerchantName()
	{
		return getString(Tag.MerchantName, "");
	}

	public void setMerchantName(String merchantName) throws JSONException
	{
		if (merchantName != null)
			setTag(Tag.MerchantName, merchantName);
	}

	public String getMerchantUSN()
	{
		return getString(Tag.MerchantUSN, "");
	}

	public void setMerchantUSN(String merchantUsn) throws JSONException
	{
		if (merchantUsn != null)
			setTag(Tag.MerchantUSN, merchantUsn);
	}

	public String getAcquirer()
	{
		return getString(Tag.Acquirer, "");
	}

	public void setAcquirer(String acquirer) throws JSONException
	{
		if (acquirer != null)
			setTag(Tag.Acquirer, acquirer);
	}

	public String getAcquirerDate()
	{
		return getString(Tag.AcquirerDate, "");
	}

	public void setAcquirerDate(String acquirerDate) throws JSONException
	{
		if (acquirerDate != null)
			setTag(Tag.AcquirerDate, acquirerDate);
	}

	public String getAcquirerReference()
	{
		return getString(Tag.AcquirerReference, "");
	}

	public void setAcquirerReference(String acquirerReference) throws JSONException
	{
		if (acquirerReference != null)
			setTag(Tag.AcquirerReference, acquirerReference);
	}

	public String getPosAcquirerReference()
	{
		return getString(Tag.PosAcquirerReference, "");
	}

	public void setPosAcquirerReference(String posAcquirerReference) throws JSONException
	{
		if (posAcquirerReference != null)
			setTag(Tag.PosAcquirerReference, posAcquirerReference);
	}

	public String getAcquirerTime()
	{
		return getString(Tag.AcquirerTime, "");
	}

	public void setAcquirerTime(String acquirerTime) throws JSONException
	{
		if (acquirerTime != null)
			setTag(Tag.AcquirerTime, acquirerTime);
	}

	/**
	 * Amounts are stored as long values; a missing amount reads as 0.
	 */
	public Long getCashAmount()
	{
		return getLong(Tag.CashAmount, 0L);
	}

	public void setCashAmount(Long cashAmount) throws JSONException
	{
		if (cashAmount != null)
			setTag(Tag.CashAmount, cashAmount.longValue());
	}

	public Long getTipAmount()
	{
		return getLong(Tag.TipAmount, 0L);
	}

	public void setTipAmount(Long tipAmount) throws JSONException
	{
		if (tipAmount != null)
			setTag(Tag.TipAmount, tipAmount.longValue());
	}

	/**
	 * Purchase and acquirer dates and times are plain strings, unlike TransactionDateTime, so no
	 * format is checked on write or read.
	 */
	public String getPurchaseDate()
	{
		return getString(Tag.PurchaseDate, "");
	}

	public void setPurchaseDate(String purchaseDate) throws JSONException
	{
		if (purchaseDate != null)
			setTag(Tag.PurchaseDate, purchaseDate);
	}

	public String getPurchaseTime()
	{
		return getString(Tag.PurchaseTime, "");
	}

	public void setPurchaseTime(String purchaseTime) throws JSONException
	{
		if (purchaseTime != null)
			setTag(Tag.PurchaseTime, purchaseTime);
	}

	public String getTerminal()
	{
		return getString(Tag.Terminal, "");
	}

	public void setTerminal(String terminal) throws JSONException
	{
		if (terminal != null)
			setTag(Tag.Terminal, terminal);
	}

	public String getMobileMoneyID()
	{
		return getString(Tag.MobileMoneyID, "");
	}

	public void setMobileMoneyID(String mobileMoneyID) throws JSONException
	{
		if (mobileMoneyID != null)
			setTag(Tag.MobileMoneyID, mobileMoneyID);
	}

	public String getCardHolderAuthenticationData()
	{
		return getString(Tag.CardHolderAuthenticationData, "");
	}

	public void setCardHolderAuthenticationData(String cardHolderAuthenticationData) throws JSONException
	{
		if (cardHolderAuthenticationData != null)
			setTag(Tag.CardHolderAuthenticationData, cardHolderAuthenticationData);
	}

	public String getCardHolderAuthenticationID()
	{
		return getString(Tag.CardHolderAuthenticationID, "");
	}

	public void setCardHolderAuthenticationID(String cardHolderAuthenticationID) throws JSONException
	{
		if (cardHolderAuthenticationID != null)
			setTag(Tag.CardHolderAuthenticationID, cardHolderAuthenticationID);
	}

	public String getElectronicCommerceIndicator()
	{
		return getString(Tag.ElectronicCommerceIndicator, "");
	}

	public void setElectronicCommerceIndicator(String electronicCommerceIndicator) throws JSONException
	{
		if (electronicCommerceIndicator != null)
			setTag(Tag.ElectronicCommerceIndicator, electronicCommerceIndicator);
	}

	public String getPINSessionKey()
	{
		return getString(Tag.PINSessionKey, "");
	}

	public void setPINSessionKey(String pinSessionKey) throws JSONException
	{
		if (pinSessionKey != null)
			setTag(Tag.PINSessionKey, pinSessionKey);
	}

	public String getTrack2SessionKey()
	{
		return getString(Tag.Track2SessionKey, "");
	}

	public void setTrack2SessionKey(String track2SessionKey) throws JSONException
	{
		if (track2SessionKey != null)
			setTag(Tag.Track2SessionKey, track2SessionKey);
	}

	public String getIKSN()
	{
		return getString(Tag.IKSN, "");
	}

	public void setIKSN(String iksn) throws JSONException
	{
		if (iksn != null)
			setTag(Tag.IKSN, iksn);
	}

	public String getBIN()
	{
		return getString(Tag.BIN, "");
	}

	public void setBIN(String bin) throws JSONException
	{
		if (bin != null)
			setTag(Tag.BIN, bin);
	}

	/**
	 * Returns the stored transaction type text, or the empty default when absent.
	 */
	public String getTransactionType() throws JSONException
	{
		return getString(Tag.TransactionType, "");
	}
		
	/**
	 * Unlike most setters there is no null check; the argument, null included, goes straight to
	 * setTag.
	 */
	public void setTransactionType(String transactionType) throws JSONException
	{
		setTag(Tag.TransactionType, transactionType);
	}
		
	/**
	 * Maps the stored name back through AdminEnum.GatewayProviderSystemName.get; when the key is
	 * absent the default is passed to get, and the result then depends on that method.
	 */
	public AdminEnum.GatewayProviderSystemName getGatewayProviderSystemName() throws JSONException
	{
		return AdminEnum.GatewayProviderSystemName.get(getString(Tag.GatewayProviderSystemName, ""));
	}
		
	/**
	 * Stores the enum's toString text, which get must map back; the argument must be non-null
	 * because toString is called on it.
	 */
	public void setGatewayProviderSystemName(AdminEnum.GatewayProviderSystemName gatewayProviderSystemName) throws JSONException
	{
		setTag(Tag.GatewayProviderSystemName, gatewayProviderSystemName.toString());
	}

	/**
	 * An absent key reads as false.
	 */
	public Boolean isStored()
	{
		return getBoolean(Tag.isStored, false);
	}

	/**
	 * True writes the flag, while false removes the key, so after this call the key is either true
	 * or absent and the getter's false default covers absence. The if test unboxes the argument,
	 * so it must not be null.
	 */
	public void setStored(Boolean isStored) throws JSONException
	{
		if (isStored)
			setTag(Tag.isStored, isStored.booleanValue());
		else	
			json().remove(Tag.isStored);
	}

	/**
	 * Falls back to the default message's JSON when the tag is missing and wraps whichever object
	 * results in a new CardinalMessage; defaultValue must be non-null because its json() is read
	 * before the lookup.
	 */
	public CardinalMessage getElement(String tag, CardinalMessage defaultValue)
	{
		return new CardinalMessage(getJSONObject(tag, defaultValue.json()));
	}

	/**
	 * Narrows the parent's return type to CardinalMessage, so a nested object comes back with this
	 * class's accessors.
	 */
	@Override
	public CardinalMessage getElement(String tag) throws JSONException
	{
		return new CardinalMessage(getJSONObject(tag));
	}

	/**
	 * Builds one CardinalMessage per object in the array, keeping its order and length.
	 */
	@Override
	public CardinalMessage[] getElementArray(String tag) throws JSONException
	{
		final JSONObject[] array = getJSONObjectArray(tag);
		final CardinalMessage[] rtnValue = new CardinalMessage[array.length];
		for (int index = 0 ; index < array.length ; ++index)
			rtnValue[index] = new CardinalMessage(array[index]);
		return rtnValue;
	}
}
