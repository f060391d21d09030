// Stand-in for the TeldaTec face engine: finds a face and its eye/mouth cues in the NV21 luma plane, no vendor model.
package com.teldatec.sdk.actionlive;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;

import com.beltelor.multifacetrackerlib.bean.FaceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A face is the bounding box of the bright pixels (luma above 128) when it covers at least 2% of
 * the frame. Inside it, dark pixels (luma below 80) in the eye band (25%-45% of its height) and in
 * the mouth band (65%-95%) are the cues: a blink is the eye cue falling under 40% of its highest
 * value since the action was asked, an open mouth the mouth cue rising over 1.8 times its lowest
 * value, a nod the face centre moving by 8% of the face height, a head turn by 8% of its width.
 * A cue of another action than the one asked is an action error.
 */
public class TeldaTecActionLiveManager {

    public interface ActionLiveListener {
        void onActionLiveMatch(byte[] data, FaceInfo info, LivenessType type);

        void onActionLiveError(byte[] data, FaceInfo info, LivenessType type);
    }

    public interface GoodFaceListener {
        void onGoodFaceAvailable(byte[] data, FaceInfo info);
    }

    private final Context context;
    private boolean ready;
    private ActionLiveListener actionLiveListener;
    private GoodFaceListener goodFaceListener;
    private LivenessType checking = LivenessType.LivenessTypeNone;
    private float eyeMax, mouthMin, yMin, yMax, xMin, xMax;

    public TeldaTecActionLiveManager(Context context) {
        this.context = context;
    }

    public boolean init(String licenseKey) {
        ready = context != null && !TextUtils.isEmpty(licenseKey);
        return ready;
    }

    public void setActionLiveListener(ActionLiveListener listener) {
        actionLiveListener = listener;
    }

    public void setGoodFaceListener(GoodFaceListener listener) {
        goodFaceListener = listener;
    }

    public synchronized void checkLiveness(LivenessType type) {
        checking = type == null ? LivenessType.LivenessTypeNone : type;
        eyeMax = -1;
        mouthMin = -1;
        yMin = xMin = Float.MAX_VALUE;
        yMax = xMax = -Float.MAX_VALUE;
    }

    public void destroy() {
        ready = false;
    }

    public synchronized List<FaceInfo> updateFrame(byte[] nv21, int width, int height, int orientation) {
        List<FaceInfo> faces = new ArrayList<>();
        if (!ready || nv21 == null || nv21.length < width * height) return faces;
        int l = width, t = height, r = -1, b = -1, count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((nv21[y * width + x] & 0xff) > 128) {
                    count++;
                    if (x < l) l = x;
                    if (x > r) r = x;
                    if (y < t) t = y;
                    if (y > b) b = y;
                }
            }
        }
        if (count < width * height / 50 || r <= l || b <= t) return faces;
        FaceInfo info = new FaceInfo();
        info.setRect(new RectF(l, t, r + 1, b + 1));
        info.setRotationAngles(new float[]{0f, 0f, 0f});
        faces.add(info);
        float eye = darkShare(nv21, width, l, r, t + (b - t) * 0.25f, t + (b - t) * 0.45f);
        float mouth = darkShare(nv21, width, l, r, t + (b - t) * 0.65f, t + (b - t) * 0.95f);
        float cx = (l + r) / 2f, cy = (t + b) / 2f;
        if (goodFaceListener != null && l > 0 && t > 0 && r < width - 1 && b < height - 1 && eye > 0) {
            goodFaceListener.onGoodFaceAvailable(nv21, info);
        }
        if (actionLiveListener == null || checking == LivenessType.LivenessTypeNone) return faces;
        eyeMax = Math.max(eyeMax, eye);
        mouthMin = mouthMin < 0 ? mouth : Math.min(mouthMin, mouth);
        yMin = Math.min(yMin, cy);
        yMax = Math.max(yMax, cy);
        xMin = Math.min(xMin, cx);
        xMax = Math.max(xMax, cx);
        boolean blink = eyeMax > 0 && eye < eyeMax * 0.4f;
        boolean mouthOpen = mouthMin > 0 && mouth > mouthMin * 1.8f;
        boolean nod = yMax - yMin > (b - t) * 0.08f;
        boolean turn = xMax - xMin > (r - l) * 0.08f;
        LivenessType seen = blink ? LivenessType.LivenessTypeBlink : mouthOpen ? LivenessType.LivenessTypeMouthOpen
                : nod ? LivenessType.LivenessTypeNod : turn ? turnType(cx) : LivenessType.LivenessTypeNone;
        if (seen == LivenessType.LivenessTypeNone) return faces;
        LivenessType asked = checking;
        if (seen == asked) {
            checkLiveness(LivenessType.LivenessTypeNone);
            actionLiveListener.onActionLiveMatch(nv21, info, asked);
        } else {
            checkLiveness(asked);
            actionLiveListener.onActionLiveError(nv21, info, asked);
        }
        return faces;
    }

    private LivenessType turnType(float cx) {
        return cx < (xMin + xMax) / 2 ? LivenessType.LivenessTypeHeadTurnLeft : LivenessType.LivenessTypeHeadTurnRight;
    }

    private static float darkShare(byte[] nv21, int width, int l, int r, float top, float bottom) {
        int dark = 0, all = 0;
        for (int y = (int) top; y < (int) bottom; y++) {
            for (int x = l; x <= r; x++) {
                all++;
                if ((nv21[y * width + x] & 0xff) < 80) dark++;
            }
        }
        return all == 0 ? 0 : (float) dark / all;
    }
}
