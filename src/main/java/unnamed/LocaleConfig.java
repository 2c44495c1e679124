/*
 * Holds parallel locale tables, where the same index gives a code and its display name, plus a
 * 255-slot table of short text offsets.
 */
package unnamed;

public final class LocaleConfig {
    public static final String[] localeCodes = {
            "en-GB", "de-DE", "pl-PL", "es-ES", "fr-FR", "pt-BR"
    };

    public static final String[] localeNames = {
            "English", "Deutsch", "Polski", "Español", "Français",
            "Português (BR)"
    };

    public static final short[] textOffsets = new short[255];
}
