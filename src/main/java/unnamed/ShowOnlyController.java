package unnamed;

public final class ShowOnlyController
        implements Lifecycle {


    private MainCanvas context;

    public ShowOnlyController() {
    }

    public final void onShow() {
        context.pop();
    }

    public final void attach(MainCanvas iMainApp, AbstractSettings iEnvironSettings, Session iMaestroContext) {
        context = iMainApp;
    }

    public final boolean runsInOwnThread() {
        return false;
    }


}
