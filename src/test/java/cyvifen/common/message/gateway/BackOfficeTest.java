/*
 * Tests the calls that read the back office against rows that each test starts from afresh. Before
 * every test, rows builds a fixed set of currencies, user groups, users, services, templates and
 * template keys, using insert and its helpers template and key. The tests then check the user's
 * mode, the override of settings, the formatting of balances and amounts, template expansion, and
 * each notification builder. Expected addresses come in the order of the service rows, because the
 * back office sorts on the first column.
 */
package cyvifen.common.message.gateway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyvifen.common.database.backoffice.BackOfficeEnum.AccountType;
import cyvifen.common.database.backoffice.BackOfficeEnum.BalanceType;
import cyvifen.common.database.backoffice.BackOfficeEnum.MessagingContext;
import cyvifen.common.database.backoffice.BackOfficeEnum.MessagingMapFormat;
import cyvifen.common.database.backoffice.BackOfficeEnum.MessagingService;
import cyvifen.common.database.backoffice.BackOfficeEnum.MessagingType;
import cyvifen.common.database.backoffice.BackOfficeException;
import cyvifen.common.database.backoffice.CommonBackOfficeDb;
import cyvifen.common.database.backoffice.CommonBackOfficeDb.P_MessagingMap.MessagingMap;
import cyvifen.common.database.backoffice.CommonBackOfficeExec;
import cyvifen.common.database.backoffice.ParameterException;
import cyvifen.common.message.gateway.GatewayEnum.Command;
import cyvifen.common.message.gateway.GatewayEnum.ResultCode;
import cyvifen.common.message.gateway.GatewayMessageElement.AccountInfo;
import cyvifen.common.message.gateway.GatewayMessageElement.ApplicationInfo;
import cyvifen.common.message.gateway.GatewayMessageElement.BalanceInfo;
import cyvifen.common.message.gateway.GatewayMessageElement.CardInfo;
import cyvifen.common.message.gateway.GatewayMessageElement.NotificationData;
import cyvifen.common.message.gateway.GatewayMessageElement.NotificationInfo;
import cyvifen.common.message.gateway.GatewayMessageElement.UserInfo;
import cyvifen.common.util.LogEnum.Mode;
import cyvifen.common.util.LoggableException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * The calls that read the back office, on rows inserted through JDBC with the shipped settings.
 */
class BackOfficeTest {
	/**
	 * The line break that $LF$ expands to in a message body.
	 */
	private static final String EOLN = GatewayMessageUtil.EOLN;

	/**
	 * Each statement uses its own connection, whose JDBC default of auto-commit makes the rows
	 * visible to the library's own connections.
	 */
	private static void execute(String sql, Object... values) throws Exception {
		try (Connection connection = CommonBackOfficeDb.connect();
			 PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			statement.executeUpdate();
		}
	}

	private static void insert(String table, Object... values) throws Exception {
		// Writes one placeholder for each value, so values must follow the table's column order;
		// for example, three values give VALUES (?, ?, ?).
		execute("INSERT INTO " + table + " VALUES (" + String.join(", ", Collections.nCopies(values.length, "?")) + ")", values);
	}

	private static void template(int M_ID, int CU_ID, MessagingService service, MessagingContext context, MessagingType type,
			int enabled, String message) throws Exception {
		// The columns are M_ID, CU_ID, service, context, type, language 1, enabled flag, sender
		// and subject, then the text; only EMail templates get a subject, so SMS notifications
		// have no Subject tag.
		insert("Messaging", M_ID, CU_ID, service.value(), context.value(), type.value(), 1, enabled, "Gateway",
				service == MessagingService.EMail ? "Notice" : null, message);
	}

	private static void key(int MM_ID, int CU_ID, MessagingContext context, MessagingType type, String key, String tag,
			MessagingMapFormat format, String formatTag, int sensitive) throws Exception {
		// The ordinal stands as MMF_ID here; for Null, AccountCurrency and CardCurrency it equals
		// the value, 0, 1 and 2.
		insert("MessagingMap", MM_ID, CU_ID, context.key(), type.key(), key, tag, format.ordinal(), formatTag, sensitive);
	}

