/*
 * Unity player activity that creates a BillingManager and forwards lifecycle callbacks to
 * listeners set from outside: activity results, new intents, configuration changes and permission
 * results. Each callback kind has one slot; a setter replaces the previous listener, and null
 * turns forwarding off. Permission arrays are flattened into pipe-joined strings before
 * forwarding. UnityOnAwake marks Unity as ready and runs a static pending action.
 */
package com.solbelor.unityandroidsystem;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solbelor.billing.BillingManager;
import com.unity3d.player.UnityPlayerActivity;

public class UnityAndroidSystem extends UnityPlayerActivity 
{
	public BillingManager billingManager;
	private IOnActivityResultListener _onActivityResultListener;
	private IOnNewIntentListener _onNewIntentListener;
	private IOnConfigurationChangedListener _onConfigurationChangedListener;
	private IOnRequestPermissionsResultListener _onRequestPermissionsResultListener;

	@Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        // Created after super.onCreate, with this activity as its host.
        billingManager = new BillingManager(this);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// The listener runs before super here, while the other callbacks forward after calling
		// super.
		if(_onActivityResultListener != null)
		{
			_onActivityResultListener.onActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if(_onNewIntentListener != null){
            _onNewIntentListener.onNewIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(_onConfigurationChangedListener != null){
            _onConfigurationChangedListener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(_onRequestPermissionsResultListener != null){
            String permissionResult = "";

            // 第一个忽略
            if(permissions != null && permissions.length > 1){
                permissionResult = permissions[1];
                for(int i = 2; i < permissions.length; i++){
                    permissionResult += "|" + permissions[i];
                }
            }

            String grantResultValue = "";
            // Same rule for the codes: [0,-1,0] gives "-1|0", matching the permission string entry
            // for entry.
            if(grantResults != null && grantResults.length > 1){
                grantResultValue = grantResults[1] + "";
                for(int i = 2; i < grantResults.length; i++){
                    grantResultValue += "|" + grantResults[i];
                }
            }

            _onRequestPermissionsResultListener.onRequestPermissionsResult(requestCode, permissionResult, grantResultValue);
        }
    }

    public void setActivityResultListener(IOnActivityResultListener listener) {
        _onActivityResultListener = listener;
    }

    public void setNewIntentListener(IOnNewIntentListener listener){
        _onNewIntentListener = listener;
    }

    public void setConfigurationChangedListener(IOnConfigurationChangedListener listener){
        _onConfigurationChangedListener = listener;
    }

    public void setRequestPermissionsResultListener(IOnRequestPermissionsResultListener listener)
    {
        _onRequestPermissionsResultListener = listener;
    }

    /**
     * Static and set only by UnityOnAwake; nothing shown here resets it.
     */
    public static boolean isUnityReady = false;

    public interface NethotAction
    {
        void Do();
    }

	 /**
	  * Not cleared after it runs, so each UnityOnAwake call runs it again.
	  */
	 public static NethotAction callNetAction;
    /**
     * Sets the ready flag before running the action, so the action already sees isUnityReady as
     * true.
     */
    public void UnityOnAwake() {
        isUnityReady = true;
        if(callNetAction!=null){
            callNetAction.Do();

        }
    }

    public interface IOnNewIntentListener {
        void onNewIntent(Intent intent);
    }

    public interface IOnConfigurationChangedListener {
        void onConfigurationChanged(android.content.res.Configuration newConfig);
    }

    public interface IOnRequestPermissionsResultListener
    {
        void onRequestPermissionsResult(int requestCode, String permissionResult, String grantResultValue);
    }

    public interface IOnActivityResultListener
    {
        void  onActivityResult(int requestCode, int resultCode, Intent data);
    }



}
