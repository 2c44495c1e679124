/*
 * Picks one of six languages, creates the text table for it, and defines integer key constants in
 * four independent numbered sequences. The static initializer runs first: it fills the parallel
 * languageCodes, languageNames and implClasses arrays and numbers every key constant. loadLanguage
 * must be called before getText, getTimeText, formatText or formatTextPair, since all of them go
 * through translator, which is null until then. The chosen index lives in the SessionState
 * singleton's recordId, which SessionState.saveState writes out.
 */
package impl;

import unnamed.MathUtil;

public final class LocaleStrings {

	/**
	 * Codes compared with the device language in loadLanguage. Index i here, in languageNames and
	 * in implClasses all refer to the same language, so the three arrays must keep the same length
	 * and order.
	 */
	private static String[] languageCodes;
	/**
	 * Display names, one per entry of languageCodes and in the same order.
	 */
	public static String[] languageNames;
	/**
	 * Classes loaded by name in the static initializer; loadLanguage instantiates the entry at
	 * languageIndex, and the array's length is the bound a saved index is checked against.
	 */
	private static Class[] implClasses;
	/**
	 * Position of the current language in the three arrays. It starts at 0 (EN) and is changed
	 * only by loadLanguage.
	 */
	private static int languageIndex;
	/**
	 * Set only by loadLanguage; until then every lookup method in this class throws
	 * NullPointerException.
	 */
	private static StringTable translator;

	/**
	 * Filled once each by the static initializer, which resolves every class by name.
	 */
	private static Class cachedClassN;
	private static Class cachedClassR;
	private static Class cachedClassL;
	private static Class cachedClassB;
	private static Class cachedClassH;
	private static Class cachedClassF;

	/**
	 * Used only while the static initializer numbers the TEXT_KEY constants; it ends at 55, one
	 * past the last key.
	 */
	private static int textKeyCounter;
	/**
	 * Each TEXT_KEY_n ends up holding exactly n, because the missing numbers are used up by bare
	 * increments in the static initializer.
	 */
	public static final int TEXT_KEY_0;
	public static final int TEXT_KEY_1;
	public static final int TEXT_KEY_2;
	public static final int TEXT_KEY_4;
	public static final int TEXT_KEY_5;
	public static final int TEXT_KEY_6;
	public static final int TEXT_KEY_7;
	public static final int TEXT_KEY_9;
	public static final int TEXT_KEY_10;
	public static final int TEXT_KEY_11;
	public static final int TEXT_KEY_12;
	public static final int TEXT_KEY_13;
	public static final int TEXT_KEY_16;
	public static final int TEXT_KEY_17;
	public static final int TEXT_KEY_18;
	public static final int TEXT_KEY_19;
	public static final int TEXT_KEY_20;
	public static final int TEXT_KEY_21;
	public static final int TEXT_KEY_22;
	public static final int TEXT_KEY_23;
	public static final int TEXT_KEY_24;
	public static final int TEXT_KEY_25;
	public static final int TEXT_KEY_26;
	public static final int TEXT_KEY_27;
	public static final int TEXT_KEY_31;
	public static final int TEXT_KEY_32;
	public static final int TEXT_KEY_33;
	public static final int TEXT_KEY_34;
	public static final int TEXT_KEY_35;
	public static final int TEXT_KEY_36;
	public static final int TEXT_KEY_37;
	public static final int TEXT_KEY_39;
	public static final int TEXT_KEY_40;
	public static final int TEXT_KEY_41;
	public static final int TEXT_KEY_42;
	public static final int TEXT_KEY_43;
	public static final int TEXT_KEY_44;
	public static final int TEXT_KEY_45;
	public static final int TEXT_KEY_48;
	public static final int TEXT_KEY_49;
	public static final int TEXT_KEY_50;
	public static final int TEXT_KEY_51;
	public static final int TEXT_KEY_52;
	public static final int TEXT_KEY_53;
	public static final int TEXT_KEY_54;

	/**
	 * Numbers the ICON_KEY constants starting again from 0, so its values overlap those of the
	 * other groups.
	 */
	private static int iconKeyCounter;
	public static final int ICON_KEY_0;
	public static final int ICON_KEY_1;
	public static final int ICON_KEY_2;
	public static final int ICON_KEY_3;
	public static final int ICON_KEY_4;
	public static final int ICON_KEY_5;
	public static final int ICON_KEY_6;
	public static final int ICON_KEY_7;
	public static final int ICON_KEY_8;
	public static final int ICON_KEY_9;
	public static final int ICON_KEY_10;
	public static final int ICON_KEY_11;
	public static final int ICON_KEY_13;
	public static final int ICON_KEY_14;
	public static final int ICON_KEY_15;
	public static final int ICON_KEY_16;
	public static final int ICON_KEY_17;

