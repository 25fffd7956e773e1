/*
 * Shows the activity's loading dialog and inspects it through Robolectric's latest AlertDialog.
 * The content view's first child must be a FrameLayout whose first child is an indeterminate
 * ProgressBar, and the dialog must not be cancelable until dismissLoadingDialog hides it.
 */
package com.dralarix.companion;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dralarix.companion.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// The loading dialog shows layout loading_alert, cannot be cancelled, and goes away.
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsLoadingAlertAndDismissesIt() {
        AppHost host = AppHost.start();

        host.activity().showLoadingDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The casts pin the layout's shape: a different root or child order in the layout makes
        // this throw ClassCastException rather than fail an assert.
        FrameLayout root = (FrameLayout) content.getChildAt(0);
        assertTrue(((ProgressBar) root.getChildAt(0)).isIndeterminate());
        assertFalse(org.robolectric.Shadows.shadowOf(dialog).isCancelable());

        host.activity().dismissLoadingDialog();
        assertFalse(dialog.isShowing());
    }
}
