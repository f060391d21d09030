/*
 * Exercises the card-reading code: TlvParse building and rewriting TLV lists, PackageCmd forming
 * the select, GPO, read-record and generate-AC commands and field 55, StringUtil's amount and hex
 * formats, and a full balance query through CardBalanceQueryByReadCard. The last test presents a
 * ContactlessCard, which the ShadowCardIsoDep registered in Config answers for, then checks the
 * parsed result and its cryptogram. removeCard runs after each test, so a card left present cannot
 * answer the next test's reads.
 */
package com.dralabex.haikepos.utils.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.nfc.Tag;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedList;

import standin.nfc.ContactlessCard;
import standin.nfc.ShadowCardIsoDep;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardIsoDep.class)
public class CardReadTest {

    @After
    public void removeCard() {
        ContactlessCard.remove();
    }

    @Test
    public void tlvParsesNestedTemplatesAndLongLengthsBigEndian() throws Exception {
        // a 0x82 length of 0x0102 = 258 bytes: big-endian, not 0x0201
        StringBuilder value = new StringBuilder();
        // 258 repetitions of "ab" give 258 bytes, matching the length 0x0102.
        for (int i = 0; i < 258; i++) value.append("ab");
        LinkedList<TlvParse.TlvEntity> list = new LinkedList<>();
        // df01 with the two-byte length 82 0102, then a 6f template of 6 bytes that holds 84 (one
        // byte, 41) and 87 (one byte, 01).
        byte[] tlv = StringUtil.String2Byte("df01820102" + value + "6f06840141870101");
        TlvParse.ConstructTlv(tlv, tlv.length, list);
        // 84 and 87 are found inside the 6f template, so nested entries are searched as well, and
        // DisConstructTlv must give back the exact input.
        assertEquals(value.toString(), TlvParse.SearchFirstValueByTag(list, "df01"));
        assertEquals("41", TlvParse.SearchFirstValueByTag(list, "84"));
        assertEquals("01", TlvParse.SearchFirstValueByTag(list, "87"));
        assertEquals("df01820102" + value + "6f06840141870101", TlvParse.DisConstructTlv(list));
        // a constructed e1 of 0x0102 bytes holding one df01 of 0xfe bytes
        String inner = value.substring(0, 2 * 254);
        LinkedList<TlvParse.TlvEntity> template = new LinkedList<>();
        byte[] constructed = StringUtil.String2Byte("e1820102df0181fe" + inner);
        TlvParse.ConstructTlv(constructed, constructed.length, template);
        assertEquals(inner, TlvParse.SearchFirstValueByTag(template, "df01"));
        assertEquals("e1820102df0181fe" + inner, TlvParse.DisConstructTlv(template));

        LinkedList<TlvParse.PdolEntity> dol = new LinkedList<>();
        // A PDOL holds tags and lengths only: 9f66 of 4, df02 with the long length 82 0102 (258),
        // 95 of 5 and 9f37 of 4, four entries in all.
        byte[] pdol = StringUtil.String2Byte("9f6604df0282010295059f3704");
        TlvParse.ConstructPdol(pdol, pdol.length, dol);
        assertEquals(258, dol.get(1).length);
        assertEquals("9f37", dol.get(3).tag);

        // Tag 5a declares 8 bytes, but only the one byte 12 follows.
        byte[] cut = StringUtil.String2Byte("5a0812");
        try {
            TlvParse.ConstructTlv(cut, cut.length, new LinkedList<TlvParse.TlvEntity>());
            throw new AssertionError("a value running past the data must throw");
        } catch (Exception expected) {
            assertEquals("TLV data out of range", expected.getMessage());
        }
        assertNull(TlvParse.SearchValueByTag(list, "9f02"));
    }

