/*
 * Timer task that, on each run, asks its SocketClient to ping if idle.
 */
package unnamed;

import java.util.TimerTask;

public final class TickTask2 extends TimerTask {
    private SocketClient client = null;

    public TickTask2(SocketClient client) {
        this.client = client;
    }

    public final void run() {
        client.sendPingIfIdle();
    }
}
