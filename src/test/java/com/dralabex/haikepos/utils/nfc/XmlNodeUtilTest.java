/*
 * Checks that toXmlNode drops a node whose value is null and that getNodeValue follows a path of
 * tag names, giving null for a missing node and for an empty path.
 */
package com.dralabex.haikepos.utils.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class XmlNodeUtilTest {
    @Test
    public void buildsNodesAndReadsAlongAPath() {
        String xml = XmlNodeUtil.toXmlNode("card", XmlNodeUtil.toXmlNode("pan", "6222") + XmlNodeUtil.toXmlNode("exp", null));
        assertEquals("<card><pan>6222</pan></card>", xml);
        assertEquals("6222", XmlNodeUtil.getNodeValue(xml, new String[]{"card", "pan"}));
        assertNull(XmlNodeUtil.getNodeValue(xml, new String[]{"card", "exp"}));
        assertNull(XmlNodeUtil.getNodeValue(xml, new String[0]));
    }
}
