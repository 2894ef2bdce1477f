/*
 * Builds outbound notification GatewayMessages for a user from stored message templates, and
 * formats currency amounts for them. The entry points work out the recipient user, its language
 * and a mode, then the user's default messaging services (one or all) and their addresses. Each
 * service leads to one call to the core builder, which fetches the enabled template for that
 * service, context, type and language and fills a NotificationInfo. When a request message is
 * present, getMessageBody expands the template's $KEY$, $LF$, $$ and $BEGIN_REPEAT$…$END_REPEAT$
 * tokens against the request's JSON, sharing one repeat counter array that indexes JSON arrays
 * level by level. Overloads taking CU_ID pass it down and read through CommonBackOfficeDb with it,
 * where the others use CommonBackOfficeExec.
 */
package cyvifen.common.message.gateway;

import cyvifen.common.database.backoffice.BackOfficeEnum;
import cyvifen.common.database.backoffice.BackOfficeEnum.MessagingContext;
import cyvifen.common.database.backoffice.BackOfficeEnum.MessagingService;
import cyvifen.common.database.backoffice.BackOfficeEnum.MessagingType;
import cyvifen.common.database.backoffice.BackOfficeException;
import cyvifen.common.database.backoffice.CommonBackOfficeDb;
import cyvifen.common.database.backoffice.CommonBackOfficeDb.P_Currency.Currency;
import cyvifen.common.database.backoffice.CommonBackOfficeDb.P_Messaging.Messaging;
import cyvifen.common.database.backoffice.CommonBackOfficeDb.P_MessagingMap.MessagingMap;
import cyvifen.common.database.backoffice.CommonBackOfficeDb.P_User.User;
import cyvifen.common.database.backoffice.CommonBackOfficeDb.P_UserMessagingService.UserMessagingService;
import cyvifen.common.database.backoffice.CommonBackOfficeExec;
import cyvifen.common.message.gateway.GatewayEnum.ProviderType;
import cyvifen.common.message.gateway.GatewayMessageElement.NotificationData;
import cyvifen.common.message.gateway.GatewayMessageElement.NotificationInfo;
import cyvifen.common.message.gateway.GatewayMessageElement.UserInfo;
import cyvifen.common.util.DbFoilException;
import cyvifen.common.util.LogEnum;
import cyvifen.common.util.LogEnum.Mode;
import cyvifen.common.util.LoggableException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class GatewayMessageUtil {
	/**
	 * Platform line separator written for every $LF$ token, so line endings in generated bodies
	 * follow the host system, not the template.
	 */
	public static final String EOLN = System.getProperty ("line.separator");
	
	/**
	 * Builds one result notification per messaging service of the user named in message: a null or
	 * Null service means all of the user's default services, otherwise only the default entry for
	 * that service. The context is Failed when the result code reports failure and Successful
	 * otherwise. The modeId is passed as -1 next to the message's own mode, and message itself is
	 * the template data source.
	 */
	public static ArrayList<GatewayMessage> getResultNotification (
			MessagingService messagingService,
			GatewayMessage message)
		throws Exception
	{
		GatewayMessageElement.UserInfo userInfo = message.getUserInfo ();
		ArrayList<UserMessagingService> userMessagingServices;
		ArrayList<GatewayMessage> notificationMessages = new ArrayList<GatewayMessage>();
		
		userMessagingServices = new ArrayList<UserMessagingService>();
		
		// The null check comes first so that a missing argument is treated like the Null enum
		// value rather than reaching value().
		if (messagingService == null || messagingService == MessagingService.Null)
			userMessagingServices = CommonBackOfficeExec.listUserMessagingServiceDefault
				(userInfo.getId ());
		else
		{
			UserMessagingService userMessagingService = CommonBackOfficeExec.listUserMessagingServiceDefault
				(userInfo.getId (), messagingService.value());
			// A service with no default entry for this user adds nothing, which then trips the
			// empty check below.
			if (userMessagingService != null)
				userMessagingServices.add (userMessagingService);
		}
		
		if (userMessagingServices.size () == 0)
			throw new LoggableException ("No Messaging Service is setup for the U_ID " + userInfo.getId ());
		
		for (UserMessagingService uMessagingService : userMessagingServices)
		{
			String address = uMessagingService.UMS_Address ();
			
			// The user row is read on every iteration only to get its language id; an unknown user
			// fails on the first pass.
			User user = CommonBackOfficeExec.listUser (userInfo.getId ());
			if (user == null)
				throw new LoggableException ("U_ID " + userInfo.getId () + " not found");
			int languageId = user.L_ID ();

			notificationMessages.add (
					getNotificationMessage (
							MessagingService.get(uMessagingService.MS_ID()),
							message.getCommand().getMessagingType(),
							message.getResult ().getCode ().isFail () ? MessagingContext.Failed : MessagingContext.Successful,
									-1,
									userInfo.getMode (),
									address,
									languageId,
									message)
					);
		}		
		
		return notificationMessages; 
	}

	/**
	 * Builds an Information-context notification for each default messaging service of the
	 * financial recipient, using the command's financial messaging type. The recipient is the
	 * requesting user when the command's provider types include Gateway, otherwise the
	 * administrator of the user's group (UG_ID). The mode still comes from the original message,
	 * which is also the template data source.
	 */
	public static ArrayList<GatewayMessage> getFinancialNotification (
			GatewayMessage message)
		throws Exception
	{
		GatewayMessageElement.UserInfo userInfo = message.getUserInfo ();
		User user = CommonBackOfficeExec.listUser (userInfo.getId ());
		if (user == null)
			throw new LoggableException ("U_ID " + userInfo.getId () + " not found");
		User financialNotificationUser;
		if (message.getCommand ().getProviderTypes ().contains (ProviderType.Gateway))
			financialNotificationUser = user;
		else
		{
			// otherwise notify the administrator of the user's group
			financialNotificationUser = CommonBackOfficeExec.listUser_Administrator (user.UG_ID ());
		}
		ArrayList<UserMessagingService> userMessagingServices;
		ArrayList<GatewayMessage> notificationMessages = new ArrayList<GatewayMessage>();
		
		userMessagingServices = CommonBackOfficeExec.listUserMessagingServiceDefault
			(financialNotificationUser.U_ID ());
		
		if (userMessagingServices.size () == 0)
			throw new LoggableException ("No Messaging Service is setup for the U_ID " + financialNotificationUser.U_ID ());
		
		for (UserMessagingService uMessagingService : userMessagingServices)
		{
			MessagingService messagingService = MessagingService.get(uMessagingService.MS_ID());
			String address = uMessagingService.UMS_Address ();
			// Language follows the recipient, so an administrator gets the template in their own
			// language rather than the requester's.
			int languageId = financialNotificationUser.L_ID ();

			notificationMessages.add (
					getNotificationMessage (
							messagingService,
							message.getCommand().getFinancialMessagingType(),
							MessagingContext.Information,
									-1,
									userInfo.getMode (),
									address,
									languageId,
									message)
					);
		}		
		
		return notificationMessages; 
	}

	/**
	 * Wraps notificationData in a new GatewayMessage built from messagingServiceId with mode None
	 * so it can serve as the template data source, then fans out to every default service of
	 * userId. Because this caller is never null, bodies are always template-expanded and a modeId
	 * of -1 resolves to mode None.
	 */
	public static ArrayList<GatewayMessage> getNotificationMessage (
			int messagingServiceId,
			MessagingType messagingType,
			MessagingContext messagingContext,
			int modeId,
			int userId,
			NotificationData notificationData)
		throws Exception
	{
		GatewayMessage requestCaller = new GatewayMessage (messagingServiceId);
		requestCaller.setUserInfo (LogEnum.Mode.None);
		requestCaller.setNotificationData (notificationData);
		
		return getNotificationMessage (
				messagingType,
				messagingContext,
				modeId,
				userId,
				requestCaller);
	}

	/**
	 * Same as the overload above, but keeps CU_ID so every lookup further down goes through the
	 * CU_ID-scoped CommonBackOfficeDb queries.
	 */
	public static ArrayList<GatewayMessage> getNotificationMessage (
			int CU_ID,
			int messagingServiceId,
			MessagingType messagingType,
			MessagingContext messagingContext,
			int modeId,
			int userId,
			NotificationData notificationData)
		throws Exception
	{
		GatewayMessage requestCaller = new GatewayMessage (messagingServiceId);
		requestCaller.setUserInfo (LogEnum.Mode.None);
		requestCaller.setNotificationData (notificationData);
		
		return getNotificationMessage (
				CU_ID,
				messagingType,
				messagingContext,
				modeId,
				userId,
				requestCaller);
	}

	/**
	 * Finds the user's language and the mode, then builds one notification per default messaging
	 * service of userId; an unknown user or a user with no default services raises
	 * LoggableException.
	 */
	public static ArrayList<GatewayMessage> getNotificationMessage (
			MessagingType messagingType,
			MessagingContext messagingContext,
			int modeId,
			int userId,
			GatewayMessage requestCaller)
		throws Exception
	{
		ArrayList<UserMessagingService> userMessagingServices;

		User user  = CommonBackOfficeExec.listUser (userId);
		ArrayList<GatewayMessage> notificationMessages = new ArrayList<GatewayMessage>();

		if (user == null)
			throw new LoggableException ("U_ID " + userId + " not found");

		int languageId = user.L_ID ();
		
		Mode mode;
		
		// Mode precedence: an explicit modeId (anything but -1) wins, then the caller's user-info
		// mode, then None; e.g. modeId -1 with a caller built by a wrapper gives None.
		if (modeId != -1)
			mode = UserInfo.getMode (modeId);
		else
		if (requestCaller != null)
			mode = requestCaller.getUserInfo ().getMode ();
		else
			mode = LogEnum.Mode.None;

		userMessagingServices = CommonBackOfficeExec.listUserMessagingServiceDefault
			(userId);
		
		if (userMessagingServices.size () == 0)
			throw new LoggableException ("No Messaging Service is setup for the U_ID " + userId);
		
		for (UserMessagingService uMessagingService : userMessagingServices)
		{
			MessagingService messagingService = MessagingService.get (uMessagingService.MS_ID());
			String address = uMessagingService.UMS_Address ();

			notificationMessages.add (
					getNotificationMessage (
							messagingService,
							messagingType,
							messagingContext,
							modeId,
							mode,
							address,
							languageId,
							requestCaller) );
		}			
		
		return notificationMessages; 
	}

	/**
	 * CU_ID counterpart of the fan-out above: the user and its default messaging services are read
	 * through CommonBackOfficeDb with CU_ID, and CU_ID is passed on to the per-service builder.
	 */
	public static ArrayList<GatewayMessage> getNotificationMessage (
			int CU_ID,
			MessagingType messagingType,
			MessagingContext messagingContext,
			int modeId,
			int userId,
			GatewayMessage requestCaller)
		throws Exception
	{
		ArrayList<UserMessagingService> userMessagingServices;

		User user  = CommonBackOfficeDb.User().listByU_ID(CU_ID, userId);
		ArrayList<GatewayMessage> notificationMessages = new ArrayList<GatewayMessage>();

		if (user == null)
			throw new LoggableException ("U_ID " + userId + " not found");

		int languageId = user.L_ID ();

		Mode mode;

		if (modeId != -1)
			mode = UserInfo.getMode (modeId);
		else
			if (requestCaller != null)
				mode = requestCaller.getUserInfo ().getMode ();
			else
				mode = LogEnum.Mode.None;

		userMessagingServices = CommonBackOfficeDb.UserMessagingService().listDefault
				(CU_ID, userId);

		if (userMessagingServices.size () == 0)
			throw new LoggableException ("No Messaging Service is setup for the U_ID " + userId);

		for (UserMessagingService uMessagingService : userMessagingServices)
		{
			MessagingService messagingService = MessagingService.get (uMessagingService.MS_ID());
			String address = uMessagingService.UMS_Address ();

			notificationMessages.add (
					getNotificationMessage (
							CU_ID,
							messagingService,
							messagingType,
							messagingContext,
							modeId,
							mode,
							address,
							languageId,
							requestCaller) );
		}

		return notificationMessages;
	}
	
	/**
	 * Single-service variant: wraps notificationData as a None-mode caller and builds exactly one
	 * message for the given messagingService, failing if userId has no default entry for it.
	 */
	public static  GatewayMessage getNotificationMessage (
			int serviceId,
			MessagingService messagingService,
			MessagingType messagingType,
			MessagingContext messagingContext,
			int modeId,
			int userId,
			NotificationData notificationData)
		throws Exception
	{
		GatewayMessage requestCaller = new GatewayMessage (serviceId);
		requestCaller.setUserInfo (LogEnum.Mode.None);
		requestCaller.setNotificationData (notificationData);
		
		return getNotificationMessage (
				messagingService,
				messagingType,
				messagingContext,
				modeId,
				userId,
				requestCaller);		
	}

	/**
	 * CU_ID-scoped twin of the single-service wrapper above.
	 */
	public static  GatewayMessage getNotificationMessage (
			int CU_ID,
			int serviceId,
			MessagingService messagingService,
			MessagingType messagingType,
			MessagingContext messagingContext,
			int modeId,
			int userId,
			NotificationData notificationData)
		throws Exception
	{
		GatewayMessage requestCaller = new GatewayMessage (serviceId);
		requestCaller.setUserInfo (LogEnum.Mode.None);
		requestCaller.setNotificationData (notificationData);

		return getNotificationMessage (
				CU_ID,
				messagingService,
				messagingType,
				messagingContext,
				modeId,
				userId,
				requestCaller);		
	}

	/**
	 * Builds one notification for a specific messaging service: the address comes from the user's
	 * default entry for that service, the language from the user row, and the mode by the same
	 * precedence as the fan-out overloads.
	 */
	public static  GatewayMessage getNotificationMessage (
			MessagingService messagingService,
			MessagingType messagingType,
			MessagingContext messagingContext,
			int modeId,
			int userId,
			GatewayMessage requestCaller)
		throws Exception
	{
		UserMessagingService userMessagingService;
		User user = CommonBackOfficeExec.listUser (userId);
		if (user == null)
			throw new LoggableException ("U_ID " + userId + " not found");
		int languageId = user.L_ID ();
		Mode mode;

		if (modeId != -1)
			mode = UserInfo.getMode (modeId);
		else
		if (requestCaller != null)
			mode = requestCaller.getUserInfo ().getMode ();
		else
			mode = LogEnum.Mode.None;

		userMessagingService = CommonBackOfficeExec.listUserMessagingServiceDefault
				(userId, messagingService.value());
		
		// Unlike the fan-out path, a missing entry for the requested service is an error here
		// rather than an empty result.
		if (userMessagingService == null)
			throw new LoggableException ("Messaging Service " + messagingService + " not configured for U_ID " + userId);
		
		String address = userMessagingService.UMS_Address ();
		
		return getNotificationMessage (
				messagingService,
				messagingType,
				messagingContext,
				modeId,
				mode,
				address,
				languageId,
				requestCaller);		
	}

	/**
	 * CU_ID-scoped twin: the user and the service entry are fetched through CommonBackOfficeDb
	 * with CU_ID.
	 */
	public static  GatewayMessage getNotificationMessage (
			int CU_ID,
			MessagingService messagingService,
			MessagingType messagingType,
			MessagingContext messagingContext,
			int modeId,
			int userId,
			GatewayMessage requestCaller)
			throws Exception
	{
		UserMessagingService userMessagingService;
		User user = CommonBackOfficeDb.User().listByU_ID(CU_ID, userId);
		if (user == null)
			throw new LoggableException ("U_ID " + userId + " not found");
		int languageId = user.L_ID ();
		Mode mode;

		if (modeId != -1)
			mode = UserInfo.getMode (modeId);
		else
			if (requestCaller != null)
				mode = requestCaller.getUserInfo ().getMode ();
			else
				mode = LogEnum.Mode.None;

		userMessagingService = CommonBackOfficeDb.UserMessagingService().listDefaultByMS_ID(CU_ID, userId, messagingService.value());

		if (userMessagingService == null)
			throw new LoggableException ("Messaging Service " + messagingService + " not configured for U_ID " + userId);

		String address = userMessagingService.UMS_Address ();

		return getNotificationMessage (
				CU_ID,
				messagingService,
				messagingType,
				messagingContext,
				modeId,
				mode,
				address,
				languageId,
				requestCaller);		
	}

	
	/**
	 * Core builder that every path ends in: picks the template, creates the outgoing
	 * GatewayMessage whose command is derived from the messaging service, and fills its
	 * NotificationInfo. Throws LoggableException when no template exists, the template is
	 * disabled, no address remains, or a caller is given but no mapping rows are found.
	 */
	public static  GatewayMessage getNotificationMessage (
			MessagingService messagingService,
			MessagingType messagingType,
			MessagingContext messagingContext,
			int modeId,
			Mode mode,
			String address,				// address to send to
			int languageId,
			GatewayMessage requestCaller)
		throws Exception
	{
		// All three checks must pass, so an absent, null or empty AuthenticationData leaves the
		// stored address and service untouched.
		if (requestCaller != null && requestCaller.getUserInfo ().exists (UserInfo.Tag.AuthenticationData) == true &&
				requestCaller.getUserInfo ().getAuthenticationData () != null &&
				requestCaller.getUserInfo ().getAuthenticationData ().isEmpty () == false)
		{
			// address and messaging service given in the request take precedence
			address = requestCaller.getUserInfo ().getAuthenticationData ();
			messagingService = requestCaller.getUserInfo ().getMessagingService ();
		}
		
		// The template is looked up before the address is checked, so a missing or disabled
		// template is reported ahead of a missing address.
		Messaging messaging  = CommonBackOfficeExec.listMessaging(messagingService.value(), messagingContext.value(), messagingType.value(), languageId);
		
		if (messaging == null)
			throw new LoggableException ("No Messaging found for MessagingService " + messagingService + ", MessagingType " + messagingType + ", MessagingContext " + messagingContext + " and LanguageID " + languageId);
		else if (messaging.M_isEnabled () == 0)
			throw new LoggableException ("Messaging not enabled for MessagingService " + messagingService + ", MessagingType " + messagingType + ", MessagingContext " + messagingContext + " and LanguageID " + languageId);

		// Without a caller the service id is -1.
		GatewayMessage requestCallee = new GatewayMessage (GatewayEnum.Command.get(messagingService), requestCaller != null ? requestCaller.getServiceId () : -1);
		if (requestCaller != null && requestCaller.getRequestTrace ().isEmpty () == false)
			requestCallee.setRequestTrace (requestCaller.getRequestTrace ());
		requestCallee.setUserInfo (modeId, mode);
		NotificationInfo notificationInfo = new NotificationInfo ();
		String[] messageBody;

		if (address == null || address.isEmpty ())
			throw new LoggableException ("No ToAddress provided");
		notificationInfo.setToAddress (address);
		
		// From and subject are set only when the template gives non-empty values.
		if (messaging.M_From() != null && messaging.M_From().isEmpty () == false)
			notificationInfo.setFromAddress (messaging.M_From());

		if (messaging.M_Subject() != null && messaging.M_Subject().isEmpty () == false)
			notificationInfo.setSubject (messaging.M_Subject());
	
		// With no caller there is no data to substitute, so the raw template text becomes the body
		// and no display body is set.
		if (requestCaller == null)
			notificationInfo.setBody (messaging.M_Message ());
		else
		{
			ArrayList<MessagingMap> messagingMaps = CommonBackOfficeExec.listMessagingMap (messagingContext.key(), messagingType.key());
			
			if (messagingMaps == null)
				throw new LoggableException ("No Messaging Map found for MessagingType " + messagingType + " and MessagingContext " + messagingContext);
			
			// Indexed by MM_Key; if two rows share a key, the later row in the list replaces the
			// earlier one.
			HashMap<String, MessagingMap> mapping = new HashMap<String, MessagingMap>();
			for (MessagingMap m : messagingMaps)
				mapping.put (m.MM_Key (), m);
			
			// Both halves start as the same template text because getMessageBody walks them with
			// shared indexes. The repeat argument is a new ten-slot counter array, so repeat
			// blocks can nest at most ten deep, and -1 marks the top level outside any repeat.
			messageBody = getMessageBody (
					messaging.M_ID (),
					new String[] {messaging.M_Message (), messaging.M_Message ()},
					mapping,
					requestCaller,
					new int[10],
					-1);
			
			notificationInfo.setBody (messageBody[0]);
			notificationInfo.setDisplayBody (messageBody[1]);
		}

		requestCallee.setNotificationInfo (notificationInfo);

		return requestCallee;
	}

	/**
	 * CU_ID twin of the core builder: identical steps, with the template and mapping rows read
	 * through CommonBackOfficeDb scoped by CU_ID.
	 */
	public static  GatewayMessage getNotificationMessage (
			int CU_ID,
			MessagingService messagingService,
			MessagingType messagingType,
			MessagingContext messagingContext,
			int modeId,
			Mode mode,
			String address,				// address to send to
			int languageId,
			GatewayMessage requestCaller)
			throws Exception
	{
		if (requestCaller != null && requestCaller.getUserInfo ().exists (UserInfo.Tag.AuthenticationData) == true &&
				requestCaller.getUserInfo ().getAuthenticationData () != null &&
				requestCaller.getUserInfo ().getAuthenticationData ().isEmpty () == false)
		{
			// address and messaging service given in the request take precedence
			address = requestCaller.getUserInfo ().getAuthenticationData ();
			messagingService = requestCaller.getUserInfo ().getMessagingService ();
		}

		Messaging messaging  = CommonBackOfficeDb.Messaging().listByMS_ID_MC_ID_MT_ID_L_ID(CU_ID, messagingService.value(), messagingContext.value(), messagingType.value(), languageId);

		if (messaging == null)
			throw new LoggableException ("No Messaging found for MessagingService " + messagingService + ", MessagingType " + messagingType + ", MessagingContext " + messagingContext + " and LanguageID " + languageId);
		else if (messaging.M_isEnabled () == 0)
			throw new LoggableException ("Messaging not enabled for MessagingService " + messagingService + ", MessagingType " + messagingType + ", MessagingContext " + messagingContext + " and LanguageID " + languageId);

		GatewayMessage requestCallee = new GatewayMessage (GatewayEnum.Command.get(messagingService), requestCaller != null ? requestCaller.getServiceId () : -1);
		if (requestCaller != null && requestCaller.getRequestTrace ().isEmpty () == false)
			requestCallee.setRequestTrace (requestCaller.getRequestTrace ());
		requestCallee.setUserInfo (modeId, mode);
		NotificationInfo notificationInfo = new NotificationInfo ();
		String[] messageBody;

		if (address == null || address.isEmpty ())
			throw new LoggableException ("No ToAddress provided");
		notificationInfo.setToAddress (address);

		if (messaging.M_From() != null && messaging.M_From().isEmpty () == false)
			notificationInfo.setFromAddress (messaging.M_From());

		if (messaging.M_Subject() != null && messaging.M_Subject().isEmpty () == false)
			notificationInfo.setSubject (messaging.M_Subject());

		if (requestCaller == null)
			notificationInfo.setBody (messaging.M_Message ());
		else
		{
			ArrayList<MessagingMap> messagingMaps = CommonBackOfficeDb.MessagingMap().listByMT_Key_MC_Key(CU_ID, messagingContext.key(), messagingType.key());

			if (messagingMaps == null)
				throw new LoggableException ("No Messaging Map found for MessagingType " + messagingType + " and MessagingContext " + messagingContext);

			HashMap<String, MessagingMap> mapping = new HashMap<String, MessagingMap>();
			for (MessagingMap m : messagingMaps)
				mapping.put (m.MM_Key (), m);

			messageBody = getMessageBody (
					messaging.M_ID (),
					new String[] {messaging.M_Message (), messaging.M_Message ()},
					mapping,
					requestCaller,
					new int[10],
					-1);

			notificationInfo.setBody (messageBody[0]);
			notificationInfo.setDisplayBody (messageBody[1]);
		}

		requestCallee.setNotificationInfo (notificationInfo);

		return requestCallee;
	}
	
	/**
	 * Expands one template (or repeat body) into a plain value and a display value in which
	 * sensitive mapped values are masked. Tokens: $$ is a literal $, $LF$ a line break, $KEY$ a
	 * value reached through the mapping row's tag in the caller's JSON, and
	 * $BEGIN_REPEAT$body$END_REPEAT$ repeats body by recursing one level deeper. Returns null when
	 * a value runs out for the current repeat indices, when nesting passes repeat.length, or on a
	 * second pass at a repeat level whose body holds no array-backed value; repeat loops stop on
	 * that null.
	 */
	public static String[] getMessageBody (
			int M_ID,
			String[] MessageBody,						// MessageBody[0]: value; MessageBody[1]: displayValue
			HashMap<String, MessagingMap> messagingMap,
			GatewayMessage requestCaller,
			int[] repeat,
			int repeatCount)		
		throws JSONException, LoggableException, DbFoilException
	{
		StringBuilder[] Message = new StringBuilder[2];
		Message[0] = new StringBuilder ();
		Message[1] = new StringBuilder ();
		// Set once any key in a repeat body turns out to be array-backed; without it the second
		// pass returns null, so bodies without arrays render only once.
		int firstValue = 0;
		int i = 0;
		
		nextPart:
		while (i < MessageBody[0].length())
		{
			String key;
			int k;
			// All scanning uses MessageBody[0]; MessageBody[1] is only sliced at the same indexes,
			// so both must hold identical text.
			int j = MessageBody[0].indexOf('$', i);
			if (j < 0)
			{
				Message[0].append (MessageBody[0].substring (i));
				Message[1].append (MessageBody[1].substring (i));
				break;
			}
			// A $ as the last character can neither be an escape nor open a key.
			if (j + 1 == MessageBody[0].length ())
				throw new LoggableException ("Missing closing $ in message for M_ID=" + M_ID);
			Message[0].append (MessageBody[0].substring (i, j));
			Message[1].append (MessageBody[1].substring (i, j));
			// A doubled $$ emits one literal $ and skips both characters; e.g. "cost $$5" gives
			// "cost $5".
			if (MessageBody[0].charAt(j + 1) == '$')
			{
				Message[0].append ('$');
				Message[1].append ('$');
				i = j + 2;
				continue;
			}
			j++;		// step over $
			if (MessageBody[0].substring (j).startsWith ("BEGIN_REPEAT$"))
			{
				// Thirteen characters past j is the first character of the repeat body; end_body
				// is the $ that opens the first $END_REPEAT$ after it.
				int begin_body = j + "BEGIN_REPEAT$".length ();
				int end_body = searchKey (MessageBody[0], begin_body, "END_REPEAT");
				int x, y;
				if (end_body < 0)
					throw new LoggableException ("Missing $END_REPEAT$ key in message for M_ID=" + M_ID);
				x = 0;
				y = begin_body;
				// Matches nested blocks: x counts BEGIN_REPEAT tokens inside the current candidate
				// body, the body is extended by one END_REPEAT per begin found, and only the newly
				// added text is recounted until no new begin appears. E.g. for
				// $BEGIN_REPEAT$A$BEGIN_REPEAT$B$END_REPEAT$C$END_REPEAT$ the body first stops at
				// the inner end, then grows to A$BEGIN_REPEAT$B$END_REPEAT$C.
				while (true)
				{
					// count nested repeats inside the current body
					int z = y;
					while ((k = searchKey (MessageBody[0], z, "BEGIN_REPEAT")) >= z && k < end_body)
					{
						// Fourteen is the length of $BEGIN_REPEAT$, so the next search starts
						// after this token.
						z = k + "$BEGIN_REPEAT$".length ();
						x++;
					}
					if (x == 0)
					{
						String[] msg;
						// The body renders at depth repeatCount+1, where repeat[depth] is the pass
						// index that getValue uses to pick array elements.
						int nextRepeatCount = repeatCount + 1;
						
						// Beyond ten nested levels the whole expansion at this level yields null.
						if (nextRepeatCount >= repeat.length)
							return null;
						
						// Each pass renders the body with the current index; e.g. with
						// items=[{name:a},{name:b}] and body " $items.name$", passes 0 and 1 give
						// " a" and " b", and pass 2 gets null because index 2 is past the array,
						// ending the loop.
						while ((msg = getMessageBody (
								M_ID,
								new String[] { MessageBody[0].substring (begin_body, end_body), MessageBody[1].substring (begin_body, end_body)},
								messagingMap,
								requestCaller,
								repeat,
								nextRepeatCount)) != null)
						{
							Message[0].append (msg[0]);
							Message[1].append (msg[1]);
							repeat[nextRepeatCount]++;
						}
						// Reset so that a later block at the same depth, or the next outer pass,
						// starts again from element 0.
						repeat[nextRepeatCount] = 0;
						// Twelve is the length of $END_REPEAT$; scanning resumes right after the
						// whole block.
						i = end_body + "$END_REPEAT$".length ();
						continue nextPart;
					}
					// extend the body past the END_REPEAT of each nested repeat
					y = end_body + "$END_REPEAT$".length ();
					int from = y;
					while (x > 0 && (k = searchKey (MessageBody[0], from, "END_REPEAT")) >= from)
					{
						from = k + "$END_REPEAT$".length ();
						x--;
					}
					if (x > 0)
						throw new LoggableException ("Missing $END_REPEAT$ key in message for M_ID=" + M_ID);
					// k holds the $ of the last END_REPEAT found, which becomes the new outer end;
					// the next round counts begins only in the span added from y.
					end_body = k;
				}
			}
			if ((k = MessageBody[0].indexOf('$', j)) < 0)
				throw new LoggableException ("Missing closing $ in message for M_ID=" + M_ID);
			key = MessageBody[0].substring (j, k);
			// LF is reserved and never looked up in the mapping.
			if (key.equals ("LF"))
			{
				Message[0].append (EOLN);
				Message[1].append (EOLN);
			}
			else
			{
				String value;
				if (messagingMap.containsKey (key) == false)
					throw new LoggableException ("The messaging mapping key $" + key + "$ does not exist for M_ID=" + M_ID);
				MessagingMap m = messagingMap.get (key);
				// Array detection runs only on the second pass (repeat index 1) at a repeat level.
				// getValue always starts at depth 0, so the tag's first dotted segment is indexed
				// by repeat[0], the second by repeat[1], and so on.
				String tag = m.MM_Tag ();
				// check for array values
				if (repeatCount >= 0 && repeat[repeatCount] == 1 && firstValue == 0 && isArrayValue (tag, requestCaller, repeatCount))
					firstValue = 1;

				// check for an empty array.
				value = getValue (tag, requestCaller, repeat, -1);
				// A null value aborts this whole rendering, which the enclosing repeat loop reads
				// as the end of its array.
				if (value == null)
					return null;
				// For both currency formats the mapped value must parse as a long scaled by the
				// currency's decimal places, and the value found at MM_FormatTag is the key passed
				// to listCurrency; other formats insert the value unchanged.
				switch (BackOfficeEnum.MessagingMapFormat.get (m.MMF_ID ()))
				{
				case AccountCurrency:
					value = formatSymbolAmount (
							getValue (m.MM_FormatTag (), requestCaller, repeat, -1),
							Long.parseLong (value));
					break;
				case CardCurrency:
					value = formatSymbolAmount (
							getValue (m.MM_FormatTag (), requestCaller, repeat, -1),
							Long.parseLong (value));
					break;
				}
				Message[0].append (value);
				// The display copy replaces a sensitive value with one dot per character, e.g.
				// 1234 becomes four dots.
				Message[1].append (m.MM_isSensitive () == 1 ? replicate ('.', value.length ()) : value);
			}
			i = k + 1;
		}
		// Second pass at a repeat level with no array-backed key: stop here, so the body was
		// emitted exactly once.
		if (repeatCount >= 0 && repeat[repeatCount] == 1 && firstValue == 0)
			return null;		// no values found in arrays
		return new String[] { Message[0].toString (), Message[1].toString () };
	}
	
	/**
	 * Returns length copies of c; a length of 0 gives an empty string and a negative length throws
	 * NegativeArraySizeException.
	 */
	public static String replicate (char c, int length)
	{
		char[] x = new char[length];
		for (int i = 0; i < length; i++)
			x[i] = c;
		return new String (x);
	}
	
	/**
	 * Finds the $ that opens the token $key$ at or after from. It skips $$ escapes and steps over
	 * every other $...$ token as a pair, so plain text between tokens is never taken for a key.
	 * Returns -1 when the token is absent or a $ has no partner.
	 */
	private static int searchKey (String m, int from, String key)
	{
		int i, j;
		while (from < m.length ())
		{
			if ((i = m.indexOf ('$', from)) < 0 ||
					i + 1 == m.length ())
				return -1;
			if (m.charAt (i + 1) == '$')
				from = i + 2;
			else if (m.substring (i + 1).startsWith (key + '$'))
				return i;
			else if ((j = m.indexOf ('$', i + 1)) < 0)
				return -1;
			else
				from = j + 1;
		}
		return -1;
	}
	
	/**
	 * Resolves a dotted tag against the caller's JSON. repeatCount is raised on entry, so each
	 * path segment reads its own slot: segment n uses repeat[n] as the element index when that
	 * segment is an array. Returns null when the depth reaches repeat.length or the index is past
	 * the array's end. A final value that is itself a JSON array comes back as its JSON text
	 * without brackets, with "," widened to ", "; e.g. ["a","b"] becomes "a", "b".
	 */
	private static String getValue (String tagKey, GatewayMessage requestCaller, int[] repeat, int repeatCount) throws JSONException
	{
		int k;
		repeatCount++;
		String baseKey;
		
		if (repeatCount >= repeat.length)
			return null;
		
		if ((k = tagKey.indexOf ('.')) < 0)
		{
			baseKey = tagKey;
			Object object = requestCaller.json ().get(baseKey);
			if (object instanceof JSONArray)
			{
				String value = object.toString ();
				return value.substring (1, value.length () - 1).replace ("\",\"", "\", \"");
			}
			else
				return requestCaller.getString (baseKey);
		}
		else
		{
			baseKey = tagKey.substring (0, k);
			tagKey = tagKey.substring (k + 1);
			k = tagKey.indexOf ('.');
			if (requestCaller.json ().get(baseKey) instanceof JSONArray)
			{
				JSONObject[] uArray = requestCaller.getJSONObjectArray (baseKey);
				if (repeat[repeatCount] >= uArray.length)
					return null;
				else if (k < 0)
				{
					Object object = uArray[repeat[repeatCount]].get (tagKey);
					if (object instanceof JSONArray)
					{
						String value = object.toString ();
						return value.substring (1, value.length () - 1).replace ("\",\"", "\", \"");
					}
					else
						return uArray[repeat[repeatCount]].getString (tagKey);
				}
				else
				{
					// Deeper segments recurse on a GatewayMessage wrapping the selected element,
					// carrying the depth along.
					GatewayMessage subCaller = new GatewayMessage (uArray[repeat[repeatCount]]);
					return getValue (tagKey, subCaller, repeat, repeatCount);
				}
			}
			else
			{
				// A plain object segment uses up a depth slot too, but its counter is never read.
				if (k < 0)
					return requestCaller.getJSONObject (baseKey).getString (tagKey);
				else
				{
					GatewayMessage subCaller = new GatewayMessage (requestCaller.getJSONObject (baseKey));
					return getValue (tagKey, subCaller, repeat, repeatCount);
				}
			}
		}
	}

	/**
	 * Reports whether the tag's segment at depth repeatCount is a JSON array, descending through
	 * earlier segments and into element 0 of any array on the way. A tag with too few dotted
	 * segments, or an empty array on the path, gives false; e.g. "items.name" at depth 0 is true
	 * when items is an array.
	 */
	private static boolean isArrayValue (String tagKey, GatewayMessage requestCaller, int repeatCount) throws JSONException
	{
		repeatCount--;
		String baseKey;
		int k;
		
		if ((k = tagKey.indexOf ('.')) < 0)
		{
			return false;
		}
		else
		{
			baseKey = tagKey.substring (0, k);
			if (repeatCount < 0)
				return requestCaller.json ().get(baseKey) instanceof JSONArray;
			else
			{
				tagKey = tagKey.substring (k + 1);
				if (requestCaller.json ().get(baseKey) instanceof JSONArray)
				{
					JSONObject[] uArray = requestCaller.getJSONObjectArray (baseKey);
					
					if (uArray.length == 0)
						return false;
					
					GatewayMessage subCaller = new GatewayMessage (uArray[0]);
					return isArrayValue (tagKey, subCaller, repeatCount);
				}
				else
				{
					GatewayMessage subCaller = new GatewayMessage (requestCaller.getJSONObject (baseKey));
					return isArrayValue (tagKey, subCaller, repeatCount);
				}
			}
		}
	}
	
	/**
	 * Converts minor units to a decimal string through a double round trip: e.g. 12345 with 2
	 * places gives 123.45, which the double overload rounds back to 12345 and prints as "123.45".
	 */
	public static String formatAmount (int C_DecimalPlaces, long Amount)
	{
		double dAmount = (Amount / Math.pow (10, C_DecimalPlaces));

		return formatDecimalAmount (C_DecimalPlaces, dAmount);
	}

	/**
	 * Exact BigDecimal shift; toPlainString avoids exponent notation and trailing zeros stay, e.g.
	 * 1200 with 2 places gives "12.00".
	 */
	public static String formatDecimalAmount (int C_DecimalPlaces, long Amount)
	{
		BigDecimal x = new BigDecimal (Amount);
		x = x.movePointLeft(C_DecimalPlaces);
		
		return x.toPlainString();
	}
	
	/**
	 * Scales up and rounds to the nearest long before the exact shift, absorbing binary fraction
	 * error; e.g. 0.30000000000000004 with 2 places becomes 30 and prints "0.30".
	 */
	public static String formatDecimalAmount (int C_DecimalPlaces, double Amount)
	{
		return formatDecimalAmount (C_DecimalPlaces, Math.round (Amount * Math.pow (10, C_DecimalPlaces)));
	}
	
	/**
	 * Inverse for a currency: "12.34" with 2 decimal places gives 1234; longValue drops any digits
	 * beyond the currency's places, so "12.345" also gives 1234.
	 */
	public static long formatLongAmount (Currency currency, String decimalAmount) throws DbFoilException
	{
		return new BigDecimal (decimalAmount).multiply (new BigDecimal (10).pow(currency.C_DecimalPlaces ())).longValue ();
	}
	
	/**
	 * Looks the currency up by alpha code through CommonBackOfficeExec before formatting.
	 */
	public static String formatSymbolAmount (String C_AlphaCode, long Amount) throws DbFoilException, BackOfficeException
	{
		return formatSymbolAmount (
				CommonBackOfficeExec.listCurrency (C_AlphaCode),
				Amount);
	}
	
	/**
	 * Minor units are divided by 10^places as a double, e.g. -123450 with 2 places becomes
	 * -1234.5.
	 */
	public static String formatSymbolAmount (Currency currency, long Amount) throws DbFoilException
	{
		return formatSymbolDecimalAmount (
				currency,
				(Amount / Math.pow (10, currency.C_DecimalPlaces ())));
	}
	
	/**
	 * Places sign (S), amount (A) and currency text (C) in the order named by the first three
	 * characters of the compact format. Characters 3 and 4 are not read; from index 5 on the text
	 * is the currency part, with its first ISO replaced by the alpha code. E.g. "SACGD ISO" with
	 * -1234.5, 2 places and code EUR gives "-1,234.50 EUR" in an English locale; the number uses
	 * the JVM's default locale, and an unknown order falls back to SAC.
	 */
	public static String formatSymbolDecimalAmount (Currency currency, double Amount) throws DbFoilException
	{
		String C_CompactFormat = fixCompactFormat (currency.C_CompactFormat ());
		int C_DecimalPlaces = currency.C_DecimalPlaces ();
		String sign;
		
		// The sign is split off so the format string, not NumberFormat, decides where it goes.
		if (Amount < 0)
		{
			sign = "-";
			Amount = -Amount;
		}
		else
			sign = "";
		
		NumberFormat f = NumberFormat.getNumberInstance();
		f.setMaximumFractionDigits (C_DecimalPlaces);
		f.setMinimumFractionDigits (C_DecimalPlaces);
		f.setMinimumIntegerDigits (1);
		f.setGroupingUsed (true);
		String amount = f.format (Amount);
		
		String position = C_CompactFormat.substring (0, 3);
		String alphaIso = C_CompactFormat.substring (5);
		int j = alphaIso.indexOf ("ISO");
		if (j >= 0)
			alphaIso = alphaIso.substring (0, j) + currency.C_AlphaCode () + alphaIso.substring (j + 3);

		if (position.equals ("SAC"))
			return sign + amount + alphaIso;
		if (position.equals ("SCA"))
			return sign + alphaIso + amount;
		if (position.equals ("ASC"))
			return amount + sign + alphaIso;
		if (position.equals ("ACS"))
			return amount + alphaIso + sign;
		if (position.equals ("CSA"))
			return alphaIso + sign + amount;
		if (position.equals ("CAS"))
			return alphaIso + amount + sign;
		
		return sign + amount + alphaIso;	// SACGD	
	}
	
	/**
	 * Pads short or missing formats so substring(5) in the caller always works: null or under 3
	 * characters becomes "SACGD ISO", and 3 to 5 characters keep the first three and append "GD
	 * ISO", e.g. "CSA" becomes "CSAGD ISO"; longer strings pass unchanged.
	 */
	private static String fixCompactFormat (String C_CompactFormat)
	{
		if (C_CompactFormat == null || C_CompactFormat.length () < 3)
			return "SACGD ISO";
		else if (C_CompactFormat.length () <= 5)
			return C_CompactFormat.substring (0, 3) + "GD ISO";
		else
			return C_CompactFormat;
	}
}
