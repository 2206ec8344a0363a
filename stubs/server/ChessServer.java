/*
 * Stand-in for the game server (not ours, not rebuilt): a plain server that speaks the client's
 * wire (SocketClient: 72, payload length, type, payload, XOR of the payload) so that MIDlets can
 * meet and play on this machine. Every answer is computed from what the clients send: it asks
 * for the client's ids and login name, keeps users and ratings in memory, pairs players, relays
 * moves and chat, and keeps a table whose player dropped so that the game can be restored.
 *
 * Start: java stubs/server/ChessServer.java [port]     (port 5010 by default)
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChessServer {

    static final String UNSET_SESSION = "00000000_0000_0000_0000_000000000000";
    static final String SMS_NUMBER = "+70000000001";

    static final class User {
        String name, password;
        int rating = 1200;
        String session;   // the session id of the phone it last logged in from
    }

    static final class Table {
        Client[] players = new Client[2];   // 0 has white
        String[] logins = new String[2];
        String[] sessions = new String[2];
        boolean[] dropped = new boolean[2];
    }

    static final Map<String, User> users = new HashMap<>();
    static final List<Client> waitingRandom = new ArrayList<>();
    static final Map<String, Client> created = new HashMap<>();
    static final List<Table> tables = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5010;
        try (ServerSocket server = new ServerSocket(port)) {
            System.out.println("chess server on port " + port);
            while (true) {
                Socket socket = server.accept();
                new Thread(new Client(socket)).start();
            }
        }
    }

    static final class Client implements Runnable {
        final Socket socket;
        OutputStream out;
        String session, login = "", user;
        Table table, restoring;   // restoring: the kept table offered back, until the client plays on
        int seat;
        boolean left;

        Client(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(int type, byte[] payload) {
            try {
                byte[] packet = new byte[payload.length + 4];
                packet[0] = 72;
                packet[1] = (byte) payload.length;
                packet[2] = (byte) type;
                byte xor = 0;
                for (int i = 0; i < payload.length; i++) {
                    packet[3 + i] = payload[i];
                    xor ^= payload[i];
                }
                packet[packet.length - 1] = xor;
                out.write(packet);
                out.flush();
            } catch (IOException e) {
                // the reader notices the closed socket
            }
        }

        void send(int type, String text) {
            send(type, text.getBytes(StandardCharsets.UTF_8));
        }

        public void run() {
            try {
                out = socket.getOutputStream();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                send(3, "");
                while (true) {
                    int marker = in.read();
                    if (marker < 0) break;
                    if (marker != 72) continue;
                    int length = in.readUnsignedByte();
                    int type = in.readUnsignedByte();
                    byte[] payload = new byte[length];
                    in.readFully(payload);
                    byte xor = in.readByte();
                    byte check = 0;
                    for (byte b : payload) check ^= b;
                    if (check != xor) continue;
                    synchronized (ChessServer.class) {
                        handle(type, payload);
                    }
                }
            } catch (IOException e) {
                // dropped
            }
            synchronized (ChessServer.class) {
                gone(!left);
            }
            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        void handle(int type, byte[] payload) {
            String text = new String(payload, StandardCharsets.UTF_8);
            if (type == '!' || type == 32 || type == 'n') restoring = null;
            switch (type) {
            case 3:     // player id
                send(10, "");
                break;
            case 11:    // session id
                session = text;
                if (session.equals(UNSET_SESSION) || session.trim().isEmpty()) {
                    session = UUID.randomUUID().toString().replace('-', '_');
                    send(11, session);
                }
                send(20, "");
                break;
            case 30:    // user info
                send(21, "");
                break;
            case 31:    // login name
                login = text;
                send(12, SMS_NUMBER);
                afterIdentified();
                break;
            case 111:   // confirmation over TCP
                System.out.println("confirmed " + text + (text.equals(session) ? "" : " (unknown session)"));
                break;
            case 14:    // login
            case 15:    // registration
                logIn(type == 15, payload);
                break;
            case 60:
            case 61:
            case 62:
                chooseGame(type, text);
                break;
            case 70:    // who is at my table
                if (table != null)
                    for (String name : table.logins) send(70, name);
                send(70, "");
                break;
            case 80: {  // rating of a name
                User u = users.get(text.substring(1));
                byte[] name = text.substring(1).getBytes(StandardCharsets.UTF_8);
                byte[] digits = String.valueOf(u == null ? 0 : u.rating).getBytes(StandardCharsets.US_ASCII);
                byte[] answer = new byte[2 + name.length + digits.length];
                answer[0] = payload[0];
                System.arraycopy(name, 0, answer, 1, name.length);
                System.arraycopy(digits, 0, answer, 2 + name.length, digits.length);
                send(80, answer);
                break;
            }
            case 32:    // chat
                Client chatPartner = partner();
                if (chatPartner != null) chatPartner.send(' ', payload);
                break;
            case '!':   // steps and saved game, for the opponent
                Client partner = partner();
                if (partner != null) partner.send('!', payload);
                break;
            case 'n':   // result: 1 lose, 2 win, 3 draw
                result(payload.length > 0 ? payload[0] - 1 : 2);
                break;
            case 2:
            case 0xFD:  // leaving
                left = true;
                gone(false);
                break;
            default:    // 0xFE ping and the rest
                break;
            }
        }

        /** after the login name: a kept game, a known phone, or the server's list */
        void afterIdentified() {
            if (offerKeptGame(true)) return;
            User u = users.get(login);
            if (u != null && session.equals(u.session)) {
                user = login;
                send(60, "");
            } else {
                send(14, "");
            }
        }

        /** the player of a kept table is back (same login, and same phone unless it logged in): 105 */
        boolean offerKeptGame(boolean samePhone) {
            for (Table t : tables) {
                for (int i = 0; i < 2; i++) {
                    if (t.dropped[i] && login.length() > 0 && login.equals(t.logins[i]) && (!samePhone || session.equals(t.sessions[i]))) {
                        Client stayed = t.players[1 - i];
                        t.players[i] = this;
                        t.dropped[i] = false;
                        t.sessions[i] = session;
                        table = t;
                        restoring = t;
                        seat = i;
                        user = login;
                        send(105, t.logins[1 - i]);
                        send(1, "");
                        if (stayed != null) stayed.send('k', "");
                        return true;
                    }
                }
            }
            return false;
        }

        void logIn(boolean register, byte[] payload) {
            String data = new String(payload, StandardCharsets.UTF_8);
            int nameLength = data.isEmpty() ? 0 : data.charAt(0);
            if (data.length() < nameLength + 2) {
                send(4, "Неверные данные входа");
                return;
            }
            String name = data.substring(1, 1 + nameLength);
            String password = data.substring(2 + nameLength, Math.min(data.length(), 2 + nameLength + data.charAt(1 + nameLength)));
            User u = users.get(name);
            if (register) {
                if (u != null) {
                    send(4, "Имя " + name + " уже занято");
                    return;
                }
                u = new User();
                u.name = name;
                u.password = password;
                users.put(name, u);
            } else if (u == null) {
                send(4, "Нет игрока " + name);
                return;
            } else if (!u.password.equals(password)) {
                send(4, "Неверный пароль");
                return;
            }
            u.session = session;
            user = name;
            login = name;
            if (!offerKeptGame(false)) send(60, "");
        }

        void chooseGame(int type, String name) {
            if (type == 62) {
                Client host = created.remove(name);
                if (host == null) {
                    send(4, "Нет игры " + name);
                    return;
                }
                send(1, "");
                seat(host, this);
                return;
            }
            send(1, "");
            if (type == 61) {
                created.put(name, this);
            } else if (!waitingRandom.isEmpty()) {
                seat(waitingRandom.remove(0), this);
            } else {
                waitingRandom.add(this);
            }
        }

        /** a new table: the one who waited has white and the first move */
        static void seat(Client white, Client black) {
            Table t = new Table();
            Client[] both = { white, black };
            for (int i = 0; i < 2; i++) {
                t.players[i] = both[i];
                t.logins[i] = both[i].user;
                t.sessions[i] = both[i].session;
                both[i].table = t;
                both[i].seat = i;
            }
            tables.add(t);
            // 'k' finds white's saved game empty: the first move; 'm' starts the table
            white.send('k', "");
            white.send('m', "");
            black.send('m', "");
        }

        Client partner() {
            return table == null ? null : table.players[1 - seat];
        }

        void result(int result) {
            if (table == null || result == 2) return;
            int change = result == 1 ? 15 : -15;
            User me = users.get(user);
            User other = users.get(table.logins[1 - seat]);
            if (me != null) me.rating += change;
            if (other != null) other.rating -= change;
        }

        /** the client left (kept false) or its connection dropped (kept true while a game is on) */
        void gone(boolean keep) {
            waitingRandom.remove(this);
            created.values().remove(this);
            Table t = table;
            if (t == null || t.players[seat] != this) return;
            table = null;
            Client other = t.players[1 - seat];
            if (keep && other != null) {
                t.players[seat] = null;
                t.dropped[seat] = true;
                return;
            }
            tables.remove(t);
            if (other != null) {
                other.table = null;
                if (restoring == t) {
                    // a restore refused: the one who stayed is told the opponent left the table
                    other.send('!', new byte[] { 2, 0, 0, 0, 0, 0x0c });
                }
            }
        }
    }
}
