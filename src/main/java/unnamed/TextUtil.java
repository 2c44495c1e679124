package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Drawing and formatting helpers for MIDP text; none of them keep state.
 */
public final class TextUtil {

    /**
     * Draws given string within given maximum width.
     * If the string does not fit, it is cut to fit the max width and "..." is drawn after it.
     * @param s string to draw
     * @param g graphics context
     */
    public static final void drawFitted( String s, Graphics g, int x, int y, int anchor, Font font, int maxWidth ) {
        // Null or empty text draws nothing and leaves the font of g unchanged.
        if ( s == null || s.length() <= 0 ) {
            return;
        }

        g.setFont( font );

        // The full maxWidth is tested first, so text that fits is never cut, even when it fills
        // the whole width.
        if ( font.stringWidth( s ) <= maxWidth ) {
            // string fits, draw directly without stripping
            g.drawString( s, x, y, anchor );
            return;
        }

        int width = 0; // accumulated width
        int n = 0; // #chars to display

        // we try to fit the string into given width
        // so we have to leave some space for "..."

        maxWidth -= font.stringWidth( "..." );

        // The loop always takes at least one char and stops once the running width reaches the
        // reduced maxWidth. Example: maxWidth 50, "..." 9 wide, 8 px chars: it stops at 6 chars
        // (48 px) against 41.
        do {
            width += font.charWidth( s.charAt( n++ ) );
        } while ( width < maxWidth && n < s.length() );

        // The last char taken went past the limit, so it is dropped (48 > 41 leaves 5 chars, 40
        // px). A width exactly equal to the limit is kept.
        if ( width > maxWidth ) {
            --n;
        }

        // Only LEFT, RIGHT or HCENTER anchors draw anything; an anchor with none of them draws
        // nothing.
        if ( ( anchor & Graphics.LEFT ) == Graphics.LEFT ) {

            g.drawSubstring( s,
                    0, n, x, y, anchor );

            g.drawString( "...", x + font.substringWidth( s, 0, n ), y, anchor );

        } else if ( ( anchor & Graphics.RIGHT ) == Graphics.RIGHT ) {

            // With a RIGHT anchor x is the right edge, so "..." goes there first and the text ends
            // where the dots begin.
            g.drawString( "...", x, y, anchor );

            g.drawSubstring( s, 0, n, x - font.stringWidth( "..." ), y, anchor );

        } else if ( ( anchor & Graphics.HCENTER ) == Graphics.HCENTER ) {

            x = x - font.stringWidth( "..." ) / 2;

            g.drawSubstring( s, 0, n, x, y, anchor );

            g.drawString( "...", x + font.substringWidth( s, 0, n ) / 2, y, ( anchor & ~Graphics.HCENTER ) | Graphics.LEFT );
        }
    }

    /**
     * Converts from unix time to a DD/MM/YYYY date in the default time zone.
     * @param unixTime time in milliseconds.
     */
    public static String formatDate( long unixTime ) {
        Calendar cal;
        cal = Calendar.getInstance();

        cal.setTime( new Date( unixTime ) );
        // The fields below are read in the default zone, because Calendar computes fields on
        // get(), after the zone is set.
        cal.setTimeZone( TimeZone.getDefault() ); // local zone

        // Calendar.MONTH is zero based, hence +1.
        return formatDateParts( cal.get( Calendar.YEAR ), cal.get( Calendar.MONTH ) + 1, cal.get( Calendar.DAY_OF_MONTH ) );
    }

    /**
     * Day and month are padded to two digits and the year is appended as is, e.g. day 5, month 3
     * gives "05/03/" then the year.
     */
    private static String formatDateParts( int year, int month, int day ) {
        StringBuffer sbuf = new StringBuffer( 10 );

        if ( day < 10 ) {
            sbuf.append( "0" );
        }
        sbuf.append( day ).append( "/" );
        if ( month < 10 ) {
            sbuf.append( "0" );
        }
        sbuf.append( month ).append( "/" );
        sbuf.append( year );

        return sbuf.toString();
    }

    /**
     * Converts from unix time to an H:MM time in the default time zone.
     * @param unixTime time in milliseconds.
     */
    public static String formatTime( long unixTime ) {
        StringBuffer sbuf = new StringBuffer( 20 );

        Calendar cal = Calendar.getInstance();
        cal.setTime( new Date( unixTime ) );
        cal.setTimeZone( TimeZone.getDefault() ); // local zone

        // The hour is not padded but the minute is, e.g. 9 and 5 give "9:05".
        sbuf.append( cal.get( Calendar.HOUR_OF_DAY ) ).append( ":" );
        if ( cal.get( Calendar.MINUTE ) < 10 ) {
            sbuf.append( "0" );
        }
        sbuf.append( cal.get( Calendar.MINUTE ) );

        return sbuf.toString();
    }

