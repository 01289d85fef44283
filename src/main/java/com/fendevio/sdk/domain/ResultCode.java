/*
 * Holds one server reply in a single mutable object. Each request type has its own parse method
 * that copies values from a JSONObject into the shared public fields. Most parsers read short
 * letter keys, with "z" as the status code. The notice, pocket WeChat, H5 and discount parsers
 * read named keys such as "code", "data" and "msg" instead. A parser writes only the fields it
 * knows, so fields set by an earlier call on the same instance keep their values, and the two list
 * fields grow across calls. Each JSONException is printed and swallowed, so fields assigned before
 * the failure stay set and the rest are left unchanged.
 */
package com.fendevio.sdk.domain;

import android.content.Context;

import com.google.gson.Gson;
import com.fendevio.sdk.model.Msg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装返回的状态码和data
 * 
 */
public class ResultCode implements JsonParseInterface {
	


	/**
	 * Parsers set this to 0 when the status key is missing or JSON null, so 0 also stands for an
	 * absent code.
	 */
	public int code; // 状态码

	public String data; // 数据

	public String msg; // 提示
	public String url; // sdk跳转url

	public long logintime; // 当前服务器时间
	public String username; // 参数1
	public String password; // 参数2
	public String sign; // 签名标方校验码
	public String rz; // 实名认证
	public String severid; // 登录时获取的区服id
	/**
	 * Only parseDiscountJson writes this, and it becomes 1.0 when the reply has no "data" value.
	 */
	public double discount; // 返回的平台币折扣

	public String orderid;
	//登录返回的url链接 获取扣量信息
	public LoginUrl sdk_url;
	



	/**
	 * 扣量
	 */
	public List<DeductionInfo> Dedumdatas = new ArrayList<DeductionInfo>();

	/**
	 * runhorse
	 */
	public TrumpetResult datas = new TrumpetResult();
	/**
	 * Filled by parseTrumpetJson with one entry per element of the reply's data array, while datas
	 * keeps that reply's code and message.
	 */
	public List<TrumpetResult.DataBean> mdatas = new ArrayList<TrumpetResult.DataBean>();