	/**
	 * Numbers the SOUND_KEY constants from 0, independent of the other counters.
	 */
	private static int soundKeyCounter;
	public static final int SOUND_KEY_0;
	public static final int SOUND_KEY_1;
	public static final int SOUND_KEY_2;
	public static final int SOUND_KEY_3;
	public static final int SOUND_KEY_4;
	public static final int SOUND_KEY_5;
	public static final int SOUND_KEY_6;
	public static final int SOUND_KEY_7;
	public static final int SOUND_KEY_8;
	public static final int SOUND_KEY_9;
	public static final int SOUND_KEY_10;
	public static final int SOUND_KEY_11;
	public static final int SOUND_KEY_12;
	public static final int SOUND_KEY_13;
	public static final int SOUND_KEY_14;
	public static final int SOUND_KEY_15;
	public static final int SOUND_KEY_16;
	public static final int SOUND_KEY_17;
	public static final int SOUND_KEY_19;
	public static final int SOUND_KEY_20;
	public static final int SOUND_KEY_21;
	public static final int SOUND_KEY_22;
	public static final int SOUND_KEY_23;

	/**
	 * Numbers the COLOR_KEY constants from 0; as with the other groups, each COLOR_KEY_n ends up
	 * equal to n.
	 */
	private static int colorKeyCounter;
	public static final int COLOR_KEY_0;
	public static final int COLOR_KEY_1;
	public static final int COLOR_KEY_2;
	public static final int COLOR_KEY_3;
	public static final int COLOR_KEY_4;
	public static final int COLOR_KEY_5;
	public static final int COLOR_KEY_6;
	public static final int COLOR_KEY_7;
	public static final int COLOR_KEY_11;
	public static final int COLOR_KEY_12;
	public static final int COLOR_KEY_13;
	public static final int COLOR_KEY_14;
	public static final int COLOR_KEY_15;
	public static final int COLOR_KEY_16;
	public static final int COLOR_KEY_17;
	public static final int COLOR_KEY_19;
	public static final int COLOR_KEY_21;
	public static final int COLOR_KEY_22;
	public static final int COLOR_KEY_23;
	public static final int COLOR_KEY_24;
	public static final int COLOR_KEY_25;
	public static final int COLOR_KEY_26;
	public static final int COLOR_KEY_27;
	public static final int COLOR_KEY_28;
	public static final int COLOR_KEY_29;
	public static final int COLOR_KEY_30;
	public static final int COLOR_KEY_31;
	public static final int COLOR_KEY_32;

	/**
	 * A saved recordId inside 0..implClasses.length-1 (0..5 with six classes) wins and is not
	 * written back. Otherwise the first code equal to deviceLanguage is used, and the match is
	 * case-sensitive: "FR" gives 1, but "fr" matches nothing and the current index (0 on the first
	 * call) stays. After that second branch, a later call takes the first branch.
	 */
	public static void loadLanguage(String deviceLanguage) throws IllegalAccessException, InstantiationException {
		SessionState state = SessionState.getInstance();
		// The SessionState default of -1 fails the range test and sends control to device-language
		// matching.
		int savedLanguage = state.getRecordId();
		if (savedLanguage >= 0 && savedLanguage < implClasses.length) {
			languageIndex = savedLanguage;
		} else {
			// A null deviceLanguage skips matching and keeps the current index.
			if (deviceLanguage != null) {
				for (int i = 0; i < languageCodes.length; i++) {
					if (deviceLanguage.equals(languageCodes[i])) {
						languageIndex = i;
						break;
					}
				}
			}
			// no valid saved language: store the chosen one
			state.setRecordId(languageIndex);
		}
		// newInstance needs an accessible no-argument constructor; its reflection exceptions
		// propagate to the caller, as the throws clause declares.
		translator = (StringTable)implClasses[languageIndex].newInstance();
	}

	public static String getText(int section, int index) {
		return translator.getText(section, index);
	}

	/**
	 * Formatting is delegated to the current translator, so the output follows the loaded
	 * language.
	 */
	public static String getTimeText(long timeValue) {
		return translator.formatTime(timeValue);
	}

	/**
	 * Returns EN until loadLanguage selects another index.
	 */
	public static String getLanguageCode() {
		return languageCodes[languageIndex];
	}

	/**
	 * Fills the "{0}" placeholder of the looked-up text with arg using MathUtil.replace.
	 */
	public static String formatText(int section, int index, String arg) {
		return MathUtil.replace(getText(section, index), "{0}", arg);
	}

	/**
	 * The second replacement runs on the result of the first, so text inserted for {0} is also
	 * searched for {1}.
	 */
	public static String formatTextPair(int section, int index, String arg0, String arg1) {
		return MathUtil.replace(MathUtil.replace(getText(section, index), "{0}", arg0), "{1}", arg1);
	}

