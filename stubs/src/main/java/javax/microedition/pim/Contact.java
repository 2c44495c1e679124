/*
 * Stand-in for javax.microedition.pim.Contact (JSR 75), which MicroEmulator 2.0.4 lacks.
 * Holds the field, name-element and attribute numbers of the fields the program uses
 * (the program itself writes them as literals: 105, 106, 115, 117, 8, 16, 512).
 */
package javax.microedition.pim;

public interface Contact extends PIMItem {

    /** String field: the name as shown. */
    int FORMATTED_NAME = 105;
    /** String array field: name parts, element NAME_FAMILY and NAME_GIVEN. */
    int NAME = 106;
    /** String field, several values: phone numbers, each with attributes. */
    int TEL = 115;
    /** String field: the phone book's id of the contact, given on first commit. */
    int UID = 117;

    int NAME_FAMILY = 0;
    int NAME_GIVEN = 1;

    int ATTR_HOME = 8;
    int ATTR_MOBILE = 16;
    int ATTR_WORK = 512;
}
