/*
 * Walks a fresh program from its first run to being hidden, each test taking over the screen the
 * one before left, in the order fixed by NAME_ASCENDING and the letter prefixes. One server,
 * started with a local helpUrl, serves every test and is stopped after the last. The checks read
 * the program's RecordStorage records, LocalizedText strings and private widget fields through
 * Phone.field. The helpers shown and value read option pickers, and SignInTest uses value too.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import server.PaidStandIn;
import server.StandInServer;

/**
 * The first run and the start menu, answered by key presses: language, terms, start menu, Help,
 * About, Settings, Exit, a restart and Hide. The steps follow on, in the order of their names.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartMenuTest {

    static StandInServer server;

    @BeforeClass
    public static void start() throws Exception {
        StandInServer.Options options = PaidStandIn.options();
        options.helpUrl = "http://127.0.0.1/help";
        server = PaidStandIn.start(options, new String[] {"alice"});
        // g_ ends this MIDlet, h_ starts a new one on 16111, and i_ registers a peer on 16112.
        Phone.start(server, 16110);
    }

    @AfterClass
    public static void stop() {
        // Stopped once for the whole class, after the restart in h_ has used it again.
        server.stop();
    }

    @Test
    public void a_languagePickerStoresTheChoiceAndReloadsTheTexts() throws Exception {
        Phone.waitFor(LanguageMenu.class);
        // Before any choice the English texts are loaded, so id 198 reads Settings.
        assertEquals("Settings", LocalizedText.getString((short) 198));
        Phone.press(-2);
        Phone.press(-5);
        Phone.waitFor(IntroScreen.class);
        // The choice is stored as de-DE under record -5, and the texts switch to German at once.
        assertEquals("de-DE", new RecordStorage().readString((byte) -5, null));
        assertEquals("Einstellungen", LocalizedText.getString((short) 198));
    }

    @Test
    public void b_termsDeclineAsksToExitAcceptOpensTheMenu() throws Exception {
        // Declining the terms opens an ExitDialog, and declining that returns to the terms; record
        // -2 stays false until the terms are accepted.
        Phone.press(-7);
        Phone.waitFor(ExitDialog.class);
        Phone.press(-7);
        Phone.waitFor(IntroScreen.class);
        assertFalse(new RecordStorage().readBoolean((byte) -2, false));
        Phone.press(-6);
        Phone.waitFor(MenuScreen.class);
        assertTrue(new RecordStorage().readBoolean((byte) -2, false));
    }

    @Test
    public void c_startMenuSignInCreateAccountOptions() throws Exception {
        // Fire on the first row opens SignInForm, Down and fire on the second opens
        // NewAccountTermsScreen, and -7 backs out of each.
        Phone.press(-5);
        Phone.waitFor(SignInForm.class);
        Phone.press(-7);
        Phone.waitFor(MenuScreen.class);
        Phone.press(-2);
        Phone.press(-5);
        Phone.waitFor(NewAccountTermsScreen.class);
        Phone.press(-7);
        Phone.waitFor(MenuScreen.class);
        Phone.press(-6);
        // The options menu rows are in German because de-DE is still loaded.
        assertEquals("[Einstellungen, Hilfe, Info, Beenden]", Phone.menu().toString());
        Phone.press(-7);
        Phone.waitFor(MenuScreen.class);
    }

    @Test
    public void d_helpWithoutServerShowsTheLocalText() throws Exception {
        Phone.choose(113);
        BaseScreen help = Phone.waitFor(HelpScreen.class);
        Object text = Phone.field(CommandForm.class, "contentForm").get(help);
        // With no server session, Help shows text id 114, reached through the screen's
        // contentForm.
        assertEquals(114, Phone.field(ScrollableText.class, "styleId").getShort(text));
        // the text is longer than the screen: Down scrolls it
        Phone.press(-2);
        // scrollOffset rises above 0 only if the text is longer than the screen, so this also
        // shows the text does not fit.
        Phone.waitUntil(() -> Phone.field(ScrollableText.class, "scrollOffset").getInt(text) > 0);
        Phone.press(-7);
        Phone.waitFor(MenuScreen.class);
    }

    @Test
    public void e_aboutShowsTheProgramsVersion() throws Exception {
        Phone.choose(0);
        BaseScreen about = Phone.waitFor(VersionScreen.class);
        Object text = Phone.field(VersionScreen.class, "versionText").get(about);
        // The ScrollableText in versionText must hold the program name with its full version
        // 4.2.0.8.
        assertEquals("Messenger 4.2.0.8", Phone.field(ScrollableText.class, "text").get(text));
        Phone.press(-7);
        Phone.waitFor(MenuScreen.class);
    }

    @Test
    public void f_settingsChangeEachOption() throws Exception {
        // Each option is stepped in turn, with Down moving to the next, and the stored records are
        // checked after saving.
        Phone.choose(198);
        Phone.waitFor(OptionsScreen.class);
        Phone.press(-4); // sign in: when the program starts
        Phone.press(-2);
        Phone.press(-2);
        Phone.press(-3);
        Phone.press(-3); // language: from German back past English to the last, Portuguese
        Phone.press(-2);
        Phone.press(-4);
        assertEquals("Aus", shown()); // message alerts off: MainCanvas.refreshIfStale skips them
        Phone.press(-2);
        Phone.press(-4); // new versions: no
        Phone.press(-2);
        assertEquals("Anrufen", shown());
        Phone.press(-5); // right soft key: chat (fire steps a picker)
        assertEquals("Chat", shown());
        // Records and reloaded texts are checked only after the MessageDialog shows, once the save
        // has been done.
        Phone.press(-6);
        Phone.waitFor(MessageDialog.class);
        RecordStorage store = new RecordStorage();
        // Record -1 holds 2 for signing in at start, -5 the locale, -3 1 for alerts off, 11 false
        // for no new versions, and -10 1 for chat.
        assertEquals(2, store.readByte((byte) -1, (byte) 0));
        assertEquals("pt-BR", store.readString((byte) -5, null));
        assertEquals(1, store.readByte((byte) -3, (byte) 0));
        assertFalse(store.readBoolean((byte) 11, true));
        assertEquals(1, store.readByte((byte) -10, (byte) 0));
        // localeName and id 198 show that the new language took effect before Settings was left.
        assertEquals("pt-BR", LocalizedText.localeName);
        assertEquals("Configurações", LocalizedText.getString((short) 198));
        Phone.press(-6);
        Phone.waitFor(MenuScreen.class);
    }

    @Test
    public void g_exitAsksThenEndsTheMidlet() throws Exception {
        Phone.choose(99);
        Phone.waitFor(ExitDialog.class);
        Phone.press(-6);
        // The wait ends once MicroEmulator's current MIDlet is no longer a MainMIDlet.
        Phone.waitUntil(() -> !(MIDletBridge.getCurrentMIDlet() instanceof impl.MainMIDlet));
    }

    @Test
    public void h_restartKeepsTheSettings() throws Exception {
        // With language and terms already stored, the new MIDlet goes straight to MenuScreen, and
        // the texts are still pt-BR.
        Phone.start(server, 16111);
        Phone.waitFor(MenuScreen.class);
        assertEquals("Configurações", LocalizedText.getString((short) 198));
        Phone.choose(198);
        BaseScreen options = Phone.waitFor(OptionsScreen.class);
        // The pickers read back what f_ saved, 2, 1, 0 and 1, matching records -1, -3, 11 and -10.
        assertEquals(2, value(options, "signInChoice"));
        assertEquals(1, value(options, "messageAlertChoice"));
        assertEquals(0, value(options, "upgradeNoticeChoice"));
        assertEquals(1, value(options, "rightSoftKeyChoice"));
        Phone.press(-7);
        Phone.waitFor(MenuScreen.class);
    }

    @Test
    public void i_hideFromTheContactList() throws Exception {
        // alice is registered from a peer and logged out there, so the phone can sign in with her.
        Peer.register(16112, "alice", "secret1", "Alice").session.logout();
        Phone.press(-5);
        Phone.signIn("alice", "secret1");
        Phone.waitFor(ContactListScreen.class);
        Phone.choose(135);
        // A fixed sleep is used because the shown screen does not change on hiding, so there is
        // nothing to wait for.
        Thread.sleep(500L);
        // MicroEmulator keeps showing the canvas on setCurrent(null): the program's own state tells
        Object timer = Phone.field(MainCanvas.class, "lifecycleHandler").get(Phone.canvas);
        assertTrue(((BackgroundTimer) timer).isMinimized());
    }

    /** The text the focused option picker of the shown screen shows. */
    static String shown() throws Exception {
        // Indexes items with focusIndex and takes that widget as an OptionPicker. Its selected
        // index picks a text id from valueCodes; for example, selected 1 with valueCodes {a, b}
        // gives the string for b.
        BaseScreen screen = Phone.screen();
        Widget[] items = (Widget[]) Phone.field(BaseScreen.class, "items").get(screen);
        Object picker = items[Phone.field(BaseScreen.class, "focusIndex").getInt(screen)];
        short[] codes = (short[]) Phone.field(OptionPicker.class, "valueCodes").get(picker);
        return LocalizedText.getString(codes[Phone.field(OptionPicker.class, "selected").getInt(picker)]);
    }

    static byte value(BaseScreen screen, String picker) throws Exception {
        // Returns the picker's stored value, not its index, which is what the records in f_ hold.
        return ((OptionPicker) Phone.field(OptionsScreen.class, picker).get(screen)).getSelectedValue();
    }
}
