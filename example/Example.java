/*
 * Loads sample rows into the back office, then builds a denied account payment for user 100 with
 * one account and balance. It prints the payment as JSON, as a log line and as XML, and
 * deserializes the JSON to show which message class is rebuilt. It then prints the address, body
 * and display body of each result notification built for the payment. The steps depend on one
 * another: the script has to run before any call that reads the back office.
 */
import cyvifen.common.database.backoffice.BackOfficeEnum;
import cyvifen.common.database.backoffice.CommonBackOfficeDb;
import cyvifen.common.message.gateway.BankingMessage;
import cyvifen.common.message.gateway.GatewayEnum;
import cyvifen.common.message.gateway.GatewayMessage;
import cyvifen.common.message.gateway.GatewayMessageElement.AccountInfo;
import cyvifen.common.message.gateway.GatewayMessageElement.BalanceInfo;
import cyvifen.common.message.gateway.GatewayMessageElement.NotificationInfo;
import cyvifen.common.message.gateway.GatewayMessageUtil;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.Statement;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Plays the library's caller: builds a failed account payment for a back-office user, prints it
 * three ways, reads it back, and builds the user's result notifications. Run it from the project
 * root, as the README says.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		try (Connection connection = CommonBackOfficeDb.connect(); Statement statement = connection.createStatement()) {
			// The script runs first because setUserInfo and addBalanceInfo read the back office:
			// the user's group gives the mode, and the currency row gives the display balance.
			statement.execute("RUNSCRIPT FROM 'example/backoffice-sample.sql'");
		}

		BankingMessage message = new BankingMessage(GatewayEnum.Command.AccountPayment, 7);
		message.setUserInfo(100);
		message.setAmount(2500L);
		message.setCurrency("USD");
		message.setVoucherPIN("1234567890");
		AccountInfo account = new AccountInfo("4000123412341234", "Cheque", BackOfficeEnum.AccountType.Cheque, 7, "USD");
		// Adding the balance looks up the account's currency to fill the empty display balance, so
		// USD must be among the loaded rows; an unknown code throws BackOfficeException.
		account.addBalanceInfo(new BalanceInfo(BackOfficeEnum.BalanceType.Available, 123456L));
		message.addAccountInfo(account);
		message.setResult(GatewayEnum.ResultCode.Denied, "Bank");

		System.out.println("JSON: " + message.serialize());
		System.out.println("Log:  " + message.toLog());
		StringWriter xml = new StringWriter();
		// An identity transformer copies the message's DOM document into the string writer
		// unchanged.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(message.getXmlDocument()), new StreamResult(xml));
		System.out.println("XML:  " + xml);
		// The JSON is serialized a second time here and parsed back; only the runtime class name
		// of the result is printed.
		System.out.println("Read back as " + GatewayMessage.deserialize(message.serialize()).getClass().getSimpleName());

		// A null service asks for a notification on every default service of the payment's user;
		// the Denied result chooses the Failed templates.
		for (GatewayMessage notification : GatewayMessageUtil.getResultNotification(null, message)) {
			NotificationInfo info = notification.getNotificationInfo();
			System.out.println("To " + info.getToAddress() + ":");
			System.out.println("  Body:        " + info.getBody());
			System.out.println("  DisplayBody: " + info.getDisplayBody());
		}
	}
}