	@BeforeAll
	static void locale() {
		// Amounts are formatted in the default locale; US gives comma grouping and a dot for
		// decimals, as in 1,234.56.
		Locale.setDefault(Locale.US);
	}

	@BeforeEach
	void rows() throws Exception {
		// Every table is emptied before each test, so rows one test inserts, such as user 104 or
		// the extra currencies, cannot reach another test.
		for (String table : new String[] {"Currency", "UserGroup", "\"User\"", "UserMessagingService", "Messaging", "MessagingMap"}) {
			execute("DELETE FROM " + table);
		}
		// USD has two decimal places, so 123456 minor units display as 1,234.56.
		insert("Currency", "USD", 2, "SACGD ISO");
		// Group 1 is live and group 2 is not, which gives users in them Mode.Live and Mode.Test.
		insert("UserGroup", 1, 1);
		insert("UserGroup", 2, 0);
		// U_ID, CU_ID, UG_ID, L_ID, U_isAdministrator
		insert("\"User\"", 100, 1, 1, 1, 0);
		// User 101 is in the non-live group 2.
		insert("\"User\"", 101, 1, 2, 1, 0);
		// User 102 is the administrator of group 1 and so receives the financial notifications
		// that go to the group's administrator.
		insert("\"User\"", 102, 1, 1, 1, 1);
		// User 103's only service is not a default one, which drives the "No Messaging Service"
		// errors.
		insert("\"User\"", 103, 1, 1, 1, 0);
		// User 200 belongs to customer 2, and its rows are the only ones the customer 2 forms can
		// see.
		insert("\"User\"", 200, 2, 1, 1, 0);
		// UMS_ID, CU_ID, U_ID, MS_ID, UMS_Address, UMS_isDefault
		insert("UserMessagingService", 1, 1, 100, MessagingService.SMS.value(), "+100", 1);
		insert("UserMessagingService", 2, 1, 100, MessagingService.EMail.value(), "u100@example.com", 1);
		insert("UserMessagingService", 3, 1, 102, MessagingService.EMail.value(), "admin@example.com", 1);
		insert("UserMessagingService", 4, 1, 103, MessagingService.SMS.value(), "+103", 0);
		insert("UserMessagingService", 5, 2, 200, MessagingService.SMS.value(), "+200", 1);

		// SMS rows come before EMail rows in ID order, which fixes the order of the addresses each
		// test expects.
		template(1, 1, MessagingService.SMS, MessagingContext.Failed, MessagingType.AccountPayment, 1, "Failed: $Reason$");
		template(2, 1, MessagingService.EMail, MessagingContext.Failed, MessagingType.AccountPayment, 1, "Mail failed: $Reason$");
		template(3, 1, MessagingService.SMS, MessagingContext.Successful, MessagingType.AccountPayment, 1, "Paid");
		template(4, 1, MessagingService.EMail, MessagingContext.Successful, MessagingType.AccountPayment, 1, "Paid by mail");
		template(5, 1, MessagingService.EMail, MessagingContext.Information, MessagingType.AccountTransfer, 1, "Transfer done");
		template(6, 1, MessagingService.SMS, MessagingContext.Information, MessagingType.ApplicationFinancial, 1, "Sale done");
		template(7, 1, MessagingService.EMail, MessagingContext.Information, MessagingType.ApplicationFinancial, 1, "Sale done by mail");
		template(8, 1, MessagingService.SMS, MessagingContext.Information, MessagingType.Balance, 1, "PIN $Pin$");
		template(9, 1, MessagingService.EMail, MessagingContext.Information, MessagingType.Balance, 1, "Mail PIN $Pin$");
		// The only template for customer 2; its text differs from the customer 1 template so the
		// test can tell which one was used.
		template(10, 2, MessagingService.SMS, MessagingContext.Information, MessagingType.Balance, 1, "Customer two PIN $Pin$");
		// A disabled template, used to check the "Messaging not enabled" error.
		template(11, 1, MessagingService.SMS, MessagingContext.Information, MessagingType.CardBalance, 0, "Off");

		// $Reason$ in the Failed templates resolves to the result description.
		key(1, 1, MessagingContext.Failed, MessagingType.AccountPayment, "Reason", "Result.Description", MessagingMapFormat.Null, null, 0);
		// PIN is marked sensitive, so it is dotted in the display body.
		key(2, 1, MessagingContext.Information, MessagingType.Balance, "Pin", "NotificationData.PIN", MessagingMapFormat.Null, null, 1);
		key(3, 2, MessagingContext.Information, MessagingType.Balance, "Pin", "NotificationData.PIN", MessagingMapFormat.Null, null, 1);
		// keys of the getMessageBody tests
		MessagingContext c = MessagingContext.Successful;
		MessagingType t = MessagingType.CardPayment;
		key(10, 1, c, t, "Plain", "Name", MessagingMapFormat.Null, null, 0);
		// Sensitive, so the display body shows dots in place of 4321.
		key(11, 1, c, t, "Secret", "NotificationData.PIN", MessagingMapFormat.Null, null, 1);
		// Formatted with the message's currency: 2500 minor units give 25.00 USD.
		key(12, 1, c, t, "Amount", "Amount", MessagingMapFormat.AccountCurrency, "Currency", 0);
		key(13, 1, c, t, "Num", "AccountInfo.Number", MessagingMapFormat.Null, null, 0);
		// Reads each balance of the current account, and is used inside nested repeat blocks.
		key(14, 1, c, t, "Bal", "AccountInfo.BalanceInfo.DisplayBalance", MessagingMapFormat.Null, null, 0);
	}

