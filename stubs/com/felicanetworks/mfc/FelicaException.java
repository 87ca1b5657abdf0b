// Stand-in for the FeliCa chip service: com.felicanetworks.mfc.FelicaException.
package com.felicanetworks.mfc;

/** Error of a chip operation: an id (what failed), a type (why) and the card's status flags. */
public class FelicaException extends Exception {
    public static final int ID_UNKNOWN_ERROR = 1;
    public static final int ID_ILLEGAL_STATE_ERROR = 2;
    public static final int ID_READ_ERROR = 5;
    public static final int ID_OPEN_ERROR = 8;

    public static final int TYPE_NOT_OPENED = 1;
    public static final int TYPE_NOT_SELECTED = 3;
    public static final int TYPE_NOT_ACTIVATED = 5;
    public static final int TYPE_LISTENER_NOT_SET = 26;
    public static final int TYPE_NOT_CLOSED = 37;
    public static final int TYPE_ALREADY_ACTIVATED = 42;

    private final int id;
    private final int type;
    private final int statusFlag1;
    private final int statusFlag2;

    public FelicaException(int id, int type) {
        this(id, type, 0, 0);
    }

    public FelicaException(int id, int type, int statusFlag1, int statusFlag2) {
        super("FelicaException id=" + id + " type=" + type);
        this.id = id;
        this.type = type;
        this.statusFlag1 = statusFlag1;
        this.statusFlag2 = statusFlag2;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getStatusFlag1() {
        return statusFlag1;
    }

    public int getStatusFlag2() {
        return statusFlag2;
    }
}
