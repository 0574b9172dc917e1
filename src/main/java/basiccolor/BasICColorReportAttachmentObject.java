/*
 * Pairs an attachment name with its raw bytes, both set once at construction; sendReportMail sends
 * each pair as one record.
 */
package basiccolor;

public class BasICColorReportAttachmentObject
{
	private final String name;
	private final byte[] data;
	
	public BasICColorReportAttachmentObject(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}

	public String getName()
	{
		return this.name;
	}

	public byte[] getData()
	{
		// Returns the stored array itself, not a copy.
		return this.data;
	}
}