	private static NotificationData pin() throws Exception {
		NotificationData data = new NotificationData();
		data.setPin("4321");
		return data;
	}

	private static NotificationInfo info(GatewayMessage notification) {
		return notification.getNotificationInfo();
	}

	private static List<String> addresses(ArrayList<GatewayMessage> notifications) throws Exception {
		// The addresses keep the order of the notifications.
		List<String> addresses = new ArrayList<String>();
		for (GatewayMessage notification : notifications) {
			addresses.add(info(notification).getToAddress());
		}
		return addresses;
	}

	private static void assertThrowsWith(String text, Executable call) {
		// assertThrows passes for subclasses, so both BackOfficeException and the library's other
		// LoggableExceptions count; the message is shown if the text check fails.
		Exception e = assertThrows(LoggableException.class, call);
		assertTrue(e.getMessage().contains(text), e.getMessage());
	}

	/* User mode ==============================================================*/

	@Test
	void userModeComesFromTheUsersGroup() throws Exception {
		// User 100 is in group 1, whose UG_isLive is 1, so the mode is Live whether the UserInfo
		// is built directly or through setUserInfo.
		assertEquals(Mode.Live, new UserInfo(100).getMode());
		GatewayMessage message = new GatewayMessage();
		message.setUserInfo(100);
		assertEquals(Mode.Live, message.getUserInfo().getMode());
		BankingMessage banking = new BankingMessage();
		banking.setToUserInfo(101);
		assertEquals(Mode.Test, banking.getToUserInfo().getMode());

		// User 999 has no row; user 104 has a row, but its group 9 has none, and both cases throw
		// ParameterException.
		assertThrows(ParameterException.class, () -> new UserInfo(999));
		insert("\"User\"", 104, 1, 9, 1, 0);
		assertThrows(ParameterException.class, () -> new UserInfo(104));
	}

	@Test
	void systemPropertiesOverrideTheShippedSettings() throws Exception {
		// H2 keeps a named in-memory database while DB_CLOSE_DELAY is -1; the INIT script builds
		// this separate database, and it has no user 100.
		System.setProperty("backoffice.url", "jdbc:h2:mem:other;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:backoffice.sql'");
		try {
			assertNull(CommonBackOfficeExec.listUser(100));
		} finally {
			// Clearing the property in finally sends later calls back to the shipped database,
			// since setting reads system properties on every call.
			System.clearProperty("backoffice.url");
		}
		assertNotNull(CommonBackOfficeExec.listUser(100));
	}

	/* Balance display ========================================================*/

