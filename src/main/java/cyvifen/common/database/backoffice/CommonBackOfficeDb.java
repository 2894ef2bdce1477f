/*
 * Reads back-office rows over plain JDBC. connect opens a new connection on each call, using
 * settings that are loaded once and then cached. query and first run one parameterised statement,
 * append the customer condition when a CU_ID is given, and sort by the first column. Each P_ class
 * pairs an immutable row class, whose fields are read from columns by name, with look-ups built on
 * query or first. Every look-up opens and closes its own connection, so no connection is shared
 * between calls.
 */
package cyvifen.common.database.backoffice;

import cyvifen.common.util.DbFoilException;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

/**
 * The back office over plain JDBC. Each P_ class holds one table's row class and its customer
 * scoped look-ups; CommonBackOfficeExec makes the same look-ups across every customer. The
 * connection comes from backoffice.properties (url, user, password), where a system property
 * backoffice.url (and so on) overrides its key.
 */
public class CommonBackOfficeDb {
	/**
	 * Stays null until setting is first called, then holds the file's keys for the life of the
	 * class.
	 */
	private static Properties settings;

	public static Connection connect() throws DbFoilException {
		try {
			// A new connection comes back on every call, and the caller must close it; query and
			// the tests do this with try-with-resources.
			return DriverManager.getConnection(setting("url"), setting("user"), setting("password"));
		} catch (SQLException e) {
			throw new DbFoilException(e);
		}
	}

	/**
	 * The method is synchronized so that two threads cannot load the file at the same time, and
	 * every caller sees the same cached Properties.
	 */
	private static synchronized String setting(String key) throws DbFoilException {
		if (settings == null) {
			Properties loaded = new Properties();
			try (InputStream in = CommonBackOfficeDb.class.getResourceAsStream("/backoffice.properties")) {
				loaded.load(in);
			} catch (IOException e) {
				throw new DbFoilException(e);
			}
			// The field is assigned only after a full load, so an IOException leaves it null and
			// the next call tries again.
			settings = loaded;
		}
		// System properties are read on every call, so setting or clearing backoffice.url takes
		// effect at once. For example, -Dbackoffice.url=X wins over the file's url key, and a key
		// missing from both gives null.
		return System.getProperty("backoffice." + key, settings.getProperty(key));
	}

	/**
	 * Maps the current row of the result set; query calls it once for each row and moves the
	 * cursor itself.
	 */
	interface Row<T> {
		T map(ResultSet rs) throws SQLException;
	}

