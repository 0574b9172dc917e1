/*
 * Represents the root folder of a topic tree. Its constructor builds an ANtree from the session,
 * user and topic settings and passes itself in as the tree's root object. The ANtree is kept as
 * shared state that callers read or replace through the accessors. toHtml renders the root as a
 * submit button.
 */
package objects;

import dradanix.Userdata;

import java.io.Serializable;

import tree.ANtree;

public class ANrootFolderObject extends ANtreeFolderObject implements Serializable
{

    private ANtree foldertree = null;

    public ANrootFolderObject(Userdata ud, String sessionID, String userID, String serverName, String name,
            String desc, int property, String cc, String bcc, String multiuser, boolean booklets, String companyName,
            int displayMode, boolean withSeparateSubTreeRQs, long deadlineTime, long firstTradeTime,
            boolean hasVisibleSettings, int count)
    {
        // The parent always receives false for booklets. The caller's booklets value, sessionID
        // and userID go only to the tree.
        super(ud, serverName, name, desc, property, cc, bcc, multiuser, false, companyName, deadlineTime,
                firstTradeTime, count);

        // Passing this ties the tree to this root object, so the tree is built only after the
        // parent part is initialized.
        foldertree = new ANtree(sessionID, userID, serverName, name, desc, property, cc, bcc, multiuser, booklets,
                companyName, displayMode, withSeparateSubTreeRQs, deadlineTime, firstTradeTime, hasVisibleSettings,
                count, this);
    }

    /**
     * Delegates entirely to ANtree, so root IDs are computed the same way as in the tree.
     */
    public static String getRootId(String topicdesc, String topicname, String topicserver)
    {
        return ANtree.getRootId(topicdesc, topicname, topicserver);
    }



    public void setFolderTree(ANtree foldertree)
    {
        this.foldertree = foldertree;
    }

    public ANtree getFolderTree()
    {
        return foldertree;
    }

    public boolean isRoot()
    {
        return true;
    }


    /**
     * The button name "selecttreefolder:<uniqueID>" identifies the folder on submit. A line break
     * follows the button so that entries stack vertically.
     */
    public String toHtml()
    {
        String style = "";
        String onMouseEvent = "";

        String statusColor = statusColor();
        if (!statusColor.equals("")) style = "style=\"background-color:" + statusColor + ";\" ";
        String s = "  <INPUT class=\"folder-item\" "
                + style + onMouseEvent + "\n" + "         name=\"selecttreefolder" + ":" + getUniqueID() + "\"\n"
                + "         value=\"" + getDisplayID() + "\"\n" + "         type=\"submit\"/>\n" + "   <br />\n";
        return s;
    }

}
