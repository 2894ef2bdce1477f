package cyvifen.common.util;

public class SecureVoucher {
	/**
	 * Masks a voucher number for logs and keeps its length: every character but the last four
	 * becomes '.', and a number of four characters or fewer is dotted whole.
	 */
	public static String dotout(String voucher) {
		int shown = voucher.length() > 4 ? 4 : 0;
		int dotted = voucher.length() - shown;
		return ".".repeat(dotted) + voucher.substring(dotted);
	}
}
