/*
 * Round-trips text through UTF-16 bytes; the byte-order mark that getBytes writes is consumed
 * again when decoding.
 */
package com.dratelor.rhythmnjoy.strutil;

import java.io.UnsupportedEncodingException;

public class StrUtil
{
	/**
	 * The text passed through UTF-16.
	 */
	public static String ChangeUTF16String(String text) throws UnsupportedEncodingException
	{
		return new String(text.getBytes("UTF-16"), "UTF-16");
	}
}
