package server;

import java.math.BigInteger;
import java.security.SecureRandom;

import unnamed.BigNumber;
import unnamed.Sha1Digest;

/**
 * The server half of the client's key exchange (ProtocolConnection.performLogin,
 * BlockCodec.encodeBlock/decodeBlock):
 * - a 384-bit RSA session key pair (e = 65537), made at start;
 * - the key blob of packet 22: 'S','K' + (M ^ d mod N_sign) in 128 bytes big-endian, where M
 *   (128 bytes) holds 'S','U' at 57/58, the session modulus at 59..106 and 0xBC at 127;
 * - packet 21's attribute 79 ('P','S' + 48 bytes) decrypted with the session key and checked
 *   (4B BB.. BA, S[20], SHA-1(S)[20], BC) to give the client's secret S;
 * - the labelled keys SHA-1(S | Cn | Sn | label).
 * Modular powers use the program's own BigNumber; BigInteger only finds the primes.
 */
final class Crypto {

    private static final BigInteger E = BigInteger.valueOf(65537);

    private final SecureRandom random = new SecureRandom();
    private final byte[] sessionModulus = new byte[48];
    private final BigNumber sessionModulusNumber;
    private final BigNumber sessionPrivate;
    private final byte[] keyBlob;

    Crypto() {
        BigInteger n;
        BigInteger d;
        while (true) {
            BigInteger p = BigInteger.probablePrime(192, random);
            BigInteger q = BigInteger.probablePrime(192, random);
            n = p.multiply(q);
            BigInteger phi = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));
            // 384 bits exactly, so the client's block (first byte 0x4B) is always below n
            if (p.equals(q) || n.bitLength() != 384 || !phi.gcd(E).equals(BigInteger.ONE)) {
                continue;
            }
            d = E.modInverse(phi);
            break;
        }
        copyRight(n.toByteArray(), sessionModulus);
        sessionModulusNumber = new BigNumber(sessionModulus);
        sessionPrivate = new BigNumber(d.toByteArray());
        keyBlob = signModulus();
    }

    /** Right-aligns a big-endian number into a fixed-size array (dropping sign bytes). */
    static void copyRight(byte[] src, byte[] dst) {
        int n = Math.min(src.length, dst.length);
        System.arraycopy(src, src.length - n, dst, dst.length - n, n);
    }

    private byte[] signModulus() {
        byte[] m = new byte[128];
        random.nextBytes(m);
        m[0] = 0;
        m[57] = 'S';
        m[58] = 'U';
        System.arraycopy(sessionModulus, 0, m, 59, 48);
        m[127] = (byte) 0xBC;
        BigNumber signingModulus = new BigNumber(hex(SigningKey.MODULUS));
        BigNumber signingPrivate = new BigNumber(hex(SigningKey.PRIVATE_EXPONENT));
        byte[] s = new BigNumber(m).modPow(signingPrivate, signingModulus).toByteArray();
        byte[] blob = new byte[130];
        blob[0] = 'S';
        blob[1] = 'K';
        byte[] body = new byte[128];
        copyRight(s, body);
        System.arraycopy(body, 0, blob, 2, 128);
        return blob;
    }

    /** Attribute 91 of packet 22. */
    byte[] keyBlob() {
        return keyBlob.clone();
    }

    byte[] sessionModulus() {
        return sessionModulus.clone();
    }

    byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    /** The client's secret S from attribute 79 of packet 21, or null if it does not check out. */
    byte[] decryptSecret(byte[] attr79) {
        if (attr79 == null || attr79.length != 50 || attr79[0] != 'P' || attr79[1] != 'S') {
            return null;
        }
        byte[] c = new byte[48];
        System.arraycopy(attr79, 2, c, 0, 48);
        byte[] m = new byte[48];
        copyRight(new BigNumber(c).modPow(sessionPrivate, sessionModulusNumber).toByteArray(), m);
        if (m[0] != 0x4B || m[47] != (byte) 0xBC) {
            return null;
        }
        // filler BB, the byte before the message with its low bit cleared (BA)
        int start = 1;
        while (start < 27 && m[start] == (byte) 0xBB) {
            start++;
        }
        if (start >= 27 || m[start] != (byte) 0xBA) {
            return null;
        }
        byte[] secret = new byte[26 - start];
        System.arraycopy(m, start + 1, secret, 0, secret.length);
        byte[] hash = sha1(secret);
        for (int i = 0; i < 20; i++) {
            if (hash[i] != m[27 + i]) {
                return null;
            }
        }
        return secret;
    }

    static byte[] sha1(byte[]... parts) {
        Sha1Digest digest = new Sha1Digest();
        for (byte[] part : parts) {
            digest.update(part, 0, part.length);
        }
        byte[] out = new byte[20];
        digest.digest(out);
        return out;
    }

    /** K(label) = SHA-1(S | Cn | Sn | ASCII label), as ProtocolConnection.computeHash. */
    static byte[] deriveKey(byte[] secret, byte[] clientNonce, byte[] serverNonce, String label) {
        return sha1(secret, clientNonce, serverNonce, ascii(label));
    }

    static byte[] ascii(String s) {
        byte[] b = new byte[s.length()];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) s.charAt(i);
        }
        return b;
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 15, 16)).append(Character.forDigit(x & 15, 16));
        }
        return sb.toString();
    }
}
