/*
 * Full-screen activity that loads the http or https URL from the "weburl" extra into a WebView and
 * closes when the user leaves it. Leaving can happen through the back key, a tap on the floating
 * button, or navigation to the return address taken from the URL's returnurl parameter. Every exit
 * sets result code WebResult_ok with an empty intent for the caller. All other links load inside
 * the same WebView.
 */
package com.rentabex.lkerjofybf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity1 extends Activity {
    private WebView wb;
    /**
     * Result code set on every exit path. It is not RESULT_OK, so the calling activity must
     * compare against this exact value.
     */
    private final int WebResult_ok = 46254312;
    private FloatButtonLayout floatBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = this.getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY //粘性沉浸模式
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                | View.SYSTEM_UI_FLAG_FULLSCREEN //Activity全屏显示,且状态栏被隐藏覆盖掉。
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION //隐藏虚拟按键(导航栏)有些手机会用到
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE //保持布局状态
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); //布局全屏
        setContentView(R.layout.activity_web_view);
        String webUrl = (String) this.getIntent().getExtras().get("weburl");
        String scheme = webUrl == null ? null : Uri.parse(webUrl).getScheme();
        // A missing URL gives a null scheme, which fails both comparisons, so the activity closes
        // before loading anything.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            finish();
            return;
        }
        // indexOf returns -1 when the key is absent, which makes startIndex 10, one less than the
        // key length, so the check below fails. The key must follow an '&', so a returnurl placed
        // right after '?' is not found. For "...?id=7&returnurl=R&x=1" the value is R, and it is
        // not URL-decoded.
        int startIndex=webUrl.indexOf("&returnurl=")+"&returnurl=".length();
        String logoutUrl="";
        if (startIndex>="&returnurl=".length()){//有返回地址 (indexOf did not return -1)
            int endIndex=webUrl.indexOf("&",startIndex);
            if (endIndex==-1)
                endIndex=webUrl.length();
            logoutUrl=webUrl.substring(startIndex,endIndex);
        }
        Log.i("unity", webUrl);
        Log.i("unity", "logoutUrl: "+logoutUrl);
        wb = findViewById(R.id.wb);
        wb.setKeepScreenOn(true);//保持屏幕唤醒
        //获取 webView 设置属性
        WebSettings webSettings = wb.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);//可以使用JS
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webSettings.setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);//设置是否使用内置的缩放机制
        webSettings.setDisplayZoomControls(false);//不显示原生的缩放控件
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//编码格式

        // A final copy so the anonymous WebViewClient can read it.
        final String finalLogoutUrl = logoutUrl;
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("unity", "url: "+url);
                // This is a prefix match, so the return URL with extra query parameters also ends
                // the activity. With no return URL, every link loads here.
                if (!finalLogoutUrl.isEmpty() && url.startsWith(finalLogoutUrl)) {// 点击返回商户退出
                    Intent intent=new Intent();
                    WebViewActivity1.this.setResult(WebResult_ok, intent);
                    WebViewActivity1.this.finish();
                    return false;
                }else{//非返回地址，继续加载
                    // Loading the URL here and returning true keeps every followed link inside
                    // this WebView instead of handing it to another app.
                    view.loadUrl(url);
                    return true;
                }
            }
        });
        wb.setWebChromeClient(new WebChromeClient());
        wb.loadUrl(webUrl);

        setfloatBt();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Checks only the key code, not down or up, so the first back event closes the page.
        // WebView history is never stepped back.
        switch (event.getKeyCode()){
            case KeyEvent.KEYCODE_BACK:
                Intent intent=new Intent();
                WebViewActivity1.this.setResult(WebResult_ok, intent);
                finish();
                return true;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    //最上层的返回
    private  void setfloatBt(){
        // The listener goes on the inner button, so only taps close the page; a drag is
        // intercepted by the layout and does not click.
        floatBt=findViewById(R.id.float_button);
        View.OnClickListener listener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                WebViewActivity1.this.setResult(WebResult_ok, intent);
                finish();
            }
        };
        floatBt.SetOnClickListener(listener);
    }
}
