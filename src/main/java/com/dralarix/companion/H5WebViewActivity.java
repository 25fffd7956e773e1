/*
 * Shows the profile site's account pages in a WebView, starting at its browser login page with the
 * saved access token sent as a bearer header. onCreate runs setup in a fixed order: token and
 * header map, start URL, views, WebView settings, listeners (which load the first page), then the
 * title bar's close state. The client reloads each navigation with headers only for the profile
 * host. It scans the URL to set the title bar icon, react to update or delete results and remember
 * a back_uri target. The back key and the title bar's left button share goBackUrl and the WebView
 * history, while isClose decides whether the left button closes the screen.
 */
package com.dralarix.companion;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sellebex.Environment;
import com.sellebex.ProfileEnvironment;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.util.LogDkUtil;
import com.util.ProfileUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class H5WebViewActivity extends AppCompatActivity {
    WebView webView;

    private ProgressBar pbComplete;
    TitleBar titleBar;
    /**
     * When true, the title bar's left button finishes the activity instead of navigating back.
     */
    boolean isClose = false;
    String url = "";
    String accessToken = "";
    /**
     * Header map holding the bearer token, rebuilt by heardsMapSetting whenever the token is read
     * again.
     */
    Map<String, String> heards ;
    /**
     * Set when the next history update should wipe the WebView history; doUpdateVisitedHistory
     * clears it back to false.
     */
    boolean IS_NEED_CLAER = false;
    /**
     * Decoded back_uri from the latest navigation. When it is not empty, back loads it once
     * instead of using history.
     */
    String goBackUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_web_view);
        getAccessToken();
        urlSetting();
        intView();
        intWebView();
        intWebViewListener();
        intData();

    }
    /**
     * Reads the token saved through ProfileUtil and rebuilds the header map, so later loads that
     * use heards carry the current token.
     */
    public void getAccessToken(){
        accessToken = ProfileUtil.getToken(H5WebViewActivity.this);
        heardsMapSetting();
    }
    private void heardsMapSetting(){
        heards = new HashMap<>();
        heards.put("Authorization", "Bearer " + accessToken);
    }
    /**
     * The bearer header goes only to URLs whose scheme and host match the profile host, ignoring
     * case. Any other URL, or one without a host, gets an empty map, e.g. a link to another site
     * loads with no Authorization header.
     */
    private Map<String, String> headersFor(String target) {
        Uri targetUri = Uri.parse(target);
        Uri profileUri = Uri.parse(ProfileEnvironment.getProfileHost(Environment.appEnvironment));
        if (targetUri.getHost() != null
                && targetUri.getHost().equalsIgnoreCase(profileUri.getHost())
                && targetUri.getScheme() != null
                && targetUri.getScheme().equalsIgnoreCase(profileUri.getScheme())) {
            return heards;
        }
        return new HashMap<>();
    }
    /**
     * The profile host is joined directly with "account/login/browser", and the redirect URI is
     * inserted in its encoded form because it sits inside the query.
     */
    private void urlSetting(){
        url =   ProfileEnvironment.getProfileHost(Environment.appEnvironment) + "account/login/browser?" + "redirect_uri=" + ProfileEnvironment.getProfileredirectUriEncode(Environment.appEnvironment) + "&language=de-De&track=false&country_code=DE&client_id=" + ProfileEnvironment.getProfileClientID(Environment.appEnvironment);
    }

    /**
     * Configures the WebView before any listener is attached: JavaScript, DOM storage, file
     * access, automatic image loading, third-party cookies and script-opened windows are enabled.
     */
    private void intWebView(){
        LogDkUtil.d("devlog","WebView Int 显示的url" + url);

        // Only header names are logged, the bearer token stays out of the log
        LogDkUtil.d("devlog","WebView Int 显示的heards" + heards.keySet().toString());
        webView =findViewById(R.id.wv_webview);

        WebSettings webSettings=webView.getSettings();
        //设置WebView属性，能够执行JavaScript脚本
        webSettings.setAllowFileAccess(true);

        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        CookieManager cookieManager = CookieManager.getInstance();
        //允许WebView使用Cookies
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);


        webSettings.setBlockNetworkImage(false);
        webSettings.setAllowFileAccess(true);
        //加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //编码
        webSettings.setDefaultTextEncodingName("utf-8");

