-- Sample back-office rows for Example.java: one live user with SMS and e-mail as default services,
-- and the Failed AccountPayment templates of both services.
INSERT INTO Currency (C_AlphaCode, C_DecimalPlaces, C_CompactFormat) VALUES ('USD', 2, 'SACGD ISO');
INSERT INTO UserGroup (UG_ID, UG_isLive) VALUES (1, 1);
INSERT INTO "User" (U_ID, CU_ID, UG_ID, L_ID, U_isAdministrator) VALUES (100, 1, 1, 1, 0);
INSERT INTO UserMessagingService (UMS_ID, CU_ID, U_ID, MS_ID, UMS_Address, UMS_isDefault) VALUES
	(1, 1, 100, 1, '+15550100', 1),
	(2, 1, 100, 2, 'ann@example.com', 1);
INSERT INTO Messaging (M_ID, CU_ID, MS_ID, MC_ID, MT_ID, L_ID, M_isEnabled, M_From, M_Subject, M_Message) VALUES
	(1, 1, 1, 2, 3, 1, 1, 'Gateway', NULL, 'Payment of $Amount$ from $Account$ failed: $Reason$'),
	(2, 1, 2, 2, 3, 1, 1, 'gateway@example.com', 'Payment failed', 'Dear customer,$LF$your payment of $Amount$ from account $Account$ failed: $Reason$.');
INSERT INTO MessagingMap (MM_ID, CU_ID, MC_Key, MT_Key, MM_Key, MM_Tag, MMF_ID, MM_FormatTag, MM_isSensitive) VALUES
	(1, 1, 'FAILED', 'ACCOUNTPAYMENT', 'Amount', 'Amount', 1, 'Currency', 0),
	(2, 1, 'FAILED', 'ACCOUNTPAYMENT', 'Account', 'AccountInfo.Number', 0, NULL, 1),
	(3, 1, 'FAILED', 'ACCOUNTPAYMENT', 'Reason', 'Result.Description', 0, NULL, 0);
