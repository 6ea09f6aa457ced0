/*
 * Robolectric tests that build MainActivity with a faked WebView package, then check the URL it
 * loads and how the Capacitor bridge answers messages posted to the JavaScript interface named
 * androidBridge. The setup runs before each test and reassigns the shared shadow field.
 */
package pro.weltenor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import com.getcapacitor.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ShadowWebView webView;

    @Before
    public void launch() {
        // The WebView package is set before the activity is built, so it is already in place while
        // setup runs.
        PackageInfo info = new PackageInfo();
        info.packageName = "webview";
        info.versionName = "130";
        ShadowWebView.setCurrentWebViewPackage(info);
        webView = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get().getBridge().getWebView());
    }

    private String answer(String message) {
        ((MessageHandler) webView.getJavascriptInterface("androidBridge")).postMessage(message);
        // Idling every looper, then the main looper, lets queued bridge work finish before the
        // last evaluated script is read.
        ShadowLooper.getAllLoopers().forEach(looper -> shadowOf(looper).idle());
        ShadowLooper.idleMainLooper();
        return webView.getLastEvaluatedJavascript();
    }

    @Test
    public void launchLoadsBundledWebApp() {
        assertEquals("https://localhost", webView.getLastLoadedUrl());
    }

    @Test
    public void bridgeAnswersPluginCalls() {
        assertTrue(answer("{callbackId:a,pluginId:WebView,methodName:getServerBasePath}").contains("\"success\":true"));
        // A plugin id with no registered plugin gets an error reply that names that id.
        assertTrue(answer("{callbackId:b,pluginId:Nope}").contains("unable to find plugin : Nope"));
    }
}
