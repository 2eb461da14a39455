/*
 * Captures the frame a GLSurfaceView draws into a Bitmap by hooking its renderer. hookRenderer
 * reads the private mRenderer through reflection, records the display size, and installs a proxy
 * that calls onFrameDrawn after each onDrawFrame. captureScreenshot raises the shared request flag
 * and blocks. The next drawn frame reads its pixels into the static buffer, clears the flag and
 * signals, and the waiting caller then converts those pixels. All state is static, so one size and
 * one buffer serve every view and caller.
 */
package com.dorvarex.live.screenshot;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;

import com.dorvarex.callme.framework.log.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 统一按照RGB565，Rgba_8888读取
 */
public class GLSurfaceViewUtils {
    /**
     * The lock and its condition carry the handoff between the capturing thread and the GL thread;
     * the flag is set and cleared only while the lock is held.
     */
    private final static ReentrantLock lock = new ReentrantLock();
    private final static Condition screenShotCondition = lock.newCondition();
    private static AtomicBoolean screenShotRequested = new AtomicBoolean(false);
    /**
     * Allocated on the GL thread at the first served request, sized screenWidth * screenHeight at
     * that moment, and reused by every later capture.
     */
    private static int[] pixels;//计算的像素
    private static int screenWidth, screenHeight;

    /**
     * 在OpenGL线程调用，必须执行，用于读取rgba数据
     */
    static void onFrameDrawn() {
        readPixels();
    }

    /**
     * A null view, or a view whose renderer cannot be read or is not yet set, is left unhooked and
     * its size is not recorded. Call this after the renderer has been set.
     */
    public static void hookRenderer(GLSurfaceView glSurfaceView) {
        if (glSurfaceView == null) {
            return;
        }

        Renderer renderer = getRenderer(glSurfaceView);
        if (renderer == null) {
            return;
        }
        screenWidth = glSurfaceView.getResources().getDisplayMetrics().widthPixels;
        screenHeight = glSurfaceView.getResources().getDisplayMetrics().heightPixels;
        installRendererProxy(glSurfaceView, renderer);
    }

