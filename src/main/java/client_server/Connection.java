/*
 * Opens and holds one TCP link to a server host and exposes it as a buffered
 * DataInputStream/DataOutputStream pair with a per-connection text encoding. The constructor calls
 * connect(). In passive mode, with Connector's listener running, connect() either asks the server
 * over an existing SClient to dial back to the local connector port and polls Connector's table
 * for that socket, or opens streams on a socket handed in. Otherwise, or when the passive path
 * leaves the link unconnected, it dials the host directly up to four times. reconnect() closes,
 * reconnects and arms a one-shot callback that checkAndCallReconnectCB() fires.
 */
package client_server;

import base.ANcallback;
import base.ANlogger;
import base.ANnetBase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Random;

public class Connection
{
  private static final String sectionN = "Connection";

  /**
   * Connector listens on this port plus one (see getConnectorPortNum).
   */
  public static final int DEFAULT_PORT = 5620;
  public static final String DEFAULT_ENCODING = "ISO-8859-1";
  public static boolean PASSIVE_CONNECTION_MODE = false;

  /**
   * Pause after each failed direct dial and before reconnecting, in milliseconds.
   */
  public static final int SLEEP_TIME = 2000; // 2 secs
  /**
   * Applied in openStreams only to sockets without a read timeout: 30 * 1000 = 30000 ms.
   */
  public static final int SOCKET_READ_TIMEOUT_SEC = 30; // 30 secs

  private String serverHost = "";
  /**
   * Static, so each constructor call overwrites it for every instance, and Connector's listening
   * port is derived from it.
   */
  private static int serverPort = DEFAULT_PORT;
  public String encoding = DEFAULT_ENCODING;
  private Socket socket = null;
  /**
   * True when no socket was passed in; passive mode then requests a call-back socket from the
   * server instead of opening streams on a given one.
   */
  private boolean isCommunicationSocket = true;
  /**
   * Set true only in openStreams after both streams are built; every failure path and close resets
   * it.
   */
  private boolean connected = false;
  public DataInputStream in = null;
  public DataOutputStream out = null;
  private String errorMessage = null;
  private boolean passiveConnectionMode = false;
  /**
   * Host plus a random int, e.g. "srv-12345"; sent to the server and used as the key under which
   * Connector stores the call-back socket.
   */
  private String connectionID = null;
  /**
   * Default returns false, so checkAndCallReconnectCB reports false until setReconnectCB installs
   * a real callback.
   */
  private ANcallback reconnectCB = new ANcallback()
  {
    public boolean cb(Object cbinfo)
    {
      return false;
    }
  };
  private Object reconnectCBinfo = null;
  /**
   * Armed by a successful reconnect(), consumed by checkAndCallReconnectCB, disarmed by
   * closeConnection.
   */
  private boolean reconnectCBneeded = false;

  private static Random rnd = new Random();

  /**
   * Connects immediately and never throws; callers must check connected() or getError()
   * afterwards.
   */
  public Connection(Socket socket, String host, int servPort, String encoding, boolean passiveConnectionMode)
  {
    this.socket = socket;
    this.isCommunicationSocket = socket == null;
    this.serverHost = host;
    this.serverPort = servPort;
    this.encoding = encoding;
    debug_for_test("Konstruktor: setting 'over-socket-encoding' to " + this.encoding);
    this.connected = false;
    this.passiveConnectionMode = passiveConnectionMode;
    this.connectionID = host + "-" + rnd.nextInt();
    connect();
  }

  private void debug(String msg)
  {
    if ( ANlogger.protocolDebug)
       ANlogger.debug( sectionN, msg);
  }

  /**
   * Unlike debug(), logs regardless of ANlogger.protocolDebug.
   */
  private void debug_for_test(String msg)
  {
    ANlogger.debug( sectionN, msg);
  }

  /**
   * Keeps the message for getError() in addition to logging it.
   */
  private void error( String error)
  {
    errorMessage = error;
    ANlogger.error(sectionN, error);
  }

  private void error( String funcname, String error)
  {
    errorMessage = error;
    ANlogger.error(sectionN, funcname+": "+error);
  }

  /**
   * Sets an empty string rather than null, so after any connect() getError() is non-null.
   */
  protected void clearError()
  {
    errorMessage = "";
  }

