/*
 * Subclass of the imported WebView that only turns JavaScript on, in the constructor that takes an
 * AttributeSet for layout inflation.
 */
package com.velleza.h5.xmw.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The game page's WebView, with JavaScript on for the page's calls to the "android" bridge and
 * the app's javaCallBack answers.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
