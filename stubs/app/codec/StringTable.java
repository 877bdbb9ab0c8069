package app.codec;

/**
 * Stand-in for the app's string table, which its build generates and which stays hidden. It
 * answers a placeholder made from the id alone: the same on every call, distinct for each id,
 * never the text.
 */
public final class StringTable {
    private StringTable() {
    }

    public static String decodeString(long id) {
        return "str" + id;
    }
}
