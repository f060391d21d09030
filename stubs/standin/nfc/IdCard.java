// Stand-in for a resident ID card held to the phone: a card image whose eID application answers SELECT and READ BINARY.
package standin.nfc;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.os.Bundle;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * The eID application (AID a00000000386980701) holds two files: 0101, the identity text
 * ("name|sex|birth|address|id number"), and 0102, the holder's photo. A card made is issued: it
 * is made known to the eID service (the stand-in server's {@code /standin/idCard}), which the
 * verification server asks for the card's photo by reqId. Tests bridge Robolectric's IsoDep to
 * {@link #inField()}.
 */
public class IdCard {
    public static final String AID = "a00000000386980701";
    private static IdCard inField;

    public final String name;
    public final String idNumber;
    private final byte[] identity;
    private final byte[] photo;
    private boolean appSelected;
    private byte[] file;

    public IdCard(String name, String idNumber, String address, byte[] photo) {
        this.name = name;
        this.idNumber = idNumber;
        this.identity = (name + "|" + (Integer.parseInt(idNumber.substring(16, 17)) % 2 == 1 ? "男" : "女") + "|"
                + idNumber.substring(6, 14) + "|" + address + "|" + idNumber).getBytes(StandardCharsets.UTF_8);
        this.photo = photo.clone();
        issue();
    }

    /** Posts the card's identity file and photo to the eID service. */
    private void issue() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://payment-service.example/standin/idCard").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("{\"identity\":\"" + Base64.getEncoder().encodeToString(identity) + "\",\"photo\":\""
                        + Base64.getEncoder().encodeToString(photo) + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
        } catch (IOException e) {
            throw new IllegalStateException("the eID service did not take the card", e);
        }
    }

    /** Holds the card to the phone and returns the tag the phone's NFC reports for it. */
    public static Tag present(IdCard card) {
        inField = card;
        card.appSelected = false;
        card.file = null;
        return Tag.createMockTag(new byte[]{0x08, 0x21, 0x43, 0x65}, new int[]{3 /* IsoDep */}, new Bundle[]{new Bundle()}, 0);
    }

    public static IdCard inField() {
        return inField;
    }

    public static void remove() {
        inField = null;
    }

    public byte[] transceive(byte[] apdu) throws TagLostException {
        if (inField != this) throw new TagLostException("card removed");
        if (apdu == null || apdu.length < 4) return sw(0x67, 0x00);
        int ins = apdu[1] & 0xff, p1 = apdu[2] & 0xff, p2 = apdu[3] & 0xff;
        byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, Math.min(apdu.length, 5 + (apdu[4] & 0xff))) : new byte[0];
        if (ins == 0xa4 && p1 == 0x04) {
            appSelected = AID.equals(hex(data));
            file = null;
            return appSelected ? sw(0x90, 0x00) : sw(0x6a, 0x82);
        }
        if (ins == 0xa4 && p1 == 0x02) {
            if (!appSelected) return sw(0x69, 0x85);
            String id = hex(data);
            file = "0101".equals(id) ? identity : "0102".equals(id) ? photo : null;
            return file == null ? sw(0x6a, 0x82) : sw(0x90, 0x00);
        }
        if (ins == 0xb0) {
            if (file == null) return sw(0x69, 0x86);
            int offset = (p1 << 8) | p2, le = apdu.length > 4 ? (apdu[4] & 0xff) : 0;
            if (le == 0) le = 256;
            if (offset > file.length) return sw(0x6b, 0x00);
            byte[] part = Arrays.copyOfRange(file, offset, Math.min(file.length, offset + le));
            byte[] out = Arrays.copyOf(part, part.length + 2);
            out[part.length] = (byte) 0x90;
            return out;
        }
        return sw(0x6d, 0x00);
    }

    private static byte[] sw(int sw1, int sw2) {
        return new byte[]{(byte) sw1, (byte) sw2};
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
