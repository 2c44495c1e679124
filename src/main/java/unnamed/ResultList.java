package unnamed;

import java.util.Vector;

/**
 * The results of one directory search (command 50), as SearchResult elements. id is the
 * server's search id (attribute 71); kind is the state of the last reply: 1 and 2 collecting,
 * 3 more results available, 4 complete, 5 none.
 */
public final class ResultList extends Vector {
    private final int id;
    private int kind;

    public ResultList(int id, int kind) {
        this.id = id;
        this.kind = kind;
    }

    public final int getId() {
        return this.id;
    }

    public final int getKind() {
        return this.kind;
    }

    public final void setKind(int kind) {
        this.kind = kind;
    }
}
