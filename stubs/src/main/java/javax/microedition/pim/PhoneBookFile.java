/*
 * Stand-in part of javax.microedition.pim (JSR 75): reads and writes the contacts file named by
 * the system property "pim.contacts". The format is described in PIM. Not a JSR 75 type.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

final class PhoneBookFile {

    static final String PROPERTY = "pim.contacts";

    private static final String[] TEL_KEYS = {"tel", "home", "work", "mobile"};
    private static final int[] TEL_ATTRIBUTES = {0, Contact.ATTR_HOME, Contact.ATTR_WORK, Contact.ATTR_MOBILE};

    /** The phone book when no file is named: kept for the run only. */
    private List<PhoneBookContact> memory = new ArrayList<>();

    /** All contacts, each with a UID, as stored copies (bound to no list). */
    synchronized List<PhoneBookContact> load() throws PIMException {
        Path path = path();
        if (path == null) {
            List<PhoneBookContact> copies = new ArrayList<>();
            for (PhoneBookContact c : memory) {
                copies.add(c.copy(null));
            }
            return copies;
        }
        List<PhoneBookContact> contacts = new ArrayList<>();
        if (!Files.exists(path)) {
            return contacts;
        }
        try (BufferedReader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            String line;
            int lineNumber = 0;
            while ((line = in.readLine()) != null) {
                lineNumber++;
                if (lineNumber == 1 && line.startsWith("\uFEFF")) {
                    line = line.substring(1);
                }
                if (line.trim().length() > 0) {
                    contacts.add(parse(line, path + ":" + lineNumber));
                }
            }
        } catch (IOException e) {
            throw new PIMException("cannot read " + path + ": " + e.getMessage());
        }
        // Lines without a UID get the next free numbers, in line order.
        for (PhoneBookContact c : contacts) {
            if (c.uid() == null) {
                c.setUid(nextUid(contacts));
            }
        }
        return contacts;
    }

    /** Adds the contact, or replaces the stored one with its UID; a new contact gets a UID. */
    synchronized void commit(PhoneBookContact contact) throws PIMException {
        List<PhoneBookContact> contacts = load();
        if (contact.uid() == null) {
            contact.setUid(nextUid(contacts));
        }
        PhoneBookContact stored = contact.copy(null);
        boolean replaced = false;
        for (int i = 0; i < contacts.size() && !replaced; i++) {
            if (contacts.get(i).uid().equals(contact.uid())) {
                contacts.set(i, stored);
                replaced = true;
            }
        }
        if (!replaced) {
            contacts.add(stored);
        }
        save(contacts);
    }

    /** False if no contact has this UID. */
    synchronized boolean remove(String uid) throws PIMException {
        List<PhoneBookContact> contacts = load();
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).uid().equals(uid)) {
                contacts.remove(i);
                save(contacts);
                return true;
            }
        }
        return false;
    }

    private void save(List<PhoneBookContact> contacts) throws PIMException {
        Path path = path();
        if (path == null) {
            memory = contacts;
            return;
        }
        Path temp = path.resolveSibling(path.getFileName() + ".tmp");
        try {
            try (Writer out = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
                for (PhoneBookContact c : contacts) {
                    out.write(format(c));
                    out.write('\n');
                }
            }
            Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new PIMException("cannot write " + path + ": " + e.getMessage());
        }
    }

    private static Path path() {
        String name = System.getProperty(PROPERTY);
        return name == null || name.length() == 0 ? null : Paths.get(name);
    }

    /** One more than the largest numeric UID in the list (1 for none). */
    private static String nextUid(List<PhoneBookContact> contacts) {
        long max = 0;
        for (PhoneBookContact c : contacts) {
            String uid = c.uid();
            if (uid != null) {
                try {
                    max = Math.max(max, Long.parseLong(uid));
                } catch (NumberFormatException e) {
                    // a UID that is no number takes no part in the count
                }
            }
        }
        return String.valueOf(max + 1);
    }

    /** One line of the file, without its line break. */
    static String format(PhoneBookContact c) {
        StringBuilder line = new StringBuilder();
        if (c.countValues(Contact.UID) > 0) {
            append(line, "uid", c.getString(Contact.UID, 0));
        }
        if (c.countValues(Contact.FORMATTED_NAME) > 0) {
            append(line, "fn", c.getString(Contact.FORMATTED_NAME, 0));
        }
        if (c.countValues(Contact.NAME) > 0) {
            String[] name = c.getStringArray(Contact.NAME, 0);
            append(line, "family", name[Contact.NAME_FAMILY]);
            append(line, "given", name[Contact.NAME_GIVEN]);
        }
        for (int i = 0; i < c.countValues(Contact.TEL); i++) {
            int attributes = c.getAttributes(Contact.TEL, i);
            String key = TEL_KEYS[0];
            for (int k = 0; k < TEL_KEYS.length; k++) {
                if (TEL_ATTRIBUTES[k] == attributes) {
                    key = TEL_KEYS[k];
                }
            }
            append(line, key, c.getString(Contact.TEL, i));
        }
        return line.toString();
    }

    /** A null value (an empty name part) is left out. */
    private static void append(StringBuilder line, String key, String value) {
        if (value == null) {
            return;
        }
        if (line.length() > 0) {
            line.append('|');
        }
        line.append(key).append('=');
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '\\' || ch == '|') {
                line.append('\\').append(ch);
            } else if (ch == '\n') {
                line.append("\\n");
            } else if (ch == '\r') {
                line.append("\\r");
            } else {
                line.append(ch);
            }
        }
    }

    private static PhoneBookContact parse(String line, String where) throws PIMException {
        PhoneBookContact c = new PhoneBookContact(null);
        String[] name = null;
        try {
            for (String field : split(line)) {
                int eq = field.indexOf('=');
                if (eq < 0) {
                    throw new PIMException(where + ": field without '=': " + field);
                }
                String key = field.substring(0, eq);
                String value = field.substring(eq + 1);
                if (key.equals("uid")) {
                    c.addString(Contact.UID, 0, value);
                } else if (key.equals("fn")) {
                    c.addString(Contact.FORMATTED_NAME, 0, value);
                } else if (key.equals("family") || key.equals("given")) {
                    if (name == null) {
                        name = new String[PhoneBookContact.NAME_SIZE];
                    }
                    int element = key.equals("family") ? Contact.NAME_FAMILY : Contact.NAME_GIVEN;
                    if (name[element] != null) {
                        throw new PIMException(where + ": '" + key + "' given twice");
                    }
                    name[element] = value;
                } else {
                    int k = 0;
                    while (k < TEL_KEYS.length && !TEL_KEYS[k].equals(key)) {
                        k++;
                    }
                    if (k == TEL_KEYS.length) {
                        throw new PIMException(where + ": unknown key '" + key + "'");
                    }
                    c.addString(Contact.TEL, TEL_ATTRIBUTES[k], value);
                }
            }
        } catch (IllegalStateException e) {
            throw new PIMException(where + ": " + e.getMessage());
        }
        if (name != null) {
            c.addStringArray(Contact.NAME, 0, name);
        }
        return c;
    }

    /** The fields of a line, split at each '|' that is not escaped, with escapes undone. */
    private static List<String> split(String line) {
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (ch == '\\' && i + 1 < line.length()) {
                char next = line.charAt(++i);
                field.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next);
            } else if (ch == '|') {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(ch);
            }
        }
        fields.add(field.toString());
        return fields;
    }
}
