/*
 * Process-wide singleton through which Connections receive sockets opened by the server.
 * startupConnector() binds a ServerSocket to Connection's port plus one and starts a Listen thread
 * on the singleton; stopConnector() interrupts it, closes the server socket, closes every
 * registered SClient and empties both tables. serverTab maps host strings to the SClient used to
 * send requests to that host. connectionTab maps a connection ID to a Socket: addConnection stores
 * one, and Connection.requestSocketConnection polls getConnection for it. Most static accessors
 * create the singleton lazily.
 */
package client_server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;

public class Connector
{
  
  private static final String sectionN = "Connector";

   public ServerSocket serversocket = null;
   public static Listen listener = null;
   /**
    * True until a startup succeeds.
    */
   public boolean connectorStopped = true;
   public HashMap<String, SClient> serverTab = new HashMap<String, SClient>();
   public HashMap<String, Socket> connectionTab = new HashMap<String, Socket>();
   private static Connector instance = null;

   /**
    * Writes to stdout, not through ANlogger.
    */
   private static void deb( String msg)
   {
     System.out.println("Connector: " + msg);
   }

   public static Connector getInstance()
   {
      if ( instance == null )
         instance = new Connector();
      return instance;
   }

   public static boolean serviceIsStarted()
   {
     // Connection uses this to decide whether passive mode is possible.
     return ( instance != null && listener != null );
   }

   private void myStartupConnector()
   {
      if ( instance == null )
         instance = new Connector();

      try
      {
         serversocket = new ServerSocket(Connection.getConnectorPortNum());
         // accept() on this socket then throws SocketTimeoutException after 1 s instead of
         // blocking.
         serversocket.setSoTimeout(1000);
         connectorStopped = false;
         // The thread is created only once; later startups reuse it.
         if (listener == null)
         {
            listener = new Listen( instance);
            listener.start();
         }
         deb("...started!");
      }
      catch (IOException e)
      {
         // On failure (e.g. port in use) connectorStopped and the listener stay unchanged.
         e.printStackTrace();
         deb("...failed!");
      }
   }

   public static void startupConnector()
   {
      if ( instance == null )
         instance = new Connector();
      instance.myStartupConnector();
   }

   public boolean connectorStopped()
   {
      // Reports false when no instance exists, although a fresh instance starts as stopped.
      if ( instance == null )
         return false;
      return connectorStopped;
   }

   private void myStopConnector()
   {
      if ( instance == null )
         return;

      connectorStopped = true;

      if( listener != null )
         listener.interrupt();

      try
      {
         if ( serversocket != null )
            serversocket.close();
      }
      catch (IOException ex)
      {
      }
      // Closes each registered SClient before the tables are emptied.
      removeServerConns();
      serverTab.clear();
      connectionTab.clear();
   }

   public static void stopConnector()
   {
      if ( instance == null )
         instance = new Connector();
      instance.myStopConnector();
      deb("...stopped!");
   }

   public static void dumpTable( String msg, HashMap tab)
   {
     deb("--- dumpTable for " + msg + " -------------------");
      if ( tab.values()!= null )
      {
        Iterator it = tab.values().iterator();
        while ( it.hasNext() )
        {
           // Value type is chosen by identity with the singleton's serverTab, so any other map
           // passed in must hold Socket values; this needs an existing instance.
           if ( tab == instance.serverTab)
           {
             SClient srvconn = (SClient) it.next();
             if( srvconn != null )
               deb("conn=" + srvconn );
             else
                deb("conn=null");
           }
           else
           {
             Socket socket = (Socket) it.next();
             deb("socket=" + socket );
           }
       }
      }
      else
         deb("tab is empty");
      deb("-------------------------------------------------");
   }

   public void addServer(String host, SClient conn)
   {
      if ( instance == null )
        instance = new Connector();

      // A later add for the same host replaces the earlier SClient.
      serverTab.put(host, conn);
   }

   public SClient getServer(String host)
   {
      SClient conn = null;

      if ( instance == null )
        return conn;

      conn = myGetServerConn( host );
      return conn;
   }

   private SClient myGetServerConn(String host)
   {
      SClient res = null;
      // Dumps the whole table to stdout on every lookup.
      dumpTable("myGetServerConn", serverTab);
      res = (SClient) serverTab.get(host);
      return res;
   }

   public static SClient getServerConn(String host)
   {
      SClient conn = null;
      if ( instance == null )
         instance = new Connector();
      conn = instance.myGetServerConn( host );
      return conn;
   }

   public void removeServerConns()
   {
     if ( serverTab.values()!= null )
     {
        SClient srvconn;
        Iterator it = serverTab.values().iterator();
        while ( it.hasNext() )
        {
           srvconn = (SClient) it.next();
           if( srvconn != null )
              srvconn.closeConnection();
        }
     }
     serverTab.clear();
   }

   public void addConnection( String connectionID, Socket socket)
   {
      if ( instance == null )
         instance = new Connector();
      // A later socket with the same ID replaces the earlier one.
      connectionTab.put( connectionID, socket);
   }

   private Socket myGetConnection(String connectionID)
   {
      if ( instance == null )
        return null;
      Socket socket = null;
      dumpTable("myGetConnection", connectionTab);
      socket = (Socket) connectionTab.get(connectionID);
      return socket;
   }

   public static Socket getConnection(String connectionID)
   {
      Socket socket = null;
      if ( instance == null )
         instance = new Connector();
      socket = instance.myGetConnection(connectionID);
      return socket;
   }

   public static void clearConnections()
   {
     // No-op before any instance exists.
     if ( instance == null )
       return;

     instance.connectionTab.clear();
   }

   @Override
   public void finalize()
   {
   }
}
