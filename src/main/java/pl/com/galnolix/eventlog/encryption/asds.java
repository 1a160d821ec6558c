package pl.com.galnolix.eventlog.encryption;

import unnamed.bmb;
import unnamed.bmc;

public class asds {

	public static void main(String[] args) {
		
		String test = bmb.a(
			"\nas\u015B\u0107\u0105dasd()*[]zzzz\n",
			bmc.UTF8, bmc.WINDOWS
		);
		
		// Characters outside 0x20-0xFF, except newlines, become underscores.
		test = test.replaceAll("[^\\x20-\\xFF^\\x0A]", "_");
		
		System.out.println(test);
	}

}
