/*
 * Builds JavaScript call strings aimed at methods of a DGC.Application object, one static method
 * per call. Most methods put their arguments into a HashMap, wrap it in an org.json JSONObject and
 * format it as the single argument, giving text like DGC.Application.navigateTo({...}). A few
 * calls take no argument and return fixed text. The methods share no state and can be called in
 * any order. Key order inside the JSON follows HashMap iteration, not the order of the put calls.
 */
package com.talvetro.gc;

import com.talvetro.gamecenter.resource.Account;
import com.talvetro.gamecenter.resource.Item;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsStringUtils {
	/**
	 * Private so the class is only used through its static methods.
	 */
	private JsStringUtils() {
	}

	/**
	 * activties and friendsInvite are nested under "params", giving for example
	 * {"id":3,"language":1,"params":{"activties":0,"friendsInvite":1}}, with the keys in any
	 * order.
	 */
	public static String initializeJsString(int activityId, int language, int activties,int friendsInvite){

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("id", activityId);
		parameters.put("language", language);
		Map<String, Object> subParameters = new HashMap<String, Object>();
		subParameters.put("activties", activties);
		subParameters.put("friendsInvite", friendsInvite);
		parameters.put("params", new JSONObject(subParameters));
		JSONObject json = new JSONObject(parameters);
		return String.format("DGC.Application.initialize(%s)", json.toString());
	}

	public static String navigateToJsString(String tag, boolean reset){
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("id", tag);
		parameters.put("reset", reset);
		JSONObject json = new JSONObject(parameters);
		return String.format("DGC.Application.navigateTo(%s)", json.toString());
	}

	/**
	 * Returns null and builds nothing when requestMap is null or empty. Otherwise the request is
	 * echoed back as "msgInfo" next to "success" and "data".
	 */
	public static String actionCallbackJsString(Map<String, Object> requestMap, boolean reponseSuccess, String responseString){
		String jsString = null;
		if (requestMap != null && requestMap.size() != 0) {
			Map<String, Object> parameters = new HashMap<String, Object>();
			JSONObject msgInfo = new JSONObject(requestMap);
			parameters.put("msgInfo", msgInfo);
			parameters.put("success", reponseSuccess);
			Map<String, Object> data = new HashMap<String, Object>();
			// On success responseString must itself be JSON object text. If it fails to parse, the
			// stack trace is printed and "data" is left out, but the callback string is still
			// produced with success true.
			if (reponseSuccess) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseString);
					parameters.put("data", jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}else {
				// On failure the raw response text is not parsed; it is wrapped as {"error":
				// responseString}.
				data.put("error", responseString);
				JSONObject jsonObject = new JSONObject(data);
				parameters.put("data", jsonObject);
			}
			JSONObject json = new JSONObject(parameters);
			jsString =  String.format("DGC.Application.actionCallback(%s)", json.toString());
		}
		return jsString;
	}

	public static String goBackJsString(){
		return "DGC.Application.goBack()";
	}

	public static String noSuchApiJsString(String apiName){
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("apiName", apiName);
		JSONObject json = new JSONObject(parameters);
		return String.format("DGC.Application.noSuchApi(%s)", json.toString());
	}

	public static String updateAvatarCallBackJsString(boolean success, String errorDetail){
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("success", success);
		// errorDetail is sent only on failure, so a success call yields just {"success":true}.
		if (!success) {
			parameters.put("errorDetail", errorDetail);
		}
		JSONObject json = new JSONObject(parameters);
		return String.format("DGC.Application.updateAvatarCallBack(%s)", json.toString());
	}

	/**
	 * The array is passed through unchanged under "states", and the call made is
	 * gameStateCallBack.
	 */
	public static String appStateCallBackJsString(JSONArray jsonArray){
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("states", jsonArray);
		JSONObject json = new JSONObject(parameters);
		return String.format("DGC.Application.gameStateCallBack(%s)", json.toString());
	}

	public static String notifyAccountReLoginJsString(boolean success, String errorDetail){
		Map<String, Object> parameters = new HashMap<String, Object>();
		// Same pattern as the avatar callback: errorDetail appears only when success is false.
		if (!success) {
			parameters.put("errorDetail", errorDetail);
		}
		parameters.put("success", success);
		JSONObject json = new JSONObject(parameters);
		return String.format("DGC.Application.notifyAccountReLogin(%s)", json.toString());
	}

	public static String notifyPaymentJsString(int payType, boolean success, String errorDetail){
		Map<String, Object> parameters = new HashMap<String, Object>();
		// type carries payType in both outcomes, while errorDetail is added only for a failed
		// payment.
		if (!success) {
			parameters.put("errorDetail", errorDetail);
		}
		parameters.put("success", success);
		parameters.put("type", payType);
		JSONObject json = new JSONObject(parameters);
		return String.format("DGC.Application.payCallback(%s)", json.toString());
	}

	/**
	 * quantity and recharge are floats and go out as JSON numbers, next to success, type and an
	 * "item" object.
	 */
	public static String notifyPurchaseJsString(int payType, boolean success, String errorDetail, float quantity, Item item, float recharge){
		Map<String, Object> parameters = new HashMap<String, Object>();
		if (!success) {
			parameters.put("errorDetail", errorDetail);
		}
		parameters.put("success", success);
		parameters.put("type", payType);
		parameters.put("quantity", quantity);
		// A given item is turned into an object from its generate() output. If generate or the
		// parse throws, the exception is swallowed and "item" is left out, whereas a null item
		// yields an empty object {}.
		if (item != null) {
			try {
				parameters.put("item", new JSONObject(item.generate()));
			} catch (JSONException e) {
			} catch (IOException e) {
			}
		}else {
			parameters.put("item", new JSONObject());
		}

		parameters.put("recharge", recharge);
		JSONObject json = new JSONObject(parameters);
		return String.format("DGC.Application.purchaseCallback(%s)", json.toString());
	}

	/**
	 * text and value are nested as "selectItem" beside msgID.
	 */
	public static String commonSelectedJsString(int msgID, String text, String value){
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("msgID", msgID);
		Map<String, String> subMap = new HashMap<String, String>();
		subMap.put("text", text);
		subMap.put("value", value);
		parameters.put("selectItem", new JSONObject(subMap));
		JSONObject json = new JSONObject(parameters);
		return String.format("DGC.Application.selectCallback(%s)", json.toString());
	}

	public static String returnGameJsString(){
		// String.format with no arguments returns the text unchanged.
		return String.format("DGC.Application.returnGame()");
	}

	public static String viewImageReadyJsString(String viewName, String url, String local){
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("viewName", viewName);
		parameters.put("url", url);
		parameters.put("local", local);
		JSONObject json = new JSONObject(parameters);
		return String.format("DGC.Application.viewImageReady(%s)", json.toString());
	}

	public static String sdcardStateJsString(boolean isSDCardAviable){
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("sdcardState", isSDCardAviable);
		JSONObject json = new JSONObject(parameters);
		return String.format("DGC.Application.sdcardState(%s)", json.toString());
	}

	public static String notifyIntegral(int type, int integral){
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("type", type);
		parameters.put("integral", integral);
		JSONObject json = new JSONObject(parameters);
		return String.format("DGC.Application.notifyIntegral(%s)", json.toString());
	}

	/**
	 * On success sns_id and sns_name go under "data". On failure "data" is omitted and only
	 * "success" is sent.
	 */
	public static String notifyQQBindState(boolean isSuc, String sns_id, String sns_name){
		Map<String, Object> parameters = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		if (isSuc) {
			data.put("sns_id", sns_id);
			data.put("sns_name", sns_name);
			parameters.put("data",new JSONObject(data));
		}
		parameters.put("success", isSuc);
		JSONObject json = new JSONObject(parameters);
		return String.format("DGC.Application.notifyQQBindState(%s)", json.toString());
	}

	/**
	 * data (on success) and notifyMessage (on failure) must be JSON object text. Only the "msg"
	 * field of the failure message becomes errorDetail. A parse failure prints the stack trace and
	 * leaves that key out.
	 */
	public static String notifyQQState(boolean isSuc, String flag, String notifyMessage, String data){
		Map<String, Object> parameters = new HashMap<String, Object>();
		if (isSuc) {
			try {
				parameters.put("data", new JSONObject(data));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			try {
				parameters.put("errorDetail", new JSONObject(notifyMessage).getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		parameters.put("success", isSuc);
		// flag must be a decimal integer string. Anything else makes Integer.parseInt throw
		// NumberFormatException out of this method, so no string is returned.
		parameters.put("flag", Integer.parseInt(flag));
		JSONObject json = new JSONObject(parameters);
		return String.format("DGC.Application.notifyQQState(%s)", json.toString());
	}

	/**
	 * Unlike the other builders, this inserts the account's generate() result through toString. If
	 * generate throws JSONException or IOException, the trace is printed and null is returned.
	 */
	public static String updateSDKFields(Account account){
		try {
			return String.format("DGC.Application.updateSDKFields(%s)", account.generate().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String closedShowOffers(){
		return "DGC.Application.closedShowOffers()";
	}

	public static String notifyWebViewClosed(){
		return "DGC.Application.notifyWebViewClosed()";
	}

	/**
	 * errorDetail carries notifyMessage only when isSuc is false.
	 */
	public static String notifySNSShare(int type, boolean isSuc, String notifyMessage){
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("success", isSuc);
		parameters.put("type", type);
		if (!isSuc) {
			parameters.put("errorDetail", notifyMessage);
		}
		JSONObject json = new JSONObject(parameters);
		return String.format("DGC.Application.notifySNSShare(%s)", json.toString());
	}
}
