/*
 * Runs a card read in three hops. NFC reader mode, enabled only between onResume and onPause,
 * delivers the tag. onTagDiscovered moves the blocking APDU exchange to a pool thread. The outcome
 * then comes back to the UI thread for report. report is the single exit, and the reported flag
 * lets only the first of cancel, missing NFC or a finished read send a result.
 */
package com.unionpay.fasteid.activity;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sdk.interaction.interactionidentity.R;
import com.sdk.interaction.interactionidentity.utils.HexUtil;
import com.sdk.interaction.interactionidentity.utils.ThreadManager;
import com.unionpay.fasteid.FastEidSDK;
import com.unionpay.fasteid.utils.LogUtils;
import com.unionpay.fasteid.vo.EquipmentInformation;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Reads the ID card held to the phone over NFC (IsoDep): selects the eID application, reads the
 * identity file and the photo file, keeps the photo at the "nfcPicPath" extra when one is given,
 * and reports the read's reqId (the SHA-256 of what the card holds) to FastEidSDK's callback.
 */
public class ReadCardActivity extends Activity implements NfcAdapter.ReaderCallback {
    /** The eID application on the card, and its two files. */
    public static final byte[] EID_AID = {(byte) 0xa0, 0x00, 0x00, 0x00, 0x03, (byte) 0x86, (byte) 0x98, 0x07, 0x01};
    public static final int FILE_IDENTITY = 0x0101;
    public static final int FILE_PHOTO = 0x0102;
    /** Card step failed: no NFC, or the card could not be read. */
    public static final String CODE_READ_FAILED = "0000022";

    private NfcAdapter adapter;
    private TextView stateView;
    /**
     * Set by the first report; every report call runs on the UI thread, so later results, such as
     * a second tap after success, are dropped.
     */
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_read_card);
        stateView = findViewById(R.id.sdk_read_card_state);
        findViewById(R.id.sdk_read_card_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report("-1", getString(R.string.sdk_user_cancel_operation), null);
            }
        });
        adapter = NfcAdapter.getDefaultAdapter(this);
        // Reports failure at once but leaves the screen open; onResume repeats this check and so
        // never enables reader mode.
        if (adapter == null || !adapter.isEnabled()) {
            stateView.setText(R.string.sdk_read_card_no_nfc);
            report(CODE_READ_FAILED, getString(R.string.sdk_read_card_no_nfc), null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null && adapter.isEnabled()) {
            // Reader mode routes NFC-A and NFC-B tags to this activity while it is in the
            // foreground, and the skip flag stops the platform from running its own NDEF check on
            // the tag.
            adapter.enableReaderMode(this, this, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B
                    | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
        }
    }

    @Override
    protected void onPause() {
        if (adapter != null && adapter.isEnabled()) adapter.disableReaderMode(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never closes the screen directly; it reports a cancel and
        // leaves closing to the callback, or to finish() when no callback is set.
        report("-1", getString(R.string.sdk_user_cancel_operation), null);
    }

    @Override
    public void onTagDiscovered(final Tag tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stateView.setText(R.string.sdk_read_card_reading);
            }
        });
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String reqId = null;
                try {
                    reqId = readCard(tag);
                } catch (IOException e) {
                    // Only I/O errors are caught, such as the tag leaving the field; the null
                    // reqId then becomes a failure report.
                    LogUtils.e("read card: " + e);
                }
                final String id = reqId;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (id == null) {
                            stateView.setText(R.string.sdk_read_card_failed);
                            report(CODE_READ_FAILED, getString(R.string.sdk_read_card_failed), null);
                        } else {
                            report("0000", "", id);
                        }
                    }
                });
            }
        });
    }

    private String readCard(Tag tag) throws IOException {
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep == null) return null;
        isoDep.connect();
        try {
            // SELECT by name uses P1 0x04 and P2 0x00 with the AID as data; any status other than
            // 90 00 ends the read as failed.
            if (!ok(isoDep.transceive(command(0xa4, 0x04, 0x00, EID_AID)))) return null;
            byte[] identity = readFile(isoDep, FILE_IDENTITY);
            byte[] photo = readFile(isoDep, FILE_PHOTO);
            if (identity == null || photo == null) return null;
            String picPath = getIntent().getStringExtra("nfcPicPath");
            // The photo is written only when the caller passed a path; a write error throws
            // IOException, which turns the whole read into a failure.
            if (!TextUtils.isEmpty(picPath)) {
                try (FileOutputStream out = new FileOutputStream(picPath)) {
                    out.write(photo);
                }
            }
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            all.write(identity);
            all.write(photo);
            // The reqId covers the identity bytes followed by the photo bytes, in that order,
            // taken as hex text; a different order would give a different value.
            return HexUtil.hash(HexUtil.bytesToHex(all.toByteArray()));
        } finally {
            isoDep.close();
        }
    }

    /** SELECT the file, then READ BINARY in chunks until the card says the end is passed. */
    private static byte[] readFile(IsoDep isoDep, int fileId) throws IOException {
        // SELECT by file id uses P1 0x02 and P2 0x0c, with the id split high byte first, so
        // FILE_PHOTO gives 00 A4 02 0C 02 01 02.
        if (!ok(isoDep.transceive(command(0xa4, 0x02, 0x0c, new byte[]{(byte) (fileId >> 8), (byte) fileId})))) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each READ BINARY asks for 0xe0 (224) bytes, with the offset's high and low bytes in P1
        // and P2; no read starts at 0x8000 or beyond.
        for (int offset = 0; offset < 0x8000; ) {
            byte[] answer = isoDep.transceive(new byte[]{0x00, (byte) 0xb0, (byte) (offset >> 8), (byte) offset, (byte) 0xe0});
            if (!ok(answer)) break;
            int n = answer.length - 2;
            out.write(answer, 0, n);
            offset += n;
            // A short chunk marks the end of the file, so a 500-byte file reads as 224, 224 and
            // then 52. When the length is a multiple of 224, the loop instead ends on the next
            // read's non-90 00 status.
            if (n < 0xe0) break;
        }
        return out.size() == 0 ? null : out.toByteArray();
    }

    /**
     * Builds a short APDU with CLA 0x00 (apdu[0] stays zero) and no Le byte. Lc is a single byte,
     * so data must stay under 256 bytes.
     */
    private static byte[] command(int ins, int p1, int p2, byte[] data) {
        byte[] apdu = new byte[5 + data.length];
        apdu[1] = (byte) ins;
        apdu[2] = (byte) p1;
        apdu[3] = (byte) p2;
        apdu[4] = (byte) data.length;
        System.arraycopy(data, 0, apdu, 5, data.length);
        return apdu;
    }

    private static boolean ok(byte[] answer) {
        return answer != null && answer.length >= 2
                && Arrays.equals(Arrays.copyOfRange(answer, answer.length - 2, answer.length), new byte[]{(byte) 0x90, 0x00});
    }

    /** Reports once; the SDK closes this screen. */
    private void report(String code, String msg, String reqId) {
        if (reported) return;
        reported = true;
        // The activity travels in the result so the receiver can close it. reqId is null on every
        // path except success, and resMsg is empty on success.
        EquipmentInformation info = new EquipmentInformation();
        info.setResMsg(msg);
        info.setReqId(reqId);
        info.setActivity(this);
        FastEidSDK.FastEidCallback callback = FastEidSDK.getInstance().getEidCallback();
        if (callback != null) {
            callback.onResult(code, info);
        } else {
            finish();
        }
    }
}
