/*
 * Test screen that, after NFCActivity parses each tapped card, shows the card number, IC data,
 * track 2, sequence id and expiry in a short toast.
 */
package com.dralabex.haikepos.utils.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class NfcTest extends NFCActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Runs after the parent has filled cardInfo.
		Toast.makeText(getApplication(), "卡号="+cardInfo.getCardNumber()+"55域="+cardInfo.getIcData()
				                  +"二磁道="+cardInfo.getTrack2()+"终端序列号="+cardInfo.getSeqid()+"有效期="+cardInfo.getValidate(), Toast.LENGTH_SHORT).show();

	}



}
