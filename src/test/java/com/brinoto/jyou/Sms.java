package com.brinoto.jyou;

import java.io.ByteArrayOutputStream;

/** Builds the GSM SMS-DELIVER PDU a phone receives, with a 7-bit ASCII text. */
public class Sms {

	public static byte[] deliver(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		boolean international = from.startsWith("+");
		String digits = international ? from.substring(1) : from;
		pdu.write(digits.length());
		pdu.write(international ? 0x91 : 0x81);
		for (int i = 0; i < digits.length(); i += 2) {
			int low = digits.charAt(i) - '0';
			int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
			pdu.write(high << 4 | low);
		}
		pdu.write(0); // protocol
		pdu.write(0); // 7-bit alphabet
		for (int b : new int[] { 0x62, 0x21, 0x01, 0x21, 0x00, 0x00, 0x00 }) {
			pdu.write(b); // 2026-12-10 12:00:00
		}
		pdu.write(text.length());
		int bits = 0, value = 0;
		for (char c : text.toCharArray()) {
			value |= (c & 0x7F) << bits;
			bits += 7;
			while (bits >= 8) {
				pdu.write(value & 0xFF);
				value >>= 8;
				bits -= 8;
			}
		}
		if (bits > 0) {
			pdu.write(value & 0xFF);
		}
		return pdu.toByteArray();
	}
}
