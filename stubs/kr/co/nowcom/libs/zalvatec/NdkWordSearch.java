// Stand-in for the native banned-word search (a JNI class with its .so, not served): looks a
// search word up in a banned-word file, one word per line (sbword.txt, written by the intro's
// banned-word task). Search gives 1 when the word holds a listed word (case aside), 0 when it
// holds none, -1 when the file can't be read.
package kr.co.nowcom.libs.zalvatec;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class NdkWordSearch {

    public int Search(String filePath, String word) {
        if (word == null) {
            return 0;
        }
        String text = word.toLowerCase(Locale.ROOT);
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(filePath), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String banned = line.trim().toLowerCase(Locale.ROOT);
                if (!banned.isEmpty() && text.contains(banned)) {
                    return 1;
                }
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
