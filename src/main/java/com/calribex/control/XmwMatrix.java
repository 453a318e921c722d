/*
 * Keeps one lazily created XmwMatrix and fills in the hooks that XmwMatrix_all declares. IsRH
 * answers false, and every _OtherSDK method returns without acting.
 */
package com.calribex.control;

import android.content.Context;

import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.PayInfo;

/**
 * The SDK's entry point for a game. This app carries no second SDK, so the calls that would reach
 * one have nothing to do.
 */
public class XmwMatrix extends XmwMatrix_all {
	private static XmwMatrix instance;

	/**
	 * synchronized, so two threads asking at once still share one instance. The tests reset it by
	 * clearing the instance field.
	 */
	public static synchronized XmwMatrix getInstance() {
		if (instance == null) {
			instance = new XmwMatrix();
		}
		return instance;
	}

	@Override
	boolean IsRH() {
		return false;
	}

	@Override
	void init_OtherSDK(Context con, XmwIDispatcherCallback callback) {
	}

	@Override
	void Login_OtherSDK(Context con, XmwIDispatcherCallback callback) {
	}

	@Override
	void Pay_OtherSDK(Context con, XmwIDispatcherCallback callback, PayInfo payinfo) {
	}

	@Override
	void showFloating_OtherSDK() {
	}

	@Override
	void dismissFloating_OtherSDK() {
	}

	@Override
	void exit_OtherSDK() {
	}

	@Override
	void Logout_OtherSDK(Context con, XmwIDispatcherCallback callback) {
	}
}
