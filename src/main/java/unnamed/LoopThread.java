/*
 * Runs tick repeatedly on its own thread, with a 10 ms sleep after each call, until stopLoop
 * clears the running flag. While paused, the thread spins on Thread.yield instead of ticking. A
 * NullPointerException raised inside the loop ends the thread silently.
 */
package unnamed;

public abstract class LoopThread implements Runnable {
    private Thread thread;
    private volatile boolean running = false;
    private volatile boolean paused = false;

    public final void run() {
        try {
            while (this.running) {
                if (!this.paused) {
                    this.tick();
                    Thread.yield();
                    this.sleepFor(10L);
                } else {
                    Thread.yield();
                }
            }
        } catch (NullPointerException e) {
        }

    }

    /**
     * Reuses the existing thread if it is still alive. After stopLoop has cleared it, a fresh
     * Thread is created.
     */
    public final void startLoop() {
        this.running = true;
        this.paused = false;
        if (this.thread == null) {
            this.thread = new Thread(this);
        }

        if (!this.thread.isAlive()) {
            this.thread.start();
        }
    }

    /**
     * A tick already in progress finishes; only later iterations are skipped.
     */
    public final void pauseLoop() {
        Thread.yield();
        this.paused = true;
    }

    public final void sleepFor(long millis) {
        Thread.yield();

        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    public final void stopLoop() {
        this.paused = false;
        this.running = false;
        this.thread = null;
    }

    public abstract void tick();
}
