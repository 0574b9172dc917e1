/*
 * Loads, holds and writes back the server configuration file, a sequence of named brace-delimited
 * blocks read and written through DataIO. AN_SERVER blocks and top-level comment lines go into one
 * ordered Vector as ANserverObj and ANcommentObj entries. The SMTP, Solbevio and global blocks are
 * kept as separate singleton ANserverObj fields. The constructor either parses the file or builds
 * a new one from generated help comments plus default SMTP and Solbevio settings, and both paths
 * run checkAllStatus to give each server entry a status code. Lookups need init to be true and
 * report through the error field, and a static readGlobalValues reads only the global block
 * without building an instance.
 */
package dradanix;

import base.ANlogger;
import base.ANnetBase;
import base.Attribute;
import base.DataIO;
import base.DirAcces;

import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import mail.MailBase;

/**
 * Serializable so the whole configuration, including the mixed server/comment Vector and the
 * singleton blocks, can travel with its holder; each instance carries its own iteration cursor, so
 * concurrent firstServer/nextServer walks on one instance interfere.
 */
public class ANserverConf implements Serializable
{

   public static final String sectionN = "ANserverConf";
   /**
    * Absolute path shared by every read and write; write derives its temporary file and its backup
    * file from it by appending suffixes, so all three live in the same directory.
    */
   public static final String filename = "/customer/dradanix-server.cfg";

   private static final String EMPTY_STRING = "\"\"";

// Fehlercodes:
   public static final int NONE = 0;
   /**
    * Error codes stored in the error field and returned by getError; every lookup and
    * saveServerConf first resets the field to NONE, so the value describes only the most recent
    * such call.
    */
   public static final int CANNOT_OPEN = 1;
   /**
    * Set by lookups and saveServerConf when init is false, i.e. when the constructor could neither
    * read nor create the file.
    */
   public static final int IS_NULL = 2;
   /**
    * Set both by the constructor's empty-file path and inside write's IOException handler when the
    * new file cannot be produced.
    */
   public static final int CANNOT_CREATE = 3;

// Strings fuer Bloecke
   private static final String SECTION_NAME_SMTP = "SMTP_SERVER";
   /**
    * The "NAME = {" strings are only used when writing; reading compares just the bare section
    * name, case-insensitively, against the value of a "{" section attribute returned by DataIO.
    */
   private static final String SECTION_BEGIN_SMTP = SECTION_NAME_SMTP + " = {";
   private static final String SECTION_NAME_SOLBEVIO = "SOLBEVIO";
   private static final String SECTION_BEGIN_SOLBEVIO = SECTION_NAME_SOLBEVIO + " = {";
   private static final String SECTION_NAME_AN = "AN_SERVER";
   private static final String SECTION_BEGIN_AN = SECTION_NAME_AN + " = {";
   private static final String SECTION_NAME_GLOBALVALUES = "GLOBALVALUES";
   private static final String SECTION_BEGIN_GLOBALVALUES = SECTION_NAME_GLOBALVALUES + " = {";
// Strings fuer Attribute:
   private static final String SERVER_ACTIVE = "ACTIVE";
   /**
    * Attribute keys matched by Attribute.is in the readers and used as keys by the writers; NAME
    * is shared by the SMTP_SERVER and AN_SERVER blocks, and MODE is read in both the SOLBEVIO and
    * AN_SERVER blocks.
    */
   private static final String SERVER_NAME = "NAME";
   private static final String SERVER_DESC = "DESC";
   private static final String SERVER_URL = "URL";
   private static final String SERVER_PROXY = "PROXY_URL";
   private static final String SERVER_EMAIL = "EMAIL";
   private static final String SERVER_PORT = "PORT";
   private static final String SERVER_DEBUG = "DEBUG";
   private static final String SERVER_PROFILING = "PROFILING";
   private static final String SERVER_NEWLOGGING = "NEWLOGGING";
   private static final String SERVER_COMPANY_LOGO = "COMPANY_LOGO";
   private static final String SERVER_MAX_UPLOAD_SIZE = "MAX_UPLOAD_SIZE";
   private static final String SERVER_UPLOAD_CONTENT_TYPES = "UPLOAD_CONTENT_TYPES";
   private static final String SERVER_MODE = "MODE";
   private static final String SERVER_BACKGROUND = "BACKGROUND";
   private static final String SERVER_MASTER = "MASTER";
   private static final String SERVER_REPLACEMENT_FROM = "REPLACEMENT_FROM";
   private static final String SERVER_SCALE_LOGO = "SCALE_LOGO";
   private static final String SERVER_DONT_OVERLAP_LOGO = "DONT_OVERLAP_LOGO";
   private static final String SERVER_LOGIN_LOGO = "LOGIN_LOGO";
   private static final String SERVER_AUTOREFRESH_INTERVAL ="AUTOREFRESH_INTERVAL";

   /**
    * SMTP authentication keys, recognised only inside an SMTP_SERVER block.
    */
   private static final String SMTP_AUTH_USER = "AUTH_USER";
   private static final String SMTP_AUTH_PWD = "AUTH_PWD";
   /**
    * Keys recognised only inside the GLOBALVALUES block.
    */
   private static final String GLOBAL_PASSIVE_CONNECTION_MODE = "PASSIVE_CONNECTION_MODE";
   private static final String GLOBAL_URI_ENCODING = "URI_ENCODING";

   /**
    * SECTION_END stops every attribute loop in the readers; COMMENT is recognised as an attribute
    * inside an AN_SERVER block.
    */
   private static final String SECTION_END = "}";
   private static final String COMMENT = "#";

   /**
    * Mode values; isSolbevio treats them as bit flags, so 2 (binary 10) and 3 (binary 11) both
    * contain the MODE_SOLBEVIO bit while 1 (binary 01) does not.
    */
   public static final int MODE_DRADANIX            = 1;
   public static final int MODE_SOLBEVIO         = 2;
   public static final int MODE_ARTNETSOFTPROOF   = 3;

   /**
    * Last error code; only set by the constructor, write and the lookup methods, never by the
    * check or add/remove methods.
    */
   private int             error = 0;
   /**
    * True after a successful read or write in the constructor; every lookup and saveServerConf
    * refuse to work with IS_NULL while it is false.
    */
   private boolean         init = false;
   /**
    * AN server entries (type 0) and comments (type 1) in file order; the 100 is only the initial
    * capacity, and every loop filters by getType before casting to ANserverObj.
    */
   private Vector<ANserverConfObj>      srvarr = new Vector<ANserverConfObj>( 100 );
   /**
    * Cursor into srvarr for firstServer/nextServer: -1 before the first call, the index of the
    * last returned server, or srvarr.size() once the walk is exhausted.
    */
   private int             serverArrayIndex = 0;
   /**
    * The SMTP, global and Solbevio settings are kept outside srvarr; each is null while its block
    * is missing or was not terminated by "}".
    */
   private ANserverObj     smtpServer = null;
   private ANserverObj     globalValues = null;
   private ANserverObj     solbevio = null;

   /**
    * Shared constructor body. With empty it generates a fresh file, replacing whatever is on disk;
    * otherwise it parses the existing file. init is set up front and cleared again if the write or
    * read fails, and error records why.
    */
   public void ANserverConf_( boolean empty, boolean silent )
   {
      error = NONE;
      if ( empty )
      {  // Erzeugung einer neuen, leeren Datei, also ohne vererbte Werte
         // The fresh file holds the English help comments, then a SMTP_SERVER block naming
         // "mailhost" and a SOLBEVIO block with mode 1 and an empty background; no AN_SERVER block
         // exists yet, so getServer will find nothing until servers are added and saved.
         if ( !silent ) debug( "generating empty server conf. file..." );
         init = true;
         generateComments_EN();
         smtpServer = new ANserverObj( "mailhost" );
         // The (int, String) constructor builds the Solbevio settings; mode 1 is MODE_DRADANIX, so
         // isSolbevio reports false for this default.
         solbevio = new ANserverObj( 1, "" );
         // write moves any existing file to a backup name before renaming the new one in place; on
         // failure init is dropped so later lookups return IS_NULL.
         if ( !write() )
         {
            init = false;
            error = CANNOT_CREATE;
            if ( !silent ) error( "cannot create server configuration file " + ANserverConf.filename + " !" );
         }
         else
         {
            init = true;
            if ( !silent ) debug( "...done [generating empty server conf. file]." );
         }
      }
      else
      {  // Datei wird eingelesen, also mit vererbten Werten
         // Read path: entries read before a failure stay in srvarr, but init is cleared, so
         // lookups still refuse to use them.
         init = true;
         if ( !silent ) debug( "reading server conf. file..." );
         if ( !read() )
         {
            init = false;
            error = CANNOT_OPEN;                    // 1
            if ( !silent ) error( "cannot open server configuration file " + ANserverConf.filename + " !" );
         }
         else if ( !silent )
            debug( "...done [reading server conf. file]." );
         // Runs whether or not reading succeeded, so after construction getSolbevio always returns
         // an object and a later save always writes a SOLBEVIO block, with mode 1 when none was in
         // the file.
         if ( solbevio == null )
         {
            // leere Solbevio-Einstellungen anlegen
            solbevio = new ANserverObj( 1, "" );
         }
      }

   }

   /**
    * Reads the existing file with logging on.
    */
   public ANserverConf()
   {
      ANserverConf_( false, false );
   }

   /**
    * empty=true generates a new file in place of the existing one; false reads it.
    */
   public ANserverConf( boolean empty )
   {
      ANserverConf_( empty, false );
   }

   /**
    * silent suppresses only the constructor's own progress and error messages; the readers, write
    * and checkAllStatus still log through ANlogger.
    */
   public ANserverConf( boolean empty, boolean silent )
   {
      ANserverConf_( empty, silent );
   }


// Kommentare erzeugen fuer physkialische Datei (erstes Zeichen wird entfernt)
   private void addComment( String comment )
   {
       // Stores the text with its first character removed, so "# G l o b a l" is kept as " G l o b
       // a l" and a lone "#" becomes an empty comment; the result is queued in srvarr like a
       // comment read from the file.
       srvarr.add( new ANcommentObj( comment.substring( 1 ) ) );
   }

