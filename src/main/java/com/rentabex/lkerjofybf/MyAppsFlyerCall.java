/*
 * Wraps AppsFlyer event logging for login, registration, purchase and custom level events. Each
 * method calls the shared AppsFlyerLib instance directly and keeps no state here.
 */
package com.rentabex.lkerjofybf;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class MyAppsFlyerCall {
    public void LoginEvent(Context context){
        //登录
        AppsFlyerLib.getInstance().logEvent(context,"af_login",null);
    }
    public void Registration(Context context){
        //注册
        String eventName = "af_complete_registration";
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_registration_method","");
        AppsFlyerLib.getInstance().logEvent(context,eventName,eventValue);
    }

    /**
     * The revenue string is passed through unchanged, with the currency fixed to PHP and the
     * quantity to 1. Content, order and receipt ids are sent as empty strings.
     */
    public void Purchase(Context context,String revenue){
        //带收益跟踪充值
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue",revenue);
        eventValue.put("af_currency", "PHP");
        eventValue.put("af_quantity", "1");
        eventValue.put("af_content_id", "");
        eventValue.put("af_order_id","");
        eventValue.put("af_receipt_id", "");//购买成功token
        AppsFlyerLib.getInstance().logEvent(context,"af_purchase",eventValue);

        Log.e("Purchase",eventValue.toString());
    }

    public void LevelEvent(Context context, String lvl){
        //关卡
        AppsFlyerLib.getInstance().logEvent(context,lvl,null);
        Log.e("LevelEvent","LevelEvent: "+lvl);
    }

    /**
     * Has no body, so calling it does nothing.
     */
    public void Event(){

    }
}