    public static boolean isAsciiLetter( char c ) {
        if ( ( c >= 'A' && c <= 'Z' )
                || ( c >= 'a' && c <= 'z' ) ) {
            return true;
        }
        return false;
    }

    public static boolean isAsciiDigit( char c ) {
        if ( ( c >= '0' && c <= '9' ) ) {
            return true;
        }
        return false;
    }

    public static boolean isSeparator( char c ) {
        if ( c == '-'
                || c == '_'
                || c == ','
                || c == '.' ) {
            return true;
        }
        return false;
    }

    public static boolean isValidEmail( String email ) {
        // An empty string is rejected before charAt(0) below would throw; a null email throws
        // here.
        if ( email.length() == 0 ) {
            return false;
        }

        // Every check runs; one failure is enough to return false.
        boolean valid = true;
        // valid email should be zzzz@zzzz.xxx
        // check that there is at least one char before @
        if ( email.indexOf( '@' ) <= 0 ) {
            valid = false;
        }

        // check that it does not start or end with '.'
        if ( email.charAt( 0 ) == '.' || email.charAt( email.length() - 1 ) == '.' ) {
            valid = false;
        }

        // check that after @ there is at least . before the end, eg ~ @ #.X
        if ( email.indexOf( '@' ) + 1 >= email.lastIndexOf( '.' ) ) {
            valid = false;
        }

        // check that after . is two or more chars, eg ~ @ #.## 
        if ( email.length() - email.lastIndexOf( '.' ) - 1 < 2 ) {
            valid = false;
        }

        return valid;
    }

    /**
     * Compares two strings in a case insensitive manner.
     */
    public static final int compareIgnoreCase( String u, String v ) {
        // Only the shared prefix is compared. Chars are lowercased one by one and their difference
        // is returned.
        int n = Math.min( v.length(), u.length() );
        for ( int i = 0; i < n; ++i ) {
            char c1 = Character.toLowerCase( u.charAt( i ) );
            char c2 = Character.toLowerCase( v.charAt( i ) );

            if ( c1 != c2 ) {
                return ( c1 - c2 );
            }
        }

        // Strings equal ignoring case give 0; with the same prefix a longer u gives +1 and a
        // shorter one -1.
        if ( n != u.length() ) {
            return +1;
        }
        return n == v.length() ? 0 : -1;
    }

    /**
     * Calculates wrapping for text line.
     * @param text line to wrap
     * @param n max width for each line
     * @param n1 max width of first line
     * @param font
     * @return coded wrap array, each value decodes as follows:
     * <pre> (value >> 16) = index // char index from where text is to wrapped
     * (value & 0xffff) = length // number of chars in the wrapped line </pre>
     */
    public static final int[] wrapLines( String text, int n, int n1, Font font ) {
        // Each result entry is (start << 16 | length). n1 limits the first line and n limits the
        // rest.
        boolean bWord = false;
        int lastWordIdx = 0;
        int currWordIdx = 0;

        int xoffs = 0;
        int nline = 0;

        int len = text.length(); // total text length

        int[] wrap;
        if ( n == 0 ) {
            wrap = new int[1];
        } else {
            // calculate array size for the wrap
            wrap = new int[font.substringWidth( text, 0, len ) / n];
        }

        for ( int i = 0; i < len; ++i ) {
            int c_w = font.charWidth( text.charAt( i ) );

            // newline char
            if ( text.charAt( i ) == '\n' ) {
                // A line break emits the chars since the line start, without the '\n' and without
                // a '\r' just before it.
                int line_w = i - currWordIdx;
                if ( i - 1 >= 0 && text.charAt( i - 1 ) == '\r' ) {
                    --line_w; // strip CR as well as LF
                }

                // append this line to result array
                wrap = appendLineRange( wrap, currWordIdx, line_w, nline );

                currWordIdx = i + 1;
                lastWordIdx = 0;
                xoffs = 0;

                bWord = false;
                ++nline;

                continue;
            }

            // we must contain current char in a line
            // values are incremental (by char widths)
            if ( xoffs + c_w <= ( ( nline == 0 ) ? n1 : n ) && i != len - 1 ) {
                // maintain index position of last word till
                // there are blanks (index will index where the blanks starts)
                if ( text.charAt( i ) == ' ' ) {
                    // Once a blank is seen, lastWordIdx marks the end of the last blank, so a wrap
                    // breaks after a word. Before any blank it follows every char, so one long
                    // word is broken mid word.
                    lastWordIdx = i - currWordIdx + 1;
                    bWord = true;
                } else if ( bWord == false ) {
                    lastWordIdx = i - currWordIdx + 1;
                }
                xoffs += c_w;
            } else {
                // current word we work on is not on a new line
                // otherwise, we have gone greater than allowed width by 1 char
                // (this one), so we must exclude it currWordIdx+lastWordIdx=(i-1)
                if ( xoffs + c_w <= ( ( nline == 0 ) ? n1 : n ) ) {
                    lastWordIdx = i - currWordIdx + 1;
                }

                // size exceeded, wrap the line and append to result array
                wrap = appendLineRange( wrap, currWordIdx, lastWordIdx, nline );

                // when the last char is reached
                // (this indicates char being same number as line ending char)
                if ( i == len - 1 && xoffs + c_w > ( ( nline == 0 ) ? n1 : n ) ) {
                    nline++; // we may overflow max # of lines

                    currWordIdx += lastWordIdx;
                    lastWordIdx = ( i - currWordIdx + 1 );

                    // when we reached end by a newline character
                    // normally, since i can contain only one char
                    // lastWordIdx == 1, and currIdx += lastWordIdx
                    // will be enough,

                    // otherwise it will display the last char
                    // on a new line as well (ref drawString)

                    wrap = appendLineRange( wrap, currWordIdx, lastWordIdx, nline );
                }

                // The next line starts where the emitted range ended; chars already scanned past
                // it carry over and their width is measured again.
                currWordIdx += lastWordIdx;
                lastWordIdx = i - currWordIdx + 1;

                // change current text width accordingly
                xoffs = font.substringWidth( text, currWordIdx, lastWordIdx );

                // reset the word flag for the new line
                bWord = false;

                nline++;
            }
        }

        // we may have too much empty space (reserved) in the array
        if ( nline != wrap.length ) {
            int[] wrap2;
            // we have size mismatch, therefore we re-allocate
            wrap2 = new int[nline];
            System.arraycopy( wrap, 0, wrap2, 0, wrap2.length );

            return wrap2;
        }

        return wrap;
    }

