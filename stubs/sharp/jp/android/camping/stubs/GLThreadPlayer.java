// Stand-in for GLSurfaceView's GL thread, which never renders here (no EGL display): it stops the
// real thread and, on the calling thread, makes the backend's surface calls and draws frames, so
// that create, resize and render of the project's listeners run for real.
package sharp.jp.android.camping.stubs;

import android.opengl.GLSurfaceView;

import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

public class GLThreadPlayer {
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0 stand-in" : null);

    private final AndroidGraphics graphics;

    public GLThreadPlayer(Graphics graphics) {
        this.graphics = (AndroidGraphics) graphics;
    }

    /** Stops the view's own GL thread (which has no EGL display here and would never render). */
    public GLThreadPlayer stop() throws Exception {
        Field thread = GLSurfaceView.class.getDeclaredField("mGLThread");
        thread.setAccessible(true);
        Object glThread = thread.get(graphics.getView());
        glThread.getClass().getDeclaredMethod("requestExitAndWait").invoke(glThread);
        return this;
    }

    /** Stops the real GL thread, then creates the surface at this size (create and resize run). */
    public GLThreadPlayer surface(int width, int height) throws Exception {
        stop();
        graphics.onSurfaceCreated(GL, null);
        graphics.onSurfaceChanged(GL, width, height);
        return this;
    }

    /** Draws frames: posted runnables, queued input and render. */
    public GLThreadPlayer frames(int count) {
        for (int i = 0; i < count; i++) {
            graphics.onDrawFrame(GL);
        }
        return this;
    }

    /** Runs a lifecycle call (pause, stop, destroy) that waits for the GL thread, drawing frames meanwhile. */
    public void whileDrawing(Runnable call) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        Thread drawer = new Thread(() -> {
            while (!done.get()) {
                graphics.onDrawFrame(GL);
                Thread.yield();
            }
        });
        drawer.start();
        try {
            call.run();
        } finally {
            done.set(true);
            drawer.join();
        }
    }
}
