/*
 * Loads a list of banned words from an app-private file into a keyword matcher, then reports
 * whether text contains any of them or replaces them with a heart symbol. The matcher is searched
 * on lowercased text, but masking runs on the original text with case-insensitive regexes, so the
 * rest of the text keeps its case. For each hit, maskWord masks the word only where it stands
 * apart from letters: it must be bordered by spaces, digits or symbols, repeated, or the whole
 * text. When none of those shapes fits, maskWordFallback checks the single characters on either
 * side of the word. loadBannedWords has to run first; until it does, every search fails quietly
 * and reports no matches.
 */
package tv.zalvatec.android.global.image;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.util.text.search.keyword.KeywordMatch;
import kr.co.nowcom.util.text.search.keyword.KeywordMatcher;

public abstract class BannedWordFilter
{
    private static final String TAG = "BannedWordFilter";
    // ASCII spaces, digits and symbols
    private static final String SYNTAX_SPECIAL = "[\\u0020-\\u0040\\u005B-\\u0060\\u007B-\\u007E]";
    // Latin and Hangul letters
    private static final String SYNTAX_NOT = "[|a-z|A-Z|\u3131-\u314e|\u314f-\u3163|\uac00-\ud79d]*";
    /**
     * Set only by loadBannedWords, which replaces it with a new matcher on each call; if reading
     * fails before prepare(), the new matcher stays unprepared.
     */
    private KeywordMatcher bannedWords = null;

    /**
     * Reads the file one line at a time, lowercases each line and adds its bytes with the line
     * itself as the output, so each entry comes back later as the pattern text for masking. Errors
     * are logged, not thrown.
     */
    protected void loadBannedWords(Context context, String strFileName)
    {
        long nBegin = System.currentTimeMillis();
        Logger.d(TAG, "getBWords start : " + nBegin);
        bannedWords = new KeywordMatcher();

        FileInputStream stream = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try
        {
            stream = context.openFileInput(strFileName);
            isr = new InputStreamReader(stream);
            br = new BufferedReader(isr);
            for(String str = br.readLine();  str != null; str = br.readLine())
            {
                str = str.toLowerCase();
                bannedWords.add(str.getBytes(), str);
            }
            // Runs once after every line has been added; an exception part way through the file
            // skips it.
            bannedWords.prepare();
        }
        catch(FileNotFoundException e)
        {
            Logger.f(TAG, "", e);
        }
        catch(IOException e)
        {
            Logger.f(TAG, "", e);
        }
        catch(Exception e)
        {
            Logger.f(TAG, "", e);
        }

        finally
        {
            try
            {
                if(null != br)
                {
                    br.close();
                }

            }
            catch(IOException e)
            {
                Logger.f(TAG, "", e);
            }
            try
            {
                if(null != isr)
                {
                    isr.close();
                }

            }
            catch(IOException e)
            {
                Logger.f(TAG, "", e);
            }
            try
            {
                if(null != stream)
                {
                    stream.close();
                }

            }
            catch(IOException e)
            {
                Logger.f(TAG, "", e);
            }
        }

        long nEnd = System.currentTimeMillis();
        Logger.d(TAG, "getBWords start : " + nEnd);
        Logger.d(TAG, "getBWords result time : " + (nEnd - nBegin));
    }

