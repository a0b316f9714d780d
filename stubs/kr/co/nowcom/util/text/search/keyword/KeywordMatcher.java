// Stand-in for the maker's multi-keyword matcher (kr.co.nowcom.util.text.search.keyword, not
// served): hands on to the served Aho-Corasick automaton com.hankcs.algorithm
// .AhoCorasickDoubleArrayTrie. Keywords and text are bytes; each byte is searched as one char
// (ISO-8859-1), so indexes are byte indexes.
package kr.co.nowcom.util.text.search.keyword;

import com.hankcs.algorithm.AhoCorasickDoubleArrayTrie;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class KeywordMatcher {

    private final Map<String, List<Object>> keywords = new TreeMap<>();
    private AhoCorasickDoubleArrayTrie<List<Object>> trie;

    /** Adds a keyword with the output reported when it is found; call prepare() afterwards. */
    public void add(byte[] keyword, Object output) {
        if (keyword.length == 0) {
            return;
        }
        String key = new String(keyword, StandardCharsets.ISO_8859_1);
        List<Object> outputs = keywords.get(key);
        if (outputs == null) {
            outputs = new ArrayList<>();
            keywords.put(key, outputs);
        }
        outputs.add(output);
        trie = null;
    }

    /** Builds the automaton from the keywords added so far. */
    public void prepare() {
        trie = new AhoCorasickDoubleArrayTrie<>();
        if (!keywords.isEmpty()) {
            trie.build(keywords);
        }
    }

    /**
     * Matches in the text in order of their end index; keywords ending at the same index come in
     * one KeywordMatch. Throws IllegalStateException before prepare().
     */
    public Iterator<KeywordMatch> search(byte[] text) {
        if (trie == null) {
            throw new IllegalStateException("prepare() not called");
        }
        if (keywords.isEmpty()) {
            return Collections.<KeywordMatch>emptyList().iterator();
        }
        TreeMap<Integer, List<Object>> byEnd = new TreeMap<>();
        for (AhoCorasickDoubleArrayTrie.Hit<List<Object>> hit
                : trie.parseText(new String(text, StandardCharsets.ISO_8859_1))) {
            List<Object> outputs = byEnd.get(hit.end);
            if (outputs == null) {
                outputs = new ArrayList<>();
                byEnd.put(hit.end, outputs);
            }
            outputs.addAll(hit.value);
        }
        List<KeywordMatch> matches = new ArrayList<>();
        for (Map.Entry<Integer, List<Object>> e : byEnd.entrySet()) {
            matches.add(new KeywordMatch(e.getKey(), e.getValue()));
        }
        return matches.iterator();
    }
}