   // Kommentare erzeugen fuer physkialische Datei
   private void generateComments_DE()
   {
// Globale Einstellungen:
      addComment("###########################################################################");
      // German help text with the same sections in the same order as generateComments_EN; because
      // write emits srvarr before the singleton blocks, these lines end up at the top of a
      // generated file.
      addComment("# G l o b a l e  E i n s t e l l u n g e n  - Eintrag:");
      addComment("# Globale Einstellungen des WebCheck (ab Rel. 21.3)");
      addComment("#");
      addComment("# Format:");
      addComment("#");
      addComment("# GLOBALVALUES = {");
      addComment("#    PASSIVE_CONNECTION_MODE = <cmode>;      (optional)");
      addComment("# }");
      addComment("#");
      addComment("# Beschreibung:");
      addComment("#    <cmode>: (optional angebbar) Modus f\u00c3\u00bcr Kommunikationsausbau zum");
      addComment("#             Impose2000-Server. Moegliche Werte sind:");
      addComment("#             false: WebCheck baut die Verbindung zum ANserver auf (default)");
      addComment("#             true : Der Verbindungsaufbau erfolgt nur aus Richtung des");
      addComment("#                    Impose2000-Servers. WebCheck ist passiv und muss warten");
      addComment("#                    bis eine Verbindung angeboten wird");
      addComment("#");

// SMTP-Server:
      addComment("# S M T P - S e r v e r  - Eintrag:");
      addComment("# Lediglich der Name des Servers oder dessen IP-Nummer. Dieser");
      addComment("# muss vom WebCheck-WEB-Serverrechner erreichbar sein.");
      addComment("#");
      addComment("# Format:");
      addComment("#");
      addComment("# SMTP_SERVER = {");
      addComment("#      NAME = \"<smtpservername>\";");
      addComment("#      AUTH_USER = \"<smtp_auth_user>\";   (optional, wenn erforderlich)");
      addComment("#      AUTH_PWD = \"<smtp_auth_pwd>\";     (optional, wenn erforderlich)");
      addComment("# }");
      addComment("#");
      addComment("# Beschreibung:");
      addComment("#    <smtpservername>: Name des SMTP-Mail Servers");
      addComment("#    <smtp_auth_user>: (optional angebbar) Wenn der SMTP-Mail Server eine");
      addComment("#                      Authentifizierung erfordert, ist hier der Username");
      addComment("#                      anzugeben. Ansonsten weglassen!");
      addComment("#    <smtp_auth_pwd> : (optional angebbar) Wenn der SMTP-Mail Server eine");
      addComment("#                      Authentifizierung erfordert, ist hier das Passwort");
      addComment("#                      anzugeben.");
      addComment("#");

// Solbevio-Server
      addComment("# S o f t p r o o f  - Eintrag:");
      addComment("# Einstellungen, die das Solbevio betreffen.");
      addComment("#");
      addComment("# Format:");
      addComment("#");
      addComment("# SOLBEVIO = {");
      addComment("#    MODE = <mode>;                      (optional)");
      addComment("#    BACKGROUND = <background>;          (optional)");
      addComment("# }");
      addComment("#");
      addComment("# Beschreibung:");
      addComment("#    <mode>: (optional angebbar) Modus, in dem WebCheck ausgefuehrt werden soll.");
      addComment("#             Moegliche Werte sind derzeit:");
      addComment("#             1: dradanix (default)");
      addComment("#             2: solbevio (noch nicht implementiert)");
      addComment("#             3: dradanix+solbevio");
      addComment("#    <background>: (optional angebbar) Farbe des Hintergrunds im Solbevio-Fenster.");
      addComment("#                  Die Farbe kann in HTML-Syntax angegeben werden, siehe");
      addComment("#                  http://de.selfhtml.org/css/formate/wertzuweisung.htm#farben");
      addComment("#                  Beispiele: \"rgb(128,128,128)\" oder \"#808080\" oder \"gray\".");
      addComment("#");

// I2K-A N - Server
      addComment("# A N - S e r v e r  - Eintraege:");
      addComment("# Mapping von (Eingangs-)URLs auf die anzusprechenden Impose2000-");
      addComment("# Server-Rechner. Fuer erfolgreiches 'matching' reicht es aus");
      addComment("# das die hier eingetragenen <proxy-URL>-Segmente (mit Proxy)");
      addComment("# bzw. die <URL> Segmente (keine Proxy) in der zu testenden");
      addComment("# URL vorkommen. Gleichheit ist dazu nicht erforderlich.");
      addComment("# Das erste 'matching' gewinnt.");
      addComment("# Es koennen eMail-Adressen angegeben werden, die von der WebCheck-");
      addComment("# WEB-Seite benutzt wird um Mitteilungen des End-Users ueber Auftraege");
      addComment("# und deren Seiten etc. an die Impose2000-Bearbeiter zu senden.");
      addComment("# Es kann ein alternativer Port angegeben werden, dieser");
      addComment("# muss auf der Serverseite entsprechend konfiguriert sein.");
      addComment("# Ist kein Port angegeben (sollte der Default sein), so wird");
      addComment("# der Standard-Port des WebCheck-Servers benutzt.");
      addComment("#");
      addComment("# Format:");
      addComment("#");
      addComment("# AN_SERVER = {");
      addComment("#    ACTIVE = true|false;                 (optional)");
      addComment("#    MASTER = true|false;                 (optional)");
      addComment("#    URL = \"<URL>\";");
      addComment("#    PROXY_URL = \"<proxy-URL>\";");
      addComment("#    NAME = \"<servernamen>\";");
      addComment("#    DESC = \"<serverdesc>\";               (optional)");
      addComment("#    EMAIL = \"<email-adr>\";               (optional)");
      addComment("#    PORT = <port>;                       (optional)");
      addComment("#    DEBUG = <debuglevel>;                (optional)");
      addComment("#    PROFILING = true|false;              (optional)");
      addComment("#    NEWLOGGING = true|false;             (optional)");
      addComment("#    COMPANY_LOGO = \"<logo-file>\";        (optional)");
      addComment("#    SCALE_LOGO = true|false;             (optional)");
      addComment("#    DONT_OVERLAP_LOGO = true;            (optional)");
      addComment("#    MAX_UPLOAD_SIZE = <in MB>;           (optional)");
      addComment("#    UPLOAD_CONTENT_TYPES = <Mime Types>  (optional)");
      addComment("#    REPLACEMENT_FROM = \"<from-adr>\";   (optional)");
      addComment("#    AUTOREFRESH_INTERVAL = <secs>;       (optional)");
      addComment("#    LOGIN_LOGO = \"<logo-file2>\";         (optional)");
      addComment("# }");
      addComment("#");
      addComment("# Beschreibung:");
      addComment("#    [<active>] <URL> <proxy-URL> <servername> [<serverdesc>] <email-adr>...");
      addComment("#            ... <port> [<debuglevel>] [<logo-file>] [<in MB>] [<Mime Types>]");
      addComment("#");
      addComment("#    <active> (optional angebbar): true|false Aktivierung/Deaktivierung des");
      addComment("#            Eintrags. Default (wenn nicht vorhanden) ist 'Aktiv'");
      addComment("#    <master> (optional angebbar): true|false Gilt als Master fuer Abfrage von");
      addComment("#            bestimmten Eigenschaften. Stellvertreter fuer alle Server");
      addComment("#    <URL>: Das ist die URL (bzw. der vordere Teil der URL), die der");
      addComment("#           WebCheck-Benutzer in seinem Browser eintippt, z.B.");
      addComment("#                 https://www.mycompany.de          oder");
      addComment("#                 https://80.81.82.82:8080/dradanix   oder");
      addComment("#                 http://www.mycompany.de/dradanix    etc.");
      addComment("#    <proxy-URL>: (optional, ansonsten \"\" setzen )");
      addComment("#           Beachte: Wird dieser Eintrag benutzt (also Werte ungleich \"\"),");
      addComment("#           so muss eine entsprechende Behandlung auch im Bereich Apache/Proxy");
      addComment("#           erfolgen!!");
      addComment("#           Dies hier bezeichnet den vom Proxy zu benutzenden benutzte");
      addComment("#           WebCheck-Server-Hostnamen wenn obige URL vom Endbenutzer eingegeben");
      addComment("#           wurde. Also bei einem vorgeschalten Rewriting der URL (Apache)");
      addComment("#           Z.B. \"webcheck-server\" aber auch \"127.0.0.1\" etc.");
      addComment("#           Dieser Wert haengt also ab von der Proxykonfiguration des");
      addComment("#           Netzwerks in dem die Server stehen und ist i.d.R. nicht nach");
      addComment("#           aussen sichtbar. Leerstring bedeutet: kein Proxy (Default)");
      addComment("#    <servernamen>: Server auf dem der I2K-ANserver Prozess laeuft, der");
      addComment("#           von dieser URL angesprochen werden soll.");
      addComment("#           Beachte: Im Multiserverbetrieb gibt es mehrere Serversektion mit der");
      addComment("#           selben URL aber jeweils unterschiedlichen <servername>.");
      addComment("#           Hier kann auch eine durch Kommata getrennte Liste von Name+");
      addComment("#           Aliasnamen eingegeben werden. Die Namen muessen alle den selben");
      addComment("#           Server bezeichnen.");
      addComment("#    <serverdesc>: (optional angebbar): Ein beschreibender Name des");
      addComment("#           Servers der durch die URL angesprochen wird. Dieser Name");
      addComment("#           wird u.U. dem Benutzer im WEB-Interface als Maschinenname");
      addComment("#           praesentiert. Dieser Eintrag sollte nicht zu viele Zeichen");
      addComment("#           enthalten.");
      addComment("#           *** Wird nicht mehr ben\u00c3\u00b6tigt *** Obsolet, nicht mehr benutzen.");
      addComment("#    <email-adr>: (optional angebbar)");
      addComment("#           EMail Adresse an die Korrekturmails etc. der Browserbenutzer ");
      addComment("#           geschickt werden. Dies ist die Mailadresse der I2K-Bediener");
      addComment("#           Hier kann fuer jeden Impose2000 Server eine andere Adresse");
      addComment("#           eingetragen werden.");
      addComment("#           *** Wird nicht mehr ben\u00c3\u00b6tigt *** Die Mailadressen kommen jetzt");
      addComment("#                                direkt aus der WebCheck Benutzerverwaltung");
      addComment("#    <from-adr>: Ersatz 'from'-Mailadresse, die bei Korrekturmails an");
      addComment("#           die Impose2000-Bediener _immer_ statt der aus der WebCheck-");
      addComment("#           Benutzerverwaltung kommenden benutzt werden soll. Das Ganze");
      addComment("#           ist fuer den Fall da, das ausgehende Mails in ihrer 'from'");
      addComment("#           Zeile gefiltert werden und dort nur bestimmte Mail-Addressen");
      addComment("#           akzeptiert werden, die Mail ansonsten zurueck gewiesen");
      addComment("#           werden. Um das zu verhindern kann mittels diesem Parameter");
      addComment("#           eine gueltige, durchgangsfaehige Mail Adresse definiert");
      addComment("#           werden.");
      addComment("#           Leerstring: normale email Addresse aus der Benutzer-");
      addComment("#           verwaltung als 'from'-Eintrag in Korrekturmails verwenden");
      addComment("#    <port>: (optional angebbar) Alternativer Port ueber den eine");
      addComment("#           Verbindung zum Impose2000-DradaNix-Server aufgebaut werden kann.");
      addComment("#           Wenn nicht angegeben dann Default (=5620)");
      addComment("#    <debuglevel>: (optional angebbar): Hiermit koennen Debug-Ausgaben des");
      addComment("#           Servers von 'aussen' gesteuert werden:");
      addComment("#           Wenn nicht vorhanden: Default-Logging Einstellungen;");
      addComment("#           Wenn vorhanden: Werte <= 0: Debugging AUS,");
      addComment("#                           Werte >  0: Debuglevel (sinnvoll: 2 oder 3)");
      addComment("#    <profiling> (optional angebbar): true|false wenn <debuglevel> > 0 ist");
      addComment("#           (kein Logging) kann mit diesem Schalter das Profiling trotzdem");
      addComment("#           eingeschaltet werden. Bei <debuglevel> > 0 ist es immer an");
      addComment("#    <newlogging> (optional angebbar, ab JBossAS7): true|false ab JBoss AS7 gibt es");
      addComment("#           eine neue Art des Loggings bei der DradaNix-Klassennamen ausgegeben");
      addComment("#           werden koennen. Bei Versionen unterhalb von AS7 fuehrt ein Wert ");
      addComment("#           true zu Problemen mit der Log-Formattierung.");
      addComment("#    <logo-file>: (optional angebbar): Moeglichkeit zur Spezifikation");
      addComment("#           eines Firmenlogo-Bilddatei fuer den anzusprechenden ANserver.");
      addComment("#           Dieses Datei wird dann im Seitenkopf jeder auszugebenden Seite");
      addComment("#           ausser der Login-Seite, montiert .");
      addComment("#           Ist keine Logodatei angegeben, so wird ein WebCheck-Defaultlogo");
      addComment("#           verwendet. Notwendige Spezifikation:");
      addComment("#                * Typ: JPG, GIF, PNG");
      addComment("#                * die Datei sollte unter /customer liegen, dann reicht der");
      addComment("#                  blo\u00c3\u009fe Name aus, z.B. \"banner.jpg\" Bei einer anderen");
      addComment("#                  Position im Filesystem muss ein absoluter Pfad angegeben");
      addComment("#                  werden.");
      addComment("#    <logo-file2>: (optional angebbar): Moeglichkeit zur Spezifikation");
      addComment("#           einer Server-/URL-spezifischen LoginLogo-Bilddatei fuer den");
      addComment("#           anzusprechenden ANserver. Wird dieses angegeben, so uebersteuert");
      addComment("#           dies eine Datei in /customer.");
      addComment("#    <scalelogo> (optional angebbar): true|false: Logo wird skaliert statt");
      addComment("#           rechts Auffuellen mit Weiss bzw. Beschneiden (Default: false)");
      addComment("#    <dontoverlaplogo> (optional angebbar): true: Logo wird nicht durch");
      addComment("#           Karteikartenreiter ueberlagert (Default: false)");
      addComment("#    <in MB>: (optional angebbar): ganzahliger Wert in MB. Bei Uploads werden");
      addComment("#             Dateien, die groesser sind als dieser Wert zurueckgewiesen.");
      addComment("#             Defaultwert ist momentan 1 GB. Dieser Wert muss unterhalb von");
      addComment("#             2 GB liegen! Hoehere Werte werden ignoriert.");
      addComment("#    <Mime Types>: <MIME type>{,<MIME type>");
      addComment("#    <MIME Type>: (optional angebbar) Uploadbare Dateiformate. Werden hier");
      addComment("#             _zusaetzliche_ MIME Types angegeben, so werden diese zusaetzlich");
      addComment("#             zu dem internen Defaultwert akzeptiert. Interner Default ist");
      addComment("#             momentan \"application/pdf,image/jpeg,image/tiff\"");
      addComment("#             D.h. es werden PDF, JPGs und Tiffs akzeptiert. Daneben gibt es");
      addComment("#             noch die M\u00c3\u00b6glichkeit bestimmte Archivformate hochzuladen");
      addComment("#             Anzugeben ist entweder ein einzelnes Format oder eine per ','");
      addComment("#             verkettete Liste unterschiedlicher MIMI Types.");
      addComment("#    <secs>: Wert in Sekunden. Wert <=0: AUS");
      addComment("#");
      addComment("# L o g i n  - Logo (per \"/customer/dradanix_login_logo.jpg\"):");
      addComment("# Unabhaengig von den Firmenlogo-Eintraegen (s. \"<logo-file>\") in den");
      addComment("# Serversektionen gibt es noch die Moeglichkeit ein Login-Logo festzulegen.");
      addComment("# Dieses erfolgt jedoch nicht innerhalb der Server-Konfigurationsdatei,");
      addComment("# sondern durch Platzierung einer Datei in /customer:");
      addComment("#   Wird im /customer - Verzeichnis eine Bilddatei \"dradanix_login_logo.jpg\"");
      addComment("#   abgelegt, so wird diese als Login-Logo in dem Login-Formular platziert.");
      addComment("#   Das dermassen definierte Login-Logo erscheint NUR auf der Login-HTML.");
      addComment("#   NACH einem Login erscheint dann im Seitenkopf der folgenden Formulare");
      addComment("#   das konfigurierte  K u n d e n  - Logo des jeweiligen Servers (bzw. das");
      addComment("#   WebCheck-Defaultlogo wenn keine Kundenlogos konfiguriert sind).");
      addComment("# L o g i n  - Logo (per \"<logo-file2>\" in Serversektion):");
      addComment("# Hiermit kann fuer jede URL ein gesondertes Login-Logo definiert werden:");
      addComment("#   Dies uebersteuert ein generell definiertes Login-Logo welches per");
      addComment("#   \"/customer/dradanix_login_logo.jpg\" definiert wurde (s. oben).");
      addComment("#   Es wird der erste gefundene Eintrag fuer eine bestimmte URL benutzt, also");
      addComment("#   i.d.R. der des Masterservers. Somit ist das nicht echt Serverabhaengig,");
      addComment("#   sondern eigentlich an die URL gekoppelt");
      addComment("#");
      addComment("# F i r m e n  - Logo (per \"<logo-file>\" in Serversektion):");
      addComment("# Wie oben beschrieben wird das Firmenlogo fuer den (I2K-)ANserver in der");
      addComment("# jeweiligen Serversektion angegeben. Dieses erscheint am Kopf jeder Seite");
      addComment("# und kennzeichnet den der aktuellen DradaNix-Sitzung zugeordeten Firmenrechner.");
      addComment("#");
      addComment("# K u n d e n  - Logo (per I2K-WebCheck-Benutzerverwaltung):");
      addComment("# Das Kundenlogo kann in der WebCheck-Benutzerverwaltung des jeweiligen");
      addComment("# Impose2000-Rechners (ANserver-Rechner) jeweils einem Benutzer zugeordnet");
      addComment("# werden. Sofern fuer die jeweiligen Benutzer ein Kundenlogo eingetragen ist,");
      addComment("# wird dieses zusammen mit dem Firmenlogo, links neben diesem, also ebenfalls");
      addComment("# im Seitenkopf angezeigt. Aus diesem Grund sollte die Groesse Kundenlogos");
      addComment("# relativ beschraenkt bleiben.");
      addComment("# Im Seitenkopf wird das Kundenlogo linksbuendig und das Firmenlogo");
      addComment("# rechtsbuendig platziert. Vertikal wird jeweils mittig im Gesamtlogobereich");
      addComment("# ausgerichtet.");
      addComment("###########################################################################");
      addComment("#");
      // Sample entries written as comments; none of these lines are parsed back into server or
      // SMTP objects.
      addComment("# AN_SERVER = {");
      addComment("#     URL = \"https://www.mycompany.de\";");
      addComment("#     PROXY_URL = \"webcheck-server\";");
      addComment("#     NAME = \"i2k_server1\";");
      addComment("#     DESC = \"mycompany\";");
      addComment("#     EMAIL = \"i2k-team@mycompany.de\";");
      addComment("#     PORT = 5620;");
      addComment("#     DEBUG = 2;");
      addComment("#     PROFILING = true;");
      addComment("#     COMPANY_LOGO = \"mycompany-logo.jpg\";");
      addComment("#     SCALE_LOGO = true;");
      addComment("#     LOGIN_LOGO = \"mylogin-logo.jpg\";");
      addComment("#     MAX_UPLOAD_SIZE = 100;");
      addComment("#     UPLOAD_CONTENT_TYPES = \"image/tiff\";");
      addComment("#     AUTOREFRESH_INTERVAL = 30;");
      addComment("# }");
      addComment("#");

      addComment("# SMTP_SERVER = {");
      addComment("#    NAME = \"mailhost\";");
      addComment("# }");
      addComment("#");
      addComment("# #Ende Konfigurationsdatei");

   }

// Kommentare erzeugen fuer physkialische Datei
   private void generateComments_EN()
   {
// Globale Einstellungen:
      addComment("##############################################################################");
      // English variant used by the empty-file constructor path; the lines are appended to srvarr
      // in exactly this order and reappear in that order at the top of the written file.
      addComment("# G l o b a l  S e t t i n g s  - Entry:");
      addComment("# global settings for WebCheck (only Rel. 21.3 or higher)");
      addComment("#");
      addComment("# Format:");
      addComment("#");
      addComment("# GLOBALVALUES = {");
      addComment("#    PASSIVE_CONNECTION_MODE = <cmode>;      (optional)");
      addComment("# }");
      addComment("#");
      addComment("# Description:");
	   addComment("#    <cmode>: (optional entry) mode for the communication startup");
      addComment("#             to the Impose2000-Server. Possible values are:");
      addComment("#             false: WebCheck connects to ANserver (default)");
      addComment("#             true : The Impose2000 server will start the connection. WebCheck");
      addComment("#                    is passive and has to wait for an offered connection");
      addComment("#");

// SMTP-Server:
      addComment("# S M T P s e r v e r  - Entry:");
      addComment("# Only the name of the server or its IP number. It must");
      addComment("# be within reach of the WebCheck-WEB server computer.");
      addComment("#");
      addComment("# Format:");
      addComment("#");
      addComment("# SMTP_SERVER = {");
      addComment("#      NAME      = \"<smtpservername>\";");
      addComment("#      AUTH_USER = \"<smtp_auth_user>\";    (optional, only if needed)");
      addComment("#      AUTH_PWD  = \"<smtp_auth_pwd>\";     (optional, only if needed)");
      addComment("# }");
      addComment("#");
      addComment("# Description:");
      addComment("#    <smtpservername>: Name of the SMPT mail server");
      addComment("#    <smtp_auth_user>: (optional entry) if your SMTP-Mail server needs Auth-");
      addComment("#                      tentification place the user id here.");
      addComment("#    <smtp_auth_pwd> : (optional entry) if your SMTP-Mail server needs Auth-");
      addComment("#                      tentification place the password here.");
      addComment("#");

// Solbevio-Server
      addComment("# S o f t p r o o f  - Entry:");
      addComment("# Settings refering to the Solbevio. If this section does not exist");
      addComment("# there will be no Solbevio.");
      addComment("#");
      addComment("# Format:");
      addComment("#");
      addComment("# SOLBEVIO = {");
      addComment("#    MODE = <mode>;                      (optional)");
      addComment("#    BACKGROUND = <background>;          (optional)");
      addComment("# }");
      addComment("#");
      addComment("# Description:");
      addComment("#    <mode>: (optional entry) Mode the WebCheck is to be run in");
      addComment("#             Currently possible values are:");
      addComment("#             1: webcheck (default)");
      addComment("#             2: solbevio (not yet implemented)");
      addComment("#             3: webcheck+solbevio");
      addComment("#    <background>: (optional entry) for possible values of <color> see");
      addComment("#                  http://de.selfhtml.org/css/formate/wertzuweisung.htm#farben");
      addComment("#                  i.e.: \"rgb(128,128,128)\" or \"#808080\" or \"gray\"");
      addComment("#");

// I2K-A N - Server
      addComment("# A N s e r v e r  - Entries");
      addComment("# Mapping of (incoming)URLs on the WebCheck server computer");
		addComment("\t# to be accessed. Fpr a successful 'matching' it suffices that");
      addComment("# the <proxy-URL> segment (with proxy) or the <URL> segments (no");
      addComment("# proxy) are part of the URL to be tested.");
      addComment("# They do not have to be identical.");
      addComment("# The first 'matching' wins.");
      addComment("# You can use e-mail addresses that are used by the WebCheck");
      addComment("# WEB side to send end users messages about order and");
      addComment("# their pages, etc. to the Impose2000 user.");
      addComment("# You may enter an alternative port, though that has to");
      addComment("# be configured on the server.");
      addComment("# If no port is entered (this should be default, the system");
      addComment("# will use the default port of the WebCheck server.");
      addComment("#");
      addComment("# Format:");
      addComment("#");
      addComment("# AN_SERVER = {");
      addComment("#    URL = \"<URL>\";");
      addComment("#    PROXY_URL = \"<proxy-URL>\";          (optional, set \"\" otherwise)");
      addComment("#    NAME = \"<servernames>\";");
      addComment("#    DESC = \"<serverdesc>\";              (optional)");
      addComment("#    MASTER = \"true\"                     (optional)");
      addComment("#    EMAIL = \"<email-adr>\";              (optional)");
      addComment("#    PORT = <port>;                      (optional)");
      addComment("#    DEBUG = <debuglevel>;               (optional)");
      addComment("#    PROFILING = true|false;              (optional)");
      addComment("#    NEWLOGGING = true|false;             (optional)");
      addComment("#    COMPANY_LOGO = \"<logo-file>\";       (optional)");
      addComment("#    SCALE_LOGO = true|false;            (optional)");
      addComment("#    DONT_OVERLAP_LOGO = true;            (optional)");
      addComment("#    MAX_UPLOAD_SIZE = <in MB>;          (optional)");
      addComment("#    UPLOAD_CONTENT_TYPES = <Mime Types> (optional)");
      addComment("#    REPLACEMENT_FROM = \"<from-adr>\";    (optional)");
      addComment("#    AUTOREFRESH_INTERVAL = <secs>;       (optional)");
      addComment("#    LOGIN_LOGO = \"<logo-file2>\";        (optional)");
      addComment("# }");
      addComment("#");
		addComment("# Description:");
      addComment("#    [<active>] <URL> <proxy-URL> <servername> [<serverdesc>] <email-adr>...");
      addComment("#            ... <port> [<debuglevel>] [<logo-file>] [<in MB>] [<Mime Types>]");
      addComment("#");
      addComment("#    <active> (optional entry): true|false Activation/deactivation of the");
      addComment("#            entry. Default (if not present) is 'active'");
      addComment("#    <master> (optional entry): true|false Is master when querying certain");
      addComment("#            settings. Substitute for all servers");
      addComment("#");
      addComment("#    <URL>: This is the URL (or the front part of the URL) that the");
      addComment("#           WebCheck user types into his browser, e. g.");
      addComment("#                 https://www.mycompany.de          or");
      addComment("#                 https://80.81.82.82:8080/dradanix   or");
      addComment("#                 http://www.mycompany.de/dradanix    etc.");
      addComment("#    <proxy-URL>: (optional, set \"\" otherwise)");
      addComment("#           Attention: Using this entry (i. e. values other than \"\")");
      addComment("#           you also have to use a corresponding setting in the");
      addComment("#           section Apache/Proxy!!");
      addComment("#           This refers to the WebCheck server hostname used by the");
      addComment("#           proxy when the URL above is entered by the");
      addComment("#           enduser. Such as with a prepended rewriting of the URL (Apache)");
      addComment("#           E. g. \"webcheck-server\" but also \"127.0.0.1\" etc.");
      addComment("#           This value also depends on the proxy configuration of the");
      addComment("#           network that the server is part of and is usually not visible");
      addComment("#           to the outside. Empty string means \u00e2\u0080\u0093 no proxy (default)");
      addComment("#    <servernames>: Server on the I2K-ANserver process is running that is");
      addComment("#           to be accessed by this URL.");
      addComment("#           Attention: In multi-server environments you have several server");
      addComment("#           sections with identical URL but different <servername>.");
      addComment("#           It's possible to specify a comma separated list of name and");
      addComment("#           alias names. But all names must name the same server!");
      addComment("#    <serverdesc>: (optional entry): A descriptive name of the server");
      addComment("#           that is addressed by the URL. This name");
      addComment("#           may be presented to the user on the WEB interface as");
      addComment("#           machine name. This entry should not have too");
      addComment("#           many characters.");
      addComment("#           *** Not necessary anymore *** Obsolete, do not use anymore.");
      addComment("#    <email-adr>: (optional entry)");
		addComment("#           E-mail address that correcting e-mail etc are sent by");
      addComment("#           the browser user. This is the e-mail addess of the I2K user");
      addComment("#           Here, you can enter different addesses for each");
      addComment("#           Impose2000 server.");
      addComment("#           *** Not necessary anymore *** The e-mail addresses now come");
      addComment("#                                directly from the WebCheck user administration");
      addComment("#    <from-adr>: Replaces the 'from' e-mail address that is to be used for");
      addComment("#           correction e-mail to the Impose2000 user instead of the one coming");
      addComment("#           from the WebCheck user administration. This has been introduced");
      addComment("#           for the case that outgoing e-mails are filtered by their 'from'");
      addComment("#           line and only certain e-mail addresses are accepted at the");
      addComment("#           receiver and the e-mail would otherwise be rejected.");
      addComment("#           In order to prevent that you can use this parameter to define");
      addComment("#           a valid, useful e-mail address.");
      addComment("#           Empty string: Use normal e-mail address from the user");
      addComment("#           administration as 'from' entry in correction e-mails");
      addComment("#    <port>: (optional entry) Alternative port to be used to establish");
      addComment("#           a connection to the Impose2000-DradaNix server.");
      addComment("#           If not entered, then default (=5620)");
      addComment("#    <debuglevel>: (optional entry): With this parameter you can control");
      addComment("#           debug output from 'outside':");
      addComment("#           If not exist: Default logging settings;");
      addComment("#           If exist: values <= 0: Debugging OFF,");
      addComment("#                           Values >  0: Debug level (useful: 2 or 3)");
      addComment("#    <profiling> (optional entry): true|false if <debuglevel> is 0 (no logging)");
      addComment("#           this entry could switch on profiling. The profiling is");
      addComment("#           automatically ON if <debuglevel> is greater than 0");
      addComment("#    <newlogging> (optional entry, only JBossAS7): true|false the JBoss AS7");
      addComment("#           has a new kind of logging. DradaNix class names could be emitted");
      addComment("#           But for versions less than AS7 this will cause problems with the ");
      addComment("#           log formatting. Only use this for JBoss AS7 or higher");
      addComment("#    <logo-file>: (optional entry): Option to specify");
      addComment("#           a company logo image file for the ANServer to be addressed.");
      addComment("#           This file is then mounted on the page header of each page to be");
      addComment("#           output but the login page.");
      addComment("#           If no log file is defined the system will use a WebCheck default");
      addComment("#           logo. Necesary specification:");
      addComment("#                * Type: JPG, GIF, PNG");
      addComment("#                * the file should be located unter /customer, in which case");
      addComment("#                  you just need the name, e. g. \"banner.jpg\" In case of");
      addComment("#                  another position in the file system you have to enter");
      addComment("#                  the whole folder path.");
      addComment("#    <logo-file2>: (optional entry): Option to specify");
      addComment("#           a server/URL specific LoginLogo image file for the ANServer");
      addComment("#           to be addressed. Entering this will overwrite any file");
      addComment("#           in /customer.");
      addComment("#    <scalelogo> (optional entry): true|false: Logo is scaled instead of");
      addComment("#           fill up with white to right or trimming (default: false)");
      addComment("#    <dontoverlaplogo> (optional entry): true: Logo won't be overlayed");
      addComment("#           by top menu  (Default: false)");
      addComment("#    <in MB>: (optional entry): integer value in MB. Uploads with files");
      addComment("#             larger than this value are rejected.");
      addComment("#             Default value is currently 1 GB. This value must be smaller");
      addComment("#             than 2 GB! Higher values are ignored.");
      addComment("#    <Mime Types>: <MIME type>{,<MIME type>");
      addComment("#    <MIME Type>: (optional enrty) Uploadable file formats. If you enter");
      addComment("#             _additional_ MIME types, they will be accepted");
      addComment("#             in addition to the internal default value. Internal default");
      addComment("#             is currently \"application/pdf,image/jpeg,image/tiff\" and");
      addComment("#             archive formats  \"application/x-tar, application/zip\",");
      addComment("#             i. e. PDF, JPGs and Tiffs are accepted. In addition you have");
      addComment("#             the option to upload certain archive formats.");
      addComment("#             You have to enter either a single format or a list of");
      addComment("#             different MIME types linked with ','.");
      addComment("#    <secs>: value in seconds. value <=0: OFF");
      addComment("#");
      addComment("# L o g i n  logo (per \"/customer/dradanix_login_logo.jpg\"");
      addComment("# Independent of the company logo entries (s. \"<logo-file>\") in the");
      addComment("# server section you have the option to determine a login logo.");
      addComment("# This is not done in the configuration file, though,");
      addComment("# but by placing a file in /customer:");
      addComment("#   Saving in the folder /customer an image file \"dradanix_login_logo.jpg\"");
      addComment("#   it will replace it as the login logo in the login form.");
      addComment("#   The login logo defined like this will ONLY appear in the login HTML.");
      addComment("#   AFTER the login you will see in the following forms");
      addComment("#   the configured   c u s t o m e r  logo of the respective servers (or");
      addComment("#   the WebCheck default logo, if no customer logo is defined).");
      addComment("# L o g i n  logo (per \"<logo-file2>\" in server section):");
      addComment("# With this you can defined a special login logo for each URL:");
      addComment("#   This overwrites a generally defined login logo that has been");
      addComment("#   defined by \"/customer/dradanix_login_logo.jpg\" (s. above).");
      addComment("#   The system will use the first entry found for any URL, i. e.");
      addComment("#   usually the one of the master server. As a result it does not really depend");
      addComment("#   on the server but the URL");
      addComment("#");
      addComment("# C o m a n y  logo (per \"<logo-file>\" in server section):");
      addComment("# As described above you enter the company logo for the (I2K-)ANserver in the");
      addComment("# respective server section. This appears at the top of each page");
      addComment("# and denotes the actual company computer assigned to the DradaNix session.");
      addComment("#");
      addComment("# C u s t o m e r  logo (per I2K-WebCheck user administration):");
      addComment("# With the help of the WebCheck user administration of the respective");
      addComment("# Impose2000 computer (Anserver computer) you can assign the customer logo");
      addComment("# to a user. If a customer logo is entered for the respective user");
      addComment("# it is displayed to its left in the page header, too.");
      addComment("# For that reason you should limit the size of the customer logo.");
      addComment("# In the page header the system will place the customer logo left-aligned and");
      addComment("# the company logo right-aligned. In the overall logo section these logos are");
      addComment("# aligned in the middle vertically.");
      addComment("##############################################################################");
      // The example blocks are comments, so a freshly generated file contains no active AN_SERVER
      // entry.
      addComment("# Example:");
      addComment("#");
      addComment("# AN_SERVER = {");
      addComment("#     URL = \"https://www.mycompany.de\";");
      addComment("#     PROXY_URL = \"webcheck-server\";");
      addComment("#     NAME = \"i2k_server1\";");
      addComment("#     DESC = \"mycompany\";");
      addComment("#     EMAIL = \"i2k-team@mycompany.de\";");
      addComment("#     PORT = 5620;");
      addComment("#     DEBUG = 2;");
      addComment("#     PROFILING = true;");
      addComment("#     COMPANY_LOGO = \"mycompany-logo.jpg\";");
      addComment("#     LOGIN_LOGO = \"mylogin-logo.jpg\";");
      addComment("#     MAX_UPLOAD_SIZE = 100;");
      addComment("#     UPLOAD_CONTENT_TYPES = \"image/tiff\";");
      addComment("#     AUTOREFRESH_INTERVAL = 30;");
      addComment("# }");
      addComment("#");
      addComment("# SMTP_SERVER = {");
      addComment("#    NAME = \"mailhost\";");
      addComment("# }");
      addComment("#");
      addComment("# #End of configuration file");
   }

