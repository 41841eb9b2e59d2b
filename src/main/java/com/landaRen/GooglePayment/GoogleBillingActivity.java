/*
 * Hosts the purchase flow started by GoogleBilling.pay, because the purchase result arrives
 * through an Activity's onActivityResult. On creation it builds its own IabHelper and sends each
 * success to GoogleBilling.mInstance's shared handlers, passing its own helper, itself and its own
 * listeners. Failures and the end of a purchase close the activity, and onDestroy disposes the
 * helper.
 */
package com.landaRen.GooglePayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

public class GoogleBillingActivity extends Activity
{
	/**
	 * Owned by this activity and released in onDestroy. GoogleBilling's ResetStatus never disposes
	 * it.
	 */
	private IabHelper mHelper = null;
	private Activity mActivity;
	private boolean mIsDebug = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mActivity = this;

		// Copied once at creation, so later changes to the shared flag are not seen.
		mIsDebug = GoogleBilling.mInstance._isDebug;

		// If construction or the start of setup throws, the activity closes at once and Unity gets
		// no callback.
		try {
            mHelper = new IabHelper(this, "");
            mHelper.enableDebugLogging(mIsDebug, "MiHoYoGoogleBilling");
            mHelper.startSetup(iabSetupFinishedListener);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		
		logDebug("onCreate mInstance=" + GoogleBilling.mInstance._isDebug);
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
	
	/**
     * 支付结果回到这个函数（必须在Activity上），交给IabHelper处理
     */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper takes the result of the launched purchase and calls
        // mPurchaseFinishedListener. The activity closes here whatever the outcome.
        super.onActivityResult(requestCode, resultCode, data);
        logDebug("onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);

        if (mHelper != null) {
            // Pass on the activity result to the helper for handling
            if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            	logDebug("onActivityResult handled by IABUtil.");
            } else {
            	logDebug("onActivityResult mGoogleIAB handle return false.");
            }
        }
        finish();
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
        // Null after a failed construction or an earlier dispose.
        if (mHelper == null) return;

        mHelper.dispose();
        mHelper = null;
    }
	
	private void logDebug(String tmsg)
	{
		if (!mIsDebug) 
			return;
		Log.d("MiHoYoGoogleBilling",  tmsg);
	}
	
	// Listener that's called when the IAB setup finishes
    IabHelper.OnIabSetupFinishedListener iabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
            logDebug("Google IAB init completed: " + result);
            // On success the inventory query is chosen by GoogleBilling's _currentFunc, which pay
            // set before starting this activity.
            if (result.isSuccess())
            {
                // Hooray, IAB is fully set up!
                GoogleBilling.mInstance.OnIabSetupFinishedSucc(mHelper, result, mGotInventoryListener);
            }
            else
            {
            	logDebug("Fail to set up IABHelper. Abort payment.");
            	mActivity.finish();
            }
        }
    };
    
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            logDebug("Query inventory completed: " + result);

            // A failed query closes the activity without notifying Unity.
            if (result.isFailure()) {
                mActivity.finish();
                return;
            }

            GoogleBilling.mInstance.OnQueryInventoryFinishedSucc(mHelper, mActivity, result, inventory, mConsumeFinishedListenerBeforePurchase, mPurchaseFinishedListener);
        }
    };
    
    /**
     * 支付订单的监听器, 接收支付完成后的通知
     */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            logDebug("Purchase completed: " + result + ", purchase: " + purchase);

            // A success is reported and consumed through GoogleBilling, and a failure only closes
            // the activity.
            if (result.isSuccess()) {
                GoogleBilling.mInstance.OnIabPurchaseFinishedSucc(mHelper, result, purchase, mConsumeFinishedListenerAfterPurchase);
            } else {
                // handle error
                mActivity.finish();
            }
		}
	};
    
    /**
     * 因为之前存在 已经购买了某个产品但是还没有消耗掉此项占位， 在购买之前先消耗这部分数据
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerBeforePurchase = new IabHelper.OnConsumeFinishedListener() {
        // Unlike GoogleBilling's version, this one does not reset shared state, and it closes the
        // activity only when consumption fails.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            logDebug(String.format("[BeforePurchase] Consumption completed. Purchase: %s, result: %s", purchase, result));

            if (result.isSuccess()) {
            	GoogleBilling.mInstance.PaymentCallbackToUnity(purchase);
            } else {
                mActivity.finish();
            }
        }
    };

    /**
     * 支付完成之后消耗订单信息
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerAfterPurchase = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            logDebug(String.format("Consumption completed. Purchase: %s, result: %s", purchase, result));
            // Closes the activity once the post-purchase consumption returns, whether or not it
            // succeeded.
            mActivity.finish();
        }
    };
}
