/*
 * Represents a single page item: a status, a form number and a repeat count (oneup) on top of
 * ANitemObject. copy() rebuilds an equivalent page field by field through the setters. The status
 * predicates read the numeric value of the ANstatus. getUniqName combines the file name, the page
 * number and the oneup count into a key.
 */
package objects;

import dradanix.ANstatus;

import base.LanguageBundle;

import java.io.Serializable;

public class ANpageObject extends ANitemObject implements Serializable
{
    private final static String sectionN = "ANpageObject";

    /**
     * Both counts stay -1 until set. Callers such as the history view only use the oneup count
     * when it is above 1.
     */
    private int oneupnum = -1;
    private int formnum = -1;

    public ANpageObject(String topicdir, String topicname, String id, String filename, ANstatus status, int cachestatus, int count)
    {
        // The parent constructor has no status parameter, so the status is set right after it.
        super(topicdir, topicname, id, filename, cachestatus, count);

        super.setStatus(status);
    }

    private String getMsg(String lang, String msgID)
    {
        return LanguageBundle.getMsg(lang, sectionN, msgID);
    }

    /**
     * Builds a new page from the constructor fields and then copies the remaining state through
     * setters. The ANstatus and the allowed-status and action values are handed over as the
     * getters return them. Any field added to the page or to its parents must also be copied here,
     * or copies will lose it.
     */
    public ANitemObject copy()
    {

        ANpageObject pgObj = new ANpageObject(getTopicDir(), getTopicname(), getId(), getFilename(), getStatus(), getCacheStatus(), getCount());

        pgObj.setCommitNeeded(getCommitNeeded());
        pgObj.setMailingNeeded(getMailingNeeded());
        pgObj.setCount(getCount());
        pgObj.setComment(getComment());
        pgObj.setPdfIndex(getPdfIndex());
        pgObj.setPdfName(getPdfName());

        if (getSelected()) pgObj.setSelected();
        else pgObj.setUnselected();

        pgObj.setDate(getDate());
        pgObj.setDeadline(getDeadline());

        pgObj.setAllowedStatus(getAllowedStatus());
        pgObj.setAllowedActionIDs(getAllowedActionIDs());

        pgObj.setPageNum(getPageNum());
        pgObj.setPageIndex(getPageIndex());
        pgObj.setPageNumString(getPageNumString());

        pgObj.setFormNum(formnum);
        pgObj.setOneupNum(oneupnum);

        return pgObj;
    }

    public String getName()
    {
        return getFilename();
    }

    public void setFormNum(int formnum)
    {
        this.formnum = formnum;
    }

    public int getFormNum()
    {
        return formnum;
    }

    public void setOneupNum(int oneupnum)
    {
        this.oneupnum = oneupnum;
    }

    public int getOneupNum()
    {
        return oneupnum;
    }

    /**
     * Only column 1 has help, the file name; every other column gets an empty string.
     */
    public String getBubbleHelp(int columnNum)
    {
        if (columnNum == 1) return getFilename();
        return "";
    }

    // status values: 0 = unchecked, 1 = passed, 2 = refused, 3 = corrected
    public boolean istUngeprueft()
    {
        return getStatus().getValue() == 0;
    }

    public boolean fuerKorrektur()
    {
        return getStatus().getValue() == 2;
    }


    public boolean istFreigegeben()
    {
        return getStatus().getValue() == 1;
    }

    public boolean istKorrigiert()
    {
        return getStatus().getValue() == 3;
    }

    /**
     * Example: file "a.pdf", page number 3 and oneup 2 give "a.pdf_3-2". With the oneup count
     * unset, it gives "a.pdf_3--1".
     */
    public String getUniqName()
    {
        return getFilename() + "_" + getPageNum() + "-" + oneupnum;
    }

    /**
     * Only the refused status (value 2) counts as negative.
     */
    public boolean hasNegativeStatus()
    {
        return fuerKorrektur();
    }

    public String toString()
    {
        return super.toString()
                + " [pagenum=" + getPageNum() + ", pagenumstr=" + getPageNumString()
                + ", formnum=" + formnum + " oneupnum=" + oneupnum + "]";
    }

}
