/*
 * Checks the nested gateway enums through their static lookups and per-constant accessors. Lookups
 * differ in how they handle a miss: some return null, some return a Null constant, and some throw.
 * The tests also cover the flags that classify commands, the mappings from commands to back-office
 * messaging and transaction types, and the provider lists, result codes, key-management (TRSM)
 * methods and e-commerce indicators.
 */
package cyvifen.common.message.gateway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyvifen.common.database.backoffice.BackOfficeEnum;
import cyvifen.common.message.gateway.GatewayEnum.Command;
import cyvifen.common.message.gateway.GatewayEnum.ElectronicCommerceIndicator;
import cyvifen.common.message.gateway.GatewayEnum.ProviderType;
import cyvifen.common.message.gateway.GatewayEnum.ResultCode;
import cyvifen.common.message.gateway.GatewayEnum.TRSMMethod;
import cyvifen.common.util.LoggableException;

import java.util.List;

import org.junit.jupiter.api.Test;

class GatewayEnumTest {

	@Test
	void commandLookUps() {
		// Code 41 maps to a constant, but an unknown code such as 99 returns null rather than
		// throwing.
		assertEquals(Command.AccountCashPayment, Command.get(41));
		assertNull(Command.get(99));
		// Lookup by name is case-sensitive: the exact constant name matches, while the lowercase
		// form throws IllegalArgumentException.
		assertEquals(Command.AccountBalance, Command.get("AccountBalance"));
		assertThrows(IllegalArgumentException.class, () -> Command.get("accountbalance"));
		assertEquals(Command.EMail, Command.get(BackOfficeEnum.MessagingService.EMail));
		// The messaging service's Null constant gives no command, so callers must handle a null
		// result.
		assertNull(Command.get(BackOfficeEnum.MessagingService.Null));
	}

	@Test
	void commandClassifications() {
		// The flags are independent: PrepaidAirtime needs confirmation but is not financial, while
		// AccountBillPayment is the reverse.
		assertTrue(Command.PrepaidAirtime.isConfirmRequired());
		assertFalse(Command.PrepaidAirtime.isFinancial());
		assertTrue(Command.AccountBillPayment.isFinancial());
		assertFalse(Command.AccountBillPayment.isConfirmRequired());
		assertTrue(Command.USSDMaintenance.isNotification());
		assertTrue(Command.GetMissingKeyIndexes.isKeyManagement());
		assertTrue(Command.CardAirtime.isPrepaid());
		assertFalse(Command.CardDebit.isCheckingFinancialHistory());
	}

	@Test
	void commandMessagingAndTransactionTypes() {
		// One command can map to different types per context: AccountCashPayment gives
		// CashWithdrawal as its financial type but AccountPayment as its general type.
		assertEquals(BackOfficeEnum.MessagingType.CashWithdrawal, Command.AccountCashPayment.getFinancialMessagingType());
		assertEquals(BackOfficeEnum.MessagingType.AccountPayment, Command.AccountCashPayment.getMessagingType());
		assertEquals(BackOfficeEnum.MessagingType.AccountBalance, Command.AccountMiniStatement.getMessagingType());
		assertEquals(BackOfficeEnum.MessagingType.ApplicationFinancial, Command.ApplicationRefund.getFinancialMessagingType());
		assertEquals(BackOfficeEnum.MessagingType.PrepaidAirtime, Command.PrepaidAirtime.getPrepaidMessagingType());
		// Some commands have no mapping, so both accessors can return null.
		assertNull(Command.Handshake.getMessagingType());
		assertEquals(BackOfficeEnum.TransactionType.ApplicationBalanceEnquiry, Command.ApplicationBalance.getTransactionType());
		assertNull(Command.ApplicationAuthorisationReversal.getTransactionType());
	}

	@Test
	void commandProviderTypesAndGroups() {
		// Null and empty are distinct results: Handshake has no provider list, while
		// AccountAirtime has an empty one.
		assertNull(Command.Handshake.getProviderTypes());
		assertTrue(Command.AccountAirtime.getProviderTypes().isEmpty());
		// The list is compared by equality, so the order of the providers matters.
		assertEquals(List.of(ProviderType.MiCardDemo, ProviderType.Card), Command.CardBalance.getProviderTypes());
		// Unlike Command, the provider lookup ignores case, and an unknown number falls back to
		// the Null constant instead of null.
		assertEquals(ProviderType.ZeeSwitch, ProviderType.get("zeeswitch"));
		assertEquals(ProviderType.Null, ProviderType.get(99));
	}

	@Test
	void resultCodes() {
		// An unknown code such as 12345 falls back to GeneralError, and negative codes such as -3
		// are valid keys.
		assertEquals(ResultCode.GeneralError, ResultCode.get(12345));
		assertEquals(ResultCode.HotCard, ResultCode.get(-3));
		// Enterprise status codes use their own table: -1, -2 and 0 map to ExternalTimeout, Denied
		// and Successful.
		assertEquals(ResultCode.ExternalTimeout, ResultCode.getByEnterpriseResultStatusCode(-1));
		assertEquals(ResultCode.Denied, ResultCode.getByEnterpriseResultStatusCode(-2));
		assertEquals(ResultCode.Successful, ResultCode.getByEnterpriseResultStatusCode(0));
		// Only the external timeout asks for a rollback on failure; a plain Timeout does not.
		assertTrue(ResultCode.ExternalTimeout.isFailRollbackRequired());
		assertFalse(ResultCode.Timeout.isFailRollbackRequired());
		// NotSet counts as a failure, so an unset result is never read as a success.
		assertTrue(ResultCode.NotSet.isFail());
		assertFalse(ResultCode.Successful.isFail());
	}

	@Test
	void trsmMethodsAndElectronicCommerceIndicators() throws Exception {
		// A number with no method gives null, while the name lookup ignores case.
		assertNull(TRSMMethod.get(2));
		assertEquals(TRSMMethod.UpdateBDK, TRSMMethod.get("updatebdk"));
		// The empty string maps to NotSpecified, whose text is empty, so the value converts both
		// ways.
		assertEquals(ElectronicCommerceIndicator.NotSpecified, ElectronicCommerceIndicator.get(""));
		assertEquals(ElectronicCommerceIndicator.ThreeDSecure, ElectronicCommerceIndicator.get("threedsecure"));
		assertEquals(ElectronicCommerceIndicator.Moto, ElectronicCommerceIndicator.get(5));
		assertEquals("", ElectronicCommerceIndicator.NotSpecified.text());
		// Unlike the other lookups, an unknown indicator, by text or by number, throws
		// LoggableException, and the message quotes the rejected input.
		LoggableException unknown = assertThrows(LoggableException.class, () -> ElectronicCommerceIndicator.get("bogus"));
		assertTrue(unknown.getMessage().contains("Invalid ElectronicCommerceIndicator (bogus)"));
		assertThrows(LoggableException.class, () -> ElectronicCommerceIndicator.get(9));
	}
}
