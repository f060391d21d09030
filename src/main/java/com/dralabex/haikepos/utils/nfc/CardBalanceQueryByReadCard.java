/*
 * Reads a contactless chip card over NFC and turns the exchange into the data a payment request
 * needs. It first puts terminal TLVs into listtlv: date, time, amount, a random number and fixed
 * values. It then sends a PPSE select, a directory read record, an application select using the
 * AID from tag 4f, and processing options built from the card's PDOL. Directory data goes into
 * list and everything else into listtlv, which later steps read through SearchFirstValueByTag. A
 * failing step closes the reader and returns an Exception_Ott error with a code from 01 to 04.
 */
package com.dralabex.haikepos.utils.nfc;

import static com.dralabex.haikepos.utils.nfc.TlvParse.ConstructTlv;
import static com.dralabex.haikepos.utils.nfc.TlvParse.DisConstructTlv;
import static com.dralabex.haikepos.utils.nfc.TlvParse.SearchFirstValueByTag;

import android.nfc.Tag;
import android.text.TextUtils;

import com.dralabex.haikepos.utils.nfc.TlvParse.TlvEntity;
import com.yanzhenjie.nohttp.Logger;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CardBalanceQueryByReadCard {

	public static String doCardBalanceQuery(Tag tag,HashMap<String, String> Map, String amount) throws Exception{
		String account = "";
		int virtualCard = 0;
		MifareSmartCardReader reader = MifareSmartCardReader.getInstance();

		LinkedList<TlvEntity> listtlv =new LinkedList<TlvEntity>();
		LinkedList<TlvEntity> list =new LinkedList<TlvEntity>();
		String date = new SimpleDateFormat("yyMMdd").format(new Date()) ;
		String time = new SimpleDateFormat("HHmmss").format(new Date());

		//随机数
		String unpredictableNumber = RandomGenerate.generateRandom();

		try {
			ConstructTlv(StringUtil.String2Byte("9f6604F4800000"), StringUtil.String2Byte("9f6604F4800000").length, listtlv);
			ConstructTlv(StringUtil.String2Byte("9a03"+date), StringUtil.String2Byte("9a03"+date).length, listtlv);
			ConstructTlv(StringUtil.String2Byte("9f2103"+time), StringUtil.String2Byte("9f2103"+time).length, listtlv);
			// The length argument is taken from a fixed literal of the same shape, so it matches
			// only when the formatted amount is 12 hex characters.
			ConstructTlv(StringUtil.String2Byte("9f0206"+StringUtil.getPurchAmount(StringUtil.fomartAmount(amount))+"9f0306000000000000"), StringUtil.String2Byte("9f02060000000000009f0306000000000000").length, listtlv);
			ConstructTlv(StringUtil.String2Byte("9c0100"), StringUtil.String2Byte("9c0100").length, listtlv);
			ConstructTlv(StringUtil.String2Byte("9f3704"+unpredictableNumber), StringUtil.String2Byte("9f3704"+unpredictableNumber).length, listtlv);
			ConstructTlv(StringUtil.String2Byte("9f4e140000000000000000000000000000000000000000"), StringUtil.String2Byte("9f4e140000000000000000000000000000000000000000").length, listtlv);
			// The length comes from a different literal, but both are 7 bytes, so it still matches
			// the data.
			ConstructTlv(StringUtil.String2Byte("95050000000000"), StringUtil.String2Byte("9505000004E000").length, listtlv);
			ConstructTlv(StringUtil.String2Byte("df600100"), StringUtil.String2Byte("df600100").length, listtlv);
			ConstructTlv(StringUtil.String2Byte("df690100"), StringUtil.String2Byte("df690100").length, listtlv);

		} catch (Exception e) {
			e.printStackTrace();
			reader.close();
			return Exception_Ott.doBadReturn("01", "构造TLV异常");
		}
		if(reader.prepareSend(tag)<0){
			reader.close();
			return Exception_Ott.doBadReturn("02", "卡片连接异常");
		}
		String receive;
		try {
			receive = reader.sendCommand(PackageCmd
					.doFormqPpseSelectCommand());
		} catch (Exception e) {
			e.printStackTrace();
			reader.close();
			return Exception_Ott.doBadReturn("03", "卡片通讯异常");
		}

		// The last four hex characters are the status word, and only 9000 lets the flow continue.
		if (!receive.substring(receive.length() - 4).equals("9000")) {
			reader.close();
			return Exception_Ott.doBadReturn("04", "卡片命令格式错:" + receive);
		}

		try {
			ConstructTlv(
					StringUtil.String2Byte(receive),
					StringUtil.String2Byte(receive).length, list);
		} catch (Exception e) {
			e.printStackTrace();
			reader.close();
			return Exception_Ott.doBadReturn("01", "构造TLV异常");
		}

		// 读支付系统目录
		int sfi = 1;
		int cnt = 1;
		String str = "00b2";
		str += StringUtil.encodeHex(cnt);
		// This builds a read record command with record cnt in P1 and (sfi << 3) | 4 in P2. With
		// sfi 1 that is 8 | 4 = 12, so if encodeHex gives two digits the command is 00b2010c00.
		str += StringUtil.encodeHex((sfi << 3) | 4);
		str += "00";
		try {
			receive = reader.sendCommand(StringUtil.String2Byte(str));
		} catch (IOException e) {
			e.printStackTrace();
			reader.close();
			return Exception_Ott.doBadReturn("03", "卡片通讯异常");
		}

		// A failed directory read is not treated as an error. In that case the AID lookup relies
		// only on what the PPSE answer put into list.
		if (receive.substring(receive.length() - 4).equals("9000")) {
			try {
				ConstructTlv(
						StringUtil.String2Byte(receive),
						StringUtil.String2Byte(receive).length, list);
			} catch (Exception e) {
				e.printStackTrace();
				reader.close();
				return Exception_Ott.doBadReturn("01", "构造TLV异常");
			}
		}

		cnt++;

		// 选择应用（ADF）

		String aid = SearchFirstValueByTag(list, "4f");

		try {
			receive = reader.sendCommand(PackageCmd
					.doFormqSelectAdfCommand(aid));
		} catch (IOException e) {
			e.printStackTrace();
			reader.close();
			return Exception_Ott.doBadReturn("03", "卡片通讯异常");
		}

		if (!receive.substring(receive.length() - 4).equals("9000")) {
			reader.close();
			return Exception_Ott.doBadReturn("04", "卡片命令格式错:" + receive);
		}

		// The select answer is parsed into listtlv so that its 9f38 PDOL can be found for the next
		// command.
		try {
			ConstructTlv(
					StringUtil.String2Byte(receive),
					StringUtil.String2Byte(receive).length, listtlv);
		} catch (Exception e) {
			reader.close();
			return Exception_Ott.doBadReturn("01", "构造TLV异常");
		}

		// 带处理选项的命令

		String pdol = SearchFirstValueByTag(listtlv, "9f38");

		try {
			receive = reader.sendCommand(PackageCmd.doFormGpoCommand(pdol, listtlv));
		} catch (IOException e) {
			e.printStackTrace();
			reader.close();
			return Exception_Ott.doBadReturn("03", "卡片通讯异常");
		}

		if (!receive.substring(receive.length() - 4).equals("9000")) {
			reader.close();
			return Exception_Ott.doBadReturn("04", "卡片命令格式错:"+ receive);
		}

		// gpoResponse keeps the processing options answer, because receive is overwritten by the
		// record reads and Generate AC. Its first byte chooses the path taken from here on.
		String gpoResponse = receive;

		if (receive.startsWith("80")) {

			byte[][] cmd = PackageCmd.doFormReadRecordCommand(receive, listtlv);

			String pan = SearchFirstValueByTag(listtlv, "82");

			int i = 0;

			while (i < cmd.length) {
				try {
					receive = reader.sendCommand(cmd[i]);
				} catch (IOException e) {
					e.printStackTrace();
					reader.close();
					return Exception_Ott.doBadReturn("03", "卡片通讯异常");
				}
				if (!receive.substring(receive.length() - 4).equals("9000")) {
					reader.close();
					return Exception_Ott.doBadReturn("04", "卡片命令格式错:" + receive);
				}
				try {
					ConstructTlv(StringUtil.String2Byte(receive),
							StringUtil.String2Byte(receive).length,
							listtlv);
				} catch (Exception e) {
					e.printStackTrace();
					reader.close();
					return Exception_Ott.doBadReturn("01", "构造TLV异常");
				}
				i++;
			}
		}

		if (gpoResponse.startsWith("80")) {

			String cdol = SearchFirstValueByTag(listtlv, "8c");

			/**
			 * Generate AC命令
			 */
			try {
				receive = reader.sendCommand(PackageCmd.doFormGacCommand(cdol, listtlv));

			} catch (IOException e) {
				e.printStackTrace();
				reader.close();
				return Exception_Ott.doBadReturn("03", "卡片通讯异常");
			}

			if (!receive.substring(receive.length() - 4).equals("9000")) {
				reader.close();
				return Exception_Ott.doBadReturn("04", "卡片命令格式错:" + receive);
			}

		}

		String cid = "";
		String atc = "";
		String issuedata = "";
		String ac = "";
		if (gpoResponse.startsWith("80")) {

			// Offsets count hex characters of the Generate AC answer: 0–3 are tag and length, 4–5
			// cid, 6–9 atc, 10–25 ac, then issuer data up to the status word. For example, a 40
			// character answer leaves 10 characters of issuer data.
			cid = receive.substring(4, 6);
			atc = receive.substring(6, 10);
			ac = receive.substring(10, 26);
			issuedata = receive.substring(26, receive.length() - 4);
			virtualCard = getCardType(issuedata);
			

			Logger.e("Package 55 Segment:" + issuedata);

		} else if (gpoResponse.startsWith("77")) {

			// In this branch receive still holds the GPO answer, because no record reads or
			// Generate AC ran, so it is parsed directly and cid is fixed at 80.
			ConstructTlv(StringUtil.String2Byte(receive),
					StringUtil.String2Byte(receive).length, listtlv);

			String pan = SearchFirstValueByTag(listtlv, "82");

			cid = "80";
			atc = SearchFirstValueByTag(listtlv, "9f36");
			ac = SearchFirstValueByTag(listtlv, "9f26");
			issuedata = SearchFirstValueByTag(listtlv, "9f10");
			String appPanSerial = SearchFirstValueByTag(listtlv, "9f63");
			

			Logger.e("Package 55 Segment:" + issuedata);

			virtualCard = getCardType(issuedata);
		}

		// The values are stored back as TLVs so the tag loop below can find them. Each length is
		// the hex length divided by 2; for example, "9f2701" + "80" is 8 characters, so 4 bytes.
		ConstructTlv(StringUtil.String2Byte("9f2701" + cid), ("9f2701" + cid)
				.length() / 2, listtlv);
		ConstructTlv(StringUtil.String2Byte("9f2608" + ac), ("9f2608" + ac)
				.length() / 2, listtlv);
		ConstructTlv(StringUtil.String2Byte("9f10"
						+ StringUtil.encodeHex(issuedata.length() / 2) + issuedata),
				("9f10" + StringUtil.encodeHex(issuedata.length() / 2) + issuedata)
						.length() / 2, listtlv);
		ConstructTlv(StringUtil.String2Byte("9f3602" + atc),
				("9f3602" + atc).length() / 2, listtlv);

		// The IC data string is built in this fixed tag order. A tag missing from listtlv either
		// gets a default in appendData or is left out.
		List<String> icDataTags = new ArrayList<String>();
		icDataTags.add("9f26");
		icDataTags.add("9f27");
		icDataTags.add("9f10");
		icDataTags.add("9f37");
		icDataTags.add("9f36");
		icDataTags.add("95");
		icDataTags.add("9a");
		icDataTags.add("9c");
		icDataTags.add("9f02");
		icDataTags.add("5f2a");
		icDataTags.add("82");
		icDataTags.add("9f1a");
		icDataTags.add("9f03");
		icDataTags.add("9f33");
		icDataTags.add("9f35");
		icDataTags.add("9f1e");
		icDataTags.add("84");
		icDataTags.add("9f09");
		icDataTags.add("9f41");
		icDataTags.add("9f63");

		StringBuilder stringBuilder = new StringBuilder();

		for (String tagString : icDataTags) {
			appendData(stringBuilder, listtlv, tagString);

		}

		String icdata = stringBuilder.toString();
		String seqid = SearchFirstValueByTag(listtlv,"5f34");
		// The sequence number is always three characters: a missing value gives 000, and a value
		// such as 01 becomes 001.
		if(seqid == null){
			seqid = "000";
		}else{
			seqid = 0 + seqid;
		}
		String trackInfo = SearchFirstValueByTag(listtlv, "57");
		// The track data is cut at the first f, and then both = and D separators are replaced with
		// d.
		int index_of_f = trackInfo.indexOf("f");
		if(index_of_f != -1){
			trackInfo =trackInfo.substring(0,index_of_f);
		}
		trackInfo = trackInfo.replace("=", "d").replace("D", "d");
		if (gpoResponse.startsWith("80")) {
			account = SearchFirstValueByTag(listtlv, "5a");
			int index_of_f2 = account.indexOf("f");
			if(index_of_f2 != -1)
				account =account.substring(0,index_of_f2);
		}else if(gpoResponse.startsWith("77")){
			// For a 77 answer, the account is the track data before the separator. For example,
			// 1234567890123456d2512 gives 1234567890123456.
			int index = trackInfo.indexOf("d");
			if(index != -1){
				account = trackInfo.substring(0,index);
			}
		}
		HashMap<String,String> data = new HashMap<String,String>();
		String extension = icdata + "|";
		extension += seqid+"|";
		extension += trackInfo;
		data.put("acctNum", account);
		data.put("Extension", extension);
		// The regex masks every digit that has four more digits after it, so 1234567890 prints as
		// ******7890.
		System.out.println("@@@@@@@@@@@@@acctNum=="+account.replaceAll("\\d(?=\\d{4})", "*"));
		// The full listtlv is serialized into cardinfo alongside the mapped fields.
		return Exception_Ott.doSuccessReturn(data, virtualCard, DisConstructTlv(listtlv));

	}
	/**
	 * Appends the tag, a length field counting value bytes (hex length / 2), and the value. Seven
	 * tags get a fixed default when missing; any other missing tag is skipped.
	 */
	private static void appendData(StringBuilder stringBuilder,
								   LinkedList<TlvEntity> listtlv, String tag) {
		String data;
		data = TlvParse.SearchFirstValueByTag(listtlv, tag);
		if (data == null) {

			if (TextUtils.equals(tag, "5f2a"))
				data = "0156";
			else if (TextUtils.equals(tag, "9f1a"))
				data = "0156";
			else if (TextUtils.equals(tag, "9f33"))
				data = "e0e900";
			else if (TextUtils.equals(tag, "9f35"))
				data = "22";
			else if (TextUtils.equals(tag, "9f1e"))
				data = "3030303030303031";
			else if (TextUtils.equals(tag, "9f09"))
				data = "0020";
			else if (TextUtils.equals(tag, "9f41"))
				data = "00000326";
			else return;
		}
		stringBuilder.append(tag).append(StringUtil.encodeHex(data.length() / 2))
				.append(data);
	}
	/**
	 * Reads hex characters 18–19 of the issuer data, which is its tenth byte: 01 maps to 0,
	 * anything else maps to 1, and empty data also gives 0.
	 */
	private static int getCardType(String type) {
		if(TextUtils.isEmpty(type)){//如果55域为空则返回0
			return 0;
		}
		String cardVer = type.substring(18, 20);
		if ("01".equals(cardVer)) {
			return 0;
		} else {
			return 1;
		}
	}
}
