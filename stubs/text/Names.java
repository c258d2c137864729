// Stand-in for the text library's numbered name lists (also NameList and naming.NameSequence).
package text;

public final class Names {
    private Names() { }

    /** count names: prefix + first, prefix + (first + 1), ... */
    public static String[] numbered(String prefix, int count, int first) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) names[i] = prefix + (first + i);
        return names;
    }

    public static String[] make(String prefix, int count, int first) { return numbered(prefix, count, first); }
    public static String[] generate(String prefix, int count, int first) { return numbered(prefix, count, first); }
}
