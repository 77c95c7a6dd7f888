/*
 * Buffered input stream that enforces an optional byte limit and an optional overall deadline, and
 * turns thread interruption into end of stream. read checks these before each call to the buffer,
 * so readBounded and ordinary reads share the same remaining count and deadline. A maxSize of 0
 * and a timeout of 0 each mean no limit.
 */
package unnamed;

import org.jsoup.helper.Validate;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

public final class TimeoutInputStream extends BufferedInputStream {
    private final boolean limited;
    private final int limit;
    private int remaining;
    private long startNanos;
    private long timeoutNanos = 0; // 0 means no timeout
    private boolean interrupted;

    private TimeoutInputStream(InputStream in, int bufferSize, int maxSize) {
        super(in, bufferSize);
        Validate.isTrue(maxSize >= 0);
        limit = maxSize;
        remaining = maxSize;
        limited = limit != 0;
        startNanos = System.nanoTime(); // initialized so set a timeout is optional
    }

    /**
     * An input that is already a TimeoutInputStream is returned as is, keeping its buffer size and
     * limit; the new arguments are ignored.
     */
    public static TimeoutInputStream wrap(InputStream in, int bufferSize, int maxSize) {
        return (in instanceof TimeoutInputStream) ?
                (TimeoutInputStream) in :
                new TimeoutInputStream(in, bufferSize, maxSize);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Once interrupted, or once the limit is used up, each later read returns -1.
        if (interrupted || (limited && remaining <= 0)) {
            return -1;
        } else if (Thread.interrupted()) {
            // continues to return end-of-stream (-1) after interruption
            interrupted = true;
            return -1;
        } else if (isTimedOut()) {
            throw new SocketTimeoutException("Read timeout");
        }

        // Caps the request at the bytes left: with remaining 10 and len 8192, at most 10 bytes are
        // read.
        if (limited && len > remaining) {
            len = remaining;
        }

        // A socket timeout from the underlying read is reported as 0 bytes rather than thrown;
        // isTimedOut checks the overall deadline again on the next call.
        try {
            int read = super.read(b, off, len);
            remaining -= read;
            return read;
        } catch (SocketTimeoutException e) {
            return 0;
        }
    }

    public ByteBuffer readBounded(int maxSize) throws IOException {
        Validate.isTrue(maxSize >= 0, "maxSize must be 0 (unlimited) or larger");
        boolean capped = maxSize > 0;
        // The work buffer is 32768 bytes unless a smaller cap is given: maxSize 1000 uses 1000
        // bytes, while 0 or 100000 use 32768.
        int bufferSize = (!capped || maxSize > 32768) ? 32768 : maxSize;
        byte[] readBuffer = new byte[bufferSize];
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(bufferSize);

        int read;
        while ((read = read(readBuffer)) != -1) {
            if (capped) {
                // maxSize counts down the bytes still allowed. With maxSize 50000 and full
                // 32768-byte reads, the first read leaves 17232, and the second writes only those
                // 17232 and stops at 50000 in total.
                if (read >= maxSize) {
                    outStream.write(readBuffer, 0, maxSize);
                    break;
                }
                maxSize -= read;
            }
            outStream.write(readBuffer, 0, read);
        }
        return ByteBuffer.wrap(outStream.toByteArray());
    }

    @Override
    public void reset() throws IOException {
        super.reset();
        remaining = limit - markpos;
    }

    /**
     * The deadline runs from the caller's startTimeNanos, not from this call; 5000 ms becomes
     * 5,000,000,000 ns.
     */
    public TimeoutInputStream setTimeout(long startTimeNanos, long timeoutMillis) {
        startNanos = startTimeNanos;
        timeoutNanos = timeoutMillis * 1000000L;
        return this;
    }

    private boolean isTimedOut() {
        if (timeoutNanos == 0) {
            return false; // ignore (use default behaviour)
        } else {
            return (System.nanoTime() - startNanos) > timeoutNanos;
        }
    }
}
