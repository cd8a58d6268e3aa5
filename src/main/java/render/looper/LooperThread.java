package render.looper;

import android.os.Handler;
import android.os.Looper;

import util.ArrayUtils;

/*
 * LooperThread - thread that runs a Looper and creates its Handler on it
 */
public abstract class LooperThread extends Thread {
    public final Object lock = new Object();
    public volatile boolean ready = false;
    private boolean exited = false;
    public Handler handler;

    public LooperThread(String name) {
        super(name);
    }

    public abstract Handler createHandler();

    public void onLooperExit() {}
    public void onLooperStarted() {}

    @Override
    public final void run() {
        // prepare must come first so a Handler made in createHandler can attach to this thread's
        // Looper.
        Looper.prepare();
        this.handler = createHandler();
        onLooperStarted();

        synchronized (lock) {
            // ready is set under lock only after handler is assigned, so waiters never see ready
            // with a null handler.
            this.ready = true;
            lock.notifyAll();
        }

        // Blocks until the Looper quits; onLooperExit then runs on this thread.
        Looper.loop();
        onLooperExit();

        synchronized (lock) {
            this.ready = false;
            this.exited = true;
        }
    }

    /** Starts the thread and blocks until its handler exists (the photo player's render thread). */
    public final void launch() {
        getHandler();
    }

    // Starts the thread if needed and blocks until its handler exists.
    public final Handler getHandler() {
        if (!ready) {
            synchronized (lock) {
                if (getState() == Thread.State.NEW) {
                    super.start();
                }
                while (!ready && !exited) {
                    try {
                        // The loop re-checks ready after every wakeup; an interrupt is only logged
                        // and the wait goes on.
                        lock.wait();
                    } catch (InterruptedException ex) {
                        ArrayUtils.log(ex.getMessage());
                    }
                }
            }
        }
        return handler;
    }
}
