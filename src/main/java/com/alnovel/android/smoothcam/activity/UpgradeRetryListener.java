/*
 * Dismisses the dialog and restarts a version query on the activity. It creates the loading dialog
 * if none exists, shows it, starts refreshVersionInfo polling and arms the 5-second timeout, as
 * the activity's own refresh paths do.
 */
package com.alnovel.android.smoothcam.activity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.view.LoadingDialog;

class UpgradeRetryListener implements View.OnClickListener {
    AlertDialog dialog;
    UpgradeActivity activity;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        VersionManager.getInstance().update(this.activity);


        if (this.activity.loadingDialog == null) {
            this.activity.loadingDialog = new LoadingDialog().createDialog(this.activity);
        }
        this.activity.loadingDialog.showDialog();
        this.activity.refreshVersionInfo();
        this.activity.startTimeoutTimer();
    }
}