    /**
     * True as soon as the search yields one match; a null value or a failed search gives a null
     * iterator and so false.
     */
    public boolean containsBannedWord(String value)
    {
        final Iterator iter = findMatches(value != null ? value.toLowerCase() : null);
        if(iter != null && iter.hasNext())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Each match from the lowercased search is masked in turn on the running result, so later
     * masks see the hearts left by earlier ones.
     */
    public String filterBannedWords(String value)
    {
        String text = value;


        final Iterator iter = findMatches(value.toLowerCase());
        if(iter != null)
        {
            while(iter.hasNext())
            {
                final KeywordMatch match = (KeywordMatch) iter.next();


                Object[] arr = match.getOutputs().toArray();
                // The first output is the lowercased file line that was stored with this keyword
                // in loadBannedWords.
                String strPattern = (String) arr[0];
                int nIdx = match.getIndex();

                Logger.d(TAG, "Pattern~~~~~~~~~~~~~:::" + strPattern);
                Logger.d(TAG, "Found at index: " + nIdx);
                if(!TextUtils.isEmpty(strPattern))
                {
                    text = maskWord(text, strPattern, nIdx);
                }
            }
            return text;
        }

        return text;
    }

    /**
     * List entries are inserted as regular-expression text, not quoted, so characters such as . or
     * * in an entry act as regex operators. Example with text "hi bad!" and pattern "bad": the
     * search reaches index 2, where the first alternative matches " bad" (a space, then the word),
     * and that group is replaced, giving "hi♡!", so the delimiter is consumed too.
     */
    private String maskWord(String text, String strPattern, int nIdx)
    {
        final String patternString = "(?i)" + strPattern;
        // word preceded, followed or surrounded by spaces, digits or symbols
        final String special = SYNTAX_SPECIAL + "+" + "(" + patternString + ")" + "|"
                + "(" + patternString + ")" + SYNTAX_SPECIAL + "+" + "|"
                + SYNTAX_SPECIAL + "+" + "(" + patternString + ")" + SYNTAX_SPECIAL + "+" + "|";
        // The word appearing two or more times in a row, each optionally followed by one space,
        // running to the end of the text.
        final String special2 = "(" + patternString + " ?){2,}$|";
        final String word = " +" + patternString + "|";
        final String start = "^" + patternString + " +" + "|";
        final String end2 = " " + patternString + "|";
        final String entire = "^" + patternString + "$";

        final Pattern pattern =
                Pattern.compile(special + special2 + word + start + end2 + entire);
        final Matcher m = pattern.matcher(text);

        final boolean matches = m.matches();
        Logger.d(TAG, "[isNotAllowString] text : " + text +" / pattern : " + strPattern);
        // The log leaves the matcher alone, so the find() below takes the first delimited hit.
        Logger.d(TAG, "[isNotAllowString] result : " + matches);

        if(m.find())
        {
            Logger.d(TAG, "[isNotAllowString] group : " + m.group());
            // Quoting makes the matched text, which may contain symbols, be replaced literally
            // rather than read as a regex.
            text = text.replaceFirst(Pattern.quote(m.group()), "♡");
        }
        else if(!matches)
        {
            return maskWordFallback(text, strPattern, nIdx);
        }
        else
        {
            // The whole text fits one of the shapes, so every case-insensitive occurrence is
            // replaced.
            text = text.replaceAll("(?i)" + strPattern, "♡");
        }

        return text;
    }

    /**
     * An exact, case-sensitive equality with the entry masks every occurrence. Otherwise only the
     * first case-insensitive occurrence is examined. Its neighbours, with a space assumed past
     * either edge, must both be spaces or must both be neither a Latin nor a Hangul letter.
     * Example: "…bad…" has "…" on both sides and becomes "…♡…", while "xbad" is left unchanged
     * because "x" is a letter.
     */
    private String maskWordFallback(String text, String strPattern, int nIdx)
    {
        final String patternString =
                "(?i)" + strPattern;

        Logger.f(TAG, "[isNotAllowString_sub] text : " + text +" / pattern : " + strPattern);
        if(text.equals(strPattern))
        {
            text = text.replaceAll(patternString, "♡");
        }
        else
        {
            final Pattern SPECIAL_PATTERN =Pattern.compile(patternString);

            final Matcher m2 =SPECIAL_PATTERN.matcher(text);
            m2.matches();
            if(m2.find())
            {
                String pre = " ";
                String last = " ";

                int index_pre = m2.start();
                int index_last = m2.end();


                Logger.f(TAG, "[isNotAllowString_sub] index_pre \t: " + index_pre + " / index_last : " + index_last + " / " +text.length() + " / " + nIdx);
                if(index_pre > -1)
                {
                    if(index_pre == 0)
                    {
                        pre = " ";
                    }
                    else
                    {
                        pre = String.valueOf(text.charAt(index_pre - 1));
                    }
                }

                if(index_last < text.length())
                {
                    last = String.valueOf(text.charAt(index_last));
                }
                else
                {
                    index_last = text.length();
                    last = " ";
                }

                Logger.f(TAG, "[isNotAllowString_sub] pre : " + pre+" / last : " + last + " / " + m2.group());

                if(pre.matches(" ") && last.matches(" "))
                {
                    text = text.replaceFirst(m2.group(), "♡");
                }
                else if(!pre.matches(SYNTAX_NOT) && !last.matches(SYNTAX_NOT))
                {
                    text = text.replaceFirst(m2.group(), "♡");
                }
            }
        }

        return text;
    }

    /**
     * The search runs on the UTF-8 bytes of the text. The result is null when value is null or the
     * search throws, and callers read null as no match.
     */
    private Iterator findMatches(final String value)
    {
        Iterator iter = null;
        try
        {
            // Quotes become &quot; before searching, so list entries containing quotes must be
            // stored that way.
            String text2Filter = value.replaceAll("\"", "&quot;");
            iter = bannedWords.search(text2Filter.getBytes("utf-8"));
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // also covers a word list that has not been loaded yet
        catch(Exception e){};

        return iter;
    }

}
