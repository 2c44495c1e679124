/*
 * Supplies the Italian user-interface text as a StringTable, and formats times for display. The
 * constructor hands the superclass nine groups of strings in a fixed order. formatTime turns a
 * millisecond timestamp into a 24-hour HH:MM string. It works through the date and calendar
 * objects inherited from StringTable, so each call overwrites their state. Nothing in this class
 * looks entries up: each entry is identified only by its group and its position within that group.
 */
package impl;

import java.util.Calendar;

/**
 * Adds no fields of its own; its string arrays and its time format are what make it Italian.
 */
public class ItalianStrings extends StringTable {
    /**
     * Returns hours and minutes only, with no seconds or date, each padded to two digits. For
     * example, a time whose local hour is 9 and minute is 5 gives "09:05", and hour 14, minute 30
     * gives "14:30". _time is milliseconds since the epoch, as Date.setTime expects.
     */
    public final String formatTime(long _time) {
        // The shared date must be reset first because the next line loads the calendar from it.
        // Swapping these two steps would make the calendar read the previous call's time.
        date.setTime(_time);
        // Calendar.setTime recomputes the fields read below from the date, so HOUR_OF_DAY and
        // MINUTE reflect _time only after this call.
        calendar.setTime(date);
        // HOUR_OF_DAY is the 0 to 23 field, so afternoon times stay unambiguous without an AM/PM
        // marker. The values depend on the time zone the inherited calendar uses.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // MINUTE ranges from 0 to 59, so after padding it is always exactly two digits.
        int minute = calendar.get(Calendar.MINUTE);

        // Each part is padded by hand because a single-digit value appends as one character. Hour
        // 0 and minute 7 become "0" + "0" + ":" + "0" + "7", that is "00:07". Values of 10 or more
        // get no prefix.
        return new StringBuffer()
            .append(hour < 10 ? "0" : "") .append(hour).append(":")
            .append(minute < 10 ? "0" : "") .append(minute).toString();
    }

