package com.dralabex.haikepos.utils.nfc;

/**
 * 对xml字符串节点内容进行处理的工具类
 *
 */
public class XmlNodeUtil {

	/**
	 * 将指定参数转换为xml节点内容表达式,比如xml(nodeName,nodeValue)=
	 * <nodeName>nodeValue</nodeName>
	 * If the <code>nodeValue</code> is <code>null</code>, return empty <code>String</code>
	 * @param nodeName
	 * @param nodeValue
	 * @return
	 */
	public static String toXmlNode(String nodeName, String nodeValue) {
		// A null value yields no node at all, so optional fields drop out of the built string.
		if (nodeValue == null) {
			return "";
		}
		StringBuffer xml = new StringBuffer();
		xml.append("<").append(nodeName).append(">");
		xml.append(nodeValue);
		xml.append("</").append(nodeName).append(">");
		return xml.toString();
	}

	/**
	 * 取的指定xml string中nodeName 的值
	 *
	 * @param xml
	 * @param nodeName
	 *            节点名称
	 * @return
	 */
	public static String getNodeValue(String xml, String nodeName) {
		if (xml == null) {
			return null;
		}
		// Takes the first opening tag but the last closing tag, so repeated same-name nodes return
		// everything between them.
		int startIdx = xml.indexOf("<" + nodeName + ">");
		if (startIdx == -1) {
			return null;
		}
		int endIdx = xml.lastIndexOf("</" + nodeName + ">");
		if (endIdx == -1) {
			return null;
		}
		// Closing tag length minus one equals opening tag length; for "a", 4 - 1 = 3 = "<a>".
		return xml.substring(startIdx + ("</" + nodeName + ">").length() - 1,
				endIdx);
	}


	/**
	 * 获取指定xml字符串中.最底层nodeName的值
	 * @param xml
	 * @param path
	 * @return
	 */
	public static String getNodeValue(String xml,String[] path){
		if(path==null||path.length==0){
			return null;
		}
		String str = xml;
		// Each name narrows the text to the inner content of the previous node. Any missing step
		// returns null.
		for(String node:path){
			str = getNodeValue(str,node);
			if(str==null){
				return null;
			}
		}
		return str;
	}


}
