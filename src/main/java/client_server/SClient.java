/*
 * Client-side connection that builds request objects, sends them over the inherited output stream
 * and optionally reads one reply. sendRequest first runs the parent's reconnect-callback check,
 * then the synchronized sendRequestSync. That method records the request name in sending, calls
 * send, which connects if needed and retries once after a reconnect, and then calls receive, which
 * closes the connection when a read fails. Local errors are kept in errorMessage, and getError
 * prefers the parent's error text.
 */
package client_server;

import base.ANlogger;

import java.net.Socket;

public class
SClient extends Connection 
{
	// local object variables
	private String	sending	= null;
	/**
	 * Last local error text; clearError resets it to empty, so it is null only before the first
	 * clear.
	 */
	private String	errorMessage	= null;

	// of general interest...
    public
    SClient(Socket socket,String host,int serverPort, String encoding, boolean passiveConnectionMode)
    {
	super(socket,host,serverPort,encoding,passiveConnectionMode);
    }

	// local debug stuff
    private void
    debug(String msg)
    {
	if (ANlogger.protocolDebug) ANlogger.debug("SClient: "+msg);
    }
    private void
    debug_for_test(String msg)
    {
	ANlogger.debug("SClient: "+msg); // for test, strong debug :-)
    }
    private void
    error(String funcname, String e)
    {
        errorMessage = e;
	ANlogger.error("SClient."+funcname+": "+e);
    }

	// overloading of parent functions
    protected void
    clearError()
    {
	super.clearError();
	errorMessage = "";
    }
    public boolean
    isConnected()
    {
	return(super.isConnected());
    }
    public void
    closeConnection()
    {
	super.closeConnection();
    }

	// request interface
    public SReqObj
    createRequest(String requestType,int requestVersion,int paramCount,boolean answer)
    {
	SReqObj obj = new SReqObj(getEncoding());
	// The request type, version and answer flag are written first, so the caller's parameters
	// follow them in the array.
	obj.setArray(paramCount+2);
	obj.setStringElement(requestType);
	obj.setIntElement(requestVersion);
	obj.setBoolElement(answer);
	return(obj);
    }
    public String 
    getError()
    { 
	// A non-empty parent error takes precedence over the local message.
	if (super.getError() != null && super.getError().length() > 0)
		return(super.getError());
	else
		return(errorMessage);
    }

	// local stuff
    private boolean 
    send(SReqObj req)
    {
        if (req == null) return(false);
	boolean done=false;

	clearError();
	// If a fresh connect succeeds, the parent's reconnect-callback flag is set.
	if (!isConnected())
	{
	    debug_for_test("send: no connection, trying to connect...");
	    connect();
	    if (connected())
	    {
		debug_for_test("send: ...connected(), reconnectCBneeded...");
		super.setReconnectCBneeded(true);
	    }
	    sending=null;
	}
	if (out!=null)
	{
	    done=req.send(out); // this is normal send
	    // Exactly one retry: reconnect, wait 2000 ms only if reconnect returned true, then resend
	    // only if connected and out is non-null.
	    if (!done)
	    {
		// trying to re-send, after the connection is
		// established again... 
		debug_for_test("send: Send failed, trying to reConnect...");
		if (reconnect()) 
		{
		    debug_for_test("send: waiting...");
		    // und zwar nicht zu früh...
		    sleep(2000);
		}
		if (connected() && out!=null) 
		{
		    debug_for_test("send: ReSending Request: "+req.getName());
		    // ssstrong versuchen erneut zu senden :-)
		    done=req.send(out);
		    if (!done)
		    {
			debug_for_test("send: reSend failed!!");
		    }
		}
		else
		{
		    error("send","establishing reConnection failed");
		}
	    }
	}
	else
	    error("send","no output connection to server");
	return(done);
    }

    private SReqObj 
    receive() 
    {
        boolean done=false;
        SReqObj res=null;

        if (isConnected())
	{
            res=new SReqObj(getEncoding());
            done = res.receive(in);
	    // On a failed read the connection is closed and null is returned, the same result as
	    // having no connection.
	    if (!done)
	    {
		debug("receive:  done=false "+res.gibErklaerung()); 
		debug_for_test("receive: done=false; closing connection..."); 
		closeConnection();
		res=null;
	    }
	}
        return(res);
    }
	
    synchronized private SReqObj
    sendRequestSync(SReqObj request,boolean noResultRequest) 
    {
	SReqObj result=null;
        boolean done = true,sendsuccessful;
	
	clearError();
        // An overlapping request is only logged; the new request still proceeds and overwrites
        // sending.
        if (sending!=null) 
	    error("send","*** REQUEST UEBERSCHNEIDUNG *** currently running="+sending+" *** new request="+request.getName()+"***");
        sending=request.getName();
	debug_for_test("sendRequest, to host=["+getHost()+"], request= "+sending);
	sendsuccessful=send(request);
	// result stays null when sending fails or no reply is wanted.
	if (sendsuccessful && !noResultRequest) 
	    result=receive();
        sending=null;
        return(result);
    }

    public SReqObj 
    sendRequest(SReqObj request,boolean noResultRequest) 
    {
        SReqObj result=null; boolean egal=true;

	clearError();
	// The callback check runs before, and outside, the synchronized send and receive.
	egal=super.checkAndCallReconnectCB();
	result=sendRequestSync(request,noResultRequest);
	return(result);
    }


    public String 
    toString() 
    {
	return(super.toString());
    }
}
