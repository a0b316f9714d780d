// Stand-in for the maker's keyword match (kr.co.nowcom.util.text.search.keyword.KeywordMatch, not
// served): the outputs of all keywords that end at one byte index of the searched text.
package kr.co.nowcom.util.text.search.keyword;

import java.util.Collection;

public class KeywordMatch {

    private final int index;
    private final Collection<Object> outputs;

    KeywordMatch(int index, Collection<Object> outputs) {
        this.index = index;
        this.outputs = outputs;
    }

    /** Byte index just past the end of the matched keywords. */
    public int getIndex() {
        return index;
    }

    public Collection<Object> getOutputs() {
        return outputs;
    }
}
