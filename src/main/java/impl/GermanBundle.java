/*
 * Supplies the German text table and the same 24-hour clock formatter as the English table. The
 * constructor passes the superclass nine rows of strings in the same order and with the same entry
 * counts as the English constructor: 55, 18, 24, 33, 4, 5, 15, 13 and 36. As a result, each German
 * string sits at the row and position of its English counterpart. formatTime writes into the
 * inherited date and calendar objects and reads the hour and minute back, so after a call those
 * objects hold the last formatted time.
 */
package impl;

import java.util.Calendar;

/**
 * Like the English table, it adds only a constructor and formatTime on top of its superclass. Its
 * state lives in the superclass: the string rows given to super and the inherited date and
 * calendar.
 */
public class GermanBundle extends StringTable {

    /**
     * Produces two-digit hours, a colon, then two-digit minutes, with no translated words. For a
     * given timestamp and calendar time zone it therefore gives the same string as the English
     * formatter. For example, 0 hours 0 minutes gives "00:00", and 18 hours 9 minutes gives
     * "18:09".
     */
    public final String formatTime(long millis) {
        // Calendar.setTime accepts only a Date, so the long is first stored in the shared date
        // object. That object is the superclass's, not a fresh one, so it is overwritten on every
        // call.
        date.setTime(millis);
        // This must follow the line above. Otherwise the calendar would take its fields from the
        // date's previous value and report the wrong hour and minute.
        calendar.setTime(date);
        // Uses the 0 to 23 field, so the German table shows the same 24-hour clock as the English
        // one; neither table has a 12-hour form.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Minutes range from 0 to 59, so the padding below adds at most one zero.
        int min = calendar.get(Calendar.MINUTE);
        // Each part is padded only when it is below 10, which keeps the result at five characters.
        // For example, hour 5 and minute 30 give "05" and "30", returned as "05:30".
        return ((hour < 10? "0" : "") + String.valueOf(hour)) + ":" + ((min < 10? "0" : "") + String.valueOf(min));
    }