    /**
     * All text reaches the StringTable constructor in one call, so the table is fully populated
     * once construction returns. Strings joined with + inside the literal form a single entry,
     * joined at compile time. A line break in the source therefore adds no space between the
     * parts; any space must be inside the quotes.
     */
    public ItalianStrings() {
        // The outer array holds nine groups in this order: general messages, screen titles,
        // soft-key labels, menu items, presence states, long legal and help texts, chat texts,
        // input-field labels, and error and event messages. Entries are addressed only by
        // position, so inserting, removing or reordering one shifts every later entry in its
        // group; new text belongs at the end of its group. The empty strings in the last group
        // hold positions for the messages after them. Entries with {0} and {1} carry numbered
        // placeholders: a translation may move them within the sentence but must keep both
        // numbers.
        super(new String[][] {new String[] {
            "La richiesta d'inserimento è stata inviata a {0}",
            "Sicuro di voler rimuovere {0}?",
            "Rimosso!",
            "Rimozione di questo contatto non riuscita.",
            "\"Pronto!\" da  {0}. {1}  "+
                "richiede lo scambio dei dati di contatto.",
            "{0} aggiunto ai Contatti",
            "{0}: \n{1}",
            "Esegui l'accesso automaticamente",
            "Nome Skype", "Accedi", "Per utenti esistenti", "Crea un account",
            "Per nuovi utenti",
            "Inserisci nome Skype della persona da aggiungere ai Contatti.",
            "Inserisci un nuovo nome per il contatto:",
            "Inserire il numero di telefono "+
                "della persona che vuoi aggiungere ai tuoi Contatti, "+
                "compreso il prefisso internazionale.",
            "SkypeOut è attivo. Adesso puoi chiamare i telefoni tradizionali "+
                "da Skype",
            "Ora Skypeout è disabilitato e quindi non puoi "+
                "chiamare i telefoni normali da Skype",
            "Nome Skype", "Password",
            "Scegli nome Skype ",
            "Password", "Ripeti password ",
            "Indirizzo e-mail",
            "Le password non corrispondono. Riprova.",
            "L’account Skype è configurato. Benvenuto!",
            "{0} Credito Skype. Ricarica su www.skype.com",
            "Inserisci numero telefonico",
            "Aggiungi un contatto SkypeOut",
            "Chiama i telefoni tradizionali", "o",
            "Skypetm\u2122 for 3 Version ",
            "\n\nCopyright 2004-2009 Vendorco Inc.\n\n "+
                "In attesa di brevetto, Vendorco Inc.\n\n"+
                "Vendorco, VendorcoPhone, e relativi logotipi "+
                "sono marchi registrati di Vendorco Inc.  www.vendorco.example\n\n\n "+
                "Copyright 2003-2009 Skype Limited\n\n In attesa di brevetto, "+
                "Skype Limited\n\nSkype, i e relativi marchi registrati e "+
                "logotipi e il simbolo “S” sono marchi registrati di Skype "+
                "Limited.\n\nCopyright parziale © 2001-2009 Joltid? Limited. "+
                "Tutti i diritti riservati.  In attesa di brevetto, Joltid "+
                "Limited. www.joltid.com ",
            "Salvato!",
            "Accedi",
            "Manuale",
            "All'avvio di Skype",
            "Lingua",
            "Il cambio della lingua richiede il "+
                "riavvio di Skype. Riavviare adesso?",
            "La lingua sarà cambiata la prossima volta "+
                "che ti connetti a Skype.",
            "Accesso in corso",
            "In connessione",
            "In cancellazione",
            "Terminare",
            "Uscire",
            "Creazione dell'account in corso …",
            "Il numero deve cominciare con + seguito dal prefisso internazionale",
            "Non è necessario aggiungere 00 al simbolo +",
            "Contatti esteri",
            "Vuoi aggiungere ai tuoi contatti Skype il numero della chiamata "+
                "appena conclusa?",
            "Mostra tutti",
            "Solo contatti internazionli",
            "Attivato",
            "Disattivato",
            "Toni di avviso"
        }, new String[] {
            "Skype\u2122",
            "Termini Servizio Skype ",
            "Aiuto",
            "Aggiungi un contatto",
            "Crea un account",
            "Accedi",
            "Contatti",
            "Aggiungi numero",
            "Chiama i telefoni",
            "Impostazioni",
            "Informazioni per te:",
            "Chiamate d'emergenza",
            "Aggiungi partecipanti",
            "Visualizza partecipanti",
            "Chat",
            "Imposta argomento",
            "Seleziona partecipanti",
            "Rubrica telefonica"
        }, new String[] {
            "Indietro",
            "Menu",
            "OK",
            "Chiudi",
            "Seleziona",
            "Visualizza",
            "Sì",
            "No",
            "Accetta",
            "Rifiuta",
            "Aiuto",
            "Annulla",
            "Salva",
            "Accedi",
            "Chiama",
            "Apri",
            "Procedi",
            "Cancella",
            "Aggiungi",
            "Invia",
            "Scrivi",
            "Seleziona ",
            "Deseleziona",
            "Nuovo"
        }, new String[] {
            "Accetta",
            "Rifiuta",
            "Chiudi",
            "Cambia stato",
            "Aggiorna ora",
            "Cambia account",
            "Aggiungi un contatto",
            "Rimuovere contatto",
            "Modifica profilo",
            "Blocca",
            "Rinomina",
            "Informazioni su",
            "Aiuto",
            "Credito Skype",
            "Impostazioni",
            "Indietro",
            "Riduci ",
            "Chiama",
            "Chiama i telefoni",
            "Chat",
            "Apri",
            "Imposta argomento",
            "Visualizza partecipanti",
            "Aggiungi partecipanti",
            "Chiudi la chat",
            "Abbandona la chat",
            "Elimina tutte le chat",
            "Apri una chat",
            "Chiamate all'estero",
            "Numero da comporre",
            "Seleziona dalla rubrica",
            "Nome Skype",
            "Numero di telefono"
        }, new String[] {
            "In linea",
            "Assente",
            "Non disponibile",
            "Invisibile"
        }, new String[] {
            "Accordo di licenza per l'utente Skype e Dichiarazione sulla privacy\n\nImpossibile effettuare chiamate di emergenza: L'utente concorda espressamente e comprende che il Software Skype non intende supportare o trasmettere chiamate di emergenza a qualsiasi tipo di ospedale, a forze dell’ordine, a unità sanitarie o a qualsiasi altro tipo di servizio di emergenza.\n\nSkype non può garantire che l'utente avrà sempre la possibilità di comunicare con altri utenti del Software Skype, e Skype non può garantire la possibilità dell'utente di comunicare senza interruzioni, ritardi o altri difetti di comunicazione né che tutte le comunicazioni dell'utente saranno sempre dirette ad altri utenti del Software Skype. Skype non è responsabile per tali interruzioni, ritardi o altre omissioni nelle comunicazioni eventualmente incontrate durante l'uso del Software Skype.\n\nLe norme per la tutela della privacy pubblicate sul sito web Skype www.skype.com/go/privacy sono relative all'uso dei dati personali.",
            "Per ricevere assistenza su come recuperare username o password, collegati a support.skype.com da un computer",
            "Prova ad aggiungere dei numeri alla fine del tuo nome; per esempio: bob501."+
                "Prova ad aggiungere un'altra parola prima o dopo il tuo nome; ad esempio: bobrocks.",
            "Skype utilizzerà i dati relativi ai tuoi contatti Skype e alla loro presenza online ed effettuerà delle chiamate telefoniche."+
                "Se sei in roaming su una rete internazionale potresti incorrere in costi aggiuntivi. ",
            "Skype non sostituisce il comune telefono e non può essere utilizzato per le chiamate di emergenza.\n\nHo letto e accettato i termini e le condizioni di Skype su www.skype.com/eula, www.skype.com/tos, www.skype.com/privacy"

        }, new String[] {
            "Inserisci un topic per questa Chat",
            "Procedi",
            "Cancellare la chat dall'elenco?",
            "Sei sicuro di voler abbandonare questa chat?",
            "Eliminare tutte le chat?",
            "Servizio di messaggistica istantanea non disponibile. "+
                "Riprova più tardi",
            "Ci sono messaggi non letti. Continuare?",
            "Annullare aggiunta contatti?",
            "Hanno lasciato tutti questa Chat",
            "Oggi",
            "Ieri",
            "Nessuna chat aperta",
            "Nessun contatto disponibile",
            "Nessun topic",
            "Inserisci un topic per questa Chat"

        },  new String[] {
            "Inserisci nome Skype della persona da aggiungere ai Contatti.",
            "Scegli nome Skype ",
            "Password",
            "Ripeti password ",
            "Nome Skype",
            "Password",
            "Codice paese e numero",
            "Inserire il numero di telefono della persona che vuoi aggiungere "+
                "ai tuoi Contatti, compreso il prefisso internazionale.",
            "Enter a topic for this chat",
            "Scrivi messaggio",
            "Indirizzo e-mail",
            "Nome",
            "Numero di telefono"
        },  new String[] {
            "",
            "",
            "Impossibile connettersi adesso.", "",
            "Non puoi aggiungerti all'elenco dei contatti",
            "{0} è già presente nei Contatti",
            "Impossibile trovare {0}. Controlla l’ortografia.",
            "Il nome Skype deve essere di almeno sei caratteri.",
            "",
            "Il nome Skype contiene caratteri non validi.",
            "Il Nome Skype deve iniziare con una lettera (a-z)",
            "Questo nome Skype è già esistente. Scegli un altro nome",

            "Impossibile effettuare l'accesso. Controlla il nome Skype e la password.",

            "",
            "",
            "",

            "La password deve essere composta di almeno 6 caratteri.",

            "",
            "",
            "Aggiunta del contatto non riuscita",
            " Il numero è troppo breve. "+
                "Controlla il numero e riprova.",
            "Impossibile effettuare la chiamata. Riprova.",
            "Assenza di rete",

            "",
            "",
            "Spiacente, non puoi chiamare questi contatti. "+
                "Non hanno ancora accettato di essere aggiunti alla "+
                "tua lista contatti. Riprova più tardi",
            "{0} ha inserito {1} nella chat",
            "{0} ha cambiato l'argomento della chat in \"{1}\".",
            "{0} ha abbandonato la chat",
            "",
            "La sessione è terminata. Effettua nuovamente l'accesso.",
            "La connessione con il server è caduta ma verrai ricollegato automaticamente",
            "Numero di telefono non valido",
            "Impossibile inviare il messaggio: {0}",
            "",
            "Indirizzo e-mail non valido!"
        } } );
    }
}
