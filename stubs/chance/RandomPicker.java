// Stand-in for the chance library's picker, on the arena's random source.
package chance;

import stage.Arena;

public final class RandomPicker {
    private RandomPicker() { }

    public static <T> T pick(T[] items) {
        return items[Arena.current().random().nextInt(items.length)];
    }
}
