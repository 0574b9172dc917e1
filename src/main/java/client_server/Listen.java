/*
 * Accepts incoming sockets on the connector's server socket in a loop that runs until the
 * connector reports it is stopped, pausing 500 ms before each accept. Each accepted socket first
 * delivers a request object whose element 0 is the peer's hostname and element 1 a connection id.
 * An id of "MAIN" turns the socket into a passive service connection that replaces any earlier one
 * for that peer and is registered under both its IP address and its hostname. Any other non-empty
 * id hands the raw socket to the connector under that id. Interruption marks the connector stopped
 * and ends the thread.
 */
package client_server;

import base.ANlogger;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

public class Listen extends Thread
{
  /**
   * Prefix put in front of every debug message from this class.
   */
  private static final String sectionN = "Listen";
  private Connector server = null;

   public Listen( Connector srv)
   {
      this.server = srv;
   }

   private static void debug( String msg)
   {
      ANlogger.debug(sectionN + ": " + msg);
   }

   @Override
   public void run()
   {
      Socket socket = null;
      String hostname;
      String connectionID;
      String ipnum;
      String host;
      SClient srvconn;

    label:
      while (!server.connectorStopped())
      {
         try
         {
            // sleep for 500 ms
            Thread.sleep(500);
            // A SocketTimeoutException or SocketException raised here is swallowed below, so the
            // loop simply re-checks the stop flag and tries again.
            socket = server.serversocket.accept();
            if (socket != null)
            {
               debug("...accepted, connected to [" + socket + "]...");
               DataInputStream in = new DataInputStream(socket.getInputStream());
               SReqObj result = new SReqObj(Connection.DEFAULT_ENCODING);
               if (result.receive(in))
               {
                 debug("result=" + result );
                  hostname = result.getStringElement(0); // client-hostname
                  connectionID = result.getStringElement(1); // der ANServices liefert als MAIN
                  if ("MAIN".equals(connectionID))
                  {
                     debug("...accepting service request channel");
                     InetAddress inet = socket.getInetAddress();
                     host = inet.getHostName();
                     ipnum = inet.getHostAddress();
                     srvconn = null;
                     // the hostname sent by the peer counts only if it resolves to the peer's address
                     try
                     {
                        if (!Arrays.asList(InetAddress.getAllByName(hostname)).contains(inet))
                           hostname = ipnum;
                     }
                     catch (UnknownHostException e)
                     {
                        hostname = ipnum;
                     }

                     // If an ANS tries to register itself we'll sometimes
                     // have different results if searching by IP number or hostname.
                     // In addition sometimes we've received a FQN (fully qualified name)
                     // instead of a simple hostname. In those cases we have got a connection
                     // 'hostname' -> connection and another 'ipnumber' -> connection.
                     srvconn = server.getServer( ipnum);
                     // The lookup by IP comes first and falls back to the checked hostname,
                     // because one peer may have been entered under either key.
                     if ( srvconn == null )
                     {
                       srvconn = server.getServer( hostname);
                     }
                     if ( srvconn != null )
                     {
                       debug("old connection found for host=" + hostname+". closing...");
                       // The old connection is closed before the new one overwrites both of its
                       // table entries.
                       srvconn.closeConnection();
                     }

                     // The connection gets the reverse-resolved host name, not the name the peer
                     // sent.
                     srvconn = new SClient(socket, host, Connection.getConnectorPortNum(), Connection.DEFAULT_ENCODING,
                                           Connection.PASSIVE_CONNECTION_MODE);
                     if (srvconn != null && srvconn.isConnected())
                     {
                        debug("entering service request channel into table with key " + ipnum + " and hostname " + hostname + " ...");
                        server.addServer(ipnum, srvconn);
                        server.addServer(hostname, srvconn);
                     }
                     else
                        debug("cannot generate service connection for " + hostname + "!!");
                  }
                  else
                  {
                     if (connectionID != null && connectionID.length() > 0)
                     {
                        debug("...accepting: client communication channel");
                        server.addConnection(connectionID, socket);
                     }
                  }
                  continue label;
               }
               debug("Illegal answer from server!!");
               continue label;
            }
            debug("...not accepted, no connection on port " + Connection.getConnectorPortNum());
         }
         catch (SocketTimeoutException e)
         {
         }
         catch (InterruptedException e)
         {
            // The flag is set directly so that the loop condition and any other user of the
            // connector see it as stopped.
            server.connectorStopped = true;
            break label;
         }
         catch (SocketException e)
         {
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }
      }
   }
}
