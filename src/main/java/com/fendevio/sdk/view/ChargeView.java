/*
 * Builds and runs an in-game payment screen. The constructor inflates a layout looked up by
 * resource name, reads the order (role, server, amount, discount) from the hosting activity's
 * intent, and starts two background tasks: one loads the payment channels into the list and the
 * static charge_channels, and the other fetches the count of usable vouchers. Picking vouchers
 * (getDeduction) or a channel (setPayData, or a list row) recomputes payMoney from charge_money,
 * deductionmoney and discount, and shows it in yuan or in platform coins at ten per yuan. The pay
 * button writes the order back onto the activity's intent and hands off to a per-channel
 * fragment's pay().
 */
package com.fendevio.sdk.view;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.ChannelMessage;
import com.fendevio.sdk.domain.DeductionInfo;
import com.fendevio.sdk.domain.OnChargerListener;
import com.fendevio.sdk.domain.SetOnSelectDeduction;
import com.fendevio.sdk.domain.SetOnSelectPayMethod;
import com.fendevio.sdk.ui.AlipayFragment;
import com.fendevio.sdk.ui.DeductionFragment2;
import com.fendevio.sdk.ui.DialogServiceActivity;
import com.fendevio.sdk.ui.DzqFragment;
import com.fendevio.sdk.ui.JZAlipayFragment;
import com.fendevio.sdk.ui.JZWeChatFragment;
import com.fendevio.sdk.ui.PayMethodFragment;
import com.fendevio.sdk.ui.TTBFragment;
import com.fendevio.sdk.ui.WXH5Fragment;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.NumerUtil;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback for both the voucher dialog (getDeduction) and the pay-method dialog
 * (setPayData), passing itself to each when it opens them.
 */
