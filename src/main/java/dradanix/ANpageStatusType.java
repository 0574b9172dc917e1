package dradanix;

import java.io.Serializable;

/**
 * Extended Enum-Values (status) for
 * page-type inside an Artikle.<br>
 */
public class ANpageStatusType extends ANstatusType implements Serializable {

    /** name of this class */
    private static final String sectionN = "ANpageStatusType";

    public static final int UNGEPRUEFT = 0;
    public static final int FREIGEGEBEN = 1;
    public static final int KORREKTUR = 2;
    public static final int KORRIGIERT = 3;
    /**
     * instance of ANpageStatusType
     */
    private static ANpageStatusType instance = new ANpageStatusType();

    /**
     * Hidden constructor! <br>
     */
    private ANpageStatusType() {
        init();
    }

    /**
     * Initialize extended status-types used in an Artikle
     */
    private void init() {
        register(KORRIGIERT, "rgb(175, 175, 215)", "ANpageStatusType.corrected", false, "atteyetiny.png", -1);
        register(UNGEPRUEFT, "rgb(215, 215, 155)", "ANpageStatusType.unchecked", false, "eyetiny.png", -1);
        register(KORREKTUR, "rgb(215, 175, 175)", "ANpageStatusType.forcorrection", true, "stoptiny.png", -1);
        register(FREIGEGEBEN, "rgb(175, 215, 175)", "ANpageStatusType.ready", true, "okaytiny.png", -1);
    }

    /**
     * Clear all page status
     */
    public void clear() {
        super.clear();
        init();
    }

    /**
     * Get instance of extended ANpageStatusType-Set
     */
    public static ANpageStatusType getInstance() {
        if (instance == null) {
            instance = new ANpageStatusType();
        }
        return instance;
    }
}
