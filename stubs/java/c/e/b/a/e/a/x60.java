/* Stand-in for the ads SDK's bundled protobuf encoder size helpers (obfuscated as c.e.b.a.e.a.x60):
   encoded size of a numbered varint field, tag included. */
package c.e.b.a.e.a;

public class x60 {

    /** Size of an int32 field: tag plus varint; a negative value is sign-extended to 10 bytes. */
    public static int c(int field, int value) {
        return tagSize(field) + (value >= 0 ? varintSize(value) : 10);
    }

    /** Size of an int64 field: tag plus varint. */
    public static int c(int field, long value) {
        return tagSize(field) + varintSize(value);
    }

    public static int tagSize(int field) {
        return varintSize((field << 3) & 0xFFFFFFFFL);
    }

    public static int varintSize(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }
}
