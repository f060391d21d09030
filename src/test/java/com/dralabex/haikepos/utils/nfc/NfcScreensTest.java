/*
 * Drives the NfcTest activity with NFC hardware switched on in both the shadowed NfcAdapter and
 * the package manager. A ContactlessCard is presented as the tag of an ACTION_TECH_DISCOVERED
 * intent sent through newIntent, and the activity's cardInfo and its latest toast are checked;
 * then the card is removed and the same intent is sent again.
 */
package com.dralabex.haikepos.utils.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import standin.nfc.ContactlessCard;
import standin.nfc.ShadowCardIsoDep;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardIsoDep.class)
public class NfcScreensTest {

    @Before
    public void nfcHardware() {
        // Set in @Before, so the activity built in the test already sees both the hardware and the
        // FEATURE_NFC system feature.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @After
    public void removeCard() {
        ContactlessCard.remove();
    }

    @Test
    public void testScreenReadsTheCardAndShowsItsData() {
        ActivityController<NfcTest> controller = Robolectric.buildActivity(NfcTest.class).setup();
        NfcTest activity = controller.get();
        // After setup, the activity is the one the adapter has enabled for dispatch.
        assertSame(activity, shadowOf(NfcAdapter.getDefaultAdapter(activity)).getEnabledActivity());
        Intent tap = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, ContactlessCard.present(new ContactlessCard("6217000000009874", "2703", "LI/SI")));
        controller.newIntent(tap);
        assertEquals("6217000000009874", activity.cardInfo.getCardNumber());
        // Track 2 here uses an uppercase D separator, unlike the lowercase d in the balance
        // query's Extension.
        assertEquals("6217000000009874D270320100000000", activity.cardInfo.getTrack2());
        assertEquals("001", activity.cardInfo.getSeqid());
        assertEquals("2703", activity.cardInfo.getValidate());
        String toast = ShadowToast.getTextOfLatestToast();
        // Only the part before 55域 is compared, since the rest of the toast holds field 55.
        assertEquals("卡号=6217000000009874", toast.substring(0, toast.indexOf("55域")));

        // the card leaves before the next tap: the failed read keeps nothing of the card before
        ContactlessCard.remove();
        controller.newIntent(tap);
        assertNull(activity.cardInfo.getCardNumber());
        assertNull(activity.cardInfo.getTrack2());
        assertNull(activity.cardInfo.getValidate());
    }
}