    /**
     * Builds the entire German table as literals and hands it to the superclass at construction.
     * The rows follow the English order: messages, screen names, generic commands, menu items,
     * system status, license text, hint texts, text fields and error messages. Each row has
     * exactly as many entries as the English row at the same position. Adding a string to one
     * table therefore also means adding its counterpart at the same place in the other.
     */
    public GermanBundle() {
        // Each inner row ends with a comma after its last element. Java array initialisers accept
        // this, so the row still holds exactly the listed entries and no extra one. Entries with
        // numbered markers keep the same markers as the English text, even where German word order
        // moves them. One example is "{0} hat {1} zu diesem Gruppen-Chat eingeladen", which keeps
        // both markers. The empty strings in the error row occupy the same positions as those in
        // the English error row, so the later error texts stay aligned.
        super(new String[][] {
                {
                        "Kontaktdetails von {0} wurden angefordert",
                        "Wollen Sie {0} wirklich entfernen?",
                        "Entfernt!",
                        "Kontakt entfernen schlug fehl.",
                        "\"Hallo!\" von  {0}. {1}  möchte Kontaktdaten austauschen.",
                        "{0} wurde zu den Kontakten hinzugefügt",
                        "{0}: \n{1}",
                        "Automatisch anmelden",
                        "Skype-Name",
                        "Anmelden",
                        "Für bereits bestehende Benutzer",
                        "Konto anlegen",
                        "Für neue Benutzer",
                        "Skype-Namen der Person eingeben, die in Kontakte eingefügt werden soll.",
                        "Geben Sie einen neuen Namen für den Kontakt ein:",
                        "Tel-Nr. u. Landesvorwahl der Person eingeben, die in Kontakte eingefügt werden soll.",
                        "Sie können jetzt Festnetz und Handys über Skype anrufen",
                        "SkypeOut ist jetzt abgeschaltet, daher sind Anrufe an normale Telefone von Skype aus nicht möglich.",
                        "Skype-Name",
                        "Kennwort",
                        "Skype-Namen auswählen",
                        "Kennwort",
                        "Kennwort wiederholen",
                        "E-Mail-Adresse",
                        "Kennwörter stimmen nicht überein. Noch einmal versuchen.",
                        "Ihr Skype-Konto ist angelegt. Willkommen!",
                        "{0} Skype-Guthaben. Aufladen unter www.skype.com",
                        "Telefonnummer eingeben",
                        "SkypeOut-Kontakt hinzufügen",
                        "Gewöhnliche Telefone anrufen",
                        "oder",
                        "Skypetm™ für 3 Version ",
                        "\n\nCTeile Copyright © 2001-2009 Tessera? Limited. Alle Rechte vorbehalten.Patente angemeldet, Tessera Limited. www.tessera.example opyright 2004-2009 Corvin Inc.\n\n Patente angemeldet, Corvin Inc.\n\n Corvin, CorvinGo, verwandte Logos und Symbole sind Warenzeichen von Corvin Inc. www.corvin.example\n\n\nCopyright 2003-2009 Skype Limited\n\nPatente angemeldet, Skype Limited\n\n Skype, verwandte Warenzeichen und Logos sowie das Symbol “S” sind Warenzeichen von Skype Limited.\n\n",
                        "Gespeichert!",
                        "Anmelden",
                        "Manuell",
                        "Beim Start von Skype",
                        "Sprache",
                        "Die Änderung der Sprache erfordert einen Neustart von Skype. Skype jetzt neu starten?",
                        "Die Sprache wird beim nächsten Start von Skype geändert. ",
                        "Anmeldung läuft",
                        "Verbindet",
                        "Wird abgebrochen",
                        "Sie tragen sich aus dem Programm aus",
                        "Sie verlassen das Programm",
                        "Kontoanlage läuft…",
                        "Nummer muss mit + und der entsprechenden Landesvorwahl beginnen",
                        "Sie brauchen nicht 00 nach dem + Symbol hinzuzufügen",
                        "Kontakte im Ausland",
                        "Möchten Sie die zuletzt gewählte Nummer Ihren Skype-Kontakten hinzufügen?",
                        "Alle anzeigen",
                        "Nur international",
                        "Aktiviert",
                        "Deaktiviert",
                        "Audio-Hinweise",
                },

                // screennames
                {
                        "Skype™",
                        "Skype Leistungsbedingungen u. Datenschutzvertrag ",
                        "Hilfe",
                        "Kontakt einfügen",
                        "Konto anlegen",
                        "Anmelden",
                        "Kontakte",
                        "Nummer hinzufügen",
                        "Telefone anrufen",
                        "Einstellungen",
                        "Zur Info",
                        "Keine Notrufe",
                        "Teilnehmer hinzufügen",
                        "Teilnehmer anzeigen",
                        "Unterhaltungen",
                        "Chat-Thema ändern",
                        "Teilnehmer wählen",
                        "Telefonbuch",
                },

                // generic commands
                {
                        "Zurück",
                        "Menü",
                        "OK",
                        "Verlassen",
                        "Auswählen",
                        "Ansehen",
                        "Ja",
                        "Nein",
                        "Annehmen",
                        "Abweisen",
                        "Hilfe",
                        "Abbrechen",
                        "Speichern",
                        "Anmelden",
                        "Anruf",
                        "Öffnen",
                        "Fertig",
                        "Löschen",
                        "Hinzufügen",
                        "Senden",
                        "Schreiben",
                        "Auswählen",
                        "Entfernen",
                        "Neu",
                },

                // menuitems
                {
                        "Annehmen",
                        "Abweisen",
                        "Verlassen",
                        "Status ändern",
                        "Jetzt aktualisieren",
                        "Abmelden",
                        "Kontakt einfügen",
                        "Kontakt entfernen",
                        "Mein Profil bearbeiten",
                        "Blockieren",
                        "Umbenennen",
                        "Über",
                        "Hilfe",
                        "Skype-Guthaben",
                        "Einstellungen",
                        "Zurück",
                        "Minimieren",
                        "Anruf",
                        "Telefone anrufen",
                        "Unterhaltung",
                        "Öffnen",
                        "Chat-Thema ändern",
                        "Teilnehmer anzeigen",
                        "Teilnehmer hinzufügen",
                        "Gruppen-Chat schließen",
                        "Gruppen-Chat beenden",
                        "Alles löschen",
                        "Chat beginnen",
                        "Ins Ausland telefonieren",
                        "Nummer wählen",
                        "Aus Telefonbuch auswählen",
                        "Skype-Name",
                        "Telefonnummer",
                },

                // system status
                {
                        "Online",
                        "Abwesend",
                        "Nicht verfügbar",
                        "Unsichtbar",
                },

                // license text
                {
                        "Skype-Endanwender-Lizenzvertrag und Skype-Datenschutzerklärung\n\nKeine Notrufe: Sie stimmen ausdrücklich zu und verstehen, dass Skype-Software nicht dazu geeignet ist, Notrufe an jegliche Art von Krankenhaus, Gesetzesvollstreckungsbehörde, Krankenpflegeeinrichtung oder sonstige Art von Notrufdiensten zu unterstützen oder auszuführen.\n\nSkype Software S.a.r.l. gewährt Ihnen hiermit eine begrenzte, persönliche, nicht gewerbliche, nicht ausschließliche, nicht unterlizenzierbare, nicht abtretbare kostenlose Lizenz zum Herunterladen, Installieren und Verwenden der Skype-Software auf Ihrem Mobiltelefon zum alleinigen Zweck der privaten Nutzung von Kommunikationsanwendungen und sonstigen Anwendungen, die ausdrücklich von Skype bereitgestellt werden können.\n\nSkype kann nicht gewährleisten, dass Sie immer in der Lage sein werden, mit anderen Skype-Software-Benutzern zu kommunizieren, und es kann ebenfalls nicht gewährleisten, dass Sie ohne Unterbrechungen, Verzögerungen oder andere kommunikationsbezogene Probleme kommunizieren können oder dass die anderen Skype-Software-Benutzer Ihre Kommunikation immer empfangen können. Skype ist nicht haftbar für derartige Unterbrechungen, Verzögerungen oder andere Auslassungen in jeglicher Kommunikation, die während der Verwendung der Skype-Software auftreten.\n\nDer Download und die Verwendung dieser Software unterliegt dem aktuellsten Skype-Endbenutzer-Lizenzvertrag, den Sie jeweils auf der Skype-Website finden unter: http://www.skype.com/terms\n\nDie auf der Skype-Website unter www.skype.com/go/privacy veröffentlichte Datenschutzrichtlinie bezieht sich auf die Verwendung Ihrer personenbezogenen Daten.",
                        "Wenn Sie Hilfe und Unterstützung benötigen, Ihren Nutzernamen bzw. Ihr Kennwort wiederzufinden, besuchen Sie bitte die Website support.skype.com von einem Desktop-Computer aus.",
                        "Versuchen Sie, Ihren Namen mit Zahlen abzuschließen; z. B. tom501.                                                             Versuchen Sie, vor oder nach Ihrem Namen ein weiteres Wort einzusetzen; z. B. tomtanzt, supertom.",
                        "Skype benutzt Ihre Datenverbindung und macht Anrufe. Roaming in internationalen Netzen kann zusätzliche Kosten verursachen.", 
                        "Skype ist kein Ersatz für Ihr Telefon und kann nicht für Notrufe verwendet werden.\n\nIch habe die allgemeinen Geschäftsbedingungen von Skype unter www.skype.com/eula, www.skype.com/tos und www.skype.com/privacy gelesen und akzeptiert.",
                },

                // hint texts
                {
                        "Geben Sie ein Thema für diesen Chat ein",
                        "Fertig",
                        "Gruppen-Chat in der Liste löschen?",
                        "Sind Sie sicher, dass Sie diesen Gruppen-Chat verlassen möchten?",
                        "Alle Chats aus der Liste löschen?",
                        "Die Chat-Funktion ist nicht verfügbar. Bitte probieren Sie es später noch einmal.",
                        "Sie haben ungelesene Nachrichten. Fortfahren?",
                        "Hinzufügen von Kontakten abbrechen?",
                        "Alle anderen haben diesen Chat verlassen",
                        "Heute um",
                        "Gestern um",
                        "keine aktiven Unterhaltungen",
                        "Es sind keine Kontakte verfügbar",
                        "Kein Thema",
                        "Geben Sie ein Thema für diesen Chat ein",
                },

                // text fields
                {
                        "Skype-Namen der Person eingeben, die in Kontakte eingefügt werden soll.",
                        "Skype-Namen auswählen",
                        "Kennwort",
                        "Kennwort wiederholen",
                        "Skype-Name",
                        "Kennwort",
                        "Ländercode und Nummer",
                        "Tel-Nr. u. Landesvorwahl der Person eingeben, die in Kontakte eingefügt werden soll.",
                        "Geben Sie ein Thema für diesen Chat ein",
                        "Nachricht schreiben",
                        "E-Mail-Adresse",
                        "Name",
                        "Telefonnummer",
                },

                // error messages
                {
                        "",
                        "",
                        "Zur Zeit keine Verbindung möglich.",
                        "",
                        "Sie können sich selber nicht bei den Kontakten eintragen",
                        "{0} ist bereits in Kontakten enthalten.",
                        "{0} wurde nicht gefunden. Rechtschreibung prüfen.",
                        "Ihr Skype-Name muss mindestens 6 Zeichen lang sein.",
                        "",
                        "Skype-Name enthält ungültige Zeichen.",
                        "Der Skype-Name muss mit einem Buchstaben (A-Z) beginnen.",
                        "Skype-Name ist bereits belegt. Bitte anderen Namen auswählen.",
                        "Anmeldung schlug fehl. Überprüfen Sie Skype-Namen und Kennwort.",
                        "",
                        "",
                        "",
                        "Kennwort muss mindestens 6 Zeichen lang sein.",
                        "",
                        "",
                        "Kontakt hinzufügen schlug fehl.",
                        "Nummer ist zu kurz. Bitte Nummer prüfen und erneut versuchen.",
                        "Wir konnten leider Ihren Ruf nicht durchstellen. Bitte versuchen Sie es nochmal.",
                        "Keine Netzabdeckung",
                        "",
                        "",
                        "Entschuldigung, Sie können diesen Kontakt nicht anrufen. Er ist noch nicht bestätigt worden. Versuchen Sie es später noch einmal",

                        // multichat hints
                        "{0} hat {1} zu diesem Gruppen-Chat eingeladen",
                        "{0} hat das Thema geändert in \"{1}\".",
                        "{0} hat diesen Gruppen-Chat verlassen",
                        "",
                        "Ihre Sitzung ist beendet, bitte erneut anmelden.",
                        "Sie wurden vom Server abgemeldet, werden aber wieder automatisch angemeldet",
                        "Ungültige Rufnummer.",
                        "Nachricht kann nicht zugestellt werden: {0}",

                        "",
                        "E-Mail-Adresse ist nicht gültig!",
                }
        });
    }
}