   /**
    * Logging helpers prefix every message with the class name so configuration messages can be
    * told apart in the shared ANlogger output; they are static so the static readers can use them.
    */
   private static void debug( String msg )
   {
      ANlogger.debug( "ANserverConf: " + msg );
   }

   private static void error( String msg )
   {
      ANlogger.error( "ANserverConf: " + msg );
   }

   private static void info( String msg )
   {
      ANlogger.info( "ANserverConf: " + msg );
   }

   /**
    * Returns the code left by the last constructor, write or lookup call; for getServer it is the
    * way to tell "not initialised" (IS_NULL) from "no match" (NONE), since both return null.
    */
   public int getError()
   {
      return error;
   }

   /**
    * Reports init, i.e. whether the constructor managed to read or create the file.
    */
   public boolean exist()
   {
      return init;
   }

   /**
    * Sets the entry's status to the first failing check in a fixed order: 0 all passed, 2 name not
    * resolvable, 3 host not reachable, 4 nothing answering on the port, 6 empty or null URL, 5
    * invalid e-mail. For example an unknown host with an empty URL gets 2, not 6, because the
    * checks stop at the first failure. An empty or null e-mail is accepted.
    */
   public void checkStatus( ANserverObj obj )
   {
      obj.setStatus(0);
      if ( !ANnetBase.resolveName( obj.getServerName() ) )
      {    // Falscher Servername
         obj.setStatus(2);
         return;
      }
      if ( !ANnetBase.checkHost( obj.getServerName() ) )
      {    // Kein Ping vom WebCheckserver
         obj.setStatus(3);
         return;
      }
      if ( !ANnetBase.checkService( obj.getServerName(), obj.getPort() ) )
      {    // Kein Socket zu dem Port gefunden
         obj.setStatus(4);
         return;
      }
      if ( (obj.getURL() == null) ||
           obj.getURL().equals( "" ) )
      {    // Kein gueltiger URL-Wert
         obj.setStatus(6);
         return;
      }
      if ( (obj.getEMail() != null) &&
           (!obj.getEMail().equals( "" ) ) )
      {
         if ( !MailBase.validateEMailAddress( obj.getEMail() ) )
         {
            obj.setStatus(5);
            return;
         }
      }
   }

