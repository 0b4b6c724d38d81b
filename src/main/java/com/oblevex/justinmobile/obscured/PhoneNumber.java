/*
 * Holds a phone number as four nullable strings, with value equality over all four and a display
 * form built from country code and number.
 */
package com.oblevex.justinmobile.obscured;

public class PhoneNumber {

    public String countryCode;
    public String number;
    public String extension;
    public String suffix;

    public PhoneNumber() {
    }

    /**
     * Leaves country code, extension and suffix null.
     */
    public PhoneNumber( String number ) {
        this( null, number, null, null );
    }

    public PhoneNumber( String countryCode, String number, String extension, String suffix ) {
        this.countryCode = countryCode;
        this.number = number;
        this.extension = extension;
        this.suffix = suffix;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode( String countryCode ) {
        this.countryCode = countryCode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber( String number ) {
        this.number = number;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension( String extension ) {
        this.extension = extension;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix( String suffix ) {
        this.suffix = suffix;
    }

    @Override
    public boolean equals( Object o ) {
        if ( this == o ) return true;
        // The exact class check means an instance of a subclass never equals a PhoneNumber.
        if ( o == null || PhoneNumber.class != o.getClass() ) return false;

        PhoneNumber that = (PhoneNumber) o;

        // Each field matches when both sides are null or both hold equal strings; one null against
        // a non-null fails.
        if ( countryCode != null ? !countryCode.equals( that.countryCode ) : that.countryCode != null ) return false;
        if ( number != null ? !number.equals( that.number ) : that.number != null ) return false;
        if ( extension != null ? !extension.equals( that.extension ) : that.extension != null ) return false;
        return !( suffix != null ? !suffix.equals( that.suffix ) : that.suffix != null );

    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals with the factor 31, a null counting as 0, so
        // equal objects hash alike.
        int result = countryCode != null ? countryCode.hashCode() : 0;
        result = 31 * result + ( number != null ? number.hashCode() : 0 );
        result = 31 * result + ( extension != null ? extension.hashCode() : 0 );
        result = 31 * result + ( suffix != null ? suffix.hashCode() : 0 );
        return result;
    }

    @Override
    public String toString() {
        // Only country code and number are shown, e.g. "44" and "1234" give "+441234"; without a
        // country code the number is returned as is, null included.
        return countryCode == null ? number : new StringBuilder( "+" ).append( countryCode ).append( number ).toString();
    }
}
