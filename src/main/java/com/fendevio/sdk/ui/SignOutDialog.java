/*
 * Shows the exit dialog. When the dialog is created it inflates a layout looked up by resource
 * name, binds four views and loads a banner image from the current login message with Glide. A
 * click on the image opens the configured link. If no link is configured, it either opens the
 * package named by UConstants.packageName or falls back to the jump URL. One button relaunches
 * that package with an action and game id, another quits the game, and the last one dismisses the
 * dialog. onStart sizes the window by screen orientation.
 */
package com.fendevio.sdk.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.WancmsSDKManager;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;

import java.util.List;

public class SignOutDialog extends AlertDialog implements View.OnClickListener {

	private Context context;
	private TextView sign_out_gonglue, sign_out_gameout;
	private ImageView sign_out_cancle, sign_out_img;
	/**
	 * Notified first when the player confirms quitting, before the SDK is recycled and the process
	 * exits.
	 */
	OnQuitAppListener listener;

	public SignOutDialog(Context context, OnQuitAppListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Both placeholder and error use the same drawable. When context or its resources are null,
	 * options stay null and the image loads with no fallback drawable. imgurl is null whenever no
	 * login message has been stored yet.
	 */
	private void setOutImage() {
		String imgurl = null;
		if (LoginMsgConfig.LOGIN_MSG != null)
			imgurl = LoginMsgConfig.LOGIN_MSG.getTuichupic();
		RequestOptions options = null;
		if (context != null && context.getResources() != null) {
			options =
					new RequestOptions()
							.error(MResource.getIdByName(context, "drawable", "wancms_sign_img"))
							.placeholder(MResource.getIdByName(context, "drawable", "wancms_sign_img"));
		}
		Glide.with(context).load(imgurl).apply(options).into(sign_out_img);
	}

	/**
	 * Must run after setContentView, because findViewById searches the inflated layout; onCreate
	 * keeps that order. All four views share this dialog as their click listener, and onClick
	 * tells them apart by id.
	 */
	public void init() {
		sign_out_gonglue = findViewById(MResource.getIdByName(context, "id", "sign_out_gonglue"));
		sign_out_gameout = findViewById(MResource.getIdByName(context, "id", "sign_out_gameout"));
		sign_out_cancle = findViewById(MResource.getIdByName(context, "id", "sign_out_cancle"));
		sign_out_img = findViewById(MResource.getIdByName(context, "id", "sign_out_img"));
		sign_out_img.setOnClickListener(this);
		sign_out_cancle.setOnClickListener(this);
		sign_out_gameout.setOnClickListener(this);
		sign_out_gonglue.setOnClickListener(this);
		setOutImage();
	}

	@Override
	public void onClick(View v) {
		// The configured link is followed only when both the picture and its link are non-empty. A
		// link without a picture falls through to the package or jump-URL path below.
		if (sign_out_img.getId() == v.getId()) {
			if (LoginMsgConfig.LOGIN_MSG != null && !TextUtils.isEmpty(LoginMsgConfig.LOGIN_MSG.getTuichupic())
					&& !TextUtils.isEmpty(LoginMsgConfig.LOGIN_MSG.getTuichupicurl())) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(LoginMsgConfig.LOGIN_MSG.getTuichupicurl());
				intent.setData(content_url);
				context.startActivity(intent);
			} else {
				// The launch intent gets an empty bundle here, unlike the other button, which
				// passes actionId and gid.
				if (Util.isAppInstalled(context, UConstants.packageName)) {
					Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(UConstants.packageName);
					Bundle bundle = new Bundle();
					mIntent.putExtras(bundle);
					context.startActivity(mIntent);
				} else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(UConstants.getInstance().getJumpAppUrl());
					intent.setData(content_url);
					context.startActivity(intent);
				}
			}
		}
		// The process list holds only this app's own processes, so the kill never reaches the
		// companion app; its task is cleared instead, so the launch starts it fresh and it receives
		// the actionId 3 and gid extras below.
		if (sign_out_gonglue.getId() == v.getId()) {
			if (Util.isAppInstalled(context, UConstants.packageName)) {
				// The running check only gates the kill loop; the relaunch below happens whether
				// or not the package was running.
				if (Util.isRunning(context, UConstants.packageName)) {
					ActivityManager mActivityManager = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningAppProcessInfo> list = mActivityManager
							.getRunningAppProcesses();
					for (ActivityManager.RunningAppProcessInfo apinfo : list) {
						if (apinfo.processName.equals(UConstants.packageName)) {
							android.os.Process.killProcess(apinfo.pid);
						}
					}
				}
				Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(UConstants.packageName);
				Bundle bundle = new Bundle();
				bundle.putInt("actionId", 3);
				bundle.putString("gid", WancmsSDKAppService.gameid);
				mIntent.putExtras(bundle);
				// NEW_TASK lets the launch start a new task when context is not an Activity.
				// CLEAR_TASK discards any existing task of that package.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(mIntent);
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(UConstants.getInstance().getJumpAppUrl());
				intent.setData(content_url);
				context.startActivity(intent);
			}
		}

		// The order matters: the listener runs first, then the SDK releases its state, and
		// System.exit(0) ends the process, so nothing after this branch runs for this click.
		if (sign_out_gameout.getId() == v.getId()) {
			listener.quitApp();
			WancmsSDKManager.getInstance(context).recycle(context);
			System.exit(0);
		}

		if (sign_out_cancle.getId() == v.getId()) {
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutInflater.from(context).inflate(
				MResource.getIdByName(context, "layout", "dialog_sign_out"), null));
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The dialog takes half the width in landscape and 80% in portrait. For example, 1920 px
		// wide in landscape gives 960 px, and 1080 px wide in portrait gives 864 px. The height
		// always wraps the content.
		if (getContext().getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			getWindow().setLayout((int) (dm.widthPixels * 0.5),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			getWindow().setLayout((int) (dm.widthPixels * 0.8),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	public interface OnQuitAppListener {
		void quitApp();
	}

}
