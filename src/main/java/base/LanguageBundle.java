package base;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Locale;

import javax.servlet.http.HttpSession;

/**
 * this class models a singleton of language-dependent information and holds this.
 * <p>
 * you can use this directly "static"!
 * <code>LanguageBundle.getMsg( ... )</code> returns a (real) message or
 * a dummy String ("!...!" ).
 * <p>
 * if you need more than this, instantiate <code>LanguageBundleObject</code>
 * and hold information in their local context (no use of "global singly" more).
 * don't forget <code>LanguageBundle.register(lang)</code>!
 * 
 */
public class LanguageBundle
implements Serializable {

    private static final String sectionN = "LanguageBundle";
    
    /**
     * default catalog!
     */
    public static final String DRADANIX_STD_CATALOG = "dradanix";

    /** 
     * Deutsche Sprache, national-property: de_DE.. DEFAULT_LANGUAGE
     */                                              
    public static final String DEFAULT_LANGUAGE = "German";
    
    /**
     * default-value for "languages"
     */
    public static final String DEFAULT_VALUE = "<default>";

    /**
     * upper case!
     */
    public static final String LANG_DE = "German";

    /**
     * upper case!
     */
    public static final String LANG_EN = "English";

    /**
     * upper case!
     */
    public static final String LANG_FR = "French";

    /**
     * German spelling!
     */
    public static final String LANG_ES = "Espanol";
    
    /**
     * Portuguese language spelling in Brazil: Brasil,
     * upper case!
     */
    public static final String LANG_PT = "Brasil";
    
    /**
     * upper case!
     */
    public static final String LANG_IT = "Italian";

    /**
     * upper case!
     */
    public static final String LANG_PL = "Polish";


    private static java.util.Locale locale = java.util.Locale.GERMANY;
    
    /**
     * One value for all callers and sessions; every register call overwrites it, so the last
     * registered language wins.
     */
    private static String language = LanguageBundle.DEFAULT_LANGUAGE;

    /**
     * Taken from the JVM once at class load; setTimeZone replaces it for all callers at once.
     */
    private static java.util.TimeZone tz = java.util.TimeZone.getDefault();
    
    /**
     * Catalog names in insertion order, kept free of duplicates by regCatalog and handed to each
     * language on every register call.
     */
    private static java.util.Vector catalogs = new java.util.Vector(10);
    
    private static LanguageBundle instance = null;
    
    // language-Bundles, one slot per supported language (see index)
    private static LanguageBundleObject[] languages 
        = new LanguageBundleObject[10];
    
    /**
     * this class should be a singleton...
     *
     */
    private LanguageBundle() {
    }

    private static void debug( String msg ) {
        ANlogger.debug( "LanguageBundle: " + msg );
    }

    
    /*
     * init, encode, decode for using language-ressource-bundles...
     */

    /**
     * this class should be a singleton...
     *
     * in each method call, the instance yeah? "init".
     */
    private static void init() {
        // instance is assigned before register runs, because register calls init again; the
        // non-null instance ends that second call instead of recursing.
        if( LanguageBundle.instance == null ) {
            LanguageBundle.instance = new LanguageBundle();
            // Fresh array, so right after the first init only the default language slot is filled.
            LanguageBundle.languages = new LanguageBundleObject[10];
            // The German slot is filled here with no session.
            LanguageBundle.register( LanguageBundle.DEFAULT_LANGUAGE, null );
        }
    }

    /**
     * HTML-escape a text.
     * 
     * @see org.apache.commons.lang3
     * @param  input ztext
     * @return <code>String</code>
     */
    public static String escapeHtml( String input ) {
        return org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(input);
    }
    
    /**
     * HTML-unescape a text.
     * 
     * @see org.apache.commons.lang3
     * @param  input ztext
     * @return <code>String</code>
     */
    public static String unescapeHtml( String input ) {
        return org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(input);
    }

    /**
     * return position-index of the language.
     *
     * 0 = German
     * 1 = English
     * 2 = French
     * 3 = Spanish
     * 4 = Portuguese
     * 5 = Italian
     * 6 = Polish
     *
     * @param  lang  language String, one of constants of this class
     * @return the position-index
     */
    private static int index( String lang ) {
        // Null and any unrecognised name fall back to slot 1, so for example "Dutch" shares the
        // English bundle.
        int i = 1; // default English
        if( lang == null ) {
            return i;
        }
        // Matching ignores case and accepts aliases: "deutsch" and "German" both give 0, "Spanish"
        // and "Espanol" both give 3.
        if( lang.equalsIgnoreCase("German") 
         || lang.equalsIgnoreCase("Deutsch")
        ) {
                i=0;
        } else if( lang.equalsIgnoreCase("English")) {
                i=1;
        } else if( lang.equalsIgnoreCase("French")) {
                i=2;
        } else if( lang.equalsIgnoreCase("Espanol") 
                || lang.equalsIgnoreCase("Spanish")
        ) {
                i=3;
        } else if( lang.equalsIgnoreCase("Brasil") 
                || lang.equalsIgnoreCase("Portugues")
        ) {
                i=4;
        } else if( lang.equalsIgnoreCase("Italian")) {
                i=5;
        } else if( lang.equalsIgnoreCase("Polish")) {
                i=6;
        }
        return i;
    }

    /**
     * set TimeZone for getDateTime, getDate, getTime
     * 
     * @param tmZ TimeZone
     */
    public static void setTimeZone( java.util.TimeZone tmZ ) {
        // Affects the fallback formats and getTimeZone in this class, for all callers at once.
        tz = tmZ;
    }

    /**
     * construct a java.util.Locale to everyone language
     *
     * @param  lang  language String, for Example: German, English
     * @return Java-Locale-Object
     */
    public static java.util.Locale constructLocale( String lang ) {
        // The placeholder maps to German first. A null lang skips every branch and returns the JVM
        // default as is; an unknown name also gets the JVM default, but en_US is then turned into
        // en_EN.
        if( lang != null 
        && lang.equals( LanguageBundle.DEFAULT_VALUE )) {
                lang = LanguageBundle.DEFAULT_LANGUAGE;
        }
        java.util.Locale locale = java.util.Locale.getDefault();
        if( lang != null ) {
            if( lang.equalsIgnoreCase("German")
             || lang.equalsIgnoreCase("Deutsch")
            ) { 
                locale = java.util.Locale.GERMANY;
            } else if( lang.equalsIgnoreCase("English")) { 
                // The country part is "EN", so getCountry on this locale returns "EN".
                locale = new java.util.Locale("en","EN");  //ENGLAND
            } else if( lang.equalsIgnoreCase("French")) { 
                locale = java.util.Locale.FRANCE;
            } else if( lang.equalsIgnoreCase("Espanol")
                    || lang.equalsIgnoreCase("Spanish")
            ) { 
                locale = new java.util.Locale("es","ES"); 
            } else if( lang.equalsIgnoreCase("Brasil")
                    || lang.equalsIgnoreCase("Portugues")
                    || lang.equalsIgnoreCase("Brasil")
            ) { 
                locale = new java.util.Locale("pt","BR"); 
            } else if( lang.equalsIgnoreCase("Italian")) { 
                // Locale.ITALIAN carries no country, so getCountry returns an empty string for
                // Italian.
                locale = java.util.Locale.ITALIAN;
            } else if( lang.equalsIgnoreCase("Polish")) { 
                locale = new java.util.Locale("pl","PL");
            } else {                                         
                //default.... :-)
                locale = java.util.Locale.getDefault();
                if(locale.equals(new java.util.Locale("en","US"))) {
                    locale = new java.util.Locale("en","EN");
                }
            }
        }
        return locale;
    }

    /**
     * sort name of a language from <code>Locale</code>
     * This is the ISO language-part (3 letters)
     *
     * @param  lang    the language (German, English ...)
     * @return is 3-letter ISO language String
     */
    public static String convertToSortName( String lang ) {
        // lang must not be null here, since equals is called on it.
        if( lang.equals( LanguageBundle.DEFAULT_VALUE ) ) {
                //germ
                lang = LanguageBundle.DEFAULT_LANGUAGE;
        }
        Locale locale = LanguageBundle.constructLocale( lang );
        // Three-letter code of the locale's language: German gives Locale.GERMANY and so "deu",
        // English gives "eng".
        return locale.getISO3Language();
    }
    
    /**
     * return the language like a Java-language (German..) from ISO language string
     * a language can be xx or xx-XX, where xx is (must be) an ISO-language-String 
     * (2 letters) and XX is an ISO-country-String (could be 2 letters)
     * If the ISO-language is not validated here (in our supported languages), 
     * null is returned.
     * 
     * @param ISOLanguageString
     * @return String (one of constants of LanguageBundle) or null 
     */
    public static String convertToLang( String ISOLanguageString ) {
    	// Null and empty input give null rather than a language.
    	if( ISOLanguageString == null || ISOLanguageString.equals("") ) {
    		return null;
    	}
    	String ilanguage = ISOLanguageString;

    	// cut country from "..-..", if exist
    	if( ISOLanguageString.indexOf('-') > 0 ) {
    		ilanguage = ISOLanguageString.substring( 0, ISOLanguageString.indexOf('-') );
    	}
    	
	   	// Langcode "de" or "de-de" or "de-at" are available
	   	if( ilanguage.equalsIgnoreCase( "de" ) ) {
	   		return LanguageBundle.LANG_DE;
	   	}
		if( ilanguage.equalsIgnoreCase( "en" ) ) {
	   		return LanguageBundle.LANG_EN;
	   	}
		if( ilanguage.equalsIgnoreCase( "fr" ) ) {
	   		return LanguageBundle.LANG_FR;
	   	}
		if( ilanguage.equalsIgnoreCase( "es" ) )	{
	   		return LanguageBundle.LANG_ES;
	   	}
		if( ilanguage.equalsIgnoreCase( "pt" ) )	{
	   		return LanguageBundle.LANG_PT;
	   	}
		if( ilanguage.equalsIgnoreCase( "it" ) )	{
	   		return LanguageBundle.LANG_IT;
	   	}
		if( ilanguage.equalsIgnoreCase( "pl" ) )	{
	   		return LanguageBundle.LANG_PL;
	   	}
   		// after trying the search, we return only null
   		return null;
    }

    /**
     * return the language (German..) as ISO language string (2 letters)
     * 
     * @param  lang  German, English, French, Espanol, Brasil, Italian, Polish
     * @return the ISO-String for the language, 2 letters.
     */
    public static String getLangAsShort( String lang ) {
    	// lang must not be null. Only the constant spellings match, case ignored; aliases and
    	// unknown names give "en", so "Deutsch" gives "en" although index maps it to German.
    	if( lang.equalsIgnoreCase( LanguageBundle.LANG_DE ) ) {
    		return "de";
    	}
		if( lang.equalsIgnoreCase( LanguageBundle.LANG_EN ) ) {
			return "en";
		}
		if( lang.equalsIgnoreCase( LanguageBundle.LANG_FR ) ) {
			return "fr";
		}
		if( lang.equalsIgnoreCase( LanguageBundle.LANG_ES ) ) {
			return "es";
		}
		if( lang.equalsIgnoreCase( LanguageBundle.LANG_PT ) ) {
			return "pt";
		}
		if( lang.equalsIgnoreCase( LanguageBundle.LANG_IT ) ) {
			return "it";
	   	}
		if( lang.equalsIgnoreCase( LanguageBundle.LANG_PL ) ) {
			return "pl";
		}
		return "en";
    }
    
    /**
     * return actual language as ISO language string (2 letters)
     * 
     * @return the ISO language-String, 2 letters.
     */
    public static String getLangAsShort() {
    	// Reads the class-wide language, which is whatever the last register call set.
    	return LanguageBundle.getLangAsShort(language);
    }

    
    /**
     * for decoding complete user language (browser "Accept-Language" list),
     * the first supported entry wins.
     * <p>
     * return "" if it can't be decoded
     *
     * @param  browserlang here the language in the Browser from the request is parsed.
     * @return german, english, french, spanish, ... if the language can be decoded, otherwise ""
     */
    public static String decodeBrowserLang( String browserlang ) {
        String lang = "";
        // Returns "" rather than null, both here and when no entry matches.
        if( browserlang == null || browserlang.equals("") ) {
            return "";
        }
        String[] splitted = browserlang.split(",");
        for(int i=0; i < splitted.length; i++) { 
            String l = splitted[i];
            // Drops the quality suffix; q values are never compared, list order alone decides. For
            // "fr-CH,de;q=0.9" the result is "French".
            if( l != null && l.indexOf(';')>0) {
                l = l.substring( 0, l.indexOf(';') );
            }
            // Unsupported entries give null and the loop moves on, so "nl,de;q=0.8" gives
            // "German".
            lang = LanguageBundle.convertToLang(l);
        
            if( lang != null && !lang.equals("")) {
                return lang;
            }
        }
    	return "";
    }

    /**
     * for direct singleton-use - hold the message.
     *
     * @param  lang    the language (German, English ...)
     * @param  sectionN    section-name
     * @param  msgID    message-ID is unique
     * @return the message-text
     */
    public static String getMsg( String lang, String sectionN, String msgID ) {
        
        // Ensures the German slot is filled before the lookup.
        LanguageBundle.init();
        
    	String value = "";
    	// Null, "" and the placeholder read the German slot; unknown names read the English slot,
    	// which stays null until English is registered, and then "" is returned.
    	LanguageBundleObject lbo = LanguageBundle.search(lang);
    	if( lbo != null ) {
            value = lbo.getMsg( sectionN, msgID );
        }
    	return value;
    }
    
    /**
     * for direct singleton-use - hold the message.
     *
     * @param  lang    the language (German, English ...)
     * @param  sectionN    section-name
     * @param  msgID    message-ID is unique
     * @return the message-text
     */
    public static String getMsgHtml( String lang, String sectionN, String msgID ) {
    	// The whole text is escaped with HTML 4 entities, so markup inside a message shows as
    	// text: "a<b" becomes "a&lt;b".
    	return LanguageBundle.escapeHtml( LanguageBundle.getMsg(lang,sectionN, msgID) );
    }

    /**
     * for direct singleton-use - hold the message.
     *
     * @param  lang    the language (German, English ...)
     * @param  sectionN    section-name
     * @param  msgID    message-ID is unique
     * @param  args    messageFormat arguments
     * @return the message-text
     */
    public static String getMsg( String lang, String sectionN, String msgID, 
            Object[] args ) {
        String res="";
    	// Unlike the three-argument form, no init runs here; an empty slot yields "".
    	LanguageBundleObject lbo = LanguageBundle.search( lang );
    	if( lbo != null ) {
            res = lbo.getMsg( sectionN, msgID, args );
        }
        return res;
    }
    
    /**
     * for direct singleton-use - hold the message.
     *
     * @param  lang    the language (German, English ...)
     * @param  sectionN    section-name
     * @param  msgID    message-ID is unique
     * @param  args    messageFormat arguments
     * @return the message-text
     */
    public static String getMsgHtml( String lang, String sectionN, String msgID, 
            Object[] args ) {
    	return LanguageBundle.escapeHtml( LanguageBundle.getMsg(lang,sectionN,msgID,args) );
    }

    /**
     * for direct singleton-use - hold the request details.
     *
     * @param  lang    the language (German, English ...)
     * @return a string with all messages, used newline (\n) as separator
     */
    public static String getAllMessages( String lang, String sectionN ) {
        
        LanguageBundle.init();
        
        String result = "";
        LanguageBundleObject lbo = LanguageBundle.search(lang);
        if( lbo != null ) {
            result = lbo.getAllMessages(sectionN);
        }
        return result;
    }
    
    /**
     * for direct singleton-use - hold the request details.
     *
     * @param  lang    the language (German, English ...)
     * @return a string with all messages, used newline (\n) as separator
     */
    public static String getAllMessagesHtml( String lang, String sectionN ) {
    	return LanguageBundle.escapeHtml( LanguageBundle.getAllMessages(lang,sectionN) );
    }

    /**
     * for direct singleton-use - hold the request details.
     *
     * @param  lang    the language (German, English ...)
     * @param  date    Date
     * @return a string with the dateTime as internet formatted
     */
    public static String getDateTime( String lang, java.util.Date date ) {
        
        LanguageBundleObject lbo = null;
        // A null lang skips the lookup, so the fallback below uses the JVM default locale instead
        // of the German bundle.
        if( lang != null ) {
            lbo = LanguageBundle.search( lang );
        }
        
        // A new DateFormat is built per call because DateFormat is not thread-safe and this static
        // method can run for several requests at once. The fallback gives a medium date with a
        // short time in the class-wide zone.
        if( lbo == null ) {
            //no sections....
            DateFormat df = 
                DateFormat.getDateTimeInstance( 
                    DateFormat.MEDIUM,
                    DateFormat.SHORT,
                    LanguageBundle.constructLocale( lang )
                ); //beide Flags
            df.setTimeZone( LanguageBundle.tz );
            return df.format(date);
            
        } else {
            return lbo.getDateTime( date );
        }
    }

    /**
     * for direct singleton-use - hold the request details.
     *
     * @param  lang    the language (German, English ...)
     * @param  millisecs gregorian millisecs
     * @return a string with the dateTime as internet formatted
     */
    public static String getDateTime( String lang, long millisecs ) {
        
        LanguageBundleObject lbo = null;
        if( lang != null ) {
            lbo = LanguageBundle.search( lang );
        }
        
        // Same fallback as the Date variant; millisecs counts from the epoch, as for new
        // Date(long).
        if( lbo == null ) {
            //no sections....
            DateFormat df = 
                DateFormat.getDateTimeInstance( 
                    DateFormat.MEDIUM,
                    DateFormat.SHORT,
                    LanguageBundle.constructLocale( lang )
                ); //beide Flags
            df.setTimeZone( LanguageBundle.tz );
            return df.format(new java.util.Date(millisecs));
            
        } else {
            return lbo.getDateTime( millisecs );
        }
    }

    /**
     * for direct singleton-use - hold the request details.
     *
     * @param  lang    the language (German, English ...)
     * @param  millisecs gregorian millisecs
     * @return a string with the time as internet formatted
     */
    public static String getTime( String lang, long millisecs ) {
        LanguageBundleObject lbo = null;
        if( lang != null ) {
            lbo = LanguageBundle.search( lang );
        }
        if( lbo == null ) {
            //no sections....
            DateFormat tf = 
                DateFormat.getTimeInstance( 
                    DateFormat.SHORT,
                    LanguageBundle.constructLocale( lang )
                );
            tf.setTimeZone( LanguageBundle.tz );
            return tf.format(new java.util.Date(millisecs));
        } else {
            return lbo.getTime( millisecs );
        }
    }

    /**
     * for direct singleton-use - hold the request details.
     *
     * @param  lang    the language (German, English ...)
     * @param  millisecs gregorian millisecs
     * @return a string with the date as internet formatted
     */
    public static String getDate( String lang, long millisecs ) {
        LanguageBundleObject lbo = null;
        if( lang != null ) {
            lbo = LanguageBundle.search( lang );
        }
        if( lbo == null ) {
            //no sections....
            DateFormat df = 
                DateFormat.getDateInstance( 
                    DateFormat.MEDIUM,
                    LanguageBundle.constructLocale( lang )
                );
            df.setTimeZone( LanguageBundle.tz );
            return df.format(new java.util.Date(millisecs));
            
        } else {
            return lbo.getDate( millisecs );
        }
    }
    
        /**
     * for direct singleton-use - hold the request details.
     *
     * @param  lang    the language (German, English ...)
     * @param  shortform boolean
     * @return the display name of the time zone (daylight variant)
     */
    public static String getTimeZone( String lang, boolean shortform) {
        // 0 and 1 are the values of TimeZone.SHORT and TimeZone.LONG.
        int style = 0;
        if( shortform == false ) {
            style = 1;
        }
        
        if( lang != null ) {
            // daylight is always true, so the summer-time name is returned even outside summer
            // time.
            return tz.getDisplayName( 
                true,
                style, 
                constructLocale( lang )
            );
        } else {
            // Without lang this is the long standard-time name in the JVM default locale, so the
            // two branches differ in more than the locale.
            return tz.getDisplayName();
        }
    }
    
    /**
     * for direct singleton-use - get the (only!) instance.
     * 
     * @return LanguageBundle-Instance
     */
    public static LanguageBundle getInstance() {
         
        // init guarantees that a non-null instance is returned.
        LanguageBundle.init();
        
    	return LanguageBundle.instance;
    }

    /**
     * dummy:
     * return the languages-object-list.
     * 
     * @return languages of LanguageBundle
     *
     */
    private static String dumpLanguages() {
        String s = "languages=[ ";
        for( int i=0; i < LanguageBundle.languages.length; i++ ) {
            if( LanguageBundle.languages[i] != null ) {
                s += " " + LanguageBundle.languages[i]; //toString
            }
        }
        s += " ]";
        return s;
    }
    
    /**
     * search LanguageBundleObject to a language.
     * 
     * @param  lang    DEFAULT_LANGUAGE German, English ...
     * @return the LanguageBundleObject to a lang, else null, language is not 
     * found
     */
    private static LanguageBundleObject search( String lang ) {
        
        if( lang == null || lang.equals( LanguageBundle.DEFAULT_VALUE ) 
        || lang.equals("") 
        ) {
            //without test for reject from method index
            lang = LanguageBundle.DEFAULT_LANGUAGE;
        }
        // Aliases share one slot: "Deutsch" and "German" read the same bundle.
        return LanguageBundle.languages[index(lang)];
    }

    /**
     * store LanguageBundleObject to a language.
     * 
     * @param  lang    the language (German, English ...)
     * @param  lbo        	LanguageBundleObject
     */
    private static void enter( String lang, LanguageBundleObject lbo ) {
        // Overwrites whatever the slot held; unknown names write into the English slot.
        LanguageBundle.languages[index(lang)]=lbo;
    }
    
    /**
     * register a catalog-name (ableitungs-Pfade).
     * 
     * @param newcatalog here is here a new catalog (ends of path is relative of path)
     * singleton).
     *
     */
    public static void regCatalog( String newcatalog ) {
        // Vector.contains compares with equals, so each name is stored once.
        if( !LanguageBundle.catalogs.contains(newcatalog) ) {
            LanguageBundle.catalogs.add(newcatalog);
        }
    }
    
    /**
     * register a language to everyone.
     * 
     * @param  lang    the language (German, English ...)
     * @param  session    a session for set session attributes...
     * @return LanguageBundleObject pointer
     */
    public static LanguageBundleObject register( String lang, HttpSession session ) {

        LanguageBundle.debug( "register, init..." );
        LanguageBundle.init();
        LanguageBundle.debug( "register, init done" );
    	// After this mapping the name is stored as passed: register("Deutsch") leaves language as
    	// "Deutsch", so getLangAsShort() then gives "en".
    	if( lang == null || lang.equals(LanguageBundle.DEFAULT_VALUE) ) {
            lang = LanguageBundle.DEFAULT_LANGUAGE;
        }
    	
        LanguageBundle.language = lang;
        LanguageBundleObject lbo = LanguageBundle.search(lang);
        // A bundle object is created only once per slot; later calls reuse it.
        if( lbo == null ) {
            LanguageBundle.debug( "register, lbo not found" );
            lbo = new LanguageBundleObject(lang);
            LanguageBundle.enter(lang,lbo);
        }
        LanguageBundle.debug( "register, using lbo " + lbo );
        if( lbo != null ) {
            // Runs on every call, also for an existing bundle, with the catalogs registered so
            // far.
            lbo.activateLanguage(lang,session,catalogs);
        }
        return lbo;
    }

    /**
     * return the Locale to a language.
     * 
     * @param  lang    the language (German, English ...)
     * @return is Java-Locale-Pointer
     */
    public static java.util.Locale getLocale( String lang ) {
        
        LanguageBundle.init();
        // Null gives Locale.GERMANY directly, without consulting the registered German bundle.
        if( lang == null ) {
            return Locale.GERMANY;
        }
        LanguageBundleObject lbo = LanguageBundle.search(lang);
        if( lbo != null ) {
            return lbo.getLocale();
        } else {
            return LanguageBundle.constructLocale(lang);
        }
    }

    /**
     * return the actual language.
     * 
     * @return the actual static language, filled by the actual user
     */
    public static String getLanguage() {
        LanguageBundle.init();
        return LanguageBundle.language;
    }

    /**
     * country code of a language.
     * 
     * @param lang the language (German, English ...)
     * @return the country of the registered LanguageBundleObject's locale,
     * else of the constructed locale
     */
    public static String getCountryCode( String lang ) {
        LanguageBundle.init();
        // A null lang reads the German slot; for a language whose slot is empty, the country comes
        // from constructLocale, so null gives the JVM default country.
        LanguageBundleObject lbo = LanguageBundle.search(lang);
        if( lbo != null ) {
            return lbo.getLocale().getCountry();
        } else {
            return LanguageBundle.constructLocale(lang).getCountry();
        }
    }

} // end class LanguageBundle
