package unnamed;

/**
 * A widget that a ScrollThread steps up or down while a key is held; a step that returns false
 * ends the repeat. setOwner gives it the canvas to repaint after each repeated step.
 */
public interface Scrollable {
    boolean scrollDown();
    boolean scrollUp();
    void setOwner( MainCanvas owner );
}
