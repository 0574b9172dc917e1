/*
 * Holds a page status as an int value tied to the ANpageStatusType instance, and combines two
 * statuses through a fixed 4x4 table over UNGEPRUEFT, FREIGEGEBEN, KORREKTUR and KORRIGIERT. Both
 * join methods apply the same table. UNGEPRUEFT on either side wins, FREIGEGEBEN acts as a neutral
 * element, and equal values keep themselves. KORREKTUR joined with KORRIGIERT, in either order,
 * gives UNGEPRUEFT. The static join returns the combined int, the instance join stores it in this
 * object through setValue, and a value outside the four constants on either side leaves the result
 * at -1.
 */
package dradanix;

import base.ANlogger;

import java.io.Serializable;

/**
 * Extended fix Enum-Values (status) for Page-type.<br>
 */
public class ANpageStatus extends ANstatus implements Serializable {

    /** name of this class */
    private static final String sectionN = "ANpageStatus";

    /**
     * Constructor<br>
     *
     * @param value int - initial value
     */
    public ANpageStatus(int value) {
        // The value goes unchanged to the parent together with the type instance. This constructor
        // does no range check, so a value outside the four constants is accepted here and later
        // makes any join with it yield -1.
        super(ANpageStatusType.getInstance(), value);
    }

    /**
     * central debugging-output for informations about this class.<br>
     *
     * @param msg String -
     */
    private static void debug(String msg) {
        // All debug output of this class is prefixed with sectionN, so log lines from both join
        // methods can be picked out by that prefix.
        ANlogger.debug(sectionN + ": " + msg);
    }

    // ----------------------------

    /**
     * special bubblehelp for web.<br>
     *
     * @param lang String - Language used for representation
     * @return String - (pagestatus)BubbleHelp for HTML/JavaScript
     */
    public String getIconBubbleHelp(String lang) {
        // The bubble help is the parent's language-dependent display name, with lang passed
        // through unchanged.
        return super.getDispName(lang);
    }

    /**
     * Join two statuses into a resulting status-value.
     *
     * @param left   ANstatus - base status
     * @param tojoin ANstatus - status that should be joined
     * @return int - joined status-value, -1 if nothing to join or unknown values
     */
    public static int join(ANstatus left, ANstatus tojoin) {
        // Stays -1 when tojoin is null or when either value matches none of the four constants,
        // because no case assigns it in those paths.
        int res = -1;

        // Only tojoin is checked for null. Left is dereferenced below, so callers must pass a
        // non-null left whenever tojoin is non-null.
        if (tojoin != null) {
            debug("**join PageStatus: value=" + left + ", tojoin=" + tojoin);
            // The outer switch picks the row by the base value and the inner switch picks the
            // column by the joined value. The case labels require the ANpageStatusType constants
            // to be distinct compile-time int constants.
            switch (left.getValue()) {
                // UNGEPRUEFT on the left yields UNGEPRUEFT for every known right value, and
                // UNGEPRUEFT on the right does the same in every other row.
                case ANpageStatusType.UNGEPRUEFT:
                    switch (tojoin.getValue()) {
                        case ANpageStatusType.UNGEPRUEFT:
                            res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.FREIGEGEBEN:
                            res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.KORREKTUR:
                            res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.KORRIGIERT:
                            res = ANpageStatusType.UNGEPRUEFT;
                            break;
                    }
                    break;
                // FREIGEGEBEN on the left returns the right value unchanged. For example,
                // FREIGEGEBEN joined with KORREKTUR gives KORREKTUR.
                case ANpageStatusType.FREIGEGEBEN:
                    switch (tojoin.getValue()) {
                        case ANpageStatusType.UNGEPRUEFT:
                            res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.FREIGEGEBEN:
                            res = ANpageStatusType.FREIGEGEBEN;
                            break;
                        case ANpageStatusType.KORREKTUR:
                            res = ANpageStatusType.KORREKTUR;
                            break;
                        case ANpageStatusType.KORRIGIERT:
                            res = ANpageStatusType.KORRIGIERT;
                            break;
                    }
                    break;
                // Example: KORREKTUR joined with KORRIGIERT selects this row, then the KORRIGIERT
                // case, and returns UNGEPRUEFT. Joined with FREIGEGEBEN it stays KORREKTUR.
                case ANpageStatusType.KORREKTUR:
                    switch (tojoin.getValue()) {
                        case ANpageStatusType.UNGEPRUEFT:
                            res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.FREIGEGEBEN:
                            res = ANpageStatusType.KORREKTUR;
                            break;
                        case ANpageStatusType.KORREKTUR:
                            res = ANpageStatusType.KORREKTUR;
                            break;
                        case ANpageStatusType.KORRIGIERT:
                            res = ANpageStatusType.UNGEPRUEFT;
                            break;
                    }
                    break;
                // Mirrors the KORREKTUR row, so the table is symmetric: swapping the two arguments
                // never changes the result. For example, KORRIGIERT with KORREKTUR also gives
                // UNGEPRUEFT.
                case ANpageStatusType.KORRIGIERT:
                    switch (tojoin.getValue()) {
                        case ANpageStatusType.UNGEPRUEFT:
                            res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.FREIGEGEBEN:
                            res = ANpageStatusType.KORRIGIERT;
                            break;
                        case ANpageStatusType.KORREKTUR:
                            res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.KORRIGIERT:
                            res = ANpageStatusType.KORRIGIERT;
                            break;
                    }
                    break;
            }
        }
        // The caller receives one of the four constants, or -1 for a null tojoin or an unknown
        // value.
        return res;
    }
    // --------------------------

