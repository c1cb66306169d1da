package com.mg.rfracingcar.basegameutils;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The engine's activity with a Play Games client. Sign-in starts only when the user asks for it,
 * and its end is reported to onSignInSucceeded or onSignInFailed.
 */
public abstract class BaseGameActivity extends Cocos2dxActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private static final String TAG = "BaseGameActivity";
	private GoogleApiClient mApiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApiClient = new GoogleApiClient.Builder(this, this, this).build();
	}

	public GoogleApiClient getApiClient() {
		return mApiClient;
	}

	public boolean isSignedIn() {
		return mApiClient.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		mApiClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(TAG, "sign-in failed, error " + result.getErrorCode());
		onSignInFailed();
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