   /**
    * Like checkStatus but only checks name resolution (2) and host reachability (3); there is no
    * port or address check for the SMTP host, and nothing happens when no SMTP block was read.
    */
   public void checkSMTP()
   {
      if ( smtpServer == null )
         return;
      smtpServer.setStatus(0);
      if ( !ANnetBase.resolveName( smtpServer.getServerName() ) )
      {    // Falscher Servername
         smtpServer.setStatus(2);
         return;
      }
      if ( !ANnetBase.checkHost( smtpServer.getServerName() ) )
      {    // Kein Ping vom WebCheckserver
         smtpServer.setStatus(3);
         return;
      }
   }

   /**
    * Refreshes the status of every server entry, skipping comments and null slots, then the SMTP
    * server; the Solbevio and global settings are not checked. Both read and write call it, so
    * statuses are current after loading and before saving.
    */
   public void checkAllStatus()
   {
      ANserverObj obj;

      for (int i=0; i<srvarr.size(); i++)
      {
         ANserverConfObj iObj = (ANserverConfObj)srvarr.elementAt( i );
         if ( iObj != null )
            if ( iObj.getType() == 0 )   // Server-Eintrag
            {
               obj = (ANserverObj)iObj;
               checkStatus( obj );
            }
      }
      checkSMTP();
   }

