// Stand-in for the maker's chat message flags helper (kr.co.nowcom.libs.zalvatec MessageFlags, not
// served): bit operations on an int flag set.
package kr.co.nowcom.libs.zalvatec.util;

public final class MessageFlags {

    private MessageFlags() {
    }

    /** True when every bit of flag is set in flags. */
    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    public static int addFlag(int flags, int flag) {
        return flags | flag;
    }

    public static int removeFlag(int flags, int flag) {
        return flags & ~flag;
    }
}
