/*
 * Builds the EMV card command APDUs used when reading a payment card, as hex strings that
 * StringUtil.String2Byte turns into bytes. Values come from a LinkedList of TlvParse.TlvEntity
 * that the caller owns and passes from step to step; several builders also add entries to that
 * list, so later builders depend on earlier calls. The order the code supports is: select (PPSE or
 * an AID), GET PROCESSING OPTIONS built from the PDOL, READ RECORD commands taken from the AFL in
 * the GPO response, and GENERATE AC built from a CDOL. After that come the field 55 string built
 * from the GENERATE AC response, then EXTERNAL AUTHENTICATE and a second GENERATE AC built from
 * the issuer's reply, and finally the issuer script commands.
 */
package com.dralabex.haikepos.utils.nfc;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Every method is static and keeps no state of its own; the only shared state is the TLV list
 * passed in, which some methods read and others extend.
 */
public class PackageCmd {

    /**
     * SELECT by name with a fixed AID: header 00A40400, Lc 08 for the eight-byte AID, then Le 00.
     */
    public static byte[] doFormSelectAdfCommand(){
        String cmd = "00A4040008A00000033301010100";
        return StringUtil.String2Byte(cmd);
    }

    public static byte[] doFormSelectAdfCommand(String aid){
        String cmd = "00a40400";
        // Lc is the AID's byte count, half its hex length, so aid must have an even number of hex
        // digits; a 16-digit AID gives 8, matching the fixed command above.
        cmd +=StringUtil.encodeHex(aid.length()/2);
        cmd +=aid;
        cmd +="00";
        System.out.println(cmd);

        return StringUtil.String2Byte(cmd);
    }

    /**
     * Same SELECT layout as the method above, but with no trailing Le byte.
     */
    public static byte[] doFormqSelectAdfCommand(String aid){
        String cmd = "00A40400";
        cmd +=StringUtil.encodeHex(aid.length()/2);
        cmd +=aid;
        return StringUtil.String2Byte(cmd);
    }