   /**
    * Entries are unique by server name: if searchServer finds one with the same name, srv is not
    * appended and srv.assign is called with the existing entry instead. searchServer returns null
    * while init is false, so in that state srv is always appended.
    */
   public void add( ANserverObj srv )
   {
      ANserverObj obj;

      obj = searchServer( srv.getServerName() );
      if ( obj != null )
      {   // Naechste Server-Entry mit gleichem Namen nicht anfuegen,
          // sondern nur die noch fehlenden Userdaten mit aufnehmen:
         srv.assign( obj );
      }
      else
         srvarr.add( srv );
   }

   /**
    * Only renames an existing SMTP entry; when the file had no complete SMTP_SERVER block
    * smtpServer is null and the call does nothing.
    */
   public void addSMTP( String name )
   {
      if ( smtpServer != null )
         smtpServer.setServerName( name );
   }

   /**
    * Removes only the first entry whose name matches exactly, returning false when there is none
    * or when init is false.
    */
   public boolean remove( String name )
   {
      ANserverObj obj = searchServer( name );
      if ( obj != null )
      {
         srvarr.remove( obj );
         return true;
      }
      else
         return false;
   }

   /**
    * Consumes attributes up to the closing "}"; unknown keys are skipped. NAME defaults to "" and
    * the auth fields stay null when absent. If the data ends before "}", attr is null and no
    * object is returned, so an unterminated block yields no SMTP server at all.
    */
   private ANserverObj readSMTPServer( DataIO fd ) throws IOException
   {
      ANserverObj smtp = null;
      Attribute attr;
      String name = "";
	  String smtpuser = null;
      String smtppwd = null;

      attr = fd.readAttribute();
      while ( (attr != null) &&
              (!attr.is( SECTION_END )) )
      {
         if ( attr.is( SERVER_NAME ) )
            name = attr.getValueAsStr();
        else if ( attr.is( SMTP_AUTH_USER ) )
            smtpuser = attr.getValueAsStr();
        else if ( attr.is( SMTP_AUTH_PWD ) )
            smtppwd = attr.getValueAsStr();
         attr = fd.readAttribute();
      }

      if ( attr != null )
      {
         smtp = new ANserverObj( name );
         smtp.setSMTPUser( smtpuser );
         smtp.setSMTPPwd( smtppwd );
         smtppwd = "****************************";
         debug( "readSMTPServer: generated SMTPServername=" + smtp );
      }
      return smtp;
   }