	/**
	 * Runs one query, whose values all go in as parameters, and maps its rows in key order. A
	 * CU_ID adds the customer's condition; null reads the rows of every customer.
	 */
	static <T> ArrayList<T> query(Row<T> row, String sql, Integer CU_ID, Object... values) throws DbFoilException {
		// The appended condition assumes the SQL already has a WHERE clause, as every caller's SQL
		// does. For example, listDefaultByMS_ID with CU_ID 1 binds U_ID, then MS_ID, then 1.
		if (CU_ID != null) {
			sql += " AND CU_ID = ?";
			// The values are copied into a longer array, so the caller's varargs array is left
			// unchanged and CU_ID takes the last placeholder.
			values = Arrays.copyOf(values, values.length + 1);
			values[values.length - 1] = CU_ID;
		}
		try (Connection connection = connect();
			 PreparedStatement statement = connection.prepareStatement(sql + " ORDER BY 1")) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameter indexes start at 1, hence i + 1.
				statement.setObject(i + 1, values[i]);
			}
			ArrayList<T> rows = new ArrayList<T>();
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					rows.add(row.map(rs));
				}
			}
			return rows;
		} catch (SQLException e) {
			// Every SQLException is wrapped the same way: failures to connect, prepare or bind,
			// and any raised inside a row mapper.
			throw new DbFoilException(e);
		}
	}

	/**
	 * The first row of query, or null when there is none.
	 */
	static <T> T first(Row<T> row, String sql, Integer CU_ID, Object... values) throws DbFoilException {
		ArrayList<T> rows = query(row, sql, CU_ID, values);
		// All matching rows are read and the first is kept; when several match, the lowest value
		// in the first column wins.
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * Each factory returns a new object with no state, so holding one or making a new one gives
	 * the same results.
	 */
	public static P_User User() {
		return new P_User();
	}

	public static P_UserMessagingService UserMessagingService() {
		return new P_UserMessagingService();
	}

	public static P_Messaging Messaging() {
		return new P_Messaging();
	}

	public static P_MessagingMap MessagingMap() {
		return new P_MessagingMap();
	}

	public static class P_Currency {
		public static class Currency {
			private final String C_AlphaCode;
			private final int C_DecimalPlaces;
			private final String C_CompactFormat;

			/**
			 * Columns are read by name, so their order in the table does not matter; in the tests
			 * C_CompactFormat may be null.
			 */
			Currency(ResultSet rs) throws SQLException {
				C_AlphaCode = rs.getString("C_AlphaCode");
				C_DecimalPlaces = rs.getInt("C_DecimalPlaces");
				C_CompactFormat = rs.getString("C_CompactFormat");
			}

			public String C_AlphaCode() { return C_AlphaCode; }

			public int C_DecimalPlaces() { return C_DecimalPlaces; }

			public String C_CompactFormat() { return C_CompactFormat; }
		}
	}

	public static class P_UserGroup {
		public static class UserGroup {
			private final int UG_isLive;

			UserGroup(ResultSet rs) throws SQLException {
				// The tests treat 1 as live and 0 as test: group 1 gives Mode.Live and group 2
				// gives Mode.Test.
				UG_isLive = rs.getInt("UG_isLive");
			}

			public int UG_isLive() { return UG_isLive; }
		}
	}

	public static class P_User {
		public static class User {
			private final int U_ID;
			private final int UG_ID;
			private final int L_ID;

			User(ResultSet rs) throws SQLException {
				U_ID = rs.getInt("U_ID");
				UG_ID = rs.getInt("UG_ID");
				L_ID = rs.getInt("L_ID");
			}

			public int U_ID() { return U_ID; }

			public int UG_ID() { return UG_ID; }

			public int L_ID() { return L_ID; }
		}

		public User listByU_ID(Integer CU_ID, int U_ID) throws DbFoilException {
			// The table name is quoted because USER is a reserved word in SQL.
			return first(User::new, "SELECT * FROM \"User\" WHERE U_ID = ?", CU_ID, U_ID);
		}
	}

	public static class P_UserMessagingService {
		public static class UserMessagingService {
			private final int MS_ID;
			private final String UMS_Address;

			UserMessagingService(ResultSet rs) throws SQLException {
				MS_ID = rs.getInt("MS_ID");
				UMS_Address = rs.getString("UMS_Address");
			}

			public int MS_ID() { return MS_ID; }

			public String UMS_Address() { return UMS_Address; }
		}

		/**
		 * Only default rows match; U_ID is the first parameter, and any condition appended later
		 * must be bound after it.
		 */
		private static final String DEFAULT = "SELECT * FROM UserMessagingService WHERE UMS_isDefault = 1 AND U_ID = ?";

		/**
		 * The user's default services, one row a service.
		 */
		public ArrayList<UserMessagingService> listDefault(Integer CU_ID, int U_ID) throws DbFoilException {
			return query(UserMessagingService::new, DEFAULT, CU_ID, U_ID);
		}

		public UserMessagingService listDefaultByMS_ID(Integer CU_ID, int U_ID, int MS_ID) throws DbFoilException {
			// Extending DEFAULT keeps the parameter order U_ID, MS_ID, then CU_ID when one is
			// given; a user with two default rows for one service gets the lower row.
			return first(UserMessagingService::new, DEFAULT + " AND MS_ID = ?", CU_ID, U_ID, MS_ID);
		}
	}

	public static class P_Messaging {
		public static class Messaging {
			private final int M_ID;
			private final int M_isEnabled;
			private final String M_From;
			private final String M_Subject;
			private final String M_Message;

			Messaging(ResultSet rs) throws SQLException {
				M_ID = rs.getInt("M_ID");
				M_isEnabled = rs.getInt("M_isEnabled");
				M_From = rs.getString("M_From");
				M_Subject = rs.getString("M_Subject");
				M_Message = rs.getString("M_Message");
			}

			public int M_ID() { return M_ID; }

			public int M_isEnabled() { return M_isEnabled; }

			public String M_From() { return M_From; }

			public String M_Subject() { return M_Subject; }

			public String M_Message() { return M_Message; }
		}

		/**
		 * The template for one service, context, type and language.
		 */
		public Messaging listByMS_ID_MC_ID_MT_ID_L_ID(Integer CU_ID, int MS_ID, int MC_ID, int MT_ID, int L_ID) throws DbFoilException {
			// The values are bound in the order of the placeholders; if several templates match,
			// the one with the lowest first column is returned.
			return first(Messaging::new, "SELECT * FROM Messaging WHERE MS_ID = ? AND MC_ID = ? AND MT_ID = ? AND L_ID = ?",
					CU_ID, MS_ID, MC_ID, MT_ID, L_ID);
		}
	}

	public static class P_MessagingMap {
		public static class MessagingMap {
			private final String MM_Key;
			private final String MM_Tag;
			private final int MMF_ID;
			private final String MM_FormatTag;
			private final int MM_isSensitive;

			MessagingMap(ResultSet rs) throws SQLException {
				MM_Key = rs.getString("MM_Key");
				MM_Tag = rs.getString("MM_Tag");
				// Turned into a format with MessagingMapFormat.get, where an unknown number gives
				// Null.
				MMF_ID = rs.getInt("MMF_ID");
				MM_FormatTag = rs.getString("MM_FormatTag");
				MM_isSensitive = rs.getInt("MM_isSensitive");
			}

			public String MM_Key() { return MM_Key; }

			public String MM_Tag() { return MM_Tag; }

			public int MMF_ID() { return MMF_ID; }

			public String MM_FormatTag() { return MM_FormatTag; }

			public int MM_isSensitive() { return MM_isSensitive; }
		}

		/**
		 * The template keys of one context and type, given in that order as GatewayMessageUtil
		 * passes them.
		 */
		public ArrayList<MessagingMap> listByMT_Key_MC_Key(Integer CU_ID, String MC_Key, String MT_Key) throws DbFoilException {
			// The name lists MT_Key first, but the arguments and placeholders are bound MC_Key
			// first, for example SUCCESSFUL and then CARDPAYMENT.
			return query(MessagingMap::new, "SELECT * FROM MessagingMap WHERE MC_Key = ? AND MT_Key = ?", CU_ID, MC_Key, MT_Key);
		}
	}
}
