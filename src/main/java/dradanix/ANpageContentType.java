package dradanix;

import java.io.Serializable;

/**
 * Extended Enum-Values (status) for
 * editorial-content inside an Artikle.<br>
 */
public class ANpageContentType extends ANcontentType implements Serializable {

    /** name of this class */
    private static final String sectionN = "ANpageContentType";

    public static final int UNKNOWN = 0;
    public static final int EDITORIAL = 1;
    public static final int ADVERTISING = 2;
    public static final int CUSTOM01 = 3;
    public static final int CUSTOM02 = 4;
    public static final int CUSTOM03 = 5;
    public static final int CUSTOM04 = 6;
    public static final int CUSTOM05 = 7;
    public static final int CUSTOM06 = 8;
    /**
     * instance of ANpageContentType
     */
    private static ANpageContentType instance = new ANpageContentType();

    /**
     * Hidden constructor! <br>
     * No-args constructor
     */
    private ANpageContentType() {
        init();
    }

    /**
     * Initialize extended status-types used in an Artikle
     */
    private void init() {
        register(UNKNOWN, "rgb(235, 235, 235)", "ANpageContentType.unknown");
        register(EDITORIAL, "rgb(175, 175, 215)", "ANpageContentType.story");
        register(ADVERTISING, "rgb(175, 215, 175)", "ANpageContentType.advertisement");
        register(CUSTOM01, "rgb(215, 175, 175)", "ANpageContentType.contentmix");
        register(CUSTOM02, "rgb(215, 215, 155)", "ANpageContentType.program");
    }
    /**
     * Clear all page content types
     */
    public void clear() {
        super.clear();
        init();
    }
    /**
     * Get instance of extended ANpageContentType-Set
     */
    public static ANpageContentType getInstance() {
        if (instance == null) {
            instance = new ANpageContentType();
        }
        return instance;
    }
}
