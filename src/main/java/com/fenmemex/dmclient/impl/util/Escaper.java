package com.fenmemex.dmclient.impl.util;

import java.util.List;

import merant.adm.dimensions.util.Encoding;

//--------------------------------------------------------------------------

/**
 *  Utility functions for escaping data that is encoded with a delimiter.
 *
 *  <p>
 *  This class allows you to escape a string, parameterized by an input
 *  character.  You call the appropriate "escape" function passing it the input
 *  data, and the escape character you wish to use.  Internally, this
 *  same character is used to escape itself (ie: '|' gets converted to '||').
 *  </p>
 *
 *  If you use the escape that takes no character argument, this function sets
 *  the escape character to '|'.
 */

public class Escaper
{
    // a character that can be used to escape other characaters.
    private static final char ESCAPE_CHAR = '|';

    // -----------------------------------------------------------------------
    /**
     *  Returns the escape char we use as a default, when one isn't passed in.
     *
     *  @return  the default escape character, which is ESCAPE_CHAR
     */

    public static final char getDefaultEscapeChar()
    {
        return ( ESCAPE_CHAR );
    }

    // -----------------------------------------------------------------------
    /**
     *  Escapes the indicated string, using the default escape char.
     *
     *  @param  source       the string to escape
     *  @return              the escaped string
     */

    public static final String escape(String source)
    {
        return ( escape(source, ESCAPE_CHAR) );
    }

    // -----------------------------------------------------------------------
    /**
     *  Escapes the indicated string, using the delim char as the escape
     *  character
     *
     *  @param   source       the string to escape
     *  @param   escapeChar   the data delimiter, useul to parse data back in
     *  @return               the escaped string
     */

    public static final String escape(String source, char escapeChar)
    {
        // A null or empty source is handed back unchanged, so a null input yields null rather than
        // an empty string.
        if( source == null || source.length() == 0 )
        {
            return source;
        }
        else
        {
            // The buffer starts at the source length; each escape character adds one more, so
            // "a|b" with '|' grows to "a||b", five characters.
            StringBuffer buf = new StringBuffer(source.length());
            for(int i = 0; i < source.length(); i++)
            {
                char ch = source.charAt(i);
                // Only the escape character itself is doubled; no other character is touched, so
                // escape and unescape with the same character round-trip.
                if (ch == escapeChar)
                {
                    buf.append(escapeChar);
                }
                buf.append(ch);
            }
            return buf.toString();
        }
    }

    // -----------------------------------------------------------------------
    /**
     *  Unescapes a string made with the escape function, using the default
     *  escape char (which is ESCAPE_CHAR).
     *
     *  @param  source  the data that was escaped earlier.
     *  @return         the original string
     */

    public static final String unescape(String source)
    {
        return (unescape( source, ESCAPE_CHAR ));
    }

    // -----------------------------------------------------------------------
    /**
     *  Unescapes a string made with the escape function, using the passed in
     *  escape char.
     *
     *  @param   source       the string to unescape
     *  @param   escapeChar   the data delimiter, useul to parse data back in
     *  @return               the unescaped string
     */

    public static final String unescape(String source, char escapeChar)
    {
        if (source == null || source.length()==0)
        {
            return source;
        }
        else
        {
            // Tracks whether the previous character was an unpaired escape character, so that each
            // pair collapses back to one.
            boolean escaped = false;
            StringBuffer buf = new StringBuffer(source.length());

            for(int i = 0; i < source.length(); i++)
            {
                char ch = source.charAt(i);
                if (ch == escapeChar)
                {
                    // The second character of a pair emits one escape character: "a||b" gives
                    // "a|b", and "||||" gives "||".
                    if (escaped)
                    {
                        buf.append(escapeChar);
                    }
                    // Toggling rather than setting means three in a row, "|||", emit one character
                    // and leave the third pending.
                    escaped = !escaped;
                }
                else
                {
                    // An escape character that is not doubled is dropped silently: "a|b" unescapes
                    // to "ab".
                    buf.append(ch);
                    // Any ordinary character ends a pending escape, so a lone escape character
                    // never pairs with a later one.
                    escaped = false;
                }
            }
            return buf.toString();
        }
    }

    // -----------------------------------------------------------------------
    /**
     *  Given a list with elements you had received form a parseList call,
     *  formats the list into a comma delimited list, with each component
     *  escaped by Encoding.escapeSpec().
     *
     *  @param  components  a list of the components to glue together.
     *  @return             the composite string
     */

