/*
 * Describes one flatplan tile: a left and a right FlatplanObject shown side by side, either of
 * which may be absent. The tile's id is built from the ids of its two objects when the tile is
 * created, and is rebuilt only when newId is called. getHtml renders the tile as a two-column HTML
 * table: the objects' own markup in the top row and their page numbers in the bottom row.
 */
package tordano;

import base.ANlogger;

public class FlatplanTile {
    private static final String sectionN = "FlatplanTile";
    private String id = null;
    private FlatplanObject left = null;
    private FlatplanObject right = null;

    private static void debug(String msg) {
        ANlogger.debug(sectionN + ": " + msg);
    }

    public FlatplanTile(FlatplanObject left, FlatplanObject right) {
        this.left = left;
        this.right = right;
        this.id = genId(left, right);
    }

    /**
     * Joins whichever ids are non-empty: left "A" and right "B" give "A+B", left only gives "A",
     * right only gives "B", and neither gives "".
     */
    private String genId(FlatplanObject left, FlatplanObject right) {
        String lid = "", rid = "";

        if (left != null) {
            lid += left.getId();
        }
        if (right != null) {
            rid += right.getId();
        }
        if (lid.length() > 0 && rid.length() > 0) {
            return (lid + "+" + rid);
        }
        if (lid.length() > 0) {
            return lid;
        }
        if (rid.length() > 0) {
            return rid;
        }
        return "";
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the same string as getId, so the HTML element id and the tile id always agree.
     */
    public String getDIVId() {
        return id;
    }

    /**
     * The id is cached at construction, so call this after a side's id has changed, or getId keeps
     * returning the old value.
     */
    public void newId() {
        this.id = genId(left, right);
    }

    public FlatplanObject getLeft() {
        return left;
    }

    public FlatplanObject getRight() {
        return right;
    }

    public String getBubbleHelp() {
        return "tile " + getId();
    }

    /**
     * A tile is valid when at least one side is present, and getHtml relies on this to choose its
     * layout.
     */
    public boolean valid() {
        return (left != null || right != null);
    }

    private String emitNotThereImage() {
        return "missing tile";
    }

    /**
     * A valid tile gives a two-row table, and an empty side gets a 60px transparent image so the
     * columns stay aligned. An invalid tile gives a single centred cell containing the text
     * "missing tile".
     */
    public String getHtml(String lang) {
        String s = "", classStr = "", imagename = "";

        s += "<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><tbody>\n";
        if (valid()) {
            s += "  <tr>\n";
            s += "    <td class=\"slot-left\" align=\"right\">\n";
            if (left != null) {
                s += left.toHtml(lang);
            } else {
                s += "<img " + classStr;
                s += " src=\"transparent-1x1.png\"";
                s += " width=\"60px\"";
                s += "/>" + "\n";
            }
            s += "    </td>\n";
            s += "    <td class=\"slot-right\" align=\"left\">\n";
            if (right != null) {
                s += right.toHtml(lang);
            } else {
                s += "<img " + classStr;
                s += " src=\"transparent-1x1.png\"";
                s += " width=\"60px\"";
                s += "/>" + "\n";
            }
            s += "    </td>\n";
            s += "  </tr>\n";
            s += "  <tr>\n";
            // The page-number row leaves the cell for a missing side empty, but still emits the
            // cell, so the table keeps two columns.
            s += "    <td class=\"slot-pagina-left\" align=\"left\">\n";
            if (left != null) {
                s += "<font color=\"gray\"><b>" + left.getPagina() + "</b></font>";
            }
            s += "    </td>\n";
            s += "    <td class=\"slot-pagina-right\" align=\"right\">\n";
            if (right != null) {
                s += "<font color=\"gray\"><b>" + right.getPagina() + "</b></font>";
            }
            s += "    </td>\n";
            s += "  </tr>\n";
        } else {
            s += "  <tr>\n";
            s += "    <td align=\"center\">\n";
            s += emitNotThereImage();
            s += "    </td>\n";
            s += "  </tr>\n";
        }
        s += "</tbody></table>\n";

        return s;
    }
}
