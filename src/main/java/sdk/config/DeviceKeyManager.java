/*
 * Creates and reads RSA key pairs held by the Android keystore provider, under one fixed device
 * alias and per-user aliases formed as a suffix followed by "keyAlias". The put methods generate a
 * pair on first use through generateKeyPair, then write the Base64 single-line public key into the
 * caller's Bundle. The static getters only read, and throw UPException when the alias is absent,
 * so the matching put method must have run first. The instance methods sign and verify strings
 * with SHA256withRSA under the instance's own alias field. Apart from that field, no state is kept
 * between calls: every method that reads keys loads its own KeyStore instance.
 */
package sdk.config;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.unionpay.fasteid.utils.UPException;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.security.auth.x500.X500Principal;

public class DeviceKeyManager {
    public static final String RSA_ALGORITHM = "RSA";
    public static final String SHA256_SIGN_ALGORITHM = "SHA256withRSA";
    public static final String SHA512_SIGN_ALGORITHM = "SHA512withRSA";
    public static final String ANDROID_KEYSTORE = "AndroidKeyStore";
    public static final String BKS_KEYSTORE = "BKS";
    public static final String DSA_ALGORITHM = "DSA";

    /**
     * Fixed alias of the device key pair; putDevicePublicKey creates it, and getDevicePrivateKey
     * fails with UPException until then.
     */
    public static final String DEVICE_KEY_ALIAS = "upSdkDeviceKeyAlias";
    /**
     * Appended to a user id or suffix to form a user key alias, e.g. suffix "42" gives
     * "42keyAlias"; the put and get methods must use the same suffix to reach the same pair.
     */
    public static final String KEY_ALIAS_SUFFIX = "keyAlias";

    /**
     * Alias read only by signData and verifyData. It is not built with KEY_ALIAS_SUFFIX, so those
     * methods find a key only if a pair exists under exactly this name, which can be changed per
     * instance.
     */
    public String alias = "upSdkAlias";

    public static PrivateKey getDevicePrivateKey() throws Exception {
        KeyStore androidkeystore = KeyStore.getInstance(ANDROID_KEYSTORE);
        // The AndroidKeyStore instance must be loaded, here with no stream, before containsAlias
        // or getKey can be used.
        androidkeystore.load(null);
        if (androidkeystore.containsAlias(DEVICE_KEY_ALIAS)) {
            // Keys held by this keystore take no password, hence the null.
            return (PrivateKey) androidkeystore.getKey(DEVICE_KEY_ALIAS, null);
        }

        throw new UPException("0000018", "设备密钥不存在，请初始化设备");
    }

    public static String getUserPublicKey(String suffix) throws Exception {
        // Same alias scheme as putUserPublicKey, so suffix should be the userId that was in the
        // Bundle there.
        String alias = suffix + KEY_ALIAS_SUFFIX;
        KeyStore androidkeystore = KeyStore.getInstance(ANDROID_KEYSTORE);
        androidkeystore.load(null);
        if (!androidkeystore.containsAlias(alias)) {
            throw new UPException("0000019", "用户公钥获取失败");
        }

        Certificate certificate = androidkeystore.getCertificate(alias);
        // NO_WRAP keeps the encoded public key on one line, the same format putUserPublicKey
        // writes.
        return Base64.encodeToString(certificate.getPublicKey().getEncoded(), Base64.NO_WRAP);
    }

    public static PrivateKey getUserPrivateKey(String suffix) throws Exception {
        String alias = suffix + KEY_ALIAS_SUFFIX;
        KeyStore androidkeystore = KeyStore.getInstance(ANDROID_KEYSTORE);
        androidkeystore.load(null);
        if (androidkeystore.containsAlias(alias)) {
            return (PrivateKey) androidkeystore.getKey(alias, null);
        }

        throw new UPException("0000019", "用户私钥获取失败");
    }

    public String signData(String data) throws KeyStoreException, UnrecoverableEntryException, NoSuchAlgorithmException, InvalidKeyException, SignatureException, IOException, CertificateException {
        // getBytes uses the platform default charset; verifyData encodes the same way, so a
        // signature checks out only against the identical string under that charset.
        byte[] dataBytes = data.getBytes();
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // A missing entry, or one that is not a private-key entry, makes this method return null
        // instead of throwing.
        KeyStore.Entry entry = keyStore.getEntry(alias, null);
        if (entry == null) {
            Log.w(ContentValues.TAG, "No key found under alias: " + alias);
            Log.w(ContentValues.TAG, "Exiting signData()...");
            return null;
        }

        if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
            Log.w(ContentValues.TAG, "Not an instance of a PrivateKeyEntry");
            Log.w(ContentValues.TAG, "Exiting signData()...");
            return null;
        }

        // SHA256withRSA matches the SHA-256 digest authorized when generateKeyPair builds keys on
        // API 23 and later.
        Signature s = Signature.getInstance(SHA256_SIGN_ALGORITHM);

