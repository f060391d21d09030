package com.dralabex.haikepos.utils.nfc.hh;

/*
 * Defines the interface for a form to receive response from the NFC reader
 */
public interface NfcView {

	/*
	 * Called when a NFC reader response arrives
	 */
	void appendResponse(String apduResponse);	

}
