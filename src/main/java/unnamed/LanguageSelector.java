/*
 * Chooses the first screen at start-up from stored settings and, on a first run, offers a menu of
 * locales. onShow needs attach to have supplied the controller, settings and session first. With a
 * saved locale and the answered flag set, it loads that language. It then goes to sign-in with an
 * automatic login when a saved number has a stored password, or to the main menu otherwise. If
 * either setting is missing, it loads en-GB, builds one MenuItem per entry of
 * LocaleConfig.localeNames and schedules a menu. onSelection maps the picked item back to its
 * locale code by index.
 */
package unnamed;

import java.io.IOException;

public class LanguageSelector
        implements NavigationListener, MenuSource, Lifecycle {
    private MainCanvas controller;

    private MenuItem[] localeItems;

    private AbstractSettings settings;

    private Session session;

    public final void onShow() {

        final String currentLocale = this.settings.readString((byte) -5, null);

        final boolean answered = this.settings.readBoolean((byte) -2, false);

        final String savedNumber = this.settings.readString((byte) 0, "");

        if (currentLocale != null && answered) {

            // Key 0 holds the last number; an empty string, or a number without a stored password,
            // skips automatic login.
            if (!"".equals(savedNumber) && this.session.hasStoredPassword(savedNumber)) {

                this.loadLanguage(currentLocale);

                this.controller.push(
                        new SignInForm(true), MainCanvas.MODE_RESET);

                // The pushed sign-in form stays up while the login for the saved number is sent.
                this.controller.sendRequest(1, (short) 204,
                        new LoginAction(savedNumber, null, true));
            } else {
                this.loadLanguage(currentLocale);

                this.controller.push(
                        new MenuScreen(), MainCanvas.MODE_RESET);
            }
        } else {
            this.loadLanguage("en-GB");

            // Items are built in the order of localeNames and matched back by the same index into
            // localeCodes, so both arrays must agree in length and order.
            this.localeItems = new MenuItem[LocaleConfig.localeNames.length];

            MenuItem chosen = null;
            for (int index = 0; index < this.localeItems.length; ++index) {
                this.localeItems[index] = new MenuItem(LocaleConfig.localeNames[index], (byte) 0);

                final String tag = LocaleConfig.localeCodes[index];
                if (tag.equals("en-GB")) {
                    // If no code equals en-GB, chosen stays null and null is passed as the default
                    // item.
                    chosen = this.localeItems[index];
                }
            }

            final LanguageMenu selector = new LanguageMenu(this, this);

            selector.setDefaultItem(chosen);

            this.controller.scheduleScreen(selector);
        }

    }

    /**
     * A bundle that fails to load with an IOException stops the controller.
     */
    private void loadLanguage(String selectedPrefix) {
        try {
            final LocalizedText bundleLoader = new LocalizedText();

            bundleLoader.loadStrings(selectedPrefix);
        } catch (final IOException ex) {
            this.controller.stopRunning();
        }

    }

    public final void attach(final MainCanvas controller,
                             final AbstractSettings settings,
                             final Session session) {
        this.controller = controller;

        this.settings = settings;

        this.session = session;
    }

    public final void onSelection(MenuItem item) {
        int location;

        location = 0;

        int input = 0;
        // Linear search by identity; it needs localeItems, which only the first-run branch of
        // onShow builds.
        while (location < this.localeItems.length) {

            if (this.localeItems[location] == item) {
                try {
                    final String selectedPrefix = LocaleConfig.localeCodes[location];

                    this.loadLanguage(selectedPrefix);

                    this.settings.writeString(
                            (byte) -5, selectedPrefix);

                } catch (Exception itemClickException) {
                }

                input = 1;
                break;
            }
            location += 1;

        }

        // An item not found in the list stops the controller; IntroScreen is pushed after the
        // search in every case.
        if (input == 0) {

            this.controller.stopRunning();
        }

        this.controller.push(new IntroScreen());
    }

    /**
     * Returns the same locale array whatever parent is passed.
     */
    public final MenuItem[] getCommands(final MenuItem parent) {


        return this.localeItems;
    }

    public final boolean runsInOwnThread() {
        return false;
    }
}
