package com.dorvarex.callme.start;

import android.app.Instrumentation;
import android.os.Handler;
import android.os.Looper;
import android.widget.TabHost;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.android.internal.RoboMonitoringInstrumentation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.internal.bytecode.ClassHandler;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.internal.bytecode.ShadowMap;
import org.robolectric.pluginapi.MethodHandleDecorator;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;

/**
 * Starts the process as a device does: the manifest's content providers are created before the
 * Application's onCreate (Robolectric leaves them out unless asked). Where the JVM has no ObjectBox
 * library (only x86_64 has one), the store's native core is {@link ObjectBoxWithoutLibrary}, which keeps
 * the objects in memory. Tab hosts make their tab views as on a device, and a test's {@code runOnMainSync}
 * waits for the main looper as on a device ({@link MainLooperEnvironment}). It runs the user app;
 * {@link AnchorAppTestRunner} runs the anchor app.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private static final boolean OBJECTBOX_LIBRARY = System.getProperty("os.arch").matches("amd64|x86_64");

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass, defaultInjector().bind(AndroidSandbox.TestEnvironmentSpec.class,
                new AndroidSandbox.TestEnvironmentSpec(MainLooperEnvironment.class)).build());
    }

    /** Whether the anchor app runs: the same manifest with the anchor app's resources apk (build/aapt.py). */
    protected boolean anchorApp() {
        return false;
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        properties.putAll(super.getBuildSystemApiProperties());
        if (anchorApp()) {
            properties.setProperty("android_resource_apk",
                    properties.getProperty("android_resource_apk").replaceAll("\\.ap_$", "-anchor.ap_"));
        }
        return properties;
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        // The HTTP servers the app names answer from the local stand-in, started before the app asks them.
        Class<?> server = sandbox.bootstrappedClass(Class.forName("tv.athena.http.local.LocalHttpServer"));
        server.getMethod("start").invoke(server.getField("INSTANCE").get(null));
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // A device's package has a native library folder; the animated WebP decoder looks there.
        Object application = sandbox.bootstrappedClass(RuntimeEnvironment.class).getMethod("getApplication").invoke(null);
        Object info = application.getClass().getMethod("getApplicationInfo").invoke(application);
        Object filesDir = application.getClass().getMethod("getFilesDir").invoke(application);
        info.getClass().getField("nativeLibraryDir").set(info, filesDir.toString());
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration config = super.createClassLoaderConfig(method);
        return OBJECTBOX_LIBRARY ? config
                : new InstrumentationConfiguration.Builder(config).addInstrumentedPackage("io.objectbox").build();
    }

    @Override
    protected ClassHandler createClassHandler(ShadowMap shadowMap, Sandbox sandbox, List<MethodHandleDecorator> decorators) {
        ShadowMap.Builder shadows = shadowMap.newBuilder().addShadowClasses(DeviceTabHost.class, DeviceTabSpec.class);
        if (!OBJECTBOX_LIBRARY) {
            shadows.addShadowClasses(ObjectBoxWithoutLibrary.Loader.class, ObjectBoxWithoutLibrary.Store.class,
                    ObjectBoxWithoutLibrary.Transaction.class, ObjectBoxWithoutLibrary.Cursor.class);
        }
        return super.createClassHandler(shadows.build(), sandbox, decorators);
    }

    /**
     * TabHost and its tab specs as on a device. Robolectric's own shadows keep added tabs in a list and
     * make no tab views, which the homes' tab host reads back.
     */
    @Implements(TabHost.class)
    public static class DeviceTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class DeviceTabSpec {
    }

    /**
     * A test's {@code runOnMainSync} posts its task to the main looper and waits for it, as on a device.
     * Robolectric's own runs the queue up to the task itself, and gives up ("Runnable is not in the queue")
     * when what stands at the queue's head can't run yet, such as a frame's sync barrier.
     */
    public static class MainLooperEnvironment extends AndroidTestEnvironment {

        public MainLooperEnvironment(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
            super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
        }

        @Override
        protected Instrumentation pickInstrumentation() {
            return new RoboMonitoringInstrumentation() {
                @Override
                public void runOnMainSync(Runnable runnable) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        super.runOnMainSync(runnable);
                        return;
                    }
                    FutureTask<Void> task = new FutureTask<>(runnable, null);
                    new Handler(Looper.getMainLooper()).post(task);
                    try {
                        task.get(60, TimeUnit.SECONDS);
                    } catch (ExecutionException e) {
                        if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
                        if (e.getCause() instanceof Error) throw (Error) e.getCause();
                        throw new RuntimeException(e.getCause());
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            };
        }
    }
}