        s.initSign(((KeyStore.PrivateKeyEntry) entry).getPrivateKey());
        s.update(dataBytes);
        byte[] signature = s.sign();
        // Base64.DEFAULT output may contain line breaks; verifyData decodes with the same flag, so
        // the returned string can be passed to it unchanged.
        return Base64.encodeToString(signature, Base64.DEFAULT);
    }

    public static void putDevicePublicKey(Context context, Bundle bundle) throws Exception {
        KeyStore androidkeystore = KeyStore.getInstance(ANDROID_KEYSTORE);
        androidkeystore.load(null);
        // The first call creates the device pair; later calls reuse it, so the published public
        // key stays the same across calls.
        if (!androidkeystore.containsAlias(DEVICE_KEY_ALIAS)) {
            generateKeyPair(context, DEVICE_KEY_ALIAS);
        }

        PrivateKey devicePrivateKey = (PrivateKey) androidkeystore.getKey(DEVICE_KEY_ALIAS, null);
        // The public key is taken from the certificate the keystore stores with the pair.
        Certificate certificate = androidkeystore.getCertificate(DEVICE_KEY_ALIAS);
        String devicePubKey = Base64.encodeToString(certificate.getPublicKey().getEncoded(), Base64.NO_WRAP);
        // Guards against an empty encoding; the exception code is the same one getDevicePrivateKey
        // uses for a missing device key.
        if (TextUtils.isEmpty(devicePubKey)) {
            throw new UPException("0000018", "设备公钥读取失败");
        }

        bundle.putString("devicePubKey", devicePubKey);
    }

    public static void putUserPublicKey(Context context, Bundle bundle) throws Exception {
        // The alias comes from the Bundle's userId; if that key is absent, getString yields null
        // and the alias becomes "nullkeyAlias".
        String alias = bundle.getString("userId") + KEY_ALIAS_SUFFIX;
        KeyStore androidkeystore = KeyStore.getInstance(ANDROID_KEYSTORE);
        androidkeystore.load(null);
        if (!androidkeystore.containsAlias(alias)) {
            generateKeyPair(context, alias);
        }

        PrivateKey userPrivateKey = (PrivateKey) androidkeystore.getKey(alias, null);
        Certificate certificate = androidkeystore.getCertificate(alias);
        String userPubKey = Base64.encodeToString(certificate.getPublicKey().getEncoded(), Base64.NO_WRAP);
        if (TextUtils.isEmpty(userPubKey)) {
            throw new UPException("0000019", "用户公钥读取失败");
        }

        bundle.putString("userPubKey", userPubKey);
    }

    public static KeyPair generateKeyPair(Context context, String alias) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        // Certificate validity runs from now to 1000 years ahead.
        Calendar start = new GregorianCalendar();
        Calendar end = new GregorianCalendar();
        end.add(Calendar.YEAR, 1000);

        KeyPairGenerator kpg = KeyPairGenerator.getInstance(RSA_ALGORITHM, ANDROID_KEYSTORE);
        AlgorithmParameterSpec algorithmParameterSpec;

        // Below API 23 only the older KeyPairGeneratorSpec, which needs a Context, is available;
        // from API 23 KeyGenParameterSpec is used and the context is not read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            algorithmParameterSpec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(alias)
                    .setSubject(new X500Principal("CN=" + alias))
                    .setSerialNumber(BigInteger.valueOf(1337))
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();
        }
        else {
            // Keys from this branch may only sign, with SHA-256 digests and PKCS#1 padding, which
            // is what SHA256withRSA in signData requires.
            algorithmParameterSpec = new KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_SIGN )
                    .setCertificateSubject(new X500Principal("CN=" + alias))
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                    .setCertificateSerialNumber(BigInteger.valueOf(1337))
                    .setCertificateNotBefore(start.getTime())
                    .setCertificateNotAfter(end.getTime())
                    .build();
        }

        // Initializing with the alias-bearing spec makes generateKeyPair store the pair in the
        // keystore under that alias, where the other methods read it back.
        kpg.initialize(algorithmParameterSpec);

        return kpg.generateKeyPair();
    }

    /**
     * Returns the entry under alias only when it is a private-key entry, otherwise null after
     * logging; it runs the same checks as signData but leaves signing to the caller.
     */
    public static KeyStore.Entry getKeyEntry(String alias) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableEntryException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        KeyStore.Entry entry = keyStore.getEntry(alias, null);
        if (entry == null) {
            Log.w(ContentValues.TAG, "No key found under alias: " + alias);
            Log.w(ContentValues.TAG, "Exiting signData()...");
            return null;
        }

        if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
            Log.w(ContentValues.TAG, "Not an instance of a PrivateKeyEntry");
            Log.w(ContentValues.TAG, "Exiting signData()...");
            return null;
        }

        return entry;
    }

    public boolean verifyData(String input, String signatureStr) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableEntryException, InvalidKeyException, SignatureException {
        byte[] data = input.getBytes();
        byte[] signature;
        // A null signature is rejected before the keystore is touched; malformed Base64 makes
        // decode throw IllegalArgumentException, which is turned into false.
        if (signatureStr == null) {
            Log.w(ContentValues.TAG, "Invalid signature.");
            Log.w(ContentValues.TAG, "Exiting verifyData()...");
            return false;
        }
        else {
            try {
                signature = Base64.decode(signatureStr, Base64.DEFAULT);
            }
            catch (IllegalArgumentException e) {
                return false;
            }
        }

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        KeyStore.Entry entry = keyStore.getEntry(alias, null);
        if (entry == null) {
            Log.w(ContentValues.TAG, "No key found under alias: " + alias);
            Log.w(ContentValues.TAG, "Exiting verifyData()...");
            return false;
        }
        else if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
            Log.w(ContentValues.TAG, "Not an instance of a PrivateKeyEntry");
            return false;
        }
        else {
            Signature s = Signature.getInstance(SHA256_SIGN_ALGORITHM);
            // Verification uses the certificate stored with the entry, so only the public half of
            // the pair checks the signature.
            s.initVerify(((KeyStore.PrivateKeyEntry) entry).getCertificate());
            s.update(data);
            return s.verify(signature);
        }
    }
}
