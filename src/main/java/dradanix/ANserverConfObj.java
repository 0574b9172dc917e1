package dradanix;

import java.io.Serializable;

/**
 * ANserverConfObj is the base-object for every content,
 * that could access the root-of-serverconfiguration
 * from dradanix-config-file.
 */

public class ANserverConfObj implements Serializable {


    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_ANSERVER = 0;
    public static final int TYPE_COMMENT = 1;
    private int type = TYPE_UNKNOWN;

    public ANserverConfObj(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    // ----------------------------------------

}
