/*
 * Wraps each platform endpoint as a blocking POST of a JSON body to the API URL built from the
 * endpoint name. Replies take one of three paths. result feeds the parsed object to a ResultCode
 * parser and sets a network-error message on failure. bean maps the text with Gson and gives null
 * on failure. The throwing methods let IO and parse errors reach the caller. The singleton holds
 * the application context for saving contact info, and the last third-party order id, so GetPayWay
 * depends on an earlier successful createOrder.
 */
package com.fendevio.sdk.util;

import android.content.Context;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.BaseResult;
import com.fendevio.sdk.domain.ChannelMessage;
import com.fendevio.sdk.domain.GameInfoResult;
import com.fendevio.sdk.domain.GongLueResult;
import com.fendevio.sdk.domain.MainNavigationBarIcon;
import com.fendevio.sdk.domain.OpenWindowResult;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.VerifiedResult;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 平台接口请求，每个方法都须在子线程调用
 */
public class GetDataImpl {

    /**
     * The message placed in failed replies from result and setRoleDate.
     */
    private static final String NET_ERROR = "网络连接失败，请稍后再试";
    /**
     * One shared instance, so its context and orderid are seen by every caller.
     */
    private static GetDataImpl instance;
    /**
     * Stays null until getInstance gets a non-null context; getTelAndQQ skips saving while it is
     * null.
     */
    private Context context;
    private final Gson gson = new Gson();
    private String orderid;//最近一次第三方支付的订单号

    /**
     * Fills a ResultCode from a parsed reply; the ResultCode method references below match this
     * shape.
     */
    private interface Parser {
        void parse(ResultCode code, JSONObject json);
    }