    /**
     * Join two statuses into one object.
     *
     * @param tojoin ANstatus - status that should be joined
     */
    public void join(ANstatus tojoin) {

        // Uses the same table as the static join, with this object's current value as the left
        // side. Changing one table without the other would make the two joins disagree.
        int res = -1;

        // Unlike the static version, this one has no left argument that could be null, because the
        // left side is read from this object.
        if (tojoin != null) {
            debug("**join PageStatus: value=" + this + ", tojoin=" + tojoin);
            switch (getValue()) {
                case ANpageStatusType.UNGEPRUEFT:
                    switch (tojoin.getValue()) {
                        case ANpageStatusType.UNGEPRUEFT:
                            res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.FREIGEGEBEN:
                            res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.KORREKTUR:
                            res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.KORRIGIERT:
                            res = ANpageStatusType.UNGEPRUEFT;
                            break;
                    }
                    break;
                case ANpageStatusType.FREIGEGEBEN:
                    switch (tojoin.getValue()) {
                        case ANpageStatusType.UNGEPRUEFT:
                            res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.FREIGEGEBEN:
                            res = ANpageStatusType.FREIGEGEBEN;
                            break;
                        case ANpageStatusType.KORREKTUR:
                            res = ANpageStatusType.KORREKTUR;
                            break;
                        case ANpageStatusType.KORRIGIERT:
                            res = ANpageStatusType.KORRIGIERT;
                            break;
                    }
                    break;
                case ANpageStatusType.KORREKTUR:
                    switch (tojoin.getValue()) {
                        case ANpageStatusType.UNGEPRUEFT:
                            res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.FREIGEGEBEN:
                            res = ANpageStatusType.KORREKTUR;
                            break;
                        case ANpageStatusType.KORREKTUR:
                            res = ANpageStatusType.KORREKTUR;
                            break;
                        case ANpageStatusType.KORRIGIERT:
                            res = ANpageStatusType.UNGEPRUEFT;
                            break;
                    }
                    break;
                case ANpageStatusType.KORRIGIERT:
                    switch (tojoin.getValue()) {
                        case ANpageStatusType.UNGEPRUEFT:
                            res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.FREIGEGEBEN:
                            res = ANpageStatusType.KORRIGIERT;
                            break;
                        case ANpageStatusType.KORREKTUR:
                            res = ANpageStatusType.UNGEPRUEFT;
                            break;
                        case ANpageStatusType.KORRIGIERT:
                            res = ANpageStatusType.KORRIGIERT;
                            break;
                    }
                    break;
            }
        }
        // The result is stored even when it is -1. A null tojoin or an unknown value on either
        // side therefore sets this status to -1 instead of keeping the previous value.
        setValue(res);
        // Logs after setValue, so the message shows the value actually stored, including -1.
        debug("...joined status= " + this + " !");

    }
    // ---------------------------

}
