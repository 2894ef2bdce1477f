/*
 * Tests GatewayMessage and its BankingMessage and CardinalMessage subclasses, whose data lives in
 * a JSON object. Serialized JSON is keyed by the class name, and deserialize uses that key to
 * rebuild the right subclass. toLog masks secrets at every depth without changing their length.
 * The tests also cover XML export, merge matched by key, cloning, and the rules of individual
 * elements such as Result, StatementLine, BalanceInfo and KeyInfo.
 */
package cyvifen.common.message.gateway;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyvifen.common.database.admin.AdminEnum.GatewayProviderSystemName;
import cyvifen.common.database.backoffice.BackOfficeEnum;
import cyvifen.common.message.gateway.GatewayMessageElement.AccountInfo;
import cyvifen.common.message.gateway.GatewayMessageElement.ApplicationInfo;
import cyvifen.common.message.gateway.GatewayMessageElement.BalanceInfo;
import cyvifen.common.message.gateway.GatewayMessageElement.KeyInfo;
import cyvifen.common.message.gateway.GatewayMessageElement.NotificationData;
import cyvifen.common.message.gateway.GatewayMessageElement.NotificationInfo;
import cyvifen.common.message.gateway.GatewayMessageElement.Result;
import cyvifen.common.message.gateway.GatewayMessageElement.StatementLine;
import cyvifen.common.util.LogEnum;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class GatewayMessageTest {

	/**
	 * Fixes the account type, the numeric field and the currency, so merge tests can tell which of
	 * number and alias were overwritten while the currency survived.
	 */
	private static AccountInfo account(String number, String alias) throws Exception {
		return new AccountInfo(number, alias, BackOfficeEnum.AccountType.Savings, 7, "USD");
	}

	@Test
	void serializeAndDeserializeGiveBackTheNamedClass() throws Exception {
		GatewayMessage gateway = new GatewayMessage(GatewayEnum.Command.Handshake, 3);
		BankingMessage banking = new BankingMessage(GatewayEnum.Command.AccountTransfer);
		banking.setMSISDN("27820000000");
		banking.addAccountInfo(account("111", "home"));
		CardinalMessage cardinal = new CardinalMessage(GatewayEnum.Command.ApplicationSale);
		cardinal.setMerchantName("Shop");

		// The fields sit under a single key holding the class name, and deserialize reads this key
		// to choose the class it builds.
		assertTrue(banking.serialize().startsWith("{\"BankingMessage\":{"));
		GatewayMessage back = GatewayMessage.deserialize(gateway.serialize());
		// A plain GatewayMessage comes back as the base class itself, not as a subclass.
		assertEquals(GatewayMessage.class, back.getClass());
		assertEquals(3, back.getServiceId());
		BankingMessage bankingBack = (BankingMessage) GatewayMessage.deserialize(banking.serialize());
		assertEquals(GatewayEnum.Command.AccountTransfer, bankingBack.getCommand());
		assertEquals("27820000000", bankingBack.getMSISDN());
		assertEquals("home", bankingBack.getAccountInfoArray()[0].getAlias());
		CardinalMessage cardinalBack = (CardinalMessage) GatewayMessage.deserialize(cardinal.serialize());
		assertEquals("Shop", cardinalBack.getMerchantName());
	}

	@Test
	void toLogDotsSecretsOfAGatewayMessageAtEveryOccurrence() throws Exception {
		GatewayMessage message = new GatewayMessage(GatewayEnum.Command.SMS);
		NotificationData data = new NotificationData();
		data.setPassword("secret1");
		data.setPin("4321");
		message.setNotificationData(data);
		NotificationInfo info = new NotificationInfo();
		info.setBody("hello");
		message.setNotificationInfo(info);
		// A second message nested as the result notification, to show that masking reaches nested
		// messages as well.
		GatewayMessage resultNotification = new GatewayMessage();
		resultNotification.setTag("Password", "other");
		message.setResultNotification(resultNotification);

		String log = message.toLog();
		// Each secret becomes dots of its own length: seven for the first password, five for the
		// nested one, four for the PIN and five for the body.
		assertTrue(log.contains("\"Password\":\".......\""), log);
		assertTrue(log.contains("\"Password\":\".....\""), log);
		assertTrue(log.contains("\"PIN\":\"....\""), log);
		assertTrue(log.contains("\"Body\":\".....\""), log);
		// Because masking keeps lengths, the log is exactly as long as the serialized JSON.
		assertEquals(message.serialize().length(), log.length());
	}

	@Test
	void toLogOfABankingMessageDotsVoucherPinsButTheLastFour() throws Exception {
		BankingMessage message = new BankingMessage(GatewayEnum.Command.PrepaidAirtime);
		message.setVoucherPIN("1234567890");
		BankingMessage shortVoucher = new BankingMessage();
		shortVoucher.setVoucherPIN("1234");
		// Stored under an arbitrary tag, so masking must find voucher PINs inside nested messages
		// too.
		message.setTag("Earlier", shortVoucher);

		String log = message.toLog();
		// Ten digits give six dots and keep the last four, but a PIN of exactly four digits is
		// dotted completely.
		assertTrue(log.contains("\"VoucherPIN\":\"......7890\""), log);
		assertTrue(log.contains("\"VoucherPIN\":\"....\""), log);
	}

	@Test
	void toLogOfACardinalMessageMasksEachFormOfPanData() throws Exception {
		CardinalMessage pan = new CardinalMessage();
		pan.setPANData("4000123412341234");
		// A bare 16-digit PAN keeps its first four and last four digits, and its middle eight
		// become dots.
		assertTrue(pan.toLog().contains("\"PANData\":\"4000........1234\""), pan.toLog());

		CardinalMessage track2 = new CardinalMessage();
		track2.setPANData(";4000123412341234=25121010000012345678?");
		CardinalMessage panTrack3 = new CardinalMessage();
		panTrack3.setPANData("4000123412341234D2512101999888");
		track2.setTag("Original", panTrack3);
		String log = track2.toLog();
		// In the form with ';', '=' and '?', the PAN is masked the same way. After '=' the first
		// seven characters stay, the remaining thirteen become dots, and the closing '?' is kept.
		assertTrue(log.contains("\"PANData\":\";4000........1234=2512101.............?\""), log);
		// With 'D' as the separator, the seven characters after it stay and the last six are
		// dotted.
		assertTrue(log.contains("\"PANData\":\"4000........1234D2512101......\""), log);
	}

	@Test
	void xmlNestsElementsRepeatsArraysAndWritesOnlyTheValueOfKeyValueArrays() throws Exception {
		BankingMessage message = new BankingMessage(GatewayEnum.Command.AccountMiniStatement);
		// The mode enum is written as a Mode element nested inside a UserInfo element.
		message.setUserInfo(LogEnum.Mode.Test);
		message.addStatementLine(new StatementLine("Coffee", "03/05 09:07", "3.50"));
		message.addStatementLine(new StatementLine("Bread", "03/06 10:00", "1.20"));
		message.addAccountInfo(account("111", "home"));

		Element root = message.getXmlDocument().getDocumentElement();
		assertEquals("BankingMessage", root.getTagName());
		assertEquals("Test", ((Element) root.getElementsByTagName("UserInfo").item(0))
				.getElementsByTagName("Mode").item(0).getTextContent());
		// Array items become repeated sibling elements in the order they were added.
		assertEquals(2, root.getElementsByTagName("StatementLine").getLength());
		assertEquals("Bread", ((Element) root.getElementsByTagName("StatementLine").item(1))
				.getElementsByTagName("Description").item(0).getTextContent());
		Element account = (Element) root.getElementsByTagName("AccountInfo").item(0);
		assertEquals("111", account.getElementsByTagName("Number").item(0).getTextContent());
		// For key-value arrays only the value is written, so Number sits directly under
		// AccountInfo with no Key or Value wrappers.
		assertEquals(0, account.getElementsByTagName("Key").getLength());
		assertEquals(0, account.getElementsByTagName("Value").getLength());

		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element envelope = document.createElement("Envelope");
		// addXmlElement appends the message's root element as a child of the element the caller
		// passes in.
		message.addXmlElement(envelope);
		assertEquals("BankingMessage", envelope.getFirstChild().getNodeName());
	}

	@Test
	void mergeJoinsKeyValueArraysByKeyAndReplacesOtherArrays() throws Exception {
		BankingMessage dest = new BankingMessage(GatewayEnum.Command.AccountBalance);
		dest.addAccountInfo(account("111", "old"));
		dest.addStatementLine(new StatementLine("Old", "01/01 00:00", "1.00"));
		BankingMessage source = new BankingMessage();
		// This entry has only a number and an alias. Matching on number 111 replaces the alias but
		// keeps the stored currency, and the unmatched 222 is appended.
		source.addAccountInfo(new AccountInfo(new org.json.JSONObject().put("Number", "111").put("Alias", "new")));
		source.addAccountInfo(account("222", "second"));
		source.addStatementLine(new StatementLine("New", "02/02 00:00", "2.00"));

		dest.merge(source);
		AccountInfo[] accounts = dest.getAccountInfoArray();
		assertEquals(2, accounts.length);
		assertEquals("new", accounts[0].getAlias());
		assertEquals("USD", accounts[0].getCurrency());
		assertEquals("222", accounts[1].getNumber());
		StatementLine[] lines = dest.getStatementLineArray();
		// StatementLine has no key, so the source array replaces the destination's array whole
		// instead of merging into it.
		assertEquals(1, lines.length);
		assertEquals("New", lines[0].getDescription());
		// The source has no command, so the destination keeps its own; merge does not clear fields
		// the source lacks.
		assertEquals(GatewayEnum.Command.AccountBalance, dest.getCommand());
	}

	@Test
	void mergeJoinsApplicationInfoArraysById() throws Exception {
		CardinalMessage dest = new CardinalMessage();
		dest.addApplicationInfo(new ApplicationInfo("P1", "old", "USD"));
		dest.addApplicationInfo(new ApplicationInfo("P2", "kept", "USD"));
		CardinalMessage source = new CardinalMessage();
		// Matched by the first constructor argument: P1 is updated in place, while P2 stays
		// untouched and keeps its position.
		source.addApplicationInfo(new ApplicationInfo("P1", "new", "USD"));

		dest.merge(source);
		ApplicationInfo[] applications = dest.getApplicationInfoArray();
		assertEquals(2, applications.length);
		assertEquals("new", applications[0].getAlias());
		assertEquals("kept", applications[1].getAlias());
	}

	@Test
	void cloneKeepsTheSubclassAndCopiesTheFields() throws Exception {
		CardinalMessage message = new CardinalMessage(GatewayEnum.Command.ApplicationRefund);
		message.setTerminal("T1");

		// The copy keeps the subclass and owns a separate JSON object, so changing the copy leaves
		// the original's terminal unchanged.
		GatewayMessage copy = message.clone();
		assertInstanceOf(CardinalMessage.class, copy);
		assertNotSame(message.json(), copy.json());
		assertEquals("T1", ((CardinalMessage) copy).getTerminal());
		((CardinalMessage) copy).setTerminal("T2");
		assertEquals("T1", message.getTerminal());
	}

	@Test
	void resultWritesSourceAndDescriptionOnlyForFailingCodes() throws Exception {
		// A blank description falls back to the code's name, here Denied, while a non-blank one
		// such as " x " is kept untrimmed.
		Result failed = new Result(GatewayEnum.ResultCode.Denied, "Bank", "  ");
		assertFalse(failed.isSuccessful());
		assertEquals("Bank", failed.getSource());
		assertEquals("Denied", failed.getDescription());
		assertEquals(" x ", new Result(GatewayEnum.ResultCode.Denied, "Bank", " x ").getDescription());

		Result successful = new Result(GatewayEnum.ResultCode.Successful, "Bank", "fine");
		assertTrue(successful.isSuccessful());
		// A successful result drops the source and description even when they are passed in.
		assertFalse(successful.exists(Result.Tag.Source));
		assertFalse(successful.exists(Result.Tag.Description));
	}

	@Test
	void elementRulesFormatAbbreviateAndListIndexes() throws Exception {
		// The format is month/day hour:minute on a 24-hour clock with zero padding, and the year
		// is not shown.
		assertEquals("03/05 09:07", StatementLine.formatDisplayDate(new GregorianCalendar(2026, Calendar.MARCH, 5, 9, 7)));
		assertEquals("11/14 23:30", StatementLine.formatDisplayDate(new GregorianCalendar(2026, Calendar.NOVEMBER, 14, 23, 30)));
		// The type is cut to its first three characters, and shorter types are left as they are.
		assertEquals("Sav", new BalanceInfo("Savings", "1.00").getTypeAbbreviated());
		assertEquals("Ch", new BalanceInfo("Ch", "1.00").getTypeAbbreviated());
		KeyInfo keyInfo = new KeyInfo("key", 3, "hash");
		keyInfo.addKeyIndex(3);
		keyInfo.addKeyIndex(5);
		// The index given to the constructor comes first, and added indexes are appended without
		// removing duplicates, so the result is 3, 3, 5.
		assertArrayEquals(new int[] {3, 3, 5}, keyInfo.getKeyIndexArray());
	}

	@Test
	void aFlagSetFalseRemovesItsTag() throws Exception {
		GatewayMessage message = new GatewayMessage();
		message.setPassThrough(true);
		assertTrue(message.exists(GatewayMessage.Tag.isPassThrough));
		// Flags are stored as tags: setting one false removes the tag, and the getter reads an
		// absent tag as false.
		message.setPassThrough(false);
		assertFalse(message.exists(GatewayMessage.Tag.isPassThrough));
		assertFalse(message.isPassThrough());
	}

	@Test
	void bankingMessageAcquirerDateTimeAndExternalIdentifiers() throws Exception {
		BankingMessage message = new BankingMessage();
		// Surrounding spaces are trimmed, and an eight-digit date plus a four-digit time become a
		// timestamp with zero seconds.
		message.setAcquirerDateTime(" 20260317 ", "0930");
		assertEquals(Timestamp.valueOf("2026-03-17 09:30:00"), message.getAcquirerDateTime());
		// A seven-digit date is ignored and the previous value stays, while an eight-digit date
		// with an impossible month throws IllegalArgumentException.
		message.setAcquirerDateTime("2026031", "1200");
		assertEquals(Timestamp.valueOf("2026-03-17 09:30:00"), message.getAcquirerDateTime());
		assertThrows(IllegalArgumentException.class, () -> message.setAcquirerDateTime("20261399", null));

		message.setExternalIdentifier("POS", "123");
		// A null value leaves the earlier identifier in place, and the stored form joins type and
		// value with a colon.
		message.setExternalIdentifier("POS", null);
		assertEquals("POS:123", message.getExternalIdentifier());
		message.setAdditionalExternalIdentifier("ATM", "9");
		assertEquals("ATM:9", message.getAdditionalExternalIdentifier());
	}

	@Test
	void cardinalMessageInsertsEmptyEmvAndCyberSourceInfoAndKeepsTheProviderSystem() throws Exception {
		CardinalMessage message = new CardinalMessage();
		// With nothing set, the provider system name reads as the Null constant.
		assertEquals(GatewayProviderSystemName.Null, message.getGatewayProviderSystemName());
		assertFalse(message.exists(CardinalMessage.Tag.EMVInfo));
		// The getter inserts an empty EMVInfo element when none exists, so a read changes the
		// message and exists turns true.
		assertEquals("", message.getEMVInfo().getTerminalType());
		assertTrue(message.exists(CardinalMessage.Tag.EMVInfo));
		// The getter returns the stored element, so setting a field on it changes the message.
		message.getCyberSourceInfo().setBillTo_City("Cape Town");
		assertEquals("Cape Town", message.getCyberSourceInfo().getBillTo_City());

		message.setGatewayProviderSystemName(GatewayProviderSystemName.BASE24);
		// The provider system name survives a serialize and deserialize round trip.
		CardinalMessage back = (CardinalMessage) GatewayMessage.deserialize(message.serialize());
		assertEquals(GatewayProviderSystemName.BASE24, back.getGatewayProviderSystemName());
	}

	@Test
	void cardinalMessageKeepsTipAmountUnderItsKeyAndANullAccountTypeLeavesTheValue() throws Exception {
		// The tip is read from its JSON key as a long.
		assertEquals(150L, new CardinalMessage(new org.json.JSONObject("{\"TipAmount\":150}")).getTipAmount());
		CardinalMessage message = new CardinalMessage();
		message.setPANAccountType(2);
		// A null account type is ignored, so the earlier value 2 remains.
		message.setPANAccountType(null);
		assertEquals(2, message.getPANAccountType());
	}
}