	@Test
	void addBalanceInfoFormatsAnEmptyDisplayBalanceInTheElementsCurrency() throws Exception {
		AccountInfo account = new AccountInfo("111", "home", AccountType.Savings, 7, "USD");
		// 123456 minor units with two decimals give 1,234.56, followed by the element's currency.
		account.addBalanceInfo(new BalanceInfo(BalanceType.Available, 123456L));
		// A display balance given as text is kept as it is and is not formatted.
		account.addBalanceInfo(new BalanceInfo(BalanceType.Ledger, "given"));
		assertEquals("1,234.56 USD", account.getBalanceInfoArray()[0].getDisplayBalance());
		assertEquals("given", account.getBalanceInfoArray()[1].getDisplayBalance());

		CardInfo card = new CardInfo("4000", "card", AccountType.Credit, 7, "USD", "2612", 1);
		card.addBalanceInfo(new BalanceInfo(BalanceType.Available, -5L));
		// Card and application elements format balances the same way; -5 gives -0.05, with the
		// sign in front.
		assertEquals("-0.05 USD", card.getBalanceInfoArray()[0].getDisplayBalance());
		ApplicationInfo application = new ApplicationInfo("P1", "app", "USD");
		application.addBalanceInfo(new BalanceInfo(BalanceType.Available, 100L));
		assertEquals("1.00 USD", application.getBalanceInfoArray()[0].getDisplayBalance());

		AccountInfo unknown = new AccountInfo("222", "x", AccountType.Cheque, 7, "XXX");
		// XXX has no Currency row, so filling the display balance throws.
		assertThrows(BackOfficeException.class, () -> unknown.addBalanceInfo(new BalanceInfo(BalanceType.Available, 1L)));
	}

	/* Amount formatting ======================================================*/

	@Test
	void amountsFormatInDecimalsMinorUnitsAndCurrencyText() throws Exception {
		assertEquals("123.45", GatewayMessageUtil.formatAmount(2, 12345));
		assertEquals("0.05", GatewayMessageUtil.formatDecimalAmount(2, 5L));
		assertEquals("0.50", GatewayMessageUtil.formatDecimalAmount(2, 0.5));
		// The third decimal is dropped, not rounded: 12.345 gives 1234 and not 1235.
		assertEquals(1234L, GatewayMessageUtil.formatLongAmount(CommonBackOfficeExec.listCurrency("USD"), "12.345"));
		assertEquals("-1,234.50 USD", GatewayMessageUtil.formatSymbolAmount("USD", -123450));
		assertThrows(BackOfficeException.class, () -> GatewayMessageUtil.formatSymbolAmount("XXX", 1));
	}

	@Test
	void everyCompactFormatOrderPlacesSignAmountAndCurrencyText() throws Exception {
		// As the expected values show, the first three letters order the sign (S), the amount (A)
		// and the currency text (C). The text after GD, with ISO replaced by the alpha code, is
		// the currency text; unknown letters, null and short formats fall back as the last three
		// cases show.
		String[][] cases = {
			// C_AlphaCode, C_CompactFormat, formatted -123450
			{"SAC", "SACGD ISO", "-1,234.50 SAC"},
			{"SCA", "SCAGDISO ", "-SCA 1,234.50"},
			{"ASC", "ASCGD ISO", "1,234.50- ASC"},
			{"ACS", "ACSGD ISO ", "1,234.50 ACS -"},
			{"CSA", "CSAGDISO ", "CSA -1,234.50"},
			{"CAS", "CASGD$", "$1,234.50-"},
			{"XYZ", "XYZGD ISO", "-1,234.50 XYZ"},
			{"NUL", null, "-1,234.50 NUL"},
			{"SHO", "CSA", " SHO-1,234.50"},
		};
		for (String[] c : cases) {
			// Each case adds its own currency within one test, so the alpha codes must all differ.
			insert("Currency", c[0], 2, c[1]);
			assertEquals(c[2], GatewayMessageUtil.formatSymbolAmount(c[0], -123450), c[0]);
		}
	}

	/* Template expansion =====================================================*/

