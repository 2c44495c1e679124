/*
 * Supplies the English text table and a clock formatter. The constructor hands the superclass one
 * fixed two-dimensional array of strings, split into nine rows: general messages, screen titles,
 * generic commands, menu items, status names, long legal and help texts, hints, text-field labels
 * and error messages. formatTime shares state with the superclass: it writes the timestamp into
 * the inherited date and calendar objects and reads the hour and minute back out, so each call
 * overwrites whatever the previous call left there. The nine rows hold 55, 18, 24, 33, 4, 5, 15,
 * 13 and 36 entries in that order, the same counts the German table uses.
 */
package impl;

import java.util.Calendar;

/**
 * Declares no fields of its own. The table goes to the superclass through the constructor, and the
 * date and calendar objects used by formatTime are inherited rather than created here.
 */
public class EnglishBundle extends StringTable {

    /**
     * Renders a millisecond timestamp as a 24-hour hours-and-minutes string, with no seconds and
     * no date part. For example, a timestamp the calendar reads as 9 hours 5 minutes gives
     * "09:05", and one read as 21 hours 40 minutes gives "21:40". Because the method is final, a
     * subclass cannot change this format.
     */
    public final String formatTime(long millis) {
        // The timestamp must go into the Date before the next line runs, because Calendar.setTime
        // takes a Date, not a long. In the other order, the calendar would be set from whatever
        // time the shared date held from an earlier call.
        date.setTime(millis);
        // From here the calendar's own time zone decides which hour and minute the instant falls
        // on; nothing in this method sets or changes that zone.
        calendar.setTime(date);
        // HOUR_OF_DAY runs from 0 to 23, so midnight gives 0, which is printed as "00".
        // Calendar.HOUR would instead give 0 to 11, with no AM or PM marker in the output.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // MINUTE runs from 0 to 59, so a single leading zero is always enough to reach two digits.
        int min = calendar.get(Calendar.MINUTE);
        // Each part gets a leading "0" only when it is below 10, so both parts always come out as
        // two characters. For example, hour 7 and minute 3 become "07" and "03", joined as
        // "07:03", while hour 13 and minute 45 need no padding and give "13:45". The extra
        // parentheses only group the string concatenation and do not change the result.
        return((hour < 10 ? "0" : "") + String.valueOf(hour)) + ":" + ((min < 10 ? "0" : "") + String.valueOf(min));
    }

