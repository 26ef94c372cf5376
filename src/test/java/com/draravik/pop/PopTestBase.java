package com.draravik.pop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import com.draravik.pop.base.di.PopApi;
import com.draravik.pop.model.Result;
import io.reactivex.Observable;
import java.lang.reflect.Proxy;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.PopServer;

/**
 * Tests run the app as it runs: PopApp and its graph, with the backend stand-in serving the API on the port of the
 * app's pop_server_url setting. Each test is a new device (its own ANDROID_ID, so its own state on the server).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PopTestBase {

    protected PopServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        int port = Uri.parse(app.getString(R.string.pop_server_url)).getPort();
        for (int i = 0; server == null; i++) { // the previous test's server may still be letting the port go
            try {
                server = PopServer.start(port);
            } catch (java.net.BindException e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where network answers and UI coroutines land, until the condition holds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's API with one call answered by this result, as a server may answer it, and the rest by the server. */
    protected static PopApi answering(PopApi api, String call, Result<?> answer) {
        return (PopApi) Proxy.newProxyInstance(PopApi.class.getClassLoader(), new Class<?>[] {PopApi.class},
                (proxy, method, args) -> method.getName().equals(call) ? Observable.just(answer) : method.invoke(api, args));
    }

    /** The first view under this one, itself included, that matches; null when none does. */
    protected static View find(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets the main looper and the network settle for a while. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