  public String getError()
  {
    return errorMessage;
  }

  public String getHost()
  {
    // serverHost may hold a comma-separated list and only the first entry is used, e.g.
    // "alpha,beta" gives "alpha"; a value of only commas splits into zero parts and yields "".
    String mynames[] = serverHost.split(",");
    if (mynames.length <= 0)
       return "";

    return mynames[0];
  }

  public String getHostAsIP()
  {
    String ipnum = ANnetBase.getIP( getHost());
    // ANnetBase.getIP signals failure with "???", which becomes "" so requestSocketConnection can
    // treat it as unresolvable.
    if ("???".equals(ipnum))
      return "";
    else
      return ipnum;
  }

  public static int getPort()
  {
    return serverPort;
  }

  public static int getConnectorPortNum()
  {
    // E.g. 5620 gives 5621; Connector binds its ServerSocket here and toString shows it in passive
    // mode.
    return(serverPort + 1);
  }

  public String getEncoding()
  {
    return encoding;
  }


  private boolean reconnectCBneeded()
  {
    return reconnectCBneeded;
  }

  public void setReconnectCBneeded( boolean val)
  {
     reconnectCBneeded = val;
  }

  public boolean checkAndCallReconnectCB()
  {
     boolean done = false;
     if ( reconnectCBneeded )
     {
        // Cleared before the callback runs, so the callback fires at most once per successful
        // reconnect; false is returned when not armed or the callback is null.
        reconnectCBneeded = false;
        if ( reconnectCB != null )
        {
           done = reconnectCB.cb(reconnectCBinfo);
        }
     }
     return done;
  }

  public void setReconnectCB(ANcallback cb,Object info)
  {
     reconnectCB = cb;
     reconnectCBinfo = info;
  }

  private String getStdErrMsg(String host)
  {
    // Hint appended to every connection error; resolves the host again to show its current IP.
    return " (maybe the server on "+host+"(IP="+ANnetBase.getIP(host)+")" + ":" + serverPort + " is not running? or the server-IP Number changed?)\n";
  }

  private void openStreams(String errmes)
  {
    debug("openStreams...");
    // Precondition: the socket field is set; otherwise nothing happens and connected stays false.
    // Output is buffered, so writers must flush.
    if ( socket == null )
       return;
    try
    {
      if (socket != null)
      {
        socket.setTcpNoDelay(true);

        debug_for_test("openStreams, opening in...");
        in = new DataInputStream( new BufferedInputStream(socket.getInputStream()));
        if (in == null)
          error("openStreams", "...couldn't open in!");
        debug_for_test("openStreams, opening out...");
        out = new DataOutputStream( new BufferedOutputStream(socket.getOutputStream()));

        if (out == null)
          error("openStreams", "...couldn't open out!");
        // Set before the timeout and buffer queries; if one of those throws, the catch below
        // resets it.
        connected = true;

        debug_for_test("***openStreams: 'over-socket-encoding' is " + encoding + " ***");

        int soTimeout = socket.getSoTimeout();
        // Only an infinite timeout (0) is replaced; a timeout already set on a passed-in socket is
        // kept, and reads then fail with SocketTimeoutException after that much silence.
        if (soTimeout <= 0)
        {
          debug_for_test("***openStreams, Read-timeout=no timeout! ***");
          // set read timeout of 30 sec

          socket.setSoTimeout(SOCKET_READ_TIMEOUT_SEC * 1000);
          debug_for_test("***openStreams, setting timeout to " + SOCKET_READ_TIMEOUT_SEC + " sec! ***");
        }
        else
          debug_for_test("***openStreams, Read-timeout=" + soTimeout + " ***");

        int recBufferSize = socket.getReceiveBufferSize();
        int sendBufferSize = socket.getSendBufferSize();

        debug_for_test("***openStreams, receiveBufferSize=" + recBufferSize + " ***");
        debug_for_test("***openStreams, sendBufferSize=" + sendBufferSize + " ***");
      }
    }
    catch (SecurityException e)
    {
      // The exception text goes in front of the standard hint from getStdErrMsg.
      errmes = "**SecurityException** " + e.getMessage() + errmes;
      error("openStreams", errmes + "\n");
        connected = false;
        in = null;
        out = null;
    }
    catch (UnknownHostException e)
    {
      errmes = "**UnknownHostException** " + e.getMessage() + errmes;
      error("openStreams", errmes + "\n");
        connected = false;
        in = null;
        out = null;
    }
    catch (IOException e)
    {
      errmes = "**IOException** " + e.getMessage() + errmes;
      error("openStreams", errmes + "\n");
      connected = false;
      in = null;
      out = null;
    }
  }

