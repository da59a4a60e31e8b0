/*
 * Stores a 128-bit trace id as two signed longs, high then low. Ordering, equality and hash all
 * use both halves with high first, so they agree with each other; the hex form writes high's
 * digits at the offset and low's 16 characters later, filling 32 characters in total.
 */
package unnamed;

/**
 * 128bit integer as a readable-hex {@code traceId}.
 */
public final class TraceId implements Comparable {
    public final long high;
    public final long low;

    public TraceId(long high, long low) {
        this.high = high;
        this.low = low;
    }

    public static final TraceId ZERO = new TraceId(0, 0);

    /**
     * Signed comparison: high decides unless the two are equal, then low decides. Example: with
     * equal highs, a low of -1 against a low of 1 gives -1.
     */
    public int compareIds(TraceId that) {
        if (this.high == that.high) {
            if (this.low == that.low) {
                return 0;
            } else {
                return this.low < that.low ? -1 : 1;
            }
        } else {
            return this.high < that.high ? -1 : 1;
        }
    }

    public void writeHex(char[] target, int offset) {
        HexUtils.writeHexLong(high, target, offset);
        HexUtils.writeHexLong(low, target, offset + 16);
    }

    public String toHexString() {
        char[] id = new char[32];
        writeHex(id, 0);

        return new String(id);
    }

    @Override
    public int compareTo(Object o) {
        // The cast means comparing with anything other than a TraceId throws ClassCastException.
        return compareIds((TraceId) o);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TraceId)) return false;
        final TraceId that = (TraceId) o;

        return this.high == that.high && this.low == that.low;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (int) (high ^ (high >>> 32));
        result = 31 * result + (int) (low ^ (low >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "TraceId{traceId=" + this.toHexString() + '}';
    }
}