   /**
    * MODE defaults to MODE_DRADANIX and, unlike the AN_SERVER reader, is taken without a range
    * check; BACKGROUND stays null when absent, which makes writeSolbevio omit it. Returns null for
    * an unterminated block.
    */
   private ANserverObj readSolbevio( DataIO fd ) throws IOException
   {
      ANserverObj solbevio = null;
      Attribute attr;
      int solbevio_mode = MODE_DRADANIX;
      String solbevio_background = null;

      attr = fd.readAttribute();
      while ( (attr != null) &&
              (!attr.is( SECTION_END )) )
      {
         if ( attr.is( SERVER_MODE ) )
            solbevio_mode = attr.getValueAsInt();
         else if ( attr.is( SERVER_BACKGROUND ) )
            solbevio_background = attr.getValueAsStr();
         attr = fd.readAttribute();
      }

      if ( attr != null )
      {
         solbevio = new ANserverObj( solbevio_mode, solbevio_background );
         debug( "readSolbevio: generated solbevio settings=" + solbevio );
      }
      return solbevio;
   }

   /**
    * Static so both the instance read and the static readGlobalValues() can use it. A repeated key
    * overrides an earlier one, and an unterminated block returns null.
    */
   private static ANserverObj readGlobalValues( DataIO fd ) throws IOException
   {
      ANserverObj globalValues = null;
      Attribute attr;
      // Tri-state so that an absent key stays distinguishable from an explicit false;
      // writeGlobalValues writes the key only when this is 0 or 1, so a round trip keeps it
      // absent.
      int passiveConnectionMode = -1; // 1: passiv, 0: aktiv, -1: Nicht gesetzt
      String uriEncoding = "";

      attr = fd.readAttribute();
      while ( (attr != null) &&
              (!attr.is( SECTION_END )) )
      {
         if ( attr.is( GLOBAL_PASSIVE_CONNECTION_MODE ) )
         {
            boolean isON = attr.getValueAsBool();
            if ( isON )
               passiveConnectionMode = 1;
            else
               passiveConnectionMode = 0;
         }
         else if ( attr.is( GLOBAL_URI_ENCODING ) )
         {
            uriEncoding = attr.getValueAsStr();
         }
         attr = fd.readAttribute();
      }

      if ( attr != null )
      {
         globalValues = new ANserverObj( uriEncoding, passiveConnectionMode );
         // Gleich am Anfang die Daten auswerten
         Userdata.setURIEncoding( uriEncoding );
         debug( "readGlobalValues: generated global settings=" + globalValues );
      }
      return globalValues;
   }


   /**
    * Parses one AN_SERVER block into an ANserverObj, starting from defaults: active, port 5620, no
    * debug level (-1), no upload limit (-1), mode MODE_DRADANIX and an autorefresh of 30 seconds.
    * Unknown keys are ignored, and a later duplicate key overwrites an earlier one. Returns null
    * when the data ends before "}".
    */
   private ANserverConfObj readANServer( DataIO fd ) throws IOException
   {
      Attribute attr;
      String url = "", proxy = "";
      String name = "";
      String desc = "";
      boolean active = true;
      String email = "";
      int port = 5620;
      String companylogo = "";
      String loginlogo = "";
      int debugmode = -1;
      boolean profiling = false;
      boolean newlogging = false;
      int maxUploadSize = -1;
      String uploadContentTypes = null;
      int mode = MODE_DRADANIX;
      boolean master = false;
      String replacementfrom = "";
      boolean scalelogo = false;
      boolean dontoverlaplogo = false;
      int autorefreshinterval = 30;

      attr = fd.readAttribute();
      while ( (attr != null) &&
              (!attr.is( SECTION_END )) )
      {
         // Comment lines inside a server block are only logged; they are not added to srvarr, so
         // they disappear when the file is written back.
         if ( attr.is( COMMENT ) )
         {
            ANcommentObj co;
            co = new ANcommentObj( attr.value() );
            debug( "readANServer: Comment=" + co );
         }
         else if ( attr.is( SERVER_URL ) )
            url = attr.getValueAsStr();
         else if ( attr.is( SERVER_PROXY ) )
            proxy = attr.getValueAsStr();
         else if ( attr.is( SERVER_NAME ) )
            name = attr.getValueAsStr();
         else if ( attr.is( SERVER_DESC ) )
            desc = attr.getValueAsStr();  // obsolet
         else if ( attr.is( SERVER_EMAIL ) )
            email = attr.getValueAsStr();
         else if ( attr.is( SERVER_REPLACEMENT_FROM ) )
            replacementfrom = attr.getValueAsStr();
         else if ( attr.is( SERVER_PORT ) )
            port = attr.getValueAsInt();
         else if ( attr.is( SERVER_DEBUG ) )
            debugmode = attr.getValueAsInt();
         else if ( attr.is( SERVER_PROFILING ) )
            profiling = attr.getValueAsBool();
         else if ( attr.is( SERVER_NEWLOGGING ) )
            newlogging = attr.getValueAsBool();
         else if ( attr.is( SERVER_LOGIN_LOGO ) )
            loginlogo = attr.getValueAsStr();
         else if ( attr.is( SERVER_COMPANY_LOGO ) )
            companylogo = attr.getValueAsStr();
         else if ( attr.is( SERVER_SCALE_LOGO ) )
            scalelogo = attr.getValueAsBool();
         else if ( attr.is( SERVER_DONT_OVERLAP_LOGO ) )
            dontoverlaplogo = attr.getValueAsBool();
         else if ( attr.is( SERVER_MAX_UPLOAD_SIZE ) )
         {
            // Capped just below 2048 MB: 5000 and 2048 both become 2047, while 2047 or a negative
            // value stays as read.
            maxUploadSize = attr.getValueAsInt();
            if ( maxUploadSize >= 2048 )
               maxUploadSize = 2047;
         }
         else if ( attr.is( SERVER_UPLOAD_CONTENT_TYPES ) )
            uploadContentTypes = attr.getValueAsStr();
         else if ( attr.is( SERVER_ACTIVE ) )
            active = attr.getValueAsBool();
         else if ( attr.is( SERVER_MASTER ) )
            master = attr.getValueAsBool();
         else if (attr.is( SERVER_AUTOREFRESH_INTERVAL ) )
         {
            // Clamped into 0..300 seconds: -5 and 0 become 0 (off), 600 becomes 300, 45 stays 45.
            // The result is therefore never negative, so the setter call after the loop always
            // runs.
            autorefreshinterval = attr.getValueAsInt();
            if ( autorefreshinterval <= 0 )
               autorefreshinterval = 0;
            else if ( autorefreshinterval > 300 )
               autorefreshinterval = 300;
         }
         else if ( attr.is( SERVER_MODE ) )
         {
            // Out-of-range modes fall back to MODE_DRADANIX, e.g. MODE = 4 or MODE = 0 both end up
            // as 1, with a debug message.
            mode = attr.getValueAsInt();
            if (( mode < MODE_DRADANIX ) ||
                ( mode > MODE_ARTNETSOFTPROOF ) )
            {
               debug( "readANServer: unknown value " +
                      mode + " for " + SERVER_MODE );
               mode = MODE_DRADANIX;
            }
         }

         attr = fd.readAttribute();
      }

      if ( attr != null )
      {
         ANserverObj so;

         // The constructor already receives the active flag; setActive after it applies it again.
         so = new ANserverObj( url, proxy, name, desc,
                               active, email,
                               port, companylogo, maxUploadSize, uploadContentTypes,
                               mode, replacementfrom );
         // The default -1 means "not given", so the object keeps its own default debug level;
         // writeANServer uses the same rule and writes DEBUG only for values of 0 or more.
         if ( debugmode >= 0 )
            so.setDebugmode( debugmode );
         so.setProfiling( profiling );
         so.setNewLogging( newlogging );
         so.setActive( active );
         // The master, scale and overlap setters only switch their flags on, so a false in the
         // file leaves the object's default untouched.
         if ( master )
         {
            so.setMaster();
         }
         if ( scalelogo )
            so.setScaleLogo();
         if ( dontoverlaplogo )
            so.setDontOverlapLogo();
         // An empty LOGIN_LOGO leaves the object's login logo as the constructor set it.
         if ( (loginlogo != null) &&
              (!loginlogo.equals( "" ) ) )
         {  // ein Login-Logo ist gegeben:
            so.setLoginLogo( loginlogo );
         }
         if ( autorefreshinterval >= 0 )
         {
            so.setAutoRefreshInterval( autorefreshinterval );
         }

         debug( "readANServer: generated ANServername=" + so );
         return so;
      }
      else
         return null;
   }

// Debug-Ausgabe eines Server-Eintrags
   private void debugSrv( ANserverObj srv )
   {
      // Dumps one server entry to the debug log: a negative port and a maximum upload size of 0 or
      // less are shown as defaults, the debug level only when above 0, and the company logo is the
      // value of getCustomerLogo.
      debug( "found: external url= " + srv.getURL() );
      debug( "       proxy url   = " + srv.getProxyURL() );
      debug( "       server      = " + srv.getServerName() );
      debug( "       desc        = " + srv.getServerDesc() );
      if ( srv.getActive() )
         debug( "       active        = Ja" );
      else
         debug( "       active        = Nein" );
      if ( srv.isMaster() )
         debug( "       master        = Ja" );
      else
         debug( "       master        = Nein" );
      debug( "       email       = " + srv.getEMail() );
      if ( srv.getPort() < 0 )
         debug( "       port        =<default>" );
      else
         debug( "       port        = " + srv.getPort() );
      debug( "       company logo= " + srv.getCustomerLogo() );
      debug( "       login   logo= " + srv.getLoginLogo() );
      if ( srv.getMaxUploadSize() <= 0 )
         debug( "       maxUploadSize=<default>" );
      else
         debug( "       maxUploadSize=" + srv.getMaxUploadSize() + " MB" );
      debug( "       uploadContentTypes=" + srv.getUploadContentTypes() );
      if ( srv.getDebugmode() > 0 ) // any logging
         debug( "       debug       = " + srv.getDebugmode() );
      debug( "       language    = " + srv.getLanguage() );
      debug( "       status      = " + srv.getStatus() );
      debug( "       replacement-from  = " + srv.getReplacementFrom() );
   }
   /**
    * Parses the whole file: each top-level comment becomes a comment object in srvarr, and each
    * "{" section is dispatched by name. AN_SERVER entries are appended in file order, while a
    * repeated SMTP, Solbevio or global block replaces the earlier one, even with null if the later
    * block is unterminated. It is only called on a fresh instance, so srvarr is not cleared first.
    */
   private boolean read()
   {
      DataIO fd;
      Attribute sectionID = null;

      try
      {
         // The flag is true here and false in write, where the temporary file is created.
         fd = new DataIO( filename, true );
      if ( (fd == null) ||
           (!fd.opened()) )
           return false;

         sectionID = fd.readSection();
         // The loop ends at the end of the data (null) or at an empty section attribute.
         while ( (sectionID != null) &&
                 (!sectionID.isEmpty()) )
         {
            ANserverConfObj obj;
            // A top-level comment keeps its position relative to the AN_SERVER entries, because
            // both are appended to the same Vector.
            if ( sectionID.is( "#" ) )
            {
               obj = new ANcommentObj( sectionID.value() );
               if ( obj != null )
                  srvarr.add( obj );
            }
            else if ( sectionID.is( "{" ) )
            {
             if ( sectionID.value().equalsIgnoreCase(SECTION_NAME_SMTP) )
            {
               smtpServer = readSMTPServer( fd );
            }
             else if ( sectionID.value().equalsIgnoreCase(SECTION_NAME_SOLBEVIO) )
            {
               solbevio = readSolbevio( fd );
            }
             else if ( sectionID.value().equalsIgnoreCase(SECTION_NAME_AN) )
            {
               // A null result means the block ran to the end of the file without "}", and the
               // entry is dropped.
               obj = readANServer( fd );
               if ( obj != null )
                  srvarr.add( obj );
            }
             else if ( sectionID.value().equalsIgnoreCase(SECTION_NAME_GLOBALVALUES) )
            {
               globalValues = readGlobalValues( fd );
            }
            }
            sectionID = fd.readSection();
         }

         fd.close();
      }
      catch ( IOException e)
      {
         // On an IOException everything parsed so far stays in place, but checkAllStatus is
         // skipped and false makes the constructor clear init.
         error( "IOException while reading " + ANserverConf.filename );
         return false;
      }

      // Statuses are computed only after a complete, successful parse.
      checkAllStatus();
      return true;
   }

