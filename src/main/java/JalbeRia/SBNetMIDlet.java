package JalbeRia;

import unnamed.SocketClient;

/**
 * Net midlet that exchanges two-character orders with the other player.
 */
public abstract class SBNetMIDlet extends NetMIDlet {

    public SBNetMIDlet(byte playerId) {
        super(playerId);
    }

    public void OnNewAppData(byte[] msg, byte msgType) {
        String str = SocketClient.fromUtf8(msg);
        // two-character orders: S - shot
        if (str.length() == 2) {
            // Each order is a letter followed by a one-char argument.
            if (str.charAt(0) == 'R') {
                byte scanStr = (byte) str.charAt(1);
            } else if (str.charAt(0) == 'S') {
                byte shotPos = (byte) str.charAt(1);
            }
        }
    }

    public void SendShoot(byte pos) {
        // Sent as type 33: 'S' and then the position as one char.
        Send("S" + (char) pos, (byte) 33);
    }


}
