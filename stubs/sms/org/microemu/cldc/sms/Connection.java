/*
 * Device stand-in: the phone's sms: connection for MicroEmulator, in place of the one in
 * microemu-jsr-120 (which opens to nothing). It sends no real SMS: each text message sent is
 * recorded (kept in SENT and printed as "SMS to <address>: <text>").
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public class Connection implements MessageConnection, org.microemu.cldc.ClosedConnection {

    /** every message sent, as "address text" */
    public static final Vector SENT = new Vector();

    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String to) {
        final String[] fields = { to, "" };
        return new TextMessage() {
            public String getAddress() { return fields[0]; }
            public void setAddress(String a) { fields[0] = a; }
            public Date getTimestamp() { return new Date(); }
            public String getPayloadText() { return fields[1]; }
            public void setPayloadText(String text) { fields[1] = text; }
        };
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("receiving is not stood in for");
    }

    public void send(Message message) throws IOException {
        String text = message.getAddress() + " " + ((TextMessage) message).getPayloadText();
        SENT.addElement(text);
        System.out.println("SMS to " + text);
    }

    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }
}