  private void openSocketConnection(Socket socket, String host, int serverPort)
  {
    String errmes = getStdErrMsg( host);

    debug_for_test("openSocketConnection, socket=" + socket + ", host=" + host + " serverPort=" + serverPort);
    try
    {
      // Reuses a given socket or dials host:port; after a failed dial the field stays null and the
      // following openStreams call does nothing.
      if (socket == null)
        this.socket = new Socket(host, serverPort);
      else
        this.socket = socket;
    }
    catch (SecurityException e)
    {
      errmes = "**SecurityException** " + e.getMessage() + errmes;
      error("openSocketConnection", errmes + "\n");
        connected = false;
        in = null;
        out = null;
    }
    catch (UnknownHostException e)
    {
      errmes = "**UnknownHostException** " + e.getMessage() + errmes;
      error("openSocketConnection", errmes + "\n");
        connected = false;
        in = null;
        out = null;
    }
    catch (IOException e)
    {
      errmes = "**IOException** " + e.getMessage() + errmes;
      error("openSocketConnection", errmes + "\n");
        connected = false;
        in = null;
        out = null;
    }
    // Runs even after a caught exception, so streams are attempted whenever a socket exists.
    openStreams(errmes);
  }

  private void closeSocketConnection()
  {
    try
    {
      // Closes in, out, then the socket, nulling each; an IOException stops the remaining closes
      // and is stored without being logged.
      if (in != null)
      {
        in.close();
        in = null;
      }
      if (out != null)
      {
        out.close();
        out = null;
      }
      if (socket != null)
      {
        socket.close();
        socket = null;
      }
    }
    catch (IOException e)
    {
      errorMessage = "closeSocketConnection got IOException: "+e.getMessage() + "\n";
    }
    // Cleared whether or not closing succeeded.
    connected = false;
  }

  protected void sleep( int sleeptime)
  {
    try
    {
      // An interrupt ends the sleep early and is swallowed, so retry loops simply continue.
      Thread.sleep( sleeptime);
    }
    catch (InterruptedException e)
    {
    }
  }

  public void requestConnectConnector( SClient srvconn, String connectionId)
  {
    clearError();
    // Asks the server, over the existing SClient link, to open a connection back to the local
    // connector tagged with connectionId; the SClient's error becomes this object's error.
    SReqObj request = srvconn.createRequest("CONNECT_CONNECTOR", 1, 1, false);
    request.setStringElement(connectionId);
    srvconn.sendRequest(request, true);
    errorMessage = srvconn.getError();
  }

  /**
  * @return the connected socket, or null on error.
  */
  private Socket requestSocketConnection()
  {
    // we search the right data for <hostname, connID>
    String hostname = getHost();
    String errmes = getStdErrMsg(hostname);
    debug_for_test("requestSocketConnection, trying to get srvconn for [host=" + hostname + "]...");
    // Lookup order: full host name, then its first label ("db.example.org" gives "db"), then its
    // IP number.
    SClient srvconn = Connector.getServerConn( hostname);
    if ( srvconn == null )
    {
      if ( hostname.indexOf('.') >= 0 )
      {
        // qualified name given, so we try to get the
        // server-connection via the short hostname
        String splitted[] = hostname.split("\\.");
        if (splitted.length > 0 )
        {
          debug_for_test("requestSocketConnection, trying to get srvconn for [qual. host=" + hostname + "]...");
          srvconn = Connector.getServerConn( splitted[0] );
        }
      }
      if ( srvconn == null )
      {
        String ipnum = getHostAsIP();
        // An unresolvable host ends the search before the IP lookup.
        if ( ipnum == null || ipnum.length() <= 0 )
        {
          error( "requestSocketConnection, cannot resolve host " + getHost() + " to IP number!" );
          return null;
        }
        debug_for_test("requestSocketConnection, trying to get srvconn for [IP=" + ipnum + "]...");
        srvconn = Connector.getServerConn( ipnum );
      }
    }

    if ( srvconn == null )
    {
          error("requestSocketConnection, scvconn==null ", errmes + "\n");
          return null;
    }

    // Empties the whole shared table, entries of other IDs included, so no stale socket can be
    // matched; it is emptied again once the socket is taken.
    Connector.clearConnections(); // delete all
    requestConnectConnector(srvconn, connectionID);

    debug_for_test("requestSocketConnection, waiting for ANservers connection with ID " + connectionID + "...");
    // Four checks, each after a 1 s sleep, so at most about 4 s before giving up.
    int count = 0;
    do
    {
      sleep(1000);
      // Writes the field directly, so after a timeout this.socket is null.
      socket = Connector.getConnection(connectionID);
      count++;
    }
    while (socket == null && count < 4);
    if (socket != null)
    {
      debug_for_test("requestSocketConnection, connection found!! opening streams...");
      openStreams(errmes);
      debug_for_test("requestSocketConnection, ...streams opened!!");
      Connector.clearConnections(); // delete all
    }
    else
      error("requestSocketConnection, timed out", errmes + "\n");

    debug_for_test("requestSocketConnection, ...resulting " + socket);
    return socket;
  }

