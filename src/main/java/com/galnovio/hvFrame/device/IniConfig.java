/*
 * Parses INI text into Properties per section. A trimmed line in brackets starts a new section,
 * and key=value lines go into the current section. getValue looks up the section, then the key,
 * and returns null when either one is missing.
 */
package com.galnovio.hvFrame.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

public final class IniConfig
{
    protected HashMap sections;
    private transient String currentSection;
    private transient Properties currentProps;

    public IniConfig(InputStream inputstream)
        throws IOException
    {
        sections = new HashMap();
        // InputStreamReader here decodes with the platform default charset.
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
        parseLines(bufferedreader);
        bufferedreader.close();
    }

    private void parseLines(BufferedReader bufferedreader)
        throws IOException
    {
        do
        {
            String s = bufferedreader.readLine();
            if(s != null)
            {
                s = s.trim();
                if(s.matches("\\[.*\\]"))
                {
                    // The whole trimmed line must be bracketed, so "[Main]" gives section "Main";
                    // a repeated section name replaces the earlier section's properties.
                    currentSection = s.replaceFirst("\\[(.*)\\]", "$1");
                    currentProps = new Properties();
                    sections.put(currentSection, currentProps);
                } else
                if(s.matches(".*=.*") && currentProps != null)
                {
                    // 61 is the char code of '='. Splitting at the first '=' turns "url=a=b" into
                    // key "url" and value "a=b", and only the whole line is trimmed, so "k = v"
                    // gives key "k " and value " v".
                    int i = s.indexOf(61);
                    currentProps.setProperty(s.substring(0, i), s.substring(i + 1));
                }
            } else
            {
                return;
            }
        } while(true);
    }

    public final String getValue(String s, String s1)
    {
        Properties properties = (Properties)sections.get(s);
        if(properties == null)
        {
            return null;
        } else
        {
            return properties.getProperty(s1);
        }
    }
}
