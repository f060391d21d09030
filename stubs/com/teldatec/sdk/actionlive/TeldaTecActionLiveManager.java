// Stand-in for the TeldaTec face engine: no vendor licence can be had here, so init (the licence check) always refuses.
package com.teldatec.sdk.actionlive;

import android.content.Context;

import com.beltelor.multifacetrackerlib.bean.FaceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * init is the vendor's licence check and returns false for every key, so the engine never starts:
 * it finds no faces and reports no actions. Only the members the code calls.
 */
public class TeldaTecActionLiveManager {

    public interface ActionLiveListener {
        void onActionLiveMatch(byte[] data, FaceInfo info, LivenessType type);

        void onActionLiveError(byte[] data, FaceInfo info, LivenessType type);
    }

    public interface GoodFaceListener {
        void onGoodFaceAvailable(byte[] data, FaceInfo info);
    }

    public TeldaTecActionLiveManager(Context context) {
    }

    public boolean init(String licenseKey) {
        return false;
    }

    public void setActionLiveListener(ActionLiveListener listener) {
    }

    public void setGoodFaceListener(GoodFaceListener listener) {
    }

    public void checkLiveness(LivenessType type) {
    }

    public void destroy() {
    }

    public List<FaceInfo> updateFrame(byte[] nv21, int width, int height, int orientation) {
        return new ArrayList<>();
    }
}
