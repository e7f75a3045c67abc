/*
 * Camera settings menu that opens the video resolution and panorama quality screens and offers a
 * reset of the stored sizes. The reset dialog writes the same default SharedPreferences keys that
 * ResolutionActivity reads, so a reset shows up the next time that screen opens. The finish button
 * returns to CameraActivity, clearing the screens above it.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.protocol.Bangjudge;

import utils.sys.ScreenUtil;

public class SettingCameraActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout videoResoLayout;
	private LinearLayout panoQualityLayout;
	private LinearLayout cameraResetLayout;

	private RelativeLayout backLayout;
	private TextView finishView;

	private SharedPreferences prefs;


	private void initViews() {
		videoResoLayout = (LinearLayout) findViewById(R.id.ll_vid_reso);
		videoResoLayout.setOnClickListener(this);

		panoQualityLayout = (LinearLayout) findViewById(R.id.ll_pano_quality);
		panoQualityLayout.setOnClickListener(this);

		cameraResetLayout = (LinearLayout) findViewById(R.id.ll_camera_reset);
		cameraResetLayout.setOnClickListener(this);

		finishView = (TextView) findViewById(R.id.tv_finish);
		finishView.setOnClickListener(this);

		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(this);
	}

	/**
	 * Shows a confirm dialog whose width is three quarters of the shorter screen side, e.g. a 1080
	 * by 1920 screen gives 810 px.
	 */
	private void showResetDialog() {
		View view = getLayoutInflater().inflate(R.layout.layout_reset_tip, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setView(view);
		dialog.show();
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager.LayoutParams params = window.getAttributes();
		int width = ScreenUtil.getScreenWidth();
		int height = ScreenUtil.getScreenHeight();
		if (width > height) {
			params.width = height * 3 / 4;
		} else {
			params.width = width * 3 / 4;
		}
		window.setAttributes(params);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		TextView resetTextView = view.findViewById(R.id.tv_reset);
		resetTextView.setText(R.string.camera_reset_confirm);
		TextView confirmText = view.findViewById(R.id.tv_confirm);
		confirmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Front video resets to 1280x720, unlike the 1920x1080 that ResolutionActivity
				// falls back to only when no value is stored at all.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("pano_picture_size", "1280x720");
				editor.apply();
				editor.putString("front_video_size", "1280x720");
				editor.apply();
				editor.putString("back_video_size", "1920x1080");
				editor.apply();



				dialog.dismiss();
			}
		});

		TextView cancelText = view.findViewById(R.id.tv_cancel);
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_vid_reso:
				Intent resoIntent = new Intent(this, ResolutionActivity.class);
				startActivity(resoIntent);
				break;
			case R.id.ll_pano_quality:
				Intent qualityIntent = new Intent(this, SettingPanoActivity.class);
				startActivity(qualityIntent);
				break;
			case R.id.ll_camera_reset:
				showResetDialog();
				break;
			case R.id.rl_back:
				finish();
				break;
			case R.id.tv_finish:
				// CLEAR_TOP brings back the existing CameraActivity and closes this screen and any
				// others above it.
				Intent intent = new Intent(this, CameraActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.setStatusBarColor(Color.BLACK);
		}
		if (!Bangjudge.hasNotch(this)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_setting_camera);

		// prefs is set here because the reset dialog's confirm handler uses it.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		initViews();
	}
}
