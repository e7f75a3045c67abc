/*
 * Dismisses the given dialog and finishes the upgrade activity on click; both fields must be set
 * first.
 */
package com.alnovel.android.smoothcam.activity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class UpgradeLeaveListener implements View.OnClickListener {
    AlertDialog dialog;
    UpgradeActivity activity;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        this.activity.finish();
    }
}