	private static String[] body(String template, GatewayMessage caller) throws Exception {
		// Keys are found by MM_Key; only customer 1 has rows for SUCCESSFUL and CARDPAYMENT, so
		// the look-up across customers gives just those keys.
		HashMap<String, MessagingMap> keys = new HashMap<String, MessagingMap>();
		for (MessagingMap m : CommonBackOfficeExec.listMessagingMap("SUCCESSFUL", "CARDPAYMENT")) {
			keys.put(m.MM_Key(), m);
		}
		// The template is passed twice so that body[0] holds the full values and body[1] the
		// display form with sensitive values dotted; 9 is the M_ID that error messages name.
		return GatewayMessageUtil.getMessageBody(9, new String[] {template, template}, keys, caller, new int[10], -1);
	}

	private static BankingMessage caller() throws Exception {
		BankingMessage caller = new BankingMessage();
		caller.setName("Ann");
		caller.setAmount(2500L);
		caller.setCurrency("USD");
		caller.setNotificationData(pin());
		AccountInfo first = new AccountInfo("111", "a", AccountType.Cheque, 7, "USD");
		// Display balances given as text stay as 1, 2 and 3, which makes repeated output easy to
		// check.
		first.addBalanceInfo(new BalanceInfo(BalanceType.Available, "1"));
		first.addBalanceInfo(new BalanceInfo(BalanceType.Ledger, "2"));
		AccountInfo second = new AccountInfo("222", "b", AccountType.Cheque, 7, "USD");
		second.addBalanceInfo(new BalanceInfo(BalanceType.Available, "3"));
		caller.addAccountInfo(first);
		caller.addAccountInfo(second);
		return caller;
	}

	@Test
	void messageBodyExpandsKeysAndDotsSensitiveOnesInTheDisplayBody() throws Exception {
		// $$ gives a literal $ and $LF$ the line break; outside a repeat block, $Num$ takes the
		// first account, 111.
		String[] body = body("$$5 for $Plain$:$LF$$Secret$ $Amount$ $Num$, fee $$0", caller());
		assertEquals("$5 for Ann:" + EOLN + "4321 25.00 USD 111, fee $0", body[0]);
		assertEquals("$5 for Ann:" + EOLN + ".... 25.00 USD 111, fee $0", body[1]);
	}

	@Test
	void messageBodyRepeatsBlocksOverArrayElements() throws Exception {
		BankingMessage caller = caller();
		assertEquals("[111][222]", body("$BEGIN_REPEAT$[$Num$]$END_REPEAT$", caller)[0]);
		// The inner block repeats over the current account's balances: account 111 gives (1)(2)
		// and account 222 gives (3).
		assertEquals("111:(1)(2);222:(3);", body("$BEGIN_REPEAT$$Num$:$BEGIN_REPEAT$($Bal$)$END_REPEAT$;$END_REPEAT$", caller)[0]);
		// A block with no array key in it runs once.
		assertEquals("<Ann>.", body("$BEGIN_REPEAT$<$Plain$>$END_REPEAT$.", caller)[0]);
		// With no accounts left, the block gives nothing and only the text after it remains.
		caller.resetArray(BankingMessage.Tag.AccountInfo);
		assertEquals("none", body("$BEGIN_REPEAT$[$Num$]$END_REPEAT$none", caller)[0]);
	}

	@Test
	void messageBodyErrors() throws Exception {
		BankingMessage caller = caller();
		assertThrowsWith("Missing closing $ in message for M_ID=9", () -> body("Hello $", caller));
		assertThrowsWith("Missing closing $", () -> body("Hello $Plain", caller));
		assertThrowsWith("Missing $END_REPEAT$", () -> body("$BEGIN_REPEAT$[$Num$]", caller));
		// Two BEGIN markers with one END leave the outer block unclosed.
		assertThrowsWith("Missing $END_REPEAT$", () -> body("$BEGIN_REPEAT$$BEGIN_REPEAT$($Bal$)$END_REPEAT$", caller));
		assertThrowsWith("$Unknown$ does not exist", () -> body("Hi $Unknown$", caller));
	}

	/* Result notification ====================================================*/

	private static BankingMessage payment(int userId, ResultCode code) throws Exception {
		BankingMessage payment = new BankingMessage(Command.AccountPayment, 7);
		payment.setUserInfo(userId);
		payment.setResult(code, "Bank");
		return payment;
	}

