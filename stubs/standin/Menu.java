/*
 * Stand-in for the app's backend: (to be filled by its area).
 */
package standin;

final class Menu {

    private Menu() {
    }

    static void seed() {
    }

    static void register() {
    }
}
