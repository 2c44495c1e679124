package unnamed;

/**
 * Unsigned integer of any size, as much as the RSA blocks need: made from big-endian bytes,
 * raised to a power modulo another number, turned back into big-endian bytes. Immutable.
 */
public final class BigNumber {

    private static final long MASK = 0xFFFFFFFFL;

    /**
     * 32-bit words, lowest first, without high zero words; zero has no words.
     */
    private final int[] words;

    /**
     * Reads the bytes as an unsigned big-endian number; leading zero bytes are allowed.
     */
    public BigNumber(byte[] bytes) {
        int[] w = new int[(bytes.length + 3) / 4];
        for (int i = 0; i < bytes.length; i++) {
            int pos = bytes.length - 1 - i;
            w[i / 4] |= (bytes[pos] & 0xff) << ((i % 4) * 8);
        }
        this.words = trim(w, w.length);
    }

    private BigNumber(int[] words) {
        this.words = trim(words, words.length);
    }

    /**
     * Big-endian bytes without leading zeros; zero gives one zero byte.
     */
    public final byte[] toByteArray() {
        int bytes = (bitLength() + 7) / 8;
        if (bytes == 0) {
            return new byte[1];
        }
        byte[] result = new byte[bytes];
        for (int i = 0; i < bytes; i++) {
            result[bytes - 1 - i] = (byte) (words[i / 4] >>> ((i % 4) * 8));
        }
        return result;
    }

    public final int bitLength() {
        if (words.length == 0) {
            return 0;
        }
        int top = words[words.length - 1];
        int bits = 32;
        while ((top & 0x80000000) == 0) {
            top <<= 1;
            bits--;
        }
        return (words.length - 1) * 32 + bits;
    }

    private boolean testBit(int n) {
        int index = n >>> 5;
        if (index >= words.length) {
            return false;
        }
        return (words[index] & (1 << (n & 31))) != 0;
    }