   /**
    * Each block is preceded by a blank line at indent 0. AUTH_USER is written only when non-empty,
    * but AUTH_PWD whenever it is non-null, so an empty password read from the file is written back
    * as an empty value.
    */
   private void writeSMTPServer( DataIO fd, ANserverObj smtp ) throws IOException
   {
      if ( smtp == null )
         return;

      fd.writeLn();
      fd.setIndent( 0 );
      fd.writeSectionBegin( SECTION_BEGIN_SMTP );
      fd.writeAttribute( new Attribute( SERVER_NAME, smtp.getServerName() ) );
      if (( smtp.getSMTPUser() != null ) && (!smtp.getSMTPUser().equals("")))
          fd.writeAttribute( new Attribute( SMTP_AUTH_USER, smtp.getSMTPUser() ) );
      if ( smtp.getSMTPPwd() != null )
          fd.writeAttribute( new Attribute( SMTP_AUTH_PWD, smtp.getSMTPPwd() ) );
      fd.writeSectionEnd();
   }

   /**
    * MODE is always written, while BACKGROUND is written only when it is non-null, matching
    * readSolbevio's null default.
    */
   private void writeSolbevio( DataIO fd, ANserverObj solbevio ) throws IOException
   {
      if ( solbevio == null )
         return;

      fd.writeLn();
      fd.setIndent( 0 );
      fd.writeSectionBegin( SECTION_BEGIN_SOLBEVIO );
      fd.writeAttribute( new Attribute( SERVER_MODE, solbevio.getMode() ) );
      if ( solbevio.getSolbevioBackground() != null )
        fd.writeAttribute( new Attribute( SERVER_BACKGROUND, solbevio.getSolbevioBackground() ) );
      fd.writeSectionEnd();
   }

   /**
    * Passive mode is written as a boolean, true only for 1; -1 (unset) omits the key, so a file
    * with PASSIVE_CONNECTION_MODE = false reads as 0 and is written back as false, while a file
    * without it stays without it.
    */
   private void writeGlobalValues( DataIO fd, ANserverObj globalValues ) throws IOException
   {
      if ( globalValues == null )
         return;
      fd.writeLn();
      fd.setIndent( 0 );
      fd.writeSectionBegin( SECTION_BEGIN_GLOBALVALUES );
      if ( globalValues.getPassiveConnectionMode() > -1 )
         fd.writeAttribute( new Attribute( GLOBAL_PASSIVE_CONNECTION_MODE, (globalValues.getPassiveConnectionMode()==1) ) );
      if ( globalValues.getURIEncoding() != null && globalValues.getURIEncoding().length() > 0 )
         fd.writeAttribute( new Attribute( GLOBAL_URI_ENCODING, globalValues.getURIEncoding() ) );
      fd.writeSectionEnd();
   }

   /**
    * Writes a server block, leaving out keys that hold their reader default: port 5620 or a
    * negative port (either one reads back as 5620), ACTIVE when true, an empty login logo or
    * content-type list. It needs non-null description, e-mail, customer logo and replacement-from
    * strings, because these are compared with equals directly. Autorefresh is written whenever it
    * is not negative, which holds for every entry read by readANServer.
    */
   private void writeANServer( DataIO fd, ANserverObj obj ) throws IOException
   {
      if ( obj == null )
         return;

      fd.writeLn();
      fd.setIndent( 0 );
      fd.writeSectionBegin( SECTION_BEGIN_AN );
      fd.writeAttribute( new Attribute( SERVER_URL, obj.getURL() ) );
      fd.writeAttribute( new Attribute( SERVER_PROXY, obj.getProxyURL() ) );
      fd.writeAttribute( new Attribute( SERVER_NAME, obj.getServerName() ) );
      if ( !obj.getServerDesc().equals( "" ) )
         fd.writeAttribute( new Attribute( SERVER_DESC, obj.getServerDesc() ) );
      if ( !obj.getEMail().equals( "" ) )
         fd.writeAttribute( new Attribute( SERVER_EMAIL, obj.getEMail() ) );
      if ( (obj.getPort() != 5620) &&      // Default-Port
           (obj.getPort() > -1) )
         fd.writeAttribute( new Attribute( SERVER_PORT, obj.getPort() ) );
      if (  obj.getDebugmode() >= 0 ) // any Logging activated
         fd.writeAttribute( new Attribute( SERVER_DEBUG, obj.getDebugmode() ) );
      if ( obj.getProfiling() )
         fd.writeAttribute( new Attribute( SERVER_PROFILING, true ) );
      if ( obj.getNewLogging() )
         fd.writeAttribute( new Attribute( SERVER_NEWLOGGING, true ) );
      if ( (obj.getLoginLogo() != null) && (!obj.getLoginLogo().equals( "" )) )
         fd.writeAttribute( new Attribute( SERVER_LOGIN_LOGO, obj.getLoginLogo() ) );
      if ( !obj.getCustomerLogo().equals( "" ) )
         fd.writeAttribute( new Attribute( SERVER_COMPANY_LOGO, obj.getCustomerLogo() ) );
      if ( obj.getScaleLogo() )
         fd.writeAttribute( new Attribute( SERVER_SCALE_LOGO, true ) );
      if ( obj.getDontOverlapLogo() )
         fd.writeAttribute( new Attribute( SERVER_DONT_OVERLAP_LOGO, true ) );
      if ( obj.getMaxUploadSize() >= 0 )
         fd.writeAttribute( new Attribute( SERVER_MAX_UPLOAD_SIZE, obj.getMaxUploadSize() ) );
      if ( (obj.getUploadContentTypes() != null) &&
           (!obj.getUploadContentTypes().equals( "" )) )
         fd.writeAttribute( new Attribute( SERVER_UPLOAD_CONTENT_TYPES, obj.getUploadContentTypes() ) );
      if ( !obj.getActive() )
         fd.writeAttribute( new Attribute( SERVER_ACTIVE, obj.getActive() ) );
      if ( obj.isMaster() )
         fd.writeAttribute( new Attribute( SERVER_MASTER, true ) );
      if ( !obj.getReplacementFrom().equals( "" ) )
         fd.writeAttribute( new Attribute( SERVER_REPLACEMENT_FROM,
                                           obj.getReplacementFrom() ) );
      if ( obj.getAutoRefreshInterval() >= 0 )
         fd.writeAttribute( new Attribute( SERVER_AUTOREFRESH_INTERVAL ,
                                           obj.getAutoRefreshInterval() ) );
      fd.writeSectionEnd();
   }

   /**
    * Hands the stored comment text to DataIO, which writes it as a comment line.
    */
   private void writeANComment( DataIO fd, ANcommentObj obj ) throws IOException
   {
      if ( obj == null )
         return;

      fd.writeComment( obj.getComment() );
   }


