package unnamed;

public final class BooleanOptionScreen extends InfoDialog {
    public BooleanOptionScreen(boolean flag) {
        super((short) 100, new LogoutStep(flag), (byte) 0);
    }
}
