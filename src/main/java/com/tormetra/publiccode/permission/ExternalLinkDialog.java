/*
 * Decides what happens when a web page tries to open a link with a non-web scheme, and shows a
 * bottom-sheet prompt that asks the user. handleExternalLink is the entry point. It derives the
 * page host and the link scheme, then checks the caller's allow map, the blocked schemes and the
 * per-host rules from DomainRuleStore. It then opens the link, ignores it, or calls
 * showDialogIfNotShowing. The prompt's "always" and "no" buttons write a white or black rule for
 * the scheme into that host's map and save it, so later links of that scheme from the same host
 * skip the prompt.
 */
package com.tormetra.publiccode.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.bean.DomainDataBean;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExternalLinkDialog {
    /**
     * Used by showDialogIfNotShowing to avoid stacking prompts; only the most recent prompt is
     * tracked.
     */
    private static com.tormetra.publiccode.view.CustomDialog loadingDialog;
    /**
     * The loading dialog is kept separately and set back to null in dismissLoadingDialog.
     */
    private static com.tormetra.publiccode.view.CustomDialog optionDialog;

    private static void showOpenExternalDialog(final Context context, final String url, final String link, final HashMap<String, DomainDataBean> map) {
        try {
            final String host = ExternalLinkDialog.extractHost(url);
            final String key = link.substring(0, link.indexOf(":"));
            optionDialog = new com.tormetra.publiccode.view.CustomDialog(context, R.style.MyDialogStyle);
            optionDialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
            optionDialog.show();
            Window window = optionDialog.getWindow();
            // The cast to Activity is needed to size the sheet to the full display width. A
            // non-Activity context throws here, after the dialog has already been shown.
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = display.getWidth();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setContentView(R.layout.oauth_popwindow);
            window.setWindowAnimations(R.style.mystyle);
            TextView popup_text = window.findViewById(R.id.oauth_title);
            TextView tv_once = window.findViewById(R.id.oauth_once_tv);
            TextView tv_always = window.findViewById(R.id.oauth_always_tv);
            TextView tv_no = window.findViewById(R.id.tv_oauth_no_content);
            TextView tv_cancel = window.findViewById(R.id.oauth_cancel_tv);
            // Uses localized resource strings unless the app label contains a CJK ideograph. In
            // that case the layout's built-in text stays, except for links with the one hard-coded
            // scheme prefix, which get their own title and refusal text.
            if (!isChineseAppName(context)) {
                popup_text.setText(context.getString(R.string.WebPageRequestOpenExternalProgram));
                tv_once.setText(context.getString(R.string.OnlyThisTime));
                tv_always.setText(context.getString(R.string.AlwaysAllow));
                tv_no.setText(context.getString(R.string.NoLongerPrompt));
                tv_cancel.setText(context.getString(R.string.IntentCancel));
            } else {
                if (link.startsWith("alipays://")) {
                    popup_text.setText("网页请求打开支付宝");
                    tv_no.setText("禁止当前网站打开支付宝");
                }
            }
            RelativeLayout once = window.findViewById(R.id.oauth_once);
            once.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExternalLinkDialog.openUrlInBrowser(context, link);
                    optionDialog.dismiss();
                }
            });
            RelativeLayout always = window.findViewById(R.id.oauth_always);
            always.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves "white" plus the scheme, which handleExternalLink tests with
                    // startsWith("white"). The caller's map object is changed in place and then
                    // persisted for this host.
                    String starts = "white" + key;
                    DomainDataBean bean = new DomainDataBean();
                    bean.setStarts(starts);
                    map.put(key, bean);
                    DomainRuleStore.getInstance(context).saveDomainRules(host, map);
                    ExternalLinkDialog.openUrlInBrowser(context, link);
                    optionDialog.dismiss();
                }
            });
            RelativeLayout no = window.findViewById(R.id.oauth_no);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A "black" rule makes handleExternalLink silently ignore this scheme for the
                    // host from now on; the link is not opened.
                    String starts = "black" + key;
                    DomainDataBean bean = new DomainDataBean();
                    bean.setStarts(starts);
                    map.put(key, bean);
                    DomainRuleStore.getInstance(context).saveDomainRules(host, map);
                    optionDialog.dismiss();
                }
            });
            RelativeLayout cancel = window.findViewById(R.id.oauth_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionDialog.dismiss();
                }
            });
            RelativeLayout convertview = window.findViewById(R.id.oauth_popwindow_converview);
            // The overlay view is shown only when the default preferences' browser_model value is
            // "night".
            String mode = PreferenceManager.getDefaultSharedPreferences(context).getString("browser_model", "day");
            if (mode.equals("night")) {
                convertview.setVisibility(View.VISIBLE);
            } else {
                convertview.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void dismissLoadingDialog() {
        // Does nothing unless a loading dialog is showing; otherwise it dismisses the dialog and
        // drops the reference.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private static String getAppLabel(Context context) {
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int labelRes = pkgInfo.applicationInfo.labelRes;
            // When the application label is a literal string rather than a resource, labelRes is 0
            // and getString throws Resources.NotFoundException. It is not caught here, so
            // isChineseAppName catches it and returns false.
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String extractHost(String url) {
        String domain = "";
        try {
            domain = url.toLowerCase().replace("https://", "").replace("http://", "").split("/")[0];
        } catch (Exception e) {
        }
        return domain;
    }

    static void showDialogIfNotShowing(final Context context, final String url, final String link, final HashMap<String, DomainDataBean> map) {
        // Skips the call while a prompt is on screen, so repeated link attempts do not open
        // several dialogs.
        if (optionDialog == null || !optionDialog.isShowing()) {
            showOpenExternalDialog(context, url, link, map);
        }
    }

    public static void showLoadingDialog(Context context, String tip) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.dialog_loading, null);// 得到加载view
            LinearLayout layout = v.findViewById(R.id.dialog_loading_view);// 加载布局
            TextView tipTextView = v.findViewById(R.id.tipTextView);// 提示文字
            tipTextView.setText(tip);// 设置加载信息
            // 创建自定义样式dialog
            loadingDialog = new com.tormetra.publiccode.view.CustomDialog(context, R.style.LoadingDialogStyle);
            loadingDialog.setCancelable(true);
            // The back key can cancel the dialog, but touching outside it cannot.
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
            Window window = loadingDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
            // Zero dim amount, so the content behind the loading view stays undimmed.
            window.setDimAmount(0.0f);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isChineseAppName(Context context) {
        try {
            String app_name = getAppLabel(context);
            // Matches any single character in the range U+4E00 to U+9FA5. A null label makes
            // matcher throw, which is caught and gives false.
            Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
            Matcher m = p.matcher(app_name);
            if (m.find()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void openUrlInBrowser(Context context, String link) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(link);
            intent.setData(content_url);
            // Starting the activity is delegated to DeviceUtils.startActivity; any exception is
            // only logged.
            DeviceUtils.startActivity(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleExternalLink(final Context context, final String url, final String link, HashMap<String, String> external_scheme_allowed) {
        try {
            String host = ExternalLinkDialog.extractHost(url);
            String key = link.substring(0, link.indexOf(":"));
            // The checks run in a fixed order. A scheme found among this map's keys returns at
            // once, with no action and no prompt.
            if (external_scheme_allowed.containsKey(key)) return;
            // Schemes that DomainRuleStore blocks for this package are dropped before any per-host
            // rule is consulted.
            if (DomainRuleStore.getInstance(context).getBlockedSchemes(context.getPackageName()).contains(key))
                return;//禁止打开的外链类型
            // For hosts ending in the hard-coded suffix, a scheme found among the map's values
            // opens at once without a prompt.
            if (host.endsWith("partner.example") && external_scheme_allowed.containsValue(key)) {
                ExternalLinkDialog.openUrlInBrowser(context, link);
                return;
            }
            // Per-host rules keyed by scheme. Entries saved by the prompt buttons have a starts
            // value that begins with "white" or "black".
            HashMap<String, DomainDataBean> map = DomainRuleStore.getInstance(context).getDomainRules(host);
            if (map.size() > 0) {
                if (map.containsKey(key)) {
                    String starts = map.get(key).getStarts();
                    // A white rule opens the link, a black rule does nothing, and any other starts
                    // value falls back to prompting.
                    if (starts.startsWith("white")) {
                        ExternalLinkDialog.openUrlInBrowser(context, link);
                    } else if (starts.startsWith("black")) {
                        // blacklisted scheme: do nothing
                    } else {
                        ExternalLinkDialog.showDialogIfNotShowing(context, url, link, map);
                    }
                } else {
                    ExternalLinkDialog.showDialogIfNotShowing(context, url, link, map);
                }
            } else {
                // With no rules yet for this host, the empty map is passed on, so a button choice
                // creates the host's first entry.
                ExternalLinkDialog.showDialogIfNotShowing(context, url, link, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