   /**
    * Saves the configuration: it refreshes all statuses, writes srvarr in order (server blocks and
    * comments interleaved as read), then the SMTP, Solbevio and global blocks. The output goes to
    * a temporary file, and only when that has been closed is the current file moved to a backup
    * name and the temporary file renamed into its place. After a save the SMTP, Solbevio and
    * global blocks therefore always follow the server entries, whatever their position in the
    * original file.
    */
   private boolean write()
   {
      ANserverConfObj obj;
      DataIO fd;
      String tempFilename = filename + ".temp";
      Calendar rightNow = Calendar.getInstance();
      // Day, month (Calendar months are 0-based, hence the +1) and year are concatenated without
      // separators to form part of the backup name.
      String datum = ""+rightNow.get(Calendar.DAY_OF_MONTH)+
                      ""+(rightNow.get(Calendar.MONTH)+1)+
                      ""+rightNow.get(Calendar.YEAR);
      Random rd = new Random();
      // A random int, which may be negative, is appended after a hyphen so that repeated saves on
      // the same day get different backup names.
      int num = rd.nextInt();
      String saveFilename = filename + ".sav" +
                      datum + "-" + num;

      checkAllStatus();

      try
      {
         // Writes to the temporary file so the live file is not touched until the whole content
         // has been produced.
         fd = new DataIO( tempFilename, false );
         if ( fd == null )
         {
            error = CANNOT_CREATE;
            error( "Cannot open " + filename + " for writing!" );
            return false;
         }

         for (int i=0; i<srvarr.size(); i++)
         {
            obj = srvarr.elementAt( i );
            // Dispatches on getType: 0 is a server entry and 1 a comment; any other type is not
            // written.
            if ( obj != null )
               if ( obj.getType() == 0 )        // Server-Eintrag
                  writeANServer( fd, (ANserverObj)obj );
               else if ( obj.getType() == 1 )   // Kommentar
                  writeANComment( fd, (ANcommentObj)obj );
         }

         writeSMTPServer( fd, smtpServer );
         writeSolbevio( fd, solbevio );
         writeGlobalValues( fd, globalValues );

         fd.close();

         // Order matters: the current file is moved aside first, then the temporary file takes its
         // name, and it is made readable and writable by its owner only (mode 600), since it can
         // hold an SMTP password.
         DirAcces.rename( ANserverConf.filename, saveFilename );
         DirAcces.rename( tempFilename, ANserverConf.filename );
         DirAcces.chMod( ANserverConf.filename, "600");

         return true;
      }
      catch ( IOException e)
      {
         // On any IOException during writing, no rename has happened yet if it came from the
         // writer calls, and the method reports CANNOT_CREATE.
         error = CANNOT_CREATE;
         error( "IOException while writing " + ANserverConf.filename );
         return false;
      }
   }

// Testet, ob der Server schon in der Liste enthalten ist
   private boolean alreadyExists( ANserverList list, ANserverObj an )
   {
      // Duplicates are judged by server name only, via the list's own search.
      ANserverObj obj = list.search( an.getServerName() );

      if ( obj != null )
         return true;
      else
         return false;
   }

   /**
    * Collects, in file order, the active server entries whose match accepts url, skipping a second
    * entry with the same server name; the first active matching entry flagged master becomes the
    * list's master. It returns null both when init is false (error IS_NULL) and when nothing
    * matched (error stays NONE, an error is logged).
    */
   public ANserverList getServer( String url )
   {
      ANserverConfObj obj;
      ANserverObj an;
      ANserverList list = new ANserverList();

      error = NONE;
      if ( !init )
      {
         error = IS_NULL;
         return null;
      }
      for (int i=0; i<srvarr.size(); i++)
      {
         obj = (ANserverConfObj)srvarr.elementAt( i );
         if ( obj != null )
            if ( obj.getType() == 0 )   // Server-Eintrag
            {
               an = (ANserverObj)obj;
               if ( an.match( url ) )
               {
                  if (( an.getActive() ) &&
                      (!alreadyExists( list, an )))
                  {   // Gleiche Server werden nicht doppelt in der Liste erfasst!
                     // The master is only chosen among entries actually added, so an inactive or
                     // duplicate master is never selected.
                     list.add( an );
                     if ( (an.isMaster()) &&
                          (list.master() == null) )
                     {
                        info( "getServer: master found=>" +
                           an.getServerName() + "<" );
                        list.setMaster( an );
                     }
                     info( "getServer: (for URL=" + url + "):matching Server=" +
                           an.getServerName() );
                  }
                  else if ( !an.getActive() )
                     info( "getServer: non-active server ignored=>" +
                           an.getServerName() + "<" );
                  else
                     info( "getServer: " + an.getServerName() + " already exists in list, ignored" );
               }
               else
                  info( "getServer: (for URL=" + url + "):NO MATCH with " +
                        an.getServerName() );
            }
      }

      if ( list.size() <= 0 )
      {
         error( "getServer: no server found for URL=" + url + " !!" );
         return null;
      }

      return list;
   }

   /**
    * Restarts the walk: the cursor is set to -1 so that nextServer's increment begins scanning at
    * index 0.
    */
   public ANserverObj firstServer()
   {
      error = NONE;
      if ( !init )
      {
         error = IS_NULL;
         return null;
      }
      serverArrayIndex = -1;        // Wird von nextServer() direkt wieder in 0 gewandelt (s.u.)
      return nextServer();
   }

   /**
    * Returns the next server entry after the cursor, skipping comments. With srvarr = [comment,
    * server, comment], firstServer scans from 0 and returns the server at index 1. The following
    * call scans from 2, finds only a comment, sets the cursor to 3 and returns null, and further
    * calls stop at the guard. With an empty srvarr the guard (-1 >= -1) returns null at once.
    */
   public ANserverObj nextServer()
   {
      error = NONE;
      if ( !init )
      {
         error = IS_NULL;
         return null;
      }
      // Guards against stepping past the last element; once the cursor has reached the end, the
      // guard keeps returning null until firstServer resets it.
      if ( serverArrayIndex >= srvarr.size()-1 )
         return null;
      serverArrayIndex++;

      for (int i=serverArrayIndex; i<srvarr.size(); i++)
      {
         ANserverConfObj iObj = (ANserverConfObj)srvarr.elementAt( i );
         if ( iObj != null )
            if ( iObj.getType() == 0 )   // Server-Eintrag
            {
               serverArrayIndex = i;
               return (ANserverObj)iObj;
            }
      }
      serverArrayIndex = srvarr.size();
      return null;
   }

   /**
    * Returns the first server entry whose stored NAME equals name exactly, case-sensitively and as
    * a whole string, or null when there is none or when init is false (error IS_NULL).
    */
   public ANserverObj searchServer( String name )
   {
      ANserverConfObj obj = null;
      ANserverObj an;

      error = NONE;
      if ( !init )
      {
         error = IS_NULL;
         return null;
      }
      for (int i=0; i<srvarr.size(); i++)
      {
         obj = (ANserverConfObj)srvarr.elementAt( i );
         if ( obj != null )
            if ( obj.getType() == 0 )   // Server-Eintrag
            {
               an = (ANserverObj)obj;
               if ( an.getServerName().equals( name ) )
               {
                  info( "searchServer: (name=" + name + "): found URL=" +
                        an.getURL() );
                  return an;
               }
            }
      }

      return null;
   }

   /**
    * The getters return the held objects themselves, so changes made through them are included in
    * the next saveServerConf.
    */
   public ANserverObj getSMTPServer()
   {
      return smtpServer;
   }

   public ANserverObj getGlobalValues()
   {
      return globalValues;
   }

   public ANserverObj getSolbevio()
   {
      return solbevio;
   }

   /**
    * Tests the MODE_SOLBEVIO bit: mode 2 or 3 gives true, mode 1 gives false, and so does a
    * missing Solbevio block.
    */
   public boolean isSolbevio()
   {
      if ( solbevio == null )
         return false;
      return ((solbevio.getMode() & MODE_SOLBEVIO) == MODE_SOLBEVIO);
   }

   /**
    * Public save entry point; it refuses with IS_NULL when the constructor never managed to read
    * or create the file, otherwise it writes through the temporary file and backup rename in
    * write.
    */
   public boolean saveServerConf()
   {
      error = NONE;
      if ( !init )
      {
         error = IS_NULL;
         return false;
      }
      return write();
   }
   /**
    * Scans the whole file like read, but keeps only the GLOBALVALUES block in the field, skipping
    * comments and every other section, then refreshes statuses. Returns false if the file cannot
    * be opened or an IOException occurs.
    */
   private boolean readGlobals()
   {
	   DataIO fd;
	   Attribute sectionID = null;

	   try
	   {
	      fd = new DataIO( filename, true );
	      if ( (fd == null) ||
	           (!fd.opened()) )
	           return false;

	         sectionID = fd.readSection();
	         while ( (sectionID != null) &&
	                 (!sectionID.isEmpty()) )
	         {
	            if ( sectionID.is( "#" ) )
	            {}
	            else if ( sectionID.is( "{" ) )
	            {
	            	if ( sectionID.value().equalsIgnoreCase(SECTION_NAME_GLOBALVALUES) )
	            	{
	            		globalValues = readGlobalValues( fd );
	            	}
	            }
	            sectionID = fd.readSection();
	         }
	         fd.close();
	      } catch ( IOException e)
	      {
	         error( "IOException while reading " + ANserverConf.filename );
	         return false;
	      }

	      checkAllStatus();
	      return true;
   }

   
   /**
    * Static lookup that needs no instance: it scans the file and returns the last complete
    * GLOBALVALUES block, or null when the file cannot be opened, has no such block or fails to
    * read. It resolves to the private readGlobalValues(DataIO) by parameter list, so reading a
    * block still passes its URI encoding to Userdata.
    */
   public static ANserverObj readGlobalValues() {
	   ANserverObj globalValuesObj = null;
	   DataIO fd;
	   Attribute sectionID = null;

	   try
	   {
	      fd = new DataIO( filename, true );
	      if ( (fd == null) ||
	           (!fd.opened()) )
	           return null;

	      sectionID = fd.readSection();
	         while ( (sectionID != null) &&
	                 (!sectionID.isEmpty()) )
	         {
	            if ( sectionID.is( "#" ) )
	            {}
	            else if ( sectionID.is( "{" ) )
	            {
	            	if ( sectionID.value().equalsIgnoreCase(SECTION_NAME_GLOBALVALUES) )
	            	{
	            		globalValuesObj = readGlobalValues( fd );
	            	}
	            }
	            sectionID = fd.readSection();
	         }
	         fd.close();
	         
	   } catch ( IOException e)
	   {
	      error( "IOException while reading " + ANserverConf.filename );
	      return null;
	   }
	   
	return globalValuesObj;
   }
}
