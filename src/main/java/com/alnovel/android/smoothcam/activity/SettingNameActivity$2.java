package com.alnovel.android.smoothcam.activity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

        /**
         * Cancel handler: closes the dialog without writing anything.
         */
        class SettingNameActivity$2 implements View.OnClickListener{
            AlertDialog dialog;

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        }