	static {
		// Populate collections
		languageCodes = new String[] { "EN", "FR", "DE", "IT", "SV", "DA" };
		// The unicode escape keeps the accented letter independent of the source file's encoding.
		languageNames = new String[] { "English", "Fran\u00e7ais", "Deutsch", "Italiano", "Svenska", "Dansk" };

		// Load implementation class references
		try {
			// A missing class becomes NoClassDefFoundError, so LocaleStrings fails to initialize
			// and none of its members can be used.
			if( cachedClassN == null ) {
				cachedClassN = Class.forName("impl.n");
			}
		} catch( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
		Class classN = cachedClassN;
		try {
			if( cachedClassR == null ) {
				cachedClassR = Class.forName("impl.r");
			}
		} catch( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
		Class classR = cachedClassR;
		try {
			if( cachedClassL == null ) {
				cachedClassL = Class.forName("impl.l");
			}
		} catch( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
		Class classL = cachedClassL;
		try {
			if( cachedClassB == null ) {
				cachedClassB = Class.forName("impl.b");
			}
		} catch( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
		Class classB = cachedClassB;
		try {
			if( cachedClassH == null ) {
				cachedClassH = Class.forName("impl.h");
			}
		} catch( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
		Class classH = cachedClassH;
		try {
			if( cachedClassF == null ) {
				cachedClassF = Class.forName("impl.f");
			}
		} catch( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
		Class classF = cachedClassF;

		// Position 0 pairs with EN, 1 with FR, and so on; reordering this list changes which class
		// each language code instantiates.
		implClasses = new Class[] { classN, classR, classL, classB, classH, classF };
		// Default used when loadLanguage finds neither a saved index nor a matching device code.
		languageIndex = 0;

		// Key indices; bare counter increments leave indices unassigned
		textKeyCounter = 0;
		// Blank finals can be set only here and only once each, so numbering depends purely on
		// statement order: removing the bare increment below would give TEXT_KEY_4 the value 3 and
		// shift every later key down by one.
		TEXT_KEY_0 = textKeyCounter++;
		TEXT_KEY_1 = textKeyCounter++;
		TEXT_KEY_2 = textKeyCounter++;
		textKeyCounter++;
		TEXT_KEY_4 = textKeyCounter++;
		TEXT_KEY_5 = textKeyCounter++;
		TEXT_KEY_6 = textKeyCounter++;
		TEXT_KEY_7 = textKeyCounter++;
		textKeyCounter++;
		TEXT_KEY_9 = textKeyCounter++;
		TEXT_KEY_10 = textKeyCounter++;
		TEXT_KEY_11 = textKeyCounter++;
		TEXT_KEY_12 = textKeyCounter++;
		TEXT_KEY_13 = textKeyCounter++;
		// Skips 14 and 15, so TEXT_KEY_16 receives 16.
		textKeyCounter += 2;
		TEXT_KEY_16 = textKeyCounter++;
		TEXT_KEY_17 = textKeyCounter++;
		TEXT_KEY_18 = textKeyCounter++;
		TEXT_KEY_19 = textKeyCounter++;
		TEXT_KEY_20 = textKeyCounter++;
		TEXT_KEY_21 = textKeyCounter++;
		TEXT_KEY_22 = textKeyCounter++;
		TEXT_KEY_23 = textKeyCounter++;
		TEXT_KEY_24 = textKeyCounter++;
		TEXT_KEY_25 = textKeyCounter++;
		TEXT_KEY_26 = textKeyCounter++;
		TEXT_KEY_27 = textKeyCounter++;
		// Skips 28 to 30, so TEXT_KEY_31 receives 31.
		textKeyCounter += 3;
		TEXT_KEY_31 = textKeyCounter++;
		TEXT_KEY_32 = textKeyCounter++;
		TEXT_KEY_33 = textKeyCounter++;
		TEXT_KEY_34 = textKeyCounter++;
		TEXT_KEY_35 = textKeyCounter++;
		TEXT_KEY_36 = textKeyCounter++;
		TEXT_KEY_37 = textKeyCounter++;
		textKeyCounter++;
		TEXT_KEY_39 = textKeyCounter++;
		TEXT_KEY_40 = textKeyCounter++;
		TEXT_KEY_41 = textKeyCounter++;
		TEXT_KEY_42 = textKeyCounter++;
		TEXT_KEY_43 = textKeyCounter++;
		TEXT_KEY_44 = textKeyCounter++;
		TEXT_KEY_45 = textKeyCounter++;
		// Skips 46 and 47; TEXT_KEY_54 then takes the last value.
		textKeyCounter += 2;
		TEXT_KEY_48 = textKeyCounter++;
		TEXT_KEY_49 = textKeyCounter++;
		TEXT_KEY_50 = textKeyCounter++;
		TEXT_KEY_51 = textKeyCounter++;
		TEXT_KEY_52 = textKeyCounter++;
		TEXT_KEY_53 = textKeyCounter++;
		TEXT_KEY_54 = textKeyCounter++;

		// Icon keys restart at 0, so an icon key and a text key may hold the same number.
		iconKeyCounter = 0;
		ICON_KEY_0 = iconKeyCounter++;
		ICON_KEY_1 = iconKeyCounter++;
		ICON_KEY_2 = iconKeyCounter++;
		ICON_KEY_3 = iconKeyCounter++;
		ICON_KEY_4 = iconKeyCounter++;
		ICON_KEY_5 = iconKeyCounter++;
		ICON_KEY_6 = iconKeyCounter++;
		ICON_KEY_7 = iconKeyCounter++;
		ICON_KEY_8 = iconKeyCounter++;
		ICON_KEY_9 = iconKeyCounter++;
		ICON_KEY_10 = iconKeyCounter++;
		ICON_KEY_11 = iconKeyCounter++;
		// Skips 12, so ICON_KEY_13 receives 13.
		iconKeyCounter++;
		ICON_KEY_13 = iconKeyCounter++;
		ICON_KEY_14 = iconKeyCounter++;
		ICON_KEY_15 = iconKeyCounter++;
		ICON_KEY_16 = iconKeyCounter++;
		ICON_KEY_17 = iconKeyCounter++;

		// Sound keys restart at 0; the bare increment further down skips 18.
		soundKeyCounter = 0;
		SOUND_KEY_0 = soundKeyCounter++;
		SOUND_KEY_1 = soundKeyCounter++;
		SOUND_KEY_2 = soundKeyCounter++;
		SOUND_KEY_3 = soundKeyCounter++;
		SOUND_KEY_4 = soundKeyCounter++;
		SOUND_KEY_5 = soundKeyCounter++;
		SOUND_KEY_6 = soundKeyCounter++;
		SOUND_KEY_7 = soundKeyCounter++;
		SOUND_KEY_8 = soundKeyCounter++;
		SOUND_KEY_9 = soundKeyCounter++;
		SOUND_KEY_10 = soundKeyCounter++;
		SOUND_KEY_11 = soundKeyCounter++;
		SOUND_KEY_12 = soundKeyCounter++;
		SOUND_KEY_13 = soundKeyCounter++;
		SOUND_KEY_14 = soundKeyCounter++;
		SOUND_KEY_15 = soundKeyCounter++;
		SOUND_KEY_16 = soundKeyCounter++;
		SOUND_KEY_17 = soundKeyCounter++;
		soundKeyCounter++;
		SOUND_KEY_19 = soundKeyCounter++;
		SOUND_KEY_20 = soundKeyCounter++;
		SOUND_KEY_21 = soundKeyCounter++;
		SOUND_KEY_22 = soundKeyCounter++;
		SOUND_KEY_23 = soundKeyCounter++;

		// Color keys restart at 0. The bare increments below skip 8 to 10, 18 and 20, which keeps
		// each COLOR_KEY_n equal to n.
		colorKeyCounter = 0;
		COLOR_KEY_0 = colorKeyCounter++;
		COLOR_KEY_1 = colorKeyCounter++;
		COLOR_KEY_2 = colorKeyCounter++;
		COLOR_KEY_3 = colorKeyCounter++;
		COLOR_KEY_4 = colorKeyCounter++;
		COLOR_KEY_5 = colorKeyCounter++;
		COLOR_KEY_6 = colorKeyCounter++;
		COLOR_KEY_7 = colorKeyCounter++;
		colorKeyCounter += 3;
		COLOR_KEY_11 = colorKeyCounter++;
		COLOR_KEY_12 = colorKeyCounter++;
		COLOR_KEY_13 = colorKeyCounter++;
		COLOR_KEY_14 = colorKeyCounter++;
		COLOR_KEY_15 = colorKeyCounter++;
		COLOR_KEY_16 = colorKeyCounter++;
		COLOR_KEY_17 = colorKeyCounter++;
		colorKeyCounter++;
		COLOR_KEY_19 = colorKeyCounter++;
		colorKeyCounter++;
		COLOR_KEY_21 = colorKeyCounter++;
		COLOR_KEY_22 = colorKeyCounter++;
		COLOR_KEY_23 = colorKeyCounter++;
		COLOR_KEY_24 = colorKeyCounter++;
		COLOR_KEY_25 = colorKeyCounter++;
		COLOR_KEY_26 = colorKeyCounter++;
		COLOR_KEY_27 = colorKeyCounter++;
		COLOR_KEY_28 = colorKeyCounter++;
		COLOR_KEY_29 = colorKeyCounter++;
		COLOR_KEY_30 = colorKeyCounter++;
		COLOR_KEY_31 = colorKeyCounter++;
		COLOR_KEY_32 = colorKeyCounter++;
	}
}