    /**
     * Walks the PDOL's tag list in order and appends one value per handled tag, then wraps the
     * data in tag 83 inside a GET PROCESSING OPTIONS command (80A80000). Returns null if the PDOL
     * cannot be parsed or if a needed tag is missing from listtlv.
     */
    public static byte[] doFormGpoCommand(String pdol,LinkedList<TlvParse.TlvEntity> listtlv) {
        String str = "80a80000";
        String gpo = "";
        byte[] pdolbyte = StringUtil.String2Byte(pdol);
        LinkedList<TlvParse.PdolEntity> pdollist = new LinkedList<TlvParse.PdolEntity>();
        try {
            TlvParse.ConstructPdol(pdolbyte, pdolbyte.length, pdollist);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        ListIterator<TlvParse.PdolEntity> ite = pdollist.listIterator();
        while (ite.hasNext()) {
            TlvParse.PdolEntity entity = ite.next();
            String tag = entity.tag;
            String value;
            // Tags 9f7a, 9f1a, 5f2a and 95 get fixed values here; every other handled tag is
            // copied from the first match in listtlv. A PDOL tag that is not listed in these
            // branches adds no bytes, so the data carries only the listed tags, in PDOL order.
            if (tag.equals("9f7a")) {
                gpo += "01";
            } else if (tag.equals("9f66")) {
                if((value = TlvParse.SearchFirstValueByTag(listtlv, "9f66"))== null) {
                    return null;
                }
                gpo += value;
            } else if (tag.equals("9f02")) {
                if((value = TlvParse.SearchFirstValueByTag(listtlv, "9f02"))== null) {
                    return null;
                }
                gpo += value;
            } else if (tag.equals("9f03")) {
                if((value = TlvParse.SearchFirstValueByTag(listtlv, "9f03"))== null) {
                    return null;
                }
                gpo += value;
            } else if (tag.equals("9f1a")) {
                gpo += "0156";
            } else if (tag.equals("95")) {
                gpo += "0000000000";
            } else if (tag.equals("9f21")) {
                if((value = TlvParse.SearchFirstValueByTag(listtlv, "9f21"))== null) {
                    return null;
                }
                gpo += value;
            }else if(tag.equals("5f2a")){
                gpo += "0156";
            }else if(tag.equals("9a")){
                if((value = TlvParse.SearchFirstValueByTag(listtlv, "9a"))== null) {
                    return null;
                }
                gpo += value;
            }else if(tag.equals("9c")){
                if((value = TlvParse.SearchFirstValueByTag(listtlv, "9c"))== null) {
                    return null;
                }
                gpo += value;
            }else if(tag.equals("9f37")){
                if((value = TlvParse.SearchFirstValueByTag(listtlv, "9f37"))== null) {
                    return null;
                }
                gpo += value;
            }else if(tag.equals("df60")){
                if((value = TlvParse.SearchFirstValueByTag(listtlv, "df60"))== null) {
                    return null;
                }
                gpo += value;
            }else if(tag.equals("df69")){
                if((value = TlvParse.SearchFirstValueByTag(listtlv, "df69"))== null) {
                    return null;
                }
                gpo += value;
            }
        }
        // Lc counts the data plus the two bytes of the 83 tag and its length; for example, 33 data
        // bytes (66 hex digits) give Lc 35 followed by 83 and a length of 33.
        str += StringUtil.encodeHex(gpo.length() / 2 + 2);
        str += "83";
        str += StringUtil.encodeHex( gpo.length() / 2 );
        str += gpo;
        System.out.println("gpo:" + str);

        return StringUtil.String2Byte(str);
    }

    /**
     * Takes a GPO response in the tag-80 form, splits its value into the 2-byte AIP and the AFL,
     * and returns one READ RECORD command for each record the AFL lists. Returns null when the
     * response does not start with 80.
     */
    public static byte[][] doFormReadRecordCommand(String record, LinkedList<TlvParse.TlvEntity> listtlv) {
        byte[][] cmd = null;
        TlvParse.TlvEntity entity;
        LinkedList<TlvParse.TlvEntity> list = new LinkedList<TlvParse.TlvEntity>();
        if (record.startsWith("80")) {  //如果返回的是GPO报文则先解析
            try {
                TlvParse.ConstructTlv(StringUtil.String2Byte(record), StringUtil.String2Byte(record).length, list);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ListIterator<TlvParse.TlvEntity> ite = list.listIterator();
            entity = ite.next();//获取应用交互标签  AIP
            String tmpstr = entity.value;
            String str = tmpstr.substring(0, 4);//AIP标签
            tmpstr = tmpstr.substring(4);//获取AFL信息以供后续
            // The AIP is stored in the caller's list as tag 82 because doForm55Segment later needs
            // tag 82 and returns null without it.
            String tmp = "8202" + str;
            try {
                TlvParse.ConstructTlv(StringUtil.String2Byte(tmp), StringUtil.String2Byte(tmp).length, listtlv);
            } catch (Exception e) {
                e.printStackTrace();
            }
            str = tmpstr;
            // Each AFL entry is 4 bytes (8 hex digits): SFI byte, first record, last record and a
            // fourth byte; any trailing digits short of a full entry are ignored.
            int templen = str.length() / 8;
            int num = 0;
            // The first pass only counts records so the array can be sized; for example, AFL
            // 08010100 10010300 gives 1 + 3 = 4 commands.
            for (int i = 0; i < templen; i++) {
                int begin, end;
                begin = Integer.valueOf(str.substring(2, 4), 16);
                end = Integer.valueOf(str.substring(4, 6), 16);
                num += end - begin + 1;
                str = str.substring(8);
            }
            cmd = new byte[num][];
            num = 0;
            str = tmpstr;
            for (int i = 0; i < templen; i++) {
                int sfi, begin, end, offline;
                sfi = Integer.valueOf(str.substring(0, 2), 16);
                begin = Integer.valueOf(str.substring(2, 4), 16);
                end = Integer.valueOf(str.substring(4, 6), 16);
                offline = Integer.valueOf(str.substring(6, 8), 16);
                for (int j = begin; j <= end; j++) {
                    String recordcmd = "00b2";
                    recordcmd += StringUtil.encodeHex(j);
                    // The AFL's SFI byte already holds the SFI in its top five bits, and OR-ing 4
                    // sets the low bits to ask for record P1 of that file; 08 becomes 0c, and 10
                    // becomes 14, giving 00b2010c, then 00b20114 to 00b20314.
                    recordcmd += StringUtil.encodeHex(sfi | 4);
                    cmd[num++] = StringUtil.String2Byte(recordcmd);
                }
                str = str.substring(8);
            }
            return cmd;
        }
        return cmd;
    }

    /**
     * Handles a GPO response in the tag-77 template form: the whole response is parsed straight
     * into the caller's list, so tags such as 82 become available without the injection used
     * above, and the AFL comes from tag 94. Commands are built with the same two passes and are
     * printed before being returned.
     */
    public static byte[][] doFormqReadRecordCommand(String record, LinkedList<TlvParse.TlvEntity> listtlv) {
        byte[][] cmd = null;
        if (record.startsWith("77")) {
            try {
                TlvParse.ConstructTlv(StringUtil.String2Byte(record), StringUtil.String2Byte(record).length, listtlv);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String str = TlvParse.SearchFirstValueByTag(listtlv, "9f10");
            System.out.println(str);
            str = TlvParse.SearchFirstValueByTag(listtlv, "94");
            System.out.println(str);

            // From here the method needs tag 94 to be present in the list.
            String tmpstr = str;
            int templen = str.length() / 8;
            int num = 0;
            for (int i = 0; i < templen; i++) {
                int begin, end;
                begin = Integer.valueOf(str.substring(2, 4), 16);
                end = Integer.valueOf(str.substring(4, 6), 16);
                num += end - begin + 1;
                str = str.substring(8);
            }
            System.out.println(num + "");
            cmd = new byte[num][];
            num = 0;
            str = tmpstr;
            for (int i = 0; i < templen; i++) {
                int sfi, begin, end, offline;
                sfi = Integer.valueOf(str.substring(0, 2), 16);
                begin = Integer.valueOf(str.substring(2, 4), 16);
                end = Integer.valueOf(str.substring(4, 6), 16);
                offline = Integer.valueOf(str.substring(6, 8), 16);
                for (int j = begin; j <= end; j++) {
                    String recordcmd = "00b2";
                    recordcmd += StringUtil.encodeHex(j);
                    recordcmd += StringUtil.encodeHex(sfi | 4);
                    cmd[num++] = StringUtil.String2Byte(recordcmd);
                }
                str = str.substring(8);
            }
        }
        if (cmd != null) {
            for (int i = 0; i < cmd.length; i++) {
                System.out.println("record[" + i + "]:" + StringUtil.getHexString(cmd[i]));
            }
        }

        return cmd;
    }

    /**
     * GET DATA: tag fills P1 and P2 directly, so it must be four hex digits; for example, tag 9f36
     * gives 80ca9f3600.
     */
    public static byte[] doFormGetDataCommand(String tag){
        String cmd = "80ca";
        cmd += tag;
        cmd += "00";
        return StringUtil.String2Byte(cmd);
    }

    /**
     * GENERATE AC with P1 80 (an ARQC request), filled from the CDOL in order in the same way as
     * the GPO data. Here tag 95 is read from listtlv instead of being fixed, and a missing needed
     * tag returns null.
     */
    public static byte[] doFormGacCommand(String cdol, LinkedList<TlvParse.TlvEntity> listtlv) {
        String str = "80ae8000";
        String gac = "";
        LinkedList<TlvParse.PdolEntity> listpdol = new LinkedList<TlvParse.PdolEntity>();
        try {
            TlvParse.ConstructPdol(StringUtil.String2Byte(cdol), StringUtil.String2Byte(cdol).length, listpdol);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ListIterator<TlvParse.PdolEntity> itepdol = listpdol.listIterator();
        while (itepdol.hasNext()) {
            TlvParse.PdolEntity pdolEntity = itepdol.next();
            String tag = pdolEntity.tag;
            String value;
            if (tag.equals("9f02")) {
                if ((value = TlvParse.SearchFirstValueByTag(listtlv, "9f02")) == null) {
                    return null;
                }
                gac += value;
            } else if (tag.equals("9f03")) {
                if ((value = TlvParse.SearchFirstValueByTag(listtlv, "9f03")) == null) {
                    return null;
                }
                gac += value;
            } else if (tag.equals("9f1a")) {
                gac += "0156";
            } else if (tag.equals("95")) {
                if ((value = TlvParse.SearchFirstValueByTag(listtlv, "95")) == null) {
                    return null;
                }
                gac += value;
            } else if (tag.equals("5f2a")) {
                gac += "0156";
            } else if (tag.equals("9a")) {
                if ((value = TlvParse.SearchFirstValueByTag(listtlv, "9a")) == null) {
                    return null;
                }
                gac += value;
            } else if (tag.equals("9c")) {
                if ((value = TlvParse.SearchFirstValueByTag(listtlv, "9c")) == null) {
                    return null;
                }
                gac += value;
            } else if (tag.equals("9f37")) {
                if ((value = TlvParse.SearchFirstValueByTag(listtlv, "9f37")) == null) {
                    return null;
                }
                gac += value;
            } else if (tag.equals("9f21")) {
                if ((value = TlvParse.SearchFirstValueByTag(listtlv, "9f21")) == null) {
                    return null;
                }
                gac += value;
            }else if (tag.equals("9f4e")) {
                if ((value = TlvParse.SearchFirstValueByTag(listtlv,  "9f4e")) == null) {
                    return null;
                }
                gac += value;
            }
        }
        // Unlike the GPO command, the data goes in without a tag-83 wrapper, so Lc is simply its
        // byte count.
        str += StringUtil.encodeHex(gac.length() / 2);
        str += gac;

        System.out.println("gac:" + str);

        return StringUtil.String2Byte(str);
    }

    /**
     * Selects the PPSE by its ASCII name. Lc is the name's character count (14 here), and the
     * name's raw bytes are appended after the 5-byte header, with no Le byte.
     */
    public static byte[] doFormqPpseSelectCommand(){
        String cmd = "00a40400";
        String dir = "2PAY.SYS.DDF01";
        cmd += StringUtil.encodeHex(dir.length());
        byte[] dirarray = dir.getBytes();
        byte[] cmdarray = StringUtil.String2Byte(cmd);
        byte[] array = new byte[cmdarray.length + dirarray.length];
        System.arraycopy(cmdarray, 0, array, 0, cmdarray.length);
        System.arraycopy(dirarray, 0, array, cmdarray.length, dirarray.length);
        return array;
    }

    /**
     * Same layout with the 1PAY name; both names are 14 characters long.
     */
    public static byte[] doFormPpseSelectCommand(){
        String cmd = "00a40400";
        String dir ="1PAY.SYS.DDF01";
        cmd += StringUtil.encodeHex(dir.length());
        byte[] dirarray = dir.getBytes();
        byte[] cmdarray = StringUtil.String2Byte(cmd);
        byte[] array = new byte[cmdarray.length + dirarray.length];
        System.arraycopy(cmdarray, 0, array, 0, cmdarray.length);
        System.arraycopy(dirarray, 0, array, cmdarray.length, dirarray.length);
        return array;
    }

    /**
     * EXTERNAL AUTHENTICATE carrying the first tag-91 value in listtlv, with Lc equal to its byte
     * count; for example, 10 bytes (20 hex digits) give Lc 10.
     */
    public static byte[] doFormEacCommand(LinkedList<TlvParse.TlvEntity> listtlv) {
        String cmd ="00820000";
        String eac = TlvParse.SearchFirstValueByTag(listtlv, "91");
        cmd += StringUtil.encodeHex(eac.length()/2);
        cmd += eac;
        System.out.println("EAC:"+cmd);

        return StringUtil.String2Byte(cmd);
    }

    /**
     * Parses the issuer's field 55 reply into listtlv, then builds a second GENERATE AC with P1 40
     * from the CDOL2 in tag 8d. Returns null when ic55 is empty, or when tag 91, tag 8d or any
     * needed tag is missing.
     */
    public  static byte[] doFormEacGacCommand(String ic55, LinkedList<TlvParse.TlvEntity> listtlv) throws Exception{
        String str = "80ae4000";
        String gac = "";
        LinkedList<TlvParse.PdolEntity> listpdol = new LinkedList<TlvParse.PdolEntity>();
        String value;
        String tag;
        String cdol2;
        ListIterator<TlvParse.PdolEntity> ite;

        if (ic55.equals("")) {
            return null;
        }
        try {
            TlvParse.ConstructTlv(StringUtil.String2Byte(ic55), StringUtil.String2Byte(ic55).length, listtlv); //解析55域有效数据
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure is rethrown, so the caller gets an exception here instead of a
            // partly filled list.
            throw new Exception("\ufffd\ufffd\ufffd\ufffdTLv\ufffd\ucce3");
        }
        String verify = TlvParse.SearchFirstValueByTag(listtlv, "91");//取得有效数据中的标签91
        if (verify == null) {
            return null;
        }
        cdol2 = TlvParse.SearchFirstValueByTag(listtlv, "8d");
        System.out.println("8d:" + cdol2);
        if (cdol2 == null) {
            return null;
        }
        // This call has no local catch, so a CDOL2 parse failure leaves the method through its
        // throws clause.
        TlvParse.ConstructPdol(StringUtil.String2Byte(cdol2), StringUtil.String2Byte(cdol2).length, listpdol);

        ite = listpdol.listIterator();
        while (ite.hasNext()) {
            TlvParse.PdolEntity entity = ite.next();
            tag = entity.tag;
            // Tag 8a takes the last two bytes (last 4 hex digits) of the tag-91 value; a value
            // ending in ...0012 gives 0012.
            if (tag.equals("8a")) {
                gac += verify.substring(verify.length() - 4);
            } else if (tag.equals("9f02")) {
                if ((value = TlvParse.SearchFirstValueByTag(listtlv, "9f02")) == null) {
                    return null;
                }
                gac += value;
            } else if (tag.equals("9f03")) {
                if ((value = TlvParse.SearchFirstValueByTag(listtlv, "9f03")) == null) {
                    return null;
                }
                gac += value;
            } else if (tag.equals("9f1a")) {
                gac += "0156";
            } else if (tag.equals("95")) {
                if ((value = TlvParse.SearchFirstValueByTag(listtlv, "95")) == null) {
                    return null;
                }
                gac += value;
            } else if (tag.equals("5f2a")) {
                gac += "0156";
            } else if (tag.equals("9a")) {
                if ((value = TlvParse.SearchFirstValueByTag(listtlv, "9a")) == null) {
                    return null;
                }
                gac += value;
            } else if (tag.equals("9c")) {
                if ((value = TlvParse.SearchFirstValueByTag(listtlv, "9c")) == null) {
                    return null;
                }
                gac += value;
            } else if (tag.equals("9f37")) {
                if ((value = TlvParse.SearchFirstValueByTag(listtlv, "9f37")) == null) {
                    return null;
                }
                gac += value;
            } else if (tag.equals("9f21")) {
                if ((value = TlvParse.SearchFirstValueByTag(listtlv, "9f21")) == null) {
                    return null;
                }
                gac += value;
            }else if (tag.equals("9f4e")) {
                if ((value = TlvParse.SearchFirstValueByTag(listtlv,  "9f4e")) == null) {
                    return null;
                }
                gac += value;
            }
        }
        str += StringUtil.encodeHex(gac.length() / 2);
        str += gac;
        System.out.println("eacgac:" + str);
        return StringUtil.String2Byte(str);
    }

    /**
     * Finds the first tag-72 template and returns one command for each tag-86 value inside it, in
     * the order SearchValueByTag gives them. Returns null if listtlv has no tag 72.
     */
    public static byte[][] doFormScriptCommand(LinkedList<TlvParse.TlvEntity> listtlv) {
        String value;
        if((value = TlvParse.SearchFirstValueByTag(listtlv,"72"))==null){
            return null;
        }
        LinkedList<TlvParse.TlvEntity> list = new LinkedList<TlvParse.TlvEntity>();
        try {
            TlvParse.ConstructTlv(StringUtil.String2Byte(value), StringUtil.String2Byte(value).length, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] str = TlvParse.SearchValueByTag(list, "86");
        byte[][] cmd = new byte[str.length][];
        for (int i = 0; i < str.length; i++) {
            cmd[i] = StringUtil.String2Byte(str[i]);
        }
        return cmd;
    }


    /**
     * Splits a GENERATE AC response, stores its parts in listtlv, and builds the field 55 TLV
     * string from them plus earlier values. Returns null if any needed tag is missing, and passes
     * on parse exceptions.
     */
    public static String doForm55Segment(String gac,LinkedList<TlvParse.TlvEntity> listtlv) throws Exception{
        String value;
        // Fixed hex offsets: digits 0 to 3 are the response tag and length, then CID (1 byte), ATC
        // (2), AC (8), and the issuer data up to but not including the final two bytes. For
        // example, a 44-digit response gives issuer data from digits 26 to 40, which is 7 bytes.
        String cid = gac.substring(4,6);
        String atc = gac.substring(6,10);
        String ac  = gac.substring(10,26);
        String issuedata = gac.substring(26,gac.length()-4);

        String Icdata = "";

        // The parsed parts are stored as TLV entries with fixed length bytes so later lookups by
        // tag can find them.
        TlvParse.ConstructTlv(StringUtil.String2Byte("9f2701"+cid), StringUtil.String2Byte("9f2701"+cid).length, listtlv);
        TlvParse.ConstructTlv(StringUtil.String2Byte("9f3602"+atc), StringUtil.String2Byte("9f3602"+atc).length, listtlv);
        TlvParse.ConstructTlv(StringUtil.String2Byte("9f2608"+ac), StringUtil.String2Byte("9f2608"+ac).length, listtlv);
        // The 9f10 length byte is issuedata's own length, often 0x13 (19 bytes).
        String iad = "9f10" + StringUtil.encodeHex(issuedata.length() / 2) + issuedata;
        TlvParse.ConstructTlv(StringUtil.String2Byte(iad), StringUtil.String2Byte(iad).length, listtlv);

        // Each length prefix is fixed rather than taken from the value, so values in listtlv must
        // have those sizes; for example, 9f02 must be 12 hex digits to match its 06 prefix.
        Icdata += "9f2608";
        Icdata += ac;
        Icdata += "9f2701";
        Icdata += cid;
        Icdata += iad;
        Icdata += "9f3704";
        if ((value = TlvParse.SearchFirstValueByTag(listtlv, "9f37")) == null) {
            return null;
        }
        Icdata += value;
        Icdata += "9f3602";
        Icdata += atc;
        Icdata += "9505";
        if ((value = TlvParse.SearchFirstValueByTag(listtlv, "95")) == null) {
            return null;
        }
        Icdata += value;
        Icdata += "9a03";
        if ((value = TlvParse.SearchFirstValueByTag(listtlv, "9a")) == null) {
            return null;
        }
        Icdata += value;
        Icdata += "9c01";
        if ((value = TlvParse.SearchFirstValueByTag(listtlv, "9c")) == null) {
            return null;
        }
        Icdata += value;
        Icdata += "9f0206";
        if ((value = TlvParse.SearchFirstValueByTag(listtlv, "9f02")) == null) {
            return null;
        }
        Icdata += value;
        Icdata += "5f2a02";
        Icdata += "0156";

        // Tag 82 must already be in the list, put there by doFormReadRecordCommand or by the
        // tag-77 parse.
        Icdata += "8202";
        if ((value = TlvParse.SearchFirstValueByTag(listtlv, "82")) == null) {
            return null;
        }
        Icdata += value;
        Icdata += "9f1a02";
        Icdata += "0156";
        Icdata += "9f0306";
        if ((value = TlvParse.SearchFirstValueByTag(listtlv, "9f03")) == null) {
            return null;
        }
        Icdata += value;
        // Tags 9f33, 9f34 and 9f35 are written with fixed values and never read from listtlv.
        Icdata += "9f3303";
        Icdata += "204000";
        Icdata += "9f3403";
        Icdata += "020000";
        Icdata += "9f3501";
        Icdata += "25";

        return  Icdata;
    }

}
