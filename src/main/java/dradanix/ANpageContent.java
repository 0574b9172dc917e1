package dradanix;

import base.LanguageBundle;

import java.io.Serializable;

/**
 * ANpageContent presents data for the relationship of
 * a Page.<br>
 */

public class ANpageContent implements Serializable {
    /** name of this class */
    private static final String sectionN = "ANpageContent";

    private ANcontentType type = null;
    private int value = -1;

    /**
     * Constructor
     *
     * @param value int - inital value
     */
    public ANpageContent(int value) {
        type = ANpageContentType.getInstance();
        this.value = value;
    }
    // --------------------------

    private String getMsg(String lang, String msgID) {
        return LanguageBundle.getMsg(lang, sectionN, msgID);
    }
    // --------------------------

    /**
     * make a clone from self.<br>
     *
     * @return ANpageContent - copy of this content
     */
    public ANpageContent copy() {
        return new ANpageContent(value);
    }
    // --------------------------

    /**
     * join contents from a page; does nothing for page contents.<br>
     *
     * @param tojoin ANpageContent - type of content from a page, that should joined
     */
    public void join(ANpageContent tojoin) {
    }
    // --------------------------

    /**
     * Change type of Page-Content inside this Content-object with new type
     *
     * @param value int - value of content, matches with one of the defined numbers
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * get fix int-value of currently selected ANpageContentType.<br>
     *
     * @return int - internal status-number, according to ANpageContentType
     */
    public int getValue() {
        return value;
    }

    /**
     * Get content-type of this content-object
     * (e.g.) used for dropping a content to another page.
     *
     * @return type ANcontentType - type of content
     */
    public ANcontentType getType() {
        return type;
    }

    /**
     * Return number of content to calculate the geometry of
     * drawn content-icons.
     *
     * @return int - number of current status-set to display in
     * an GUI-Icon
     */
    public int getCount() {
        return type.getCount(value);
    }

    /**
     * Get translated text of current pagecontent-type to presentation
     * of any infos in a read-only mode.
     *
     * @param lang String -
     * @return String - translated name of the current pagecontent-type
     */
    public String getDispName(String lang) {
        return type.getDispName(lang, value);
    }

    /**
     * bubblehelp with the translated pagecontent-type.<br>
     *
     * @param lang String - Language used for representation
     * @return String - label and name of the pagecontent-type
     */
    public String getBubbleHelp(String lang) {
        return getMsg(lang, "pageContentType") + "=" + getDispName(lang);
    }

    /**
     * Get RGB-color as name for current pagecontent-type
     * to presentation
     *
     * @return String - internal RGB-Color of current pagecontent-type
     */
    public String getDispColor() {
        return type.getDispColor(value);
    }

    /**
     * Get RGB-color as name for pagecontent-type
     * to presentation
     *
     * @return String - internal RGB-Color of pagecontent-type
     */
    public String getDispColor(int value) {
        return type.getDispColor(value);
    }
    // ----------------------------

    /**
     * special bubblehelp for web.<br>
     *
     * @param lang String - Language used for representation
     * @return String - (pagecontent)BubbleHelp for HTML/JavaScript
     */
    public String getIconBubbleHelp(String lang) {
        return getDispName(lang);
    }
    // ----------------------------

    public String toString() {
        return getDispName("") + " of (" + type + ")";
    }
}
