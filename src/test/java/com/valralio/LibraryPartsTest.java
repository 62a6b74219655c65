/*
 * Exercises library classes directly, each wired as the app wires it. It covers the scale layouts
 * turning design-unit attributes and margins into screen pixels, the auto-scrolling pager whose
 * scroller stretches its scroll time, the TLS socket factory facing a trusted and an untrusted
 * server, and the WebView alert client. Views and sockets are built by hand instead of through app
 * screens. Private fields are read by reflection where the libraries hide them.
 */
package com.valralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.main.ScaledScroller;
import app.web.AlertChromeClient;
import app.web.TlsSocketFactory;
import cn.elratix.android.lib.scale.ScaleFrameLayout;
import cn.elratix.android.lib.scale.ScaleLinearLayout;
import cn.elratix.android.lib.scale.ScaleRelativeLayout;
import com.valralio.utils.AutoScrollViewPager;

/** The library parts as their callers use them: scale layouts, the scaled pager scroller, the TLS factory, the alert client. */
public class LibraryPartsTest extends ShopTestBase {
    /**
     * All views and the TLS factory in this class are built on the application context.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** A 540 x 960 px screen: half the 1080 x 1920 design screen (at density 3) that AppConfig configures. */
    @Test
    @Config(qualifiers = "w540dp-h960dp-mdpi")
    public void scaleLayoutsSizeChildrenFromDesignUnits() throws Exception {
        // The same attributes and the same measure pass run for each of the three layout types.
        // The scale factor is 540 / 1080 = 0.5, so every design value halves.
        for (Class<? extends ViewGroup> type : java.util.List.of(ScaleFrameLayout.class, ScaleLinearLayout.class, ScaleRelativeLayout.class)) {
            // The scaled padding of 40 design px becomes 20 px.
            ViewGroup layout = type.getConstructor(Context.class, android.util.AttributeSet.class).newInstance(app,
                    Robolectric.buildAttributeSet().addAttribute(R.attr.scalePaddingTop, "40px").build());
            // what the inflater does for <TextView app:layout_scaleWidth="540px" app:layout_scaleHeight="10dp" .../>
            TextView scaled = new TextView(app);
            // A scaled width of 540 becomes 270, and a left margin of 100 becomes 50.
            layout.addView(scaled, layout.generateLayoutParams(Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.layout_scaleWidth, "540px").addAttribute(R.attr.layout_scaleHeight, "10dp")
                    .addAttribute(R.attr.layout_scaleMarginLeft, "100px").build()));
            // Plain layout params are not scaled: 33 px stays 33 and wrap_content stays as it is.
            TextView plain = new TextView(app);
            layout.addView(plain, layout.generateLayoutParams(Robolectric.buildAttributeSet()
                    .addAttribute(android.R.attr.layout_width, "33px").addAttribute(android.R.attr.layout_height, "wrap_content").build()));
            layout.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));

            String name = type.getSimpleName();
            assertEquals(name, 20, layout.getPaddingTop());
            assertEquals(name, 270, scaled.getMeasuredWidth());
            assertEquals(name, 15, scaled.getMeasuredHeight()); // 10dp = 30 design px
            assertEquals(name, 50, ((ViewGroup.MarginLayoutParams) scaled.getLayoutParams()).leftMargin);
            assertEquals(name, 33, plain.getMeasuredWidth());
            assertEquals(name, ViewGroup.LayoutParams.WRAP_CONTENT, plain.getLayoutParams().height);
            // margins set in code are design units too
            ((ViewGroup.MarginLayoutParams) scaled.getLayoutParams()).setMargins(200, 0, 0, 0);
            // The next measure turns the margin of 200 into 100, so margins are converted at
            // measure time and not only when params are built.
            layout.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
            assertEquals(name, 100, ((ViewGroup.MarginLayoutParams) scaled.getLayoutParams()).leftMargin);
        }
    }

    @Test
    public void autoScrollPagerScrollsWithScaledDuration() throws Exception {
        // The pager needs an activity window to attach to and be laid out in.
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AutoScrollViewPager pager = new AutoScrollViewPager(screen);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page " + position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        screen.setContentView(pager);
        // Idling lets the pager attach and lay out before the scroller is read.
        shadowOf(Looper.getMainLooper()).idle();
        // mScroller is the pager's private scroller field; here it holds a ScaledScroller.
        Field field = ViewPager.class.getDeclaredField("mScroller");
        field.setAccessible(true);
        ScaledScroller scroller = (ScaledScroller) field.get(pager);
        // A duration scale of 1.5 stretches every scroll the pager starts.
        scroller.durationScale = 1.5;

        // With a 1000 ms interval, one second of looper time gives exactly one turn, from page 0
        // to page 1.
        pager.setInterval(1000);
        pager.startAutoScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, pager.getCurrentItem());
        // the pager settles one page in 200 ms; the scroller makes it 300
        assertEquals(300, scroller.getDuration());
        // Stopping the auto scroll leaves no pending turn on the main looper.
        pager.stopAutoScroll();
    }

    @Test
    public void tlsFactoryTrustsPlatformStoreAndRefusesOtherKeys() throws Exception {
        // The factory is built from the application context.
        TlsSocketFactory factory = new TlsSocketFactory(app);
        // the backend stand-in's key is in the JVM's trust store
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://backend.example/onestore/api/api_get_category.php").openConnection();
        connection.setSSLSocketFactory(factory);
        // The request goes through the factory, so the factory must accept the server's key for
        // the response to arrive.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Immunity Boosters"));
        }

        // a local TLS server with a key made now, which no trust store holds
        Path dir = Files.createTempDirectory("tls");
        // keytool makes a fresh RSA key pair valid for two days, stored as PKCS12.
        String keystore = dir.resolve("other.p12").toString();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "other",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost", "-storetype", "PKCS12",
                "-keystore", keystore, "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
        // Reading the tool's output before waitFor keeps it from blocking on a full output pipe.
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        // Port 0 picks a free port; the server listens on loopback only, with a backlog of 1.
        try (SSLServerSocket server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread accept = new Thread(() -> {
                try (SSLSocket peer = (SSLSocket) server.accept()) {
                    peer.startHandshake();
                } catch (Exception expected) {
                    // the client refuses the key
                }
            });
            // A daemon thread cannot keep the JVM running if the accept never returns.
            accept.setDaemon(true);
            accept.start();
            // The handshake must fail with an SSLException; reaching fail means the untrusted key
            // was accepted.
            try (SSLSocket socket = (SSLSocket) factory.createSocket("localhost", server.getLocalPort())) {
                socket.startHandshake();
                fail("handshake with an untrusted key");
            } catch (SSLException refused) {
                // refused
            }
        }
    }

    @Test
    public void alertClientLeavesAlertsToDefaultHandling() {
        // onJsAlert returning false leaves the alert to the WebView's default handling.
        assertFalse(new AlertChromeClient(null).onJsAlert(new WebView(app), "https://shop.example/", "Hello", null));
    }
}
