package lists;

public class ANworkflowList extends ANtopicList {
    private static final String sectionN= "ANfolderList";

    /**
     * Konstruktor für Workflow
     */
    public ANworkflowList() {
        super(1, null);
    }

    /*
     *  Language specific header of the workflow list
     */
    @Override
    protected String getHeaderString() {
        return getMsg("", "dradanix.workflowlist");
    }
}
