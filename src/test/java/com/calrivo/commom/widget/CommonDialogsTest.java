/*
 * Drives the shared dialog widgets under Robolectric and checks who closes each one: its buttons,
 * its close icon, or only the caller once setNoClose(true) is set. Each test builds a dialog or
 * popup on a resumed activity and presses its views through click(). click() always acts on the
 * most recently shown dialog and then drains the main looper, so a dismiss that the press posts
 * has run before isShowing() is read. Every listener comes from record(), which appends a name to
 * the shared clicks list, and each test ends by checking that list.
 */
package com.calrivo.commom.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralabex.commom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Who closes the common dialogs: the buttons, the close icon, or the caller (setNoClose). */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogsTest {
    private Activity activity;
    /**
     * JUnit creates a new instance for each test, so this list starts empty every time and the
     * final toString() shows only that test's presses, in order.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so dialogs have a live
        // window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View.OnClickListener record(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(name);
            }
        };
    }

    /**
     * Acts on whichever dialog was shown last, so a test must show the dialog it means to press
     * just before calling this. It returns that same dialog so callers can read isShowing() after
     * the looper has run.
     */
    private Dialog click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void alertDialogButtonsCloseUnlessNoClose() {
        new IOSAlertDialog(activity).builder().setTitle("t").setMsg("m").setPositiveButton("ok", record("pos")).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no negative button and no setClose, both the negative button and the close icon
        // stay hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_neg).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.img_close).getVisibility());
        assertFalse(click(R.id.btn_pos).isShowing());

        // setNoClose(true) makes every button leave the dialog open, so the test must dismiss it
        // itself.
        IOSAlertDialog kept = new IOSAlertDialog(activity).builder().setNoClose(true)
                .setTip("tip", Gravity.CENTER, Color.RED).setMsg("m")
                .setNegativeButton("skip", record("neg")).setPositiveButton("go", Color.BLUE, record("pos"));
        kept.show();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.txt_tip).getVisibility());
        assertTrue(click(R.id.btn_neg).isShowing());
        assertTrue(click(R.id.btn_pos).isShowing());
        // The overload that takes a colour applies it as the positive button's text colour.
        assertEquals(Color.BLUE, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos)).getCurrentTextColor());
        kept.dismiss();
        // The first "pos" comes from the earlier dialog; "neg, pos" come from the kept one, whose
        // listeners ran even though it stayed open.
        assertEquals("[pos, neg, pos]", clicks.toString());
    }

    @Test
    public void closeIconClosesOrRunsItsListener() {
        // setClose(true) shows the close icon; with no close listener, pressing it just dismisses.
        new IOSAlertDialog(activity).builder().setClose(true).setMsg("m").setPositiveButton("ok", record("pos")).show();
        assertFalse(click(R.id.img_close).isShowing());

        new IOSAlertDialog(activity).builder().setNoClose(true).setMsg("m")
                .setOnCloseClickListener(record("close")).setPositiveButton("ok", record("pos")).show();
        // With setNoClose and a close listener, the icon runs only that listener and leaves the
        // dialog up; the positive listener never fires.
        assertTrue(click(R.id.img_close).isShowing());
        assertEquals("[close]", clicks.toString());
    }

    @Test
    public void oneButtonAndStateDialogs() {
        IOSOneBDialog one = new IOSOneBDialog(activity).builder().setNoClose(true).setTextColor(Color.GREEN)
                .setPositiveButton("sign", record("sign"));
        // setMsg is called after the builder chain on the returned object, before show().
        one.setMsg("msg").show();
        assertTrue(click(R.id.btn_pos).isShowing());
        one.dismiss();
        new IOSOneBDialog(activity).builder().setMsg("msg").setPositiveButton("ok", record("ok")).show();
        // Without setNoClose, the one-button dialog closes on its button.
        assertFalse(click(R.id.btn_pos).isShowing());

        new IOStateDialog(activity).builder().setMsg("msg").setSubMsg("收款功能")
                .setNegativeButton("later", record("later")).setPositiveButton("go", record("go")).show();
        TextView sub = ShadowDialog.getLatestDialog().findViewById(R.id.txt_sub_msg);
        assertEquals("收款功能", sub.getText().toString());
        // The state dialog has no setNoClose here, so its negative button dismisses it.
        assertFalse(click(R.id.btn_neg).isShowing());
        assertEquals("[sign, ok, later]", clicks.toString());
    }

    @Test
    public void dropPopupMarksThePickedRow() {
        DropPopupWindow<String> drop = new DropPopupWindow<>(activity, 300);
        drop.setList("全部", "支付成功", "支付失败");
        // A one-slot array, because the lambda can only capture effectively final locals.
        final int[] picked = {-1};
        drop.setOnItemClickListener((parent, view, position, id) -> picked[0] = position);
        drop.showAsDropDown(activity.findViewById(android.R.id.content));
        ListView list = drop.getContentView().findViewById(R.id.listcomlist);
        // Simulates a tap on row 2, the third item, passing the view the adapter builds for that
        // position.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals(2, picked[0]);
        // Choosing a row also dismisses the popup.
        assertFalse(drop.isShowing());

        // A row rebuilt after the pick renders position 2 with white text, which is how the chosen
        // row is marked.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals(Color.WHITE, ((TextView) row.findViewById(R.id.tv_pp_name)).getCurrentTextColor());
        assertEquals("支付失败", ((TextView) row.findViewById(R.id.tv_pp_name)).getText().toString());
    }

    @Test
    public void dropPopupTakesAnEmptyList() {
        DropPopupWindow<String> drop = new DropPopupWindow<>(activity, 300);
        drop.setList("全部", "支付成功");
        // An empty list replaces the earlier two items rather than adding to them.
        drop.setList(new ArrayList<String>());
        ListView list = drop.getContentView().findViewById(R.id.listcomlist);
        assertEquals(0, list.getAdapter().getCount());
        // With zero rows, the list's layout height is set to 0.
        assertEquals(0, list.getLayoutParams().height);
    }

    @Test
    public void editDialogHintOnAnEmptyField() {
        IOSEditDialog dialog = new IOSEditDialog(activity).builder().setHint("请输入用户名");
        dialog.show();
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
        assertEquals("请输入用户名", field.getHint().toString());
        // On an empty field the hint is shown and the cursor sits at 0.
        assertEquals(0, field.getSelectionEnd());
    }
}