	@Test
	void resultNotificationGoesToEachDefaultServiceWithTheTemplateOfTheResult() throws Exception {
		ArrayList<GatewayMessage> failed = GatewayMessageUtil.getResultNotification(null, payment(100, ResultCode.Denied));
		// A null service gives one notification for each default service of user 100, SMS then
		// EMail, and Denied chooses the Failed templates.
		assertEquals(List.of("+100", "u100@example.com"), addresses(failed));
		assertEquals(Command.SMS, failed.get(0).getCommand());
		assertEquals("Failed: Denied", info(failed.get(0)).getBody());
		assertFalse(info(failed.get(0)).exists(NotificationInfo.Tag.Subject));
		assertEquals("Mail failed: Denied", info(failed.get(1)).getBody());
		assertEquals("Notice", info(failed.get(1)).getSubject());
		assertEquals(Mode.Live, failed.get(1).getUserInfo().getMode());

		// A Successful result chooses the Successful templates, and the EMail argument keeps only
		// the mail address.
		ArrayList<GatewayMessage> paid = GatewayMessageUtil.getResultNotification(MessagingService.EMail, payment(100, ResultCode.Successful));
		assertEquals(List.of("u100@example.com"), addresses(paid));
		assertEquals("Paid by mail", info(paid.get(0)).getBody());
	}

	@Test
	void resultNotificationNeedsADefaultService() throws Exception {
		BankingMessage payment = payment(103, ResultCode.Denied);
		// User 103's only service row has UMS_isDefault 0, so both the call for every service and
		// the call for one service fail.
		assertThrowsWith("No Messaging Service is setup for the U_ID 103", () -> GatewayMessageUtil.getResultNotification(null, payment));
		assertThrowsWith("No Messaging Service", () -> GatewayMessageUtil.getResultNotification(MessagingService.SMS, payment));
	}

	/* Financial notification =================================================*/

	@Test
	void financialNotificationGoesToTheUserForGatewayCommandsElseToTheGroupAdministrator() throws Exception {
		GatewayMessage sale = new GatewayMessage(Command.ApplicationSale, 7);
		sale.setUserInfo(100);
		// A Gateway command such as ApplicationSale uses the ApplicationFinancial templates and
		// goes to the user itself.
		ArrayList<GatewayMessage> toUser = GatewayMessageUtil.getFinancialNotification(sale);
		assertEquals(List.of("+100", "u100@example.com"), addresses(toUser));
		assertEquals("Sale done", info(toUser.get(0)).getBody());

		GatewayMessage transfer = new GatewayMessage(Command.AccountTransfer, 7);
		transfer.setUserInfo(100);
		// AccountTransfer goes to the administrator of user 100's group, user 102, whose only
		// default service is EMail.
		ArrayList<GatewayMessage> toAdministrator = GatewayMessageUtil.getFinancialNotification(transfer);
		assertEquals(List.of("admin@example.com"), addresses(toAdministrator));
		assertEquals("Transfer done", info(toAdministrator.get(0)).getBody());
	}

	/* Notification messages ==================================================*/

	@Test
	void notificationMessagesForAUserResolveKeysAgainstNotificationData() throws Exception {
		// This form has no calling message, so the mode is None; PIN values come from the
		// notification data given and are dotted in the display body.
		ArrayList<GatewayMessage> all = GatewayMessageUtil.getNotificationMessage(
				7, MessagingType.Balance, MessagingContext.Information, -1, 100, pin());
		assertEquals(List.of("+100", "u100@example.com"), addresses(all));
		assertEquals("PIN 4321", info(all.get(0)).getBody());
		assertEquals("PIN ....", info(all.get(0)).getDisplayBody());
		assertEquals("Mail PIN 4321", info(all.get(1)).getBody());
		assertEquals(Mode.None, all.get(0).getUserInfo().getMode());

		// With 101 in place of -1, the mode is Test, that of 101's group, while the address is
		// still user 100's and the service ID is 7.
		GatewayMessage one = GatewayMessageUtil.getNotificationMessage(
				7, MessagingService.EMail, MessagingType.Balance, MessagingContext.Information, 101, 100, pin());
		assertEquals("u100@example.com", info(one).getToAddress());
		assertEquals(7, one.getServiceId());
		assertEquals(Mode.Test, one.getUserInfo().getMode());
		// User 103 has no default EMail service.
		assertThrowsWith("Messaging Service EMail not configured for U_ID 103", () -> GatewayMessageUtil.getNotificationMessage(
				7, MessagingService.EMail, MessagingType.Balance, MessagingContext.Information, -1, 103, pin()));
	}

