/*
 * Builds the JSON strings the card reading code returns, each holding a resp code and an XML copy
 * of the RESPONSE template with some elements filled in. Each call parses a fresh document from
 * the template, so filling one result never changes another. Only the first element with each name
 * is written.
 */
package com.dralabex.haikepos.utils.nfc;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class Exception_Ott {

	public static String RESPONSE = "<TVPay><TVPaybody><Msg><typeID></typeID></Msg><ProcessingCode></ProcessingCode><PosCondCode></PosCondCode>"
			+ "<Merchant><acqBIN></acqBIN><userID></userID></Merchant>"
			+ "<Purchase><purchAmount></purchAmount><traceNum></traceNum><date></date></Purchase>"
			+ "<respCode></respCode><respInfo></respInfo><acctNum></acctNum><Extension></Extension></TVPaybody></TVPay>";
	
	/**
	 * respCode:01:构造TLV异常 02:卡片异常  03:卡片通讯异常  04:卡片命令格式错
	 */
	public static String doBadReturn(String resp, String respinfo){
		// The XML respCode gets a leading 0, so resp 03 becomes 003, while the JSON resp stays 03.
		// A null argument leaves its element empty.
		JSONObject result = new JSONObject();
		Document document = DomXmlUtil.parseXMLDocument(RESPONSE);
		NodeList nodelist = document.getElementsByTagName("respInfo");
		if(nodelist.item(0)!= null){
			if(respinfo != null){
				nodelist.item(0).setTextContent(respinfo);
			}
		}
		nodelist = document.getElementsByTagName("respCode");
		if(nodelist.item(0)!= null){
		if(resp != null){
				nodelist.item(0).setTextContent("0"+resp);
			}
		}
		try {
			result.put("resp", resp);
			result.put("xml", DomXmlUtil.toStringFromDoc(document));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result.toString();
	}
	
	/**
	 * Works like the two-argument form, but also adds circledata to the JSON as reversedata.
	 */
	public static  String doBadReturn(String resp, String respinfo,String circledata){
		
		JSONObject result = new JSONObject();
		Document document = DomXmlUtil.parseXMLDocument(RESPONSE);
		NodeList nodelist = document.getElementsByTagName("respInfo");
		if(nodelist.item(0)!= null){
			if(respinfo != null){
				nodelist.item(0).setTextContent(respinfo);
			}
		}
		nodelist = document.getElementsByTagName("respCode");
		if(nodelist.item(0)!= null){
		if(resp != null){
				nodelist.item(0).setTextContent("0"+resp);
			}
		}
		try {
			result.put("resp", resp);
			result.put("reversedata", circledata);
			result.put("xml", DomXmlUtil.toStringFromDoc(document));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result.toString();
	}
	/**
	 * respCode:00:成功
	 */
	public static String doSuccessReturn(HashMap<String, String> field,int cardType,String cardinfo){
		// resp is always 00 and cardtype is sent as text. cardinfo is added only when it is not
		// null.
		JSONObject result = new JSONObject();
		try {
			result.put("resp", "00");
			result.put("cardtype", cardType+"");
			if(cardinfo != null)
			result.put("cardinfo", cardinfo);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The xml entry is present only when field is given. In that case respCode becomes 0000,
		// and each key fills the element with that name, such as acctNum and Extension from the
		// card reader. Keys with no matching element are ignored.
		if(field != null){
			
			Document document = DomXmlUtil.parseXMLDocument(RESPONSE);
			NodeList nodelist = document.getElementsByTagName("respCode");
			if(nodelist.item(0)!= null){
				nodelist.item(0).setTextContent("0000");
			}
			
			Set<String> keyset = field.keySet();
			for (String name : keyset) {
				nodelist = document.getElementsByTagName(name);
				if(nodelist.item(0)!= null){
					nodelist.item(0).setTextContent(field.get(name));
			}
			
		}
			try {
				result.put("xml", DomXmlUtil.toStringFromDoc(document));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return result.toString();
		
	}
}