    /**
     * 由于是Hook的方式获得Gl数据，需要等下次OpenGl回调的时候才返回
     * 必须在子线程调用
     */
    public static synchronized Bitmap captureScreenshot() {
        Bitmap bitmap = null;
        synchronized (lock) {
            Logger2.log("GLSurfaceViewUtils", "sIsScreenShot.set(true)");
            //等待 OpenGl回调，直到读取OpenGL回调数据后再返回。
            Logger2.log("GLSurfaceViewUtils", "screenShot begin thread:" + Thread.currentThread());
            lock.lock();
            try {
                //设置状态
                screenShotRequested.set(true);
                // The flag is rechecked after each wakeup, so the thread leaves the loop only once
                // readPixels has cleared it.
                while (screenShotRequested.get()) {
                    screenShotCondition.await();
                }
            } catch (InterruptedException e) {
                Logger2.log("GLSurfaceViewUtils", "sLock.wait error:" + e);
                // Clearing the flag stops the GL thread from reading a frame nobody waits for, and
                // the interrupt status is restored for the caller.
                screenShotRequested.set(false);
                Thread.currentThread().interrupt();
                return null;
            } finally {
                lock.unlock();
            }
            Logger2.log("GLSurfaceViewUtils", "screenShot notify");
            //交换R、B通道，并翻转y轴
            final int[] m = new int[screenWidth * screenHeight];
            // pixels is read outside the lock, yet it stays unchanged here. readPixels writes it
            // only while the flag is set, and the next request cannot set the flag until this
            // synchronized method returns.
            try {
                for (int y = 0; y < screenHeight; y++) {
                    for (int x = 0; x < screenWidth; x++) {
                        // For pixel 0xFF112233, pb takes 0x11 from bits 16-23 and pr takes
                        // 0x330000 from bits 0-7. The mask keeps 0xFF002200, giving 0xFF332211.
                        // With a height of 1920, source row 0 lands in row 1919.
                        int pix = pixels[y * screenWidth + x];
                        int pb = pix >> 16 & 0xff;
                        int pr = pix << 16 & 0x00ff0000;
                        int pix1 = pix & 0xff00ff00 | pr | pb;
                        m[(screenHeight - y - 1) * screenWidth + x] = pix1;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Logger2.log("GLSurfaceViewUtils", "screenShot crash:" + e);
            }
            bitmap = Bitmap.createBitmap(m, screenWidth, screenHeight, Bitmap.Config.RGB_565);
            Logger2.log("GLSurfaceViewUtils", "create Bitmap:" + bitmap);
        }

        return bitmap;
    }

    /**
     * 用代理替换GLSurfaceView的mRenderer，每次onDrawFrame之后读取像素
     */
    private static void installRendererProxy(final GLSurfaceView glSurfaceView,
                                             final Renderer renderer) {
        try {
            Object proxy = Proxy.newProxyInstance(renderer.getClass().getClassLoader(), new Class[]
                    {Renderer.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // The original renderer runs first, so onDrawFrame has drawn the frame before
                    // any pixels are read; its return value is handed back unchanged.
                    Object result = method.invoke(renderer, args);
                    if (method.getName().equals("onDrawFrame")) {
                        GLSurfaceViewUtils.onFrameDrawn();
                    }
                    return result;
                }
            });

            Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
            field.setAccessible(true);
            field.set(glSurfaceView, proxy);
        } catch (Throwable e) {
            Logger2.log("GLSurfaceViewUtils", "proxyGLRenderer error:" + e.getMessage());
        }
    }

    /**
     * 在onFrameDrawn中调用，必须是在GlThread调用
     */
    private static void readPixels() {
        // Frames without a pending request cost only this check. The flag is cleared under the
        // lock once the pixels are read, so a request is served once.
        if (screenShotRequested.get()) {
            if (pixels == null) {
                pixels = new int[screenWidth * screenHeight];
            }

            // The buffer wraps the pixels array itself, so glReadPixels fills pixels directly. GL
            // rows start at the bottom-left, which is why captureScreenshot flips them.
            IntBuffer buffer = IntBuffer.wrap(pixels);
            buffer.position(0);
            /*
             * 读取屏幕, 仅支持窗口像素Format. GLES10.GL_ALPHA, GLES10.GL_RGB,
             * GLES10.GL_RGBA 数据类型支持 GLES10.GL_UNSIGNED_BYTE,
             * GLES10.GL_UNSIGNED_SHORT_5_6_5,
             * GLES10.GL_UNSIGNED_SHORT_4_4_4_4,
             * GLES10.GL_UNSIGNED_SHORT_5_5_5_1
             */
            GLES20.glReadPixels(0, 0, screenWidth, screenHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            //唤醒请求返回的线程
            lock.lock();
            Logger2.log("GLSurfaceViewUtils", "sLock.lock();");
            // The capturing thread checks the flag and awaits under this same lock. Clearing and
            // signalling here, also under the lock, means that thread cannot miss the wakeup.
            try {
                screenShotRequested.set(false);
                screenShotCondition.signal();
            } finally {
                lock.unlock();
                Logger2.log("GLSurfaceViewUtils", "sLock.unlock();");
            }
            Logger2.log("GLSurfaceViewUtils", "savePixels");
        }
    }

    /**
     * Returns null when the field is missing or cannot be read, and also when no renderer has been
     * set.
     */
    private static Renderer getRenderer(GLSurfaceView glSurfaceView) {
        Renderer renderer;
        try {
            Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
            field.setAccessible(true);
            renderer = (Renderer) field.get(glSurfaceView);
        } catch (Throwable t) {
            return null;
        }
        return renderer;
    }

}