    /**
     * Builds the whole English table inline and passes it up in a single call. Nothing is read
     * from a resource file, so changing any text means editing the literals below.
     */
    public EnglishBundle() {
        // Entries carry no keys, only a row and a position within it. Inserting or deleting one
        // therefore shifts every later entry in that row, and the German table lines up with this
        // one position by position. The empty strings in the error row hold their places in that
        // order. Several entries contain numbered markers {0} and {1}, such as the contact-request
        // and greeting messages, and their translations keep the same markers. Some labels, such
        // as the name and password fields, appear in more than one row, and each copy is a
        // separate entry.
        super(new String[][] {
            {
                "Request to add {0} has been sent"
            , "Are you sure you want to remove {0}?"
            , "Removed!"
            , "Removing contact failed."
            , "\"Hello!\" from {0}. {1} wants to exchange contact details with you."
            , "{0} added to Contacts"
            , "{0}: \n{1}"
            , "Sign in automatically"
            , "Skype Name"
            , "Sign In"
            , "For existing users"
            , "Create account"
            , "For new users"
            , "Enter Skype Name of the person you want to add to your Contacts:"
            , "Enter a new name for the contact above:"
            , "Enter the phone number with international dialing code."
            , "You can now start calling landlines and mobiles from Skype"
            , "SkypeOut is now disabled which means you can't call ordinary phones from Skype"
            , "Skype Name"
            , "Password"
            , "Choose your Skype Name"
            , "Password"
            , "Repeat password"
            , "Email address"
            , "Passwords don't match. Try again."
            , "Your Skype account is set up. Welcome!"
            , "{0} Skype Credit. Top-up at www.skype.com" 
            , "Enter phone number"
            , "Add a SkypeOut contact"
            , "Call ordinary phones"
            , "or"
            , "Skype™ for 3 Version "
            , "\n\nCopyright 2004-2009 Corvin, Inc.\nPatents Pending, Corvin Inc.\n" +
                "Corvin, CorvinGo, associated logos and symbols are trademarks of Corvin Inc. \nwww.corvin.example\n\n" +
                "Copyright 2003-2009 Skype Limited\nPatents Pending, Skype Limited\n" +
                "Skype, associated trademarks and logos and the “S” symbol are trademarks of Skype Limited.\n\n" +
                "Portions Copyright © 2001-2009 Tessera ™ Limited. All rights reserved.\n" +
                "Patents Pending, Tessera Limited. www.tessera.example"
            , "Saved!"
            , "Sign me in"
            , "Manually"
            , "When Skype starts"
            , "Language"
            , "Language change requires Skype to restart. Restart now?"
            , "Language will be changed the next time you run Skype"
            , "Signing in"
            , "Connecting..."
            , "Cancelling..."
            , "Signing Out..."
            , "Exiting..."
            , "Creating account..."
            , "Number must start with + followed by country code"
            , "You don't need to add 00 after the + symbol"
            , "Contacts abroad"
            , "Would you like to add the previously dialed number to your Skype contacts?"
            , "Show all"
            , "Only international"
            , "Enabled"
            , "Disabled"
            , "Audio notifications"
            }
            ,
            // screen names
            {
            "Skype™"
            , "Terms of Service"
            , "Help"
            , "Add a contact"
            , "Create account"
            , "Sign In"
            , "Contacts"
            , "Add Number"
            , "Call phones"
            , "Settings"
            , "For your information"
            , "No Emergency Calls"
            , "Add people"
            , "View participants"
            , "Chats"
            , "Set topic"
            , "Select participants"
            , "Phonebook"
            }
            ,
            // generic commands
            {
                "Back"
                , "Menu"
                , "OK"
                , "Exit"
                , "Select"
                , "View"
                , "Yes"
                , "No"
                , "Accept"
                , "Reject"
                , "Help"
                , "Cancel"
                , "Save"
                , "Sign in"
                , "Call"
                , "Open"
                , "Done"
                , "Clear"
                , "Add"
                , "Send"
                , "Write"
                , "Mark"
                , "Unmark"
                , "New"
            }
            ,
            // menuitems
            {
                "Accept"
                ,"Reject"
                ,"Exit"
                , "Change status"
                , "Refresh now"
                , "Sign out"
                , "Add a contact"
                , "Remove contact"
                , "Edit my Profile"
                , "Block"
                , "Rename"
                , "About"
                , "Help"
                , "Skype Credit"
                , "Settings"
                , "Back"
                , "Minimise"
                , "Call"
                , "Call phones"
                , "Start chat"
                , "Open"
                , "Set topic"
                , "View participants"
                , "Add people"
                , "Close chat"
                , "Leave chat"
                , "Clear all chats"
                , "Start chat"
                , "Call phones abroad" 
                , "Dial number" 
                , "Look in phonebook" 
                , "Skype Name" 
                , "Phone number"
            }
            ,
            // system status
            {
                "Online"
                , "Away"
                , "Not available" 
                , "Invisible"
            }
            ,
            // license text
            {
                "Skype Terms of Service and Privacy Agreement\n\n" +
                "No Emergency Calls: You expressly agree and understand that the Skype Software is not intended to support or carry emergency calls to any type of hospital, law enforcement agency, medical care unit or any other kind of Emergency Service.\n\n"
                + "The use of VoiP Services provided by Skype Communications s.a.r.l is subject to the most updated Term of services, and the most updated Skype End User License Agreement, both available on the Skype Website at: www.skype.com/terms\n\n"
                + "The “Privacy Policy” that is published on the Skype Website at: www.skype.com/go/privacy applies to the use of your personal data."
                
                , "For help and assistance with retrieving your username or password, please visit support.skype.com from a desktop computer."
                
                , "Try adding numbers to the end of your name; for example, bob501.\n\n" +
                  "Try placing another word before or after your name; for example, bobrocks, superbob."
                
                , "Skype will use your data connection and make phone calls. If you are roaming on international networks, this may result in additional charges to your phone bill."
                
                
                
                , "Skype is not a replacement for your ordinary telephone and cannot be used for emergency calling.\n\n" +
                 "I have read and accepted Skype's terms and conditions at www.skype.com/eula, www.skype.com/tos, www.skype.com/privacy"
                
            }
            ,
            // hint texts
            {
                "Enter a topic for this multichat"
                , "Done!" 
                , "Clear this chat from list?" 
                , "Are you sure you want to leave this chat?"
                , "Clear all chats from list?"
                , "Chat service unavailable. Please try again later."
                , "You have unread chats. Continue?"
                , "Cancel adding contacts?"
                , "All other participants have left the chat" 
                , "Today"
                , "Yesterday" 
                , "No active chats"
                , "No available contacts"
                , "No topic"
                , "Enter a topic for this chat"
            }
            ,
            // text fields
            {
                "Enter Skype Name of the person you want to add to your Contacts"
                , "Choose your Skype Name"
                , "Password"
                , "Repeat password"
                , "Skype Name" 
                , "Password"
                , "Country code and number"
                , "Enter the phone number with international dialing code."
                , "Enter a topic for this multichat"
                , "Write message"
                , "Email address"
                , "Contact name"
                , "Phone number"
            }
            ,
            // error messages
            {
                ""
                ,""
                ,"Currently unable to connect."
                ,""
                ,"You cannot add yourself to the contact list"
                ,"{0} is already in your Contacts."
                ,"{0} was not found. Check your spelling."
                , "Your Skype Name must be at least six characters long."
                ,""
                , "Skype name contains invalid characters"
                , "Skype Name must start with a latin letter (a-z)"
                , "This Skype Name is already taken. Pick a different name."
                , "We couldn't sign you in. Check your Skype Name and password."
                , ""
                , ""
                , ""
                , "Your password must be at least six characters long."
                , ""
                , ""
                , "Adding contact failed."
                ,"This number is too short. Check the number and try again."
                ,"We couldn't connect your call. Please try again." 
                ,"No network coverage"
                , ""
                , ""
                ,"Sorry, you cannot call this newly added contact. It has not been confirmed by Skype. Try again soon."
                
                // multichat rows
                ,"{0} added {1} to this chat"
                ,"{0} has changed the chat topic to \"{1}\"."
                ,"{0} has left this chat" 
                , ""
                , "Your session has ended, please sign in again."
                , "You were signed out by the server but will be signed in again automatically"
                , "Invalid phone number"
                , "Cannot deliver message: {0}"
                , ""
                , "Email address is not valid!"
            }
        });
    }
}
