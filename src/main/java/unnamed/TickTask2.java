package unnamed;

import java.util.TimerTask;

public final class TickTask2 extends TimerTask {
    private SocketClient loop = null;

    public TickTask2(SocketClient loop2) {
        loop = loop2;
    }

    public final void run() {
        loop.sendPingIfIdle();
    }
}
