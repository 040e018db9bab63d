/*
 * Stand-in for the app's backend: (to be filled by its area).
 */
package standin;

final class Figures {

    private Figures() {
    }

    static void seed() {
    }

    static void register() {
    }
}
