/*
 * Recodes a sample string with non-ASCII letters between two charsets, masks some characters and
 * prints the result.
 */
package pl.com.galnolix.eventlog.encryption;

import unnamed.TextCharset;
import unnamed.TextRecoder;

public class asds {

	public static void main(String[] args) {
		
		String test = TextRecoder.recode(
			"\nas\u015B\u0107\u0105dasd()*[]zzzz\n",
			TextCharset.UTF8, TextCharset.WINDOWS
		);
		
		// Each character outside 0x20–0xFF, except newline, becomes an underscore.
		test = test.replaceAll("[^\\x20-\\xFF^\\x0A]", "_");
		
		System.out.println(test);
	}

}
