package standin.nfc;

import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;

/** Robolectric's IsoDep, with each command handed to the ID card stand-in held to the phone. */
@Implements(IsoDep.class)
public class ShadowIdCardIsoDep extends ShadowIsoDep {
    @Implementation
    @Override
    protected byte[] transceive(byte[] data) throws IOException {
        IdCard card = IdCard.inField();
        if (card == null) throw new TagLostException("no card");
        return card.transceive(data);
    }
}
