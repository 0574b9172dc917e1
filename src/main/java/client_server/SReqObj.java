/*
 * Holds one value of a small typed wire format (bool, int, double, string, byte data, bitset, void
 * or an array of further such objects) and moves it over Data streams. Each node writes a
 * one-character type tag in the configured encoding and then its payload, and arrays write their
 * element count and recurse into their children. The send method frames a whole tree with a
 * trailing LF. The receive method reads a tree back and, for array replies, takes the leading
 * status element(s) off into exitCode and exitMsg, then skips past the LF. Failures are logged,
 * stored in fehlerErklaerung and mark the object invalid by setting type to -1.
 */
package client_server;

import base.ANlogger;
import base.BITSET;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Mutable node that carries one type at a time; a setter switches the type but leaves the other
 * value fields as they were.
 */
public class 
SReqObj 
{
	/**
	 * Turns on the exit-code handling in receive for array replies.
	 */
	public final static boolean
    NEW_PROTOCOL = true;	

	public final static String
    sectionN = "SReqObj";	

	/**
	 * Type codes kept in the type field, where -1 means unset or failed; charToType and typeToChar
	 * map them to the single tag characters sent on the wire.
	 */
	public final static int 
    voidType=0,
    boolType=1,
    intType=2,
    stringType=3,
    arrayType=4,
    bitsetType=5,
	dataType=6,
	doubleType=7;


	/**
	 * LF ends every message written by send and is the byte skipLF searches for.
	 */
	public final static char 
    LF = '\n', OC = (char)0;

    /**
     * fehlerErklaerung keeps the last error text for gibErklaerung and getExitMsg; encoding is the
     * charset name used for tags and strings and is handed to every child this object creates.
     */
    private String 
	fehlerErklaerung=null,
	encoding=null;
    private int
	type=-1; // default
    private boolean
	boolValue=false;
    private int
	intValue=-1;
	private double
	doubleValue=0.0;
    private String
	stringValue=null;
    private Vector
	elements=null;
    private BITSET
	bitSet=null;
	private byte[]
	data=null;
	/**
	 * Filled only by receive when the top-level reply is an array.
	 */
	private int
	exitCode=0; // neue Protokoll voreingestellt
	private String
	exitMsg=null; //     "
	
    private boolean debug = ANlogger.protocolDebug;
	

    /**
     * The type stays -1, so isValid is false until a setter or a successful receive sets it.
     */
    public SReqObj(String encoding) 
    {
	this.fehlerErklaerung = "";
	this.encoding = encoding;
	return;
    }

    private void
    debug(String msg)
    {
	if (ANlogger.protocolDebug) ANlogger.debug("SReqObj: "+msg);
    }

	private void
    debug_2(String msg) // only for testing: 2th level
    {
	ANlogger.debug("SReqObj: "+msg);
    }

    private void
    error(String e)
    {
        fehlerErklaerung = e;
	ANlogger.error("SReqObj: "+e);
    }

	/**
	 * Any other character gives -1, so receiveIt matches no case and leaves done false, which
	 * marks the object invalid.
	 */
	private int
    charToType(char c)
    {
	int t=-1;

	    switch (c)
	    {
		case 'V': t=voidType; break;
		case 'B': t=boolType; break;
		case 'I': t=intType; break;
		case 'S': t=stringType; break;
		case 'A': t=arrayType; break;
		case 'X': t=bitsetType; break;
		case 'D': t=dataType; break;
		case 'R': t=doubleType; break;
	    }
	return(t);
    }

    private char
    typeToChar(int type)
    {
	char c='?';

	    switch (type)
	    {
		case voidType: c='V'; break;
		case boolType: c='B'; break;
		case intType: c='I'; break;
		case stringType: c='S'; break;
		case arrayType: c='A'; break;
		case bitsetType: c='I'; break;
		case dataType: c='D'; break;
		case doubleType: c='R'; break;
	    }
	return(c);
    }
	
    public void 
    setVoid()
    {
	type=voidType;
    }
    public void 
    setBool(boolean b)
    {
	type=boolType;
	this.boolValue=b;
    }
    public void 
    setInt(int i)
    {
	type=intType;
	this.intValue=i;
    }
    public void 
    setDouble(double d)
    {
	type=doubleType;
	this.doubleValue=d;
    }

    /**
     * Stores the result of s.copy() rather than s itself; a null s throws NullPointerException.
     */
    public void 
    setBitSet(BITSET s)
    {
	type=bitsetType;
	this.bitSet=s.copy();
    }
	
    public void 
    setString(String s)
    {
	type=stringType;
	this.stringValue=s;
    }

	/**
	 * Keeps the caller's array reference, so later writes to that array change what sendIt writes.
	 */
	public void
    setData(byte [] d)
    {
	type=dataType;
	this.data=d;
    }
	
    /**
     * len is only the initial capacity; the array starts empty and is filled through setElement.
     */
    public void 
    setArray(int len)
    {
	type=arrayType;
	this.elements = new Vector(len);
	return;
    }

    /**
     * Does nothing unless this is an array and obj is non-null. A non-negative inx inserts and
     * shifts the later elements, e.g. [a,b] with setElement(0,c) gives [c,a,b]; an inx above the
     * current size makes Vector.add throw ArrayIndexOutOfBoundsException.
     */
    public void 
    setElement(int inx, SReqObj obj)
    {
	if (type != arrayType || obj == null) return;
	
	if (inx >= 0) this.elements.add(inx, obj);
	else this.elements.add(obj); // immer ans Ende...
	
	return;
    }
    public void 
    setElement(SReqObj obj)
    {
	setElement(-1,obj);
    }

    /**
     * Each typed element setter wraps the value in a new child with this object's encoding and
     * passes it to setElement, so a negative index appends.
     */
    public void 
    setBoolElement(int inx, boolean b)
    {
	SReqObj obj;

	if (type != arrayType) return;

	obj = new SReqObj(encoding);
	obj.setBool(b);
	setElement(inx, obj);
    }
    public void 
    setBoolElement(boolean b)
    {
	setBoolElement(-1,b);
    }
	
    public void 
    setIntElement(int inx, int i)
    {
	SReqObj obj;

	if (type != arrayType) return;

	obj = new SReqObj(encoding);
	obj.setInt(i);
	setElement(inx, obj);
    }
    public void 
    setIntElement(int i)
    {
	setIntElement(-1,i);
    }

    public void 
    setDoubleElement(int inx, double x)
    {
	SReqObj obj;

	if (type != arrayType) return;

	obj = new SReqObj(encoding);
	obj.setDouble(x);
	setElement(inx, obj);
    }
    public void 
    setDoubleElement(double x)
    {
	setDoubleElement(-1,x);
    }
	

    public void 
    setBitSetElement(int inx, BITSET s)
    {
	SReqObj obj;

	if (type != arrayType) return;

	obj = new SReqObj(encoding);
	obj.setBitSet(s);
	setElement(inx, obj);
    }
    public void 
    setBitSetElement(BITSET s)
    {
	setBitSetElement(-1,s);
    }
	
    public void 
    setStringElement(int inx, String s)
    {
	SReqObj obj;

	if (type != arrayType) return;

	obj = new SReqObj(encoding);
	obj.setString(s);
	setElement(inx, obj);
    }
    public void
    setStringElement(String s)
    {
	setStringElement(-1,s);
    }
	
	public void 
	setDataElement(int inx, byte [] data)
	{
		SReqObj obj;
		
		if (type != arrayType) return;
		
		obj = new SReqObj(encoding);
		obj.setData(data);
		setElement(inx, obj);
	}
	public void 
	setDataElement(byte [] data)
	{
		setDataElement(-1,data);
	}

	/**
	 * The length written is a byte count, not a char count; e.g. "ä" in UTF-8 writes 2. A null
	 * string with a length is written as 0, which reads back as an empty string. If the encoding
	 * fails, the platform default charset is used.
	 */
	protected void 
    writeEncString(String a, DataOutputStream out, String enc, boolean withLen) 
	throws IOException
    {
	byte[] buf=null;

	if (out==null) return;
	if (a==null) 
	{
	    if (withLen) out.writeInt(0); // write 0 length; that means string == <null>
	    return;
	}
	if (enc!=null) 
	{
	    try	{ buf=a.getBytes(enc); }
            catch (Exception e) { error("writeEncString: unknown encoding: "+enc+" ("+e+")"); }
	}
	if (buf==null) buf=a.getBytes();
	if (withLen) out.writeInt(buf.length);
	out.write(buf,0,buf.length);
    }

	/**
	 * Length prefix, then the bytes; a null buffer is written as length 0 and reads back as an
	 * empty array.
	 */
	protected void
	writeData(byte[] buffer, DataOutputStream out) throws IOException {
		
		if (out==null) return;
		
		if (buffer == null) {
			out.writeInt(0);	
		} else {
			out.writeInt(buffer.length);
			out.write(buffer,0,buffer.length);
		}
	}

    /**
     * Written without a length, and readEncChar reads back exactly one byte, so a tag must encode
     * to one byte in the chosen encoding.
     */
    protected void 
    writeEncChar(char c, DataOutputStream out, String enc) throws IOException
    {
	if (out==null) return;
	writeEncString(String.valueOf(c),out,enc,false);
    }

    private void 
    sendLF(DataOutputStream out) throws IOException
    {
	if (out==null) return;
	out.writeByte(LF);
	out.flush();
    }	

    /**
     * Writes the tag, then the payload. An array holding INT 5 and BOOL true goes out as tag A,
     * int 2, tag I, int 5, tag B, boolean. The result is true only if every nested sendIt
     * succeeded; an unset type matches no case and gives false.
     */
    protected boolean
    sendIt(DataOutputStream out) throws IOException
    {
	boolean done=false;
	char c = typeToChar(type);
	int i;

        writeEncChar(c,out,encoding);
        switch (type)
	{
            case boolType:
		debug("    BOOL="+boolValue);
		out.writeBoolean(boolValue);
		done=true;
		break;
            case intType:
		debug("    INT="+intValue);
		out.writeInt(intValue);
		done=true;
		break;
            case doubleType:
		debug("    DOUBLE="+doubleValue);
		out.writeDouble(doubleValue);
		done=true;
		break;
            case voidType:
		debug("    VOID");
		done=true;
		break;
            case stringType:
		debug("    STRING="+stringValue);
		writeEncString(stringValue,out,encoding, true);
		done=true;
		break;
            case arrayType:
		debug("    ARRAY{"+elements.size()+"}=");
		out.writeInt(elements.size());
		done=true;
		for (i=0;i<elements.size();i++)
		{
		    SReqObj sub = (SReqObj)elements.elementAt(i);
		    done &= sub.sendIt(out);
		}
		break;
            case bitsetType:
		if (bitSet == null)
		{
		    debug("    BITSET=null");
		    // -1 stands in the stream for a missing bitset.
		    out.writeInt(-1);
		}
		else
		{
		    debug("    BITSET="+bitSet+" ["+bitSet.intValue()+"]");
		    out.writeInt(bitSet.intValue());
		}
		done=true;
		break;
            case dataType:
				if (data != null) debug("    DATA length="+data.length);
				writeData(data, out);
				done=true;
				break;
	}
	return(done);
    }

    /**
     * Adds the LF terminator and flushes after the tree. An IOException is logged and stored
     * rather than thrown, and the returned flag is the one sendIt produced.
     */
    public boolean
    send(DataOutputStream out)
    {
	boolean done=false;

	debug("send...");
	try 
	{
	    done = sendIt(out);
	    sendLF(out);
	    out.flush();
	} 
	catch (IOException e) 
	{ 
            error("send, got IOException "+e.getMessage()+" while processing request "+toString()+"\n");
	}
	return(done);
    }

    public int
    getType() { return(type); }

    public boolean
    isValid() { return(getType() > -1); }

    /**
     * -1 means the object is not an array; otherwise the current element count.
     */
    public int
    getArrayLen()
    {
	if (type != arrayType)
	{ 
            error("getArrayLen: Type-Error: arrayType expected"); 
	    return(-1);
	}
	if (elements.size()>0) return(elements.size());
	else return(0);
    }

    /**
     * Relies on elements being non-null, which setArray and receiveIt ensure for every array.
     */
    private boolean
    outOfRange(int inx)
    {
	return(inx<0 || inx>=elements.size());
    }

    public SReqObj 
    getElement(int inx)
    {
	if (type != arrayType)
	{ 
	    error("getElement: Type-Error: arrayType expected"); 
	    return(null);
	}
	if (outOfRange(inx))
	{ 
            error("getElement: Array index ["+inx+"] out of range "+getArrayLen()); 
	    return(null);
	}
	return((SReqObj)elements.elementAt(inx));
    }
	
    /**
     * Checks only this object's type, not the child's: the child's boolValue field is returned
     * whatever its type, so a non-bool child gives its default false.
     */
    public boolean 
    getBoolElement(int inx)
    {
	if (type != arrayType)
	{ 
            error("getBoolElement: Type-Error: arrayType with boolean component expected!"); 
	    return(false);
	}
	if (outOfRange(inx))
	{ 
            error("getBoolElement: Array, boolean: index ["+inx+"] out ouf range "+getArrayLen()); 
	    return(false);
	}
	return(getElement(inx).boolValue);
    }
	
    /**
     * The child's type is not checked either; a child of another type returns its intValue default
     * of -1, as the error paths here also do.
     */
    public int 
    getIntElement(int inx)
    {
	if (type != arrayType)
	{ 
	    error("getIntElement: Type-Error: arrayType with int component expected!"); 
	    return(-1);
	}
	if (outOfRange(inx))
	{ 
            error("getIntElement: Array, integer: index ["+inx+"] out ouf range "+getArrayLen()); 
	    return(-1);
	}
	return(getElement(inx).intValue);
    }

    public double
    getDoubleElement(int inx)
    {
	if (type != arrayType)
	{ 
	    error("getIntElement: Type-Error: arrayType with double component expected!"); 
	    return(-1);
	}
	if (outOfRange(inx))
	{ 
            error("getIntElement: Array, double: index ["+inx+"] out ouf range "+getArrayLen()); 
	    return(-1);
	}
	return(getElement(inx).doubleValue);
    }
	
    public BITSET 
    getBitSetElement(int inx)
    {
	if (type != arrayType)
	{ 
	    error("getBitSetElement: Type-Error: arrayType with int component expected!"); 
	    return(null);
	}
	if (outOfRange(inx))
	{ 
            error("getBitSetElement: Array, bitset: index ["+inx+"] out ouf range "+getArrayLen()); 
	    return(null);
	}
	return(getElement(inx).bitSet);
    }

    public String 
    getStringElement(int inx)
    {
	if (type != arrayType)
	{ 
	    error("getStringElement: Type-Error: arrayType with string component expected!"); 
	    return(null);
	}
	if (outOfRange(inx))
	{ 
            error("getStringElement: Array, String: index ["+inx+"] out ouf range "+getArrayLen()); 
	    return(null);
	}
	return(getElement(inx).stringValue);
    }
	
    /**
     * A non-array returns -1 and records an error instead of the stored code.
     */
    public int 
    getExitCode()
    {
	if (type != arrayType)
	{ 
	    error("getExitCode: Type-Error: arrayType expected"); 
	    return(-1);
	}
	return(exitCode);
    }

	/**
	 * For a non-array this returns the error text just recorded, not exitMsg.
	 */
	public String 
	getExitMsg()
	{
		if (type != arrayType)
		{ 
			error("getExitMsg: Type-Error: arrayType expected"); 
			return(fehlerErklaerung);
		}
		return(exitMsg);
	}

    /**
     * Reads an int length when withLen is set, otherwise exactly one byte. A negative length
     * throws NegativeArraySizeException, and readFully throws EOFException if the stream ends
     * early. An unknown encoding is logged and gives null.
     */
    protected String
    readEncString(DataInputStream in, String enc, boolean withLen) throws IOException
    {
	String ret;
	int len=1;
	byte[] buf;

	if (in==null) throw(new IOException());
        if (withLen) len = in.readInt();
	buf = new byte[len];
	in.readFully(buf);
	if (enc!=null) 
	{
	    try	{ ret = new String(buf,enc); }
            catch (Exception e) { error("readEncString: unknown encoding: "+enc+" ("+e+")"); ret=null;}
	}
	else ret = new String(buf); 
	return(ret);
    }

	protected byte[]
	readData(DataInputStream in) throws IOException {
		int len=1;
		byte[] buf;

		if (in==null) throw(new IOException());
		len = in.readInt();
		buf = new byte[len];
		in.readFully(buf);
		return buf;
	}

    /**
     * A null string from readEncString is turned into an IOException so receiveIt treats it as a
     * read failure.
     */
    protected char 
    readEncChar(DataInputStream in, String enc) throws IOException
    {
	String s = readEncString(in,enc,false);
	if (s != null) return(s.charAt(0));
	else
	throw(new IOException());
    }

    /**
     * Reads one byte at a time while available() reports data, up to and including the first LF,
     * then reads one more byte if any remains. Because it checks available(), it never blocks
     * waiting for the terminator. Errors are logged, not thrown.
     */
    protected void 
    skipLF(DataInputStream in) 
    {
	char c;

	if (in==null) return;
	try
	{
	    while (in.available() > 0 && (c=readEncChar(in,encoding)) != LF);
	    if (in.available() > 0) readEncChar(in,encoding);
	} catch (IOException e)	
	{
	    error("skipLF, got IOException "+e.getMessage()+" while skipping LF for request "+toString()+"\n");
	}
    }

    /**
     * indent is only passed down, growing by 4 per nesting level. For arrays, all size children
     * are still read after one fails, so the stream stays aligned; failed or invalid children are
     * dropped and the result becomes false.
     */
    protected boolean
    receiveIt(DataInputStream in, int indent)
    {
	char c;
	boolean done=false;

	try 
	{
	    c = readEncChar(in,encoding);
	    type=charToType(c);
	    switch(type) 
	    {
		case boolType: 
		    boolValue = in.readBoolean(); 
		    done=true;
		    break;
		case intType: 
		    intValue = in.readInt(); 
		    done=true;
		    break;
		case doubleType: 
		    doubleValue = in.readDouble(); 
		    done=true;
		    break;
		case voidType: 
		    done=true;
		    break;
		case stringType: 
		    stringValue = readEncString(in,encoding, true);
		    done=true;
		    break;
		case arrayType: 
		{
		    int i;
		    int size = in.readInt();
		    done=true;
		    elements = new Vector(size);
		    for (i=0;i<size;i++)
		    {
			SReqObj ano = new SReqObj(encoding);
			done &= ano.receiveIt(in,indent+4);
			if (done && ano.isValid())
			    elements.add(ano);
			else done=false;
		    }
		    break;
		}
		case bitsetType: 
		{
		    int i;
		    bitSet = new BITSET();
		    i = in.readInt();
		    bitSet.setValue(i);
		    done=true;
		    break;
		}
		case dataType:
					data = readData(in);
					done = true;
					break;
	    }
	}
	catch(IOException e) 
	{
            done=false;
	    fehlerErklaerung = e.getMessage()+"\n";
	    error("receiveIt, got IOException "+e.getMessage()+" while reading answer for request "+toString()+"\n"); 
	}
	// Marks the object invalid; fields read before the failure keep their values.
	if (!done) type=-1;
	return(done);
    }

    /**
     * A new-protocol reply begins with an INT exit code and, if that code is not zero, a STRING
     * message. For [INT 2, STRING "x", BOOL true] this gives exitCode 2, exitMsg "x" and elements
     * [BOOL true]. Otherwise the first element is read as a bool: true gives code 0, anything else
     * gives code 1. An array reply must have at least one element here.
     */
    public boolean
    receive(DataInputStream in)
    {
	boolean done;
	debug("receive...");
	done = receiveIt(in,2);
	if (done && type == arrayType && NEW_PROTOCOL)
	{
	    if (((SReqObj)elements.elementAt(0)).type == intType) 
	    {
		debug("receive: neues Protokoll");
		exitCode = ((SReqObj)elements.elementAt(0)).intValue;
		elements.removeElementAt(0);
		debug("receive: new protocol, exitCode= "+exitCode);
		if (exitCode != 0) 
		{
			debug("receive a="+elements);
			exitMsg = ((SReqObj)elements.elementAt(0)).stringValue;
			debug("receive: new protocol, exitMsg= "+exitMsg);
			elements.removeElementAt(0);
		}
	    } 
	    else
	    {
		debug("receive: altes Protokoll");
		if (((SReqObj)elements.elementAt(0)).boolValue) exitCode = 0;
		else
		{
			// old protocol... inform caller, the server can't handle the
			// new protocol. So code 1 and a message.
			if (((SReqObj)elements.elementAt(0)).type == boolType)
			{
				exitMsg = "Server doesn't understand new protocol";
				debug("receive: new protocol, exitMsg= "+exitMsg);
			}
			exitCode = 1;
		}
		elements.removeElementAt(0);
	    }
	}
	// Runs even after a failed read, dropping bytes up to the next LF so the next receive starts
	// at a message boundary.
	skipLF(in);
	if (!done) type=-1;
	return(done);
    }

    /**
     * Returns an empty string until an error is recorded.
     */
    public String 
    gibErklaerung()
    { 
	return(fehlerErklaerung); 
    }

    /**
     * For an array, the text of its first element; an empty array makes elementAt(0) throw
     * ArrayIndexOutOfBoundsException.
     */
    public String 
    getName() { 
        if ((type == arrayType) && (elements != null) && (elements.elementAt(0) != null)) 
            return(((SReqObj)elements.elementAt(0)).toString());
	else
	    return this.toString();
    }

    /**
     * Builds TYPE=value recursively, e.g. ARRAY=[ [INT=5][BOOL=true] ]. An unset type gives "?=",
     * and a bitset must be set or bitSet.toString() throws.
     */
    public String 
    toString() 
    {
	int i;
	String t="?", v="";

	switch(type) 
	{
	    case boolType: 
		t="BOOL";
		if (boolValue) v="true";
		else v="false"; 
		break;
	    case intType: 
		t="INT";
		v=Integer.toString(intValue);
		break;
	    case doubleType: 
		t="DOUBLE";
		v=Double.toString(doubleValue);
		break;
	    case voidType: 
		t="VOID";
		break;
	    case stringType: 
		t="STRING";
		v=stringValue;
		break;
	    case arrayType: 
		t="ARRAY";
		if (elements == null) v+= "<null>";
		else 
		{
		    v+="[ ";
		    for (i=0;i<elements.size();i++)
		    {
			if (elements.elementAt(i)!=null)
			    v+="["+((SReqObj)elements.elementAt(i)).toString()+"]";
			else v+="<null>";
		    }
		    v+=" ]";
		}
		break;
	    case bitsetType: 
		t="BITSET";
		v=bitSet.toString();
		break;
	    case dataType:
				t="DATA";
				if (data == null) v="<null>";
				else v="@@@ DATA: # of bytes="+data.length+" @@@";
				break;
	}
	return(t+"="+v);
    }
}
