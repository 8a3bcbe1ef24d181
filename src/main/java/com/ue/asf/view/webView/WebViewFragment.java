/*
 * Builds a WebView inside a fragment, either from a caller-supplied layout or in code, enables
 * scripts and storage on it, and returns the resulting view from onCreateView for the host
 * activity to attach. The page to load comes from the host activity's intent extras, not from
 * fragment arguments. URL goes through loadUrl, which then calls the overridable loaded hook,
 * while DATA goes through loadData. Links to other hosts and downloads are passed to ACTION_VIEW
 * intents, and script alert and prompt calls show as dialogs on the host activity. The class is
 * abstract, so only a subclass can be instantiated.
 */
package com.ue.asf.view.webView;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.ue.asf.fragment.BaseFragment;

import java.io.File;

public abstract class WebViewFragment extends BaseFragment {

    protected WebView webView;// web视图

    /**
     * Zero means the WebView is built in code. A positive value is inflated as a layout resource,
     * and webViewId must then name a WebView inside it.
     */
    private int layoutId;
    private int webViewId;

    /**
     * Leaves layoutId at zero, which selects the code-built WebView.
     */
    public WebViewFragment() {
    }

    /**
     * 使用自定义布局
     * @param layoutId
     * @param webViewId
     */
    public WebViewFragment(int layoutId, int webViewId) {
        this.layoutId = layoutId;
        this.webViewId = webViewId;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        View result;
        if(layoutId > 0){
            // attachToRoot is false because the root is returned from this method and the
            // framework adds it to container itself.
            final View rootView = inflater.inflate(layoutId, container, false);
            webView = (WebView) rootView.findViewById(webViewId);
            result = rootView;
        } else {
            webView = new WebView(getActivity());
            final WebView view = webView;
            result = view;
        }

        // Kept so the anonymous clients can reach the fragment, since this inside them is the
        // client object.
        final WebViewFragment fragment = this;

        // Built on the host activity rather than the fragment, and exposed to page scripts below
        // under the name xjs.
        XJavascriptInterface xji = new XJavascriptInterface(getActivity());

        WebSettings ws = webView.getSettings();// 设置WebView属性，能够执行Javascript脚本
        // getActivity must be non-null here; the fragment is attached during onCreateView, so the
        // app-private data directory comes from the host.
        File dir = getActivity().getDir("data", Context.MODE_PRIVATE);
        ws.setDatabaseEnabled(true);// 开启缓存
        ws.setDatabasePath(dir.getPath());

        ws.setDomStorageEnabled(true);
        ws.setSavePassword(false);// 关闭保存密码
        ws.setSaveFormData(false);// 关闭表单自动保存
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(false);// 不支持Zoom
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.addJavascriptInterface(xji, "xjs");// 添加客户端支持

        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 客户端接口只给起始页所在站点，别的站点交给浏览器打开
                String host = Uri.parse(url).getHost();
                if (host == null || host.equals(Uri.parse(String.valueOf(view.getUrl())).getHost())) return false;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The activity is looked up when the alert fires, so the dialog goes to whichever
                // activity hosts the fragment then. result is confirmed at once, so the script
                // does not wait for OK.
                new AlertDialog.Builder(fragment.getActivity()).setTitle("提示信息").setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                result.confirm();
                return true;
            }

            @Override
            public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // Answered as OK before the base class sees the call.
                result.confirm();
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                // Returning true marks the prompt as handled here, so each dialog path settles
                // result once. OK confirms with the field's contents, while Cancel or a back or
                // outside tap cancels.
                final EditText input = new EditText(fragment.getActivity());
                input.setText(defaultValue);
                new AlertDialog.Builder(fragment.getActivity()).setTitle("提示信息").setMessage(message).setView(input)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                result.confirm(input.getText().toString());
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        }).create().show();
                return true;
            }
        });

        // Reads the extras of the activity's launching intent; URL is preferred over DATA, and
        // with neither the view stays empty. This runs before the view is returned, so loading
        // starts before the view is attached to the screen.
        final Bundle bundle = this.getActivity().getIntent().getExtras();
        if (bundle != null){
            if (bundle.containsKey("URL")) {
                loadUrl(bundle.getString("URL"));
            } else if (bundle.containsKey("DATA")) {
                loadData(bundle.getString("DATA"));
            }
        }

        // fragment.startActivity needs the fragment to still be attached, and an intent no app
        // handles throws ActivityNotFoundException.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                fragment.startActivity(intent);

            }
        });

        return result;
    }

    /**
     * 加载H5数据
     * @param data
     */
    protected void loadData(String data) {
        // Null is ignored. With no base URL, relative references in the HTML cannot resolve, and
        // loaded is never invoked for data.
        if (data != null) {
            webView.loadDataWithBaseURL(null, data, "text/html",
                    "utf-8", null);
        }
    }

    /**
     * 加载H5路径
     * @param url
     */
    protected void loadUrl(String url) {
        // Only the duration of the loadUrl call itself is logged, since that call starts the load
        // and returns. loaded then runs right away, and its result is dropped.
        Log.i("url", "loadUrl");
        long millis = System.currentTimeMillis();
        webView.loadUrl(url);
        Log.i("url", "time:" + (System.currentTimeMillis() - millis));
        loaded();
    }

    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Always grants 10 * 1024 * 1024 = 10,485,760 bytes, ignoring currentQuota, estimatedSize
        // and totalUsedQuota.
        quotaUpdater.updateQuota(10 * 1024 * 1024); // 10MB
    }

    /**
     * 页面加载后执行的程序
     */
    protected boolean loaded() {
        // The default hook does nothing and returns true; subclasses override it to run code right
        // after loadUrl issues a request.
        return true;
    }

}
