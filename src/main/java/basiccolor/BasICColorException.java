package basiccolor;

/**
 * The BasICColorException class is an extension of the generic Exception and is
 * used to report exceptions which are occurring on servlet side.
 */
public class BasICColorException extends Exception
{
	private static final long serialVersionUID = 6350815260061370328L;

	/**
	 * Constructs a new {@code Exception} with the specified detail message.
	 * @param errorMessage exception message
	 */
	public BasICColorException(String errorMessage)
	{
		super(errorMessage);
	}
	
	/**
	 * Constructs a new {@code Exception} with the specified detail message and 
     * cause.
	 * @param errorMessage exception message
	 * @param cause the cause of an exception
	 */
	public BasICColorException(String errorMessage, Exception cause)
	{
		super(errorMessage, cause);
	}
}
