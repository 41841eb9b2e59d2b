/*
 * Runs Google Play in-app billing for a Unity game through IabHelper, one flow at a time, with all
 * state kept on the shared mInstance. Each Unity entry point stores the flow kind in _currentFunc
 * along with the Unity object and method names to answer to. A remedy check or a product query
 * then sets up a helper here, while a purchase starts GoogleBillingActivity. A successful setup
 * leads to an inventory query, and the inventory result either reports product details, consumes
 * leftover purchases or launches a purchase, with results sent back through UnitySendMessage.
 * ResetStatus ends every flow by clearing these fields and disposing this class's helper.
 */
package com.landaRen.GooglePayment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;
import com.unity3d.player.UnityPlayer;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GoogleBilling {
    /**
     * Which flow is running. The setup and inventory handlers branch on it, and None means no flow
     * is running or the last one has ended.
     */
    private enum FuncType
    {
        None,
        CheckRemedyRecharge,
        RequestProductData,
        PurchaseOneProduct
    }
    
    /**
     * The single shared instance. The Unity entry methods forward to it, and GoogleBillingActivity
     * reads its debug flag and calls its handlers, so flow state exists only here.
     */
    public static final GoogleBilling mInstance = new GoogleBilling();
    /**
     * Public so GoogleBillingActivity can copy it when it is created.
     */
    public boolean _isDebug = false;
    /**
     * Request code the purchase flows are launched with. The result comes back with it to
     * GoogleBillingActivity.onActivityResult.
     */
    static final int RC_REQUEST = 10001;

    private Activity _activity; //当前的上下文
    private IabHelper _mHelper = null;

    private FuncType _currentFunc; //当前的方法
    private String _callbackClass;  //回调unity3d时所用的对象名
    private String _callbackMethod; //回调unity3d时所用的方法名

    private String _payUserId; //透传站点uid
    private String _payProductId; //当前购买的商品ID

    private String[] _productIdArray; //商品ID数组

	public void UnityInitial(Activity activity, boolean isDebug) {
        mInstance.initial(activity, isDebug);
	}

	/**
	 * Starts only when no live helper exists. While one from an earlier flow is still set up, the
	 * call is only logged and dropped, and the earlier caller's callback names stay in place.
	 */
	public void UnityCheckRemedyRecharge(String callbackClass, String callbackMethod) {
    	if (_mHelper == null || _mHelper.IsDispose()) {
            try {
                // Exceptions are only logged, so Unity gets no callback when starting fails.
                mInstance.checkRemedyRecharge(callbackClass, callbackMethod);
            } catch (Exception e) {
                Log.e("GoogleBilling", e.toString());
            }
        } else {
            Log.e("GoogleBilling", "mHelper is not null ! old call back method :" + _callbackMethod + "new call back method :" + callbackMethod);
        }
    }

	/**
	 * Same guard as the remedy check: a live helper from another flow makes this call a logged
	 * no-op.
	 */
	public void UnityRequestProductData(String[] productIdArray, String callbackClass, String callbackMethod) {
        if (_mHelper == null || _mHelper.IsDispose()) {
            try {
                mInstance.requestProductData(productIdArray, callbackClass, callbackMethod);
            } catch (Exception e) {
                Log.e("GoogleBilling", e.toString());
            }
        } else {
            Log.e("GoogleBilling", "mHelper is not null ! old call back method :" + _callbackMethod + "new call back method :" + callbackMethod);
        }
    }

	/**
	 * Has no live-helper guard. pay begins with ResetStatus, which disposes any helper this class
	 * holds and drops the earlier flow's callback names.
	 */
	public void UnityPay(String productId, String userId, String callbackClass, String callbackMethod) {
        try {
            mInstance.pay(productId, userId, callbackClass, callbackMethod);
        } catch (Exception e) {
            Log.e("GoogleBilling", e.toString());
        }
    }

    /**
     * Must run before the other entry points, since each flow builds its helper or its intent from
     * _activity. UnityInitial does not catch the exception thrown here, so a null activity reaches
     * the Unity caller.
     */
    private void initial(Activity activity, boolean isDebug) {
        if (activity == null) {
            throw new InvalidParameterException("Fail to init GoogleBilling due to null activity");
		}
		_activity = activity;
		_isDebug = isDebug;
		logDebug("initial!");
	}

	private void checkRemedyRecharge(String callbackClass, String callbackMethod) {
        // Reset has to come first, because clearing after assignment would wipe the new callback
        // names and flow kind.
        ResetStatus();

        _currentFunc = FuncType.CheckRemedyRecharge;
        _callbackClass = callbackClass;
        _callbackMethod = callbackMethod;

        // A new helper for each flow. Setup is asynchronous and continues in
        // iabSetupFinishedListener, which depends on _currentFunc being set above.
        _mHelper = new IabHelper(_activity, "");
        _mHelper.enableDebugLogging(_isDebug, "MiHoYoGoogleBilling");
		_mHelper.startSetup(iabSetupFinishedListener);
	}

	private void requestProductData(String[] productIdArray, String callbackClass, String callbackMethod) {
        ResetStatus();

        _currentFunc = FuncType.RequestProductData;
        // Held until setup finishes, when OnIabSetupFinishedSucc queries these IDs.
        _productIdArray = productIdArray;
        _callbackClass = callbackClass;
        _callbackMethod = callbackMethod;

        _mHelper = new IabHelper(_activity, "");
        _mHelper.enableDebugLogging(_isDebug, "MiHoYoGoogleBilling");
        _mHelper.startSetup(iabSetupFinishedListener);
    }

    /**
     * For purchases _mHelper stays null. GoogleBillingActivity builds its own helper and feeds its
     * results back into this instance's handlers, which read the product ID, user ID and callback
     * names stored here.
     */
    public void pay(String productId, String userId, String callbackClass, String callbackMethod) {
        ResetStatus();

		_currentFunc = FuncType.PurchaseOneProduct;
		_payProductId = productId;
		_payUserId = userId;
        _callbackClass = callbackClass;
        _callbackMethod = callbackMethod;

        // The purchase flow runs inside GoogleBillingActivity
		Intent intent = new Intent(_activity, GoogleBillingActivity.class);
        // Limits the intent to this app's own package.
        intent.setPackage(_activity.getPackageName());
        _activity.startActivity(intent);
        logDebug("pay: _currentFunc" + _currentFunc);
    }

    /**
     * Shared handler for a successful inventory query, called from this class's listener and from
     * GoogleBillingActivity's. Each caller passes its own helper, activity and listeners.
     */
    public void OnQueryInventoryFinishedSucc(IabHelper helper, Activity activity, IabResult result, Inventory inventory, IabHelper.OnConsumeFinishedListener beforePurchaseFinishedListener, IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener) {
    	try
    	{
            //逻辑->：如果有未消耗的订单，就消耗; 如果没有未消耗的订单，请发起支付流程

            //2. 收到回调，看产品ID是单个还是全部
            if(_currentFunc == FuncType.RequestProductData)
            {
                // Details cover only the IDs the query asked for. After sending them, the flow
                // ends.
                List<SkuDetails> productList = inventory.getAllSkuDetails();
                RequestProductDataCallbackToUnity(productList);
                ResetStatus();
                return;
            }

            //3. 逐个消耗
            List<Purchase> allPurchase = inventory.getAllPurchases("inapp");
            if (!allPurchase.isEmpty()) {
                for (int i = 0; i < allPurchase.size(); i++) {
                    logDebug("allPurchase go through " + allPurchase.get(i));
                    // One asynchronous consume per purchase. For example, two leftovers produce
                    // two calls to beforePurchaseFinishedListener.
                    helper.consumeAsync(allPurchase.get(i), beforePurchaseFinishedListener);
                }
            } else {
                //4. 监听以上：如果有未消耗的订单，就消耗; 如果没有未消耗的订单，请发起支付流程
                if (_currentFunc == FuncType.PurchaseOneProduct) {
                    // Returns null when the store has no details for this ID, which aborts the
                    // purchase without a Unity callback.
                    SkuDetails product = inventory.getSkuDetails(_payProductId);

                    if (product == null) {
                        logDebug("current purchase is null");
                        ResetStatus();
                        return;
                    }

                    // Subscriptions need the subscription flow. Both flows attach the user ID
                    // given to pay as the developer payload.
                    if (product.isSubscriptions()) {
                        helper.launchSubscriptionPurchaseFlow(activity, _payProductId, RC_REQUEST, purchaseFinishedListener, getDeveloperPayload());
                    } else {
                        helper.launchPurchaseFlow(activity, _payProductId, RC_REQUEST, purchaseFinishedListener, getDeveloperPayload());
                    }
                } else {
                    ResetStatus();
                }
            }
    	}
		catch (Exception e) 
		{
			// Any exception aborts the flow and resets state, without a Unity callback.
			logDebug("OnQueryInventoryFinishedSucc Exception . Abort _currentFunc=" + _currentFunc);
			e.printStackTrace();
			ResetStatus();
		}
    }

    public void PaymentCallbackToUnity(Purchase purchase) {
        // The JSON is percent-encoded by Utilities.HTMLEncode, so its own '&' and '=' cannot break
        // the data=...&sign=... pairs. The signature is inserted unencoded.
        String callbackData = String.format("data=%s&sign=%s", Utilities.HTMLEncode(purchase.getOriginalJson()), purchase.getSignature());

        logDebug("orderId=" + purchase.getOrderId());
        logDebug(String.format("Callback to Unity3d: %s.%s(%s)", _callbackClass, _callbackMethod, callbackData));

        if (callbackData != null && !callbackData.isEmpty())
        {
            UnityPlayer.UnitySendMessage(_callbackClass, _callbackMethod, callbackData);
            logDebug("Callback to Unity3d completed.");
        }
    }

    /**
     * An item whose getJson throws is skipped and the rest are still sent. An empty list sends
     * "[]".
     */
    private void RequestProductDataCallbackToUnity(List<SkuDetails> productList){
        JSONArray productArray = new JSONArray();
        if (!productList.isEmpty()) {
            for (int i = 0; i < productList.size(); i++) {
                try {
                    productArray.put(productList.get(i).getJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        UnityPlayer.UnitySendMessage(_callbackClass, _callbackMethod, productArray.toString());
        logDebug("Callback to Unity3d completed. pruductList=" + productArray.toString());
    }

	/**
	 * Picks the IDs for the inventory query. Remedy checks and purchases pass only _payProductId,
	 * while product requests pass the caller's whole array. The true flag asks for item details as
	 * well as owned purchases.
	 */
	public void OnIabSetupFinishedSucc(IabHelper helper, IabResult result, IabHelper.QueryInventoryFinishedListener queryListener) {
    	try
    	{
            logDebug("OnIabSetupFinishedSucc: _currentFunc " + _currentFunc);
            if(_currentFunc == FuncType.CheckRemedyRecharge || _currentFunc == FuncType.PurchaseOneProduct)
            {
                //1. 获取全部未消耗的订单
                logDebug("queryInventoryAsync: " + queryListener);
                helper.queryInventoryAsync(true, Arrays.asList(_payProductId), queryListener);
            }
            else if(_currentFunc == FuncType.RequestProductData)
            {
                //1. 获取客户端传过来的数组名单当中所有的产品信息
                logDebug("RequestProductData: " + queryListener);
                helper.queryInventoryAsync(true, Arrays.asList(_productIdArray), queryListener);
            }
    	}
		catch (Exception e) 
		{
			logDebug("OnIabSetupFinishedSucc Exception . Abort _currentFunc=" + _currentFunc);
			e.printStackTrace();
			ResetStatus();
		}
    }

    /**
     * Reports to Unity before consuming, so Unity hears of the purchase even if consumption fails.
     * Subscriptions skip consumption.
     */
    public void OnIabPurchaseFinishedSucc(IabHelper helper, IabResult result, Purchase purchase, IabHelper.OnConsumeFinishedListener consumeFinishedListener) {
		try 
		{
			logDebug("Purchase successful. Provisioning.");
            PaymentCallbackToUnity(purchase);

            //Subs can't be consumed
			if (!purchase.isSubscriptions()) {
				// Consume purchased item
				helper.consumeAsync(purchase, consumeFinishedListener);
			}
		} 
		catch (Exception e) 
		{
			logDebug("OnIabPurchaseFinishedSucc Exception . Abort _currentFunc=" + _currentFunc);
			e.printStackTrace();
			ResetStatus();
		}
    }

    /**
     * Clears every field any flow sets and disposes the helper this class owns, which also lets
     * the Unity entry guards accept a new call. Helpers owned by GoogleBillingActivity are not
     * touched.
     */
    private void ResetStatus()
    {
        logDebug("ResetStatus");
        _currentFunc = FuncType.None;
        _productIdArray = null;
        _callbackClass = null;
        _callbackMethod = null;
        _payProductId = null;
        _payUserId = null;

        if(_mHelper !=null)
        {
            _mHelper.dispose();
            _mHelper = null;
            logDebug("destroyIabHelper");
        }
    }

	/**
	 * Null outside a purchase flow, since ResetStatus clears _payUserId.
	 */
	private String getDeveloperPayload() {
        // 这里可以传CP当前登录的用户Id
        return _payUserId;
    }

	/**
	 * Logs only when debug was enabled in initial.
	 */
	private void logDebug(String tmsg) {
        if (!_isDebug)
            return;
		Log.d("MiHoYoGoogleBilling", tmsg);
    }


    /**
     * Continues the helper flows this class sets up itself after the asynchronous setup. A failed
     * result or an exception ends the flow with ResetStatus.
     */
    private IabHelper.OnIabSetupFinishedListener iabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
            logDebug("Google IAB init completed: " + result);
            try
            {
                if (result.isSuccess()) {
                    OnIabSetupFinishedSucc(_mHelper, result, mGotInventoryListener);
                } else {
                    logDebug(result.getMessage());
                    logDebug("Fail to set up IABHelper. Abort _currentFunc=" + _currentFunc);
                    ResetStatus();
                }
            }
            catch(Exception e)
            {
                logDebug("Set up IABHelper Exception . Abort _currentFunc=" + _currentFunc);
                e.printStackTrace();
                ResetStatus();
            }
        }
    };

	/**
     * 获取产品信息监听器
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // On failure the flow ends without a Unity callback. On success, this class's helper
            // and _activity go to the shared handler.
            logDebug("Query inventory completed: " + result);
            if (result.isFailure()) {
                ResetStatus();
                return;
            }

            OnQueryInventoryFinishedSucc(_mHelper, _activity, result, inventory, mConsumeFinishedListenerBeforePurchase, mPurchaseFinishedListener);
        }
    };

    /**
     * 所有未消耗的订单都消耗
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerBeforePurchase = new IabHelper.OnConsumeFinishedListener() {
        // Each successfully consumed leftover is reported to Unity. State is reset after every
        // consumption result, successful or not.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            logDebug(String.format("[BeforePurchase] Consumption completed. Purchase: %s, result: %s", purchase, result));

            if (result.isSuccess()) {
                PaymentCallbackToUnity(purchase);
            }

            ResetStatus();
        }
    };

    /**
     * 支付订单的监听器, 接收支付完成后的通知
     */
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // A successful purchase goes on to be reported and consumed. A failed one resets state
            // without a Unity callback.
            logDebug("Purchase completed: " + result + ", purchase: " + purchase);

            if (result.isSuccess()) {
                OnIabPurchaseFinishedSucc(_mHelper, result, purchase, mConsumeFinishedListenerAfterPurchase);
            } else {
                // handle error
                logDebug("Fail to purchase product: " + _payProductId);
                ResetStatus();
            }
        }
    };

    /**
     * 支付完成之后消耗订单
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerAfterPurchase = new IabHelper.OnConsumeFinishedListener() {
        // Ends the flow whether or not consumption succeeded.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            logDebug(String.format("Consumption completed. Purchase: %s, result: %s", purchase, result));
            ResetStatus();
        }
    };

}
