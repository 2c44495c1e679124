package unnamed;

public interface ViewHandler {
    boolean isFocusable();
    boolean isVisible();
    void setOwner( MainCanvas owner );
}
