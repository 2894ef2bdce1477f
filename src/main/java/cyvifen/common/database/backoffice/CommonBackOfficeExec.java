package cyvifen.common.database.backoffice;

import cyvifen.common.database.backoffice.CommonBackOfficeDb.P_Currency.Currency;
import cyvifen.common.database.backoffice.CommonBackOfficeDb.P_Messaging.Messaging;
import cyvifen.common.database.backoffice.CommonBackOfficeDb.P_MessagingMap.MessagingMap;
import cyvifen.common.database.backoffice.CommonBackOfficeDb.P_User.User;
import cyvifen.common.database.backoffice.CommonBackOfficeDb.P_UserMessagingService.UserMessagingService;
import cyvifen.common.util.DbFoilException;

import java.util.ArrayList;

/**
 * The back-office look-ups across every customer: the queries of CommonBackOfficeDb without the
 * CU_ID condition. Single rows that are not there give null, lists an empty list.
 */
public class CommonBackOfficeExec {
	public static User listUser(int U_ID) throws DbFoilException {
		return CommonBackOfficeDb.User().listByU_ID(null, U_ID);
	}

	/**
	 * The administrator of the user group: its user with U_isAdministrator = 1.
	 */
	public static User listUser_Administrator(int UG_ID) throws DbFoilException {
		return CommonBackOfficeDb.first(User::new, "SELECT * FROM \"User\" WHERE UG_ID = ? AND U_isAdministrator = 1", null, UG_ID);
	}

	public static ArrayList<UserMessagingService> listUserMessagingServiceDefault(int U_ID) throws DbFoilException {
		return CommonBackOfficeDb.UserMessagingService().listDefault(null, U_ID);
	}

	public static UserMessagingService listUserMessagingServiceDefault(int U_ID, int MS_ID) throws DbFoilException {
		return CommonBackOfficeDb.UserMessagingService().listDefaultByMS_ID(null, U_ID, MS_ID);
	}

	public static Messaging listMessaging(int MS_ID, int MC_ID, int MT_ID, int L_ID) throws DbFoilException {
		return CommonBackOfficeDb.Messaging().listByMS_ID_MC_ID_MT_ID_L_ID(null, MS_ID, MC_ID, MT_ID, L_ID);
	}

	public static ArrayList<MessagingMap> listMessagingMap(String MC_Key, String MT_Key) throws DbFoilException {
		return CommonBackOfficeDb.MessagingMap().listByMT_Key_MC_Key(null, MC_Key, MT_Key);
	}

	/**
	 * Unlike the other single-row calls, an unknown alpha code throws.
	 */
	public static Currency listCurrency(String C_AlphaCode) throws DbFoilException, BackOfficeException {
		Currency currency = CommonBackOfficeDb.first(Currency::new, "SELECT * FROM Currency WHERE C_AlphaCode = ?", null, C_AlphaCode);
		if (currency == null) {
			throw new BackOfficeException("Currency " + C_AlphaCode + " not found");
		}
		return currency;
	}
}
