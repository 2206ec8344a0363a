/*
 * Keeps one socket connection to the game server on a background thread and exchanges framed
 * packets with the midlet. connect starts the reader thread, which opens the streams, schedules a
 * periodic ping task, reports the connection and then parses incoming bytes into packets for
 * OnNewData. sendPacket writes from the caller's thread through the shared output stream. An
 * IOException in the reader waits about five seconds and then reconnects to the same URL.
 * disconnect stops the loop, sends an exit message and closes the streams three seconds later.
 */
package unnamed;

import JalbeRia.NetMIDlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class SocketClient implements Runnable {
    private InputStream input;
    public OutputStream output;
    public SocketConnection connection;
    /**
     * True while no reader thread is running. startThread checks it so that at most one reader is
     * started per stop.
     */
    private boolean stopped = true;
    public NetMIDlet midlet;
    private String url = "";
    private Timer timer = new Timer();
    private TickTask2 pingTask = new TickTask2(this);
    private int retryCount = 0;
    /**
     * Time of the last successful send, which sendPingIfIdle compares against.
     */
    private long lastSendTime = 0L;
    private int sentCount = 0;

    public SocketClient(NetMIDlet midlet) {
        this.midlet = midlet;
    }

    public static byte[] toUtf8(String source) {
        try {
            return source.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return source.getBytes();
        }
    }

    public static String fromUtf8(byte[] source) {
        try {
            return new String(source, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(source);
        }
    }

    /**
     * True from the moment the reader opens its input stream until clearStreams resets it.
     */
    public final boolean isConnected() {
        return this.input != null;
    }

    /**
     * The host string is expected to include the port. The URL is stored even when already
     * connected, so a later reconnect uses it.
     */
    public final void connect(String host) {
        this.url = "socket://" + host;
        if (!this.isConnected()) {
            this.startThread();
        }

    }

    /**
     * Sends a one-character test packet only when more than five seconds have passed since the
     * last send.
     */
    public final void sendPingIfIdle() {
        if (System.currentTimeMillis() - this.lastSendTime > 5000L) {
            this.sendText("T", NetMIDlet.MMF_TEST_MSG);
        }

    }

    public final void sendText(String text, byte opcode) {
        this.sendPacket(toUtf8(text), opcode);
    }

    // Packet layout: marker 72, payload length, opcode, payload, XOR checksum.
    public final void sendPacket(byte[] payload, byte opcode) {
        // Sending before the connection is open does nothing.
        if (this.output == null) {
            return;
        } else {
            try {
                byte[] packet = new byte[payload.length + 4];
                packet[0] = 72;
                // The length takes one byte, and the reader decodes it as unsigned, covering 0 to
                // 255.
                packet[1] = (byte) payload.length;
                packet[2] = opcode;

                for (int i = 0; i < payload.length; ++i) {
                    packet[3 + i] = payload[i];
                }

                // The checksum is the XOR of the payload bytes only. For example, payload {1, 3}
                // gives 2, and an empty payload gives 0.
                packet[packet.length - 1] = checksum(payload);
                this.output.write(packet);
                this.output.flush();
                ++this.sentCount;
                this.lastSendTime = System.currentTimeMillis();
                if (this.midlet != null) {
                    this.midlet.NotifyTestMsg();
                }

            } catch (IOException e) {
                this.cancelTimers();
                this.closeStreams();
            }
        }
    }

    private void startThread() {
        if (this.stopped) {
            Thread thread = new Thread(this);
            // The flag is cleared before the thread starts, so a second call cannot start another
            // reader.
            this.stopped = false;
            thread.start();
        }

    }

    private static byte checksum(byte[] data) {
        byte result = 0;

        for (int i = 0; i < data.length; ++i) {
            result = (byte) (result ^ data[i]);
        }

        return result;
    }

    public final void run() {
        try {
            this.connection = (SocketConnection) Connector
                    .open(this.url, Connector.READ_WRITE, true);
            this.input = this.connection.openDataInputStream();
            this.output = this.connection.openOutputStream();

            try {
                // Both are rebuilt only after cancelTimers has cleared them, as happens before a
                // reconnect.
                if (this.timer == null && this.pingTask == null) {
                    this.pingTask = new TickTask2(this);
                    this.timer = new Timer();
                }

                // Pings start five seconds after connecting and repeat every five seconds. Timer
                // throws IllegalStateException for a cancelled timer or an already scheduled task;
                // that is ignored, and the connection proceeds without pings.
                this.timer.scheduleAtFixedRate(this.pingTask, 5000L, 5000L);
            } catch (IllegalStateException e) {
            }

            this.midlet.ShowDebug("");
            this.midlet.OnConnection(new ServerReply("on line!"));
            Vector buffer = new Vector();

            // Reads block until more data has once been queued; from then on the loop polls.
            boolean remaining = true;
            while (!this.stopped) {
                if (this.input.available() <= 0 && !remaining) {
                    Thread.yield();

                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                    }
                } else {
                    byte value = (byte) this.input.read();
                    if (value == -1) {
                        throw new IOException("Socket is closed!");
                    }

                    if (this.input.available() > 0) {
                        // Once more data is seen waiting, remaining stays false for the rest of
                        // this connection.
                        remaining = false;
                    }

                    buffer.addElement(new Byte(value));

                    // Skip bytes until a packet marker, then wait for the whole packet.
                    while (buffer.size() > 0 && !this.stopped) {
                        if (((Byte) buffer.elementAt(0)).byteValue() == 72) {
                            if (buffer.size() < 4) {
                                break;
                            }

                            // For example, the bytes 72, 2, op, a, b, c give size 6 = 2 + 4. The
                            // payload is then {a, b}, op is passed as the opcode, and the last
                            // byte is the checksum. The buffer is then emptied for the next
                            // packet.
                            if ((((Byte) buffer.elementAt(1)).byteValue() & 0xFF) + 4 == buffer
                                    .size()) {
                                byte[] payload = new byte[buffer.size() - 4];

                                for (int i = 3; i < buffer.size() - 1; ++i) {
                                    payload[i - 3] = ((Byte) buffer
                                            .elementAt(i)).byteValue();
                                }

                                this.midlet.OnNewData(payload,
                                        (Byte) buffer.elementAt(2));
                                buffer.removeAllElements();
                                break;
                            }

                            // The packet is still incomplete, so the loop waits for more bytes.
                            // The buffer grows one byte at a time and is checked on each byte, so
                            // it reaches the exact length before it could exceed it.
                            if ((((Byte) buffer.elementAt(1)).byteValue() & 0xFF) + 4 > buffer
                                    .size()) {
                                break;
                            }
                        } else {
                            buffer.removeElementAt(0);
                        }
                    }
                }
            }

            // A stop requested through disconnect ends here with the streams closed and cleared,
            // without reconnecting.
            this.closeStreams();
            this.clearStreams();
            return;
        } catch (IOException e) {
            this.cancelTimers();
            this.closeStreams();
            this.clearStreams();
            // Reconnect only after an unexpected failure, not after disconnect has set stopped.
            if (!this.stopped) {
                this.handleError(e);
                return;
            }
        } catch (NullPointerException e) {
        }

        this.cancelTimers();
        this.closeStreams();
        this.clearStreams();
    }

    private void clearStreams() {
        this.input = null;
        this.output = null;
        this.connection = null;
    }

    /**
     * Runs on the failing reader thread. It waits two seconds, reports the error with the retry
     * count, waits three more seconds, then marks the client stopped so that startThread launches
     * a fresh reader.
     */
    private void handleError(IOException error) {
        try {
            Thread.yield();
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
        }

        ++this.retryCount;
        this.midlet.ShowDebug(error.getMessage() + "r:" + this.retryCount);

        for (int i = 0; i < 30; ++i) {
            try {
                Thread.yield();
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
        }

        this.stopped = true;
        this.startThread();
    }

    public final void disconnect() {
        this.stopped = true;
        this.cancelTimers();
        // Sent while the output stream is still open. The streams are closed only after the
        // three-second delay that follows.
        this.midlet.SendExit();
        this.closeAfterDelay();
    }

    /**
     * The references are cleared so that the next run creates a new Timer and task, since a
     * cancelled one cannot be scheduled again.
     */
    private void cancelTimers() {
        if (this.pingTask != null) {
            this.pingTask.cancel();
        }

        this.pingTask = null;
        if (this.timer != null) {
            this.timer.cancel();
        }

        this.timer = null;
    }

    private void closeAfterDelay() {
        for (int i = 0; i < 30; ++i) {
            try {
                Thread.yield();
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
        }

        this.closeStreams();
    }

    /**
     * Only closes the streams. clearStreams must also run before isConnected reports false.
     */
    private void closeStreams() {
        if (this.input != null) {
            try {
                this.input.close();
            } catch (IOException e) {
            }
        }

        if (this.output != null) {
            try {
                this.output.close();
            } catch (IOException e) {
            }
        }

        if (this.connection != null) {
            try {
                this.connection.close();
            } catch (IOException e) {
            }
        }

    }
}
