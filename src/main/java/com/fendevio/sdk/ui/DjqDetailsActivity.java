/*
 * Shows the details of one coupon passed in through the launching intent. onCreate requests the
 * screen orientation, inflates the layout by resource name, binds the views in initView and then
 * fills them in initData, so the views must be bound before any data is set. The serialized bean
 * under "djqData" supplies every text, and the int "djqType" together with the bean's status and
 * couponlogtype strings picks the badge image and the background of the amount panel. Taps go
 * back, open the help screen or toggle how many lines of the game-name text are shown, and the
 * back key also leaves through JumpUtil.back.
 */
package com.fendevio.sdk.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.DjqEdResult;
import com.fendevio.sdk.util.DimensionUtil;
import com.fendevio.sdk.util.JumpUtil;
import com.fendevio.sdk.util.MResource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DjqDetailsActivity extends FragmentActivity implements View.OnClickListener {
    TextView itemDjqNumber;
    TextView itemDjqGamename;
    TextView itemDjqTime;
    TextView itemDjqMin;
    TextView itemDjqRmb;
    TextView tvFaceValue;
    ImageView itemDjqImg;
    ImageView ivBack;
    LinearLayout llHelp;
    TextView tvGameName;
    TextView tvMore;
    LinearLayout llSum;
    TextView tvScopeOfApplication;


    /**
     * Set from the intent in initData. Every text on the screen is read from it, and
     * getSerializableExtra returns null when the "djqData" extra is missing.
     */
    DjqEdResult.ListsBean listsBean;

    /**
     * Toggle state for seeMoreClick: false means the game-name text is limited to 3 lines.
     */
    boolean seeMore = false;
    /**
     * Stays 0 unless the intent carries "djqType". In initData, 0 selects the k1 to k4 styling
     * branch and any other value selects the yi2 or y1 branch on hui.
     */
    int type = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView. Orientation is left unchanged when the shared direction is
        // neither "1" nor "2".
        setDirection();
        setContentView(MResource.getIdByName(getApplication(), "layout", "activity_djq_details"));
        initView();
        // initData writes into the views, so it must follow initView.
        initData();
    }

    private void initData() {
        listsBean = (DjqEdResult.ListsBean) getIntent().getSerializableExtra("djqData");
        type = getIntent().getIntExtra("djqType", 0);
        itemDjqGamename.setText(listsBean.getGamename());
        itemDjqTime.setText("有效期至：" + listsBean.getAv_time());
        // Amounts are shown without their decimal part, e.g. a coupon_money of "30.00" becomes
        // "30".
        itemDjqRmb.setText(setPlatformCurrency(listsBean.getCoupon_money()));
        tvFaceValue.setText("面值:"+setPlatformCurrency(listsBean.getCoupon_money())+"元");


        tvGameName.setText(listsBean.getExtrn());
        tvScopeOfApplication.setText(listsBean.getDetail());
        itemDjqNumber.setText(listsBean.getCoupon_name());

        // When couponlogtype is "3" the line shows the remaining amount, otherwise the minimum
        // payment. In both cases a raw value longer than 3 characters, such as "1000", gets a
        // smaller text size.
        if ("3".equals(listsBean.getCouponlogtype())) {
            itemDjqMin.setText("余额" + setPlatformCurrency(listsBean.getAmount()) + "元");
            if (!TextUtils.isEmpty(listsBean.getAmount()) && listsBean.getAmount().length() > 3) {
                itemDjqMin.setTextSize(DimensionUtil.dip2px(this, 4));
            }
        } else {
            itemDjqMin.setText("满" + setPlatformCurrency(listsBean.getPay_money()) + "元使用");
            if (!TextUtils.isEmpty(listsBean.getPay_money()) && listsBean.getPay_money().length() > 3) {
                itemDjqMin.setTextSize(DimensionUtil.dip2px(this, 4));
            }
        }
        // Badge for type 0: status "3" picks k4 or k2, any other status picks k3 or k1, taking the
        // first of each pair when couponlogtype is "3".
        if (type == 0) {
            if ("3".equals(listsBean.getStatus())) {
                if ("3".equals(listsBean.getCouponlogtype())) {
                    itemDjqImg.setImageResource(MResource.getIdByName(this, "drawable", "k4"));
                } else {
                    itemDjqImg.setImageResource(MResource.getIdByName(this, "drawable", "k2"));
                }
            } else {
                if ("3".equals(listsBean.getCouponlogtype())) {
                    itemDjqImg.setImageResource(MResource.getIdByName(this, "drawable", "k3"));
                } else {
                    itemDjqImg.setImageResource(MResource.getIdByName(this, "drawable", "k1"));
                }
            }
            // Here the panel background depends only on couponlogtype: hong for "3", juxingkuang1
            // otherwise.
            if ("3".equals(listsBean.getCouponlogtype())) {
                llSum.setBackground(ContextCompat.getDrawable(this, MResource.getIdByName(this, "drawable", "hong")));
            } else {
                llSum.setBackground(ContextCompat.getDrawable(this, MResource.getIdByName(this, "drawable", "juxingkuang1")));
            }

        } else {
            itemDjqNumber.setText(listsBean.getCoupon_name());
            // For any non-zero type only status "9" matters: yi2 when it matches, y1 otherwise,
            // always on the hui background.
            if ("9".equals(listsBean.getStatus())) {
                itemDjqImg.setImageResource(MResource.getIdByName(this, "drawable", "yi2"));
            } else {
                itemDjqImg.setImageResource(MResource.getIdByName(this, "drawable", "y1"));
            }

            llSum.setBackground(ContextCompat.getDrawable(this, MResource.getIdByName(this, "drawable", "hui")));
        }
    }

    private void initView() {
        itemDjqNumber = findViewById(MResource.getIdByName(this, "id", "item_djq_number"));
        itemDjqGamename = findViewById(MResource.getIdByName(this, "id", "item_djq_gamename"));
        itemDjqTime = findViewById(MResource.getIdByName(this, "id", "item_djq_time"));
        itemDjqMin = findViewById(MResource.getIdByName(this, "id", "item_djq_min"));
        itemDjqRmb = findViewById(MResource.getIdByName(this, "id", "item_djq_rmb"));
        tvFaceValue = findViewById(MResource.getIdByName(this, "id", "tv_face_value"));

        itemDjqImg = findViewById(MResource.getIdByName(this, "id", "item_djq_img"));
        ivBack = findViewById(MResource.getIdByName(this, "id", "iv_back"));
        llHelp = findViewById(MResource.getIdByName(this, "id", "ll_help"));

        tvGameName = findViewById(MResource.getIdByName(this, "id", "tv_game_name"));
        tvMore = findViewById(MResource.getIdByName(this, "id", "tv_more"));
        llSum = findViewById(MResource.getIdByName(this, "id", "ll_sum"));

        tvScopeOfApplication = findViewById(MResource.getIdByName(this, "id", "tv_scope_of_application"));


        // tvGameName and tvMore share one handler, so tapping either of them toggles the expanded
        // text.
        ivBack.setOnClickListener(this);
        llHelp.setOnClickListener(this);

        tvGameName.setOnClickListener(this);
        tvMore.setOnClickListener(this);
    }

    private void setDirection() {      //设置当前屏幕方向
        // Reads the SDK-wide direction string: "1" forces landscape and "2" portrait.
        if ("1".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("2".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view id, so the ids looked up in initView must all differ.
        if (v.getId() == ivBack.getId()) {
            JumpUtil.back(this);
        } else if (v.getId() == llHelp.getId()) {
            JumpUtil.getInto(DjqDetailsActivity.this, DjqHelpActivity.class, null);
        } else if (v.getId() == tvGameName.getId() || v.getId() == tvMore.getId()) {
            seeMoreClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to JumpUtil.back and super is skipped for it, so the activity's
        // default back handling does not run from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JumpUtil.back(this);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Parses a yyyy-MM-dd string as midnight in the default time zone and reports whether that
     * moment is before now. For example, today's date gives true once midnight has passed.
     */
    private boolean compare(String time) {
        Date date = null;
        boolean isEarlier = false;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            date = formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date now = new Date();
        isEarlier = date.before(now);
        return isEarlier;
    }

    private String setPlatformCurrency(String s) {
        // Null or empty input is shown as "0".
        if (TextUtils.isEmpty(s)) {
            return "0";
        }
        // strip the decimal part; amounts without one are shown as they are
        int dot = s.indexOf(".");
        return dot >= 0 ? s.substring(0, dot) : s;
    }

    /**
     * Alternates between 3 lines and 1000 lines, and 1000 in practice shows the whole text.
     */
    private void seeMoreClick() {
        if (seeMore) {
            seeMore = false;
            tvGameName.setMaxLines(3);

        } else {
            seeMore = true;
            tvGameName.setMaxLines(1000);
        }
    }
}