    /**
     * Maintains a set of encoded values describing the starting position and length of
     * substrings computed from source string.
     *
     * <p>
     * Encoding of two integer values to one 32 bit integer containing
     * starting position of substring followed by length of substring (16 bits each, i.e. 65535x65535)
     *
     * @param a array to maintain the encoded values.
     * @param line_start starting position of substring from source string
     * @param line_width number of chars in the substring
     * @param nvals # encoded values in given array
     * @return reference to array with ammended encoded value, note that the reference
     * may change! (array may get re-allocated)
     */
    private static final int[] appendLineRange( int[] a, int line_start, int line_width, int nvals ) {
        int[] a2;

        // array reallocation required
        if ( nvals == a.length ) {
            a2 = new int[a.length + 5];
            System.arraycopy( a, 0, a2, 0, a.length );
            a = a2;
        }

        // encode value to 32 bit integer containing
        // starting position of text followed by length of substring
        a[nvals] = ( line_start << 16 | line_width );
        return a;
    }

    /**
     * Draws a line from string (preferably a line of text) at specified position
     * @param s source string (text) to extract line from, same string that was supplied to {@link #wrapLines(String, int, int, Font)}
     * @param g graphics context to draw on
     * @param x screen x position
     * @param y scree y position
     * @param anchor alignment of the line drawn
     * @param wrap wrap value as calculated from {@link #wrapLines(String, int, int, Font)},
     * this array is updated when parent text content is changed (for which it needs to be re-calculated)
     * @param idx line number to be displayed
     */
    public static final void drawWrappedLine( String s, Graphics g, int x, int y, int anchor, int[] wrap, int idx ) {
        int line_start;
        int line_w;
        // A wrap entry outside s, e.g. one computed for other text, makes drawSubstring throw
        // StringIndexOutOfBoundsException; it is caught and that line is not drawn. An idx outside
        // wrap is not caught.
        try {
            line_start = ( ( wrap[idx] >> 16 ) );
            line_w = ( wrap[idx] & 0xffff );
            g.drawSubstring( s, line_start, line_w, x, y, anchor );
        } catch ( StringIndexOutOfBoundsException e2 ) {
        }
    }