	/**
	 * 一键登录
	 * @param json
	 */
	public void oneregJson(JSONObject json){
		try {

			// Each key goes through isNull first, so an absent or JSON-null value gives 0 or ""
			// instead of an exception. A value of the wrong type still throws and ends the method
			// in the catch.
			this.code = json.isNull("z")?0:json.getInt("z");
			this.username = json.isNull("b") ? "" : json.getString("b");
			this.msg = json.isNull("c") ? "" : json.getString("c");


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 支付结果查询返回
	 * @param json
	 */
	public void parsePayWayJson(JSONObject json){
		try {

			this.code = json.isNull("z")?0:json.getInt("z");
			this.msg = json.isNull("c") ? "" : json.getString("c");
			// The nested "b" object is optional. When it is missing or null, the two picture
			// fields keep whatever an earlier parse left in them.
			JSONObject jsonObject = json.isNull("b")?null:json.getJSONObject("b");
			if(jsonObject!=null){
				this.paysucpic = jsonObject.isNull("paysucpic") ? "" : jsonObject.getString("paysucpic");
				this.paysucpicurl = jsonObject.isNull("paysucpicurl") ? "" : jsonObject.getString("paysucpicurl");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Written only by parsePayWayJson, from the nested "b" object.
	 */
	public String paysucpic;
	public String paysucpicurl;



	/**
	 * 用户注册控制器
	 * 
	 * @param json
	 */
	public void regJson(JSONObject json) {
		try {

			this.code = json.isNull("z")?0:json.getInt("z");
			this.username = json.isNull("b") ? "" : json.getString("b");
			this.password = json.isNull("c") ? "" : json.getString("c");
			this.msg = json.isNull("d") ? "" : json.getString("d");
			// Key "d" feeds both msg and sign here, so both hold the same text after this parser.
			this.sign = json.isNull("d") ? "" : json.getString("d");
			// getString runs before the isNull check, so an absent "e" key throws and ends the
			// method. An empty string gives 0. JSON null reads as non-empty text, so it falls
			// through to the isNull branch and also gives 0. Any other value must parse as a long:
			// "42" becomes 42.
			if ("".equals(json.getString("e"))){
				this.logintime =0 ;
			}else{
				this.logintime = json.isNull("e") ? 0
						: json.getLong("e");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 游客绑定返回
	 *
	 * @param json
	 */
	public void parseVisitorBindingJson(JSONObject json) {
		try {

			this.code = json.isNull("z")?0:json.getInt("z");
			this.username = json.isNull("b") ? "" : json.getString("b");
			this.password = json.isNull("c") ? "" : json.getString("c");
			this.msg = json.isNull("d") ? "" : json.getString("d");


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登出
	 */
	public void loginoutJson(JSONObject json) {
		try {

			this.code = json.isNull("z")?0:json.getInt("z");
			this.msg = json.isNull("b") ? "" : json.getString("b");



		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户登录
	 *
	 * @param json
	 */
	public void parseLoginJson(JSONObject json) {
		try {

			this.code = json.isNull("z")?0:json.getInt("z");
			this.username = json.isNull("b") ? "" : json.getString("b");
			this.password = json.isNull("c") ? "" : json.getString("c");
			this.sign = json.isNull("d") ? "" : json.getString("d");
			this.orderid = json.isNull("h") ? "" : json.getString("h");
			this.rz = json.isNull("rz") ? "" : json.getString("rz");
			this.severid = json.isNull("sid") ? "" : json.getString("sid");
            // Same order as regJson: an empty or null "e" gives 0, while a missing "e" throws, so
            // msg and sdk_url after it are not read.
            if ("".equals(json.getString("e"))){
                this.logintime =0 ;
            }else{
                this.logintime = json.isNull("e") ? 0
                        : json.getLong("e");
            }

			this.msg = json.isNull("x") ? "" : json.getString("x");
			// sdk_url arrives as a nested object. Its text form is handed to Gson, which maps it
			// onto LoginUrl by field name. When the key is absent, any earlier value is kept.
			if (!json.isNull("sdk_url")) {
				this.sdk_url = new Gson().fromJson(json.getString("sdk_url"), LoginUrl.class);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户登录
	 *
	 * @param json
	 */
	@Override
	public void parseJson(JSONObject json) {
		try {

            // Same layout as parseLoginJson without the order id, real-name and server keys, and
            // with the message under "f" instead of "x".
            this.code = json.isNull("z")?0:json.getInt("z");
            this.username = json.isNull("b") ? "" : json.getString("b");
            this.password = json.isNull("c") ? "" : json.getString("c");
            this.sign = json.isNull("d") ? "" : json.getString("d");
            if ("".equals(json.getString("e"))){
                this.logintime =0 ;
            }else{
                this.logintime = json.isNull("e") ? 0
                        : json.getLong("e");
            }

            this.msg = json.isNull("f") ? "" : json.getString("f");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 解析公告返回参数
     */
	public Msg loginMsg;
	public void parseNoticeBoardJson(JSONObject json) {
		try {

			// This reply uses named keys. data is kept as raw text and then decoded again below.
			this.code = json.isNull("code")?0:json.getInt("code");
			this.data = json.isNull("data") ? "" : json.getString("data");
			this.msg = json.isNull("msg") ? "" : json.getString("msg");
			Gson gson = new Gson();
			// Gson turns the raw data text into a Msg. The isNull default of "" is passed straight
			// to Gson when no data came back.
			loginMsg = gson.fromJson(data,Msg.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 深分SDK返回参数
	 */
	public String Msg;
	/**
	 * notiurl and md5 are written only by parseSFTWXJson. The Msg field above is also written by
	 * parseWXH5payJson.
	 */
	public String notiurl;
	public String md5;

	public void parseTTBJson(JSONObject json) {
		try {

			// "b" is taken as the order id here, while parseTTBTwoJson below reads the same key
			// into data. Both take the message from "c".
			this.code = json.isNull("z")?0:json.getInt("z");
			this.orderid = json.isNull("b") ? "" : json.getString("b");
			this.msg = json.isNull("c") ? "" : json.getString("c");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parseTTBTwoJson(JSONObject json) {
		try {

			this.code = json.isNull("z")?0:json.getInt("z");
			this.data = json.isNull("b") ? "" : json.getString("b");
			this.msg = json.isNull("c") ? "" : json.getString("c");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 获取微信参数
	 * 
	 * @param json
	 */
	public void parseWXJson(JSONObject json) {
		try {

			this.code = json.isNull("z")?0:json.getInt("z");
			// Unlike most parsers here, "b" carries the message and "c" the payload. parseWPJson,
			// parseGFJson and parseAlipayJson use the same split.
			this.data = json.isNull("c") ? "" : json.getString("c");
			this.msg = json.isNull("b") ? "" : json.getString("b");

		}catch (JSONException e){
			e.printStackTrace();
		}
	}
	/**
	 * 解析云卡微信参数
	 *
	 * @param json
	 */

	public void parseWPJson(JSONObject json) {
		try {

			this.code = json.isNull("z")?0:json.getInt("z");
			this.msg = json.isNull("b") ? "" : json.getString("b");
			this.data = json.isNull("c") ? "" : json.getString("c");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析深分SDK
	 *
	 * @param json
	 */

	public void parseSFTWXJson(JSONObject json) {
		try {

			this.code = json.isNull("z")?0:json.getInt("z");
			this.data = json.isNull("c") ? "" : json.getString("c");
            // "c" is read twice: first as text into data, then as a nested object whose three
            // named entries fill Msg, notiurl and md5. If "c" is not an object, getJSONObject
            // throws and msg is never read.
            JSONObject jsonobj = json.getJSONObject("c");
			this.Msg=jsonobj.getString("MsgSender");
			this.notiurl=jsonobj.getString("SHENGURLWX_NOTIFY_URL");
			this.md5=jsonobj.getString("SHENGURL_MD5_KEY");
			this.msg = json.isNull("b") ? "" : json.getString("b");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set only by authJson, from key "a".
	 */
	public  String auth_code;

	public void parseWXH5payJson(JSONObject json) {
		try {
			// This reply's "code" is stored as text in the Msg field, not in code, which keeps
			// whatever value it had before.
			this.Msg   = json.isNull("code") ? "" : json.getString("code");
			this.data = json.isNull("data") ? "" : json.getString("data");
			this.msg = json.isNull("msg") ? "" : json.getString("msg");

		}catch (JSONException e){
			e.printStackTrace();
		}
	}
	/**
	 * 口袋支付
	 *
	 * @param json
	 */
	public void parseGFJson(JSONObject json) {
		try {

			this.code = json.isNull("z")?0:json.getInt("z");
			this.data = json.isNull("c") ? "" : json.getString("c");
			this.msg = json.isNull("b") ? "" : json.getString("b");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 口袋微信支付返回
	 *
	 * @param json
	 */
	public void parseGFWXJson(JSONObject json) {
		try {
			// Named-key variant of parseGFJson: "code", "data" and "msg" take the place of "z",
			// "c" and "b".
			this.code = json.isNull("code") ? 0 : json.getInt("code");
			this.data = json.isNull("data") ? "" : json.getString("data");
			this.msg = json.isNull("msg") ? "" : json.getString("msg");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parsegCouponsNumJson(JSONObject json) {
		try {
			JSONObject dataJson = json.getJSONObject("data");
			dataJson.getString("all_count");
		}catch (JSONException e) {
				e.printStackTrace();
			}
	}
	/**
	 * 获取订单号
	 *
	 * @param json
	 */
	public void parseOrderidJson(JSONObject json) {
		try {

			this.code = json.isNull("z")?0:json.getInt("z");
			this.msg = json.isNull("b") ? "" : json.getString("b");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 创建查付通订单返回参数
	 *
	 * @param json
	 */
	public void parseCFTJson(JSONObject json) {
		try {

			this.code = json.isNull("z")?0:json.getInt("z");
			this.url = json.isNull("b") ? "" : json.getString("b");
			this.msg = json.isNull("c") ? "" : json.getString("c");
			this.orderid = json.isNull("d") ? "" : json.getString("d");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建阿里支付订单返回参数
	 *
	 * @param json
	 */
	public void parseAlipayJson(JSONObject json) {
		try {

			this.code = json.isNull("z") ? 0 : json.getInt("z");
			this.msg = json.isNull("b") ? "" : json.getString("b");
			this.data = json.isNull("c") ? "" : json.getString("c");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取平台币折扣参数
	 *
	 * @param json
	 */
	public void parseDiscountJson(JSONObject json) {
		try {

			this.code = json.isNull("code") ? 0 : json.getInt("code");
			// A missing or null "data" gives a discount of 1.0 rather than 0. getDouble also
			// accepts a numeric string, so "0.8" becomes 0.8.
			this.discount= json.isNull("data") ? 1.0 : json.getDouble("data");
			this.msg = json.isNull("msg") ? "" : json.getString("msg");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 封装授权登录信息
	 * 
	 * @param json
	 */
	public void authJson(JSONObject json) {
		try {

			this.code =json.isNull("z")?0: json.getInt("z");
			// Same keys as parseVisitorBindingJson, plus "a" read into auth_code.
			this.auth_code =json.isNull("a")?"": json.getString("a");
			this.username = json.isNull("b") ? "" : json.getString("b");
			this.password = json.isNull("c") ? "" : json.getString("c");
			this.msg = json.isNull("d") ? "" : json.getString("d");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 封装扣量返回信息
	 * 
	 * @param json
	 */
	public void parseDeductionJson(JSONObject json) {
		JSONArray array = null;
		try {
			// Entries are appended to Dedumdatas without clearing it, so a second call adds to the
			// items from the first. Every listed key is required. One missing key stops the loop,
			// and the items added before it are kept.
			array = json.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				DeductionInfo deduction = new DeductionInfo();
				deduction.setAgent(object.getString("agent"));
				deduction.setCoupon_money(object.getString("coupon_money"));
				deduction.setCoupon_name(object.getString("coupon_name"));
				deduction.setEnd_time(object.getString("end_time"));
				deduction.setGamename(object.getString("gamename"));
				deduction.setGid(object.getString("gid"));
				deduction.setId(object.getString("id"));
				deduction.setPay_money(object.getString("pay_money"));
				deduction.setStart_time(object.getString("start_time"));
				deduction.setStatus(object.getString("status"));
				deduction.setAv_time(object.getString("av_time"));
				deduction.setAv(object.getString("av"));
				deduction.setType(object.getString("type"));
				deduction.setAmount(object.getString("amount"));
				deduction.setRest_time(object.getString("rest_time"));
				deduction.setLeast_money(object.getString("least_money"));
				deduction.setDead_line(object.getString("dead_line"));
				Dedumdatas.add(deduction);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
/**
 * 跑马灯相关
 */
	public void parseTrumpetJson(JSONObject json) {
		JSONArray array = null;
		try {
			// code and msg are required here, and a missing one throws before the data array is
			// read. Entries go into mdatas, which is never cleared, so repeated calls accumulate.
			datas.setCode(json.getString("code"));
			datas.setMsg(json.getString("msg"));
			array = json.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
			TrumpetResult.DataBean datab = new TrumpetResult.DataBean();
				datab.setUsername(object.getString("username"));
				datab.setNickname(object.getString("nickname"));
				datab.setNickname1(object.getString("nickname1"));
				datab.setNickname2(object.getString("nickname2"));
				datab.setSign(object.getString("sign"));
				datab.setLogin_time (object.getString("login_time"));
				datab.setStatus(object.getString("status"));
				mdatas.add(datab);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}


	/**
	 * buildJson and getShotName return null here. This type is filled through its parse methods
	 * instead.
	 */
	@Override
	public JSONObject buildJson(Context context) {
		return null;
	}

	@Override
	public String getShotName() {
		return null;
	}
}
