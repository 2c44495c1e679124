package server;

/**
 * Test helper: the server stand-in with accounts marked paid, which only tests may do. Run by
 * hand from the test classpath to try the program behind the purchase check:
 * mvn -q test-compile, then mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=server.PaidStandIn -Dexec.args="alice bob"
 * (in one run with test-compile, exec.args would also reach the pom's text-packing exec)
 */
public final class PaidStandIn {

    /** A stand-in on free loopback ports, with the users marked paid. */
    public static StandInServer start(String[] paidUsers) throws Exception {
        return start(options(), paidUsers);
    }

    /** Options for free loopback ports, without the log. */
    public static StandInServer.Options options() {
        StandInServer.Options options = new StandInServer.Options();
        options.port = 0;
        options.httpPort = 0;
        options.quiet = true;
        return options;
    }

    public static StandInServer start(StandInServer.Options options, String[] paidUsers) throws Exception {
        StandInServer server = new StandInServer(options);
        server.start();
        for (int i = 0; i < paidUsers.length; i++) {
            server.markPaid(paidUsers[i]);
        }
        return server;
    }

    public static void main(String[] args) throws Exception {
        StandInServer.Options options = new StandInServer.Options();
        options.initialCredit = 1000;
        start(options, args);
        System.out.println("paid: " + java.util.Arrays.toString(args));
    }
}
