/*
 * Checked exception carrying a message, and optionally a cause, for parameter loading failures.
 */
package galvetra;

public class GalveTraException extends Exception {
	
	private static final long serialVersionUID = 6350815260061370328L;

	public GalveTraException(String msg) {
		super(msg);
	}
	
	public GalveTraException(String msg, Exception e) {
		super(msg, e);
	}
}
