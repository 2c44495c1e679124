package server;

/**
 * The stand-in's 1024-bit RSA signing key (public exponent 65537), made for this stand-in with
 * java.security. The client holds only the modulus (ServerSettings.SIGNING_KEY); the private
 * exponent stays here in stubs/. Both as big-endian hex, 128 bytes.
 */
final class SigningKey {

    static final String MODULUS =
            "ab3a81aeaf75c1136af3017a470bf700719f2585d1c4eb6352fad91c853fdbe3c6b645bfa83b4b22566fca60f1212007fa242bac1ed5d9a1ced2099e9cbbfde2016258f1e333d38874b000cea6edc4d35d419689a813b6eefcb6b5da7cb2406705b6061587d398112b8510e5630488a75d858d60174e3f66958a8fec1bff1679";

    static final String PRIVATE_EXPONENT =
            "439fe0b5b7f03ea7c7965fa0064d30690976bc2004bfcbe3375380c9a5ca99b274b96a048e919453e465543d431e3d0349845d8725ca79a051095ce93aa77855d2c788bf0a6e3ad4ceb5eeae4d58733850b6160ae781645f913a49b1e9f793963fba56134147c7e47c357d9fbbfaf60fbcb687d57e7b533fa06c6afb28f1904d";

    private SigningKey() {
    }
}
