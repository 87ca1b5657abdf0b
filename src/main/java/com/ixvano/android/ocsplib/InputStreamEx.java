/*
 * Adapts a SocketChannel to an InputStream. update() waits on a Selector for at most
 * OcspUtil.getReadTimeout() per wait and appends what arrives to a 4096-byte buffer, whose unread
 * bytes lie between buf_pos and buf_len. The read methods and readLine serve buffered bytes first
 * and call update() only when none are left. A timed-out wait or an interrupted thread becomes an
 * IOException.
 */
package com.ixvano.android.ocsplib;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public class InputStreamEx extends InputStream {

	private SocketChannel sch;
	private Selector selector;
	private static final int BUF_SIZE = 4096;
	private byte[] buf = new byte[BUF_SIZE];
	private int buf_len = 0;
	private int buf_pos = 0;

	private boolean endStream = false;

	/**
	 * Selector registration requires a non-blocking channel. If opening or registering fails, the
	 * selector is closed and a new IOException is thrown without the cause.
	 */
	public InputStreamEx(SocketChannel sch) throws IOException {
		super();
		this.sch = sch;
		try {
			selector = Selector.open();
			sch.register(selector, SelectionKey.OP_READ);
		} catch (IOException e) {
			if (selector != null) {
				selector.close();
			}
			LogUtil.d("Failed to create InputStream.");
			throw new IOException("Failed to create InputStream.");
		}
	}

	private void clearBuffer() {
		buf_pos = 0;
		buf_len = 0;
	}

	/**
	 * Appends at most remain() bytes after buf_len and stops after the first read that yields
	 * data. The buffer restarts at index 0 only once buf_pos reaches 4096. With buf_pos = buf_len
	 * = 100, new bytes land from index 100.
	 */
	private void update() throws IOException{
		if (endStream) {
			return;
		}
		if (buf_pos == BUF_SIZE) {
			clearBuffer();
		}
		ByteBuffer bbuf = ByteBuffer.allocate(remain());
		while (!endStream) {
			selector.select(OcspUtil.getReadTimeout());
			Iterator it = selector.selectedKeys().iterator();
			if (!it.hasNext()) {
				LogUtil.d("read() failed. Because, timeout.");
				throw new IOException("read() failed. Because, timeout.");
			} else if (Thread.interrupted()) {
				LogUtil.d("read() failed. Because, interrupted.");
				throw new IOException("read() failed. Because, interrupted.");
			}
			SelectionKey selKey = (SelectionKey) it.next();
			it.remove();
			if (!selKey.isReadable()) {
				continue;
			}
			((Buffer) bbuf).clear();
			int len = sch.read(bbuf);
			if (len > 0) {
				System.arraycopy(bbuf.array(), 0, buf, buf_len, len);
				buf_len += len;
				break;
			} else if (-1 == len) {
				endStream = true;
			}
		}
	}

	@Override
	public void close() throws IOException {
		LogUtil.d("Close to InputStream.");
		super.close();
		if (selector != null) {
			selector.close();
		}
	}

	@Override
	public int read() throws IOException {
		byte c;
		if (size() > 0) {
			c = buf[buf_pos++];
		} else {
			update();
			if (size() == 0) {
				// After update(), an empty buffer can only mean end of stream, so this yields -1.
				return endStream ? -1 : 0;
			}
			c = buf[buf_pos++];
		}
		// Return the byte as an unsigned value so that it is not taken for EOF (-1).
		return c & 0xFF;
	}

	/**
	 * Returns the text before the next CRLF, decoded with the platform charset. A CR left at the
	 * buffer's end is kept at index 0, so a CRLF split across two socket reads is still found. At
	 * end of stream, the text gathered so far is returned.
	 */
	public String readLine() throws IOException {
		StringBuilder sb = new StringBuilder();
		while (true) {
			for (int i = buf_pos; i < buf_len - 1; i++) {
				if ((byte) 0x0d == buf[i] && (byte) 0x0a == buf[i + 1]) {
					String ret = new String(buf, buf_pos, i - buf_pos);
					buf_pos = i + 2;
					return sb.append(ret).toString();
				}
			}
			boolean heldCr = !endStream && buf_len > buf_pos && (byte) 0x0d == buf[buf_len - 1];
			sb = sb.append(new String(buf, buf_pos, buf_len - buf_pos - (heldCr ? 1 : 0)));
			clearBuffer();
			if (heldCr) {
				buf[0] = (byte) 0x0d;
				buf_len = 1;
			}
			update();
			if (size() > 0) {
			} else {
				break;
			}
		}
		return sb.toString();
	}

	int remain() {
		return BUF_SIZE - buf_len;
	}

	int size() {
		if (buf_len - buf_pos <= 0) {
			return 0;
		}
		return buf_len - buf_pos;
	}

    /**
     * Copies only bytes already buffered, or those from a single update(), so it may return fewer
     * than buffer.length.
     */
    @Override
    public int read(byte[] buffer) throws IOException {
		int len = 0;
		if (size() > 0) {
			len = Math.min(size(), buffer.length);
			System.arraycopy(buf, buf_pos, buffer, 0, len);
			buf_pos += len;
			return len;
		} else {
			update();
			if (size() == 0) {
				return endStream ? -1 : len;
			}
			len = Math.min(size(), buffer.length);
			System.arraycopy(buf, buf_pos, buffer, 0, len);
			buf_pos += len;
		}

		return len;
	}
	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int len = 0;
		if (size() > 0) {
			len = Math.min(size(), length);
			System.arraycopy(buf, buf_pos, buffer, offset, len);
			buf_pos += len;
			return len;
		} else {
			update();
			if (size() == 0) {
				return endStream ? -1 : len;
			}
			len = Math.min(size(), length);
			System.arraycopy(buf, buf_pos, buffer, offset, len);
			buf_pos += len;
		}

		return len;
	}
}