    @Test
    public void tlvLengthsFollowTheirValuesWhenRebuilt() throws Exception {
        // 6f holds bf0c, which holds 9f08 and 87: each entry is written once
        String nested = "6f0bbf0c089f08020102870101" + "5a021234";
        LinkedList<TlvParse.TlvEntity> list = new LinkedList<>();
        TlvParse.ConstructTlv(StringUtil.String2Byte(nested), nested.length() / 2, list);
        assertEquals(nested, TlvParse.DisConstructTlv(list));

        StringBuilder long200 = new StringBuilder();
        for (int i = 0; i < 200; i++) long200.append("cd");
        // UpdateTagValue replaces the value of 5a and recomputes its length as 07, and appends the
        // absent 9f37 and df01 at the end; the 200 bytes of df01 need the long form 81 c8, since
        // 200 is above 127.
        TlvParse.UpdateTagValue("5a", "62284800000012", list);
        TlvParse.UpdateTagValue("9f37", "0a0b0c0d", list);
        TlvParse.UpdateTagValue("df01", long200.toString(), list);
        assertEquals("6f0bbf0c089f08020102870101" + "5a0762284800000012" + "9f37040a0b0c0d" + "df0181c8" + long200,
                TlvParse.DisConstructTlv(list));

        // issuer application data of 16 bytes, not 19: field 55 carries 9f10 10
        String iad = "0701010390000000000000000000000a";
        LinkedList<TlvParse.TlvEntity> terminal = new LinkedList<>();
        byte[] data = StringUtil.String2Byte("9f37040a0b0c0d" + "95050000000000" + "9a03251217" + "9c0100"
                + "9f0206000000001235" + "82027c00" + "9f0306000000000000");
        TlvParse.ConstructTlv(data, data.length, terminal);
        // The answer parsed here holds, after its 80 tag and length, the 80 byte, the ATC 0001,
        // eight bytes and the iad, then the status 9000; doForm55Segment also writes 9f10 into
        // terminal.
        String field55 = PackageCmd.doForm55Segment("8022" + "80" + "0001" + "1122334455667788" + iad + "9000", terminal);
        assertEquals(iad, TlvParse.SearchFirstValueByTag(terminal, "9f10"));
        // 9f10 is followed directly by 9f37, which fixes their order within field 55, and parsing
        // field 55 again must rebuild it exactly.
        assertTrue(field55.contains("9f1010" + iad + "9f3704"));
        LinkedList<TlvParse.TlvEntity> ic = new LinkedList<>();
        TlvParse.ConstructTlv(StringUtil.String2Byte(field55), field55.length() / 2, ic);
        assertEquals("0001", TlvParse.SearchFirstValueByTag(ic, "9f36"));
        assertEquals(field55, TlvParse.DisConstructTlv(ic));
    }

    @Test
    public void apdusAreBuiltFromTheDolsAndTheAfl() {
        assertEquals("00a404000e325041592e5359532e4444463031", StringUtil.getHexString(PackageCmd.doFormqPpseSelectCommand()));
        assertEquals("00a4040008a000000333010101", StringUtil.getHexString(PackageCmd.doFormqSelectAdfCommand("a000000333010101")));
        LinkedList<TlvParse.TlvEntity> terminal = new LinkedList<>();
        TlvParse.UpdateTagValue("9f02", "000000001235", terminal);
        TlvParse.UpdateTagValue("9f37", "0a0b0c0d", terminal);
        // 9f1a and 95 are the terminal's own constants; 6+2+5+4 = 17 bytes of values in 83 11, Lc 0x13
        assertEquals("80a80000138311000000001235015600000000000a0b0c0d",
                StringUtil.getHexString(PackageCmd.doFormGpoCommand("9f02069f1a0295059f3704", terminal)));
        // doFormGpoCommand returns null when the PDOL asks for a tag the terminal list lacks, here
        // 9f66.
        assertNull(PackageCmd.doFormGpoCommand("9f6604", terminal));
        // AFL: SFI 1 records 1-2, SFI 2 record 3
        byte[][] reads = PackageCmd.doFormReadRecordCommand("800a7c000801020010030300", terminal);
        assertEquals(3, reads.length);
        // P2 is the SFI shifted left three bits plus 4, so SFI 1 gives 0c and SFI 2 gives 14; each
        // AFL entry gives one read for each record from its first to its last.
        assertEquals("00b2010c", StringUtil.getHexString(reads[0]));
        assertEquals("00b2020c", StringUtil.getHexString(reads[1]));
        assertEquals("00b20314", StringUtil.getHexString(reads[2]));
        // Reading the answer also stores 7c00, the two bytes ahead of the AFL, into terminal under
        // 82.
        assertEquals("7c00", TlvParse.SearchFirstValueByTag(terminal, "82"));
        // P1 is 80 and Lc is 0a, for the 6 bytes of 9f02 and the 4 bytes of 9f37 taken from
        // terminal.
        assertEquals("80ae80000a0000000012350a0b0c0d",
                StringUtil.getHexString(PackageCmd.doFormGacCommand("9f02069f3704", terminal)));
    }

