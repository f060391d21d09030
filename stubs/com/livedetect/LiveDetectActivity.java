// Stand-in for the vendor liveness SDK (com.livedetect): no face engine or camera here, so every check ends as "no face detected".
package com.livedetect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Takes the settings Bundle "comprehensive_set" (actions: action digits, selectActionsNum,
 * isRandomable) and answers with the Bundle "result" the SDK returns: mMove (the actions asked
 * for), check_pass, mRezion (why it failed) and pic_result (the captured frame, none here).
 */
public class LiveDetectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle settings = getIntent().getBundleExtra("comprehensive_set");
        if (settings == null) {
            settings = new Bundle();
        }
        List<String> actions = new ArrayList<>();
        for (char c : settings.getString("actions", "").toCharArray()) {
            actions.add(String.valueOf(c));
        }
        if (settings.getBoolean("isRandomable")) {
            Collections.shuffle(actions);
        }
        int count = actions.size();
        try {
            count = Math.min(count, Integer.parseInt(settings.getString("selectActionsNum", "")));
        } catch (NumberFormatException e) {
            count = actions.size();
        }
        StringBuilder move = new StringBuilder();
        for (String action : actions.subList(0, count)) {
            move.append(action);
        }
        Bundle result = new Bundle();
        result.putString("mMove", move.toString());
        result.putBoolean("check_pass", false);
        result.putString("mRezion", "未检测到人脸");
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }
}
