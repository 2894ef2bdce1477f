/*
 * Turns a user or user group that is absent from the back office into a ParameterException naming
 * the missing ID, and looks both up across every customer.
 */
package cyvifen.common.database.backoffice;

import cyvifen.common.database.backoffice.CommonBackOfficeDb.P_User.User;
import cyvifen.common.database.backoffice.CommonBackOfficeDb.P_UserGroup.UserGroup;
import cyvifen.common.util.DbFoilException;

/**
 * Back-office parameters that must be there: a missing row throws ParameterException.
 */
public class CommonParameterHelper {
	public static User getUser(int U_ID) throws ParameterException, DbFoilException {
		// The look-up gives null when no row exists, and that null is turned into the exception
		// below.
		User user = CommonBackOfficeExec.listUser(U_ID);
		if (user == null) {
			throw new ParameterException("U_ID " + U_ID + " not found");
		}
		return user;
	}

	public static UserGroup getUserGroup(int UG_ID) throws ParameterException, DbFoilException {
		// Queries the table directly through first with no customer condition; for example, a user
		// whose UG_ID is 9 fails here when group 9 has no row.
		UserGroup userGroup = CommonBackOfficeDb.first(UserGroup::new, "SELECT * FROM UserGroup WHERE UG_ID = ?", null, UG_ID);
		if (userGroup == null) {
			throw new ParameterException("UG_ID " + UG_ID + " not found");
		}
		return userGroup;
	}
}
