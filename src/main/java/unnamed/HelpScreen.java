/*
 * Command form whose title bar is an icon row holding a text row, set before the base build runs;
 * pressing back returns to the home screen.
 */
package unnamed;

public final class HelpScreen extends CommandForm {
    private IconRow list;

    public HelpScreen() {
        super((short) 114, (short) -1, (short) 31);
    }

    public final void build(MainCanvas canvas) {
        this.list = new IconRow((short) 64);
        TextRow menuLabel = new TextRow((short) 113);
        this.list.setChild(menuLabel);
        setTitleBar(this.list);
        super.build(canvas);
    }

    protected final void onBackPressed() {
        goHome();
    }
}