    public final boolean equals(Object other) {
        if (!(other instanceof BigNumber)) {
            return false;
        }
        int[] o = ((BigNumber) other).words;
        if (o.length != words.length) {
            return false;
        }
        for (int i = 0; i < o.length; i++) {
            if (o[i] != words[i]) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        int h = 0;
        for (int i = 0; i < words.length; i++) {
            h = h * 31 + words[i];
        }
        return h;
    }

    /**
     * this ^ exponent mod modulus. An odd modulus (any RSA modulus) takes the Montgomery path,
     * an even one plain multiply and reduce. A zero modulus throws ArithmeticException.
     */
    public final BigNumber modPow(BigNumber exponent, BigNumber modulus) {
        int[] n = modulus.words;
        if (n.length == 0) {
            throw new ArithmeticException("zero modulus");
        }
        int k = n.length;
        if (k == 1 && n[0] == 1) {
            return new BigNumber(new int[0]);
        }
        int[] base = reduce(words, n);
        int bits = exponent.bitLength();
        int[] acc;
        if ((n[0] & 1) != 0) {
            int inv = n[0];
            for (int i = 0; i < 5; i++) {
                inv *= 2 - n[0] * inv;
            }
            inv = -inv;
            // R^2 mod n, with R = 2^(32k), by doubling 1 and subtracting n
            int[] rr = new int[k + 1];
            rr[0] = 1;
            for (int i = 0; i < 64 * k; i++) {
                shiftLeftOne(rr);
                if (compare(rr, n) >= 0) {
                    subtract(rr, n);
                }
            }
            int[] one = new int[k];
            one[0] = 1;
            int[] x = montMul(base, rr, n, inv);
            acc = montMul(one, rr, n, inv);
            for (int i = bits - 1; i >= 0; i--) {
                acc = montMul(acc, acc, n, inv);
                if (exponent.testBit(i)) {
                    acc = montMul(acc, x, n, inv);
                }
            }
            acc = montMul(acc, one, n, inv);
        } else {
            acc = new int[k];
            acc[0] = 1;
            for (int i = bits - 1; i >= 0; i--) {
                acc = reduce(multiply(acc, acc), n);
                if (exponent.testBit(i)) {
                    acc = reduce(multiply(acc, base), n);
                }
            }
        }
        return new BigNumber(acc);
    }

    private static int[] trim(int[] w, int length) {
        while (length > 0 && w[length - 1] == 0) {
            length--;
        }
        if (length == w.length) {
            return w;
        }
        int[] result = new int[length];
        System.arraycopy(w, 0, result, 0, length);
        return result;
    }

    /**
     * a mod n as n.length words, one bit at a time from the top.
     */
    private static int[] reduce(int[] a, int[] n) {
        int[] r = new int[n.length + 1];
        for (int i = a.length * 32 - 1; i >= 0; i--) {
            shiftLeftOne(r);
            if ((a[i >>> 5] & (1 << (i & 31))) != 0) {
                r[0] |= 1;
            }
            if (compare(r, n) >= 0) {
                subtract(r, n);
            }
        }
        int[] result = new int[n.length];
        System.arraycopy(r, 0, result, 0, n.length);
        return result;
    }

    private static int[] multiply(int[] a, int[] b) {
        int[] r = new int[a.length + b.length];
        for (int i = 0; i < a.length; i++) {
            long carry = 0;
            long ai = a[i] & MASK;
            for (int j = 0; j < b.length; j++) {
                long t = ai * (b[j] & MASK) + (r[i + j] & MASK) + carry;
                r[i + j] = (int) t;
                carry = t >>> 32;
            }
            r[i + b.length] = (int) carry;
        }
        return r;
    }

    /**
     * a * b / R mod n for a, b below n (k words each, n odd, inv = -1/n mod 2^32).
     */
    private static int[] montMul(int[] a, int[] b, int[] n, int inv) {
        int k = n.length;
        int[] t = new int[k + 2];
        for (int i = 0; i < k; i++) {
            long carry = 0;
            long bi = b[i] & MASK;
            for (int j = 0; j < k; j++) {
                long s = (t[j] & MASK) + (a[j] & MASK) * bi + carry;
                t[j] = (int) s;
                carry = s >>> 32;
            }
            long s = (t[k] & MASK) + carry;
            t[k] = (int) s;
            t[k + 1] = (int) (s >>> 32);

            long m = (t[0] * inv) & MASK;
            s = (t[0] & MASK) + m * (n[0] & MASK);
            carry = s >>> 32;
            for (int j = 1; j < k; j++) {
                s = (t[j] & MASK) + m * (n[j] & MASK) + carry;
                t[j - 1] = (int) s;
                carry = s >>> 32;
            }
            s = (t[k] & MASK) + carry;
            t[k - 1] = (int) s;
            t[k] = t[k + 1] + (int) (s >>> 32);
            t[k + 1] = 0;
        }
        if (compare(t, n) >= 0) {
            subtract(t, n);
        }
        int[] result = new int[k];
        System.arraycopy(t, 0, result, 0, k);
        return result;
    }

    private static void shiftLeftOne(int[] a) {
        int carry = 0;
        for (int i = 0; i < a.length; i++) {
            int next = a[i] >>> 31;
            a[i] = (a[i] << 1) | carry;
            carry = next;
        }
    }

    /**
     * Compares a (any length) with b (no longer than a).
     */
    private static int compare(int[] a, int[] b) {
        for (int i = a.length - 1; i >= b.length; i--) {
            if (a[i] != 0) {
                return 1;
            }
        }
        for (int i = b.length - 1; i >= 0; i--) {
            long x = a[i] & MASK;
            long y = b[i] & MASK;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * a -= b in place, for a >= b.
     */
    private static void subtract(int[] a, int[] b) {
        long borrow = 0;
        for (int i = 0; i < a.length; i++) {
            long d = (a[i] & MASK) - (i < b.length ? (b[i] & MASK) : 0) - borrow;
            a[i] = (int) d;
            borrow = (d < 0) ? 1 : 0;
        }
    }
}
