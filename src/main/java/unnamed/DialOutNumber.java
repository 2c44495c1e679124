package unnamed;

public class DialOutNumber {
    
    private boolean active = false;
    private String primaryNumber;
    private int primaryLength;
    private String secondaryNumber;
    private int secondaryLength;
    private int[] rules;

    private boolean primaryPlus;
    private boolean secondaryPlus = false;
    
    protected DialOutNumber( boolean active, String primaryNumber, int primaryLength, String secondaryNumber, int secondaryLength, int[] rules  ) {
        this.active = active;
        // An empty number throws here on charAt(0). A leading '+' is recorded and is dropped when
        // parsing.
        if ( primaryNumber != null && primaryNumber.charAt( 0 ) == '+' ) {
            primaryPlus = true;
        }
        this.primaryNumber = primaryNumber;
        this.primaryLength = primaryLength;
        if ( secondaryNumber != null && secondaryNumber.charAt( 0 ) == '+' ) {
            secondaryPlus = true;
        }
        this.secondaryNumber = secondaryNumber;
        this.secondaryLength = secondaryLength;
        this.rules = rules;
    }
    
    protected final boolean isActive() {
        return this.active;
    }
    
    protected final String getPrimaryNumber() {
        return this.primaryNumber;
    }
    
    protected final String getSecondaryNumber() {
        return this.secondaryNumber;
    }

    protected final int[] getRules() {
        return this.rules;
    }
    
    /**
     * Calculates and returns the dial out telephone number to use for a contact,
     * based on the primary number.
     * 
     * @return the number to dial or null.
     */
    protected final String buildPrimaryNumber( Buddy contact ) {
        // The dial number is the base plus contact.index: base "+4410000" with index 7 gives
        // "+4410007". Parsing drops leading zeros, which are put back, so "0123" with index 1
        // gives "0124".
        final long baseNumberLong;
        if ( primaryPlus ) {
            baseNumberLong = Long.parseLong( primaryNumber.substring( 1, primaryNumber.length() ) );
        } else {
            baseNumberLong = Long.parseLong( primaryNumber );
        }
        final String zeros = primaryNumber.substring( primaryPlus ? 1 : 0, primaryNumber.length() - String.valueOf( baseNumberLong ).length() );
        // The index must be 1..primaryLength and the base non-zero; otherwise the result is null.
        if( baseNumberLong == 0  || primaryLength < contact.index || contact.index <= 0) {
            return null;
        }
        if (primaryPlus) {
            return new StringBuffer( 12 ).append( '+' ).append( zeros ).append( baseNumberLong + contact.index ).toString();
        } else {
            return zeros + String.valueOf( baseNumberLong + contact.index );
        }
    }

    /**
     * Calculates and returns the dial out telephone number to use for a contact,
     * based on the secondary number.
     * 
     * @return the number to dial or null.
     */
    protected final String buildSecondaryNumber( Slot contact ) {
      final long baseNumberLong;
      if ( secondaryPlus ) {
        baseNumberLong = Long.parseLong( secondaryNumber.substring( 1, secondaryNumber.length() ) );
      } else {
        baseNumberLong = Long.parseLong( secondaryNumber );
      }
      // The leading zeros that parsing drops, as for the primary number.
      final String zeros = secondaryNumber.substring( secondaryPlus ? 1 : 0, secondaryNumber.length() - String.valueOf( baseNumberLong ).length() );
      // Unlike the primary check, an index of 0 or below is not rejected here.
      if( baseNumberLong == 0 || secondaryLength < contact.index) {
          return null;
      }
      if (secondaryPlus ) {
          return new StringBuffer( 12 ).append( '+' ).append( zeros ).append( baseNumberLong + contact.index ).toString();
      } else {
          return new StringBuffer( 12 ).append( zeros ).append( baseNumberLong + contact.index ).toString();
      }
    }
    
    
}
