/*
 * Speaks the client's framing from the test side: marker 72, a payload length byte, a type byte,
 * the payload, then the XOR of the payload bytes. accept() serves a phone that connects to the
 * test; connect() joins a server as a client. read() returns the type followed by the payload, so
 * packet(3, "") is { 72, 0, 3, 0 } on the wire and { 3 } once read.
 */
package ChessNew;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The test's own end of the client's wire: 72, payload length, type, payload, XOR of the payload.
 */
public final class Wire
{
	private Socket socket;
	private DataInputStream in;
	private OutputStream out;

	public static Wire accept(ServerSocket server) throws IOException
	{
		return open(server.accept());
	}

	public static Wire connect(int port) throws IOException
	{
		return open(new Socket("localhost", port));
	}

	private static Wire open(Socket socket) throws IOException
	{
		Wire wire = new Wire();
		wire.socket = socket;
		// A missing packet then fails the read after ten seconds instead of hanging the test.
		wire.socket.setSoTimeout(10000);
		wire.in = new DataInputStream(wire.socket.getInputStream());
		wire.out = wire.socket.getOutputStream();
		return wire;
	}

	/**
	 * Payloads longer than 255 bytes do not fit the length byte.
	 */
	public static byte[] packet(int type, byte[] payload)
	{
		byte[] p = new byte[payload.length + 4];
		p[0] = 72;
		p[1] = (byte) payload.length;
		p[2] = (byte) type;
		for (int i = 0; i < payload.length; i++)
		{
			p[3 + i] = payload[i];
			p[p.length - 1] ^= payload[i];
		}
		return p;
	}

	public void send(int type, String text) throws IOException
	{
		out.write(packet(type, text.getBytes("UTF-8")));
		out.flush();
	}

	public void sendRaw(byte[] bytes) throws IOException
	{
		out.write(bytes);
		out.flush();
	}

	/** the next packet that is not a ping: { type, payload... } checked against its XOR */
	public byte[] read() throws IOException
	{
		return read(true);
	}

	public byte[] read(boolean skipPings) throws IOException
	{
		while (true)
		{
			if (in.readByte() != 72)
				throw new IOException("no packet marker");
			// Index 0 holds the type and the rest holds the payload, so the checksum runs from
			// index 1 only.
			byte[] p = new byte[in.readUnsignedByte() + 1];
			p[0] = in.readByte();
			in.readFully(p, 1, p.length - 1);
			byte xor = 0;
			for (int i = 1; i < p.length; i++)
				xor ^= p[i];
			if (in.readByte() != xor)
				throw new IOException("bad checksum");
			// The ping type is compared as the signed byte 0xFE, since p holds bytes.
			if (!skipPings || p[0] != (byte) 0xFE)
				return p;
		}
	}

	public static String text(byte[] p) throws IOException
	{
		return new String(p, 1, p.length - 1, "UTF-8");
	}

	public void close() throws IOException
	{
		socket.close();
	}
}
