/*
 * Declares six fixed state constants. The constructor is private, so these are the only instances,
 * and code tells states apart by comparing references.
 */
package unnamed;

public final class ActionType
{
    public static final ActionType STATE_IDLE = new ActionType(0);
    public static final ActionType STATE_LOADING = new ActionType(1);
    public static final ActionType STATE_ACTIVE = new ActionType(2);
    public static final ActionType STATE_PAUSED = new ActionType(3);
    public static final ActionType STATE_DONE = new ActionType(4);
    public static final ActionType STATE_ERROR = new ActionType(5);
    
    private ActionType(int state)
    {
    }
}
