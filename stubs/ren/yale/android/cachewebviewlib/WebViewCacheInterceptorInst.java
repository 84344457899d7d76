/*
 * Stand-in for the CacheWebView library's interceptor: no cache is kept, so the WebView loads each
 * page itself and loadUrl has nothing to do.
 */
package ren.yale.android.cachewebviewlib;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst sInstance = new WebViewCacheInterceptorInst();

    public static WebViewCacheInterceptorInst getInstance() {
        return sInstance;
    }

    public void loadUrl(String url, String userAgent) {
    }
}
