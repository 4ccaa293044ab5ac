/*
 * Opens the remarks list from the overview's floating button and checks that the server's remarks
 * appear newest first. It then adds a remark through the TextDialog and checks that it lands at
 * the top of the list and is posted to SaveRemark as an outgoing remark.
 */
package com.dalrevio.mobile.android.econnectapp.ui.remarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrevio.mobile.android.econnectapp.AppTestBase;
import com.dalrevio.mobile.android.econnectapp.R;
import com.dalrevio.mobile.android.econnectapp.model.remark.Remark;
import com.google.gson.JsonObject;

import org.junit.Test;

public class RemarksActivityTest extends AppTestBase {

    private Remark row(int position) {
        // Reads the adapter's item rather than the row view, so it does not depend on which rows
        // are laid out.
        return (Remark) ((ListView) host.top().findViewById(R.id.listview)).getAdapter().getItem(position);
    }

    @Test
    public void remarksShowNewestFirstAndAnAddedOneReachesTheServer() {
        // Withdrawing messages keeps a popup from taking the top activity after sign-in, which
        // would break the cast to RemarksActivity.
        server.withdrawMessages();
        signIn().findViewById(R.id.fabRemarks).performClick();
        host.settle();
        RemarksActivity remarks = (RemarksActivity) host.top();
        ListView list = (ListView) remarks.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Received", row(0).Title);
        assertEquals("Gate code", row(1).Title);

        shadowOf(remarks).clickMenuItem(R.id.action_add_remark);
        host.settle();
        ((EditText) dialog("TextDialog").findViewById(R.id.editText)).setText("Ramp 3 is closed, unloading at ramp 5.");
        pressDialogButton("TextDialog", DialogInterface.BUTTON_POSITIVE);

        // The list grows straight away, before the server call is awaited, and the new remark
        // takes position 0, in keeping with newest-first order.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Ramp 3 is closed, unloading at ramp 5.", row(0).Text);
        assertTrue(host.waitFor(() -> server.lastCall("SaveRemark") != null, TIMEOUT));
        JsonObject sent = server.lastCall("SaveRemark").body().getAsJsonObject()
                .getAsJsonObject("remarkRequest").getAsJsonObject("Remark");
        assertEquals("Ramp 3 is closed, unloading at ramp 5.", sent.get("Text").getAsString());
        // InComing false marks the remark as one written on the device.
        assertEquals(false, sent.get("InComing").getAsBoolean());
    }
}
