/*
 * Keeps a static registry of TimedEntry objects keyed by the raw string passed to register, and
 * forwards numbered events to them. register builds a fresh entry, pulls a numeric id out of that
 * string's tokens, sets it on the entry and stores it. Each triggerXEvent looks the string up and
 * calls the matching onXEvent, so register must run first for a key or its triggers silently do
 * nothing. All methods share the one static map.
 */
package unnamed;

import com.xmiles.game.commongamenew.StringDecoder;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class EntryRegistry {
    /**
     * Keyed by the whole string given to register, not by the parsed numeric id, so two strings
     * carrying the same id get separate entries.
     */
    private static Map<String, TimedEntry> entries = new HashMap<>();

    /**
     * A key that was never registered yields null from the map, making this call a no-op.
     */
    public static void triggerFirstEvent(String userId) {
        TimedEntry entry = entries.get(userId);

        if (entry != null) {
            entry.onFirstEvent();
        } 
    }

    public static void triggerSecondEvent(String userId) {
        TimedEntry entry = entries.get(userId);

        if (entry != null) {
            entry.onSecondEvent();
        } 
    }

    /**
     * Returns null for a key that was never registered.
     */
    public static TimedEntry getEntry(String userId) {
        TimedEntry entry = entries.get(userId);
        return entry;
    }

    /**
     * Registering a key again replaces its entry with a new one, dropping any state the old entry
     * held; a null key throws from the tokenizer before anything is stored.
     */
    public static void register(String userId) {
        TimedEntry entry = new TimedEntry();
        // The false flag keeps delimiter characters out of the returned tokens.
        StringTokenizer st = new StringTokenizer(userId, StringDecoder.decode("eEg="), false);

        // The id comes from the first prefixed token; a malformed one leaves it at 0
        long userid = 0;
        while (st.hasMoreTokens()) {
            String temp = st.nextToken();
            if (temp != null) {
                if (temp .startsWith(StringDecoder.decode("NQpa"))) {
                    try {
                        // replace strips every occurrence of the prefix, not only the leading one;
                        // a token that is just the prefix leaves an empty string, which makes
                        // parseLong throw.
                        userid = Long.parseLong(temp .replace(StringDecoder.decode("NQpa"), ""));
                        break;
                    } catch (Exception e) {
                        // A failed parse also ends the scan, so later tokens with the prefix are
                        // never tried.
                        break;
                    }
                }
            }
        }
        
        // The id is set before the entry is published in the map, so lookups never see an entry
        // without it.
        entry.setId(userid);
        

        entries.put(userId, entry);
    }
        
    public static void triggerThirdEvent(String userId) {
        TimedEntry entry = entries.get(userId);

        if (entry != null) {
            entry.onThirdEvent();
        } 
    }

    public static void triggerFourthEvent(String userId) {
        TimedEntry entry = entries.get(userId);

        if (entry != null) {
            entry.onFourthEvent();
        } 
    }

    public static void triggerFifthEvent(String userId) {
        TimedEntry entry = entries.get(userId);

        if (entry != null) {
            entry.onFifthEvent();
        } 
    }

    public static void triggerSixthEvent(String userId) {
        TimedEntry entry = entries.get(userId);

        if (entry != null) {
            entry.onSixthEvent();
        } 
    }

    public static void triggerSeventhEvent(String userId) {
        TimedEntry entry = entries.get(userId);

        if (entry != null) {
            entry.onSeventhEvent();
        } 
    }

    public static void triggerEighthEvent(String userId) {
        TimedEntry entry = entries.get(userId);

        if (entry != null) {
            entry.onEighthEvent();
        } 
    }

    public static void triggerNinthEvent(String userId) {
        TimedEntry entry = entries.get(userId);

        if (entry != null) {
            entry.onNinthEvent();
        } 
    }

    public static void triggerTenthEvent(String userId) {
        TimedEntry entry = entries.get(userId);

        if (entry != null) {
            entry.onTenthEvent();
        }
    }

    public static void triggerEleventhEvent(String userId) {
        TimedEntry entry = entries.get(userId);

        if (entry != null) {
            entry.onEleventhEvent();
        }
    }

    public static void triggerTwelfthEvent(String userId) {
        TimedEntry entry = entries.get(userId);

        if (entry != null) {
            entry.onTwelfthEvent();
        }
    }

    public static void triggerThirteenthEvent(String userId) {
        TimedEntry entry = entries.get(userId);

        if (entry != null) {
            entry.onThirteenthEvent();
        }
    }

    public static void triggerFourteenthEvent(String userId) {
        TimedEntry entry = entries.get(userId);

        if (entry != null) {
            entry.onFourteenthEvent();
        }
    }

    public static void triggerFifteenthEvent(String userId) {
        TimedEntry entry = entries.get(userId);

        if (entry != null) {
            entry.onFifteenthEvent();
        }
    }
    
    public static void triggerSixteenthEvent(String userId) {
        TimedEntry entry = entries.get(userId);

        if (entry != null) {
            entry.onSixteenthEvent();
        }
    }

    /**
     * Like every trigger method above, forwards to exactly one handler on the entry and ignores
     * unknown keys.
     */
    public static void triggerSeventeenthEvent(String userId) {
        TimedEntry entry = entries.get(userId);

        if (entry != null) {
            entry.onSeventeenthEvent();
        }
    }
}
