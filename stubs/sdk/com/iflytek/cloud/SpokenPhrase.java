// Stand-in for the iFlytek MSC speech SDK (not served by any registry): not an SDK class but what
// the phone's microphone hears, for the SpeechRecognizer stand-in. A phrase said is in reach until
// a listening session hears it: that session recognises its text and hands it to the app's
// listener. Phrases are heard one per session, in the order they were said.
package com.iflytek.cloud;

import java.util.ArrayDeque;
import java.util.Deque;

public class SpokenPhrase {

    private static final Deque<String> SAID = new ArrayDeque<>();

    private final String text;

    public SpokenPhrase(String text) {
        this.text = text;
    }

    /** Someone says the phrase near the phone. */
    public void say() {
        synchronized (SAID) {
            SAID.add(text);
        }
    }

    /** The next phrase said and not heard yet, or null when nothing was said. */
    static String hear() {
        synchronized (SAID) {
            return SAID.poll();
        }
    }
}
