/*
 * Collects the user's login, registration and password-change inputs in public fields and turns
 * them into request JSON objects. Most build methods combine these fields with static values from
 * WancmsSDKAppService, such as the app id, game id and device metadata object dm. The short letter
 * keys they use differ from method to method. buildJson also reads and then deletes a stored
 * "logout_time" record through SaveUserInfoManager, the visitor builders read a stored "imei", and
 * the other builders read no stored data. JSON errors are printed, and the partly filled object is
 * returned.
 */
package com.fendevio.sdk.domain;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.util.SaveUserInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩吧用户基本信息类
 * 
 * 
 */
public class WancmsUserInfo implements JsonParseInterface {



    public String username; // 用户名
    public String phone; // 手机号
    public String password; // 密码
    public String newpassword; // 新密码
    public String identifycode;//校验码
    public String agent;
    public String imeil;
    public  String deviceinfo;
    public String auth_code;
    public String trumpetusername;

    /**
     * Sent only by buildJson, under the key "simulator".
     */
    public int simulator; //是否为模拟器
    /**
     * Sent as "c" by buildJson and buildRegisterJson, and as "b" by outInfoToJson.
     */
    public int device = 2; // 1 ios 2 android

    public int isrpwd = 0; // 是否修改密码


    /**
     * 验证码请求参数（类型4）
     * @return
     */
    public JSONObject buildIdentifyJson() {
        JSONObject json = new JSONObject();
        try {

            json.put("b", phone);
            // "z" carries the configured app id here, whereas the type 8 and type 5 builders below
            // send a fixed 1. "c" holds the request type as a string.
            json.put("z", WancmsSDKAppService.appid);
            json.put("c", "4");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * 验证码请求参数（类型8）
     * @return
     */
    public JSONObject buildLoginIdentifyJson() {
        JSONObject json = new JSONObject();
        try {

            json.put("b", phone);
            json.put("z", 1);
            json.put("c", "8");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * 验证码请求参数（类型5）
     * @return
     */
    public JSONObject buildResetPwdIdentifyJson() {
        JSONObject json = new JSONObject();
        try {

            json.put("b", phone);
            json.put("z", 1);
            json.put("c", "5");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Empty, so passing a reply to this object changes none of its fields.
     */
    @Override
    public void parseJson(JSONObject json) {

    }
    @Override
    public JSONObject buildJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            // Login payload: the same first nine keys as buildRegisterJson, plus the server id,
            // simulator flag, dm device metadata, share key, app version and the optional logout
            // record.
            json.put("z", username);
            json.put("b", password);
            json.put("c", device);
            json.put("d", WancmsSDKAppService.gameid);
            json.put("e", imeil);
            json.put("f", agent);
            json.put("x", WancmsSDKAppService.appid);
            json.put("h",deviceinfo);
            json.put("i",identifycode);
            json.put("sid" ,WancmsSDKAppService.serverid);
            json.put("simulator",simulator);
            // dm must already be set on WancmsSDKAppService, because these reads have no null
            // guard.
            json.put("o", WancmsSDKAppService.dm.dpi);
            json.put("p",WancmsSDKAppService.dm.devicename);
            json.put("q",WancmsSDKAppService.dm.net_type);
            json.put("r",WancmsSDKAppService.dm.ProvidersName);
            json.put("s",WancmsSDKAppService.dm.deviceinfo);
            //传sharekey
            json.put("sharekey", WancmsSDKAppService.appChannelParameter);
            //传appversion
            json.put("appversion", getVersionName(context));
            //如果logout_time数据存在，则上传logout_time数据中的账号名
            //找到该账号后，上传该用户的退出时间戳

            SaveUserInfoManager psm = SaveUserInfoManager.getInstance(context);
            // The stored text is expected to be a JSON object with "username" and "time", which go
            // out as "t" and "u". The record is removed after reading, so it rides on one request
            // only. Malformed text or a missing key throws before the removal, which leaves the
            // record stored for the next call.
            String user_info = psm.get("logout_time");
            //先判断是否存在信息，存在的话转换成JSONObject
            if (user_info != null) {
                // Both null and "" mean no pending logout record, so neither "t" nor "u" is added.
                if (!user_info.equals("")) {
                    JSONObject object = new JSONObject(user_info);
                    json.put("t",object.get("username"));
                    json.put("u",object.get("time"));
                }
            }
            //移除数据
            psm.remove("logout_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
    /**
     * 获取versionName
     * @param context
     * @return
     */
    private String getVersionName(Context context) {
        // Returns "" when the package lookup fails, so "appversion" is then sent as empty text.
        String versionName = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            // getPackageName()是你当前类的包名
            PackageInfo packinfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    public JSONObject buildVisitorJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            String imei = "";
            // A stored "imei" takes priority, and only an empty stored value falls back to
            // dm.imeil.
            if(SaveUserInfoManager.getInstance(context).get("imei").equals("")){//本地无imei时使用设备信息中的imei
                imei=WancmsSDKAppService.dm.imeil;
            }else{
                imei=SaveUserInfoManager.getInstance(context).get("imei");
            }

            // Visitor login sends the identifier under "h". The binding request below uses "k" for
            // it and puts the phone under "h".
            json.put("h", imei);
            json.put("c", WancmsSDKAppService.dm.device);
            json.put("d",WancmsSDKAppService.gameid);
            json.put("f",WancmsSDKAppService.agentid);
            json.put("x",WancmsSDKAppService.appid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
    public JSONObject buildVisitorBindingJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            String imei = "";
            if(SaveUserInfoManager.getInstance(context).get("imei").equals("")){//本地无imei时使用设备信息中的imei
                imei=WancmsSDKAppService.dm.imeil;
            }else{
                imei=SaveUserInfoManager.getInstance(context).get("imei");
            }
            json.put("k", imei);
            json.put("i", identifycode);
            json.put("h",phone);
            json.put("u",username);
            json.put("j",password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
    public JSONObject changePwd() {
        JSONObject json = new JSONObject();
        try {
            // Puts the phone under "z", the current password under "b", the new password under "c"
            // and the verification code under "i". No app or device values are added.
            json.put("z", phone);
            json.put("b", password);
            json.put("c", newpassword);
            json.put("i", identifycode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }



    /**
     * 注册uid，手机号
     * @return
     */
    public JSONObject buildRegisterJson() {
        JSONObject json = new JSONObject();
        try {
            // Same keys and values as the start of buildJson, without the server id, device
            // metadata or logout record.
            json.put("z", username);
            json.put("b", password);
            json.put("c", device);
            json.put("d", WancmsSDKAppService.gameid);
            json.put("e", imeil);
            json.put("f", agent);
            json.put("x", WancmsSDKAppService.appid);
            json.put("h",deviceinfo);
            json.put("i",identifycode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /*
  * 发送json，接收参数
  */
    public JSONObject deviceInfoToJson() {

        JSONObject json = new JSONObject();
        try {

            // Only the app id is sent.
            json.put("z", WancmsSDKAppService.appid);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /*退出传送参数 */
    public JSONObject outInfoToJson() {

        JSONObject json = new JSONObject();
        try {

            // Keys are shifted compared with buildJson: username goes under "z", device "b", game
            // id "c", imeil "d", agent "e" and app id "f", while the dm fields keep "o" to "s".
            json.put("z", username);
            json.put("b", device);
            json.put("c", WancmsSDKAppService.gameid);
            json.put("d",imeil);
            json.put("e",agent);
            json.put("f", WancmsSDKAppService.appid);

            json.put("o", WancmsSDKAppService.dm.dpi);
            json.put("p",WancmsSDKAppService.dm.devicename);
            json.put("q",WancmsSDKAppService.dm.net_type);
            json.put("r",WancmsSDKAppService.dm.ProvidersName);
            json.put("s",WancmsSDKAppService.dm.deviceinfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public String getShotName() {
        return null;
    }

}