    public static synchronized GetDataImpl getInstance(Context context) {
        if (instance == null) {
            instance = new GetDataImpl();
        }
        if (context != null) {
            // Each call that passes a context replaces the stored one, preferring the application
            // context so no Activity is kept.
            instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return instance;
    }

    private String post(String name, String json) throws IOException {
        // Throws IOException when the connection fails or when NetworkManage gets any status other
        // than 200.
        return NetworkManage.getInstance().doPostHttpResponse(UConstants.getInstance().getApiUrl(name), json);
    }

    //失败返回null
    private JSONObject postJson(String name, String json) {
        try {
            // Network errors and text that is not a JSON object both end here, so either one comes
            // back as null.
            return new JSONObject(post(name, json));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //失败时code为0并带提示，不返回null
    private ResultCode result(String name, String json, Parser parser) {
        ResultCode code = new ResultCode();
        JSONObject response = postJson(name, json);
        // The parser runs only on a parsed reply; on failure only msg is set on the fresh
        // ResultCode.
        if (response == null) {
            code.msg = NET_ERROR;
        } else {
            parser.parse(code, response);
        }
        return code;
    }

    private <T> T bean(String name, String json, Class<T> type) {
        try {
            // Gson also returns null for an empty body, so null means either a failure or an empty
            // reply.
            return gson.fromJson(post(name, json), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes alternating keys and values: body("x", a, "c", b) gives {"x":a,"c":b}. Keys must be
     * Strings and must come in pairs, otherwise a runtime exception escapes, because only
     * JSONException is caught. A null value leaves its key out, since org.json put removes the
     * mapping for null. A JSONException, for example from a NaN number, stops the loop and sends
     * only the pairs added before it.
     */
    private static String body(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static String username() {
        // An empty string when no user is logged in, so requests still carry the z key.
        return WancmsSDKAppService.userinfo == null ? "" : WancmsSDKAppService.userinfo.username;
    }

    private static String payBody(String type, double paymoney, double discount, double cost_price, String imei,
                                  String appid, String agentid, String username, String trumpetusername, String roleid,
                                  String serverid, String gameid, String productname, String productdesc, String attach,
                                  String fcallbackurl, String cid) {
        // Shared by chargeTTB and createOrder, so both send the same keys; t carries the payment
        // type.
        return body("t", type, "m", paymoney, "k", discount, "p", cost_price, "e", imei, "x", appid, "f", agentid,
                "z", username, "u", trumpetusername, "r", roleid, "sid", serverid, "c", gameid, "n", productname,
                "o", productdesc, "h", attach, "l", fcallbackurl, "cid", cid);
    }

    /** 获取客服电话和QQ并保存 */
    public void getTelAndQQ() {
        JSONObject json = postJson("getTelAndQQ", body("x", WancmsSDKAppService.appid, "c", WancmsSDKAppService.gameid));
        JSONObject data = json == null ? null : json.optJSONObject("data");
        // A null data object or a null context leaves the stored values as they were; absent tel
        // or qq keys are saved as empty strings.
        if (data != null && context != null) {
            SaveUserInfoManager.getInstance(context).save("tel", data.optString("tel"));
            SaveUserInfoManager.getInstance(context).save("qq", data.optString("qq"));
        }
    }

    public MainNavigationBarIcon getNavigationBarIcon(String agentid, String versionName) {
        return bean("getNavigationBarIcon", body("f", agentid, "v", versionName, "c", WancmsSDKAppService.gameid,
                "x", WancmsSDKAppService.appid), MainNavigationBarIcon.class);
    }

    /**
     * These wrappers send the caller's JSON unchanged and differ only in the endpoint name and in
     * which ResultCode parser reads the reply.
     */
    public ResultCode login(String json) {
        return result("login", json, ResultCode::parseLoginJson);
    }

    public ResultCode visitorLogin(String json) {
        return result("visitorLogin", json, ResultCode::parseLoginJson);
    }

    public ResultCode auth_login(String json) {
        return result("auth_login", json, ResultCode::authJson);
    }

    public ResultCode WeixinLogin(String json) {
        return result("WeixinLogin", json, ResultCode::parseJson);
    }

    public VerifiedResult checkOpenBind(String username) {
        return bean("checkOpenBind", body("z", username, "c", WancmsSDKAppService.gameid), VerifiedResult.class);
    }

    public BaseResult bindVerified(String username, String realName, String idCard) {
        return bean("bindVerified", body("i", username, "r", realName, "id", idCard), BaseResult.class);
    }

    public ResultCode identify(String json) {
        return result("identify", json, ResultCode::loginoutJson);
    }

    public ResultCode getIdentifyCode(String json) {
        return result("getIdentifyCode", json, ResultCode::loginoutJson);
    }

    public ResultCode changePwd(String json) {
        return result("changePwd", json, ResultCode::parseVisitorBindingJson);
    }

    public ResultCode visitorLoginBinding(String json) {
        return result("visitorLoginBinding", json, ResultCode::parseVisitorBindingJson);
    }

    public ResultCode register(String json) {
        return result("register", json, ResultCode::regJson);
    }

    public ResultCode mobileRegister(String json) {
        return result("mobileRegister", json, ResultCode::regJson);
    }

    public ResultCode YzmRegister(String json) {
        return result("YzmRegister", json, ResultCode::regJson);
    }

    /**
     * Builds its own body holding only the app id, unlike the other register calls, which take
     * JSON from the caller.
     */
    public ResultCode suijiRegister() {
        return result("suijiRegister", body("x", WancmsSDKAppService.appid), ResultCode::oneregJson);
    }

    public ResultCode UserOneKeyRegister(String json) {
        return result("UserOneKeyRegister", json, ResultCode::oneregJson);
    }

    public GameInfoResult getGameInfo(String gameid) {
        return bean("getGameInfo", body("c", gameid), GameInfoResult.class);
    }

    public ResultCode getNoticeBoard(String json) {
        return result("getNoticeBoard", json, ResultCode::parseNoticeBoardJson);
    }

    public ResultCode getNoticeBoardMsgChange(String json) {
        return result("getNoticeBoardMsgChange", json, ResultCode::parseGFWXJson);
    }

    public ResultCode gettrumpet(String json) {
        return result("gettrumpet", json, ResultCode::parseTrumpetJson);
    }

    public ResultCode addtrumpet(String json) {
        return result("addtrumpet", json, ResultCode::parseTrumpetJson);
    }

    public ResultCode loginOut(String json) {
        return result("loginOut", json, ResultCode::loginoutJson);
    }

    /** 提交角色信息，返回服务器的json，失败时code为0 */
    public JSONObject setRoleDate(String roleId, String roleName, String roleLevel, String serverId, String serverName, JSONObject ext) {
        // ext is nested as a JSON object; a null ext is left out of the body, like any other null
        // value.
        JSONObject json = postJson("setRoleDate", body("z", username(), "c", WancmsSDKAppService.gameid, "i", roleId,
                "j", roleName, "k", roleLevel, "sid", serverId, "m", serverName, "ext", ext));
        // On failure the caller still gets an object shaped like a reply, with code 0 and the
        // network message, never null.
        if (json == null) {
            json = new JSONObject();
            try {
                json.put("code", 0);
                json.put("msg", NET_ERROR);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    public ResultCode payDiscount() {
        return result("payDiscount", body("z", username(), "c", WancmsSDKAppService.gameid, "x", WancmsSDKAppService.appid),
                ResultCode::parseDiscountJson);
    }

    public List<ChannelMessage> getChannelMsg(String appid) {
        List<ChannelMessage> list = new ArrayList<ChannelMessage>();
        // A failed request or an absent data array gives an empty list rather than null.
        JSONObject json = postJson("getChannelMsg", body("x", appid));
        JSONArray data = json == null ? null : json.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            ChannelMessage channel = new ChannelMessage();
            channel.channelId = data.optJSONObject(i).optInt("channelId");
            channel.channelDes = data.optJSONObject(i).optString("channelDes");
            list.add(channel);
        }
        return list;
    }

    /** 可用代金券张数（data.all_count） */
    public String getCouponsNum(String json) {
        JSONObject response = postJson("getCouponsNum", json);
        JSONObject data = response == null ? null : response.optJSONObject("data");
        // Falls back to "0" when the request fails or when data or all_count is absent.
        return data == null ? "0" : data.optString("all_count", "0");
    }

    public ResultCode checkDeduction(String json) {
        return result("checkDeduction", json, ResultCode::parseDeductionJson);
    }

    public ResultCode refreshTTB(String json) {
        return result("refreshTTB", json, ResultCode::parseTTBTwoJson);
    }

    public ResultCode refreshDJQ(String json) {
        return result("refreshDJQ", json, ResultCode::parseTTBTwoJson);
    }

    /** 平台币("ptb")或代金券币支付 */
    public ResultCode chargeTTB(String type, double paymoney, double discount, double cost_price, String imei,
                                String appid, String agentid, String username, String trumpetusername, String roleid,
                                String serverid, String gameid, String productname, String productdesc, String attach,
                                String fcallbackurl, String cid) {
        return result("chargeTTB", payBody(type, paymoney, discount, cost_price, imei, appid, agentid, username,
                trumpetusername, roleid, serverid, gameid, productname, productdesc, attach, fcallbackurl, cid),
                ResultCode::parseTTBJson);
    }

    /** 第三方支付下单，paytype为渠道id；记住订单号供GetPayWay查询 */
    public ResultCode createOrder(String paytype, double paymoney, double discount, double cost_price, String imei,
                                  String appid, String agentid, String username, String trumpetusername, String roleid,
                                  String serverid, String gameid, String productname, String productdesc, String attach,
                                  String fcallbackurl, String cid) {
        ResultCode code = result("createOrder", payBody(paytype, paymoney, discount, cost_price, imei, appid, agentid,
                username, trumpetusername, roleid, serverid, gameid, productname, productdesc, attach, fcallbackurl, cid),
                ResultCode::parseCFTJson);
        // Only a code of 1 replaces the stored id, so a failed order leaves the previous id in
        // place for GetPayWay.
        if (code.code == 1) {
            orderid = code.orderid;
        }
        return code;
    }

    /** 查询最近一次第三方订单是否已支付 */
    public ResultCode GetPayWay() throws Exception {
        ResultCode code = new ResultCode();
        // Unlike the result-based methods, this one lets failures surface as exceptions. Before
        // any successful createOrder, orderid is null, so the d key is left out of the body.
        code.parsePayWayJson(new JSONObject(post("GetPayWay", body("d", orderid, "z", username()))));
        return code;
    }

    /** 活动广告，没有活动时返回null */
    public OpenWindowResult getOpenWindow(String username, String gameId) throws Exception {
        // Both a null mapping, which Gson gives for an empty body, and a reply without data are
        // treated as no activity.
        OpenWindowResult result = gson.fromJson(post("getOpenWindow", body("z", username, "c", gameId)), OpenWindowResult.class);
        return result != null && result.getData() != null ? result : null;
    }

    /**
     * Network and mapping errors reach the caller; an empty body gives null.
     */
    public GongLueResult getPlatformSpecificActivities(String num, String page) throws Exception {
        return gson.fromJson(post("getPlatformSpecificActivities", body("n", num, "p", page, "c", WancmsSDKAppService.gameid)),
                GongLueResult.class);
    }

    public GongLueResult GetGonglueDatas(String type, String page) throws Exception {
        return gson.fromJson(post("GetGonglueDatas", body("t", type, "p", page, "c", WancmsSDKAppService.gameid)),
                GongLueResult.class);
    }

    /** time之后（毫秒，空为全部）的消息条数，在data中 */
    public ResultCode getMessageNum(String username, String time) {
        // The body is built here, and a null time drops the t key.
        return result("getMessageNum", body("z", username, "t", time), ResultCode::parseTTBTwoJson);
    }

    public VerifiedResult getAntiAddiction(String username) {
        return bean("getAntiAddiction", body("z", username, "c", WancmsSDKAppService.gameid), VerifiedResult.class);
    }
}