    public static final String makeSpec(List components)
    {
        String component = null; // the current component we're looking at
        String ret = "";

        // An empty list yields "", and a list holding one empty or null component also yields its
        // escaped empty form, so the two may not be distinguishable.
        for(int i = 0; i < components.size(); i++)
        {
            if (i > 0)
            {
                // The separator goes before every component but the first, so n components give
                // n-1 commas.
                ret = ret + ",";   // add the spec separator
            }
            // Elements must be Strings or null; any other type throws ClassCastException here.
            component = (String)components.get(i);    // get the component

            // null string components are cool!
            if (component == null)
            {
                // A null component is written as an empty one, so parsing the result back returns
                // "" where null was given.
                component = "";
            }

            // add this component to return
            ret = ret + Encoding.escapeSpec(component);
        }

        // return the spec
        return (ret);
    }

    // -----------------------------------------------------------------------
    /**
     *  Given an array with elements you want to encode into a list, formats
     *  it the same way as makeSpec(List).
     *
     *  @param   components  the array of componenets to join
     *  @return              a delimited string describing those components.
     */

    public static final String makeSpec(Object[] components)
    {
        String component = null;   // the current component we're looking at
        String ret = "";

        for(int i = 0; i < components.length; i++)
        {
            if (i > 0)
            {
                ret = ret + ",";   // add the spec separator
            }
            // Unlike the List form, any object is accepted and encoded through its toString().
            component = (components[i] == null) ? null : components[i].toString();    // get the component

            // null string components are cool!
            if (component == null)
            {
                component = "";
            }

            // add this component to return
            ret = ret + Encoding.escapeSpec(component);
        }

        // return the spec
        return (ret);
    }

    // -----------------------------------------------------------------------
    /**
     *  From a comma delimited list of entries that has been escaped by
     *  a makeSpec call, return the components that made up the array.
     *
     *  @param   spec  theh encoded spec to separate into components
     *  @return        a list containing the components
     */

    public static final List parseSpec(String spec)
    {
        // The split and unescaping are done entirely by Encoding.parseSpecList, which must stay
        // the inverse of Encoding.escapeSpec used in makeSpec.
        List components = Encoding.parseSpecList(spec);

        return( components );
    }

    // -----------------------------------------------------------------------
    /**
     *  You can call main from the command line to test the escaper utility
     *  functions (makeSpec and parseSpec).  For instance:
     *
     *    % java  com.fenmemex.dmclient.impl.util.Escaper 7 8 9
     */

    public static final void main(String[] args)
    {
        List c;
        String spec;

        if( args.length > 0 )
        {
            // Command-line arguments are joined and split again, printing the spec and then each
            // parsed component in quotes.
            spec = makeSpec(args);
            System.out.print("'" + spec + "'"+ "\t\t\t'");
            c = parseSpec(spec);
            for (int i = 0; i < c.size(); i++)
            {
                System.out.print("'" + c.get(i) + "'" + "\t");
            }
            System.out.println();
        }

        spec = makeSpec(new Object[] {"RAISED", "APPROVED"});
        System.out.print("'" + spec + "'"+ "\t\t\t'");

        c = parseSpec(spec);
        for (int i = 0; i < c.size(); i++)
        {
            System.out.print("'" + c.get(i) + "'" + "\t");
        }
        System.out.println();

        spec = makeSpec(new Object[] {"RAISED:sss", "APP:ROVED"});
        System.out.print("'" + spec + "'"+"\t\t\t'");

        c = parseSpec(spec);
        for (int i = 0; i < c.size(); i++)
        {
            System.out.print("'" + c.get(i) + "'" + "\t");
        }
        System.out.println();

        spec = makeSpec(new Object[] {"RAISED@sss", "APP@ROVED"});
        System.out.print("'" + spec + "'"+"\t\t\t'");

        c = parseSpec(spec);
        for (int i = 0; i < c.size(); i++)
        {
            System.out.print("'" + c.get(i) + "'" + "\t");
        }
        System.out.println();

        // These values hold commas inside components, which must survive the round trip as two
        // components, not four.
        spec = makeSpec(new Object[] {"RAISED@,sss", "APP@ROVE,D"});
        System.out.print("'" + spec + "'"+"\t\t\t'");

        c = parseSpec(spec);
        for (int i = 0; i < c.size(); i++)
        {
            System.out.print("'" + c.get(i) + "'" + "\t");
        }
        System.out.println();
    }
}