public class ChargeView extends BaseView implements SetOnSelectDeduction,
		SetOnSelectPayMethod {

	private ImageView clear, wait_rocketImage, iv_pay, iv_ingame;
	private Context ctx;
	RelativeLayout rl_login;
	private RelativeLayout charge_rl_pay;
	private RelativeLayout rlDeduction;
	/**
	 * Full price in yuan, read from the intent extra "money", which defaults to 1 when it is
	 * absent.
	 */
	private double charge_money;

	private TextView propname, values, tvDeduction, tv_pay, tvDiscount,
			charge_text_fanli, tv_back, tv_add, youhui;

	// 产品名称
	private String productname;
	private String productdesc;
	private String roleid;
	private String serverid;
	private String fcallbackurl;
	private String attach;
	private Button btn_pay;
	private double discount = 1;// 折扣
	/**
	 * Yuan amount due after vouchers or discount, even when the coin channel is shown. It is sent
	 * as "paymoney", and a value of zero sends the pay tap down the coin path.
	 */
	private double payMoney = 0;// 支付金额
	private ListView lv_pay;
	private ChannelAdapter payAdapter;
	private TextView tvprice;
	/**
	 * Comma-separated ids of the chosen vouchers, sent as the "cid" extra. setVoucher resets it to
	 * "" and setMoneyData appends to it, so ids 7 and 9 give "7,9".
	 */
	private String cid = "0"; // 抵扣券id
	private double deductionmoney = 0;// 抵扣券抵扣金额
	private String notice = " ";
	private boolean isPortrait;
	private TextView kefu_charge;
	/**
	 * List position whose row carries the selected mark; the row click handler and getView both
	 * read it.
	 */
	private int selectedId = 0;

	private View v_slider;

	/**
	 * Starts at 3 to match the Alipay label and icon set in the constructor.
	 */
	private int currentChannelId = 3;

	private FragmentActivity activity;
	// 充值渠道集合
	public static List<ChannelMessage> charge_channels;

	/**
	 * df gives two decimals for yuan amounts; df1 gives one decimal for coin amounts.
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	private DecimalFormat df1 = new DecimalFormat("#0.0");

	public static boolean ischarge = false;

	/**
	 * deductionInfos holds the list last applied by setVoucher. currentDeductionInfos holds the
	 * last dialog choice, which setPayData applies again when the channel changes.
	 */
	List<DeductionInfo> deductionInfos = new ArrayList<DeductionInfo>();
	List<DeductionInfo> currentDeductionInfos = new ArrayList<DeductionInfo>();

	/**
	 * Voucher count string from the server. It stays null until getVoucherSize returns, and while
	 * it is empty setVoucher shows a placeholder string instead.
	 */
	private String deductionCount;
	private InputMethodManager im;

	public ChargeView(final FragmentActivity activity,
			OnChargerListener mOnChargerListener) {
		im = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.activity = activity;
		ctx = activity.getApplicationContext();

		// Read once here; the list row handler uses it to pick the soft-input mode.
		isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		content_view = inflater.inflate(
				MResource.getIdByName(ctx, "layout", "ttw_charge"), null);

		lv_pay = content_view.findViewById(MResource.getIdByName(
				ctx, "id", "lv_pay"));
		rlDeduction = content_view
				.findViewById(MResource.getIdByName(ctx, "id",
						"charge_rl_deduction"));
		charge_rl_pay = content_view
				.findViewById(MResource.getIdByName(ctx, "id",
						"charge_rl_pay"));

		youhui = content_view.findViewById(MResource.getIdByName(
				ctx, "id", "youhui"));
		// The task's onPostExecute runs later on the main thread, after the constructor has
		// finished, and it needs lv_pay, which is already assigned above.
		getChannel(activity);
		charge_text_fanli = content_view
				.findViewById(MResource.getIdByName(ctx, "id",
						"charge_text_fanli"));
		charge_text_fanli.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// If the companion app is installed, it is launched with actionId 6. Otherwise the
				// jump URL is opened with ACTION_VIEW.
				if (Util.isAppInstalled(ctx, UConstants.packageName)) {
					ActivityManager am = (ActivityManager) ctx
							.getSystemService(Context.ACTIVITY_SERVICE);
					List<RunningAppProcessInfo> info = am
							.getRunningAppProcesses();
					// Another app's processes cannot be ended from here (nor are they listed on
					// newer Android); the launch below clears the app's task instead, so it opens
					// afresh with actionId 6 rather than resuming its old state.
					for (RunningAppProcessInfo appProcess : info) {
						if (appProcess.processName
								.equals(UConstants.packageName)) {
							android.os.Process
									.killProcess(appProcess.pid);
						}
					}
					Intent intent = ctx.getPackageManager()
							.getLaunchIntentForPackage(
									UConstants.packageName);
					Bundle bundle = new Bundle();
					bundle.putInt("actionId", 6);
					intent.putExtras(bundle);
					
					// NEW_TASK is required because ctx is the application context, not an
					// activity; CLEAR_TASK makes the app start afresh with the new extra.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					ctx.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(UConstants.getInstance()
							.getJumpAppUrl());
					intent.setData(content_url);
					// NEW_TASK is needed here too, because ctx is the application context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(intent);
				}

			}
		});
		tvprice = content_view.findViewById(MResource.getIdByName(
				ctx, "id", "price"));
		propname = content_view.findViewById(MResource.getIdByName(
				ctx, "id", "PropName"));
		values = content_view.findViewById(MResource.getIdByName(
				ctx, "id", "values"));
		tvDiscount = content_view.findViewById(MResource.getIdByName(
				ctx, "id", "discount"));
		clear = content_view.findViewById(MResource.getIdByName(
				ctx, "id", "clear"));
		btn_pay = content_view.findViewById(MResource.getIdByName(
				ctx, "id", "btn_pay"));

		tvDeduction = content_view.findViewById(MResource.getIdByName(
				ctx, "id", "tv_deduction"));

		rl_login = content_view
				.findViewById(MResource.getIdByName(ctx, "id", "rl_login"));
		kefu_charge = content_view
				.findViewById(MResource.getIdByName(ctx, "id", "kefu_charge"));
		tv_pay = content_view.findViewById(MResource.getIdByName(
				ctx, "id", "tv_pay"));
		iv_pay = content_view.findViewById(MResource.getIdByName(
				ctx, "id", "iv_pay"));
		// The initial display is Alipay, the same channel as currentChannelId 3.
		iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable",
				"wancms_pay_alipaynormal_btn"));
		currentChannelId = 3;
		tv_pay.setText("支付宝支付");
		btn_pay.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order fields go onto the hosting activity's own intent, the same one init
				// read, rather than onto a new intent.
				Intent intent = activity.getIntent();
				intent.putExtra("roleid", roleid);
				intent.putExtra("serverid", serverid);
				intent.putExtra("money", charge_money);
				intent.putExtra("paymoney", payMoney);
				intent.putExtra("cid", cid);
				// A zero amount due goes through the platform-coin path for this tap only; the
				// chosen channel stays as shown.
				int channelId = currentChannelId;
				if (payMoney == 0) {
					channelId = 1;
				}
				switch (channelId) {

				case 3:
					// 支付宝
					AlipayFragment alipayFragment = new AlipayFragment();
					alipayFragment.setContext(activity);
					alipayFragment.pay();
					break;

				case 1:
					// Coins needed are ten per yuan; payMoney 4.5 needs 45 coins from the
					// WancmsSDKAppService.ttb balance. When payMoney is 0, any balance of zero or
					// more passes.
					double coinsNeeded = payMoney * 10;
					if (WancmsSDKAppService.ttb >= coinsNeeded) {
						TTBFragment ttbFragment = new TTBFragment();
						ttbFragment.setdata(cid, payMoney);
						ttbFragment.setContext(activity);
						ttbFragment.pay();
					} else {
						// 余额不足
						Toast toast = Toast
								.makeText(activity, null, Toast.LENGTH_LONG);
						toast.setText("平台币不足无法支付");
						toast.show();
					}
					break;

				case 2:
					DzqFragment dzqFragment = new DzqFragment();
					dzqFragment.setContext(activity);
					dzqFragment.pay();
					break;

				case 11:
					// JZ 支付宝
					JZAlipayFragment jzAlipayFragment = new JZAlipayFragment();
					jzAlipayFragment.setContext(activity);
					jzAlipayFragment.pay();
					break;

				case 12:
					// 微信支付
					JZWeChatFragment jzWeChatFragment = new JZWeChatFragment();
					jzWeChatFragment.setContext(activity);
					jzWeChatFragment.pay();
					break;

				case 22:
					// 微信支付
					WXH5Fragment wxH5Fragment = new WXH5Fragment();
					wxH5Fragment.setContext(activity);
					wxH5Fragment.pay();
					break;

				}
			}
		});
		kefu_charge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the support page inside DialogServiceActivity, with the current username
				// added as a query parameter.
				Intent intent = new Intent(ctx, DialogServiceActivity.class);
				StringBuilder paramsBuilder = new StringBuilder();
				paramsBuilder
						.append(UConstants.domains + "/appview/kefu/myservice?");
				paramsBuilder.append("username=");
				paramsBuilder.append(WancmsSDKAppService.userinfo.username);
				intent.putExtra("server_url", paramsBuilder.toString());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
			}
		});
		clear.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		rlDeduction.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes charge_money so the dialog can judge the vouchers; the vouchers the user
				// picks come back through getDeduction.
				DeductionFragment2 deductionFragment = new DeductionFragment2();
				deductionFragment.setDeduction(ChargeView.this, charge_money);
				deductionFragment.show(activity.getSupportFragmentManager(),
						DeductionFragment2.class.getName());
			}
		});
		charge_rl_pay.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog gets the loaded channels and the current id, and the user's choice
				// returns through setPayData.
				PayMethodFragment payMethodFragment = new PayMethodFragment(
						ChargeView.this, charge_channels, currentChannelId);
				payMethodFragment.setDeduction(ChargeView.this, charge_channels);
				payMethodFragment.show(activity.getSupportFragmentManager(),
						DeductionFragment2.class.getName());
			}
		});
		lv_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((ImageView) parent
						.getChildAt(selectedId)
						.findViewById(MResource.getIdByName(parent.getContext(),
								"id", "select")))
						.setImageResource(MResource.getIdByName(
								parent.getContext(), "drawable",
								"wancms_crossout1"));
				((ImageView) view.findViewById(MResource.getIdByName(
						parent.getContext(), "id", "select")))
						.setImageResource(MResource.getIdByName(
								parent.getContext(), "drawable",
								"wancms_crossout2"));
				selectedId = position;
				// Channel 2 recomputes through setDJQ, channel 1 through setPTB (shown in coins),
				// and every other channel through setDiscount.
				if (charge_channels.get(position).channelId == 2) {
					setDJQ();
				} else if (charge_channels.get(position).channelId == 1) {
					setPTB();
				} else {
					setDiscount();
				}
				// Row 5, and also row 0 in landscape, stops the window resizing for the keyboard.
				// In portrait every other row resizes, and in landscape the other rows leave the
				// mode as it was.
				if (id >= 0) {
					int pos = (int) id;
					if (!isPortrait) {
						if (pos == 5)
							activity
									.getWindow()
									.setSoftInputMode(
											WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
						else if (pos == 0) {
							activity
									.getWindow()
									.setSoftInputMode(
											WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
						}
					} else {
						if (pos == 5)
							activity
									.getWindow()
									.setSoftInputMode(
											WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
						else {
							activity
									.getWindow()
									.setSoftInputMode(
											WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						}
					}
				}

			}
		});

		v_slider = content_view.findViewById(MResource.getIdByName(ctx, "id",
				"v_slider"));
		tv_back = content_view.findViewById(MResource.getIdByName(
				ctx, "id", "tv_back"));
		iv_ingame = content_view.findViewById(MResource
				.getIdByName(ctx, "id", "iv_ingame"));
		// init must run before getVoucherSize, because the voucher request sends charge_money,
		// which init reads from the intent.
		init();
		getVoucherSize();
		checkHorizontalAndVertical();
	}

	/**
	 * Sizes rl_login by the current orientation; setReLoaci runs it again.
	 */
	private void checkHorizontalAndVertical() {
		if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			setLoginLayoutWidth(true);
		} else {
			// 竖屏
			setLoginLayoutWidth(false);
		}
	}

	/**
	 * Fetches the channels for WancmsSDKAppService.appid off the main thread. The result is
	 * stored, given a new adapter and measured on the main thread.
	 */
	private void getChannel(final FragmentActivity activity) {
		new AsyncTask<Void, Void, List<ChannelMessage>>() {

			@Override
			protected List<ChannelMessage> doInBackground(Void... params) {
				return GetDataImpl.getInstance(activity).getChannelMsg(
						WancmsSDKAppService.appid);
			}

			@Override
			protected void onPostExecute(
					List<ChannelMessage> channels) {
				super.onPostExecute(channels);
				charge_channels = channels;
				payAdapter = new ChannelAdapter();
				lv_pay.setAdapter(payAdapter);
				setListViewHeightBasedOnChildren(lv_pay);
			}
		}.execute();

	}

	/**
	 * Gives each row both measure specs as 0 (UNSPECIFIED) and sets the height to the sum plus one
	 * divider between each pair of rows; three rows of 120px with a 2px divider give 364px. With
	 * no adapter it returns early, and any exception leaves the height unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		try {
			ChannelAdapter listAdapter = (ChannelAdapter) listView.getAdapter();
			if (listAdapter == null) {
				return;
			}
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		} catch (Exception e) {
		}
	}

	/**
	 * Needs cid to have been cleared by setVoucher, since ids are appended to it. Type "3"
	 * vouchers count by getAmount, and all others count by getCoupon_money.
	 */
	private void setMoneyData(List<DeductionInfo> deductionInfos) {
		BigDecimal voucherMoney = new BigDecimal("0");
		for (int i = 0; i < deductionInfos.size(); i++) {
			if ("3".equals(deductionInfos.get(i)
					.getType())) {
				voucherMoney = voucherMoney.add(new BigDecimal(deductionInfos
						.get(i).getAmount()));
			} else {
				voucherMoney = voucherMoney.add(new BigDecimal(deductionInfos
						.get(i).getCoupon_money()));
			}

			if (i < deductionInfos.size() - 1) {
				cid += deductionInfos.get(i).getId() + ",";
			} else {
				cid += deductionInfos.get(i).getId();
			}
		}

		// Taken from the decimal form of charge_money, as the voucher amounts are, so a price of
		// 0.1 is exactly covered by a 0.1 voucher.
		BigDecimal payCount = BigDecimal.valueOf(charge_money);

		// A value above -1 means the vouchers are at least the price. For example, a price of 6
		// with vouchers of 10 gives payMoney 0 and a deduction capped at 6, while a price of 30
		// with vouchers of 5 gives payMoney 25 and a deduction of 5.
		if (voucherMoney.compareTo(payCount) > -1) {
			payMoney = 0;
			deductionmoney = charge_money;
		} else {
			payMoney = payCount.subtract(voucherMoney).doubleValue();
			deductionmoney = voucherMoney.doubleValue();
		}
	}

	/**
	 * With vouchers chosen, the amount due comes from setMoneyData and the discount is not
	 * applied. With none, the discount applies and deductionmoney goes back to 0.
	 */
	private void setVoucher(List<DeductionInfo> deductionInfos) {
		this.deductionInfos.clear();
		this.deductionInfos.addAll(deductionInfos);

		cid = "";
		if (deductionInfos.size() > 0) {
			setMoneyData(deductionInfos);
			// With the platform-coin channel the totals are shown in coins at ten per yuan, e.g.
			// payMoney 4.5 shows 合计45.0币.
			if (currentChannelId == 1) {
				values.setText("合计" + df1.format(payMoney * 10) + "币");
				tvprice.setText(charge_money * 10 + "币");
				youhui.setText("已抵扣" + (charge_money - payMoney) * 10 + "币(10折)");
			} else {
				values.setText("合计" + df.format(payMoney) + "元");
				youhui.setText("已抵扣" + (charge_money - payMoney) + "元(10折)");
			}

			// The deducted amount is shown in yuan on every channel, as price minus amount due.
			tvDeduction.setText("-" + (charge_money - payMoney) + "元");

		} else {

			// Shows the fetched voucher count, or the placeholder string until getVoucherSize has
			// returned.
			if (TextUtils.isEmpty(deductionCount)) {
				tvDeduction.setText(activity
						.getString(MResource.getIdByName(ctx, "string",
								"fragment_deduction_tv_coupon")));
			} else {
				tvDeduction.setText(deductionCount + "张");
			}

			deductionmoney = 0;
			// Shows the discount rate in 折, which is the rate times ten.
			youhui.setText("(" + NumerUtil.mul(discount, 10.0) + "折)");
			if (currentChannelId == 1) {// 平台币
				payMoney = NumerUtil.mul(charge_money, discount);
				values.setText("合计" + df1.format(payMoney * 10) + "币");
			} else {
				payMoney = NumerUtil.mul(charge_money, discount);
				values.setText("合计" + df.format(payMoney) + "元");
			}

		}

	}

	@Override
	public View getContentView() {

		return content_view;
	}

	/**
	 * Keeps a copy of the choice so that a later channel switch in setPayData can apply it again
	 * with the new unit.
	 */
	@Override
	public void getDeduction(List<DeductionInfo> deductionInfos) {
		if (null != currentDeductionInfos) {
			this.currentDeductionInfos.clear();
			this.currentDeductionInfos.addAll(deductionInfos);
		}

		// 设置抵扣券显示
		setVoucher(deductionInfos);
	}

	/**
	 * Sends the username, game, agent and app ids and the amount "mm" as JSON, and gets the usable
	 * voucher count back as a string. That string is stored for setVoucher and shown as "N张".
	 */
	public void getVoucherSize() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("z", WancmsSDKAppService.userinfo.username);
					jsonObject.put("e", WancmsSDKAppService.gameid);
					jsonObject.put("f", WancmsSDKAppService.agentid);
					jsonObject.put("b", WancmsSDKAppService.appid);
					jsonObject.put("mm", charge_money);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return GetDataImpl.getInstance(activity).getCouponsNum(
						jsonObject.toString());
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				deductionCount = result;
				tvDeduction.setText(result + "张");
			}
		}.execute();
	}

	/**
	 * Reads the order from the activity intent; discount defaults to 1, which means no discount.
	 * deductionmoney is still 0 here, so payMoney is price times discount, e.g. 30 × 0.8 = 24.
	 */
	public void init() {
		Intent intent = activity.getIntent();
		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		charge_money = intent.getDoubleExtra("money", 1);
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
		discount = intent.getDoubleExtra("discount", 1);

		propname.setText(productname);
		tvprice.setText(charge_money + "元");
		payMoney = NumerUtil.mul(
				NumerUtil.subDouble(charge_money, deductionmoney), discount);
		// Keeps two decimals (mul has already rounded up, e.g. 9.99 × 0.95 = 9.4905 gives 9.50),
		// formatted with a '.' separator whatever the device locale, so that it parses back.
		payMoney = Double.valueOf(new DecimalFormat("#.00",
				DecimalFormatSymbols.getInstance(Locale.ROOT)).format(payMoney));
		values.setText("合计" + df.format(payMoney) + "元");
		// With no discount the label shows just the rate. Otherwise it is prefixed with 已抵扣.
		if (discount == 1)
			youhui.setText("(" + NumerUtil.mul(discount, 10.0) + "折)");
		else
			youhui.setText("已抵扣(" + NumerUtil.mul(discount, 10.0) + "折)");
		// tvDiscount stays blank at full price (rate 1) and shows the rate in 折 otherwise.
		if ((discount * 10) == 10)
			tvDiscount.setText("");
		else
			tvDiscount.setText("(" + NumerUtil.mul(discount, 10.0) + "折)");

	}

	/**
	 * setBackOnlist registers this on iv_ingame, the only view this class gives it to. A click
	 * leaves the window unresized when the view id matches tv_moblieCard, and resizes it
	 * otherwise.
	 */
	@Override
	public void onClick(View v) {
		activity
				.getWindow()
				.setSoftInputMode(
						v.getId() == MResource.getIdByName(ctx, "id",
								"tv_moblieCard") ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
								: WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * The caller supplies the handler for the back text.
	 */
	public void setBackOnlist(View.OnClickListener onClickListener) {
		tv_back.setOnClickListener(onClickListener);
		iv_ingame.setOnClickListener(this);
	}

	/**
	 * Voucher-coin row: the same amount due as the other rows and setVoucher, chosen vouchers
	 * taken off the full price, else the discount applied.
	 */
	public void setDJQ() {

		propname.setText(productname);
		tvprice.setText(charge_money + "元");
		double rate = rate();
		payMoney = NumerUtil.mul(NumerUtil.subDouble(charge_money, deductionmoney), rate);
		values.setText("合计" + df.format(payMoney) + "元");
		tvDiscount.setText(discount == 1 ? "" : "(" + NumerUtil.mul(discount, 10.0) + "折)");
	}

	/**
	 * As in setVoucher, vouchers and the discount do not stack: chosen vouchers come off the full
	 * price (10折), otherwise the discount applies.
	 */
	private double rate() {
		return deductionmoney > 0 ? 1 : discount;
	}

	/**
	 * Used for yuan channels other than vouchers; a price of 30 with discount 0.8 and no vouchers
	 * shows 合计24.00元.
	 */
	public void setDiscount() {
		propname.setText(productname);
		tvprice.setText(charge_money + "元");
		double rate = rate();
		payMoney = NumerUtil.mul(NumerUtil.subDouble(charge_money, deductionmoney), rate);
		values.setText("合计" + df.format(payMoney) + "元");
		if (rate == 1)
			youhui.setText("(" + NumerUtil.mul(rate, 10.0) + "折)");
		else
			youhui.setText("已抵扣(" + NumerUtil.mul(rate, 10.0) + "折)");

		if ((discount * 10) == 10)
			tvDiscount.setText("");
		else
			tvDiscount.setText("(" + NumerUtil.mul(discount, 10.0) + "折)");

	}

	/**
	 * 设置登录界面的宽度
	 */
	public void setLoginLayoutWidth(boolean isLand) {
		if (rl_login != null) {
			int mScreenWidth = ctx.getResources().getDisplayMetrics().widthPixels;

			if (isLand) {
				rl_login.getLayoutParams().width = mScreenWidth * 1 / 2;
			} else {
				rl_login.getLayoutParams().width = mScreenWidth * 4 / 5;
			}
		}
	}

	/**
	 * The price line is shown in coins, ten per yuan, so 30 yuan shows 300.0币.
	 */
	public void setPTB() {
		propname.setText(productname);
		double price = NumerUtil.mul(charge_money, 10.0);
		tvprice.setText(df1.format(price) + "币");
		// payMoney stays the yuan amount due, as setDiscount has it, and is shown in coins at ten
		// per yuan; e.g. 30 minus 5 deducted shows 250.0币.
		double rate = rate();
		payMoney = NumerUtil.mul(
				NumerUtil.subDouble(charge_money, deductionmoney), rate);
		values.setText("合计" + df1.format(payMoney * 10) + "币");
		if (rate == 1)
			youhui.setText("(" + NumerUtil.mul(rate, 10.0) + "折)");
		else
			youhui.setText("已抵扣(" + NumerUtil.mul(rate, 10.0) + "折)");
		if ((discount * 10) == 10)
			tvDiscount.setText("");
		else
			tvDiscount.setText("(" + NumerUtil.mul(discount, 10.0) + "折)");

	}

	@Override
	public void setPayData(ChannelMessage channelMessage, int position) {
		currentChannelId = channelMessage.channelId;
		selectedId = position;
		// currentChannelId is set first, because setVoucher uses it to choose between coin and
		// yuan totals.
		setVoucher(currentDeductionInfos);

		tv_pay.setText(channelMessage.channelDes);

		switch (currentChannelId) {

		case 1:
			iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable",
					"pingtaibi_icon"));
			break;
		case 2:
			iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable",
					"wancms_djqnormol_btn"));
			break;
		case 3:
			iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable",
					"wancms_pay_alipaynormal_btn"));
		case 15:
			iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable",
					"wancms_pay_alipaynormal_btn"));
			break;
		case 11:
			iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable",
					"wancms_pay_alipaynormal_btn"));

			break;
		case 12:
			iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable",
					"wancms_wechat_icon_normal"));
			break;
		case 16:
			iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable",
					"wancms_wechat_icon_normal"));
			break;
		case 22:
			iv_pay.setImageResource(MResource.getIdByName(ctx, "drawable",
					"wancms_wechat_icon_normal"));
			break;
		}
	}

	public void setReLoaci() {
		checkHorizontalAndVertical();
	}

	/**
	 * Shows the static charge_channels through the outer class's inflater and context. Item ids
	 * equal positions, and the row click handler uses them as row indexes.
	 */
	public class ChannelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return charge_channels != null ? charge_channels.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return charge_channels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are created once and reused; the ViewHolder stored as the tag saves looking the
			// views up again.
			if (convertView == null) {
				convertView = inflater.inflate(MResource.getIdByName(ctx,
						"layout", "ttw_charge_list"), null);
				ViewHolder holder = new ViewHolder();
				holder.tv_paymethod = convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"tv_paymethod"));
				holder.iv_payicon = convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"iv_payicon"));
				holder.tv_balance = convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"tv_balance"));
				holder.iv_select = convertView
						.findViewById(MResource.getIdByName(ctx, "id", "select"));
				holder.tv_recommend = convertView
						.findViewById(MResource.getIdByName(ctx, "id",
								"tv_recommend"));
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();

			int channelId = charge_channels.get(position).channelId;
			// Only the row at selectedId gets the filled mark here; the row click handler swaps
			// marks on screen.
			if (position == selectedId) {
				holder.iv_select.setImageResource(MResource.getIdByName(ctx,
						"drawable", "wancms_crossout2"));

			}
			// The recommend label is hidden on every row except the coin channel's row, where case
			// 1 shows it.
			holder.tv_recommend.setVisibility(View.GONE);
			switch (channelId) {
			case 12:
				holder.tv_paymethod
						.setText(charge_channels.get(position).channelDes);

				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "wancms_wechat_icon_normal"));
				break;
			case 22:
				holder.tv_paymethod
						.setText(charge_channels.get(position).channelDes);

				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "wancms_wechat_icon_normal"));
				break;
			case 11:
				holder.tv_paymethod
						.setText(charge_channels.get(position).channelDes);

				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "wancms_pay_alipaynormal_btn"));

				break;
			case 3:
				holder.tv_paymethod
						.setText(charge_channels.get(position).channelDes);

				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "wancms_pay_alipaynormal_btn"));
			case 15:
				holder.tv_paymethod
						.setText(charge_channels.get(position).channelDes);

				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "wancms_pay_alipaynormal_btn"));
				break;
			case 16:

				holder.tv_paymethod
						.setText(charge_channels.get(position).channelDes);

				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "wancms_wechat_icon_normal"));
				break;
			case 1:
				holder.tv_recommend.setVisibility(View.VISIBLE);
				holder.tv_paymethod
						.setText(charge_channels.get(position).channelDes);
				// The coin row shows the ttb balance, and the voucher row shows the djq balance.
				holder.tv_balance.setText("(余额:" + WancmsSDKAppService.ttb + ")");
				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "pingtaibi_icon"));
				break;
			case 2:
				holder.tv_paymethod
						.setText(charge_channels.get(position).channelDes);
				holder.tv_balance.setText("(余额:" + WancmsSDKAppService.djq + ")");
				holder.iv_payicon.setImageResource(MResource.getIdByName(ctx,
						"drawable", "wancms_djqnormol_btn"));
				break;
			}

			return convertView;
		}

	}

	/**
	 * Caches a row's views so reused rows skip findViewById.
	 */
	static class ViewHolder {
		TextView tv_paymethod;// 支付方式
		TextView tv_balance;// 余额
		ImageView iv_payicon, iv_select;// 支付方式图标，选中
		TextView tv_recommend;// 推荐

	}
}