    /**
     * Draws an ellipsized line from a string. 
     * @param s source string to extract line from
     * @param g graphics context to draw on
     * @param x screen x position
     * @param y screen y position
     * @param wrap wrap value as calculated from {@link #wrapLines(String, int, int, Font)},
     * this array is updated when parent text content is changed (for which it needs to be re-calculated)
     * @param idx line number to be displayed
     * @param font font of the graphics context
     * @param width width to draw in, the line is cut when it is longer; '...' is always drawn after it
     */
    public static final void drawEllipsizedLine( String s, Graphics g, int x, int y, int wrap[], int idx, Font font, int width ) {
        // line of text to display
        int line_start = ( ( wrap[idx] >> 16 ) );
        // This is the end index (start + length), not a width.
        int line_w = ( ( ( wrap[idx] >> 16 )
                + ( wrap[idx] & 0xffff ) ) );

        // The room left for text is width minus the width of "...".
        if ( font.substringWidth( s, line_start, line_w - line_start ) > width - font.stringWidth( "..." ) ) {
            int k;
            // k grows while the prefix still fits; the decrement leaves the longest prefix that
            // fits.
            for ( k = 1; font.substringWidth( s, line_start, k ) <= width - font.stringWidth( "..." ) && k <= line_w; ++k );
            --k;

            // append and "..."
            g.drawString( new StringBuffer().append( s.substring( line_start, line_start + k ) ).append( "..." ).toString(), x, y, Graphics.TOP | Graphics.LEFT );
        } else {
            // "..." is appended even when the whole line fits, and the line is always drawn TOP |
            // LEFT.
            g.drawString( new StringBuffer().append( s.substring( line_start, line_w ) ).append( "..." ).toString(), x, y, Graphics.TOP | Graphics.LEFT );
        }
    }

    /**
     * Converts birthday from YYYYMMDD to DD/MM/YYYY
     */
    public static String formatBirthday( String bday ) {
        int year, month, day;
        // Strings shorter than 8 are returned unchanged. Non-digit chars throw
        // NumberFormatException.
        if ( bday.length() < 8 ) {
            return bday;
        }

        year = Integer.parseInt( bday.substring( 0, 4 ) );
        month = Integer.parseInt( bday.substring( 4, 6 ) );
        // The day takes everything from index 6 on, so any chars after the 8th become part of the
        // day.
        day = Integer.parseInt( bday.substring( 6 ) );

        return formatDateParts( year, month, day );
    }

    public static String formatTimestamp( int unixTime ) {
        long lt;
        long delta;

        Calendar cal;
        cal = Calendar.getInstance();

        StringBuffer sb = new StringBuffer();

        // unixTime is in seconds; multiplying by 1000L keeps the product in long, where an int
        // product would overflow.
        lt = unixTime * 1000L;
        long now = System.currentTimeMillis();

        // time of day is taken from the current time
        cal.setTime( new Date( now ) );
        cal.setTimeZone( TimeZone.getDefault() );

        delta = ( now - lt ) / 1000;

        // if time passed is more than the time since midnight today
        // include date as well.
        if ( delta >= cal.get( Calendar.HOUR_OF_DAY ) * 3600 + cal.get( Calendar.MINUTE ) * 60 ) {
            sb.append( formatDate( lt ) )
                    .append( ' ' );
        }

        sb.append( formatTime( lt ) );

        return sb.toString();
    }

    /**
     * Returns the first non-empty of full name (attr 9), user name (8) and mobile number (42),
     * else "".
     */
    public static String pickLabel( ItemInfo contactItem ) {
        // select which name label to display
        String s = contactItem.address;
        if ( s != null && s.length() > 0 ) {
            return s;
        }

        s = contactItem.label;
        if ( s != null && s.length() > 0 ) {
            return s;
        }

        s = contactItem.iconName;
        if ( s != null && s.length() > 0 ) {
            return s;
        }
        return "";
    }

    /**
     * Formats integer version into readable format
     * @param version
     * @param beta version tag to be appended to the version string
     */
    public static String formatVersion( int version, String beta ) {
        StringBuffer sbuf = new StringBuffer();
        // Two digits always follow the dot: 5 gives "0.05", 123 gives "1.23", 1005 gives "10.05".
        // A space and beta are always appended.
        if ( version < 100 ) {
            sbuf.append( 0 ).append( '.' );
            if ( version < 10 ) {
                sbuf.append( 0 );
            }
            sbuf.append( version );
        } else {
            sbuf.append( version / 100 ).append( '.' );
            if ( ( version % 100 ) >= 10 ) {
                sbuf.append( version % 100 );
            } else {
                sbuf.append( 0 ).append( version % 100 );
            }
        }
        sbuf.append( ' ' ).append( beta );

        return sbuf.toString();
    }

    /**
     * take out spaces from a string
     */
    public static String stripSpaces( String s ) {
        // With no space the same instance is returned. Only ' ' is removed; tabs and other blanks
        // stay.
        if ( s.indexOf( ' ' ) < 0 ) {
            return s;
        }

        char c;
        StringBuffer b = new StringBuffer();
        for ( int i = 0; i < s.length(); ++i ) {
            if ( ( c = s.charAt( i ) ) != ' ' ) {
                b.append( c );
            }
        }
        return b.toString();
    }
}
