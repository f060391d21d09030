/*
 * Inflates the library's empty-state layout and checks its message text and retry view, then pins
 * two app R ids to fixed numbers. It runs with a plain Application, and the last two assertions
 * fail as soon as the built numbering moves either id.
 */
package com.pribevia.statelayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The given R's fixed numbers must name the resources the build makes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StateLayoutResourcesTest {
    @Test
    public void givenNumbersResolveToTheBuiltResources() {
        // A null parent is enough here, since only the inflated view tree is inspected.
        View empty = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.layout_empty, null);
        TextView message = empty.findViewById(R.id.tv_message);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.empty_tip), message.getText().toString());
        assertNotNull(empty.findViewById(R.id.tv_retry));
        assertEquals(com.dralabex.haikepos.R.id.bgt_login_out, 2131296326);
        assertEquals(com.dralabex.haikepos.R.id.tv_article2, 2131296981);
    }
}
