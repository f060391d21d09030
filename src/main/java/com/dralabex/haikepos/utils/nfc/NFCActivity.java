/*
 * Reads a contactless card on each tap by running a balance query, parsing its JSON reply and the
 * XML inside it, and filling cardInfo with card number, IC data, sequence id, track 2 and expiry.
 * Tags arrive through NfcBaseActivity's foreground dispatch as onNewIntent. Subclasses call
 * super.onNewIntent and then read cardInfo, cardNumber and exctionStr.
 */
package com.dralabex.haikepos.utils.nfc;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.dralabex.haikepos.R;

import org.json.JSONObject;

/**
 * NFC功能
 * 
 */
public class NFCActivity extends NfcBaseActivity {
	public String exctionStr = "";// XML报文里的Extension 扩展域
	/**
	 * Static, so it is shared by every instance and keeps the last tapped tag.
	 */
	public static Tag tag;// 卡片信息
	public String cardNumber = "";// 卡号

	public ICardInfo cardInfo = new ICardInfo();// 卡片信息DTO

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_nfc;
	}

	/**
	 * Runs on every tag tap. Exceptions are only printed; cardInfo starts empty on each tap, so a
	 * failed read leaves it without card data (respCode null).
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		cardInfo = new ICardInfo();

		// 1.获取Tag对象
		tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		try {
			// 2.读卡余额查询
			String resultStr = CardBalanceQueryByReadCard.doCardBalanceQuery(tag, null, "10");
			JSONObject jsonObject = new JSONObject(resultStr);
			String resp = jsonObject.getString("resp");
			// 3.结果描述
			String xml = jsonObject.getString("xml");

			// Only resp "00" with non-empty xml is parsed; if respCode is not "0000", cardInfo
			// stays untouched.
			if ("00".equals(resp)) {
				if (!"".equals(xml)) {
					// 4.返回XML解析
					exctionStr = XmlNodeUtil.getNodeValue(xml, "Extension");
					String respCode = XmlNodeUtil.getNodeValue(xml, "respCode");
					// 5.取出卡号
					cardNumber = XmlNodeUtil.getNodeValue(xml, "acctNum");

					if ("0000".equals(respCode)) {
						// 6.拆分扩展域信息
						String[] theCardInfo = exctionStr.split("\\|");
						// 7.判断组串是否成功
						if (theCardInfo != null && theCardInfo.length == 3) {
							// 8.获取55域
							String icData = theCardInfo[0];
							// 9.终端序列号
							String seqid = theCardInfo[1];
							// 10.二磁道数据
							String track2 = theCardInfo[2].replaceAll("=", "d");
							// Both '=' and 'd' become 'D', so "1234=2512101" turns into
							// "1234D2512101".
							track2 = track2.replaceAll("d", "D");
							// 11.有效期
							String validate = GetExpiryDate(track2);
							cardInfo.setTrack2(track2);
							cardInfo.setCardNumber(cardNumber);
							cardInfo.setIcData(icData);
							cardInfo.setRespCode(respCode);
							cardInfo.setSeqid(seqid);
							cardInfo.setValidate(validate);

						} else {
							// 12.组串失败
							cardInfo.setRespCode(respCode);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the four characters after the first 'D', e.g. "2512" from "1234D2512101"; with no
	 * 'D', indexOf gives -1 and the first four characters are returned.
	 */
	private String GetExpiryDate(String track2) {
		String validate = "";
		int indexof = track2.indexOf("D");// 有效期
		// 取D之后的四位有效期
		validate = track2.substring(indexof + 1, indexof + 1 + 4);
		return validate;
	}


}