//缓存
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(true);//自适应屏幕
        webSettings.setUseWideViewPort(true);//设置viewport属性，让视图全屏显示

        webSettings.setJavaScriptEnabled(true);
        //设置是否允许页面弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //存储
        webSettings.setDomStorageEnabled(true);


    }
    private void intWebViewListener(){
        webView.setWebViewClient(new WebViewClient() {

            // Older callback: the URL is loaded again by hand with headersFor, and returning true
            // stops the WebView's own load. This variant does not update the title bar or back
            // state.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.d("devlog","shouldOverrideUrlLoading 显示的url " + url);
                Log.d("devlog","shouldOverrideUrlLoading 显示的heards " + heards.keySet().toString());

                view.loadUrl(url,headersFor(url));
                return true;
            }
//            7.0 及以上版本用这个
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                // The page is loaded before the URL is scanned. settingProfileAction may then
                // finish the screen or reload the start page, and settingGoBackState runs last so
                // goBackUrl reflects this navigation.
                Log.d("devlog","WebResourceRequest 显示的url " + request.getUrl().toString());
                view.loadUrl(request.getUrl().toString(), headersFor(request.getUrl().toString()));
                settingNavBarState(request.getUrl().toString());
                settingProfileAction(request.getUrl().toString());
                settingGoBackState(request.getUrl().toString());
                return true;
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
                Log.d("devlog","WebResourceError" + error.toString());

                super.onReceivedError(view, request, error);

            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d("devlog","WebResourceError" + description.toString());

            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Log.d("devlog","onPageFinished" + url);

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.d("devlogIntercept", "shouldInterceptRequest" + url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);

                // After a history entry is recorded, history is wiped once when the flag is set,
                // so back cannot return to pages before the redirect or restarted login.
                if(IS_NEED_CLAER){
                    view.clearHistory();
                    IS_NEED_CLAER = false;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //Make the bar disappear after URL is loaded
                if (newProgress == 100) {

                    // At 100 the bar hides. Any lower value shows it again and sets the progress,
                    // so each new load brings the bar back.
                    pbComplete.setVisibility(View.INVISIBLE);
                } else {

                    if (View.INVISIBLE == pbComplete.getVisibility()) {

                        pbComplete.setVisibility(View.VISIBLE);
                    }
                    //Set the latest value for the progress bar
                    pbComplete.setProgress(newProgress);
                }

            }
        });
        // The first page loads only after both clients are attached, so its later navigations pass
        // through headersFor.
        webView.loadUrl(url, heards);
    }

    private void intData(){

        // Starts in close mode: the left button finishes the screen until a navigation switches
        // the icon.
        titleBar.setLeftIcon(R.drawable.ic_close_page);
        isClose =true;
    }

    private void intView(){
        pbComplete = findViewById(R.id.pbComplete);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                // In back mode a pending back_uri wins over history and is used once, then
                // cleared.
                if (isClose) {
                    finish();
                } else {
                    if(!TextUtils.isEmpty(goBackUrl)){
                        webView.loadUrl(goBackUrl);
                        goBackUrl = "";
                    }else{
                        if (webView.canGoBack()) {
                            webView.goBack();
                        }
                    }

                }
            }
        });
    }


    /**
     * Text containing "type=sp" moves the WebView up 35dp with a negative top margin; any other
     * text is shown as a toast and the margin is reset.
     */
    private void isTitleChange(String title) {
        if (title.contains("type=sp")) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, dip2px(getApplicationContext(), -35), 0, 0);
            webView.setLayoutParams(params);
        } else {
            Toast.makeText(getBaseContext(), title, Toast.LENGTH_SHORT).show();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            webView.setLayoutParams(params);
        }
    }
    /**
     * Rounds by adding 0.5 before the int cast, which truncates toward zero. 35dp at density 2.75
     * gives 96.25 + 0.5 = 96.75, so 96; -35dp gives -96.25 + 0.5 = -95.75, so -95.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    private void settingGoBackState(String str){
        if(str != null){
            String backUrl = "";
         if(str.indexOf("back_uri=") != -1){
             String[] items = str.split("&");
             for (String item : items) {
                 if(item.indexOf("back_uri=") != -1){
                     backUrl = item.replaceAll("back_uri=","");
                 }
             }
         }
         try{
            goBackUrl = URLDecoder.decode(backUrl,"UTF-8");
            if(!TextUtils.isEmpty(goBackUrl)){
                if(goBackUrl.indexOf(ProfileEnvironment.getProfileredirectUri(Environment.appEnvironment) + "?") != -1){
                    IS_NEED_CLAER = true;
                }
            }

            }catch (Exception ex){
             ex.printStackTrace();
         }
        }
    }



    /**
     * Checks the decoded URL, or the raw one if decoding fails. "updateOk", or "deleteOk" with
     * "del=true", sets profileIsNeedLogout and closes the screen. "deleteOk" with "del=false"
     * rereads the token, rebuilds the start URL and loads it with history marked for wiping.
     */
    private void settingProfileAction(String str){
        try{
            str = URLDecoder.decode(str,"UTF-8");
        }catch (Exception ex){
            ex.printStackTrace();
        }
            if(!TextUtils.isEmpty(str) && str.indexOf("updateOk") !=-1){
                ProfileEnvironment.profileIsNeedLogout = true;
                finish();
            }else  if(!TextUtils.isEmpty(str) && str.indexOf("deleteOk") !=-1 && str.indexOf("del=true") !=-1){
                ProfileEnvironment.profileIsNeedLogout = true;
                finish();
            }else  if(!TextUtils.isEmpty(str) && str.indexOf("deleteOk") !=-1 && str.indexOf("del=false") !=-1){


                getAccessToken();
                urlSetting();
                IS_NEED_CLAER = true;
                webView.loadUrl(url,heards);
            }
    }

    /**
     * The close icon shows when the decoded URL contains the redirect URI followed by "?";
     * otherwise the back arrow shows. The back_uri check runs second, so it forces back mode even
     * on a redirect URL.
     */
    private void settingNavBarState(String str){
        try{

            str = URLDecoder.decode(str,"UTF-8");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        if(!TextUtils.isEmpty(str) && str.indexOf(   ProfileEnvironment.getProfileredirectUri(Environment.appEnvironment) + "?") !=-1){
            titleBar.setLeftIcon(R.drawable.ic_close_page);
            isClose =true;

        } else {
            titleBar.setLeftIcon(R.drawable.ic_arrowleft);
            isClose =false;

        }

        if(!TextUtils.isEmpty(str) && str.indexOf(  "back_uri=") !=-1){

            titleBar.setLeftIcon(R.drawable.ic_arrowleft);
            isClose =false;

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is handled here; other keys, such as volume, keep their usual effect.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Same order as the title bar's left button: a pending back_uri first, then WebView
        // history.
        if(!TextUtils.isEmpty(goBackUrl)){
            webView.loadUrl(goBackUrl);
            goBackUrl = "";
        }else{
            if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                webView.goBack();
            } else {
                // No page to go back to: back closes the screen as usual.
                return super.onKeyDown(keyCode, event);
            }
        }
        // Returning true consumes the back key so the activity stays open.
        return true;
    }
}
