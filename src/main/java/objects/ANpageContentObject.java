/*
 * Subclass of ANdescriptionsObject that only forwards both of its constructors to the parent.
 */
package objects;

public class ANpageContentObject extends ANdescriptionsObject
{
    private final static String sectionN = "ANpageContentObject";

    public ANpageContentObject(int id, String value, String key)
    {
        super(id, value, key);
    }

    public ANpageContentObject()
    {
        super();

    }
}
