// Replacement for the in-house error-page view (com.ld.error.view), which no registry serves: says why a page failed and offers a refresh.
package com.ld.error.view;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ErrorView extends LinearLayout {

    public interface ErrorListener {
        void refresh();
    }

    private final TextView message;
    private ErrorListener errorListener;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        addView(message);
        Button refresh = new Button(context);
        refresh.setText("刷新");
        refresh.setOnClickListener(v -> {
            if (errorListener != null) errorListener.refresh();
        });
        addView(refresh);
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    /** Shows why the page failed: no network, or the error code (a WebView error or an HTTP status). */
    public void show(Activity activity, int statusCode) {
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            message.setText("网络未连接，请检查网络后刷新");
        } else {
            message.setText("网页加载失败（错误码 " + statusCode + "），请稍后刷新");
        }
    }
}
