// Stand-in for the maker's second logger package (kr.co.nowcom.core.log.Logger, not served):
// the same logging as kr.co.nowcom.core.util.Logger, to which it hands on.
package kr.co.nowcom.core.log;

public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg) {
        kr.co.nowcom.core.util.Logger.d(tag, msg);
    }
}