  public void connect()
  {
    clearError();
    connected = false;

    // Passive mode needs both the flag and a running Connector listener; otherwise only direct
    // dialing is used.
    if (passiveConnectionMode && Connector.serviceIsStarted())
    {
      debug_for_test("#######################connect, passiveConnectionMode...");
      if (isCommunicationSocket)
      {
        debug_for_test("     ################## requesting communication channel from server...");
        socket = requestSocketConnection();
        // No direct-dial fallback here: returns with connected still false.
        if( socket == null )
        {
          debug_for_test("     ################## communication channel with " + getHost() + " under IP=" + getHostAsIP() + " couldn't be established!!");
          Connector.dumpTable( "Connection table", Connector.getInstance().serverTab);
          return;
        }
      }
      else
      {
        debug_for_test("     ################## service request channel: opening streams...");
        openStreams( getStdErrMsg( getHost()));
      }
      // If opening streams failed, falls through to direct dialing, which reuses the non-null
      // socket field.
      if (connected)
      {
        debug_for_test("     ################## ...connected with " + getHost() + "!");
        return;
      }
    }

    debug_for_test("#####################connect, aktiveConnectionMode...");

    // Up to four attempts, sleeping 2 s after each failure including the last, so a full failure
    // costs about 8 s plus dial time.
    int count = 0;
    do
    {
      openSocketConnection(socket, getHost(), serverPort);
      if (connected)
      {
        debug_for_test("     ################## ...connected with " + getHost() + "!");
        return;
      }
      sleep(SLEEP_TIME);
      count++;
    }
    while (!connected && count < 4);
  }

  public boolean connected()
  {
    return (connected);
  }

  public boolean isConnected()
  {
    // Socket.isConnected only reports whether the socket was ever connected, so the flag carries
    // the real state.
    return (socket != null && socket.isConnected() && connected());
  }

  public void closeConnection()
  {
    clearError();
    // Disarms the callback so a closed link does not fire it.
    reconnectCBneeded = false;
    closeSocketConnection();
  }

  protected boolean reconnect()
  {
    // Never changes, so the result equals connected. For a Connection built on a passed-in socket,
    // close has nulled that socket, so connect() ends up dialing the host directly.
    boolean done = true;
    clearError();
    debug_for_test("reconnect: reconnecting...");
    closeConnection();
    sleep(SLEEP_TIME);
    connect();

    if (connected)
    {
       debug_for_test("reconnect: 'reconnectCB()' will be called in next 'send'");
       reconnectCBneeded = true;
    }

    return (connected && done);
  }

  @Override
  public void finalize()
  {
    // Releases streams and socket only when still flagged as connected.
    if (connected)
      closeSocketConnection();
  }

  @Override
  public String toString()
  {
    if ( this.passiveConnectionMode && Connector.serviceIsStarted())
      return "[" + this.serverHost + ":" + getConnectorPortNum() + "]";
    else
      return "[" + this.serverHost + ":" + getPort() + "]";
  }
}
