/*
 * Describes a status entry: an ANdescriptionsObject extended with a menu position, a selectable
 * flag and an icon name. Both constructors start the position at -1. toString reports unused
 * entries by message ID and used ones by ID.
 */
package objects;

public class ANstatusObject extends ANdescriptionsObject
{
    /**
     * Stays -1 until setPosInMenu assigns a position.
     */
    private int posInMenu = -1;

    /**
     * Defaults to true with the no-argument constructor.
     */
    private boolean selectable = true;

    private String iconname = null;

    public ANstatusObject()
    {
        super();
        posInMenu = -1;
        selectable = true;
        iconname = null;
    }

    public ANstatusObject(int id, String dispName, String key, boolean selectable, String iconname)
    {
        super(id, dispName, key);

        posInMenu = -1;
        this.selectable = selectable;
        this.iconname = iconname;
    }

    public boolean getSelectable()
    {
        return selectable;
    }

    public void setPosInMenu(int pos)
    {
        this.posInMenu = pos;
    }

    public int getPosInMenu()
    {
        return posInMenu;
    }

    public void setIconname(String iconname)
    {
        this.iconname = iconname;
    }

    public String getIconname()
    {
        return iconname;
    }



    public String toString()
    {
        if (unused()) return "unused (getMsgID()=" + getMsgID() + ", dispName=" + getDispName() + ")";
        else return "id=" + getId() + ", dispName=" + getDispName();
    }
}