    @Test
    public void amountsAndHexFollowTheCardFormats() {
        // getPurchAmount gives twelve digits of minor units: 12.35 becomes 1235, 10 and 50000.
        // gain two zeros, and 1.2 becomes 120.
        assertEquals("000000001235", StringUtil.getPurchAmount("12.35"));
        assertEquals("000000001000", StringUtil.getPurchAmount("10"));
        assertEquals("000000000120", StringUtil.getPurchAmount("1.2"));
        assertEquals("000005000000", StringUtil.getPurchAmount("50000."));
        assertEquals("10.00", StringUtil.fomartAmount("10"));
        // fomartAmount keeps two decimals and treats an empty string as zero.
        assertEquals("0.00", StringUtil.fomartAmount(""));
        // getHexString writes lowercase, and encodeHex pads 12 to two digits.
        assertEquals("9f3801", StringUtil.getHexString(StringUtil.String2Byte("9F3801")));
        assertEquals("0c", StringUtil.encodeHex(12));
        assertTrue(RandomGenerate.generateRandom().matches("[0-9a-f]{8}"));
    }

    @Test
    public void readsTheCardOverIsoDep() throws Exception {
        // The amount 12.35 reaches the card as 9f02 000000001235, which is checked in field 55
        // below.
        Tag tag = ContactlessCard.present(new ContactlessCard("6228480000001237", "2512", "ZHANG/SAN"));
        JSONObject result = new JSONObject(CardBalanceQueryByReadCard.doCardBalanceQuery(tag, null, "12.35"));
        assertEquals("00", result.getString("resp"));
        assertEquals("0", result.getString("cardtype"));
        String xml = result.getString("xml");
        assertEquals("0000", XmlNodeUtil.getNodeValue(xml, "respCode"));
        assertEquals("6228480000001237", XmlNodeUtil.getNodeValue(xml, "acctNum"));
        // Extension holds |-separated fields: field 55 in hex first, then the sequence number 001,
        // then track 2 made of the PAN, the separator d, the expiry 2512 and fixed digits.
        String[] ext = XmlNodeUtil.getNodeValue(xml, "Extension").split("\\|");
        assertEquals("001", ext[1]);
        assertEquals("6228480000001237d251220100000000", ext[2]);
        LinkedList<TlvParse.TlvEntity> ic = new LinkedList<>();
        byte[] icdata = StringUtil.String2Byte(ext[0]);
        TlvParse.ConstructTlv(icdata, icdata.length, ic);
        assertEquals("000000001235", TlvParse.SearchFirstValueByTag(ic, "9f02"));
        assertEquals("80", TlvParse.SearchFirstValueByTag(ic, "9f27"));
        // The cryptogram is recomputed from the PAN, the amount, 0156, the date in 9a, 00, and the
        // 9f37 and 9f36 the read sent, so the command must have carried the same values the card
        // used.
        assertEquals(ContactlessCard.cryptogram("6228480000001237", "000000001235", "0156",
                TlvParse.SearchFirstValueByTag(ic, "9a"), "00", TlvParse.SearchFirstValueByTag(ic, "9f37"),
                TlvParse.SearchFirstValueByTag(ic, "9f36")), TlvParse.SearchFirstValueByTag(ic, "9f26"));

        // Once the card is removed, the same tag no longer answers, and the query returns resp 03
        // instead of 00.
        ContactlessCard.remove();
        assertEquals("03", new JSONObject(CardBalanceQueryByReadCard.doCardBalanceQuery(tag, null, "1")).getString("resp"));
    }
}