	@Test
	void notificationTemplatesMustExistAndBeEnabled() throws Exception {
		// Template 11 exists but is disabled; there is no Failed template for CardBalance at all.
		assertThrowsWith("Messaging not enabled", () -> GatewayMessageUtil.getNotificationMessage(
				7, MessagingService.SMS, MessagingType.CardBalance, MessagingContext.Information, -1, 100, pin()));
		assertThrowsWith("No Messaging found", () -> GatewayMessageUtil.getNotificationMessage(
				7, MessagingService.SMS, MessagingType.CardBalance, MessagingContext.Failed, -1, 100, pin()));
	}

	@Test
	void authenticationDataOfTheCallerOverridesAddressAndService() throws Exception {
		GatewayMessage caller = new GatewayMessage(7);
		caller.setRequestTrace("trace-1");
		UserInfo userInfo = new UserInfo(Mode.Test);
		userInfo.setAuthenticationData("other@example.com");
		userInfo.setMessagingService(MessagingService.EMail);
		caller.setUserInfo(userInfo);
		caller.setNotificationData(pin());

		GatewayMessage one = GatewayMessageUtil.getNotificationMessage(
				MessagingService.SMS, MessagingType.Balance, MessagingContext.Information, -1, 100, caller);
		assertEquals("other@example.com", info(one).getToAddress());
		assertEquals("Mail PIN 4321", info(one).getBody());
		assertEquals(Command.EMail, one.getCommand());
		assertEquals("trace-1", one.getRequestTrace());
		assertEquals(Mode.Test, one.getUserInfo().getMode());
	}

	@Test
	void customerFormsSeeOnlyThatCustomersRows() throws Exception {
		// The customer 2 forms see only customer 2's rows, so user 200 gets its own template.
		ArrayList<GatewayMessage> all = GatewayMessageUtil.getNotificationMessage(
				2, 7, MessagingType.Balance, MessagingContext.Information, -1, 200, pin());
		assertEquals(List.of("+200"), addresses(all));
		assertEquals("Customer two PIN 4321", info(all.get(0)).getBody());
		GatewayMessage one = GatewayMessageUtil.getNotificationMessage(
				2, 7, MessagingService.SMS, MessagingType.Balance, MessagingContext.Information, -1, 200, pin());
		assertEquals("Customer two PIN ....", info(one).getDisplayBody());

		// User 100 belongs to customer 1, so under customer 2 it is not found; the reverse holds
		// for user 200.
		assertThrowsWith("U_ID 100 not found", () -> GatewayMessageUtil.getNotificationMessage(
				2, 7, MessagingType.Balance, MessagingContext.Information, -1, 100, pin()));
		assertThrowsWith("U_ID 200 not found", () -> GatewayMessageUtil.getNotificationMessage(
				1, 7, MessagingService.SMS, MessagingType.Balance, MessagingContext.Information, -1, 200, pin()));
	}

	@Test
	void withoutACallerTheTemplateIsSentAsItStands() throws Exception {
		// The cast picks the overload that takes a calling message; with none, $Reason$ is left as
		// written and the mode is None.
		GatewayMessage one = GatewayMessageUtil.getNotificationMessage(
				MessagingService.SMS, MessagingType.AccountPayment, MessagingContext.Failed, -1, 100, (GatewayMessage) null);
		assertEquals("Failed: $Reason$", info(one).getBody());
		assertEquals(Mode.None, one.getUserInfo().getMode());
		GatewayMessage customer = GatewayMessageUtil.getNotificationMessage(
				1, MessagingService.SMS, MessagingType.AccountPayment, MessagingContext.Failed, -1, 100, (GatewayMessage) null);
		assertEquals("+100", info(customer).getToAddress());
		assertEquals("Failed: $Reason$", info(customer).getBody());
	}
}
